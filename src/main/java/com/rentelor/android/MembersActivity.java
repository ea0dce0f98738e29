/*
 * Shows an event's members and the user's friends in one list, switched by a two-button group
 * whose index picks the StateHolder state. Each refresh resets paging in onPreRefresh, loads data
 * in onRefresh and copies it into StateHolder and the shared UserAdapter in onRefreshOk. Scrolling
 * to the bottom while idle fetches the next page for the active tab and appends it, with canScroll
 * blocking a second fetch until one succeeds. Broadcast receivers registered in onCreate and
 * unregistered in onDestroy keep the friend list, its total count and the friend-request banner in
 * step with friend events, and long-pressing a friend offers removal through RemoveFriendTask.
 */
package com.rentelor.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelor.android.task.FetchMoreFriendsTask;
import com.rentelor.android.task.FetchMoreMembersTask;
import com.rentelor.android.task.RemoveFriendTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.TextUtil;
import com.rentelor.android.util.TopMost;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.FoxflyListItemUserHolder;
import com.rentelor.android.widget.ButtonGroup;
import com.rentelor.android.widget.UserAdapter;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.NearbyUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MembersActivity extends RefreshableFoxflySeparatedListActivity 
	implements TopMost, AbsListView.OnScrollListener
{
	/**
	 * Tab values; they double as the ButtonGroup indices, because updateUi adds the members button
	 * before the friends button.
	 */
	private static final int MEMBERS = 0;
	private static final int FRIENDS = 1;
	
	/**
	 * Holds the active tab, the loaded rows of both tabs and their totals; it must exist before
	 * updateUi, which reads its state to push the right button.
	 */
	private StateHolder stateHolder;

	/**
	 * Last members response; it is kept across tab switches, so returning to the members tab can
	 * show it again without a request.
	 */
	private NearbyUserInfo nearbyUserInfo;
	/**
	 * Last members page requested; reset to 0 before each refresh and pre-incremented, so the
	 * first scroll fetch asks for page 1 after the refresh loaded page 0.
	 */
	private int memberPageIndex;
	
	/**
	 * The single adapter shared by both tabs; its row count is compared with the active tab's
	 * total to decide whether more pages remain.
	 */
	private UserAdapter adapter = new UserAdapter(this);
	private TextView friendRequestText;
	private LinearLayout friendRequestView;
	/**
	 * Set only by the refresh button on the friends tab, and cleared again by onRefresh when it
	 * uses it.
	 */
	private boolean fetchFriendsFromServer = false;
	/**
	 * Starts true, so the first members refresh always queries the server.
	 */
	private boolean fetchMembersFromServer = true;
	
	/**
	 * One past the index of the last visible row, updated by onScroll on every scroll.
	 */
	private int lastItemPosition = 0;
	/**
	 * Reset to 1 before each refresh because onRefreshOk loads friend page 1 from the local
	 * provider, so the first scroll fetch asks for page 2.
	 */
	private int friendPageIndex;
	/**
	 * Guards paging: it is cleared when a page fetch starts and set again only when that fetch
	 * returns rows for the same tab, so an empty or failed page stops further fetches until the
	 * next onPreRefresh.
	 */
	private boolean canScroll;
	
	/**
	 * Footer shown only while a page fetch runs.
	 */
	private LinearLayout footView;
	
	private LinearLayout filterView;
	private EditText filterEdit;
	
	private ImageView searchView;
	
	/**
	 * Binds the views in updateUi before the first refresh, since onPreRefresh and onRefreshOk use
	 * the filter bar, banner and list that updateUi finds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		registerReceiver(friendRequestReceiver, new IntentFilter("INTENT_FRIEND_REQUEST"));
		registerReceiver(friendRemoveReceiver, new IntentFilter("INTENT_REMOVE_FRIEND"));
		registerReceiver(acceptReceiver, new IntentFilter("INTENT_FRIEND_ACCEPTED"));
		registerReceiver(newFriendReceiver, new IntentFilter("INTENT_NEW_FRIEND"));

        stateHolder = new StateHolder();
        
        updateUi();
        
        refresh();
	}

	/**
	 * Unregisters the same four receivers that onCreate registers; Android reports any receiver
	 * left registered as leaked when the activity is destroyed.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		unregisterReceiver(friendRequestReceiver);
		unregisterReceiver(friendRemoveReceiver);
		unregisterReceiver(acceptReceiver);
		unregisterReceiver(newFriendReceiver);
	}

	/**
	 * Hides the refresh action and the filter bar while loading, and resets both page indexes and
	 * canScroll so paging starts over from the reloaded first page.
	 */
	@Override
	public void onPreRefresh() 
	{
		super.onPreRefresh();

		setRightActionVisibleOrGone(false);
		setTitleProgressBarVisible(true);
		
		filterView.setVisibility(View.GONE);
		
		friendPageIndex = 1;
		memberPageIndex = 0;
		
		canScroll = true;
	}
	
	@Override
	public void onRefresh() throws FoxflyException
	{
		// Members are only fetched again when fetchMembersFromServer is set or none were ever
		// fetched. Switching to the members tab clears it, so the last nearbyUserInfo is shown
		// again without a request.
		if ((fetchMembersFromServer || nearbyUserInfo == null) && stateHolder.getState() == MEMBERS)
		{
			// Page argument 0 asks for the first page; scroll paging continues from
			// memberPageIndex 1.
			nearbyUserInfo = Application.getServiceProvider().getEventMembers(ApplicationUtil.getEventId(), 0, null);
		}
		else if (stateHolder.getState() == FRIENDS && fetchFriendsFromServer)
		{
			// Friends are normally read from the local provider in onRefreshOk. Only the refresh
			// button sets this flag, which replaces the stored friends with the server list once
			// it has arrived, so a failed fetch keeps them.
			fetchFriendsFromServer = false;
			
			List<IdentityInfo> friends = Application.getServiceProvider().getFriends();
			Application.getUserFriendProvider().deleteFriends();
			Application.getUserFriendProvider().addFriends(friends);
		}
	}

	/**
	 * Copies the loaded rows and total for the active tab into StateHolder, then redraws the
	 * banner and the list. Members come from nearbyUserInfo as onRefresh left it, while friends
	 * are always re-read from the local provider at page 1, whether or not onRefresh replaced them
	 * from the server first.
	 */
	@Override
	public void onRefreshOk() 
	{
		setRightActionVisible(true);
		setTitleProgressBarVisible(false);
				
		if (stateHolder.getState() == MEMBERS)
		{
			stateHolder.setMembers(nearbyUserInfo.getUsers());
			stateHolder.setMembersAllCount(nearbyUserInfo.getAllCounts());
		}
		else
		{	
			stateHolder.setFriends(Application.getUserFriendProvider().getFriends(1));
			stateHolder.setFriendsAllCount(Application.getUserFriendProvider().getFriendsCount());
		}

		updateFriendRequestView();
		updateListView();
			
		filterView.setVisibility(View.VISIBLE);
	}

	/**
	 * Restores the title actions; the empty view appears only when the adapter holds nothing, so
	 * rows from an earlier load stay visible after a failed refresh.
	 */
	@Override
	public void onRefreshFailed(FoxflyException e) 
	{
		super.onRefreshFailed(e);
		
		setRightActionVisible(true);
		setTitleProgressBarVisible(false);
		
		if (adapter.getCount() == 0)
		{
			setEmptyView(getEmptyInfo());
		}
	}

	/**
	 * Shows the banner only while the request provider holds pending users, with their count in
	 * the text; three pending requests fill the format string with 3.
	 */
	private void updateFriendRequestView()
	{	
		List<IdentityInfo> users = Application.getUserRequestProvider().getRequestUsers();
		boolean visible = !users.isEmpty();
		friendRequestView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible)
		{
			friendRequestText.setText(String.format(getString(R.string.new_friend_request_foramt), users.size()));
		}
	}

	private View.OnClickListener onCardClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			ActivityUtil.startActivity(MembersActivity.this, MyCardActivity.class);
		}
	};

	/**
	 * Marks the active tab for a server reload before refreshing; without the flag the members tab
	 * would reuse nearbyUserInfo and the friends tab would read only the local provider.
	 */
	private View.OnClickListener onRefreshClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			if (stateHolder.getState() == MEMBERS)
			{
				fetchMembersFromServer = true;
			}
			else
			{
				fetchFriendsFromServer = true;
			}

			refresh();
		}
	};
	
	private View.OnClickListener onFriendRequestClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			ActivityUtil.startActivity(MembersActivity.this, FriendRequestActivity.class);
		}
	};
	
	/**
	 * Redraws the request banner whenever a friend-request broadcast arrives.
	 */
	private BroadcastReceiver friendRequestReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			updateFriendRequestView();
		}
	};
	
	/**
	 * Drops a removed friend and lowers the friend total by one only when that friend is in the
	 * loaded list, matched by IdentityInfo equality, so a repeated broadcast does not lower the
	 * total twice.
	 */
	private BroadcastReceiver friendRemoveReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			IdentityInfo identityInfo = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
			
			if (stateHolder.getFriends().contains(identityInfo))
			{
				stateHolder.getFriends().remove(identityInfo);
				// Redraws with the active tab's rows, which are the members when the members tab
				// is shown.
				updateFilterUser(stateHolder.getData());
				// With the last row gone the empty view takes the list's place.
				if (stateHolder.getData().isEmpty())
				{
					setEmptyView(getEmptyInfo());
				}
				
				ApplicationUtil.getNotificationService().cancel(0);
		        ApplicationUtil.getNotificationService().cancel(2);
		        ApplicationUtil.getNotificationService().cancel(3);
		        
		        stateHolder.setFriendsAllCount(stateHolder.getFriendsAllCount() - 1);
			}
		}
	};
	
	/**
	 * Adds an accepted friend at the top of a loaded friend list, skipping one already present, or
	 * refreshes when the list is empty; the total rises by one in both cases.
	 */
	private BroadcastReceiver acceptReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{	
			if (!stateHolder.getFriends().isEmpty())
			{
				IdentityInfo friend = (IdentityInfo) intent.getSerializableExtra("IDENTITY_INFO");
				if (!stateHolder.getFriends().contains(friend))
				{
					stateHolder.getFriends().add(0, friend);
				}
				
				updateFilterUser(stateHolder.getData());
			}
			else
			{
				refresh();
			}
			
			stateHolder.setFriendsAllCount(stateHolder.getFriendsAllCount() + 1);
		}
	};
	
	/**
	 * Raises the friend total and empties the in-memory friends, so the refresh that follows
	 * rebuilds them.
	 */
	private BroadcastReceiver newFriendReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			stateHolder.setFriendsAllCount(stateHolder.getFriendsAllCount() + 1);
			
			stateHolder.getFriends().clear();
			refresh();
		}
	};
	
	/**
	 * Only friend rows offer removal, with the row holder's tag supplying the IdentityInfo.
	 * Returning true consumes the long press on both tabs, so it is not also delivered as an item
	 * click.
	 */
	private AdapterView.OnItemLongClickListener onItemLongClick = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (stateHolder.getState() == FRIENDS)
			{
				FoxflyListItemUserHolder holder = (FoxflyListItemUserHolder) view.getTag();
				final IdentityInfo identityInfo = holder.identityInfo;
				new AlertDialog.Builder(MembersActivity.this)
				.setItems(TextUtil.getRemoveFriendOptions(identityInfo), new OnRemoveFriendClicked(identityInfo)).create().show();
			}
			
			return true;
		}
	};
	
	/**
	 * Dialog handler bound to one friend; only option 0 starts a removal, and other options do
	 * nothing.
	 */
	private class OnRemoveFriendClicked implements DialogInterface.OnClickListener 
	{
		private IdentityInfo identityInfo;
		
		public OnRemoveFriendClicked(IdentityInfo identityInfo) 
		{
			this.identityInfo = identityInfo;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) 
		{								
			if (which == 0)
			{
				new RemoveFriendTask(MembersActivity.this, identityInfo.getUserId())
				{
					@Override
					protected void onExecuteOk() 
					{
						super.onExecuteOk();
						
						// An unauthenticated result is reported as a network error and leaves all
						// local data unchanged.
						if (!isAuthenticated())
						{
							WidgetUtil.ToastMessage(MembersActivity.this, R.string.network_error);
						}
						else
						{
							// After the server removal succeeds, the friend leaves the in-memory
							// list, the total and the adapter, then the local friend store, its
							// conversations and its apply record, and all notifications are
							// cancelled.
							stateHolder.getFriends().remove(OnRemoveFriendClicked.this.identityInfo);
							stateHolder.setFriendsAllCount(stateHolder.getFriendsAllCount() - 1);
							
							updateFilterUser(stateHolder.getData());
							
							Application.getUserFriendProvider().deleteFriend(OnRemoveFriendClicked.this.identityInfo);
							Application.getConversationProvider().deleteConversationByToId(OnRemoveFriendClicked.this.identityInfo.getUserId());
							ApplicationUtil.getNotificationService().cancelAll();
							
							Application.getUserApplyProvider().deleteApply(OnRemoveFriendClicked.this.identityInfo.getIdentityId());
							
							// With the last friend gone, the empty view replaces the list.
							if (stateHolder.getFriends().size() == 0)
							{
								setEmptyView(getEmptyInfo());
							}
						}
					}
					
				}.execute();
			}
		}
	}
	
	@Override
	protected String getEmptyInfo()
	{
		return stateHolder.getState() == MEMBERS ? getString(R.string.no_members) : getString(R.string.no_friends);
	}
	
	/**
	 * Only the friends tab has an empty-state image; the members tab returns 0.
	 */
	@Override
	protected int getEmptyImageSrc()
	{
		return stateHolder.getState() == FRIENDS ? R.drawable.no_friend_tip : 0;
	}
	
	/**
	 * Opens keyword search over the active tab, with FRIEND_FLAG true for friends and the trimmed
	 * filter text as USER_NAME.
	 */
	private View.OnClickListener onSearchClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			Intent intent = new Intent(MembersActivity.this, SearchUserByKeyWordActivity.class);
			
			if (stateHolder.getState() == MEMBERS)
			{
				intent.putExtra("FRIEND_FLAG", false);
			}
			else
			{
				intent.putExtra("FRIEND_FLAG", true);
			}
			
			intent.putExtra("USER_NAME", filterEdit.getText().toString().trim());
			
			startActivity(intent);
		}
	};
	
	/**
	 * Search is enabled only while the trimmed filter text is non-empty; for example "  " keeps it
	 * disabled and " ab" enables it.
	 */
	private TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			if (filterEdit.getText().toString().trim().length() > 0)
			{
				searchView.setEnabled(true);
			}
			else 
			{
				searchView.setEnabled(false);
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void afterTextChanged(Editable s) { }
	};
	
    /**
     * Binds the title actions, banner, filter bar and footer, and builds the tab buttons. Search
     * starts disabled to match the empty filter field.
     */
    private void updateUi() 
    {
        setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
        setLeftAction(R.drawable.title_card_action, onCardClickListener);
        
        friendRequestText = (TextView) findViewById(R.id.friend_request_text);
        friendRequestView = (LinearLayout)findViewById(R.id.friend_request_view);
        friendRequestView.setOnClickListener(onFriendRequestClickListener);
            
        filterView = (LinearLayout)findViewById(R.id.filter_view);
        
        filterEdit = (EditText)findViewById(R.id.filter_edit);
        filterEdit.addTextChangedListener(textWatcher);
        
        footView = (LinearLayout) findViewById(R.id.foot);
        
        searchView = (ImageView)findViewById(R.id.search_view);
        searchView.setOnClickListener(onSearchClickListener);
        searchView.setEnabled(false);
        
        final ButtonGroup buttonGroup = getFilterButtons();
        
        buttonGroup.clearButtons();
        buttonGroup.addButtons(getString(R.string.members), getString(R.string.friends));
        if (stateHolder.getState() == MEMBERS)
        {
        	buttonGroup.setPushedButtonIndex(MEMBERS);
        }
        else
        {
        	buttonGroup.setPushedButtonIndex(FRIENDS);
        }
        // A tab switch empties the adapter before reloading, so rows of the previous tab are not
        // left in the list while the new tab loads.
        buttonGroup.setOnClickListener(new ButtonGroup.OnClickListenerButtonGroup()
        {
        	@Override
        	public void onClick(int index) 
        	{
        		adapter.setUsers(null);
        		
        		if (index == MEMBERS)
        		{
        			fetchMembersFromServer = false;
        			stateHolder.setState(MEMBERS);
        			refresh();
        		}
        		else
        		{
        			stateHolder.setState(FRIENDS);
        			refresh();
        		}
        	}
        });
    }
    
    /**
     * Reattaches the shared adapter and its scroll, click and long-click listeners after each
     * successful refresh.
     */
    private void updateListView()
    {    	
    	setCategory(stateHolder.getData());

    	ListView listView = getListView();
    	listView.setAdapter(adapter);
    	listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {   
                IdentityInfo identityInfo = (IdentityInfo) parent.getAdapter().getItem(position);
                ActivityUtil.startShowUserIdentityActivity(MembersActivity.this, identityInfo);
            }
        });
        listView.setOnItemLongClickListener(onItemLongClick);
    }
    
    /**
     * An empty active list shows the empty view; otherwise the rows go to the adapter.
     */
    private void setCategory(List<IdentityInfo> list)
    {
    	if (list.isEmpty())
    	{
    		setEmptyView(getEmptyInfo());
    	}
    	else
    	{
    		updateFilterUser(list);
    	}
    }
    
    /**
     * With an empty list the adapter is left as it is and only the loading view is switched off;
     * otherwise the connection flag is set for the friends tab before the rows are handed over.
     */
    private void updateFilterUser(List<IdentityInfo> list)
    {
    	if (list.size() == 0)
    	{	
    		setLoadingView(false);
    	}
		else
		{			
			if (stateHolder.getState() == FRIENDS)
			{
				adapter.setConnectionFlag(true);
			}
			else
			{
				adapter.setConnectionFlag(false);
			}
				
			adapter.setUsers(list);
    	}
    }
	
	/**
	 * setMembers and setFriends copy into the held lists, so getFriends returns the live friends
	 * list that the receivers and the removal task edit in place.
	 */
	private static class StateHolder
	{
		private List<IdentityInfo> members;
		private List<IdentityInfo> friends;
		
		private int state;
		private int membersAllCount;
		private int friendsAllCount;
		
		public StateHolder()
		{
			this.members = new ArrayList<IdentityInfo>();
			this.friends = new ArrayList<IdentityInfo>();
			
			state = MEMBERS;
		}
		
		public int getState() 
		{
			return state;
		}
		
		public void setState(int state) 
		{
			this.state = state;
		}
		
		public void setMembers(List<IdentityInfo> members) 
		{
			this.members.clear();
			this.members.addAll(members);
		}
		
		public List<IdentityInfo> getFriends() 
		{
			return friends;
		}
		
		public void setFriends(List<IdentityInfo> friends) 
		{
			this.friends.clear();
			this.friends.addAll(friends);
		}
		
		/**
		 * Rows of the active tab; getAllCount picks that tab's total the same way.
		 */
		public List<IdentityInfo> getData()
		{
			return state == MEMBERS ? members : friends;
		}
		
		public void setFriendsAllCount(int friendsAllCount)
		{
			this.friendsAllCount = friendsAllCount;
		}
		
		public int getFriendsAllCount()
		{
			return friendsAllCount;
		}
		
		public void setMembersAllCount(int membersAllCount)
		{
			this.membersAllCount = membersAllCount;
		}
		
		public int getAllCount()
		{
    		return state == MEMBERS ? membersAllCount : friendsAllCount;
		}
	}
	
	@Override
	protected ListAdapter getAdapter() 
	{		
		return adapter;
	}
	
	/**
	 * Fetches the next page when scrolling has stopped, canScroll is set, the adapter's row count
	 * differs from the tab's total and the bottom row is visible. For a total of 45 with 20 rows
	 * loaded, a first visible row of 12 and 8 visible rows give lastItemPosition 20, equal to the
	 * count, so a fetch starts.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		if (canScroll && adapter.getCount()!= stateHolder.getAllCount() &&
				lastItemPosition == adapter.getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{	
			footView.setVisibility(View.VISIBLE);
			
			canScroll = false;
			
			if (stateHolder.getState() == MEMBERS)
			{
				// The task carries the tab it was started for; onExecuteOk appends only while that
				// tab is still active, so a page for a tab left meanwhile is dropped.
				new FetchMoreMembersTask(this, ++memberPageIndex, MEMBERS)
				{	
					@Override
					protected void onExecuteOk()
					{
						super.onExecuteOk();
						
						footView.setVisibility(View.GONE);
						
						if (stateHolder.getState() == getState() && getMembers() != null && getMembers().size() > 0)
						{
							adapter.addItems(getMembers());
							canScroll = true;
						}
					}

					@Override
					protected void onExecuteFailed()
					{
						super.onExecuteFailed();
						footView.setVisibility(View.GONE);
					}
				}.execute();
			}
			else
			{
				// Friend paging follows the members branch, with the first extra friend page being
				// 2.
				new FetchMoreFriendsTask(this, ++friendPageIndex, FRIENDS)
				{	
					@Override
					protected void onExecuteOk()
					{
						super.onExecuteOk();
						footView.setVisibility(View.GONE);
						
						if (stateHolder.getState() == getState() && getMoreFriends() != null && getMoreFriends().size() > 0)
						{
							adapter.addItems(getMoreFriends());
							canScroll = true;
						}
					}
					
					@Override
					protected void onExecuteFailed()
					{
						super.onExecuteFailed();
						footView.setVisibility(View.GONE);
					}
				}.execute();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		lastItemPosition = firstVisibleItem + visibleItemCount;
	}
}
