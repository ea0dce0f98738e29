/*
 * Acts as the application's service locator. Each getter lazily builds one shared instance of a
 * manager, data provider, HTTP service client or XMPP connection, passing the Application as
 * context where needed. All creation is serialized on this object's lock. Only the XMPP connection
 * can be replaced afterwards, through recreateXmppConnection. Connection settings are read through
 * Application's static configuration manager rather than this class's own instance.
 */
package com.rentelor.android.core;

import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.android.config.ConfigurationManager;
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
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.config.NotificationServerConfig;
import com.rentelor.http.JacksonPlainHttpManagerProvider;
import com.rentelor.http.JacksonPlainHttpManagerProviderV1;
import com.rentelor.service.FoxflyServiceProvider;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

public class ComponentManager implements com.rentelor.core.ComponentManager {

    /**
     * These timeouts go only to the newer HTTP manager; the pre-FROYO manager gets no timeout
     * settings.
     */
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

     /**
      * Passed as the Context to each component constructor, so components hold the application
      * rather than an activity.
      */
     private Application application;

     /**
      * Each component field starts null and is written once under the lock, except xmppConnection,
      * which recreateXmppConnection can overwrite.
      */
     private volatile ConfigurationManager foxflyConfigManager;
     private volatile FoxflyServiceProvider serviceProvider;
     private volatile CachedImageProvider imageProvider;
     private volatile DataManager dataManager;
     private volatile NotificationManager notificationManager;
     /**
      * getXmppConnection reads this without the lock once it is set, so volatile makes a
      * replacement from recreateXmppConnection visible to other threads on their next read.
      */
     private volatile XMPPConnection xmppConnection;
     private volatile AudioManager audioManager;

    // 数据提供者。
     private volatile MessageProvider messageProvider;
     private volatile UserApplyProvider userApplyProvider;
     private volatile UserFriendProvider userFriendProvider;
     private volatile UserIdentityProvider userIdentityProvider;
     private volatile UserRequestProvider userRequestProvider;

    // 数据提供者。
     private volatile ConversationProvider conversationProvider;
     private volatile MemberProvider memberProvider;

     public ComponentManager(Application application) {
        this.application = application;
    }

    /**
     * Every getter creates its component lazily on first use. The null check is repeated inside
     * the lock so that two threads racing past the first check still create only one instance;
     * the fields are volatile, so the first check never sees a half-built component. All
     * getters share the lock on this, so building one component blocks creating any other.
     */
    public ConfigurationManager getConfigurationManager() {
        if (foxflyConfigManager == null) {
            synchronized (this) {
                if (foxflyConfigManager == null) {
                    foxflyConfigManager = new ConfigurationManager(application);
                }
            }
        }
        return foxflyConfigManager;
    }

    public FoxflyServiceProvider getServiceProvider() {
        if (serviceProvider == null) {
            synchronized (this) {
                if (serviceProvider == null) {

                    Log.i("Rentelor", "android version: " + ApplicationUtil.getSdkVersion());
                    // The SDK level picks the HTTP stack. Below FROYO (API 8) the V1 manager is
                    // used without timeout settings; otherwise the newer manager is used with the
                    // 10000 and 30000 timeouts. Both service providers target
                    // ApplicationUtil.getDomain().
                    if (ApplicationUtil.getSdkVersion() < android.os.Build.VERSION_CODES.FROYO) {
                        JacksonPlainHttpManagerProviderV1 httpManager = new JacksonPlainHttpManagerProviderV1();
                        serviceProvider = new FoxflyServiceProvider(httpManager, ApplicationUtil.getDomain());
                    } else {
                        JacksonPlainHttpManagerProvider httpManager = new JacksonPlainHttpManagerProvider();
                        httpManager.setConnectionTimeout(CONNECTION_TIMEOUT);
                        httpManager.setReadTimeout(READ_TIMEOUT);
                        serviceProvider = new FoxflyServiceProvider(httpManager, ApplicationUtil.getDomain());
                    }
                }
            }
        }
        return serviceProvider;
    }

    public CachedImageProvider getImageProvider() {
        if (imageProvider == null) {
            synchronized (this) {
                if (imageProvider == null) {
                    imageProvider = new CachedImageProvider();
                }
            }
        }
        return imageProvider;
    }

    public DataManager getDataManager() {
        if (dataManager == null) {
            synchronized (this) {
                if (dataManager == null) {
                    dataManager = new DataManager(application);
                }
            }
        }
        return dataManager;
    }

    public NotificationManager getNotificationManager() {
        if (null == notificationManager) {
            synchronized (this) {
                if (null == notificationManager) {
                    notificationManager = new NotificationManager(application);
                }
            }
        }
        return notificationManager;
    }

