/*
 * Gives access to the notification server's configuration settings.
 */
package com.rentelor.config;

public interface ConfigurationManager	
{
	NotificationServerConfig getNotificationServerConfig();
}
