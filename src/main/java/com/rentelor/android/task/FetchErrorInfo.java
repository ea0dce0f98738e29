/*
 * Turns a raw response object into an ErrorInfo with ErrorInfoParser in onExecute; callers read
 * the result through getErrorInfo once the task has run.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.error.FoxflyException;
import com.rentelor.parse.ErrorInfoParser;
import com.rentelor.type.ErrorInfo;

import java.util.Map;

/**
 * 该任务负责从response对象中获取错误信息
 * 
 */
public class FetchErrorInfo extends FoxflyTask<Context> {
	private Object response;
	private ErrorInfo errorInfo;

	public FetchErrorInfo(Context context, Object response) {
		super(context);
		this.response = response;
	}

	@Override
	protected void onExecute() throws FoxflyException {
		// The response must be a Map; any other object makes this cast throw ClassCastException.
		Map<String, Object> value = (Map<String, Object>) response;
		ErrorInfoParser parser = new ErrorInfoParser();
		errorInfo = parser.parse(value);
	}
	
	@Override
	protected void onExecuteOk() {
		super.onExecuteOk();
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}
	
}
