/*
 * Shows the users returned by the friend provider as a list ordered by full name under Chinese
 * collation, narrows it as the user types in a filter box, and opens a conversation with the
 * tapped user. The base list activity fetches through fetchUsers and calls onPreRefresh and
 * onRefreshOk around each refresh. onRefreshOk rebuilds sortedUsers from getUsers, then
 * updateFilterUser derives filterUsers from it and hands that to the adapter. The filter box is
 * hidden while a refresh runs and shown again only when a non-empty result arrives.
 */
package com.rentelor.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentelor.android.util.ActivityUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.util.TextUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectConnectionsActivity extends UserListActivity {
	private EditText filterEdit;
	private LinearLayout filterView;
	/**
	 * Full user list in display order, rebuilt on every non-empty refresh.
	 */
	private List<IdentityInfo> sortedUsers;
	/**
	 * Subset of sortedUsers that matches the filter text; this is what the adapter is given, so
	 * click positions are read from it.
	 */
	private List<IdentityInfo> filterUsers;
	private TextWatcher filterChangedWatcher;
	
	public SelectConnectionsActivity() {
		sortedUsers = new ArrayList<IdentityInfo>();
		filterUsers = new ArrayList<IdentityInfo>();
		
		// Re-filters on every text change, including the clear done in onResume.
		filterChangedWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateFilterUser();
			}
		};
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		filterView = (LinearLayout) findViewById(R.id.filter_view);
		filterEdit = (EditText) findViewById(R.id.filter_edit);
		filterEdit.addTextChangedListener(filterChangedWatcher);
		
		adapter.setConnectionFlag(true);
		
		refresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Setting the text fires the watcher, so each return to this screen shows the whole sorted
		// list again.
		filterEdit.setText(null);
	}

	@Override
	public void onPreRefresh() {
		super.onPreRefresh();
		
		filterView.setVisibility(View.GONE);
	}

	@Override
	public void onRefreshOk() {
		// With no users the base class alone handles the result, and the filter box stays hidden
		// from onPreRefresh.
		if (getUsers() == null || getUsers().size() == 0) {
			super.onRefreshOk();
			return;
		}
		
		// setSortedUsers only appends, so the previous order is dropped first. The adapter is
		// filled before the base class checks it for the empty view.
		sortedUsers.clear();
		setSortedUsers(getUsers());
		updateFilterUser();
		super.onRefreshOk();
		filterView.setVisibility(View.VISIBLE);
	}

	@Override
	protected String getEmptyInfo() {
		return getString(R.string.no_connections_to_select);
	}

	@Override
	protected int getLayout() {
		return R.layout.select_connections_activity;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the filtered list, not sortedUsers.
		ActivityUtil.startConversationActivity(this, filterUsers.get(position));
	}

	// Distinct full names (empty for unnamed users), sorted with Chinese collation.
	private List<String> getSortedUserNames(List<IdentityInfo> users) {
		List<String> result = new ArrayList<String>();
		for (IdentityInfo info : users) {
			if (!TextUtils.isEmpty(info.getFullName())) {
				result.add(info.getFullName());
			} else {
				result.add("");
			}
		}
		// The HashSet drops repeated names so setSortedUsers visits each name once; without it,
		// users sharing a name would be appended once per duplicate.
		Set<String> set = new HashSet<String>(result);
		result.clear();
		result.addAll(set);
		Collections.sort(result, Collator.getInstance(Locale.CHINA));
		
		return result;
	}
	
	private void setSortedUsers(List<IdentityInfo> users) {
		// For each distinct name in collation order, appends every user with that name, so
		// same-named users keep their getUsers order. Example: names [B, A, B] give keys [A, B]
		// and output A, B, B.
		for (String userName : getSortedUserNames(users)) {
			for (IdentityInfo info : users) {
				if (userName.equals(info.getFullName())) {
					sortedUsers.add(info);
				}
				// The empty key also picks up users whose full name is null; users with an empty
				// but non-null name already match through the equals check above.
				if ((TextUtils.isEmpty(userName) && info.getFullName() == null)) {
					sortedUsers.add(info);
				}
			}
		}
	}
	
	private void updateFilterUser() {
		filterUsers.clear();
		// Whitespace-only input counts as empty and shows every user.
		String filterString = filterEdit.getText().toString().trim().toUpperCase();
		if (!TextUtils.isEmpty(filterString)) {
			for (IdentityInfo subItem : sortedUsers) {
				String alphaString = TextUtil.getAlphaString(subItem.getFullName());
				if (alphaString.contains(TextUtil.getAlphaString(filterString))) {
					filterUsers.add(subItem);
				}
			}
			// When the filter matches no one, both calls get false; the setLoadingView(true) below
			// reverses that as soon as a later filter matches someone.
			if (filterUsers.size() == 0) {
				setEmptyVisible(false);
				setLoadingView(false);
			}
		} else {
			filterUsers.addAll(sortedUsers);
		}
		// Any user to show brings the list back after a filter that matched none.
		if (filterUsers.size() != 0) {
			setLoadingView(true);
		}
		adapter.setUsers(filterUsers);
	}
	
	@Override
	protected List<IdentityInfo> fetchUsers() throws FoxflyException {
		return Application.getUserFriendProvider().getFriends();
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.select_connections);
	}
	
	@Override
	protected void ensureUi() {
		super.ensureUi();
		
		// The refresh button reruns the whole fetch; the current filter text is kept and reapplied
		// in onRefreshOk.
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightAction(R.drawable.title_refresh_action, onRefreshClickListener);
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
