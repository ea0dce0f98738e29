/*
 * Shows the user's conversations as a list, one row per conversation with avatar, name, latest
 * message text or image mark, time and unread count. A refresh reloads the list from the server
 * only while isFirstTap is set, which it is at start and after the refresh button. Otherwise a
 * refresh reads what the conversation provider already holds, so resuming the screen or a
 * broadcast about a new message or a removed friend only re-reads that cache. Tapping a row opens
 * the chat and clears its unread count; long-pressing deletes all its messages and drops the
 * conversation from the cache.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentelor.android.task.DeleteMessageAllTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.DateUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.android.util.TopMost;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.SpaceHolder;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.ConversationInfo;

import java.util.List;

public class SpacesActivity extends RefreshableFoxflyListActivity implements TopMost {

    /**
     * getAdapter hands this same instance to the base list activity, and setData swaps its list
     * after each successful refresh.
     */
    private SpaceAdapter adapter = new SpaceAdapter();
    /**
     * Click handlers index into this list by row position, so it is expected to match the list the
     * adapter shows.
     */
    private List<ConversationInfo> conversations;
    private ListView listView;
    /**
     * True means the next refresh pulls from the server; it starts true so the first load is
     * remote, and onRefreshOk sets it back to false.
     */
    private boolean isFirstTap = true;

    private BroadcastReceiver newPMReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }

    };

    private BroadcastReceiver removeFriendReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }

    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy, so these broadcasts trigger refreshes for
        // the whole life of the activity, also while it is in the background.
        registerReceiver(newPMReceiver, new IntentFilter("INTENT_NOTI_NEW_PRIVAE_MESSAGE"));
        registerReceiver(removeFriendReceiver, new IntentFilter("INTENT_REMOVE_FRIEND"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first pass here, right after onCreate, still has isFirstTap set and so loads from
        // the server; later returns only reread the local cache.
        refresh();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(newPMReceiver);
        unregisterReceiver(removeFriendReceiver);
    }

    @Override
    protected ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onRefresh() throws FoxflyException {
        // On a server load the cache is emptied first, so conversations no longer returned by the
        // server do not remain next to the fresh list.
        if (isFirstTap) {
            Application.getConversationProvider().clear();
            Application.getConversationProvider().addConversations(Application.getServiceProvider().getConversations());
        }
        // Read in every case, so a refresh without the server still picks up local changes such as
        // a deleted conversation.
        conversations = Application.getConversationProvider().getConversations();
    }
    
    @Override
    public void onRefreshOk() {
        adapter.setData(conversations);
        super.onRefreshOk();
        // Cleared only after the adapter has the new data, so if a refresh never reaches this
        // point the next one tries the server again.
        isFirstTap = false;
    }

    @Override
    protected String getEmptyInfo() {
        return getString(R.string.no_spaces);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // start chatting with a specific buddy
        ConversationInfo conversationInfo = conversations.get(position);
        ActivityUtil.startConversationActivity(this, conversationInfo);
        // clear unread message
        Application.getMessageProvider().clearUnreadMessage(conversationInfo.getToId());
        // Redraws the rows so this row's unread mark disappears, since getView reads the count
        // from the message provider each time.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    protected String getActivityTitle() {
        return getString(R.string.spaces);
    }
    
    @Override
    protected void ensureUi() {
        super.ensureUi();
        // left and right button.
        setLeftAction(R.drawable.title_add_action, onAddClickListener);
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        // data
        listView = getListView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final ConversationInfo item = conversations.get(position);
                final AlertDialog.Builder builder = new AlertDialog.Builder(SpacesActivity.this).setItems(TextUtil.getDeleteOptions(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen option index is not read, so picking any item in the dialog
                        // deletes all messages with this conversation's partner.
                        new DeleteMessageAllTask(SpacesActivity.this, item.getToId()) {
                            
                            @Override
                            protected void onExecuteOk() {
                                super.onExecuteOk();
                                // clear unread message
                                Application.getMessageProvider().clearUnreadMessage(item.getToId());
                                // Cancels the notifications posted under ids 0 and 3 together with
                                // the unread count.
                                ApplicationUtil.getNotificationService().cancel(0);
                                ApplicationUtil.getNotificationService().cancel(3);
                                
                                // Removes the conversation from the local cache; the refresh then
                                // rereads that cache, so while isFirstTap is false the row
                                // disappears without a server call.
                                Application.getConversationProvider().deleteConversationByToId(item.getToId());
                                refresh();
                            }
                        }.execute();
                    }

                });
                builder.create().show();
                // Returning true consumes the long press so it is not also handled as a normal
                // click.
                return true;
            }
            
        });
    }

    private class SpaceAdapter extends FoxflyAdapter<ConversationInfo> {

        private List<ConversationInfo> conversations;

        public void setData(List<ConversationInfo> conversations) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }

        @Override
        public ConversationInfo getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public int getCount() {
            // Zero rows until the first setData, so the list can be attached before any data
            // arrives.
            return conversations == null ? 0 : conversations.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpaceHolder holder;
            if (convertView == null) {
                holder = new SpaceHolder(SpacesActivity.this);
                convertView = holder.view;
            } else {
                // A recycled row was made by the branch above; the cast expects SpaceHolder to
                // have stored itself as the view's tag.
                holder = (SpaceHolder) convertView.getTag();
            }
            
            ConversationInfo item = conversations.get(position);

            ImageUtil.setRemoteImage(holder.icon, item.getUserImage(), true, false);
            holder.firstLineText.setText(item.getUserName());
            // Rows are recycled, so each optional part is set both ways; otherwise a row reused
            // from a conversation with text or an image would keep showing it.
            if (!TextUtils.isEmpty(item.getLatestMessage().getBody())) {
                holder.secondLineText.setText(item.getLatestMessage().getBody());
                holder.secondLineText.setVisibility(View.VISIBLE);
            } else {
                holder.secondLineText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getLatestMessage().getImageLink())) {
                holder.msgImage.setVisibility(View.VISIBLE);
            } else {
                holder.msgImage.setVisibility(View.GONE);
            }
            holder.timeText.setText(DateUtil.getDateDescription(item.getLatestMessage().getSendTime()));

            // The unread mark is taken from the unread count kept in the
            // message provider.
            int unreadCount = Application.getMessageProvider().getUnreadMessageCount(
                    item.getToId());
            // A count of 0 hides the mark; a count of 3, for example, shows it with the text "3".
            boolean visible = unreadCount != 0;
            holder.markText.setVisibility(visible ? View.VISIBLE : View.GONE);
            holder.markText.setText(String.valueOf(unreadCount));

            return convertView;
        }
        
    }

    private View.OnClickListener onAddClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityUtil.startActivity(SpacesActivity.this, SelectConnectionsActivity.class);
        }
        
    };

    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Forces the next refresh to clear the cache and reload conversations from the server.
            isFirstTap = true;
            refresh();
        }
        
    };
}
