/*
 * Shows the Weibo timeline of the identity passed in the intent, with a button that opens a
 * conversation, shows awaiting reply, or sends a card, depending on friendship and pending-request
 * state. A refresh loads the first page of PAGECOUNT statuses into the shared statuses list, which
 * the inner adapter reads. When scrolling stops at the bottom, FetchUserWeiboTask fetches the next
 * page and the result is appended. A broadcast marks the identity as having a pending request,
 * disables the button, and schedules removal of that record after DELAY.
 */
package com.rentelor.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentelor.android.task.FetchUserWeiboTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.android.util.DateUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.WeiboViewHolder;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

import weibo4android.Paging;
import weibo4android.Status;
import weibo4android.User;
import weibo4android.Weibo;
import weibo4android.WeiboException;

public class WeiboForUserActivity extends RefreshableFoxflyListActivity implements OnScrollListener{
	
	/**
	 * 4 * 60 * 60 * 1000 = 14,400,000 ms, which is four hours that a pending request record is
	 * kept.
	 */
	private static final long DELAY = 4 * 60 * 60 * 1000;
	
	/**
	 * Minimum info completion the current identity needs before it can send a card to a verified
	 * user.
	 */
	private static final int MIN_COMPLETION_FOR_SEND_VIP = 80;
	
	/**
	 * Page size for the first request and for each load-more request.
	 */
	private static final int PAGECOUNT = 10;
	
	/**
	 * onRefresh replaces this list, addItems appends to it, and the adapter reads it.
	 */
	private List<Status> statuses = new ArrayList<Status>();

	/**
	 * Size of the first page only; load-more requires it to be at least PAGECOUNT and later pages
	 * never update it.
	 */
	private int currentWeiboCount;
	// 当前页
	private int currentPage;
	// 分页参数
	private Paging paging;

	/**
	 * Cleared when a load-more page comes back empty or null; onPreRefresh sets it back to true.
	 */
	private boolean canShowMore = true;

	private IdentityInfo identityInfo;

	private Adapter weiboAdapter = new Adapter();
	
	private LinearLayout sendView;
	private Button sendButton;

	private Handler handler = new Handler();

	// 加载更多
	private LinearLayout footView;

	private ListView listView;

