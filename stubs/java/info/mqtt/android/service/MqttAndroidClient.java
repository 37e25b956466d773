// Stand-in for the Android MQTT service client (info.mqtt.android.service, github hannesa2/paho.mqtt.android), not served by any registry; it runs over the served Paho client org.eclipse.paho.client.mqttv3.
package info.mqtt.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT client for an app: connects, subscribes, publishes and delivers messages through Paho's
 * MqttAsyncClient (in-process, no background service), and calls the app's callback and action
 * listeners on the main thread, until unregisterResources().
 */
public class MqttAndroidClient {
    private static final String TAG = "MqttAndroidClient";

    private final Context context;
    private final MqttAsyncClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile MqttCallback callback;
    private volatile boolean registered = true;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        this.context = context.getApplicationContext();
        try {
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException("Bad MQTT server URI or client id: " + serverURI, e);
        }
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                post(() -> {
                    if (callback instanceof MqttCallbackExtended) {
                        ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI);
                    }
                });
            }

            @Override
            public void connectionLost(Throwable cause) {
                post(() -> {
                    if (callback != null) {
                        callback.connectionLost(cause);
                    }
                });
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                post(() -> {
                    if (callback != null) {
                        try {
                            callback.messageArrived(topic, message);
                        } catch (Exception e) {
                            Log.e(TAG, "messageArrived failed", e);
                        }
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                post(() -> {
                    if (callback != null) {
                        callback.deliveryComplete(token);
                    }
                });
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public String getServerURI() {
        return client.getServerURI();
    }

    public String getClientId() {
        return client.getClientId();
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void setCallback(MqttCallback callback) {
        this.callback = callback;
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) {
        try {
            return client.connect(options, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public void reconnect() {
        try {
            client.reconnect();
        } catch (MqttException e) {
            throw new IllegalStateException("MQTT reconnect failed", e);
        }
    }

    /** Disconnects if connected; a client that is not connected has nothing to close. */
    public IMqttToken disconnect() {
        try {
            return client.disconnect();
        } catch (MqttException e) {
            Log.w(TAG, "disconnect: " + e.getMessage());
            return null;
        }
    }

    public IMqttDeliveryToken publish(String topic, byte[] payload, int qos, boolean retained, Object userContext,
            IMqttActionListener callback) {
        try {
            return client.publish(topic, payload, qos, retained, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) {
        try {
            return client.subscribe(topic, qos, userContext, onMain(callback));
        } catch (MqttException e) {
            fail(callback, e);
            return null;
        }
    }

    public IMqttToken unsubscribe(String topic) {
        try {
            return client.unsubscribe(topic);
        } catch (MqttException e) {
            Log.w(TAG, "unsubscribe " + topic + ": " + e.getMessage());
            return null;
        }
    }

    /** From now on no callback or listener of this client is called. */
    public void unregisterResources() {
        registered = false;
    }

    public void close() {
        try {
            client.close();
        } catch (MqttException e) {
            Log.w(TAG, "close: " + e.getMessage());
        }
    }

    private void post(Runnable runnable) {
        if (registered) {
            mainHandler.post(() -> {
                if (registered) {
                    runnable.run();
                }
            });
        }
    }

    private IMqttActionListener onMain(IMqttActionListener listener) {
        if (listener == null) {
            return null;
        }
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                post(() -> listener.onSuccess(asyncActionToken));
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                post(() -> listener.onFailure(asyncActionToken, exception));
            }
        };
    }

    private void fail(IMqttActionListener listener, MqttException e) {
        if (listener != null) {
            post(() -> listener.onFailure(null, e));
        } else {
            Log.w(TAG, e.getMessage(), e);
        }
    }
}
