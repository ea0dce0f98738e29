/*
 * Shows a person's profile page from the "ad/d_info" web API for the IdentityInfo passed in the
 * intent. Its buttons depend on the relationship: message a friend, send a card to a non-friend,
 * or accept or ignore an incoming friend request. ensureUi reads the extras, finds the views,
 * works out whether this is the viewer's own profile or a friend's, and sets up the buttons.
 * onCreate registers a broadcast receiver, installs the link handler and loads the page, and
 * onLoadComplete then shows the button row. Links in the page are routed to mail, call, weibo or
 * browser actions. Accept and ignore both finish with RESULT_OK carrying the identity.
 */
package com.rentelor.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentelor.android.action.CallAction;
import com.rentelor.android.action.LaunchWebSiteAction;
import com.rentelor.android.action.MailToAction;
import com.rentelor.android.task.AcceptFriendTask;
import com.rentelor.android.util.ActivityUtil;
import com.rentelor.android.util.PreferencesUtil;
import com.rentelor.android.util.WidgetUtil;
import com.rentelor.type.EventInfo;
import com.rentelor.type.IdentityInfo;
import com.rentelor.util.UrlUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowUserIdentityActity extends WebPageActivity {

    /**
     * Set from the IDENTITY_INFO extra in ensureUi. The page request and the message, accept,
     * ignore, broadcast and link handlers all read it.
     */
    private IdentityInfo identityInfo;

    /**
     * Optional; when present, the card screen is opened with this event as well.
     */
    private EventInfo eventInfo;

    private Button sendFoxcardButton;

    private Button sendMessageButton;

    private Button acceptButton;

    private Button ignoreButton;

    private LinearLayout sendView;

    private LinearLayout requestView;

    private LinearLayout actionView;

    /**
     * True when the screen was opened for an incoming friend request, which swaps the send row for
     * accept and ignore.
     */
    private boolean friendRequest;

    /**
     * Set in ensureUi when the friend list already holds this identity.
     */
    private boolean isFriend = false;

    /**
     * Taken from the extra, or forced true when the profile is the viewer's own; when true, no
     * button row is ever shown.
     */
    private boolean isOnlyShowInfo = false;

    /**
     * Used only to schedule the later removal of a pending request.
     */
    private Handler handler = new Handler();

    /**
     * 4 h × 60 min × 60 s × 1000 ms = 14,400,000 ms, the wait before a pending card request is
     * removed from the apply list.
     */
    private static final long DELAY = 4 * 60 * 60 * 1000;

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onSendMessageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            ActivityUtil.startConversationActivity(ShowUserIdentityActity.this,
                    identityInfo);
        }

    };

    private View.OnClickListener onAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If either this identity or the current user has no SNS account, accept goes ahead
            // without asking. Otherwise a dialog lets the user choose: the negative button passes
            // false and the positive button passes true as the add-fav flag.
            if (TextUtils.isEmpty(identityInfo.getSnsAccount())
                    || TextUtils
                            .isEmpty(Application.getUserIdentityProvider()
                                    .getCurrentIdentity().getSnsAccount())) {
                doAcceptFriendTask(false);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        ShowUserIdentityActity.this);
                builder.setMessage(R.string.add_fav_weibo_tip);
                builder.setNegativeButton(R.string.not_fav,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                doAcceptFriendTask(false);
                            }
                        });
                builder.setPositiveButton(R.string.add_fav,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                doAcceptFriendTask(true);
                            }
                        });
                builder.create().show();
            }
        }
    };

    private View.OnClickListener onIgnoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Runs AcceptFriendTask with both flags false; on success the caller gets RESULT_OK
            // with the identity and this screen closes. Unlike accepting, it adds nothing to the
            // friend list and sends no broadcast.
            new AcceptFriendTask(ShowUserIdentityActity.this, identityInfo,
                    false, false) {
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    Intent intent = new Intent();
                    intent.putExtra("IDENTITY_INFO",
                            ShowUserIdentityActity.this.identityInfo);
                    ((Activity) getContext()).setResult(Activity.RESULT_OK,
                            intent);
                    ((Activity) getContext()).finish();
                }
            }.execute();
        }
    };

    private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getWebView().reload();
        }
    };

    private BroadcastReceiver onBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on any INTENT_FOXCATD_SEND broadcast while registered. It records this identity
            // as pending, disables the send button with the awaiting reply text, and schedules the
            // pending entry's removal after DELAY. The intent's contents are not read, so any such
            // broadcast marks this identity.
            Application.getUserApplyProvider().addApplyUser(identityInfo);
            sendFoxcardButton.setEnabled(false);
            sendFoxcardButton.setText(R.string.awaiting_reply);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Application.getUserApplyProvider().deleteApply(
                            identityInfo.getIdentityId());
                }
            }, DELAY);
        }
    };

    private WebViewClient client = new WebViewClient() {
        // Matches use contains rather than a prefix test, so the checks run in this order and the
        // first match wins. Every branch returns true, so the WebView never loads a tapped link
        // itself.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null) {
                // The timeline link opens the weibo screen only when both sides have an SNS
                // account; otherwise it shows the no bind toast.
                if (url.contains("zazzer://user/weibo/timeline")) {
                    if (TextUtils.isEmpty(Application
                            .getUserIdentityProvider().getCurrentIdentity()
                            .getSnsAccount())
                            || TextUtils.isEmpty(identityInfo.getSnsAccount())) {
                        WidgetUtil.ToastMessage(
                                ShowUserIdentityActity.this,
                                R.string.no_bind_weibo);
                    } else {
                        Intent intent = new Intent(
                                ShowUserIdentityActity.this,
                                WeiboForUserActivity.class);
                        intent.putExtra("IDENTITY_INFO", identityInfo);
                        startActivity(intent);
                    }
                } else if (url.contains("mailto:")) {
                    // Removes every "mailto:" occurrence and passes the rest as the address.
                    new MailToAction(ShowUserIdentityActity.this, url.replace(
                            "mailto:", "")).launch();
                } else if (url.contains("phoneto:")) {
                    // For example, phoneto:12345 calls 12345.
                    new CallAction(ShowUserIdentityActity.this, url.replace(
                            "phoneto:", "")).launch();
                } else if (url.contains("weibo:")) {
                    // Without SNS accounts on both sides, falls back to opening the identity's
                    // getTwitter address in the browser; otherwise it opens the same weibo screen
                    // as the timeline link.
                    if (TextUtils.isEmpty(Application
                            .getUserIdentityProvider().getCurrentIdentity()
                            .getSnsAccount())
                            || TextUtils.isEmpty(identityInfo.getSnsAccount())) {
                        new LaunchWebSiteAction(ShowUserIdentityActity.this,
                                identityInfo.getTwitter()).launch();
                    } else {
                        Intent intent = new Intent(
                                ShowUserIdentityActity.this,
                                WeiboForUserActivity.class);
                        intent.putExtra("IDENTITY_INFO", identityInfo);
                        startActivity(intent);
                    }
                } else {
                    // Any other link opens as a web site.
                    new LaunchWebSiteAction(ShowUserIdentityActity.this, url)
                            .launch();
                }
            }
            return true;
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the pending-request update happens
        // only while this screen exists.
        registerReceiver(onBroadcastReceiver, new IntentFilter(
                "INTENT_FOXCATD_SEND"));
        getWebView().setWebViewClient(client);
        // The common_followers_count parameter is added only when the count is non-zero and the
        // current user has an SNS account. Both requests carry identity_id, source and a
        // millisecond timestamp.
        if (identityInfo.getCommonFollowerCount() != 0
                && !TextUtils.isEmpty(Application.getUserIdentityProvider()
                        .getCurrentIdentity().getSnsAccount())) {
            loadUrl(
                    makeUrl(),
                    new BasicNameValuePair("identity_id", String
                            .valueOf(identityInfo.getIdentityId())),
                    new BasicNameValuePair("common_followers_count", String
                            .valueOf(identityInfo.getCommonFollowerCount())),
                    new BasicNameValuePair("source", "android"),
                    new BasicNameValuePair("_", String.valueOf(System
                            .currentTimeMillis())));
        } else {
            loadUrl(makeUrl(), new BasicNameValuePair("identity_id", String
                    .valueOf(identityInfo.getIdentityId())),
                    new BasicNameValuePair("source", "android"),
                    new BasicNameValuePair("_", String.valueOf(System
                            .currentTimeMillis())));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(onBroadcastReceiver);
    }

    protected void ensureUi() {
        Intent intent = getIntent();
        // The extras are read before doAction runs, because doAction needs identityInfo and
        // isFriend.
        identityInfo = (IdentityInfo) intent
                .getSerializableExtra("IDENTITY_INFO");
        eventInfo = (EventInfo) intent.getSerializableExtra("EVENT_INFO");
        isOnlyShowInfo = intent.getBooleanExtra("IS_ONLY_SHOW_INFO", false);
        friendRequest = intent.getBooleanExtra("FRIEND_REQUEST_FLAG", false);
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        sendFoxcardButton = (Button) findViewById(R.id.send_foxcard);
        sendMessageButton = (Button) findViewById(R.id.send_message);
        sendMessageButton.setOnClickListener(onSendMessageClickListener);
        acceptButton = (Button) findViewById(R.id.accept);
        acceptButton.setOnClickListener(onAcceptClickListener);
        ignoreButton = (Button) findViewById(R.id.ignore);
        ignoreButton.setOnClickListener(onIgnoreClickListener);
        sendView = (LinearLayout) findViewById(R.id.send_view);
        requestView = (LinearLayout) findViewById(R.id.friend_request_view);
        actionView = (LinearLayout) findViewById(R.id.action_view);
        // The button row stays hidden until onLoadComplete.
        actionView.setVisibility(LinearLayout.GONE);
        // Viewing one's own profile forces info-only mode whatever the IS_ONLY_SHOW_INFO extra
        // says.
        if (identityInfo.getUserId() == PreferencesUtil.getMyId()) {
            isOnlyShowInfo = true;
        }
        // Membership uses List.contains, so it depends on IdentityInfo's equals.
        if (Application.getUserFriendProvider().getFriends()
                .contains(identityInfo)) {
            isFriend = true;
        }
        doAction();
    }

    @Override
    protected void onLoadComplete() {
        super.onLoadComplete();
        // For a friend request, only accept and ignore are shown. Otherwise the send row is shown
        // and the refresh action is set.
        if (!isOnlyShowInfo) {
            actionView.setVisibility(LinearLayout.VISIBLE);
            if (friendRequest) {
                sendView.setVisibility(LinearLayout.GONE);
                requestView.setVisibility(LinearLayout.VISIBLE);
            } else {
                setRightAction(R.drawable.title_refresh_action,
                        onRefreshClickListener);
                sendView.setVisibility(LinearLayout.VISIBLE);
                requestView.setVisibility(LinearLayout.GONE);
            }
        }
    }

    private void doAction() {
        // A friend gets the message button. Anyone else gets the send card button, which is
        // disabled and labelled awaiting reply while they are already in the apply list, e.g.
        // after the broadcast receiver added them.
        if (isFriend) {
            sendMessageButton.setVisibility(View.VISIBLE);
            sendFoxcardButton.setVisibility(View.GONE);
        } else {
            setRightActionVisible(false);
            sendMessageButton.setVisibility(View.GONE);
            sendFoxcardButton.setVisibility(View.VISIBLE);
            boolean enabled = !Application.getUserApplyProvider()
                    .getApplyUsers().contains(identityInfo);
            sendFoxcardButton.setText(enabled ? R.string.send_card
                    : R.string.awaiting_reply);
            sendFoxcardButton.setOnClickListener(new OnSendFoxCardClickListener(
                    identityInfo, false));
            sendFoxcardButton.setEnabled(enabled);
        }
    }

    /**
     * Opens the card screen for the given identity, adding eventInfo only when the intent supplied
     * one.
     */
    private class OnSendFoxCardClickListener implements View.OnClickListener {
        private IdentityInfo identityInfo;

        @SuppressWarnings("unused")
        public OnSendFoxCardClickListener(IdentityInfo identityInfo,
                boolean isFav) {
            this.identityInfo = identityInfo;
        }

        @Override
        public void onClick(View v) {
            if (eventInfo != null) {
                ActivityUtil.startSendFoxCardActivity(
                        ShowUserIdentityActity.this, identityInfo, eventInfo);
            } else {
                ActivityUtil.startSendFoxCardActivity(
                        ShowUserIdentityActity.this, identityInfo);
            }
        }
    }

    /**
     * The title is the identity's full name, so identityInfo must be set before the title is
     * requested.
     */
    protected String getActivityTitle() {
        return identityInfo.getFullName();
    }

    protected String makeUrl() {
        return UrlUtil.getWebApi("ad/d_info");
    }

    protected int getLayout() {
        return R.layout.show_user_identity_activity;
    }

    /**
     * Runs AcceptFriendTask with the accept flag true and the chosen fav flag. On success, and
     * only when isAuthenticated returns true, it adds the identity to the local friend list,
     * broadcasts INTENT_FRIEND_ACCEPTED with the identity, returns RESULT_OK and closes. Otherwise
     * the screen stays open.
     */
    private void doAcceptFriendTask(boolean isAddFav) {
        new AcceptFriendTask(this, identityInfo, true, isAddFav) {
            @Override
            protected void onExecuteOk() {
                super.onExecuteOk();
                if (isAuthenticated()) {
                    Application.getUserFriendProvider().addFriend(
                            ShowUserIdentityActity.this.identityInfo);
                    Intent broadcastIntent = new Intent("INTENT_FRIEND_ACCEPTED");
                    broadcastIntent.putExtra("IDENTITY_INFO",
                            ShowUserIdentityActity.this.identityInfo);
                    getContext().sendBroadcast(broadcastIntent);
                    Intent intent = new Intent();
                    intent.putExtra("IDENTITY_INFO",
                            ShowUserIdentityActity.this.identityInfo);
                    ((Activity) getContext()).setResult(Activity.RESULT_OK,
                            intent);
                    ((Activity) getContext()).finish();
                }
            }
        }.execute();
    }

}
