/*
 * Shows the pending friend requests as a list and lets the user accept or ignore each one, either
 * with the buttons in a row or from a detail screen opened by tapping the row. The list lives in
 * users, which onRefresh fills from the request provider and RequestAdapter reads; it stays null
 * until the first refresh. Every outcome goes through updateFriendRequestCount, which deletes the
 * request from the provider and broadcasts INTENT_FRIEND_REQUEST, and then through
 * removeFriendRequest, which rebuilds users without that identity and closes the screen once none
 * remain.
 */
package com.rentelor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rentelor.android.task.AcceptFriendTask;
import com.rentelor.android.util.ImageUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.android.view.FoxflyAdapter;
import com.rentelor.android.view.FriendRequestViewHolder;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestActivity extends RefreshableFoxflyListActivity
{
	/**
	 * Request code for the detail screen; onActivityResult only acts on results that carry it.
	 */
	private static final int FRIEND_ACCEPT_IGNORE_CODE = 1;
	
	/**
	 * Null until the first onRefresh; removeFriendRequest replaces it with a new list rather than
	 * editing it in place.
	 */
	private List<IdentityInfo> users;
	
	private RequestAdapter adapter = new RequestAdapter();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		// Starts the first load at once, so the list fills without the user pressing refresh.
		refresh();
	}
	
	@Override
	protected ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void onRefresh() throws FoxflyException
	{
		users = Application.getUserRequestProvider().getRequestUsers();
	}

	@Override
	protected String getEmptyInfo()
	{
		return getString(R.string.no_friend_request);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent intent = new Intent(this, ShowUserIdentityActity.class);
		// The row position indexes users directly, the same list the adapter's getItem reads.
		intent.putExtra("IDENTITY_INFO", users.get(position));
		intent.putExtra("FRIEND_REQUEST_FLAG", true);
		startActivityForResult(intent, FRIEND_ACCEPT_IGNORE_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultCode == Activity.RESULT_OK)
		{
			switch(requestCode)
			{
			case FRIEND_ACCEPT_IGNORE_CODE:
				// A RESULT_OK with no data leaves the provider and the list untouched.
				if(data==null)
				{
					return;
				}
				IdentityInfo identityInfo = (IdentityInfo)data.getExtras().getSerializable("IDENTITY_INFO");
				// The returned identity is dropped both from the provider and from the shown list,
				// and both steps match on its identity id.
				updateFriendRequestCount(identityInfo);
				removeFriendRequest(identityInfo);
				break;
				
				default:
			}
		}
	}
	

	/**
	 * Deletes the request from the provider by identity id and broadcasts INTENT_FRIEND_REQUEST,
	 * which lets receivers elsewhere update their request count.
	 */
	private void updateFriendRequestCount(IdentityInfo identityInfo)
	{
		Application.getUserRequestProvider().deleteRequestUser(identityInfo.getIdentityId());
		sendBroadcast(new Intent("INTENT_FRIEND_REQUEST"));
	}
	
	/**
	 * Runs AcceptFriendTask for userInfo. On success the request is removed from the provider and
	 * the list whether it was accepted or ignored, and whether or not the task reports
	 * authentication. Only an authenticated accept adds the user to the friend provider and
	 * broadcasts INTENT_FRIEND_ACCEPTED with the identity. An unauthenticated result shows a
	 * connection error toast instead.
	 */
	private void doAcceptFriendTask(Context context, final IdentityInfo userInfo, final boolean accept, final boolean isAddFav)
	{
		new AcceptFriendTask(context, userInfo, accept, isAddFav)
		{
			@Override
			protected void onExecuteOk()
			{
				super.onExecuteOk();
				
				if (isAuthenticated())
				{
					if(accept)
					{
						Application.getUserFriendProvider().addFriend(userInfo);
						
						Intent intent = new Intent("INTENT_FRIEND_ACCEPTED");
						intent.putExtra("IDENTITY_INFO", userInfo);
						FriendRequestActivity.this.sendBroadcast(intent);
					}
				}
				else
				{
					WidgetUtil.ToastMessage(FriendRequestActivity.this, R.string.connection_error);
				}

				updateFriendRequestCount(userInfo);	
				removeFriendRequest(userInfo);
			}
		}.execute();
	}

	/**
	 * Rebuilds users without userInfo, redraws the list and closes the screen when nothing is
	 * left. For example, with two requests, handling one leaves a list of one and the screen stays
	 * open; handling the last one finishes the activity.
	 */
	private void removeFriendRequest(IdentityInfo userInfo)
	{
		users = removeIdentity(users, userInfo);
		adapter.notifyDataSetChanged();
		
		if(users.size()==0)
		{
			finish();
		}
	}
	
	/**
	 * Returns a new list holding every item whose identity id differs from user's, compared with
	 * !=. The input list is left unchanged, and every entry with that id is dropped.
	 */
	private List<IdentityInfo> removeIdentity(List<IdentityInfo> users, IdentityInfo user)
	{
		List<IdentityInfo> result = new ArrayList<IdentityInfo>();
		
		for(IdentityInfo item : users)
		{
			if(user.getIdentityId()!=item.getIdentityId())
			{
				result.add(item);
			}
		}
		
		return result;
	}
	
	@Override
	protected String getActivityTitle()
	{
		return getString(R.string.invitations);
	}
	
	@Override
	protected void ensureUi()
	{		
		super.ensureUi();
		
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
	}
	
	private class RequestAdapter extends FoxflyAdapter<IdentityInfo>
	{
		public IdentityInfo getItem(int position)
		{
			return users.get(position);
		}

		public int getCount()
		{			
			// Reports zero rows while users is still null, so the list can be shown before the
			// first refresh completes.
			return users == null ? 0 : users.size();
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			FriendRequestViewHolder holder;
			
			// A new row creates its holder; a recycled row is expected to carry its holder as the
			// view's tag.
			if (convertView == null)
			{
				holder = new FriendRequestViewHolder(FriendRequestActivity.this);
				convertView = holder.view;
			}
			else
			{
				holder = (FriendRequestViewHolder) convertView.getTag();
			}
			
			IdentityInfo userInfo = getItem(position);
			
			String requestMsg = userInfo.getRequestMsg();
			
			ImageUtil.setRemoteImage(holder.icon, userInfo.getHeadImageUrl(), true, false);
			holder.nameText.setText(userInfo.getFullName());
			holder.descText.setText(R.string.friend_request_text);
						
			if(!TextUtils.isEmpty(requestMsg))
			{
				holder.personalNoteView.setVisibility(View.VISIBLE);
				holder.statusText.setText(requestMsg.trim());				
			}
			else
			{
				// A recycled row may still show another request's note.
				holder.personalNoteView.setVisibility(View.GONE);
			}
			
			holder.acceptButton.setText(R.string.exchange);
			// New listeners are made on each bind, so the buttons act on the request now shown in
			// this row and not on the one a recycled view last held.
			holder.acceptButton.setOnClickListener(new OnFriendResponseClickListener(FriendRequestActivity.this, userInfo, true));
			holder.ignoreButton.setOnClickListener(new OnFriendResponseClickListener(FriendRequestActivity.this, userInfo, false));
			
			return convertView;
		}
	}
	
	private View.OnClickListener onBackClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			finish();
		}
	};
	
	private View.OnClickListener onRefreshClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			refresh();
		}
	};
	
	/**
	 * Click handler for a row's accept or ignore button, bound to one request and the chosen
	 * action.
	 */
	private class OnFriendResponseClickListener implements View.OnClickListener
	{
		private Context context;
		private IdentityInfo userInfo;
		private boolean accept;
		
		public OnFriendResponseClickListener(Context context, IdentityInfo userInfo, boolean accept)
		{
			this.context = context;
			this.userInfo = userInfo;
			this.accept = accept;
		}
		
		@Override
		public void onClick(View v)
		{	
			// Accepting asks first whether to also add a fav, but only when both the requester and
			// the current identity have a non-empty SNS account. Ignoring, or accepting when
			// either account is empty, goes straight to the task with isAddFav false.
			if(accept && !TextUtils.isEmpty(userInfo.getSnsAccount()) && !TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount()))
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendRequestActivity.this);
				builder.setMessage(R.string.add_fav_weibo_tip);
				// Both dialog buttons still run the task with the same accept value; they differ
				// only in the isAddFav flag.
				builder.setNegativeButton(R.string.not_fav, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						doAcceptFriendTask(context, userInfo, accept, false);
					}
				});
				builder.setPositiveButton(R.string.add_fav, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						doAcceptFriendTask(context, userInfo, accept, true);
					}
				});
				builder.create().show();
			}
			else
			{
				doAcceptFriendTask(context, userInfo, accept, false);
			}
		}
	}
}
