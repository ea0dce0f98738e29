/*
 * Runs the binding as a chain of async tasks, each started from the previous one's success
 * callback. The chain authorizes the callback URI, binds the token pair on the server, fetches the
 * Weibo screen name, refreshes the user's identity, and then reports. An authorization or bind
 * failure ends the screen at once. A failure to fetch the name or the identity does not, since the
 * server has already accepted the binding by then. The progress bar is shared by page loads and
 * the task chain.
 */
package com.rentelor.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.rentelor.android.task.AuthorizeWeiboTask;
import com.rentelor.android.task.BindWeiboTask;
import com.rentelor.android.task.FetchUserIdentityTask;
import com.rentelor.android.task.FetchWeiboUserTask;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;

import weibo4android.http.AccessToken;

/**
 * Binds a Weibo account to the user. Shows the authorize page from the "url" extra and catches
 * its callback to zazzer://BindWeiboActivity. The verifier is exchanged for an access token,
 * which is bound on the server and stored, then the current identity is fetched again and
 * INTENT_WEIBO_ACTION is broadcast.
 */
public class BindWeiboActivity extends Activity {

    private static final String CALLBACK_URL = "zazzer://BindWeiboActivity";

    private com.rentelor.android.widget.WebView webView;

    private ProgressBar progress;

    private WebViewClient client = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the callback is caught; every other URL, including the authorize page's own
            // navigation, returns false and loads in this WebView.
            if (url != null && url.startsWith(CALLBACK_URL)) {
                authorize(Uri.parse(url));
                return true;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.authorize_weibo_activity);
        progress = (ProgressBar) findViewById(R.id.progress);
        webView = (com.rentelor.android.widget.WebView) findViewById(R.id.web);
        // JavaScript is turned on for the authorize page shown from the url extra.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(client);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private void authorize(Uri uri) {
        new AuthorizeWeiboTask(this, uri) {
            @Override
            protected void onExecuteOk() {
                super.onExecuteOk();
                // Both checks are needed: the task can finish without error yet leave the user
                // unauthorized or without a token, and either case gets the failure toast.
                if (!isAuthorized() || getAccessToken() == null) {
                    WidgetUtil.ToastMessage(BindWeiboActivity.this, R.string.authorize_weibo_failed);
                    finish();
                } else {
                    bind(getAccessToken());
                }
            }

            @Override
            protected void onExecuteFailed() {
                super.onExecuteFailed();
                finish();
            }
        }.execute();
    }

    private void bind(AccessToken accessToken) {
        // The token and its secret are kept in finals so that the callbacks below can store and
        // reuse them once the server accepts them.
        final String userKey = accessToken.getToken();
        final String userSecret = accessToken.getTokenSecret();
        // Shown here and hidden only in onBound; a failure that finishes the screen leaves it
        // showing.
        progress.setVisibility(View.VISIBLE);
        new BindWeiboTask(this, userKey, userSecret) {
            @Override
            protected void onExecuteOk() {
                // A non-zero code has already been shown by the task.
                super.onExecuteOk();
                if (getResponseInfo().getErrorCode() == 0) {
                    // Stored only after the server reports code 0, so a rejected pair is never
                    // saved.
                    PreferencesUtil.setWeiboUserKey(userKey);
                    PreferencesUtil.setWeiboUserSecret(userSecret);
                    fetchWeiboUser(userKey, userSecret);
                } else {
                    finish();
                }
            }

            @Override
            protected void onExecuteFailed() {
                super.onExecuteFailed();
                finish();
            }
        }.execute();
    }

    /**
     * The name is stored before the broadcast, whose receivers show it.
     */
    private void fetchWeiboUser(String userKey, String userSecret) {
        new FetchWeiboUserTask(this, userKey, userSecret) {
            @Override
            protected void onExecuteOk() {
                super.onExecuteOk();
                // A null user skips the name but still goes on to the identity refresh.
                if (getWeiboUser() != null) {
                    PreferencesUtil.setWeiboUserName(getWeiboUser().getScreenName());
                }
                refreshIdentity();
            }

            @Override
            protected void onExecuteFailed() {
                super.onExecuteFailed();
                // A failed name fetch does not undo the binding, so the chain continues.
                refreshIdentity();
            }
        }.execute();
    }

    /**
     * Fetches the current identity again, so that it carries the bound account.
     */
    private void refreshIdentity() {
        new FetchUserIdentityTask(this, PreferencesUtil.getMyId()) {
            @Override
            protected void onExecuteOk() {
                super.onExecuteOk();
                // Saves the fresh identity through the identity provider; on failure the old one
                // stays and onBound still runs.
                Application.getUserIdentityProvider().updateIdentity(getUserIdentity());
                onBound();
            }

            @Override
            protected void onExecuteFailed() {
                super.onExecuteFailed();
                onBound();
            }
        }.execute();
    }

    private void onBound() {
        progress.setVisibility(View.GONE);
        // Sent after the name is stored and the identity is refreshed, so receivers read current
        // values; the ok toast follows even when those steps failed.
        sendBroadcast(new Intent("INTENT_WEIBO_ACTION"));
        WidgetUtil.ToastMessage(this, R.string.binding_weibo_ok);
        finish();
    }
}
