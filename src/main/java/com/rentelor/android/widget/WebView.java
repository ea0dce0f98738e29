/*
 * Adds nothing to the platform WebView; it provides only the constructor that layout inflation
 * calls.
 */
package com.rentelor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The WebView that the web layouts declare by this class name.
 */
public class WebView extends android.webkit.WebView {

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
