/*
 * Text setting edited in an alert dialog; flags choose email checking, a phone keyboard or an http
 * prefix. editValue builds a fresh EditText for each dialog, and the OK handler passes the text to
 * setValue.
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.rentelor.android.R;
import com.rentelor.android.text.FoxflyTextWatcher;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.util.TextUtil;

public class MyInfoController extends EditableStringEditViewController {

	private boolean isEmail;
	private boolean isPhone;
	private boolean isUrl;
	/**
	 * For email fields, non-empty text must pass TextUtil.isValidEmailAddress or a toast is shown
	 * and the value stays; empty text is accepted and clears the value.
	 */
	private DialogInterface.OnClickListener onOKClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (isEmail && !TextUtils.isEmpty(editText.getText()) && !TextUtil.isValidEmailAddress(editText.getText().toString()))
				WidgetUtil.ToastMessage(getActivity(), R.string.invalid_email_address_format);
			else
				setValue(editText.getText().toString());
		}
	};

	public MyInfoController(Activity activity, int nameRes, String value, boolean isEmail, boolean isPhone,
			boolean isUrl) {
		// The flags are set after the base constructor, which is fine because they are read only
		// once editValue runs on a click.
		super(activity, nameRes, value);
		this.isEmail = isEmail;
		this.isPhone = isPhone;
		this.isUrl = isUrl;
	}

	@Override
	public void editValue(int limit, int toastMessageId) {
		editText = new EditText(getActivity());
		editText.setHorizontallyScrolling(true);
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
		// A limit of 0, which the base click handler always passes, means no length watcher.
		if (limit != 0) {
			editText.addTextChangedListener(new FoxflyTextWatcher(getActivity(), editText, limit, toastMessageId) {
			});
		}
		// The phone type replaces the text type set above.
		if (isPhone)
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
		if (isUrl && TextUtils.isEmpty(getValue()))
			editText.setText("http://");
		else
			editText.setText(getValue());
		// Cancel has no listener, so it closes the dialog without touching the value.
		new AlertDialog.Builder(getActivity()).setTitle(getValueName()).setView(editText)
				.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, onOKClick).create().show();
	}
}
