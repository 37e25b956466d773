/*
 * Shows a static explanation layout as a full-width sheet at the bottom of the screen.
 * onCreateDialog wraps the inflated layout in a plain AlertDialog. onStart then restyles that
 * dialog's window after it exists, setting its animation, transparent background, size and
 * gravity.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.xinuo.qiyu.R;

import java.util.Objects;

public class GoldenEggsExplainDialog extends DialogFragment {

    public static GoldenEggsExplainDialog newInstance() {
        GoldenEggsExplainDialog fragment = new GoldenEggsExplainDialog();
        return fragment;
    }

    @Override
    public void onStart() {
        // The window settings are applied here and not in onCreateDialog, so they take effect on
        // the dialog's window before it is shown.
        super.onStart();

        // 设置对话框的动画，底部显示动画
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 设置对话框显示的位置为底部
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // A dim amount of zero leaves the screen behind the sheet undimmed.
            params.dimAmount = 0.0f;
            // 设置对话框显示的位置为底部
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_eggs_play_explain, null);
        // The AlertDialog has no title or buttons, so the inflated layout is the whole visible
        // content.
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

}
