/*
 * Small UI helpers: short toasts from text, a resource id or a FoxflyException, and web view loads
 * that attach name-value pairs either as a UTF-8 form-encoded query string or as a POST body.
 * getParamsString does the encoding for each URL and body built here.
 */
package com.rentelor.android.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.rentelor.android.widget.WebView;
import com.rentelor.error.FoxflyException;

import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WidgetUtil {
  public final static void ToastMessage(Context context, String message) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public final static void ToastMessage(Context context, int resId) {
    ToastMessage(context, context.getString(resId));
  }

  public final static void ToastException(Context context,
      FoxflyException exception) {
    Toast.makeText(context, TextUtil.getShortenExceptionMessage(exception),
        Toast.LENGTH_SHORT).show();
  }

  public static final void loadUrlInWebView(WebView webView, String url,
      NameValuePair... pairs) {
    StringBuilder sb = new StringBuilder(url);
    // The '?' is added only when there are pairs, and url must not already hold a query, or the
    // result would carry two.
    if (pairs.length > 0) {

      sb.append('?').append(
          WidgetUtil.getParamsString(pairs));
    }
    Log.i("test", "web url: " + sb.toString());
    webView.loadUrl(sb.toString());
  }

  public static final void postUrlInWebView(WebView webView, String url, NameValuePair... pairs) {
    // With no pairs the POST body is empty.
    webView.postUrl(url, EncodingUtils.getBytes(getParamsString(pairs), "UTF-8"));
  }

  public static final String getParamsString(NameValuePair... pairs) {
    return URLEncodedUtils.format(Arrays.asList(pairs), "UTF-8");
  }

  public static final String getImageThumbnailUrl(String imageUrl) {
    StringBuilder sb = new StringBuilder(imageUrl);
    // For example "a.jpg" becomes "a.jpg?type=small"; the url must not already hold a query.
    sb.append('?').append(
          getParamsString(new BasicNameValuePair("type", "small")));
    return sb.toString();
  }
}
