/*
 * Shows a bottom sheet with three actions (choose photo, use camera, cancel) and passes each tap
 * to the listener given at construction. The constructor inflates the layout, installs it in a
 * BottomSheetDialog and wires the three buttons, so show() only has to display it. The handlers
 * use the listener argument captured by the click lambdas, dismiss the sheet, and skip the
 * callback when that listener is null.
 */
package com.tencent.qcloud.tim.uikit.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.qcloud.tim.uikit.R;

public class CameraImageSelector {

    private CameraImageSelectorClickListener listener;

    BottomSheetDialog bottomSheetDialog = null;


    public CameraImageSelector(Context context, CameraImageSelectorClickListener listener) {
        this.listener = listener;

        // Created once here, so repeated show() calls reuse the same dialog and its views.
        bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);

        View rootView = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_layout, null);
        bottomSheetDialog.setContentView(rootView);

        rootView.findViewById(R.id.choose_photo).setOnClickListener(view -> handleImagesClick(listener, view));
        rootView.findViewById(R.id.use_camera).setOnClickListener(view -> handleCameraClick(listener, view));
        rootView.findViewById(R.id.cancel).setOnClickListener(view -> handleCancelClick(listener, view));

    }

    private void handleImagesClick(CameraImageSelectorClickListener listener, View view) {
        bottomSheetDialog.dismiss();
        if (listener != null) {
            listener.onImages();
        }

    }

    private void handleCameraClick(CameraImageSelectorClickListener listener, View view) {
        bottomSheetDialog.dismiss();
        if (listener != null) {
            listener.onCamera();
        }
    }


    /**
     * Unlike the other two handlers, this one notifies the listener before dismissing the sheet.
     */
    private void handleCancelClick(CameraImageSelectorClickListener listener, View view) {
        if (listener != null) {
            listener.onCancel();
        }
        bottomSheetDialog.dismiss();
    }

    public void show() {
        bottomSheetDialog.show();
    }


    public interface CameraImageSelectorClickListener {
        void onImages();

        void onCamera();

        /**
         * Default no-op, so implementers need only handle the two real choices.
         */
        default void onCancel() {
        }
    }
}
