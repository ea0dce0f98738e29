/*
 * String setting row whose value is shown as plain text in a TextView.
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.widget.TextView;

public abstract class EditableStringController extends EditableControllerBase<String, TextView> {

	public EditableStringController(Activity activity, int nameRes, String value) {
		super(activity, nameRes, value);
	}

	@Override
	protected TextView createView() {
		return new TextView(getActivity());
	}

	@Override
	protected void updateView(String value) {
		getValueView().setText(value);
	}

}
