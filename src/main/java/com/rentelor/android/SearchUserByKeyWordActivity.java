/*
 * Searches users by a keyword taken from the intent, either across the service or among the user's
 * friends, as chosen by the FRIEND_FLAG extra. Each refresh fills the list for the current mode,
 * onRefreshOk hands it to the adapter, and the base class then shows the empty message when
 * nothing matched. Tapping a row opens that user's profile. In friends mode, a long press offers
 * removal: a successful RemoveFriendTask drops the friend from the list and the local stores, then
 * broadcasts the removal to other screens.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentelor.android.task.RemoveFriendTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.FoxflyListItemUserHolder;
import com.rentelor.android.widget.UserAdapter;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.NearbyUserInfo;

import java.util.List;

public class SearchUserByKeyWordActivity extends RefreshableFoxflyListActivity {

    private String queryKeyword;
    /**
     * Created at field init so that the base onCreate, which calls getAdapter before the keyword
     * is read, already gets this adapter.
     */
    private UserAdapter adapter = new UserAdapter(this);
    /**
     * Filled only in service-wide mode; friends is filled only in friends mode.
     */
    private NearbyUserInfo nearbyUserInfo;
    private List<IdentityInfo> friends;
    private boolean isFriends;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has set the adapter, so the first refresh already has the
        // keyword and mode.
        extractQueryKeyword(getIntent());
        refresh();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new keyword and mode are searched again, so the rows and clicks follow the same
        // mode.
        extractQueryKeyword(intent);
        refresh();
    }

    protected ListAdapter getAdapter() {
        return this.adapter;
    }

    public void onRefresh() throws FoxflyException {
        if (!isFriends) {
            nearbyUserInfo = Application.getServiceProvider().searchUsersByName(queryKeyword);
        } else {
            friends = Application.getUserFriendProvider().getFriends(queryKeyword);
        }
    }

    public void onRefreshOk() {
        // The adapter gets the results first: the base shows the empty view when it has none.
        if (!isFriends) {
            adapter.setUsers(nearbyUserInfo.getUsers());
        } else {
            adapter.setUsers(friends);
        }
        super.onRefreshOk();
        // Set after each refresh, but it only acts in friends mode.
        getListView().setOnItemLongClickListener(onItemLongClick);
    }

    private void extractQueryKeyword(Intent intent) {
        queryKeyword = intent.getStringExtra("USER_NAME");
        // Defaults to false when the extra is missing, which means a service-wide search.
        isFriends = intent.getBooleanExtra("FRIEND_FLAG", false);
    }

    protected String getEmptyInfo() {
        return getString(R.string.no_search_user);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        IdentityInfo userInfo;
        if (!isFriends) {
            // position indexes the same list that onRefreshOk gave to the adapter.
            userInfo = nearbyUserInfo.getUsers().get(position);
        } else {
            userInfo = friends.get(position);
        }
        ActivityUtil.startShowUserIdentityActivity(SearchUserByKeyWordActivity.this, userInfo);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.type_user_name);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            refresh();
        }
    };

    private class OnRemoveFriendClicked implements DialogInterface.OnClickListener {
        private IdentityInfo identityInfo;

        public OnRemoveFriendClicked(IdentityInfo identityInfo) {
            this.identityInfo = identityInfo;
        }

        public void onClick(DialogInterface dlg, final int which) {
            // Only option 0 of the dialog removes the friend; any other choice does nothing.
            if (which == 0) {
                (new RemoveFriendTask(SearchUserByKeyWordActivity.this, identityInfo.getUserId()) {
                    protected void onExecuteOk() {
                        super.onExecuteOk();

                        // A task that finished but is no longer authenticated is shown as a
                        // network error, and the list is left unchanged.
                        if (!this.isAuthenticated()) {
                            WidgetUtil.ToastMessage(SearchUserByKeyWordActivity.this, R.string.network_error);
                        } else {

                            // Drops the friend from the list the adapter shows and redraws it
                            // before the local stores are cleaned up.
                            friends.remove(identityInfo);
                            adapter.notifyDataSetChanged();

                            Application.getUserFriendProvider().deleteFriend(identityInfo);
                            Application.getConversationProvider().deleteConversationByToId(identityInfo.getUserId());
                            // Cancels every notification, not only this friend's.
                            ApplicationUtil.getNotificationService().cancelAll();
                            Application.getUserApplyProvider().deleteApply(identityInfo.getIdentityId());

                            // The base class only checks for an empty list after a refresh, so
                            // removing the last friend has to show the empty view here.
                            if (friends.size() == 0) {
                                SearchUserByKeyWordActivity.this.setEmptyView(SearchUserByKeyWordActivity.this.getEmptyInfo());
                            }

                            // Lets other screens that listen for this action drop the same friend.
                            Intent intent = new Intent("INTENT_REMOVE_FRIEND");
                            intent.putExtra("IDENTITY_INFO", identityInfo);
                            SearchUserByKeyWordActivity.this.sendBroadcast(intent);
                        }
                    }

                }).execute();
            }
        }
    }

    private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (isFriends) {
                // Takes the user from the row's tag holder rather than from the list by position.
                FoxflyListItemUserHolder holder = (FoxflyListItemUserHolder) view.getTag();
                IdentityInfo identityInfo = holder.identityInfo;
                new AlertDialog.Builder(SearchUserByKeyWordActivity.this).setItems(TextUtil.getRemoveFriendOptions(identityInfo), new OnRemoveFriendClicked(identityInfo)).create().show();
            }
            // Returns true in both modes, so the long press is used up and no item click follows.
            return true;
        }

    };
}
