/*
 * Asks the service provider for the current VersionInfo in onExecute and stores it; callers read
 * it through getVersionInfo after the task ends, and it is null before then.
 */
package com.rentelor.android.task;

import android.content.Context;

import com.rentelor.android.Application;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.VersionInfo;

/**
 * 该任务提供了版本检测的功能
 * 
 */
public class CheckVersionTask extends FoxflyTask<Context> {
	private VersionInfo versionInfo;

	public CheckVersionTask(Context context) {
		super(context);
	}

	@Override
	protected void onExecute() throws FoxflyException {
		setVersionInfo(Application.getServiceProvider()
				.checkVersionInfo());
	}

	private void setVersionInfo(VersionInfo versionInfo) {
		this.versionInfo = versionInfo;
	}

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}

}
