/*
 * Fetches one page of members for the event whose id ApplicationUtil holds, passing null as the
 * third argument, and exposes the users list after success.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.util.ApplicationUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;
import com.rentelor.type.NearbyUserInfo;

import java.util.List;

/**
 * 该任务负责获取到地点的更多成员
 * 
 */
public class FetchMoreMembersTask extends FoxflyTask<Context> {

	private List<IdentityInfo> members;
	private int pageIndex;
	private NearbyUserInfo nearbyUserInfo;
	/**
	 * Plays no part in the request and is only handed back through getState.
	 */
	private int state;

	public FetchMoreMembersTask(Context context, int pageIndex, int state) {
		super(context);
		this.pageIndex = pageIndex;
		this.state = state;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The whole NearbyUserInfo is kept here and unpacked in onExecuteOk, so getMembers returns
		// null until the task succeeds.
		nearbyUserInfo = Application
				.getServiceProvider().getEventMembers(
						ApplicationUtil.getEventId(), pageIndex, null);
	}

	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
		members = nearbyUserInfo.getUsers();
	}

	public List<IdentityInfo> getMembers() {
		return members;
	}
	
	public int getState() {
		return state;
	}
}
