/*
 * Wraps the WeChat, QQ and Alipay SDKs for login, sharing and payment behind one lazily created
 * singleton. initThird must run once before anything else, because it builds the WeChat and QQ API
 * objects that the other methods call. Each request method first rejects the call when the needed
 * app is missing. The login, QQ share and Alipay methods also reject it when a request of the same
 * kind is already pending. The login, QQ share and payment methods then store a wrapper callback
 * in a public field and start the SDK or a helper activity. Results are delivered by invoking that
 * stored wrapper, which clears its field before forwarding to the caller, freeing the slot for the
 * next request.
 */
package app.third;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evdarex.sliao.qqapi.QQLoginActivity;
import com.evdarex.sliao.qqapi.QQShareActivity;
import com.evdarex.sliao.qqapi.QQShareQZoneActivity;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;

import app.util.ActivityNavigator;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import com.tencent.tauth.Tencent;
import app.intent.IntentUtil;
import app.image.ThumbCompressor;

/**
 * 三方管理类 微信、支付宝、QQ
 */
public final class ThirdPartyManager {
    /**
     * Published through double-checked locking in getInstance; volatile makes the fully built
     * object visible to threads that read it as non-null outside the lock.
     */
    public static volatile ThirdPartyManager instance;

    /**
     * One shared generator feeds createWxAuthNonce, so every WeChat auth state carries fresh
     * random bits.
     */
    private static final SecureRandom WX_AUTH_RANDOM = new SecureRandom();

