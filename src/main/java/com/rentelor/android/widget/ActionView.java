/*
 * Horizontal toolbar layout that holds one ActionController icon per child. Every icon is added
 * with the same weighted layout params, so the visible icons share the width equally. Each child's
 * tag holds its controller, which lets getAction map an id back to a controller by scanning the
 * children.
 */
package com.rentelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.rentelor.android.R;
import com.rentelor.android.util.ResourceUtil;

public class ActionView extends LinearLayout {

	/**
	 * One params instance, shared by every child: width 0 with weight 1 splits the row evenly, for
	 * example four visible icons each get a quarter. Height comes from
	 * ResourceUtil.getPixelDimension(46).
	 */
	private android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(0,
			ResourceUtil.getPixelDimension(46), 1);

	/**
	 * Unlike the XML constructor, this one sets neither the fill-width layout nor the toolbar
	 * background.
	 */
	public ActionView(Context context) {
		super(context, null);
	}

	/**
	 * Used when inflated from XML: fills the parent's width, wraps its height and draws
	 * R.drawable.toolbar_bg behind the icons.
	 */
	public ActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layout);
		setBackgroundResource(R.drawable.toolbar_bg);
	}

	public ActionController addAction(int id, int imageRes, OnClickListener onActionClick) {
		ActionController ac = new ActionController(getContext(), id, imageRes, onActionClick);
		// The tag is how getAction and removeAction find this controller again.
		ac.getView().setTag(ac);
		addView(ac.getView(), layoutParams);
		return ac;
	}

	public ActionController insertAction(int id, int imageRes, OnClickListener onActionClick, int index) {
		ActionController ac = new ActionController(getContext(), id, imageRes, onActionClick);
		ac.getView().setTag(ac);
		// index is a child position as in ViewGroup.addView; later children shift right.
		addView(ac.getView(), index, layoutParams);
		return ac;
	}

	/**
	 * Removes only the first child with this id and does nothing when there is none.
	 */
	public void removeAction(int id) {
		ActionController action = getAction(id);
		if (action != null)
			removeView(action.getView());
	}

	public void removeActionAt(int index) {
		// Works by position, not id, so after inserts or removals the index may point to a
		// different action.
		removeViewAt(index);
	}

	public void clearAllActions() {
		removeAllViews();
	}

	public ActionController getAction(int id) {
		ActionController action;
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			action = (ActionController) view.getTag();
			if (action.getId() == id)
				return action;
		}
		return null;
	}

	public void setActionVisible(int id, boolean visible) {
		ActionController action = getAction(id);
		if (action != null)
			action.setVisible(visible);
	}
}
