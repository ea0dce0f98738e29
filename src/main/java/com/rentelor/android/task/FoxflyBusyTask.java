/*
 * Adds an indeterminate progress dialog to FoxflyTask. The dialog opens on the UI thread before
 * the background work when a message is set, and closes in both the success hook and the failure
 * hook.
 */
package com.rentelor.android.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public abstract class FoxflyBusyTask<T extends Context> extends FoxflyTask<T> {

	private String	message;

	private ProgressDialog	dialog;

	public FoxflyBusyTask(T context, String message) {
		super(context);
		this.message = message;
	}

	public FoxflyBusyTask(T context) {
		this(context, null);
	}
	
	/**
	 * The string resource is resolved in the constructor, so the context must already be usable.
	 */
	public FoxflyBusyTask(T context, int messageId){
		this(context, context.getString(messageId));
	}

	@Override
	protected void	onPreExecute() {
		// A null or empty message skips the dialog, which is why both dismiss hooks check for
		// null.
		if (!TextUtils.isEmpty(getMessage())) {
			dialog = ProgressDialog.show(getContext(), null, getMessage(), true);
		}
	}

	/**
	 * Subclasses that override this must call super, or the dialog stays on screen.
	 */
	protected void	onExecuteOk() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	protected void onExecuteFailed(){
		if(dialog != null){
			dialog.dismiss();
		}
	}

	public void	setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public ProgressDialog	getProgressDialog() {
		return dialog;
	}

}