    /**
     * Set once by initThird; its being non-null is what makes a second initThird call throw.
     */
    public ThirdConfig config;
    public IWXAPI wxApi;
    /**
     * State string sent with the latest loginWx request; it stays null until the first login and
     * is overwritten by each new one.
     */
    public String wxAuthState;
    /**
     * Pending-request slots: each holds the wrapper built by its request method, or null when
     * nothing of that kind is pending, and each wrapper empties its own slot before forwarding a
     * result.
     */
    public WxLoginCallback wxLoginCallback;
    public WxPayCallback wxPayCallback;
    public Tencent qqApi;
    public QqLoginCallback qqLoginCallback;
    public ShareCallback qqShareCallback;
    public AlipayCallback alipayCallback;
    /**
     * Five-second failure timer, started on the first activity resume after a WeChat auth request;
     * clearWxLoginCallback cancels and nulls it, and it nulls itself when it fires.
     */
    public CountDownTimer wxLoginTimeout;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static ThirdPartyManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPartyManager.class) {
                if (instance == null) {
                    instance = new ThirdPartyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the state sent with the latest loginWx request, or null if no login was ever
     * started.
     */
    public String getWxAuthState() {
        return wxAuthState;
    }

    /**
     * Returns the wrapper stored by payWx, or null when none is stored; calling either of its
     * methods empties the slot.
     */
    public WxPayCallback getWxPayCallback() {
        return wxPayCallback;
    }

    /**
     * Must be called exactly once, with a non-null config, before any other method, since wxApi
     * and qqApi are created only here; a second call throws an Error and keeps the first setup.
     */
    public void initThird(ThirdConfig config) {
        Log.i("检查", "初始化Third");
        if (this.config != null)
            throw new Error("Third already inited");
        this.config = config;

        Log.i("检查", "createWXAPI");
        wxApi = WXAPIFactory.createWXAPI(Utils.getApp(), config.getWxAppId(), false);
         wxApi.registerApp(config.getWxAppId());

        // 监听应用注册广播
        Utils.getApp().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp(config.getWxAppId());
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        Log.i("检查", "createInstance");
        // The QQ instance gets a FileProvider authority built from the package name, e.g. package
        // com.example gives com.example.fileprovider.
        qqApi = Tencent.createInstance(config.getQqAppId(), Utils.getApp(), AppUtils.getAppPackageName() + ".fileprovider");
    }

    public boolean isAlipayInstalled() {
        // True when some installed app can handle a view intent for the alipays scheme, as decided
        // by IntentUtil.isIntentAvailable.
        return IntentUtil.isIntentAvailable(new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")));
    }

    public boolean isWxAppInstalled() {
        // Delegates to wxApi, so initThird must have run first or this throws on a null field.
        return wxApi.isWXAppInstalled();
    }

    public boolean openWxApp() {
        return wxApi.openWXApp();
    }

    /**
     * Starts QQ login by opening QQLoginActivity from the current top activity; the outcome is
     * reported through the wrapper kept in qqLoginCallback.
     */
    public void loginQq(QqLoginCallback callback) {
        // A login already in progress wins: the new caller gets reason 1 with the pending message,
        // and the stored wrapper is not replaced.
        if (qqLoginCallback != null) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.loginPending));
            return;
        }
        if (!qqApi.isQQInstalled(Utils.getApp())) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.qqNotInstalled));
            return;
        }
        // The wrapper clears the slot before forwarding, so the caller may start another QQ login
        // from inside its own callback.
        qqLoginCallback = new QqLoginCallback() {
            @Override
            public void onSuccess(QQTokenBean token) {
                clearQqLoginCallback();
                if (callback != null)
                    callback.onSuccess(token);
            }

            @Override
            public void onFailed(int reason, String error) {
                clearQqLoginCallback();
                if (callback != null)
                    callback.onFailed(reason, error);
            }
        };
        Activity context = ActivityUtils.getTopActivity();
        Intent intent = new Intent(context, QQLoginActivity.class);
        ActivityNavigator.getInstance().start(context, intent);
    }

    /**
     * Shares a link to QZone through QQShareQZoneActivity; the single imageUrl is wrapped in a
     * one-element list, e.g. "a.png" becomes ["a.png"].
     */
    public void shareToQZone(String targetUrl, String title,
                             String summary,
                             String imageUrl,
                             ShareCallback callback) {
        // Uses the same qqShareCallback slot as shareToQq, so a pending QQ share of either kind
        // rejects this call with reason 1.
        if (qqShareCallback != null) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.sharePending));
            return;
        }
        if (!qqApi.isQQInstalled(Utils.getApp())) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.qqNotInstalled));
            return;
        }
        qqShareCallback = new ShareCallback() {
            @Override
            public void onSuccess() {
                clearQqShareCallback();
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailed(int reason, String error) {
                clearQqShareCallback();
                if (callback != null)
                    callback.onFailed(reason, error);
            }
        };
        // Everything the helper activity needs travels as intent extras; req_type is 1 here, as it
        // is in shareToQq.
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);

        bundle.putString("targetUrl", targetUrl);
        bundle.putStringArrayList("imageUrl",
                new ArrayList<>(Collections.singleton(imageUrl)));

        Activity context = ActivityUtils.getTopActivity();
        Intent intent = new Intent(context, QQShareQZoneActivity.class);
        intent.putExtras(bundle);
        ActivityNavigator.getInstance().start(context, intent);
    }

    /**
     * Same guards and slot as shareToQZone, but opens QQShareActivity, passes imageUrl as a plain
     * string and adds the app name.
     */
    public void shareToQq(String targetUrl, String title,
                          String summary,
                          String imageUrl,
                          ShareCallback callback) {
        if (qqShareCallback != null) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.sharePending));
            return;
        }
        if (!qqApi.isQQInstalled(Utils.getApp())) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.qqNotInstalled));
            return;
        }
        qqShareCallback = new ShareCallback() {
            @Override
            public void onSuccess() {
                clearQqShareCallback();
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailed(int reason, String error) {
                clearQqShareCallback();
                if (callback != null)
                    callback.onFailed(reason, error);
            }
        };
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);

        bundle.putString("imageUrl",
                imageUrl);
        bundle.putString("targetUrl", targetUrl);

        bundle.putString("appName",
                AppUtils.getAppName());
        Activity context = ActivityUtils.getTopActivity();
        Intent intent = new Intent(context, QQShareActivity.class);
        intent.putExtras(bundle);
        ActivityNavigator.getInstance().start(context, intent);
    }

    /**
     * Sends a WeChat auth request with scope snsapi_userinfo; the result comes through the
     * wxLoginCallback wrapper, or as a failure five seconds after the app is resumed if nothing
     * arrived by then.
     */
    public void loginWx(WxLoginCallback callback) {
        // Overlapping logins are rejected with reason 1 and the pending message, keeping the
        // existing wrapper and its timer.
        if (wxLoginCallback != null) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.loginPending));
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.wxNotInstalled));
            return;
        }
        // Clearing through clearWxLoginCallback also cancels a running timeout, so the timer
        // cannot report a second result after this one.
        wxLoginCallback = new WxLoginCallback() {
            @Override
            public void onSuccess(WeChatTokenBean result) {
                clearWxLoginCallback();
                if (callback != null)
                    callback.onSuccess(result);
            }

            @Override
            public void onFailed(int reason, String error) {
                Log.i("微信登录", "微信登录: " + AppUtils.getAppPackageName() + " code:" + reason + "  message:" + error);
                Log.i("微信登录", "微信登录: " + reason + " " + error);
                clearWxLoginCallback();
                if (callback != null)
                    callback.onFailed(reason, error);
            }
        };
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state joins the package name, current millis and a random hex nonce, e.g. package
        // com.example at millis 1000 with nonce ab12 gives com.example1000ab12, and is also kept
        // in wxAuthState.
        req.state = wxAuthState = AppUtils.getAppPackageName() + System.currentTimeMillis() + createWxAuthNonce();
        // The lifecycle watcher is registered only when WeChat accepted the request; otherwise the
        // else branch fails the login at once through the wrapper, which also frees the slot.
        if (wxApi.sendReq(req))
            //监听lifecycle
            Utils.getApp().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Unregistering before anything else makes the watcher fire once per login,
                    // even when the result has already arrived.
                    Utils.getApp().unregisterActivityLifecycleCallbacks(this);
                    //超过五秒没有反应就自动执行回调走登录失败
                    if (wxLoginCallback == null)
                        return;
                    // Total and interval are both 5000 ms; only onFinish acts, failing a
                    // still-pending login with reason 1 and the login-failed message.
                    wxLoginTimeout = new CountDownTimer(5 * 1000, 5 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // The timer nulls its own field first, so clearWxLoginCallback,
                            // reached through the wrapper's onFailed, finds no timer to cancel.
                            wxLoginTimeout = null;
                            if (wxLoginCallback != null)
                                wxLoginCallback.onFailed(1, Utils.getApp().getString(ThirdStrings.wxLoginFailed));
                        }
                    };
                    wxLoginTimeout.start();
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        else {
            if (wxLoginCallback != null)
                wxLoginCallback.onFailed(1, Utils.getApp().getString(ThirdStrings.wxLoginFailed));
        }
    }

    /**
     * Builds a PayReq from the order fields and sends it; the result arrives through the
     * wxPayCallback wrapper, and a refused sendReq fails at once with reason 1 and the pay-failed
     * message.
     */
    public void payWx(
            String appId, String partnerId, String prepayId, String packageValue,
            String nonceStr, String timestamp, String sign,
            WxPayCallback callback) {
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.wxNotInstalled));
            return;
        }
        wxPayCallback = new WxPayCallback() {
            @Override
            public void onSuccess() {
                clearWxPayCallback();
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailed(int reason, String error) {
                clearWxPayCallback();
                if (callback != null)
                    callback.onFailed(reason, error);
            }
        };
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timestamp;
        req.sign = sign;
        if (!wxApi.sendReq(req))
            wxPayCallback.onFailed(1, Utils.getApp().getString(ThirdStrings.payFailed));
    }

    /**
     * Shares a link to WeChat in the given scene; no slot is used, and the caller's onSuccess runs
     * right after sendReq is called, whatever sendReq returns.
     */
    public final void shareWebpageToWx(
            String webpageUrl, String title, String description, String thumb, int scene,
            ShareCallback callback) {
        if (!wxApi.isWXAppInstalled()) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.wxNotInstalled));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // decodeFile gives null for a missing or undecodable file, and then the message is sent
        // without a thumbnail.
        Bitmap localBitmap = BitmapFactory.decodeFile(thumb);
        if (localBitmap != null) {
            // The thumbnail is forced to 150 by 150 pixels regardless of the source aspect ratio,
            // then turned into bytes by ThumbCompressor.
            Bitmap bitmap = Bitmap.createScaledBitmap(localBitmap, 150, 150, true);
            localBitmap.recycle();
            msg.thumbData = ThumbCompressor.toByteArray(bitmap, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Ids come from createTransaction, so two shares differ only by the millisecond clock.
        req.transaction = createTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);

        if (callback != null)
            callback.onSuccess();
    }

    /**
     * Fixes the scene to WXSceneSession; the guards and callback behaviour are those of
     * shareWebpageToWx.
     */
    public void shareWebpageToWxSession(
            String webpageUrl,
            String title,
            String description,
            String thumb,
            ShareCallback callback) {
        ThirdPartyManager.this.shareWebpageToWx(
                webpageUrl, title, description, thumb,
                SendMessageToWX.Req.WXSceneSession, callback);
    }

    /**
     * Fixes the scene to WXSceneTimeline; otherwise identical to the session variant.
     */
    public void shareWebpageToWxTimeline(
            String webpageUrl,
            String title,
            String description,
            String thumb,
            ShareCallback callback) {
        ThirdPartyManager.this.shareWebpageToWx(
                webpageUrl, title, description, thumb,
                SendMessageToWX.Req.WXSceneTimeline, callback);
    }

    /**
     * Runs Alipay's blocking payV2 off the main thread and reports on the main thread through the
     * alipayCallback wrapper; a call while one payment is pending fails with reason 1.
     */
    public void payAlipay(
            Activity activity,
            String orderInfo,
            AlipayCallback callback) {

        if (alipayCallback != null) {
            if (callback != null)
                callback.onFailed(1, Utils.getApp().getString(ThirdStrings.payPending));
            return;
        }
        alipayCallback = new AlipayCallback() {
            @Override
            public void onSuccess() {
                clearAlipayCallback();
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFailed(int reason, String error) {
                clearAlipayCallback();
                if (callback != null)
                    callback.onFailed(reason, error);
            }
        };
        // subscribeOn moves startAlipayPay to the io scheduler because payV2 blocks until the
        // payment ends; observeOn brings the result back to the main thread before the handlers
        // touch alipayCallback.
        Single.create((SingleEmitter<Map<String, String>> emitter) -> {
            startAlipayPay(activity, orderInfo, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleAlipayResult, this::handleAlipayError);
    }

    /**
     * Blocks on PayTask.payV2 and hands the raw result map to the emitter; an exception thrown
     * here goes to handleAlipayError through Single.create.
     */
    public static void startAlipayPay(Activity activity, String orderInfo, SingleEmitter<Map<String, String>> emitter) {
        PayTask alipay = new PayTask(activity);
        Map<String, String> payResult = alipay.payV2(orderInfo, true);
        emitter.onSuccess(payResult);
    }

    /**
     * Maps resultStatus to the wrapper: 9000 calls onSuccess, 4000 fails with reason 1 and the
     * pay-failed message, 6001 fails with reason 2 and the canceled message, and any other value
     * fails with reason 1 and the unknown-result message.
     */
    private void handleAlipayResult(Map<String, String> result) {
        String resultStatus = result.get("resultStatus");
        switch (resultStatus) {
            case "9000":
                // 支付成功
                alipayCallback.onSuccess();
                break;
            case "4000":
                alipayCallback.onFailed(1, Utils.getApp().getString(ThirdStrings.payFailed));
                break;
            case "6001":
                alipayCallback.onFailed(2, Utils.getApp().getString(ThirdStrings.payCanceled));
                break;
            default:
                alipayCallback.onFailed(1, Utils.getApp().getString(ThirdStrings.payResultUnknown));
                break;
        }
    }

    /**
     * Any error from the pay call fails the pending payment with reason 1 and the throwable's
     * localized message, which may be null.
     */
    private void handleAlipayError(Throwable e) {
        alipayCallback.onFailed(1, e.getLocalizedMessage());
    }

    /**
     * Draws 128 random bits and prints them in hex, up to 32 digits; leading zero digits are
     * dropped, so shorter strings also occur.
     */
    private static String createWxAuthNonce() {
        return new BigInteger(128, WX_AUTH_RANDOM).toString(16);
    }

    /**
     * A null type yields just the millis, e.g. 1234; otherwise the type is prefixed, e.g.
     * "webpage" gives webpage1234.
     */
    public final String createTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The clear methods only empty their slot without notifying anyone; the wrappers call them
     * before forwarding a result.
     */
    public final void clearAlipayCallback() {
        alipayCallback = null;
    }

    public final void clearQqLoginCallback() {
        qqLoginCallback = null;
    }

    public final void clearQqShareCallback() {
        qqShareCallback = null;
    }

    /**
     * Also cancels and drops the login timeout, so clearing the login from anywhere stops the
     * five-second failure from firing later.
     */
    public final void clearWxLoginCallback( ) {
        if (wxLoginTimeout != null) {
            wxLoginTimeout.cancel();
            wxLoginTimeout = null;
        }
        wxLoginCallback = null;
    }

    public final void clearWxPayCallback() {
        wxPayCallback = null;
    }

    public ThirdConfig getConfig() {
        return config;
    }

    public Tencent getQqApi() {
        return qqApi;
    }

    public QqLoginCallback getQqLoginCallback() {
        return qqLoginCallback;
    }

    public ShareCallback getQqShareCallback() {
        return qqShareCallback;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public WxLoginCallback getWxLoginCallback() {
        return wxLoginCallback;
    }

    /**
     * Used by both QQ share methods and the WeChat web-page share; the failures raised in this
     * class use reason 1.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailed(int reason, String error);
    }

    /**
     * Receives the QQ token on success; the failures raised in this class use reason 1 for both a
     * pending login and a missing QQ.
     */
    public interface QqLoginCallback {
        void onSuccess(QQTokenBean result);

        void onFailed(int reason, String error);
    }

    public interface WxPayCallback {
        void onSuccess();

        void onFailed(int reason, String error);
    }

    /**
     * Receives the WeChat token on success; the failures raised in this class use reason 1,
     * including the five-second timeout.
     */
    public interface WxLoginCallback {
        void onSuccess(WeChatTokenBean result);

        void onFailed(int reason, String error);
    }

    /**
     * Reason 2 marks a canceled payment; every other failure raised in this class uses reason 1.
     */
    public interface AlipayCallback {
        void onSuccess();

        void onFailed(int reason, String error);
    }
}
