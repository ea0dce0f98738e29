/*
 * Asks Weibo whether a friendship exists between the current identity's SNS account and the given
 * identity's SNS account, using the stored Weibo key and secret.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.IdentityInfo;

import weibo4android.Weibo;
import weibo4android.WeiboException;

public class IdentifyWeiboFriendshipTask extends FoxflyTask<Context> {

	/**
	 * Starts as true and is replaced only by a successful lookup. Because a WeiboException is
	 * swallowed, a failed check reports true.
	 */
	private boolean isWeiboFriend = true;
	private IdentityInfo identityInfo;
	
	public IdentifyWeiboFriendshipTask(Context context, IdentityInfo identityInfo) {
		super(context);
		this.identityInfo = identityInfo;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		Weibo weibo = new Weibo();
		weibo.setToken(PreferencesUtil.getWeiboUserKey(), PreferencesUtil.getWeiboUserSecret());
		try {
			isWeiboFriend = weibo.existsFriendship(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount(), identityInfo.getSnsAccount());
		} catch (WeiboException e) {}
	}
	
	public boolean isWeiboFriend() {
		return isWeiboFriend;
	}

}
