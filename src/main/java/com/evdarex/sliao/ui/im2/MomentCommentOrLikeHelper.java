/*
 * Turns chat notifications that someone commented on or liked a moment into a card inside the
 * message bubble. resolveMessageInfo reads the message's custom type, parses the custom element's
 * UTF-8 JSON with Gson into a comment or like notify, and wraps its sender, moment payload and a
 * resource tip string into a MomentCommentOrLikeMessageInfo. bindViewHolder later builds the card
 * from that info through initCommentView, which picks a layout by the moment's type, and it sets
 * the bubble side by whether the current user sent the message. All cards share one instance, and
 * its listener receives the moment id on every card click, so nothing happens on click until
 * setListener has been called.
 */
package com.evdarex.sliao.ui.im2;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMCommentMomentNotify;
import com.evdarex.datacenter.notify.MoLiaoIMLikeMomentNotify;
import com.evdarex.datacenter.notify.base.MoLiaoIMMomentBaseInfo;
import com.xinuo.qiyu.R;

import app.im.ChatImSdk;

import app.util.DensityUtils;
import app.util.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.util2.NumberFormatter;

public class MomentCommentOrLikeHelper extends BaseCustomHelper<MomentCommentOrLikeMessageInfo, MomentCommentOrLikeViewHolder> {

    /**
     * Created by the first getInstance call and reused after that, so every chat screen shares the
     * listener stored below.
     */
    private static MomentCommentOrLikeHelper sInstance;
    /**
     * Read when a card is clicked, not when it is bound, so cards bound before setListener still
     * reach a listener set later; while it is null, clicks do nothing.
     */
    private CommentOrLikeHelperListener mListener;

    private MomentCommentOrLikeHelper() {

    }

