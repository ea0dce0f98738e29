/*
 * Base for the app's background jobs. doInBackground runs the subclass's onExecute off the UI
 * thread and stores any FoxflyException instead of letting it escape. onPostExecute then runs back
 * on the UI thread: if an exception was stored, it turns it into a toast or dialog and calls
 * onExecuteFailed; otherwise it calls onExecuteOk. Subclasses put their work in onExecute and read
 * the results in those two hooks. Exceptions other than FoxflyException are not caught here.
 */
package com.rentelor.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.util.DialogUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.ErrorCode10000Exception;
import com.rentelor.error.ErrorCode10001Exception;
import com.rentelor.error.ErrorCode10002Exception;
import com.rentelor.error.ErrorCode10005Exception;
import com.rentelor.error.ErrorCode10010Exception;
import com.rentelor.error.ErrorCode10011Exception;
import com.rentelor.error.ErrorCode10200Exception;
import com.rentelor.error.ErrorCode10300Exception;
import com.rentelor.error.ErrorCode20326Exception;
import com.rentelor.error.ErrorCode20500Exception;
import com.rentelor.error.ErrorCode20505Exception;
import com.rentelor.error.FoxflyException;

public abstract class FoxflyTask<T extends Context> extends AsyncTask<Void, Void, Void> {

	private T context;
	/**
	 * Set only in doInBackground and read after it returns. A null value means onExecute finished
	 * without a FoxflyException.
	 */
	private FoxflyException	exception;

	public FoxflyTask(T context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			onExecute();
		} catch (FoxflyException e) {
			Log.e("MeadowApp", e.getMessage(), e);
			this.exception = e;
		}
		return null;
	}

	/**
	 * A subclass can return false to skip all error feedback. onExecuteFailed is still called in
	 * that case.
	 */
	protected boolean	isToastException() {
		return true;
	}

	@Override
	protected void onPostExecute(Void v) {
		if (exception != null) {
			if (isToastException()) {
				Log.e("MeadowApp", exception.getMessage(), exception);
				// The instanceof checks run in order and only the first match acts. Any exception
				// type not listed falls through to the generic toast at the end.
				if(exception instanceof ErrorCode10000Exception){
					WidgetUtil.ToastMessage(context, getContext().getString(R.string.relogin_tip));
				} else if(exception instanceof ErrorCode10200Exception) {
					// For 10200, the first error parameter's message is shown when a parameter
					// list exists. Otherwise the top-level error message is shown.
					if(((ErrorCode10200Exception) exception).getErrorInfo().getErrorParams() != null) {
						WidgetUtil.ToastMessage(context, ((ErrorCode10200Exception) exception).getErrorInfo().getErrorParams().get(0).getErrorMessage());
					} else {
						WidgetUtil.ToastMessage(context, ((ErrorCode10200Exception) exception).getErrorInfo().getErrorMessage());
					}
				} else if(exception instanceof ErrorCode20500Exception) {
					WidgetUtil.ToastMessage(getContext(), ((ErrorCode20500Exception) exception).getErrorInfo().getErrorMessage());
				} else if(exception instanceof ErrorCode10005Exception) {
					WidgetUtil.ToastMessage(getContext(), R.string.invalid_zazzer_account);
				} else if(exception instanceof ErrorCode20505Exception) {
					WidgetUtil.ToastMessage(getContext(), ((ErrorCode20505Exception) exception).getErrorInfo().getErrorMessage());
				} else if(exception instanceof ErrorCode10300Exception) {
					WidgetUtil.ToastMessage(getContext(), ((ErrorCode10300Exception) exception).getErrorInfo().getErrorMessage());
				} else if(exception instanceof ErrorCode10010Exception || exception instanceof ErrorCode10001Exception) {
					// For 10010 and 10001, a new auth token is requested with the stored
					// credential only when the current identity has no SNS account. The connection
					// error toast is shown in either case.
					if (TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount())) {
						new FetchAuthTokenTask(context, PreferencesUtil.getFoxflyCredential()).execute();
					}
					WidgetUtil.ToastMessage(context, R.string.connection_error);
				} else if(exception instanceof ErrorCode10002Exception){
					WidgetUtil.ToastMessage(getContext(), ((ErrorCode10002Exception) exception).getErrorInfo().getErrorMessage());
				} else if(exception instanceof ErrorCode20326Exception) {
					WidgetUtil.ToastMessage(getContext(), ((ErrorCode20326Exception) exception).getErrorInfo().getErrorMessage());
				} else if(exception instanceof ErrorCode10011Exception) {
					// 10011 is the only code that opens a login tip dialog instead of a toast.
					DialogUtil.showLoginTipDialog(getContext(), ((ErrorCode10011Exception) exception).getErrorInfo().getErrorMessage());
				}else {
					WidgetUtil.ToastException(context, exception);
				}
			}
			// Runs after the feedback, whether or not isToastException allowed it.
			onExecuteFailed();
		} else {
			onExecuteOk();
		}
	}

	public T getContext() {
		return context;
	}

	/**
	 * Runs on the background thread. A FoxflyException thrown here sends the task down the failure
	 * path.
	 */
	protected abstract void onExecute() throws FoxflyException;
	
	protected void onExecuteOk(){}
	
	protected void onExecuteFailed(){}

	/**
	 * Lets subclasses inspect the error in onExecuteFailed. It returns null when the task
	 * succeeded.
	 */
	protected FoxflyException getException() {
		return exception;
	}
}
