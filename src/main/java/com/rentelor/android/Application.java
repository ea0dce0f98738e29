/*
 * Creates one ComponentManager and one roster lock when the process starts and exposes them
 * through static getters. Any code can then reach configuration, the service provider, data,
 * notifications, the XMPP connection, audio, images and the SQLite providers without holding a
 * Context. Every getter except the lock's forwards to the manager. Until onCreate has run, both
 * fields are null: getInstance and getComponentManager return null, and the forwarding getters
 * throw NullPointerException.
 */
package com.rentelor.android;

import com.rentelor.android.config.ConfigurationManager;
import com.rentelor.android.core.ComponentManager;
import com.rentelor.android.data.DataManager;
import com.rentelor.android.image.CachedImageProvider;
import com.rentelor.android.media.AudioManager;
import com.rentelor.android.notification.NotificationManager;
import com.rentelor.android.sqlite.ConversationProvider;
import com.rentelor.android.sqlite.MemberProvider;
import com.rentelor.android.sqlite.MessageProvider;
import com.rentelor.android.sqlite.UserApplyProvider;
import com.rentelor.android.sqlite.UserFriendProvider;
import com.rentelor.android.sqlite.UserIdentityProvider;
import com.rentelor.android.sqlite.UserRequestProvider;
import com.rentelor.concurrent.LockProvider;
import com.rentelor.service.FoxflyServiceProvider;

import org.jivesoftware.smack.XMPPConnection;

/**
 * The process-wide entry point: static accessors over the one ComponentManager, which builds every
 * component lazily.
 */
public class Application extends android.app.Application {

    private static Application instance;
    /**
     * Built with this application as its context; this class assigns it only in onCreate.
     */
    private static ComponentManager componentManager;

    /**
     * Starts locked; NotificationService releases it once the notification server has logged the
     * user in (the roster is then loaded) and locks it up again before each new connect.
     */
    private static LockProvider rosterLockProvider;

    @Override
    public void onCreate() {
        // The instance is set first: preferences, resources and the default images read it.
        instance = this;
        super.onCreate();
        componentManager = new ComponentManager(this);
        rosterLockProvider = new LockProvider();
    }

    /**
     * Returns null before onCreate, and afterwards the one Application object of the process.
     */
    public static Application getInstance() {
        return instance;
    }

    public static ComponentManager getComponentManager() {
        return componentManager;
    }

    public static ConfigurationManager getConfigurationManager() {
        return componentManager.getConfigurationManager();
    }

    public static FoxflyServiceProvider getServiceProvider() {
        return componentManager.getServiceProvider();
    }

    public static DataManager getDataManager() {
        return componentManager.getDataManager();
    }

    public static NotificationManager getNotificationManager() {
        return componentManager.getNotificationManager();
    }

    /**
     * The current connection; ComponentManager.recreateXmppConnection replaces it.
     */
    public static XMPPConnection getXmppConnection() {
        // Callers should ask for the connection each time rather than keep it, since the returned
        // object can be replaced.
        return componentManager.getXmppConnection();
    }

    public static AudioManager getAudioManager() {
        return componentManager.getAudioManager();
    }

    public static CachedImageProvider getImageProvider() {
        return componentManager.getImageProvider();
    }

    /**
     * Held here, not in ComponentManager, and created in onCreate right after the manager.
     */
    public static LockProvider getRosterLockProvider() {
        return rosterLockProvider;
    }

    public static MessageProvider getMessageProvider() {
        return componentManager.getMessageProvider();
    }

    public static UserApplyProvider getUserApplyProvider() {
        return componentManager.getUserApplyProvider();
    }

    public static UserFriendProvider getUserFriendProvider() {
        return componentManager.getUserFriendProvider();
    }

    public static UserIdentityProvider getUserIdentityProvider() {
        return componentManager.getUserIdentityProvider();
    }

    public static UserRequestProvider getUserRequestProvider() {
        return componentManager.getUserRequestProvider();
    }

    public static ConversationProvider getConversationProvider() {
        return componentManager.getConversationProvider();
    }

    public static MemberProvider getMemberProvider() {
        return componentManager.getMemberProvider();
    }
}