	/**
	 * Fired by the "INTENT_FOXCATD_SEND" action: records the identity as pending and disables the
	 * button until the delayed deletion runs.
	 */
	private BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			Application.getUserApplyProvider().addApplyUser(identityInfo);
			sendButton.setText(R.string.awaiting_reply);
			sendButton.setEnabled(false);
			
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Deletes the record by identity id, so isRequest stops reporting this user as
					// pending on the next ensureUi.
					Application.getUserApplyProvider().deleteApply(identityInfo.getIdentityId());
					
				}
			}, DELAY);
			
		}
	};

	@Override
	protected ListAdapter getAdapter() {
		return weiboAdapter;
	}

	@Override
	protected int getLayout() {
		return R.layout.weibo_for_user_activity;
	}
	
	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_weibo);
	}
	
	@Override
	protected String getActivityTitle(){
		return identityInfo.getFullName();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so the receiver matches the activity's
		// lifetime.
		registerReceiver(onBroadcastReceiver, new IntentFilter("INTENT_FOXCATD_SEND"));

		refresh();
	}

	@Override
	protected void ensureUi(){
		
		// Read first because the button setup below and getActivityTitle both depend on it.
		identityInfo = (IdentityInfo) this.getIntent().getSerializableExtra("IDENTITY_INFO");
		
		sendView = (LinearLayout) findViewById(R.id.action_view);
		sendButton = (Button) findViewById(R.id.send_foxcard);
		
		// Priority order is friend, then pending request, then send card; a friend with a pending
		// request still gets the send-message action.
		if (isFriend(Application.getUserFriendProvider().getFriends(), identityInfo)){
			sendButton.setText(R.string.send_message);
			sendButton.setOnClickListener(onSendMessageClickListener);
			sendButton.setEnabled(true);
		}
		else if (isRequest(identityInfo)){			
			sendButton.setText(R.string.awaiting_reply);
			sendButton.setEnabled(false);			
		}
		else{
			sendButton.setText(R.string.send_card);		
			sendButton.setOnClickListener(new OnSendFoxCardClickListener(this, identityInfo));
			sendButton.setEnabled(true);
		}
		
		super.ensureUi();
		
		setLeftAction(R.drawable.title_back_action, onBackClickListener);		
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
				
		listView = getListView();
		
		// Footer shown while a next page is being fetched.
		footView = (LinearLayout) this.findViewById(R.id.foot);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		unregisterReceiver(onBroadcastReceiver);
	}


	/**
	 * Each refresh resets currentPage to 1 and enables paging again.
	 */
	@Override
	public void onPreRefresh(){
		// 是否显示更多
		currentPage = 1;
		canShowMore = true;
		
		setLoadingView(true);
		// The send bar and the refresh action are hidden while loading; onRefreshOk shows them
		// again.
		sendView.setVisibility(View.GONE);
		setTitleProgressBarVisible(true);
		setRightActionVisible(false);
	}

	

	@Override
	public void onRefresh() throws FoxflyException{
		paging = new Paging();
		paging.setCount(PAGECOUNT);
		try {
			Weibo weibo = new Weibo();
			weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil.getWeiboUserSecret());
			// Stores the current account's friend ids in the data manager before the timeline is
			// fetched.
			Application.getDataManager().setMyWeiboFriends(weibo.getFriendsIDs());
			// Reassigning the list drops any load-more items; the adapter reads the field, so it
			// sees the new list.
			statuses = weibo.getUserTimeline(identityInfo.getSnsAccount(), paging);
			currentWeiboCount = statuses.size();
		} catch (WeiboException e) {
			if (ApplicationUtil.isDebuggable()){
				Log.d("Rentelor", "weibo square exception: ", e);
			}			
		}
	}

	@Override
	public void onRefreshOk(){
		
		setTitleProgressBarVisible(false);
		setRightActionVisible(true);
		
		// With no statuses, show the empty message if there is one, otherwise just hide the
		// loading view.
		if (weiboAdapter.getCount() == 0){
			if (!TextUtils.isEmpty(getEmptyInfo())){
				setEmptyView(getEmptyInfo());	
			}
			else{
				setLoadingView(false);
			}
		}
		
		// The send bar appears only on another user's profile.
		if (identityInfo.getUserId() != PreferencesUtil.getMyId()){
			sendView.setVisibility(View.VISIBLE);
		}
		
		updateListView();
	}

	private void updateListView() {
		// Reattached after every refresh so the list shows the newly assigned statuses.
		listView = getListView();
		listView.setAdapter(weiboAdapter);
		listView.setOnScrollListener(this);
	}
	
	/**
	 * Matches by user id; a null list gives false.
	 */
	private boolean isFriend(List<IdentityInfo> myConnections, IdentityInfo identityInfo) {
		if (myConnections != null){
			for (IdentityInfo user : myConnections){
				if (user.getUserId() == identityInfo.getUserId()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Matches by identity id, unlike isFriend, which matches by user id.
	 */
	private boolean isRequest(IdentityInfo identityInfo){
		List<IdentityInfo> users = Application.getUserApplyProvider().getApplyUsers();
		for (IdentityInfo item : users){
			if (item.getIdentityId() == identityInfo.getIdentityId()){
				return true;
			}
		}
		
		return false;
	}

	private class Adapter extends FoxflyAdapter<Status>{

		@Override
		public int getCount() {
			// A null list counts as empty; getItem has no such guard.
			return statuses == null ? 0 : statuses.size();
		}

		@Override
		public Status getItem(int position) {			
			return statuses.get(position);
		}
		
		/**
		 * 添加列表项
		 *
		 * @param newStatuses
		 */
		public void addItems(List<Status> newStatuses) {
			statuses.addAll(newStatuses);
			notifyDataSetChanged();
		}


		@Override
		public long getItemId(int position) {
			
			// The position doubles as the id, so ids shift whenever the list is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			WeiboViewHolder holder;
			
			// A recycled row reuses the holder stored as its tag.
			if (convertView == null) {
				
				holder = new WeiboViewHolder(WeiboForUserActivity.this);
				convertView = holder.view;
			} else {
				holder = (WeiboViewHolder) convertView.getTag();
			}
			
			Status status = statuses.get(position);
			User item = status.getUser();
			
			String weiboPicUrl = status.getThumbnail_pic();
			
			boolean hasWeiboPic = !TextUtils.isEmpty(weiboPicUrl);
			
			// Visibility is reset on every bind because recycled rows may have shown a picture
			// before.
			holder.weiboPic.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);
			holder.weiboImage.setVisibility(hasWeiboPic ? View.VISIBLE : View.GONE);			

			if (hasWeiboPic){
				ImageUtil.setRemoteImage(holder.weiboImage, weiboPicUrl, true, false);
			}
			
			ImageUtil.setRemoteImage(holder.userIcon, item.getProfileImageURL().toString(), true, false);
			holder.userNameText.setText(item.getScreenName());
			holder.timeText.setText(DateUtil.getDateDescription(status.getCreatedAt()));
			holder.weiboContentText.setText(Html.fromHtml(status.getText()));
			
			// The source field is HTML, rendered and inserted into the weibo_source_format string.
			holder.resourceText.setText(String.format(getString(R.string.weibo_source_format),
					Html.fromHtml(status.getSource().toString())));

			return convertView;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项 
		lastItemPosition = firstVisibleItem + visibleItemCount;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚到到底部且有更多
		if (canShowMore && currentWeiboCount >= PAGECOUNT && lastItemPosition == weiboAdapter.getCount() && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			
			footView.setVisibility(View.VISIBLE);
			// 分页
			
			paging = new Paging(++currentPage, PAGECOUNT);
			// currentPage is pre-incremented, so the first load-more asks for page 2.
			new FetchUserWeiboTask(WeiboForUserActivity.this, identityInfo.getSnsAccount(), paging){

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					
					// 隐藏加载框
					footView.setVisibility(View.GONE);
					List<weibo4android.Status> statusList = getStatusList();
					
					// A non-empty page is appended even if it is partial; a null or empty page
					// stops further loading until the next refresh.
					if (statusList != null && !statusList.isEmpty()){
						weiboAdapter.addItems(getStatusList());
					}
					else if (statusList != null && statusList.size() < PAGECOUNT){
						canShowMore = false;
					}
					else{
						canShowMore = false;
					}					
				}
				
			}.execute();

		}
		
	}
	
	 // 最后一条列表项的位置
    private int lastItemPosition;
    
	private OnClickListener onBackClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Closes the activity.
			finish();			
		}
	};
	
	private OnClickListener onRefreshClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Starts a full reload from page 1.
			refresh();			
		}
	};
	
	private OnClickListener onSendMessageClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens a conversation with the shown identity.
			ActivityUtil.startConversationActivity(WeiboForUserActivity.this, identityInfo);			
		}
	};
	
	private class OnSendFoxCardClickListener implements OnClickListener{

		private Context context;
		private IdentityInfo identityInfo;
		
		public OnSendFoxCardClickListener(Context context, IdentityInfo identityInfo) {
			this.context = context;
			this.identityInfo = identityInfo;
		}
		
		@Override
		public void onClick(View v) {								
			IdentityInfo currentIdentityInfo = Application.getUserIdentityProvider().getCurrentIdentity();
			
			// For example, with completion 50, a verified target shows the VIP tip, while an
			// unverified one opens the send-card screen; any target with completion below 10 shows
			// the send-card tip.
			if (identityInfo.isVerified() && currentIdentityInfo.getInfoCompletion() < MIN_COMPLETION_FOR_SEND_VIP){
				WidgetUtil.ToastMessage(context, R.string.send_vip_tip);				
			}
			else if (currentIdentityInfo.getInfoCompletion() < 10){
				WidgetUtil.ToastMessage(context, R.string.send_card_tip);				
			}
			else{
				ActivityUtil.startSendFoxCardActivity(WeiboForUserActivity.this, identityInfo);
			}
		}
		
	}
}
