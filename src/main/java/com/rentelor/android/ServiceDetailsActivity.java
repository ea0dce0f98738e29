/*
 * Shows one service's content page from the "ad/content" web API, using the id, name, telephone,
 * user id and web address passed as intent extras. ensureUi copies the extras into fields and
 * builds a FoxflyViewController. Through the controller's ActionManager it adds a phone, card or
 * web action only for each of those values that is non-empty, and the action bar starts hidden.
 * onCreate loads the page with the service id, and onLoadComplete reveals the action bar when at
 * least one action exists. The actions place a call, fetch and show the user's identity, or open
 * the web address.
 */
package com.rentelor.android;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.rentelor.android.action.CallAction;
import com.rentelor.android.action.LaunchWebSiteAction;
import com.rentelor.android.task.FetchUserIdentityBusyTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.widget.ActionManager;
import com.rentelor.android.widget.ActionView;
import com.rentelor.android.widget.FoxflyViewController;
import com.rentelor.util.UrlUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceDetailsActivity extends WebPageActivity {

    /**
     * Ids passed to ActionManager.addAction for the three optional actions.
     */
    private static final int ACTION_PHONE = 1;

    private static final int ACTION_CARD = 2;

    private static final int ACTION_WEB = 3;

    /**
     * Copied in ensureUi from the SERVICE_ID, SERVICE_NAME, SERVICE_TEL, USER_ID and SERVICE_WEB
     * extras. name becomes the title and id is sent with the page request.
     */
    private String id;

    private String name;

    private String tel;

    private String foxId;

    private String web;

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onPhoneActionClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            new CallAction(ServiceDetailsActivity.this, tel).launch();
        }

    };
    private View.OnClickListener onIdentityActionClick = new View.OnClickListener() {

        // Parses foxId as an int for the fetch task; when the task succeeds, the fetched identity
        // is opened in the identity screen. This listener is registered only when foxId is
        // non-empty.
        @Override
        public void onClick(View v) {
            new FetchUserIdentityBusyTask(ServiceDetailsActivity.this,
                    Integer.parseInt(foxId)) {
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    ActivityUtil.startShowUserIdentityActivity(
                            ServiceDetailsActivity.this, getUserIdentity());
                }
            }.execute();
        }

    };
    private View.OnClickListener onWebActionClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            new LaunchWebSiteAction(ServiceDetailsActivity.this, web).launch();
        }

    };

    private FoxflyViewController controller;

    private ActionView actionView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the id from the SERVICE_ID extra as the id parameter, together with source and a
        // millisecond timestamp that makes each query distinct.
        loadUrl(makeUrl(), new BasicNameValuePair("id", id),
                new BasicNameValuePair("source", "android"),
                new BasicNameValuePair("_", String.valueOf(System
                        .currentTimeMillis())));
    }

    @Override
    protected String makeUrl() {
        return UrlUtil.getWebApi("ad/content");
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        // Uses the same three emptiness checks as onCreateActions, so the bar is shown exactly
        // when at least one action was added.
        if (!TextUtils.isEmpty(foxId) || !TextUtils.isEmpty(tel)
                || !TextUtils.isEmpty(web)) {
            actionView.setVisibility(ActionView.VISIBLE);
        }
    }

    @Override
    protected void ensureUi() {
        // The extras are copied before onCreateActions runs, because it needs tel, foxId and web
        // to decide which actions to add.
        Intent intent = getIntent();
        id = intent.getStringExtra("SERVICE_ID");
        name = intent.getStringExtra("SERVICE_NAME");
        tel = intent.getStringExtra("SERVICE_TEL");
        foxId = intent.getStringExtra("USER_ID");
        web = intent.getStringExtra("SERVICE_WEB");
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightActionVisible(false);
        controller = new FoxflyViewController(this);
        actionView = (ActionView) findViewById(R.id.action);
        // Starts hidden; onLoadComplete decides whether to show it.
        actionView.setVisibility(ActionView.GONE);
        onCreateActions(getActionManager());
    }

    @Override
    protected int getLayout() {
        return R.layout.service_details_activity;
    }

    @Override
    protected String getActivityTitle() {
        return name;
    }

    /**
     * Delegates to the controller, so it works only after ensureUi has created the controller;
     * before that the field is null and the call throws NullPointerException.
     */
    public ActionManager getActionManager() {
        return this.controller.getActionManager();
    }

    /**
     * Actions are added in the order phone, card, web. For example, tel "123" with an empty foxId
     * and a null web adds only ACTION_PHONE.
     */
    public void onCreateActions(ActionManager actionManager) {
        if (!TextUtils.isEmpty(tel)) {
            actionManager.addAction(ACTION_PHONE, R.drawable.action_phone,
                    onPhoneActionClick);
        }
        if (!TextUtils.isEmpty(foxId)) {
            actionManager.addAction(ACTION_CARD, R.drawable.action_card,
                    onIdentityActionClick);
        }
        if (!TextUtils.isEmpty(web)) {
            actionManager.addAction(ACTION_WEB, R.drawable.action_web,
                    onWebActionClick);
        }
    }

}
