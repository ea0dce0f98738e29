/*
 * Edits a string value in an AlertDialog: the EditText starts with the current value, OK passes
 * its text to setValue, and Cancel leaves the value untouched.
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.rentelor.android.R;

public class EditableStringEditViewController extends EditableStringController {

	protected EditText editText;
	/**
	 * Reads the field, which holds the EditText of the most recently opened dialog.
	 */
	protected DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// setValue receives the text as typed, even when it is unchanged or empty, and the
			// dialog then closes.
			setValue(editText.getText().toString());
		}
	};

	public EditableStringEditViewController(Activity activity, int nameRes, String value) {
		super(activity, nameRes, value);
	}

	@Override
	public void editValue(int limit, int toastMessageId) {
		// Each dialog gets a fresh EditText, and the OK listener reads this field.
		editText = new EditText(getActivity());
		editText.setText(getValue());
		// Keeps the text on one line that scrolls sideways instead of wrapping.
		editText.setHorizontallyScrolling(true);
		new AlertDialog.Builder(getActivity()).setTitle(getValueName()).setView(editText)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, onOKClick).create().show();
	}
}
