/*
 * Sends roster subscription requests over the application's shared XMPP connection and runs a
 * repeating keep-alive ping that rebuilds the connection when no reply comes back. sendPing starts
 * one Timer whose task pings every PERIOD after a given first delay. clearTimer cancels both and
 * nulls the static fields, and resetTimer does both with a 120 s first delay. Timer and task are
 * shared static state, and sendPing overwrites them, so a caller should run clearTimer before
 * sendPing, as resetTimer does.
 */
package com.rentelor.android.util;

import android.util.Log;

import com.rentelor.android.Application;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Ping;

public class XMPPUtil {

  private static Timer timer;
  private static SendPacketTask task;
  /**
   * Used both as the ping repeat interval and as how long each run waits for a reply before
   * judging the link.
   */
  private static final long PERIOD = 60 * 1000; // interval : ms

  /**
   * Adds a roster entry for each user ID only when the connection exists and is authenticated. The
   * first XMPPException ends the loop, so IDs after the failing one are not requested, and the
   * error is only logged.
   */
  public static final void sendFriendRequest(List<Integer> userIDList) {
    XMPPConnection xmppConnection = Application.getXmppConnection();
    if (xmppConnection != null && xmppConnection.isAuthenticated()) {
      Roster roster = xmppConnection.getRoster();
      if (roster != null) {
        try {
          for (int userID : userIDList) {
            Log.i("Rentelor", "request name: " +
                                 ApplicationUtil.getXmppConnectionUserName(userID));
            roster.createEntry(ApplicationUtil.getXmppConnectionUserName(userID),
                                null, null);
          }
        } catch (XMPPException e) {
          Log.i("Rentelor", "friend request: ", e);
        }
      }
    } else {
      Log.i("Rentelor", "friend request failed");
    }
  }

  /**
   * Runs execute one at a time on the Timer's single thread, and each run sleeps for PERIOD, so a
   * run that is still waiting delays the next one.
   */
  public static void sendPing(XMPPConnection connection, long delay) {
    timer = new Timer();
    task = new SendPacketTask(connection);
    timer.schedule(task, delay, PERIOD);
  }

  /**
   * Cancels the task first and then the timer, purges cancelled tasks, and nulls both, so getTimer
   * returns null afterwards; calling it again when both are null does nothing.
   */
  public static void clearTimer() {
    if (task != null) {
      task.cancel();
      task = null;
    }
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }
  }

  public static final Timer getTimer() {
    return timer;
  }

  /**
   * The new timer's first ping waits 120 s, then repeats every PERIOD.
   */
  public static void resetTimer(XMPPConnection connection) {
    clearTimer();
    sendPing(connection, 120 * 1000);
  }

  /**
   * Each run is one keep-alive round: it registers a listener for RESULT IQs, sends a Ping, waits
   * PERIOD and reconnects if no result arrived.
   */
  static class SendPacketTask extends TimerTask {

    private XMPPConnection connection;
    /**
     * Set to true at the start of each run and cleared by the result listener; it is read once the
     * wait is over.
     */
    boolean disconnect;

    public SendPacketTask(XMPPConnection connection) {
      this.connection = connection;
    }

    @Override
    public void run() {
      // A null or unconnected connection makes the run do nothing, so the timer keeps going
      // without any reconnect.
      if (connection != null && connection.isConnected()) {
        // Assume the link is lost until a RESULT IQ arrives and clears the flag. Any RESULT IQ
        // clears it, not only the ping reply. The listener is added before the ping is sent, so
        // a quick reply is not missed, and removed once the wait is over.
        disconnect = true;
        PacketListener resultListener = new PacketListener() {

          @Override
          public void processPacket(Packet packet) {
            disconnect = false;
          }
        };
        connection.addPacketListener(resultListener, new IQTypeFilter(IQ.Type.RESULT));
        Ping ping = new Ping();
        // The sender is the current user's XMPP name, built from the stored ID.
        ping.setFrom(ApplicationUtil.getXmppConnectionUserName(PreferencesUtil
            .getMyId()));
        try {
          connection.sendPacket(ping);
        } catch (Exception e) {
          // A send failure skips the wait: the timer is stopped, and a new connection and
          // notification service are started at once.
          clearTimer();
          Application.getComponentManager().recreateXmppConnection();
          Application.getNotificationManager().startNotificationService();
          return;
        }
        try {
          // An interrupt ends the wait early and is ignored, so the result is judged on whatever
          // arrived so far.
          Thread.sleep(PERIOD);
        } catch (InterruptedException e) {
        }
        connection.removePacketListener(resultListener);
        Log.i("xmpp", "Send ping to server");
        Log.i("xmpp", "disconnect: " + disconnect);
        if (disconnect) { // reconnect
          Log.i("xmpp", "reconnect with xmpp server");
          Application.getComponentManager().recreateXmppConnection();
          Application.getNotificationManager().startNotificationService();
          // This cancels the Timer this task runs on, so no later run follows on it; the current
          // run still finishes.
          clearTimer();
        }
      }
    }
  }
}
