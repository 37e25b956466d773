/*
 * Reports the device's last known position to the server, asking for location permission first
 * when it is missing. startCollectLocation drops any pending report, then either reports straight
 * away or shows a rationale dialog whose positive button runs a PermissionHelper request. A grant
 * leads to the same report, and a denial hands a message to TransferCallback. The hosting activity
 * must forward its permission results to onRequestPermissionsResult so the helper can answer.
 * Every report is tracked in one CompositeDisposable that stopCollectLocation empties.
 */
package com.evdarex.datacenter.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.http.modules.base.user.common.Api;
import com.evdarex.datacenter.repository.VerifyRepository;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import service.ServiceLocator;

import permission.PermissionApi;

import app.error2.TransferCallback;

public class LocationManager {
    private static volatile LocationManager sInstance;
    /**
     * Holds in-flight reports; it is replaced rather than reused after dispose, since a disposed
     * CompositeDisposable disposes anything added to it at once.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private static final int REQUEST_CODE_CAMERA = 10086;
    /**
     * Kept together with the activity it was built for, so a repeat positive click on the same
     * activity reuses it.
     */
    private PermissionHelper mPermissionHelper;
    private Activity mPermissionActivity;

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        if (sInstance == null) {
            synchronized (LocationManager.class) {
                if (sInstance == null) {
                    sInstance = new LocationManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Chooses, among enabled providers, the cached fix with the smallest accuracy radius: given
     * fixes of 20 m and 100 m, the 20 m one wins. Returns null when no provider has a cached fix;
     * no new fix is requested.
     */
    @SuppressLint("MissingPermission")
    private Location getLastKnownLocation() {
        android.location.LocationManager mLocationManager = (android.location.LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    private Single<Boolean> reportLocation() {
        Location location = getLastKnownLocation();
        // A missing fix or a logged-out user ends the Single with an error instead of calling the
        // server; the subscribers only log it.
        if (location == null) {
            Log.d("位置", "位置为空~~");
            return Single.error(new Exception("getLastKnownLocation failed"));
        }
        if (!VerifyRepository.getInstance().isLogined()) {
            Log.d("位置", "用户未登录~~");
            return Single.error(new Exception("User not login"));
        }
        Log.d("位置", "开始请求~~");
        // Longitude is passed before latitude; the response is discarded and success is mapped to
        // true.
        return Api.reportGPS(location.getLongitude(), location.getLatitude()).map(response -> true);
    }

    public void startCollectLocation(final Activity activity) {
        // Cancels earlier reports so repeated calls never stack requests.
        stopCollectLocation();
        // isGranted is true only when both fine and coarse location are granted; with just one
        // held, the dialog path runs.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            disposable.add(reportLocation().subscribe((b) -> {
            }, (e) -> {
                Log.e("LocationManager", "startCollectLocation", e);
            }));
        } else {
            PermissionApi permissionApi = ServiceLocator.get(PermissionApi.class);
            permissionApi.showDialog(activity, "位置权限使用说明\n用于向你推荐附近的相关信息，提升浏览体验", new PermissionApi.RationaleCallback() {
                @Override
                public void onPositiveClick() {
                    // The helper is rebuilt when the activity changes, so the request runs on
                    // the activity of the current call.
                    if (mPermissionHelper == null || mPermissionActivity != activity) {
                        mPermissionActivity = activity;
                        PermissionHelper.PermissionListener mRuntimeListener = new PermissionHelper.PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                disposable.add(reportLocation().subscribe((b) -> {
                                }, (e) -> {
                                    Log.e("LocationManager", "startCollectLocation", e);
                                }));
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                ServiceLocator.get(TransferCallback.class).onCancel("您拒绝了位置权限，可能会影响到匹配结果！");

                            }
                        };

                        // Both permissions are requested with REQUEST_CODE_CAMERA, the code the
                        // helper later matches in onRequestPermissionsResult.
                        mPermissionHelper = new PermissionHelper(activity,
                                new String[]{
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                }, REQUEST_CODE_CAMERA, mRuntimeListener);
                    }
                    mPermissionHelper.requestPermissions();
                }

                @Override
                public void onNegativeClick() {
                    // Declining the dialog only logs; no request is made and no listener is told.
                    Log.d("onNegativeClick", "onNegativeClick1111");
                }
            });
        }
    }

    /** The activity's permission answer, handed to the helper that asked (none asked: nothing). */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mPermissionHelper != null) {
            mPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void stopCollectLocation() {
        // The container is replaced only when something was added, so an idle manager keeps its
        // container.
        if (disposable.size() > 0) {
            disposable.dispose();
            disposable = new CompositeDisposable();
        }
    }
}
