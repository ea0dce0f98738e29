/*
 * Base for controllers that own one view, either inflated from a layout id or passed in
 * ready-made, together with the activity it belongs to. Subclasses set themselves up by overriding
 * initialize().
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.view.View;

import com.rentelor.android.view.ViewController;

public abstract class ViewControllerBase implements ViewController
{
	private Activity activity;
	private View view;
	
	public ViewControllerBase(Activity activity, int layoutId)
	{
		// The layout is inflated with no parent, so it is not attached anywhere until a caller
		// adds getView().
		this(activity, View.inflate(activity, layoutId, null));
	}
	
	public ViewControllerBase(Activity activity, View view)
	{
		this.activity = activity;
		this.view = view;
		// initialize() runs inside the constructor, before any subclass field initialisers run, so
		// overrides must not depend on subclass fields.
		initialize();
	}
	
	protected void initialize()
	{
	}
	
	@Override
	public View getView()
	{
		return view;
	}
	
	public Activity getActivity()
	{
		return activity;
	}
}
