/*
 * Builds and posts local Android notifications on three channels: message, calling and call order.
 * A lazily created singleton registers those channels on Android O and later, and subscribes to
 * app foreground changes so that each return to the foreground cancels every tracked common
 * notification. Common notifications get increasing positive IDs from a counter and are recorded
 * in a list. The upgrade notification uses a fixed negative ID, so it stays out of that list and
 * survives the foreground sweep. Every show method builds its notification through
 * createNotification, which wraps an intent in a PendingIntent and applies the launcher icon.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.StringDef;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.MoLiaoCallOrderReceivedEvent;
import com.evdarex.datacenter.event.MoLiaoRecommendCallOrderReceivedEvent;
import com.evdarex.datacenter.notify.MoLiaoMQTTRecommendVideoCallNotify;
import com.evdarex.sliao.notification.LocalNotificationActivity;
import com.xinuo.qiyu.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.List;

/**
 * 通知管理
 */
public class LocalNotificationManager {
    /**
     * Channel IDs registered in the constructor and listed in the ChannelId annotation; a new
     * channel needs all three places updated.
     */
    public static final String CHANNEL_ID_MESSAGE = "message";
    public static final String CHANNEL_ID_CALLING = "calling";
    public static final String CHANNEL_ID_CALL_ORDER = "call_order";

    /**
     * 正在通话中通知ID
     */
    public static final int NOTIFICATION_ID_CALLING = -1;
    /**
     * Fixed IDs are negative so they never clash with common IDs, which start at 1 and only count
     * upward.
     */
    public static final int NOTIFICATION_ID_UPGRADE = -2;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static LocalNotificationManager sInstance;

    /**
     * 已显示在通知栏上的普通（一般通知）ID
     */
    private final List<Integer> mShowedCommonNotificationIds = new LinkedList<>();

    /**
     * 下一个可用的普通（一般通知）ID
     */
    private int mNextNotificationIdCommon = 1;

    /**
     * Sets up channels once per instance; below Android O no channels exist and the builder's
     * channel ID is ignored.
     */
    private LocalNotificationManager(){
        // 先创建渠道
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /**
             * 通话中通道
             */
            NotificationChannel channelCalling = new NotificationChannel(
                    CHANNEL_ID_CALLING,
                    Utils.getApp().getString(R.string.app_notification_channel_name_calling),
                    NotificationManager.IMPORTANCE_LOW
            );
            // The calling channel has low importance, no badge, sound, light or vibration, so an
            // ongoing call notice shows without alerting.
            channelCalling.setShowBadge(false);
            channelCalling.setSound(null, null);
            channelCalling.enableLights(false);
            channelCalling.enableVibration(false);
            // Once a channel exists on a device, later changes here to its sound, vibration or
            // importance are not applied by the system; only its name and description update.
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(channelCalling);

            /**
             * 消息通道
             */
            NotificationChannel channelMessage = new NotificationChannel(
                    CHANNEL_ID_MESSAGE,
                    Utils.getApp().getString(R.string.app_notification_channel_name_message),
                    NotificationManager.IMPORTANCE_HIGH
            );
            channelMessage.setShowBadge(true);
            // The sound is an android.resource URI into this package using a numeric resource ID;
            // the attributes tag it as an instant-communication notification sound.
            channelMessage.setSound(Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/2131755009"),
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT).build());
            channelMessage.enableLights(true);
            channelMessage.enableVibration(true);
            // Pattern means wait 0 ms, then vibrate 300 ms, once.
            channelMessage.setVibrationPattern(new long[]{0, 300});
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(channelMessage);

