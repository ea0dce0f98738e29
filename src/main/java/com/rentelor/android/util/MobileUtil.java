package com.rentelor.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.rentelor.android.Application;

public class MobileUtil {

	private static final String NOT_MOBILE_DEVICE_ID = "000000000000000";

	/**
	 * Looks the service up on the application-wide instance on every call, so no Activity context
	 * is needed.
	 */
	public static final TelephonyManager getTelephonyManager() {
		return (TelephonyManager) Application.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static final String getDeviceId() {
		return getTelephonyManager().getDeviceId();
	}

	public static final String getSubscriberId() {
		return getTelephonyManager().getSubscriberId();
	}

	/**
	 * Exact string comparison: any id other than NOT_MOBILE_DEVICE_ID counts as a phone. A device
	 * without a device id is not a phone.
	 */
	public static final boolean isMobilePhone() {
		String deviceId = getDeviceId();
		return deviceId != null && !deviceId.equals(NOT_MOBILE_DEVICE_ID);
	}
}
