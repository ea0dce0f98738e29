/*
 * Single access point to the app's shared services: configuration, data, notifications, the
 * service provider, the XMPP connection, cached images and audio. Callers get each service from
 * here instead of building it themselves.
 */
package com.rentelor.core;

import com.rentelor.android.data.DataManager;
import com.rentelor.android.image.CachedImageProvider;
import com.rentelor.android.media.AudioManager;
import com.rentelor.android.notification.NotificationManager;
import com.rentelor.config.ConfigurationManager;
import com.rentelor.service.ServiceProvider;

import org.jivesoftware.smack.XMPPConnection;

public interface ComponentManager
{
	ConfigurationManager getConfigurationManager();
	
	DataManager getDataManager();
	
	NotificationManager getNotificationManager();
	
	ServiceProvider getServiceProvider();

	XMPPConnection getXmppConnection();
	
	CachedImageProvider getImageProvider();
	
	AudioManager getAudioManager();
}
