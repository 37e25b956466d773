/*
 * Renders greeting-image messages from two sources. The first is custom messages of type 1000027.
 * The second is ordinary messages whose extra holds the same greeting-image JSON, bound through
 * bindOpenImViewHolder. Both paths build an ImageMessageInfo holding a URL and dimensions. That
 * info is shown in a rounded frame scaled so its longer side is 540 px. Tapping opens a
 * full-screen preview seeded with the image's on-screen bounds. mDisposables is disposed and
 * replaced in stopAsync.
 */
package com.evdarex.sliao.ui.im2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.MoLiaoIMGreetingImageNotify;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.xinuo.qiyu.R;

import app.im.ChatImSdk;
import app.util.ImageLoader;
import app.preview.config.GlideImageDisplayer;
import com.previewlibrary.view.BasePhotoFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ImageHelper extends BaseCustomHelper<ImageMessageInfo, ImageViewHolder> {

    private CompositeDisposable mDisposables = new CompositeDisposable();

    private static ImageHelper sInstance;

    private ImageHelper() {
    }

    /**
     * Mutates the given params in place and returns them. A zero width or height leaves them
     * untouched. Otherwise the longer side becomes 540 and the other is scaled with integer
     * division. For example, 1080×720 gives 540×360, 400×800 gives 270×540, and a square falls to
     * the else branch as 540×540.
     */
    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams params, ImageMessageInfo messageInfo) {
        if (messageInfo.getWidth() == 0 || messageInfo.getHeight() == 0) {
            return params;
        }
        if (messageInfo.getWidth() > messageInfo.getHeight()) {
            params.width = 540;
            params.height = messageInfo.getHeight() * 540 / messageInfo.getWidth();
        } else {
            params.width = messageInfo.getWidth() * 540 / messageInfo.getHeight();
            params.height = 540;
        }
        return params;
    }

    public static ImageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ImageHelper();
        }
        return sInstance;
    }

    private void handleImageClick(ImageMessageInfo messageInfo, View v) {
        showImageBean(messageInfo, v);
    }

    /**
     * Clears the bubble background so the rounded image frame shows alone, with 17 px left and 13
     * px right padding.
     */
    private void resetParentLayout(ImageViewHolder holder) {
        holder.msgContentFrame.setBackground(null);
        holder.msgContentFrame.setPadding(17, 0, 13, 0);
    }

    /**
     * Returns null for a missing extra, an empty string, JSON whose "type" differs, or any parse
     * error. optInt yields 0 when "type" is absent, so such JSON is rejected by the type check.
     */
    private ImageMessageInfo resolveImageFromExtra(MessageInfo messageInfo) {
        final Object extra = messageInfo.getExtra();
        if (extra == null) {
            return null;
        }
        final String rawData = extra.toString();
        if (TextUtils.isEmpty(rawData)) {
            return null;
        }
        try {
            if (new JSONObject(rawData).optInt("type") != Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE) {
                return null;
            }
            final Gson gson = new Gson();
            MoLiaoIMGreetingImageNotify messageData = gson.fromJson(rawData, MoLiaoIMGreetingImageNotify.class);
            return new ImageMessageInfo(messageData.getData().getUrl(), messageData.getData().getWidth(), messageData.getData().getHeight());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The preview gets a one-item list opened at index 0. The item's bounds come from
     * getGlobalVisibleRect, which covers only the part of the view currently visible on screen.
     */
    private void showImageBean(ImageMessageInfo infos, View itemView) {
        ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
        imageAndVideoDataBean.setiUrl(infos.getUrl());
        Rect ret = new Rect();
        itemView.getGlobalVisibleRect(ret);
        imageAndVideoDataBean.setItemBonds(ret);
        imageAndVideoDataBean.setHeight(infos.getHeight());
        imageAndVideoDataBean.setWidth(infos.getWidth());
        // Launches from whatever activity is on top at click time, not from the view's own
        // context.
        GPreviewBuilder.from(ActivityUtils.getTopActivity())
                .to(PhotoViewCustomActivity.class)
                .setData(Collections.singletonList(imageAndVideoDataBean))
                .setUserFragment(BasePhotoFragment.class)
                .setCurrentIndex(0)
                .setSingleFling(true)
                .setDrag(true)
                .setFullscreen(true)
                .start(GlideImageDisplayer.getInstance())
        ;
    }

    /**
     * Returns false when the extra isn't a greeting image, so the caller can render the message
     * another way. isSelf is copied because the resolved info is a new object that doesn't carry
     * the original's sender flag.
     */
    public boolean bindOpenImViewHolder(MessageCustomHolder holder, MessageInfo msg, int position, List<Object> payloads) {
        if (!payloads.isEmpty()) {
            return true;
        }
        final ImageMessageInfo imageInfo = resolveImageFromExtra(msg);
        if (imageInfo == null) {
            return false;
        }
        imageInfo.setSelf(msg.isSelf());
        // The cast requires the caller to pass a holder created by this helper's createViewHolder.
        return bindViewHolder((ImageViewHolder) holder, imageInfo, position, payloads);
    }

    @Override
    public List<Integer> getCustomMessageType() {
        final List<Integer> result = new ArrayList<>();
        result.add(1000027);
        return result;
    }

    /**
     * A disposed CompositeDisposable disposes anything added later at once, so a fresh one
     * replaces it. The swap happens only when something was added.
     */
    @Override
    public void stopAsync() {
        super.stopAsync();
        if (mDisposables.size() > 0) {
            mDisposables.dispose();
            mDisposables = new CompositeDisposable();
        }
    }

    @Override
    public boolean bindViewHolder(ImageViewHolder holder, ImageMessageInfo messageInfo, int position, List<Object> payloads) {
        // Payload rebinds keep the existing view, since nothing in an image message changes after
        // binding.
        if (!payloads.isEmpty()) {
            return true;
        }
        final View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_image_item, null);
        final RoundRectView contentFrame = view.findViewById(R.id.rrv_content);
        final ImageView image = view.findViewById(R.id.iv_content);
        // Sizing is applied to the rounded frame, not the ImageView, so the 10-radius corners clip
        // the scaled image.
        contentFrame.setLayoutParams(getImageParams(contentFrame.getLayoutParams(), messageInfo));
        contentFrame.setTopLeftRadius(10);
        contentFrame.setTopRightRadius(10);
        contentFrame.setBottomLeftRadius(10);
        contentFrame.setBottomRightRadius(10);


        ImageLoader.getInstance().loadPlaceholderFill(holder.itemView.getContext(),
                messageInfo.getUrl(),
                image,
                0,
                null
        );
        image.setOnClickListener(new ImageClickListener(this, messageInfo));
        holder.addMessageContentView(view);
        // Runs after the content view is added, overriding the holder's default bubble background
        // and padding.
        resetParentLayout(holder);
        return true;
    }

    @Override
    public ImageViewHolder createViewHolder(ViewGroup parent) {
        return new ImageViewHolder(createView(parent));
    }

    @Override
    public ImageMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        // Any custom type other than the greeting image yields null, so only matching payloads are
        // decoded as JSON.
        Integer msgType = ChatImSdk.getInstance().resolveMessageCustomType(timMessage);
        if (msgType != Constants.TYPE_MO_LIAO_IM_GREETING_IMAGE) {
            return null;
        }
        final Gson gson = new Gson();
        MoLiaoIMGreetingImageNotify messageData = gson.fromJson(new String(timMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMGreetingImageNotify.class);
        return new ImageMessageInfo(messageData.getData().getUrl(), messageData.getData().getWidth(), messageData.getData().getHeight());
    }

    @Override
    public int getMsgType() {
        return 100018;
    }

    /**
     * Static bridge that lets callers outside the class trigger the private image-click path on a
     * given helper.
     */
    public static void onImageClick(ImageHelper helper, ImageMessageInfo info, View view) {
        helper.handleImageClick(info, view);
    }
}
