/*
 * Runs a background refresh for an activity that also implements RefreshHandler, using a busy task
 * that calls the activity's onRefresh and sends the start, success and failure callbacks back to
 * it. While a refresh runs, the title-bar progress spinner is shown, and it is hidden again when
 * the refresh succeeds or fails. refresh() starts at most one task at a time. On failure, the
 * controller picks a toast from the exception's type, then hands the exception to the activity.
 */
package com.rentelor.android.widget;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.rentelor.android.Application;
import com.rentelor.android.R;
import com.rentelor.android.task.FetchAuthTokenTask;
import com.rentelor.android.task.FoxflyBusyTask;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.error.ErrorCode10000Exception;
import com.rentelor.error.ErrorCode10001Exception;
import com.rentelor.error.ErrorCode10010Exception;
import com.rentelor.error.ErrorCode10200Exception;
import com.rentelor.error.ErrorCode20506Exception;
import com.rentelor.error.FoxflyException;
import com.rentelor.util.Refreshable;

public class RefreshableActivityController<T extends Activity & RefreshHandler> implements Refreshable
{
	private T activity;
	/**
	 * The last task started by refresh(), kept so isRefreshing and refresh can check its status;
	 * it is replaced only after it has stopped running.
	 */
	private FoxflyBusyTask<Context> task;
	
	public RefreshableActivityController(T activity)
	{
		this.activity = activity;
	}
	
	public boolean isRefreshing()
	{
		// Gives false before the first refresh and once the task has finished, since the status is
		// then PENDING or FINISHED.
		return task != null && task.getStatus() == AsyncTask.Status.RUNNING;
	}
	
	public T getActivity()
	{
		return activity;
	}
	
	public void setBusy(boolean isBusy)
	{
		getActivity().setProgressBarIndeterminateVisibility(isBusy);
	}
	
	public void onPreRefresh()
	{
		setBusy(true);
		// The spinner is switched on before the activity's own pre-refresh hook runs.
		getActivity().onPreRefresh();
	}
	
	public void onRefresh() throws FoxflyException
	{
		// A FoxflyException thrown by the activity leaves this method and reaches the task's
		// onExecute.
		getActivity().onRefresh();
	}
	
	public void onRefreshFailed(FoxflyException e)
	{
		// The spinner is hidden first, whatever the error type.
		setBusy(false);
		if (e instanceof ErrorCode10000Exception)//您还没有登录或者会话已过期,请重新登录
		{
			WidgetUtil.ToastMessage(getActivity(), R.string.relogin_tip);
		}
		else if (e instanceof ErrorCode10200Exception)
		{
			// If the error has at least one parameter, only the first parameter's message is
			// shown; a null or empty list falls back to the general message.
			if (((ErrorCode10200Exception)e).getErrorInfo().getErrorParams() != null
					&& !((ErrorCode10200Exception)e).getErrorInfo().getErrorParams().isEmpty())
			{
				WidgetUtil.ToastMessage(getActivity(), 
						((ErrorCode10200Exception)e).getErrorInfo()
						.getErrorParams().get(0).getErrorMessage());
			}
			else
			{
				WidgetUtil.ToastMessage(getActivity(), 
						((ErrorCode10200Exception)e).getErrorInfo()
						.getErrorMessage());
			}
		}
		else if (e instanceof ErrorCode20506Exception)
		{
			WidgetUtil.ToastMessage(getActivity(), ((ErrorCode20506Exception)e)
					.getErrorInfo().getErrorMessage());
		}
		else if (e instanceof ErrorCode10010Exception || e instanceof ErrorCode10001Exception)
		{
			// An empty SNS account starts a new token fetch with the stored credential, and the
			// connection-error toast below is shown in both cases.
			if(TextUtils.isEmpty(Application.getUserIdentityProvider().getCurrentIdentity().getSnsAccount()))
			{
				// 以内部账号登录时，重新拿access_token
				new FetchAuthTokenTask(activity,
						PreferencesUtil.getFoxflyCredential()).execute();
			}
			// 没有授权或新授权过期,显示连接错误信息
			WidgetUtil.ToastMessage(getActivity(), R.string.connection_error);
		}
		else
		{
			WidgetUtil.ToastMessage(getActivity(), R.string.network_error);
		}
		// The activity's failure hook runs after the toast, whichever branch was taken.
		getActivity().onRefreshFailed(e);
	}
	
	public void onRefreshOk()
	{
		setBusy(false);
		getActivity().onRefreshOk();
	}
	
	@Override
	public void refresh()
	{
		// A call made while a task is RUNNING does nothing, so repeated taps do not start
		// overlapping refreshes.
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING)
		{
			task = new FoxflyBusyTask<Context>(getActivity()) {
				@Override
				protected boolean isToastException()
				{
					// The task's own exception toast is turned off so that onRefreshFailed alone
					// chooses the message and no second toast appears.
					return false;
				}
	
				@Override
				protected void onPreExecute()
				{
					RefreshableActivityController.this.onPreRefresh();
				}
				
				@Override
				protected void onExecute() throws FoxflyException
				{
					RefreshableActivityController.this.onRefresh();
				}
				
				@Override
				protected void onExecuteOk()
				{
					// The base task behaviour runs before the controller's success handling.
					super.onExecuteOk();
					RefreshableActivityController.this.onRefreshOk();
				}
				
				@Override
				protected void onExecuteFailed()
				{
					super.onExecuteFailed();
					// The exception recorded by the task is passed on, so the type checks in
					// onRefreshFailed work on the real failure.
					RefreshableActivityController.this.onRefreshFailed(getException());
				}
			};
			task.execute();
		}
	}
}
