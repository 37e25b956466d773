/*
 * A dialog that shows a claimed reward, choosing its text format and icon from rewardType, and
 * plays a sound while it is visible. onStart opens the sound file at most once per visible period
 * and keeps the handle in soundId, and onStop hands that handle back and resets it, so each
 * start/stop cycle opens at most one sound.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.config.DownloadableResources;
import app.error2.FileOpenCallback;
import app.util2.NumberFormatter;

import service.ServiceLocator;

public class UserTaskObtainRewardSuccessfulDialog extends BaseDialog {

    public final int rewardType;
    public final double rewardAmount;
    public TextView rewardText;
    public ImageView rewardIcon;
    public Button confirmButton;
    /**
     * Handle returned by FileOpenCallback.openFile; 0 means no sound is currently open.
     */
    public int soundId;


    public UserTaskObtainRewardSuccessfulDialog(Activity context,int rewardType,double rewardAmount) {
        super(context);
        this.rewardType = rewardType;
        this.rewardAmount = rewardAmount;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_user_task_obtain_reward_successful;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Plays only when no handle is held and the message sound setting is on, so a repeated
        // onStart without onStop does not open a second sound.
        if (soundId == 0&& NotifyRepository.getInstance().isMessageSoundOpen()) {
            String fileName = ServiceLocator.get(DownloadableResources.class).resolveFileName("sounds/open_packet.mp3");
            // If the resource cannot be resolved to a file name, no sound is played and soundId
            // stays 0.
            if (!TextUtils.isEmpty(fileName)) {
                soundId = ServiceLocator.get(FileOpenCallback.class).openFile(fileName, false);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (soundId != 0) {
            ServiceLocator.get(FileOpenCallback.class).notifyState(soundId);
            // Resetting to 0 lets the next onStart play the sound again.
            soundId = 0;
        }
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        rewardIcon = findViewById(R.id.iv_coins_cion);
        rewardText = findViewById(R.id.tv_reward);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(v -> dismiss());

        // Types 0, 1 and 2 are handled, and any other value leaves the text and icon as the layout
        // defines them.
        switch (rewardType) {
            case 0:
                // Type 0 passes the double unchanged, so fractional amounts keep their decimals.
                rewardText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_rmb), rewardAmount));
                rewardIcon.setImageResource(R.mipmap.app_find_zhuanshi);
                break;
            case 1:
                // Types 1 and 2 cast to long, which truncates: 12.9 is shown as 12, and the 0.0
                // sent for "nothing to claim" is shown as 0.
                rewardText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_zhuanshi), (long) rewardAmount));
                rewardIcon.setImageResource(R.mipmap.app_find_zhuanshi);

                break;
            case 2:
                rewardText.setText(NumberFormatter.format(getContext().getString(R.string.app_dialog_user_task_obtain_reward_liao), (long) rewardAmount));
                rewardIcon.setImageResource(R.mipmap.app_mine_coin_exchange_liaobi_icon);
                break;
                default:
                    break;
        }
    }
}
