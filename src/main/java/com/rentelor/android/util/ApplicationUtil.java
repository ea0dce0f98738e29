/*
 * Static helpers around the running Application: debug-build detection, server host and protocol,
 * and package version data. They also build a user-agent string, keep a first-run flag in the
 * default shared preferences, and return system services. Most methods reach the app through
 * Application.getInstance(), so that instance must exist before they are called. clear wipes local
 * user data across the providers. restartService stops notifications, recreates the XMPP
 * connection, then starts notifications again.
 */
package com.rentelor.android.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.view.WindowManager;

import com.rentelor.android.Application;
import com.rentelor.android.task.BootTask;

public class ApplicationUtil {

    /**
     * getUserAgent fills this as model, SDK string, version code, then screen size, e.g.
     * Android/<model>/10/12/480x800.
     */
    private static final String USER_AGENT_FORMAT = "Android/%s/%s/%d/%s";

    public static final Application getApplication() {
        return Application.getInstance();
    }

    public static final boolean isDebuggable() {
        Application app = getApplication();
        boolean debuggable = false;
        try {
            PackageManager manager = app.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(app.getPackageName(), 0);
            // Masks the package flags with FLAG_DEBUGGABLE; the result stays false if the package
            // lookup throws NameNotFoundException.
            debuggable = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return debuggable;
    }

    public static final String getDomain() {
        if (isDebuggable()) {
        }
        return "api.service.example";
    }

    /**
     * Reading the flag also uses it up. The first call sees the default true, commits false and
     * returns true. Later calls return false until setFirstRun removes the key, after which the
     * default true applies again.
     */
    public static final boolean isFirstRun() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        boolean firstRun = sp.getBoolean("first_run", true);
        if (firstRun) {
            sp.edit().putBoolean("first_run", false).commit();
            return true;
        }
        return false;
    }

    public static final void setFirstRun() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplication());
        // Removing the key, rather than writing true, lets the default of true in isFirstRun apply
        // on the next read.
        sp.edit().remove("first_run").commit();
    }

    public static final int getSdkVersion() {
        // Build.VERSION.SDK is a String; new Integer parses it and throws NumberFormatException if
        // it is not numeric.
        return new Integer(Build.VERSION.SDK);
    }

    public static final String getProtocol() {
        return "https";
    }

    public static final int getVersion() {
        int versionCode = 0;
        try {
            versionCode = getApplication().getPackageManager().getPackageInfo(
                    getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Stays 0 when the package lookup fails.
        return versionCode;
    }

    public static final String getVersionName() {
        String versionName = null;
        try {
            versionName = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        // Stays null when the package lookup fails.
        return versionName;
    }

    public static final String getScreenResolution() {
        WindowManager wm = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Returns an empty string when the window service or its display is missing; otherwise
        // returns width by height in pixels, e.g. 480x800.
        return wm != null && wm.getDefaultDisplay() != null ? String.format("%dx%d",
                wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight()) : "";
    }

    public static final String getUserAgent() {
        return String.format(USER_AGENT_FORMAT, Build.MODEL, Build.VERSION.SDK, getVersion(),
                getScreenResolution());
    }

    public static final String getXmppConnectionUserName(int userId) {
        // Joins the numeric id and the chat host with @, e.g. id 42 gives 42@ followed by that
        // host.
        return new StringBuilder(String.valueOf(userId)).append("@").append("chat.service.example").toString();
    }

    public static final NotificationManager getNotificationService() {
        return (NotificationManager) getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    public static final String getCurrentLocale() {
        // Replaces the underscore of Java's locale string with a hyphen, e.g. zh_CN becomes zh-CN.
        return ResourceUtil.getConfiguration().locale.toString().replace('_', '-');
    }

    public static final void boot(Context context) {
        // A BootTask starts only when stored credentials exist; it runs as an anonymous subclass.
        if (PreferencesUtil.hasFoxflyCredential()) {
            new BootTask(context) {}.execute();
        }
    }

    public static final ClipboardManager getClipboard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static final void clear() {
        // Cancels all notifications, clears the stored profile and Weibo preferences, resets the
        // refresh time to 0, then empties each data provider.
        getNotificationService().cancelAll();
        PreferencesUtil.clearMyInfo();
        PreferencesUtil.clearMyWeibo();
        PreferencesUtil.setRefreshTime(0);
        Application.getImageProvider().clear();
        Application.getDataManager().clear();
        Application.getMessageProvider().clear();
        Application.getConversationProvider().clear();
        Application.getUserFriendProvider().deleteFriends();
        Application.getUserIdentityProvider().clearMyIdentity();
        Application.getUserApplyProvider().clear();
        Application.getUserRequestProvider().clear();
        Application.getMemberProvider().deleteMembers();
    }

    public static final void restartService() {
        // Notifications are stopped before the XMPP connection is recreated and started again
        // after it, so they restart once the new connection object exists.
        Application.getNotificationManager().stopNotificationService();
        Application.getComponentManager().recreateXmppConnection();
        Application.getNotificationManager().startNotificationService();
    }

    public static final int getEventId() {
        if (isDebuggable()) {
        }
        return 478;
    }

}
