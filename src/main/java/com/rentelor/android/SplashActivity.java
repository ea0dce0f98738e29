/*
 * Runs a full-screen splash that makes sure the friend list is cached before the app goes on. A
 * background task loads friends from the server when the local provider has none. If that load
 * fails with either of two auth error codes, the token is renewed by logging in with the stored
 * credential and the load is tried once more. On success the activity sets the new-friend fetch
 * flag and finishes with RESULT_OK; on failure it finishes without setting a result.
 */
package com.rentelor.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.rentelor.android.task.FoxflyTask;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.error.ErrorCode10001Exception;
import com.rentelor.error.ErrorCode10010Exception;
import com.rentelor.error.FoxflyException;
import com.rentelor.type.RoosherInfo;

public class SplashActivity extends Activity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);
        // data
        new SplashTask(this).execute();
    }
    
    private class SplashTask extends FoxflyTask<Context> {

        public SplashTask(Context context) {
            super(context);
        }
        
        @Override
        protected void onExecuteOk() {
            super.onExecuteOk();
            PreferencesUtil.setFetchNewFriend(true);
            setResult(RESULT_OK);
            finish();
        }
        
        @Override
        protected void onExecuteFailed() {
            super.onExecuteFailed();
            // No result is set here, so the caller receives RESULT_CANCELED.
            finish();
        }

        @Override
        protected void onExecute() throws FoxflyException {
            // Either auth error triggers a new token fetch, and the friend fetch is retried after
            // it. Only a failure of that renewal or retry fails the splash.
            try {
                fetchData();
            } catch (ErrorCode10001Exception ex) {
                fetchAuthToken();
            } catch (ErrorCode10010Exception ex) {
                fetchAuthToken();
            }
        }

    }

    private void fetchAuthToken() throws FoxflyException {
        // Renews the token with the stored credential on the splash task's own worker thread, so
        // the friends are stored before the splash returns OK.
        try {
            RoosherInfo roosherInfo = Application.getServiceProvider().login(PreferencesUtil.getFoxflyCredential());
            // An empty token in the login reply leaves the stored token as it was.
            if (!TextUtils.isEmpty(roosherInfo.getAuthToken()))
                PreferencesUtil.setAuthToken(roosherInfo.getAuthToken());
            Log.i("Rentelor", "fetch auth token");
            fetchData();
        } catch (FoxflyException e) {
            Log.i("Rentelor", "fetch auth token failed.");
            // Rethrown so the failure reaches the splash task instead of being swallowed here.
            throw e;
        }
    }
    
    private void fetchData() throws FoxflyException {
        // Friends are fetched only when none are cached, so a splash with a filled provider makes
        // no network call for them.
        if (Application.getUserFriendProvider().getFriends().isEmpty()) {
            Application.getUserFriendProvider().addFriends(Application.getServiceProvider().getFriends());
        }
    }
    
}