    public static MomentCommentOrLikeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MomentCommentOrLikeHelper();
        }
        return sInstance;
    }

    /**
     * The custom type codes this helper claims; a new list is built on each call.
     */
    @Override
    public List<Integer> getCustomMessageType() {
        List<Integer> types = new ArrayList<>();
        types.add(1000000);
        types.add(1000001);
        return types;
    }

    /**
     * Must stay equal to the value that the MomentCommentOrLikeMessageInfo constructor passes to
     * setMsgType, because the two identify the same kind of item.
     */
    @Override
    public int getMsgType() {
        return 100010;
    }


    public void setListener(CommentOrLikeHelperListener listener) {
        this.mListener = listener;
    }

    @Override
    public MomentCommentOrLikeViewHolder createViewHolder(ViewGroup parent) {
        View view = createView(parent);
        return new MomentCommentOrLikeViewHolder(view);
    }

    @Override
    public boolean bindViewHolder(MomentCommentOrLikeViewHolder holder, MomentCommentOrLikeMessageInfo messageInfo, int position, List<Object> payloads) {
        // A non-empty payload list means a partial update, so the card already attached is kept as
        // it is and true is still returned.
        if (!payloads.isEmpty()) {
            return true;
        }
        // On a full bind the card is rebuilt from scratch, and a null view comes back for moment
        // types that initCommentView does not handle.
        holder.addMessageContentView(initCommentView(holder, messageInfo.getContent(), messageInfo.getTipMessage()));


        View mView = holder.msgContentFrame;
        // Messages sent by the current user get the right-hand bubble, and received ones get the
        // left-hand bubble.
        if (messageInfo.getTimMessage().isSelf()) {
            mView.setBackgroundResource(R.mipmap.app_im_custom_message_moment_buble_right);
        } else {
            mView.setBackgroundResource(R.mipmap.app_im_custom_message_moment_buble_left);
        }
        return true;
    }


    private MomentCommentOrLikeMessageInfo resolveComment(V2TIMMessage message) {
        // The notify's getData() must not be null, because the sender and the moment are read from
        // it without a check.
        MoLiaoIMCommentMomentNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMCommentMomentNotify.class);
        // The tip comes from app resources and not from the payload, so every comment card shows
        // the same tip text.
        String content = Utils.getApp().getString(R.string.app_im_custom_message_comment_just_now);
        MomentCommentOrLikeMessageInfo info = new MomentCommentOrLikeMessageInfo(
                notify.getData().getFrom(),
                notify.getData().getContent(),
                content);
        return info;
    }

    private MomentCommentOrLikeMessageInfo resolveLike(V2TIMMessage message) {
        // Follows the same steps as resolveComment, but parses a like notify and uses the like tip
        // string.
        MoLiaoIMLikeMomentNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMLikeMomentNotify.class);
        String content = Utils.getApp().getString(R.string.app_im_custom_message_like_just_now);
        MomentCommentOrLikeMessageInfo info = new MomentCommentOrLikeMessageInfo(
                notify.getData().getFrom(),
                notify.getData().getContent(),
                content);
        return info;
    }

    @Override
    public MomentCommentOrLikeMessageInfo resolveMessageInfo(V2TIMMessage message) {
        Integer messageType = ChatImSdk.getInstance().resolveMessageCustomType(message);
        // Only the comment and like types are resolved; any other type falls through to the null
        // return.
        switch (messageType) {
            case Constants.TYPE_MO_LIAO_IM_COMMENT_MOMENT:
                return resolveComment(message);
            case Constants.TYPE_MO_LIAO_IM_LIKE_MOMENT:
                return resolveLike(message);
        }

        return null;
    }

    /**
     * Type 0 uses the images array, type 1 the video object and type 2 the audio object. Any other
     * type, or a type 1 or type 2 moment whose media object is null, leaves view null, and null is
     * returned.
     */
    private View initCommentView(MomentCommentOrLikeViewHolder holder, MoLiaoIMMomentBaseInfo info, String tipMessage) {
        View view = null;

        switch (info.getType()) {
            case 0:
                // getImages() must not be null here; an empty array selects the text-only layout.
                if (info.getImages().length == 0) {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_no_image_comment_item, null);
                    TextView contentTV = view.findViewById(R.id.content);
                    TextView title = view.findViewById(R.id.title);
                    title.setText(tipMessage);

                    // The id is copied into a local variable so the click lambda keeps the id of
                    // this moment.
                    long momentId = info.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(momentId);
                        }
                    });
                    contentTV.setText(info.getContent());
                } else {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_comment_or_like_item, null);

                    // Only the first image becomes the thumbnail; any further images are ignored.
                    MoLiaoIMMomentBaseInfo.Image image = info.getImages()[0];
                    // This layout is shared by the image, video and audio cards, so each branch
                    // sets the play icon's visibility itself.
                    view.findViewById(R.id.iv_video_icon).setVisibility(View.GONE);
                    ImageView imageView = view.findViewById(R.id.icon);
                    TextView title = view.findViewById(R.id.title);
                    RoundRectView clv = view.findViewById(R.id.clv);
                    TextView content = view.findViewById(R.id.content);
                    clv.setVisibility(View.VISIBLE);

                    long momentId = info.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(momentId);
                        }
                    });

                    ImageLoader.getInstance().loadPlaceholderFill(holder.itemView.getContext(), image.getUrl(), imageView, 0, null);

                    title.setText(tipMessage);
                    // When the moment has no text, the title is hidden and the tip moves into the
                    // content line, so the card still shows one line of text. Otherwise the title
                    // shows the tip and the content line shows the moment's text.
                    if (TextUtils.isEmpty(info.getContent())) {
                        title.setVisibility(View.GONE);
                        content.setText(tipMessage);
                    } else {
                        title.setVisibility(View.VISIBLE);
                        content.setText(info.getContent());
                    }
                }
                break;
            case 1:
                MoLiaoIMMomentBaseInfo.Video video = info.getVideo();
                if (video != null) {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_comment_or_like_item, null);
                    // The thumbnail uses the video's URL and is loaded with loadEncodedUrl, unlike
                    // the image card, which uses loadPlaceholderFill.
                    String icon = info.getVideo().getUrl();
                    long videoTime = info.getVideo().getDuration();
                    ImageView imageView = view.findViewById(R.id.icon);
                    TextView content = view.findViewById(R.id.content);
                    RoundRectView clv = view.findViewById(R.id.clv);
                    TextView contentTV = view.findViewById(R.id.tv_video);
                    TextView title = view.findViewById(R.id.title);
                    view.findViewById(R.id.iv_video_icon).setVisibility(View.VISIBLE);
                    contentTV.setVisibility(View.GONE);
                    clv.setVisibility(View.VISIBLE);
                    title.setText(tipMessage);

                    long momentId = info.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(momentId);
                        }
                    });

                    TextView time = view.findViewById(R.id.time);
                    // Integer division truncates, so a duration of 15999 shows as "15".
                    time.setText(String.valueOf(videoTime / DateUtils.SECOND_IN_MILLIS));

                    ImageLoader.getInstance().loadEncodedUrl(holder.itemView.getContext(), icon, imageView, 0, null);
                    if (TextUtils.isEmpty(info.getContent())) {
                        title.setVisibility(View.GONE);
                        content.setText(tipMessage);
                    } else {
                        title.setVisibility(View.VISIBLE);
                        content.setText(info.getContent());
                    }
                }
                break;
            case 2:
                MoLiaoIMMomentBaseInfo.Audio audio = info.getAudio();
                if (audio != null) {
                    view = View.inflate(holder.itemView.getContext(), R.layout.app_im_comment_or_like_item, null);

                    long videoTime = audio.getDuration();
                    // For audio, the tv_video label shows the duration and the play icon is
                    // hidden; the thumbnail frame clv is left as the layout defines it.
                    TextView contentTV = view.findViewById(R.id.tv_video);
                    TextView tv_video2 = view.findViewById(R.id.title);
                    view.findViewById(R.id.iv_video_icon).setVisibility(View.GONE);
                    contentTV.setVisibility(View.VISIBLE);
                    tv_video2.setText(tipMessage);

                    long momentId = info.getId();
                    view.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.toMomentDetail(momentId);
                        }
                    });

                    TextView content = view.findViewById(R.id.content);
                    // Truncated to whole seconds and followed by a double-quote mark, so 4500
                    // gives 4".
                    contentTV.setText(NumberFormatter.format("%d\"", videoTime / 1000));
                    if (TextUtils.isEmpty(info.getContent())) {
                        tv_video2.setVisibility(View.GONE);
                        content.setText(tipMessage);
                    } else {
                        tv_video2.setVisibility(View.VISIBLE);
                        content.setText(info.getContent());
                    }
                }
                break;
        }

        // The card has a fixed width of 241 dp, converted to pixels, and its height wraps its
        // content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtils.dp2px(241f), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (view != null) {
            view.setLayoutParams(layoutParams);
        }
        return view;
    }

    /**
     * Implemented by the chat screen to open a moment's detail page when a card is tapped.
     */
    public interface CommentOrLikeHelperListener {
        void toMomentDetail(long momentId);
    }
}
