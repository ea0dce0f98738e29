/*
 * Supplies the notification server settings and keeps the Android context for callers that need
 * it. getNotificationServerConfig builds a new config on each call from the fixed domain and port,
 * and passes the domain as both host and service domain.
 */
package com.rentelor.android.config;

import android.content.Context;

import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.ContextProvider;
import com.rentelor.config.NotificationServerConfig;

public class ConfigurationManager implements com.rentelor.config.ConfigurationManager, ContextProvider {

    private static final String NOTI_DOMAIN = "chat.messaging.example";
    /**
     * 5222 is the standard XMPP client-to-server port.
     */
    private static final int NOTI_PORT = 5222;

     private Context context;

    public ConfigurationManager(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public NotificationServerConfig getNotificationServerConfig() {
         // Each call returns a fresh NotificationServerConfig, so callers can't change the
         // settings other callers see through it.
         if (ApplicationUtil.isDebuggable()) {
            return new NotificationServerConfig(NOTI_DOMAIN, NOTI_PORT, NOTI_DOMAIN);
        } else {
            return new NotificationServerConfig(NOTI_DOMAIN, NOTI_PORT, NOTI_DOMAIN);
        }
    }
}
