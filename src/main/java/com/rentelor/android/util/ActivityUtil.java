/*
 * Static helpers for starting the app's screens and for keyboard and first-run handling. Most
 * start methods build an explicit Intent for one activity, put the given objects under string
 * extra keys and call startActivity on the supplied Context. The target screen must read the same
 * key names. One startPickBitmapActivity overload also registers a broadcast receiver that hands
 * the picked bitmap back to a listener.
 */
package com.rentelor.android.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.WindowManager;

import com.rentelor.android.AgendaDetailsActivity;
import com.rentelor.android.ConversationActivity;
import com.rentelor.android.EditFoxcardActivity;
import com.rentelor.android.PickBitmapActivity;
import com.rentelor.android.SendFoxCardActivity;
import com.rentelor.android.ServiceDetailsActivity;
import com.rentelor.android.ShowUserIdentityActity;
import com.rentelor.android.view.OnBitmapPickedListener;
import com.rentelor.type.ConversationInfo;
import com.rentelor.type.EventInfo;
import com.rentelor.type.IdentityInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {
    /**
     * Activity classes already recorded by isFirstRun. The list is static, so it lasts for the
     * life of the process, and nothing here clears it.
     */
    private static List<Class<?>> classBuffer = new ArrayList<Class<?>>();

    public static final boolean isFirstRun(Activity activity) {
        // ApplicationUtil.isFirstRun commits false as it returns true, so only the first call
        // returns true until setFirstRun removes the flag.
        if (!ApplicationUtil.isFirstRun()) {
            return false;
        }
        // An activity class already recorded in classBuffer gets false without being added again.
        if (classBuffer.contains(activity.getClass())) {
            return false;
        }
        classBuffer.add(activity.getClass());
        return true;
    }

    /**
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN hides the soft keyboard each time this window gains focus,
     * not only when it first opens.
     */
    public static final void hideKeyboardAlways(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * SOFT_INPUT_STATE_ALWAYS_VISIBLE shows the soft keyboard each time this window gains focus.
     */
    public static final void showKeyboardAlways(Activity activity) {
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public static final void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    /**
     * The receiver is registered before PickBitmapActivity starts, so it is already listening for
     * the INTENT_BITMAP_PICKED broadcast when a pick is made. The bitmap travels in the
     * PickBitmapActivity.INTENT_BITMAP extra.
     */
    public static void startPickBitmapActivity(Context context, int action,
            final OnBitmapPickedListener onBitmapPicked, boolean needCrop) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (onBitmapPicked != null) {
                    Bitmap bitmap = intent.getParcelableExtra("PickBitmapActivity.INTENT_BITMAP");
                    onBitmapPicked.onPicked(bitmap);
                    // The receiver unregisters itself after delivering one bitmap, so each call
                    // handles a single pick.
                    context.unregisterReceiver(this);
                }
            }
        }, new IntentFilter("com.foxfly.android.intent.action.INTENT_BITMAP_PICKED"));
        Intent intent = new Intent(context, PickBitmapActivity.class);
        intent.putExtra("PickBitmapActivity.INTENT_ACTION", action);
        intent.putExtra("INTENT_NO_CROP", needCrop);
        context.startActivity(intent);
    }

    /**
     * Sends the same Intent as the listener overload but registers no receiver, so this method
     * hands no result back.
     */
    public static void startPickBitmapActivity(Context context, int action,
            boolean needCrop) {
        Intent intent = new Intent(context, PickBitmapActivity.class);
        intent.putExtra("PickBitmapActivity.INTENT_ACTION", action);
        intent.putExtra("INTENT_NO_CROP", needCrop);
        context.startActivity(intent);
    }

    public static final void startEditMyCardActivity(Context context, IdentityInfo identityInfo) {
        Intent intent = new Intent(context, EditFoxcardActivity.class);
        // putExtra takes the object as a Parcelable or Serializable, so IdentityInfo must be one
        // of those to compile here.
        intent.putExtra("IDENTITY_INFO", identityInfo);
        context.startActivity(intent);
    }

    public static final void startConversationActivity(Context context, IdentityInfo identityInfo) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("IDENTITY_INFO", identityInfo);
        context.startActivity(intent);
    }

    /**
     * The conversation screen gets either CONVERSATION_INFO here or IDENTITY_INFO from the
     * overload above, depending on which overload the caller uses.
     */
    public static final void startConversationActivity(Context context, ConversationInfo conversationInfo) {
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("CONVERSATION_INFO", conversationInfo);
        context.startActivity(intent);
    }

    /**
     * All three SendFoxCardActivity overloads pass IDENTITY_INFO. They differ only in whether they
     * also add EVENT_INFO or IS_WEIBOFRIEND; when an extra is absent, the target reads its
     * default.
     */
    public static final void startSendFoxCardActivity(Context context, IdentityInfo identityInfo,
            EventInfo eventInfo) {
        Intent intent = new Intent(context, SendFoxCardActivity.class);
        intent.putExtra("IDENTITY_INFO", identityInfo);
        intent.putExtra("EVENT_INFO", eventInfo);
        context.startActivity(intent);
    }

    public static final void startSendFoxCardActivity(Context context, IdentityInfo identityInfo) {
        Intent intent = new Intent(context, SendFoxCardActivity.class);
        intent.putExtra("IDENTITY_INFO", identityInfo);
        context.startActivity(intent);
    }

    public static final void startSendFoxCardActivity(Context context, IdentityInfo identityInfo, boolean isWeiboFriend) {
        Intent intent = new Intent(context, SendFoxCardActivity.class);
        intent.putExtra("IDENTITY_INFO", identityInfo);
        intent.putExtra("IS_WEIBOFRIEND", isWeiboFriend);
        context.startActivity(intent);
    }

    public static final void startShowUserIdentityActivity(Context context, IdentityInfo identityInfo) {
        Intent intent = new Intent(context, ShowUserIdentityActity.class);
        intent.putExtra("IDENTITY_INFO", identityInfo);
        context.startActivity(intent);
    }

    /**
     * foxId goes under USER_ID while the other values use SERVICE_ keys, so the receiving activity
     * must read those exact names.
     */
    public static final void startServiceDetailsActivity(Context context, String id, String name,
            String tel, String foxId, String web) {
        Intent intent = new Intent(context, ServiceDetailsActivity.class);
        intent.putExtra("SERVICE_ID", id);
        intent.putExtra("SERVICE_NAME", name);
        intent.putExtra("SERVICE_TEL", tel);
        intent.putExtra("USER_ID", foxId);
        intent.putExtra("SERVICE_WEB", web);
        context.startActivity(intent);
    }

    /**
     * The agenda id and title go under the SERVICE_ID and SERVICE_NAME keys, so
     * AgendaDetailsActivity reads them under those names.
     */
    public static final void startAgendaDetailsActivity(Context context, String id, String title) {
        Intent intent = new Intent(context, AgendaDetailsActivity.class);
        intent.putExtra("SERVICE_ID", id);
        intent.putExtra("SERVICE_NAME", title);
        context.startActivity(intent);
    }

}
