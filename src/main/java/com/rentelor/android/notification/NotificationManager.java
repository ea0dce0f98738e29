/*
 * Starts and stops the background notification service for one context. Starting both binds to the
 * service and starts it; stopping unbinds and then stops it. Both methods are synchronized on the
 * manager, so a start and a stop from different threads run one after the other. The same
 * connection object is used for binding and unbinding.
 */
package com.rentelor.android.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.rentelor.android.NotificationService;
import com.rentelor.android.util.ContextProvider;

public class NotificationManager implements ContextProvider
{
    private Context context;
    private NotificationServiceConnection serviceConnection;
    private Intent serviceIntent;

    public NotificationManager (Context context)
    {
        this.context = context;
        serviceConnection = new NotificationServiceConnection();
        serviceIntent = new Intent(context, NotificationService.class);
    }

    @Override
    public Context getContext ()
    {
        return context;
    }

    public synchronized boolean startNotificationService ()
    {
        // BIND_AUTO_CREATE creates the service on bind if needed, and startService keeps it
        // running after unbinding. Only the bind result is returned.
        boolean result = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        context.startService(serviceIntent);

        return result;
    }

    public synchronized boolean stopNotificationService ()
    {
        boolean result = false;

        // unbindService throws if this connection is not bound, for example on a second stop. The
        // catch then skips stopService and returns false.
        try
        {
            context.unbindService(serviceConnection);
            result = context.stopService(serviceIntent);
        }
        catch (Exception e) {}

        return result;
    }

    /**
     * Both callbacks are empty; the connection only gives the bind and unbind calls a handle to
     * pass.
     */
    class NotificationServiceConnection implements ServiceConnection
    {
        @Override
        public void onServiceConnected (ComponentName name, IBinder service) {}

        @Override
        public void onServiceDisconnected (ComponentName name) {}
    }
}
