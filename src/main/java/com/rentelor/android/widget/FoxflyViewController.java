/*
 * Holds the activity and the single ActionManager created for it, exposing the manager through
 * FoxflyManager.
 */
package com.rentelor.android.widget;

import android.app.Activity;

import com.rentelor.android.util.FoxflyManager;

public class FoxflyViewController implements FoxflyManager {
	private Activity activity;
	private ActionManager actionManager;

	public FoxflyViewController(Activity activity) {
		this.activity = activity;
		// The activity's layout must already contain the action toolbar, because ActionManager
		// looks it up here.
		actionManager = new ActionManager(activity);
	}

	@Override
	public ActionManager getActionManager() {
		return actionManager;
	}
	
	public Activity getActivity() {
		return activity;
	}
}
