/*
 * Requests a fixed set of runtime permissions for an activity and turns the system's answer into a
 * single granted or denied callback. requestPermissions asks only for those not yet held, and
 * onRequestPermissionsResult must be called with the activity's result to finish the flow.
 */
package com.evdarex.datacenter.manager;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    private String[] mPermissions;
    private Context mContext;
    /**
     * Matched against incoming results, so answers to other requests are ignored.
     */
    private int mRequestCode;
    private PermissionListener mListener;

    public interface PermissionListener {
        void onPermissionGranted();
        void onPermissionDenied(List<String> deniedPermissions);
    }

    /**
     * context must be an Activity, because requestPermissions casts it to make the system request.
     */
    public PermissionHelper(Context context, String[] permissions, int requestCode, PermissionListener listener) {
        this.mContext = context;
        this.mPermissions = permissions;
        this.mRequestCode = requestCode;
        this.mListener = listener;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mRequestCode) {
            List<String> deniedPermissions = new ArrayList<>();
            // Pairs each result with the permission at the same index and collects those not
            // granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // An empty grantResults means the request was interrupted and is reported as denied.
            if (grantResults.length > 0 && deniedPermissions.isEmpty()) {
                mListener.onPermissionGranted();
            } else {
                mListener.onPermissionDenied(deniedPermissions);
            }
        }
    }

    public void requestPermissions() {
        // Permissions already held are left out of the system request, so the result lists only
        // the missing ones.
        List<String> permissionsToRequest = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }

        if (permissionsToRequest.isEmpty()) {
            // 如果所有权限都已经授予，则直接触发onPermissionGranted()回调
            mListener.onPermissionGranted();
        } else {
            // 如果有未授予的权限，则请求授予这些权限
            ActivityCompat.requestPermissions((Activity) mContext, permissionsToRequest.toArray(new String[0]), mRequestCode);
        }
    }
}
