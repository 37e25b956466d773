/*
 * Turns a tapped local notification into an action. The static create methods pack a type code
 * into intent extras, together with either the last message user id or a JSON snapshot of an order
 * and the current user's id. onCreate reads those extras back, dispatches on the type code and
 * finishes. The normal type opens a private chat directly. The three order types are parsed with
 * Gson into their data classes and handed to LocalNotificationHandler, which decides whether the
 * order belongs to the logged-in user. Writers and reader share the keys and type codes below, so
 * a change on one side needs the same change on the other.
 */
package com.evdarex.sliao.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.uikit.activity.BaseActivity;

import app.navigation.ActivityNavigator;

public class LocalNotificationActivity extends BaseActivity {
    /**
     * Extra keys written by the create methods and read by handleNotificationData under the same
     * names.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_USER_ID = "t_user_id";
    private static final String KEY_DATA = "data";
    /**
     * Type codes stored under KEY_TYPE; the reader falls back to -1 when the key is absent, which
     * lands in the default branch, so no type here may use -1.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_RECOMMEND_CALL_ORDER_RECEIVED = 1;
    private static final int TYPE_CALL_ORDER_RECEIVED = 2;
    private static final int TYPE_RECOMMEND_VIDEO_CALL = 3;

    /**
     * The chat partner is whoever SelfRepository records as the last message user when the intent
     * is built, not when the notification is tapped.
     */
    public static Intent createNormalIntent(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_NORMAL);
        bundle.putLong(KEY_USER_ID, SelfRepository.getInstance().getLastMsgUserId());
        Intent putExtras = new Intent(context, LocalNotificationActivity.class)
                .putExtras(bundle);
        return putExtras;
    }

    public static Intent createRecommendCallOrderReceivedIntent(Context context, MoLiaoRecommendCallOrderReceivedEvent order) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_RECOMMEND_CALL_ORDER_RECEIVED);
        RecommendCallOrderReceivedNotificationData data = new RecommendCallOrderReceivedNotificationData();
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // -1 stands in for no locally stored user; the handler later drops the order unless the
        // user stored at that point has this same id.
        long selfUserId = selfUser == null ? -1 : selfUser.getUserId();
        data.setUserId(selfUserId);
        data.setOrder(order);
        // The order and its owner id travel as a Gson JSON string rather than as bundle objects;
        // handleNotificationData parses it back with the same data class.
        bundle.putString(KEY_DATA, new Gson().toJson(data));
        Intent putExtras = new Intent(context, LocalNotificationActivity.class)
                .putExtras(bundle);
        return putExtras;
    }

    /**
     * Same packing as createRecommendCallOrderReceivedIntent, with the direct call order type and
     * its own data class.
     */
    public static Intent createCallOrderReceivedIntent(Context context, MoLiaoCallOrderReceivedEvent order) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_CALL_ORDER_RECEIVED);
        CallOrderReceivedNotificationData data = new CallOrderReceivedNotificationData();
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long selfUserId = selfUser == null ? -1 : selfUser.getUserId();
        data.setUserId(selfUserId);
        data.setOrder(order);
        bundle.putString(KEY_DATA, new Gson().toJson(data));
        Intent putExtras = new Intent(context, LocalNotificationActivity.class)
                .putExtras(bundle);
        return putExtras;
    }

    /**
     * Same packing again, for a recommended video call taken from the MQTT notify data.
     */
    public static Intent createRecommendVideoCallIntent(Context context, MoLiaoMQTTRecommendVideoCallNotify.Data order) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, TYPE_RECOMMEND_VIDEO_CALL);
        RecommendVideoCallNotificationData data = new RecommendVideoCallNotificationData();
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long selfUserId = selfUser == null ? -1 : selfUser.getUserId();
        data.setUserId(selfUserId);
        data.setOrder(order);
        bundle.putString(KEY_DATA, new Gson().toJson(data));
        Intent putExtras = new Intent(context, LocalNotificationActivity.class)
                .putExtras(bundle);
        return putExtras;
    }

    /**
     * Reads the launching intent's extras and routes by type; missing extras or an unknown type do
     * nothing, and a missing JSON string returns before any dispatch.
     */
    private void handleNotificationData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        int type = extras.getInt(KEY_TYPE, -1);
        Log.d("消息", "消息类型->" + type);
        switch (type) {
            case TYPE_NORMAL: {
                // getLong returns 0 when the key is absent, so the check below skips both a
                // missing extra and any non-positive stored id.
                long tUserId = extras.getLong(KEY_USER_ID);
                if (tUserId > 0) {
                    ActivityNavigator.getInstance().openPrivateChat(this, tUserId, false);
                } else {
                    Log.d("系统通知", "用户id为空");
                }
                break;
            }
            case TYPE_RECOMMEND_CALL_ORDER_RECEIVED: {
                String dataJson = extras.getString(KEY_DATA);
                if (dataJson == null) {
                    return;
                }
                // Gson rebuilds the order from JSON; the handler either applies it now or keeps it
                // until login.
                RecommendCallOrderReceivedNotificationData data = new Gson().fromJson(dataJson, RecommendCallOrderReceivedNotificationData.class);
                LocalNotificationHandler.getInstance().handleRecommendCallOrder(data);
                break;
            }
            case TYPE_CALL_ORDER_RECEIVED: {
                String dataJson = extras.getString(KEY_DATA);
                if (dataJson == null) {
                    return;
                }
                CallOrderReceivedNotificationData data = new Gson().fromJson(dataJson, CallOrderReceivedNotificationData.class);
                LocalNotificationHandler.getInstance().handleCallOrder(data);
                break;
            }
            case TYPE_RECOMMEND_VIDEO_CALL: {
                String dataJson = extras.getString(KEY_DATA);
                if (dataJson == null) {
                    return;
                }
                RecommendVideoCallNotificationData data = new Gson().fromJson(dataJson, RecommendVideoCallNotificationData.class);
                LocalNotificationHandler.getInstance().handleRecommendVideoCall(data);
                break;
            }
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatch runs synchronously inside onCreate, and the activity then closes so it shows no
        // screen of its own; isFinishing avoids a second finish if something during dispatch
        // already finished it.
        handleNotificationData();
        if (!isFinishing()) {
            finish();
        }
    }
}
