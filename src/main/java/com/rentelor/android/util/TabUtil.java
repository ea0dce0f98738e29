/*
 * Builds a tab indicator from the custom_tab layout, sets its label in the black_end colour, and
 * adds a tab that hosts the given intent. The label doubles as the tab's tag, so two tabs with
 * equal labels share a tag.
 */
package com.rentelor.android.util;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentelor.android.R;

public class TabUtil {

	public static TabHost.TabSpec addTabSpec(TabHost tabHost, String label, Intent intent) {
		View view = View.inflate(tabHost.getContext(),R.layout.custom_tab, null);
		TextView textView = ((TextView) view.findViewById(R.id.text));
		textView.setText(label);
		textView.setTextColor(ResourceUtil.getColor(R.color.black_end));
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(label);
		tabSpec.setIndicator(view);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
		return tabSpec;
	}

}
