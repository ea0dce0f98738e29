/*
 * Holds in-memory session data: the current user's info and a set of Weibo friend IDs. Each is
 * guarded by its own lock, so readers and writers of one value never wait on the other. Nothing is
 * persisted. clear resets only the user info.
 */
package com.rentelor.android.data;

import android.content.Context;

import com.rentelor.android.util.ContextProvider;
import com.rentelor.type.RoosherInfo;

import weibo4android.IDs;

public class DataManager implements com.rentelor.data.DataManager, ContextProvider {

    /**
     * The locks guard only the field reference; the returned object is shared, not copied.
     */
    private Object myInfoLock = new Object();
    private RoosherInfo myInfo;

    private Object myWeiboFriendsLock = new Object();
    private IDs myWeiboFriends;

    private Context context;

    public DataManager(Context context) {
        this.context = context;
    }

    public void clear() {
        setMyInfo(null);
    }

    public RoosherInfo getMyInfo() {
        synchronized (myInfoLock) {
            return myInfo;
        }
    }

    public void setMyInfo(RoosherInfo myInfo) {
        synchronized (myInfoLock) {
            this.myInfo = myInfo;
        }
    }

    public void setMyWeiboFriends(IDs myWeiboFriends) {
        synchronized (myWeiboFriendsLock) {
            this.myWeiboFriends = myWeiboFriends;
        }
    }

    public IDs getMyWeiboFriends() {
        synchronized (myWeiboFriendsLock) {
            return myWeiboFriends;
        }
    }

    @Override
    public Context getContext() {
        return context;
    }
}
