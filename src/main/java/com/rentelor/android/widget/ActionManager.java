/*
 * Activity-facing front for the action toolbar: finds the view with id R.id.action in the
 * activity's layout and forwards add, insert, remove and clear calls to it as an ActionView.
 * Lookups by id read the ActionController that ActionView stored in each child's tag.
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.view.View;

import com.rentelor.android.R;

public class ActionManager extends ViewControllerBase {

	public static final int ACTION_PHONE = -2;
	public static final int ACTION_EMAIL = -3;
	public static final int ACTION_WEB = -4;

	public ActionManager(Activity activity) {
		// The activity's content view must already hold the R.id.action view, and it must be an
		// ActionView for getView's cast to work.
		super(activity, activity.findViewById(R.id.action));
	}

	public void createSystemActions() {
	}

	@Override
	public ActionView getView() {
		return (ActionView) super.getView();
	}

	public ActionController addAction(int id, int imageId, View.OnClickListener onActionClick) {
		return getView().addAction(id, imageId, onActionClick);
	}

	public ActionController insertAction(int id, int imageId, View.OnClickListener onActionClick, int index) {
		return getView().insertAction(id, imageId, onActionClick, index);
	}

	public void removeAction(int id) {
		getView().removeAction(id);
	}

	public void removeActionAt(int index) {
		getView().removeActionAt(index);
	}

	public void clearAllActions() {
		getView().clearAllActions();
	}

	/**
	 * An unknown id is ignored rather than reported.
	 */
	public void setActionVisible(int id, boolean visible) {
		ActionController action = getAction(id);
		if (action != null)
			action.setVisible(visible);
	}

	public void setActionPanelVisible(boolean visible) {
		getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Scans children in order and returns the first with a matching id, so with duplicate ids only
	 * the earliest one is found; returns null when nothing matches. Each child must carry an
	 * ActionController tag, as addAction and insertAction set.
	 */
	public ActionController getAction(int id) {
		ActionController action;
		for (int i = 0; i < getView().getChildCount(); i++) {
			View view = getView().getChildAt(i);
			action = (ActionController) view.getTag();
			if (action.getId() == id)
				return action;
		}
		return null;
	}
}
