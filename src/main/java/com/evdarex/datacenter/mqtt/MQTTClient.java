/*
 * Wraps an Android MQTT client so a caller can connect once, keep a list of topic subscriptions
 * that survive reconnects, publish messages, and receive incoming messages as events on the
 * dispatcher's event bus. connect stores the settings and connectInternal builds the client. The
 * client's callback reports the first successful connect once and replays every recorded
 * subscription whenever the link comes up. On a lost link it starts a 5-second watchdog task that
 * retries until connected. Watchdog futures sit in a static map keyed by client id that all
 * instances share. mClientLock guards the client and mTopicLock the subscription list, taken in
 * that order.
 */
package com.evdarex.datacenter.mqtt;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.notify.SYSTokenExpireNotify;
import com.evdarex.datacenter.notify.SYSTokenInvalidNotify;

import text.StringUtils;

import info.mqtt.android.service.MqttAndroidClient;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import app.util2.CommonUtils;

public final class MQTTClient extends EventDispatcher {
    private static final String TAG = MQTTClient.class.getSimpleName();

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TOPIC_TYPE_READ, TOPIC_TYPE_WRITE, TOPIC_TYPE_READ_WRITE})
    public @interface TopicType {
    }

    public static final String TOPIC_TYPE_READ = "R";
    public static final String TOPIC_TYPE_WRITE = "W";
    public static final String TOPIC_TYPE_READ_WRITE = "RW";

    /**
     * Describes one subscription: topic filter, read/write kind and QoS level; only topic and QoS
     * are read in this class.
     */
    public static final class TopicInfo {
        private final String mTopic;
        @TopicType
        private final String mType;
        private final int mQos;

        public TopicInfo(String topic, @TopicType String type, int qos) {
            mTopic = topic;
            mType = type;
            mQos = qos;
        }

        public String getTopic() {
            return mTopic;
        }

        @TopicType
        public String getType() {
            return mType;
        }

        public int getQos() {
            return mQos;
        }
    }

    /**
     * Pairs a recorded topic with the listener for the broker's subscribe result, so the same
     * listener is reused each time subscriptions are replayed after a connect.
     */
    public static final class TopicListenerWrapper {
        private final TopicInfo mTopicInfo;
        private final IMqttActionListener mListener;

        private TopicListenerWrapper(TopicInfo topicInfo, IMqttActionListener listener) {
            mTopicInfo = topicInfo;
            mListener = listener;
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CONNECT_CODE_OK, CONNECT_CODE_FAILED, CONNECT_CODE_CANCEL, CONNECT_CODE_CONNECTION_ALREADY_EXIST})
    public @interface ConnectCode {
    }

    public static final int CONNECT_CODE_OK = 0;
    public static final int CONNECT_CODE_FAILED = 1;
    public static final int CONNECT_CODE_CANCEL = 2;
    public static final int CONNECT_CODE_CONNECTION_ALREADY_EXIST = 3;

    /**
     * Reports the outcome of one connect call; the stored callback is cleared before each use, so
     * it fires at most once.
     */
    public interface MQTTConnectListener {
        void onSuccess();

        void onFailed(@ConnectCode int errorCode, String error);
    }

    private String mServerURI;
    private String mClientId;
    private boolean mCleanSession;
    private String mUsername;
    private String mPassword;
    private String mToken;
    private long mExpireTime;
    @Nullable
    private MQTTConnectListener mCallback;
    /**
     * Set while the client is connected and recorded topics have been sent; subscribe and
     * unsubscribe reach the broker only when it is true, otherwise they just edit the list.
     */
    private boolean mCanSubscribe;
    @Nullable
    private MqttAndroidClient mClient;
    private final Object mClientLock = new Object();
    /**
     * Every topic requested through subscribe, kept across disconnects and replayed on each
     * connect; guarded by mTopicLock.
     */
    private final List<TopicListenerWrapper> mWrappers = new ArrayList<>();
    private final Object mTopicLock = new Object();


    /**
     * Watchdog reconnect tasks keyed by client id, shared by every instance; connectionLost
     * returns early while one is live, so each id has at most one running task.
     */
    private static HashMap<String, ScheduledFuture<?>> futureHashMap = new HashMap<>();

    public MQTTClient() {
    }

    private void cancelScheduled(String clientId) {
        synchronized (futureHashMap) {
            cancelScheduled(futureHashMap.get(clientId));
        }
    }

    /**
     * Cancels the task with interruption and drops the entry keyed by the current client's id;
     * mClient must still be set here, which is why destroy calls this before clearing it.
     */
    private void cancelScheduled(ScheduledFuture<?> future) {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
        }
        synchronized (futureHashMap) {
            futureHashMap.remove(mClient.getClientId());
        }
    }

    public void connect(String serverURL,
                        String clientId,
                        String username,
                        String password,
                        boolean cleanSession,
                        String token,
                        long expireTime,
                        MQTTConnectListener callback) {
        connect(serverURL, null, clientId, username, password, cleanSession, token, expireTime, callback);
    }

    public void connect(String serverURL,
                        String port,
                        String clientId,
                        String username,
                        String password,
                        boolean cleanSession,
                        String token,
                        long expireTime,
                        MQTTConnectListener callback) {
        // One live client per instance: a second connect fails at once with
        // CONNECT_CODE_CONNECTION_ALREADY_EXIST and leaves the existing client alone, so destroy
        // must run before connecting with new settings.
        synchronized (mClientLock) {
            if (mClient != null) {
                if (callback != null) {
                    callback.onFailed(CONNECT_CODE_CONNECTION_ALREADY_EXIST, "Already connected");
                }
                return;
            }
        }
        mServerURI = "tcp://" + serverURL + ":" + (StringUtils.isEmpty(port) ? "1883" : port);
        mClientId = clientId;
        mUsername = username;
        mToken = token;
        mExpireTime = expireTime;
        mCallback = callback;
        mPassword = password;
        mCleanSession = cleanSession;

        connectInternal();
    }

    private void connectInternal() {
        synchronized (mClientLock) {
            // A fresh client is built on each call and stored in mClient before connecting, so the
            // callbacks below can find it.
            mClient = new MqttAndroidClient(Utils.getApp(), mServerURI, mClientId);

            //判断网络状况并实现自动重连机制
            mClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // Only the first connect completes the caller's request; automatic reconnects
                    // skip it, and the field is cleared first so the callback cannot fire twice.
                    if (!reconnect) {
                        MQTTConnectListener callback = mCallback;
                        mCallback = null;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    // Each completed connect, first or reconnect, replays all recorded
                    // subscriptions and opens the gate for direct subscribe calls; the null check
                    // skips this after destroy has released the client.
                    synchronized (mClientLock) {
                        if (mClient != null) {
                            synchronized (mTopicLock) {
                                mCanSubscribe = true;
                                for (TopicListenerWrapper w : mWrappers) {
                                    mClient.subscribe(w.mTopicInfo.getTopic(), w.mTopicInfo.getQos(), null, w.mListener);
                                }
                            }
                        }
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Copied to a local so the watchdog keeps acting on this client even if
                    // mClient changes later.
                    MqttAndroidClient client = mClient;
                    if (client == null) {
                        Log.w(TAG, "connectionLost ignored: mqtt client released");
                        return;
                    }
                    ScheduledFuture<?> future;
                    synchronized (futureHashMap) {
                        future = futureHashMap.get(client.getClientId());
                    }
                    // A watchdog already running for this client id means repeated losses do not
                    // stack extra tasks.
                    if (future != null && !future.isCancelled()) {
                        return;
                    }
                    mCanSubscribe = false;
                    ScheduledExecutorService scheduler = CommonUtils.getScheduler();
                    //每5秒检测一次网络的连接状态
                    ScheduledFuture<?> sf = scheduler.scheduleWithFixedDelay(() -> {
                        if (!client.isConnected()) {
                            // 调用mqtt中的reconnect重新连接
                            try {
                                TimeUnit.SECONDS.sleep(2);
                                Log.w("mqtt", "mqtt正在尝试重连~");
                                // Checked again after the pause because the client's own automatic
                                // reconnect may have succeeded meanwhile; reconnect errors are
                                // only logged and the next run tries again.
                                if (!client.isConnected()) {
                                    try {
                                        client.reconnect();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (mClient != null && mClient.isConnected()) {
                                    Log.d(TAG, "mqtt重连成功!: ");
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Once connected, the watchdog replays the recorded subscriptions
                            // itself, then cancels its own future and removes the map entry so a
                            // later connectionLost can start a new one.
                            synchronized (mClientLock) {
                                if (mClient != null) {
                                    synchronized (mTopicLock) {
                                        mCanSubscribe = true;
                                        for (TopicListenerWrapper w : mWrappers) {
                                            mClient.subscribe(w.mTopicInfo.getTopic(), w.mTopicInfo.getQos(), null, w.mListener);
                                        }
                                    }
                                }
                            }
                            if (mClient != null && mClient.isConnected()) {
                                synchronized (futureHashMap) {
                                    ScheduledFuture<?> f = futureHashMap.get(mClient.getClientId());
                                    if (f != null && !f.isCancelled()) {
                                        try {
                                            f.cancel(true);
                                            futureHashMap.remove(mClient.getClientId());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        }
                    }, 5, 5, TimeUnit.SECONDS);
                    // Stored under the same client id that the early-return check above reads.
                    synchronized (futureHashMap) {
                        futureHashMap.put(client.getClientId(), sf);
                    }

                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    onMessageArrived(topic, message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {

                }
            });
            // Keep-alive is 30 seconds; clean-session, user name and password come from connect,
            // and the password must not be null since it is turned into a char array.
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);//设置自动重连
            options.setKeepAliveInterval(30);//设置心跳，单位：秒。即客户端发送ping消息给mqtt服务器的间隔
            options.setCleanSession(mCleanSession);//设置会话是否清除
            options.setUserName(mUsername);
            options.setPassword(mPassword.toCharArray());
            // Success is reported from connectComplete instead; a failure hands the exception
            // message to the pending callback once and clears it.
            mClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connect failure", exception);
                    MQTTConnectListener callback = mCallback;
                    mCallback = null;
                    if (callback != null) {
                        callback.onFailed(CONNECT_CODE_FAILED, exception.getLocalizedMessage());
                    }
                }
            });
        }
    }

    private void onMessageArrived(String topic, MqttMessage message) {
        // Messages are dropped with a log line when no event bus is attached.
        if (getEventBus() == null) {
            Log.d(TAG, "onMessageArrived: eventBus is null");
            return;
        }

        // Two system topics carry JSON bodies that Gson turns into token notices; every other
        // topic is posted as an MQTTEvent with the raw payload text.
        if (topic.equals("$SYS/tokenExpireNotice")) {
            getEventBus().post(new Gson().fromJson(message.toString(), SYSTokenExpireNotify.class));
        } else if (topic.equals("$SYS/tokenInvalidNotice")) {
            getEventBus().post(new Gson().fromJson(message.toString(), SYSTokenInvalidNotify.class));
        } else {
            // strip a single trailing slash from the topic
            String eventTopic;
            // Only a slash at the very end is removed: "device/42/" becomes "device/42",
            // "device/42" stays as it is, and "a//" becomes "a/".
            int slashIndex = topic.lastIndexOf("/");
            if (slashIndex == topic.length() - 1) {
                eventTopic = topic.substring(0, topic.length() - 1);
            } else {
                eventTopic = topic;
            }
            getEventBus().post(new MQTTEvent(eventTopic, message.toString()));
        }
    }


    /**
     * Returns at once when no client exists. Takes both locks in the same order as the connect
     * callback, so teardown cannot interleave with a subscription replay.
     */
    public void destroy() {
        synchronized (mClientLock) {
            synchronized (mTopicLock) {
                MqttAndroidClient client = mClient;
                if (client == null) {
                    return;
                }
                MQTTConnectListener callback = mCallback;
                // Stops the watchdog before releasing the client; this must precede clearing
                // mClient because cancelScheduled reads its id.
                cancelScheduled(client.getClientId());
                mClient = null;
                mCallback = null;
                client.unregisterResources();
                client.disconnect();
                // A connect still waiting for its result is reported as cancelled with a localized
                // message.
                if (callback != null) {
                    callback.onFailed(CONNECT_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_mqtt_connect_canceled));
                }
                mCanSubscribe = false;
            }
        }
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * Reads the field once so a concurrent destroy cannot null it between the check and the call.
     */
    public boolean isConnected() {
        MqttAndroidClient client = mClient;
        return client != null && client.isConnected();
    }

    /**
     * Publishes the message bytes with retain off; with no client the listener's onFailure runs at
     * once with a null token, so callback must not be null.
     */
    public void send(String topic, String message, int qos, IMqttActionListener callback) {
        MqttAndroidClient client = mClient;
        if (client == null) {
            callback.onFailure(null, new Exception("MQTT client not exist."));
            return;
        }
        client.publish(topic, message.getBytes(), qos, false, null, callback);
    }

    /**
     * The topic is always recorded, even while disconnected, so it is subscribed on the next
     * connect; when connected it is also sent now. Adding the same topic twice records it twice.
     */
    public void subscribe(TopicInfo info, IMqttActionListener listener) {
        synchronized (mTopicLock) {
            mWrappers.add(new TopicListenerWrapper(info, listener));
            if (mCanSubscribe) {
                mClient.subscribe(info.getTopic(), info.getQos(), null, listener);
            }
        }
    }

    /**
     * Removes only the first recorded entry with this topic and tells the broker only when one was
     * found while connected; otherwise the topic is simply not replayed.
     */
    public void unsubscribe(String topic) {
        synchronized (mTopicLock) {
            TopicListenerWrapper wrapper = null;
            for (int i = 0, size = mWrappers.size(); i < size; ++i) {
                if (mWrappers.get(i).mTopicInfo.getTopic().equals(topic)) {
                    wrapper = mWrappers.remove(i);
                    break;
                }
            }
            if (mCanSubscribe && wrapper != null) {
                mClient.unsubscribe(topic);
            }
        }
    }

}