    @Override
    public XMPPConnection getXmppConnection() {
        if (null == xmppConnection) {
            synchronized (this) {
                if (null == xmppConnection) {
                    // Reads the config through Application's static accessor rather than
                    // getConfigurationManager, so the server comes from whatever instance that
                    // accessor returns.
                    NotificationServerConfig nsc = Application.getConfigurationManager().getNotificationServerConfig();
                    Log.i("Rentelor", String.format("reconnecting %s:%d/%s", nsc.getHost(), nsc.getPort(), nsc.getDomain()));
                    ConnectionConfiguration configuration = new ConnectionConfiguration(nsc.getHost(), nsc.getPort(), nsc.getDomain());
                    // SASL authentication is switched off in the connection configuration, so
                    // login will not negotiate SASL mechanisms.
                    configuration.setSASLAuthenticationEnabled(false);
                    // Automatic reconnection is turned off, so after a drop callers must call
                    // recreateXmppConnection and then connect the new instance themselves.
                    configuration.setReconnectionAllowed(false);
                    // Constructing the connection does not open it; callers decide when to connect
                    // and log in.
                    xmppConnection = new XMPPConnection(configuration);
                }
            }
        }

        return xmppConnection;
    }


    public AudioManager getAudioManager() {
        if (audioManager == null) {//单利
            synchronized (this) {
                if (null == audioManager) {
                    audioManager = new AudioManager(application);
                }
            }
        }
        return audioManager;
    }

    // 按当前通知服务器配置重新创建连接。
    public void recreateXmppConnection() {
        // Unlike the getter, this always replaces the connection, even a live one. The old
        // instance is dropped here without being disconnected, so callers must close it themselves
        // if it is still open. Holding the lock means a concurrent getXmppConnection waits or
        // returns the old or new instance, never a half-built one.
        synchronized (this) {
            NotificationServerConfig nsc = Application.getConfigurationManager().getNotificationServerConfig();
            Log.i("Rentelor", String.format("reconnecting %s:%d/%s", nsc.getHost(), nsc.getPort(), nsc.getDomain()));
            ConnectionConfiguration configuration = new ConnectionConfiguration(nsc.getHost(), nsc.getPort(), nsc.getDomain());
            configuration.setSASLAuthenticationEnabled(false);
            configuration.setReconnectionAllowed(false);
            // After this write, any thread's next getXmppConnection returns the new, unconnected
            // instance rather than building another.
            xmppConnection = new XMPPConnection(configuration);
        }
    }

    /**
     * Providers are built on first request rather than at startup, so the first caller pays each
     * constructor's cost.
     */
    public MessageProvider getMessageProvider() {
        if (messageProvider == null) {
            synchronized (this) {
                if (messageProvider == null) {
                    messageProvider = new MessageProvider(application);
                }
            }
        }
        return messageProvider;
    }

    public UserApplyProvider getUserApplyProvider() {
        if (userApplyProvider == null) {
            synchronized (this) {
                if (userApplyProvider == null) {
                    userApplyProvider = new UserApplyProvider(application);
                }
            }
        }
        return userApplyProvider;
    }

    public UserFriendProvider getUserFriendProvider() {
        if (userFriendProvider == null) {
            synchronized (this) {
                if (userFriendProvider == null) {
                    userFriendProvider = new UserFriendProvider(application);
                }
            }
        }
        return userFriendProvider;
    }

    public UserIdentityProvider getUserIdentityProvider() {
        if (userIdentityProvider == null) {
            synchronized (this) {
                if (userIdentityProvider == null) {
                    userIdentityProvider = new UserIdentityProvider(application);
                }
            }
        }
        return userIdentityProvider;
    }

    public UserRequestProvider getUserRequestProvider() {
        if (userRequestProvider == null) {
            synchronized (this) {
                if (userRequestProvider == null) {
                    userRequestProvider = new UserRequestProvider(application);
                }
            }
        }
        return userRequestProvider;
    }

    /**
     * Like the other provider getters, this returns the same instance on every later call for the
     * life of this ComponentManager.
     */
    public ConversationProvider getConversationProvider() {
        if (conversationProvider == null) {
            synchronized (this) {
                if (conversationProvider == null) {
                    conversationProvider = new ConversationProvider(application);
                }
            }
        }
        return conversationProvider;
    }

    /**
     * The last getter follows the same pattern. A new component added here needs its own volatile
     * field and the same double null check to keep the single-instance guarantee.
     */
    public MemberProvider getMemberProvider() {
        if (memberProvider == null) {
            synchronized (this) {
                if (memberProvider == null) {
                    memberProvider = new MemberProvider(application);
                }
            }
        }
        return memberProvider;
    }
}
