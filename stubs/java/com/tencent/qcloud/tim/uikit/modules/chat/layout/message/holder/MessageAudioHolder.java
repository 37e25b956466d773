// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;

import java.io.File;

/**
 * A voice message row: a bubble as wide as the voice is long that plays it when tapped.
 */
public class MessageAudioHolder extends MessageCustomHolder {
    public static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(60);
    public static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(250);

    public MessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutDefault(final MessageInfo info) {
        final TextView text = new TextView(itemView.getContext());
        text.setText(info.getAudioDuration() + "''");
        text.setMinWidth(Math.min(AUDIO_MAX_WIDTH, AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(6 * info.getAudioDuration())));
        addMessageContentView(text);
        msgContentFrame.setOnClickListener(v -> {
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopPlay();
                return;
            }
            if (info.getDataPath() != null) {
                AudioPlayer.getInstance().startPlay(info.getDataPath(), success -> {
                });
                return;
            }
            V2TIMSoundElem elem = info.getTimMessage() == null ? null : info.getTimMessage().getSoundElem();
            if (elem == null) {
                return;
            }
            final String path = new File(TUIKit.getAppContext().getCacheDir(), "sound_" + elem.getUUID()).getAbsolutePath();
            elem.downloadSound(path, new com.tencent.imsdk.v2.V2TIMDownloadCallback() {
                @Override
                public void onProgress(com.tencent.imsdk.v2.V2TIMElem.V2ProgressInfo progressInfo) {
                }

                @Override
                public void onSuccess() {
                    info.setDataPath(path);
                    AudioPlayer.getInstance().startPlay(path, success -> {
                    });
                }

                @Override
                public void onError(int code, String desc) {
                }
            });
        });
    }
}
