/*
 * Lists the identities that the service provider returns for one user id, shown as accepted-friend
 * rows. onCreate reads the id from the Intent and calls the inherited refresh; onRefresh fills
 * users, and AcceptAdapter reads that list for its count and items. Tapping a row opens that
 * identity's detail screen, a row's message button opens a conversation and closes this screen,
 * and its OK button just closes it. The title bar gets a back action and a refresh action.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FriendAcceptViewHolder;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.List;

public class FriendAcceptActivity extends RefreshableFoxflyListActivity {
	private AcceptAdapter adapter = new AcceptAdapter();
	private int userId;
	/**
	 * Stays null until onRefresh has stored a result. getCount treats null as empty, so the
	 * adapter reports no rows until then.
	 */
	private List<IdentityInfo> users;
	/**
	 * Holds only the row most recently bound in getView. The click handlers read their identity
	 * from the button tag instead, because this field changes as rows are bound while scrolling.
	 */
	private IdentityInfo userInfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the extra is missing, userId is 0 and the refresh below requests identities for "0".
		userId = getIntent().getIntExtra(ExtraName.USER_ID, 0);
		refresh();
	}

	@Override
	protected ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void onRefresh() throws FoxflyException {
		users = Application.getServiceProvider().getUserIdentity(String.valueOf(userId));
	}

	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_friend_request);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes users directly, which matches the adapter because getItem also returns
		// users.get(position).
		ActivityUtil.startShowUserIdentityActivity(this, users.get(position));
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.accepted_friend);
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
	}
	
	private View.OnClickListener onSendMessageClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// the button carries the identity of its own row
			ActivityUtil.startConversationActivity(FriendAcceptActivity.this, (IdentityInfo) v.getTag());
			FriendAcceptActivity.this.finish();
		}
	};
	
	private View.OnClickListener onOkButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			FriendAcceptActivity.this.finish();
		}
	};
	
	private class AcceptAdapter extends FoxflyAdapter<IdentityInfo> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendAcceptViewHolder holder;
			// A recycled row is expected to carry its FriendAcceptViewHolder as its tag, so only
			// new rows build a holder.
			if (convertView == null) {
				holder = new FriendAcceptViewHolder(FriendAcceptActivity.this);
				convertView = holder.view;
			} else {
				holder = (FriendAcceptViewHolder) convertView.getTag();
			}
			
			userInfo = getItem(position);
			
			ImageUtil.setRemoteImage(holder.icon, userInfo.getHeadImageUrl(), true, false);
			holder.nameText.setText(userInfo.getFullName());
			holder.descText.setText(R.string.friend_accept_text);
			
			// The tag is rewritten on every bind, so a recycled button always points at the
			// identity its row now shows.
			holder.sendMessageButton.setTag(userInfo);
			holder.sendMessageButton.setOnClickListener(onSendMessageClickListener);
			holder.okButton.setOnClickListener(onOkButtonClickListener);
			return convertView;
		}

		@Override
		public int getCount() {
			return users == null ? 0 : users.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public IdentityInfo getItem(int position) {
			return users.get(position);
		}
	}
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			refresh();
		}
	};
}
