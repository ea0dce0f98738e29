package com.rentelor.util;

import com.rentelor.android.util.ApplicationUtil;

public class UrlUtil {

	public static String getSSLApiRoot(final String host) {
		return "https://" + host + "/";
	}

	public static String getSSLApiUrl(final String host, final String api) {
		return getSSLApiRoot(host) + api;
	}

	public static String getApiRoot(final String host) {
		return "http://" + host + "/";
	}

	public static String getApiUrl(final String host, final String api) {
		return getApiRoot(host) + api;
	}

	public static String getParamUrl(final String host, final String api,
			final String param) {
		return getApiUrl(host, api) + '/' + param;
	}

	public static final String getWebApi(final String api) {
		if (ApplicationUtil.isDebuggable()) {
			return "http://c.service.example/" + api;
		} else {
			return "http://c.service.example/" + api;
		}
	}
	
}
