/*
 * Obtains the phone's IMEI through ImeiUtil behind the READ_PHONE_STATE permission and hands it to
 * RxJava Single subscribers from a process-wide singleton. While finished is set, emitPhoneId
 * replays the cached IMEI or an ID_LOAD_FAILED error; otherwise it parks a PhoneIdWaiter and calls
 * startListening. startListening registers the provider for activity lifecycle callbacks and asks
 * PermissionApi for the PHONE permission. Each BaseActivity created meanwhile checks the
 * permission itself, then fetches or asks again. Either fetch outcome goes through notifySuccess
 * or notifyFailure, which set finished, unregister the lifecycle callbacks and call every waiter.
 */
package app.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.evdarex.uikit.activity.BaseActivity;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import device.ImeiUtil;
import permission.PermissionApi;
import permission.PermissionRequest;
import res.StringRes;
import service.ServiceLocator;

public class PhoneIdProvider implements Application.ActivityLifecycleCallbacks {

    public static PhoneIdProvider instance;
    public final List<Listener> callbacks = new ArrayList<>();

    /**
     * Set only by notifySuccess, so it stays null after a failed fetch and is replayed as an
     * error.
     */
    public String cachedPhoneId;
    public boolean loading = false;
    /**
     * Decides in emitPhoneId between replaying the cached result and waiting for a fetch.
     */
    public boolean finished = true;


    public static PhoneIdProvider getInstance() {
        if (instance == null) instance = new PhoneIdProvider();
        return instance;
    }

    /**
     * 获取设备 ID（IMEI）。
     *
     * <ul>
     *   <li>通过 {@link ImeiUtil#getImei()} 获取 IMEI</li>
     *   <li>使用 RxJava Single 包装，结果在主线程发射</li>
     *   <li>支持多个监听者同时等待结果</li>
     * </ul>
     *
     * @return 主线程发射的设备 ID 的 Single
     */
    public Single<String> getPhoneIdSingle() {
        Log.d("getIMEI", "getIMEIgetIMEI");
        return Single.<String>create(this::emitPhoneId).subscribeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Runs on the main thread because of subscribeOn in getPhoneIdSingle.
     */
    private void emitPhoneId(SingleEmitter<String> emitter) {
        if (finished) {
            if (TextUtils.isEmpty(cachedPhoneId)) {
                emitter.onError(new Throwable(Utils.getApp().getString(StringRes.ID_LOAD_FAILED)));
            } else {
                emitter.onSuccess(cachedPhoneId);
            }
        } else {
            Listener cb = new PhoneIdWaiter(this, emitter);

            addCallback(cb);
            startListening();
        }
    }

    /**
     * Activity 生命周期回调。
     *
     * <ul>
     *   <li>在 {@link BaseActivity} 创建时检查权限</li>
     *   <li>已有权限时直接获取 IMEI，否则申请权限</li>
     * </ul>
     */

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Other activities are ignored. If the permission is already granted, the IMEI is fetched
        // at once; otherwise the PHONE request is repeated for this activity.
        if (activity instanceof BaseActivity) {
            int permissionState = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                fetchPhoneId();
            } else {
                requestPhonePermission();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {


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

    public final void startListening() {
        if (loading) return;
        loading = true;
        // Stays registered until stopPermissionWatch, so each BaseActivity created before a result
        // arrives triggers its own check.
        Utils.getApp().registerActivityLifecycleCallbacks(this);
        requestPhonePermission();
    }


    public final void requestPhonePermission() {
        // Results arrive on the main thread, and both a result and an error end in notifySuccess
        // or notifyFailure through the handlers below.
        ServiceLocator.get(PermissionApi.class).request(new PermissionRequest("PHONE", false, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPermissionResult, this::onPermissionError);
    }

    private void onPermissionResult(Boolean granted) {
        // The granted flag is not read; whether ImeiUtil returns a non-empty value decides success
        // or failure.
        fetchPhoneId();
    }

    private void onPermissionError(Throwable err) {
        notifyFailure();
    }

    public final void fetchPhoneId() {
        String imei = ImeiUtil.getImei();
        if (TextUtils.isEmpty(imei)) {
            notifyFailure();
        } else {
            notifySuccess(imei);
        }
    }

    public final void addCallback(Listener cb) {
        if (cb != null && !callbacks.contains(cb)) {
            callbacks.add(cb);
        }
    }


    public final void stopPermissionWatch() {
        finished = true;
        // Unregisters the lifecycle callbacks so that later BaseActivity creations no longer
        // trigger permission checks or fetches.
        Utils.getApp().unregisterActivityLifecycleCallbacks(this);
    }

    public final void removeCallback(Listener cb) {
        if (cb == null) return;
        callbacks.remove(cb);
    }

    public final void notifySuccess(String imei) {
        stopPermissionWatch();
        // Cached before the listeners run, so later subscribers replay it without another request.
        cachedPhoneId = imei;
        // Copied because each PhoneIdWaiter removes itself from callbacks during the loop.
        List<Listener> copy = new ArrayList<Listener>(callbacks);
        for (Listener l : copy) {
            l.onSuccess(imei);
        }
    }

    public final void notifyFailure() {
        stopPermissionWatch();
        List<Listener> copy = new ArrayList<Listener>(callbacks);
        for (Listener l : copy) {
            l.onError();
        }
    }

    public interface Listener {
        void onSuccess(String phoneId);

        void onError();
    }

    public static void detachCallback(PhoneIdProvider outer, Listener cb) {
        outer.removeCallback(cb);
    }
}