            /**
             * 接单通道
             */
            NotificationChannel channelCallOrder = new NotificationChannel(
                    CHANNEL_ID_CALL_ORDER,
                    Utils.getApp().getString(R.string.app_notification_channel_name_call_order),
                    NotificationManager.IMPORTANCE_HIGH
            );
            channelCallOrder.setShowBadge(true);
            // Same setup as the message channel but with a separate sound resource and usage
            // marked as a communication request.
            channelCallOrder.setSound(Uri.parse("android.resource://" + Utils.getApp().getPackageName() + "/2131755008"),
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST).build());
            channelCallOrder.enableLights(true);
            channelCallOrder.enableVibration(true);
            // Values alternate off and on: 0 off, 1000 on, 1000 off, 2000 on, 2000 off, 1000 on,
            // for 7000 ms in total.
            channelCallOrder.setVibrationPattern(new long[]{0, 1000, 1000, 2000, 2000, 1000});
            NotificationManagerCompat.from(Utils.getApp()).createNotificationChannel(channelCallOrder);
        }

        // 监听前后台切换
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {
                // Common notifications are dropped as soon as any activity comes to the
                // foreground; the upgrade notification is untouched because its ID is never
                // tracked.
                removeAllCommonNotifications();
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    /**
     * The first call runs the channel setup and registers the foreground listener; later calls
     * return the same object.
     */
    public static LocalNotificationManager getInstance(){
        if (sInstance == null){
            sInstance = new LocalNotificationManager();
        }
        return sInstance;
    }

    /**
     * 生成一个新的普通（一般通知）ID
     */
    private int generateNotificationIdCommon(){
        // Post-increment hands out the current value and then advances it, so successive calls
        // return 1, 2, 3 and so on.
        return this.mNextNotificationIdCommon++;
    }

    /**
     * 创建通知
     * @param context 上下文
     * @param intent 意图
     * @param channelId 通道ID
     * @param title 标题
     * @param body 内容
     * @param ongoing 是否正在进行中
     * */
    public Notification createNotification(Context context, Intent intent, @LocalNotificationManager.ChannelId String channelId, String title, String body, boolean ongoing){
        // Every call uses request code 0. On API 23 and up the PendingIntent is immutable; below
        // that FLAG_UPDATE_CURRENT lets a matching existing PendingIntent take the new extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        // The large icon is decoded from the launcher mipmap on every call, and the same mipmap
        // serves as the small icon.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setOngoing(ongoing)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.app_ic_launcher))
                .setSmallIcon(R.mipmap.app_ic_launcher)
                .setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * 创建通知
     * @param context 上下文
     * @param channelId 通道ID
     * @param title 标题
     * @param body 内容
     * @param ongoing 是否正在进行中
     * */
    public Notification createNotification(Context context, @LocalNotificationManager.ChannelId String channelId, String title, String body, boolean ongoing){
        // Uses the default intent from LocalNotificationActivity, so tapping opens that activity
        // in its normal mode.
        return this.createNotification(context,
                LocalNotificationActivity.createNormalIntent(context)
                , channelId
                , title
                , body
                , ongoing);
    }

    /**
     * 是否允许通知
     */
    public boolean isNotificationEnabled(){
        // Reports whether the user has blocked this app's notifications as a whole; it does not
        // check individual channels.
        return NotificationManagerCompat.from(Utils.getApp()).areNotificationsEnabled();
    }

    /**
     * 移除指定ID的通知
     * @param notificationId 通知ID
     */
    public void removeNotification(int notificationId){
        // Works for any ID, tracked or fixed; cancelling an ID that is not shown has no effect.
        NotificationManagerCompat.from(Utils.getApp()).cancel(notificationId);
    }

    /**
     * 删除所有的普通通知
     */
    private void removeAllCommonNotifications(){
        // The list is cleared after the loop rather than inside it, because removing during a
        // for-each over a LinkedList would throw ConcurrentModificationException.
        for (Integer notificationId : this.mShowedCommonNotificationIds){
            this.removeNotification(notificationId);
        }
        this.mShowedCommonNotificationIds.clear();
    }

    /**
     * 移除升级通知
     */
    public void removeUpgradeNotification(){
        this.removeNotification(NOTIFICATION_ID_UPGRADE);
    }

    /**
     * 新建一个普通通知
     * @param title 标题
     * @param body 内容
     */
    public int showNotification(String title, String body){
        // Posts on the message channel with the default intent and a fresh tracked ID. The ID is
        // returned so callers can later pass it to updateNotify or removeNotification.
        Notification notification = this.createNotification(Utils.getApp(), CHANNEL_ID_MESSAGE, title, body, false);
        int id = this.generateNotificationIdCommon();
        this.mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }
    /**
     * 显示接单通知
     */
    public int showCallOrderReceivedNotification(MoLiaoCallOrderReceivedEvent event){
        Notification notification = this.createNotification(Utils.getApp()
                , LocalNotificationActivity.createCallOrderReceivedIntent(Utils.getApp(), event)
                , CHANNEL_ID_CALL_ORDER
                , event.getUser().getShowName()
                , Utils.getApp().getString(event.getType() == 1
                        ? R.string.app_notification_body_call_order_voice
                        : R.string.app_notification_body_call_order_video)
                , false);
        // FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the shade
        // is opened. The body text is the voice variant when type is 1 and the video variant for
        // any other type.
        notification.flags |= Notification.FLAG_INSISTENT;
        int id = this.generateNotificationIdCommon();
        this.mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * 显示推荐接单通知
     */
    public int showRecommendCallOrderReceivedNotification(MoLiaoRecommendCallOrderReceivedEvent event){
        // The tap intent carries the recommend event, and the body is a fixed recommend text; the
        // title comes from the event user's show name.
        Notification notification = this.createNotification(Utils.getApp()
                , LocalNotificationActivity.createRecommendCallOrderReceivedIntent(Utils.getApp(), event)
                , CHANNEL_ID_CALL_ORDER
                , event.getUser().getShowName()
                , Utils.getApp().getString(R.string.app_notification_body_recommend_call_order)
                , false);
        // Insistent and tracked like the call order notification, so it is also cleared on the
        // next foreground switch.
        notification.flags |= Notification.FLAG_INSISTENT;
        int id = this.generateNotificationIdCommon();
        this.mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * Builds a call order notification from MQTT recommend data, always with the video body text,
     * and tracks its ID like the other common notifications.
     */
    public int showRecommendVideoCallReceivedNotification(MoLiaoMQTTRecommendVideoCallNotify.Data data){
        Notification notification = this.createNotification(
                Utils.getApp(),
                LocalNotificationActivity.createRecommendVideoCallIntent(Utils.getApp(), data),
                CHANNEL_ID_CALL_ORDER,
                data.getUser().getShowName(),
                Utils.getApp().getString(R.string.app_notification_body_call_order_video),
                false
        );
        notification.flags |= Notification.FLAG_INSISTENT;
        int id = this.generateNotificationIdCommon();
        mShowedCommonNotificationIds.add(id);
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
        return id;
    }

    /**
     * 显示升级通知
     * @param title 标题
     * @param body 内容
     */
    public void showUpgradeNotification(String title, String body){
        // Ongoing, so the user cannot swipe it away. Its fixed ID means each call replaces the
        // previous upgrade notice; clear it with removeUpgradeNotification.
        Notification notification = this.createNotification(Utils.getApp(), CHANNEL_ID_MESSAGE, title, body, true);
        NotificationManagerCompat.from(Utils.getApp()).notify(NOTIFICATION_ID_UPGRADE, notification);
    }

    /**
     * 更新通知内容
     * @param id 通知ID
     * @param title 标题
     * @param body 内容
     */
    public void updateNotify(int id, String title, String body){
        Notification notification = this.createNotification(Utils.getApp(), CHANNEL_ID_MESSAGE, title, body, false);
        // The contains check keeps the list free of duplicates. Notifying with an existing ID
        // replaces that notification in place instead of adding a new one.
        if (!this.mShowedCommonNotificationIds.contains(id)){
            this.mShowedCommonNotificationIds.add(id);
        }
        NotificationManagerCompat.from(Utils.getApp()).notify(id, notification);
    }

    /**
     * Lint restricts channelId parameters to the three constants; source retention means nothing
     * is checked at runtime.
     */
    @StringDef({CHANNEL_ID_MESSAGE
            , CHANNEL_ID_CALLING
            , CHANNEL_ID_CALL_ORDER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChannelId{}
}
