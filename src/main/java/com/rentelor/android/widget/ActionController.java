/*
 * Wraps one clickable toolbar icon: builds an ImageView from R.layout.action_view with the given
 * image and click listener, and keeps a caller-chosen id so the icon can be found again later.
 * ActionView stores each controller as its view's tag, which is how lookups by id map from a view
 * back to its controller.
 */
package com.rentelor.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.rentelor.android.R;
import com.rentelor.android.util.ContextProvider;

public class ActionController implements ContextProvider {

	private int id;
	private ImageView actionView;
	private Context context;

	public ActionController(Context context, int id, int imageRes, View.OnClickListener onActionClick) {
		this.context = context;
		this.id = id;
		// The cast needs the root of R.layout.action_view to be an ImageView; passing null as the
		// parent leaves the view unattached until ActionView adds it.
		actionView = (ImageView) View.inflate(context, R.layout.action_view, null);
		actionView.setImageResource(imageRes);
		actionView.setOnClickListener(onActionClick);
	}

	public int getId() {
		return id;
	}

	public ImageView getView() {
		return actionView;
	}

	public void setVisible(boolean visible) {
		// GONE, not INVISIBLE, so the hidden icon gives up its weighted slot in ActionView.
		actionView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setImageResource(int imageRes) {
		actionView.setImageResource(imageRes);
	}

	@Override
	public Context getContext() {
		return context;
	}
}
