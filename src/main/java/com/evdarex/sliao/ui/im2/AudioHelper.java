/*
 * Binds greeting-audio custom chat messages into a chat bubble that shows the duration, an unread
 * marker and tap-to-play. One lazily created shared instance turns either a raw IM message's
 * custom payload (resolveMessageInfo) or a MessageInfo's JSON extra (bindOpenImViewHolder) into an
 * AudioMessageInfo holding a url and a duration. bindViewHolder inflates the audio layout, mirrors
 * it for sender or receiver, and sizes the bubble by duration. It also starts one download right
 * away and another on each tap; on the tap it plays the result through AudioPlayer while a frame
 * animation runs. Download subscriptions are collected in mDisposables until stopAsync disposes
 * them.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingAudioNotify;
import com.xinuo.qiyu.R;

import app.config.PathResolver;
import app.error2.Downloader;
import app.error2.TransferCallback;
import app.im.ChatImSdk;
import service.ServiceLocator;
import app.util2.NumberFormatter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AudioHelper extends BaseCustomHelper<AudioMessageInfo, AudioViewHolder>
{

    private static AudioHelper sInstance;

    /**
     * After dispose is called, a CompositeDisposable disposes anything added to it, so stopAsync
     * swaps in a fresh one to keep later binds working.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    private AudioHelper()
    {

    }

    private Single<String> downloadAudio(String url)
    {
        // Adapts the callback-based Downloader to a Single: the downloaded path is emitted on
        // success and the Throwable on error.
        return Single.<String>create(emitter -> ServiceLocator.get(Downloader.class).download(
                url,
                3,
                false,
                null,
                new Downloader.DownloadCallback()
                {
                    @Override
                    public void onSuccess(Downloader downloader, String path)
                    {
                        emitter.onSuccess(path);
                    }

                    @Override
                    public void onError(Downloader downloader, Throwable err)
                    {
                        emitter.onError(err);
                    }
                }
        )).subscribeOn(AndroidSchedulers.mainThread());
    }

    public static AudioHelper getInstance()
    {
        // Created on the first call; every later call returns the same instance.
        if(sInstance == null)
            sInstance = new AudioHelper();
        return sInstance;
    }

    private AudioMessageInfo resolveAudioFromExtra(MessageInfo messageInfo)
    {
        // Returns null if the extra is missing, empty, not valid JSON, or carries a different
        // type. A missing "type" reads as 0 through optInt.
        Object extra = messageInfo.getExtra();
        if(extra == null){
            return null;
        }
        String extraJsonStr = extra.toString();
        if(TextUtils.isEmpty(extraJsonStr)){
            return null;
        }
        try{
            JSONObject extraJson = new JSONObject(extraJsonStr);
            int type = extraJson.optInt("type");
            if(type == Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO){
                // The same JSON string is parsed a second time, this time into the notify model,
                // to read the url and duration.
                MoLiaoIMGreetingAudioNotify notify = new Gson().fromJson(extraJsonStr, MoLiaoIMGreetingAudioNotify.class);
                return new AudioMessageInfo(notify.getData().getUrl(), notify.getData().getDuration());
            }
            return null;
        }catch(Exception ignored){
            return null;
        }
    }

    /**
     * 从消息的extra中解析语音消息并绑定
     *
     * @return false：extra中没有语音消息
     */
    public boolean bindOpenImViewHolder(MessageCustomHolder holder, MessageInfo messageInfo, int position, List<Object> payload)
    {
        // A non-empty payload means a partial refresh, so the existing content is kept and the
        // message counts as handled.
        if(!payload.isEmpty()){
            return true;
        }
        AudioMessageInfo audioMessageInfo = resolveAudioFromExtra(messageInfo);
        if(audioMessageInfo == null){
            return false;
        }
        // The resolved info is a new object, so the sender flag has to be copied from the source
        // message before binding.
        audioMessageInfo.setSelf(messageInfo.isSelf());
        // The holder is cast directly, so it must be an AudioViewHolder.
        return bindViewHolder((AudioViewHolder) holder, audioMessageInfo, position, payload);
    }

    @Override
    public List<Integer> getCustomMessageType()
    {
        List<Integer> types = new ArrayList<>();
        types.add(1000026);
        return types;
    }

    @Override
    public void stopAsync()
    {
        // The superclass hook runs first, then pending downloads are disposed only if there are
        // any.
        super.stopAsync();
        if(mDisposables.size() > 0){
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public boolean bindViewHolder(AudioViewHolder viewHolder, AudioMessageInfo messageInfo, int position, List<Object> payload)
    {
        // Partial-refresh payloads skip rebinding, as in bindOpenImViewHolder.
        if(!payload.isEmpty()){
            return true;
        }
        // Inflated without attaching; it is added through addMessageContentView further down.
        View root = LayoutInflater.from(viewHolder.itemView.getContext()).inflate(R.layout.message_adapter_content_audio,
                viewHolder.msgContentFrame, false);
        TextView audioTime = root.findViewById(R.id.audio_time_tv);
        ImageView audioText = root.findViewById(R.id.audio_play_iv);
        // 语音布局设置
        RelativeLayout audioContent = root.findViewById(R.id.audio_content_ll);
        RelativeLayout contentLayout = root.findViewById(R.id.content_layout);
        RelativeLayout.LayoutParams audioLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioLp.addRule(RelativeLayout.CENTER_VERTICAL);
        if(messageInfo.isSelf()){
            audioLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            audioText.setImageResource(R.drawable.voice_msg_playing_6);
            // Removing and re-adding puts the play icon last (after the text) for own messages;
            // the other branch inserts it at index 0, before the text.
            contentLayout.removeView(audioText);
            contentLayout.addView(audioText);
            audioTime.setTextColor(Color.WHITE);
            viewHolder.unreadAudioText.setVisibility(View.GONE);
        }else{
            audioLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            audioText.setImageResource(R.drawable.voice_msg_playing_3);
            contentLayout.removeView(audioText);
            contentLayout.addView(audioText, 0);
            audioTime.setTextColor(Color.BLACK);
            // A customInt of 0 marks a received clip that has not been played. The click handler
            // sets it to 1 and hides the marker.
            if(messageInfo.getCustomInt() == 0){
                // Takes the layout params object from isReadText, edits it and applies it to
                // unreadAudioText.
                LinearLayout.LayoutParams unReadAudioLp = (LinearLayout.LayoutParams) viewHolder.isReadText.getLayoutParams();
                unReadAudioLp.gravity = Gravity.CENTER_VERTICAL;
                unReadAudioLp.leftMargin = 10;
                viewHolder.unreadAudioText.setVisibility(View.VISIBLE);
                viewHolder.unreadAudioText.setLayoutParams(unReadAudioLp);
            }else{
                viewHolder.unreadAudioText.setVisibility(View.GONE);
            }
        }
        audioContent.setLayoutParams(audioLp);

        // 语音播放
        String localPath = ServiceLocator.get(PathResolver.class).getLocalPath(messageInfo.getUrl());
        mDisposables.add(downloadAudio(localPath).subscribe(
                Functions.emptyConsumer(),
                ServiceLocator.get(TransferCallback.class)::onError
        ));
        // Duration is treated as milliseconds and truncated to whole seconds, with at least 1.
        // Example: 2500 gives 2 and 400 gives 1.
        int time = (int) (messageInfo.getDuration() / 1000);
        if(time == 0)
            time = 1;
        ViewGroup.LayoutParams lp = viewHolder.msgContentFrame.getLayoutParams();
        // Width grows by 0.1dp per second and is capped at the max. Example: 30 s gives the min
        // width plus the px value of 3dp.
        lp.width = MessageAudioHolder.AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(0.1f * time);
        if(lp.width > MessageAudioHolder.AUDIO_MAX_WIDTH){
            lp.width = MessageAudioHolder.AUDIO_MAX_WIDTH;
        }
        viewHolder.msgContentFrame.setLayoutParams(lp);

        // Shows seconds followed by two apostrophes, such as 5''.
        audioTime.setText(NumberFormatter.format("%d''", time));
        // 添加消息内容
        viewHolder.addMessageContentView(root);

        viewHolder.msgContentFrame.setOnClickListener(v -> {
            // Any clip currently playing is stopped, and this tap does not start a new clip.
            if(AudioPlayer.getInstance().isPlaying()){
                AudioPlayer.getInstance().stopPlay();
            }else{
                if(messageInfo.isSelf()){
                    audioTime.setTextColor(Color.WHITE);
                    audioText.setImageResource(R.drawable.play_voice_message);
                }else{
                    audioText.setImageResource(R.drawable.play_other_voice_message);
                    audioTime.setTextColor(Color.BLACK);
                }
                // The drawables set just above must be AnimationDrawable resources for this cast
                // to work.
                AnimationDrawable animationDrawable = (AnimationDrawable) audioText.getDrawable();
                animationDrawable.start();
                messageInfo.setCustomInt(1);
                viewHolder.unreadAudioText.setVisibility(View.GONE);
                mDisposables.add(downloadAudio(localPath).subscribe(
                        path -> AudioPlayer.getInstance().startPlay(path, completed -> audioText.post(() -> {
                            animationDrawable.stop();
                            if(messageInfo.isSelf()){
                                audioText.setImageResource(R.drawable.voice_msg_playing_6);
                            }else{
                                audioText.setImageResource(R.drawable.voice_msg_playing_3);
                            }
                        })),
                        e -> {
                            // On a failed download the error is reported and the icon is reset,
                            // the same way as after playback.
                            ServiceLocator.get(TransferCallback.class).onError(e);
                            animationDrawable.stop();
                            if(messageInfo.isSelf()){
                                audioText.setImageResource(R.drawable.voice_msg_playing_6);
                            }else{
                                audioText.setImageResource(R.drawable.voice_msg_playing_3);
                            }
                        }
                ));
            }
        });

        return true;
    }

    @Override
    public AudioViewHolder createViewHolder(ViewGroup parent)
    {
        // Builds on the shared item layout from BaseHelper.createView.
        return new AudioViewHolder(createView(parent));
    }

    @Override
    public AudioMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage)
    {
        // Only greeting-audio messages are decoded; the custom element bytes are read as UTF-8
        // JSON. Any other type returns null.
        int messageType = ChatImSdk.getInstance().resolveMessageCustomType(v2TIMMessage);
        if(messageType == Constants.TYPE_MO_LIAO_IM_GREETING_AUDIO){
            MoLiaoIMGreetingAudioNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8),
                    MoLiaoIMGreetingAudioNotify.class);
            return new AudioMessageInfo(notify.getData().getUrl(), notify.getData().getDuration());
        }
        return null;
    }

    @Override
    public int getMsgType()
    {
        // Matches the message type that AudioMessageInfo sets, which links those infos to this
        // helper.
        return 100017;
    }

}
