/*
 * Turns sticker custom IM messages into chat rows. resolveMessageInfo decodes the message's custom
 * payload into a StickersMessageInfo, and createViewHolder builds the holder. bindViewHolder then
 * inflates a sticker view sized from the payload's width and height and adds it without a bubble.
 * One shared instance comes from getInstance, and its listener is read each time a sticker is
 * tapped, so it can be set or replaced after views exist.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.MoLiaoIMStickerNotify;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ScaledSizeCalculator;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class StickersHelper
        extends BaseCustomHelper<StickersMessageInfo, StickersViewHolder> {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static StickersHelper sInstance;
    public static StickersHelper getInstance(){
        if(sInstance == null)
            sInstance = new StickersHelper();
        return sInstance;
    }


    /**
     * Read when a tap happens rather than captured when the view is built, so a listener set later
     * still receives taps; while it is null, taps do nothing.
     */
    private StickersHelperListener mListener;

    private StickersHelper() {}

    private View initView(StickersViewHolder section,
                          StickersMessageInfo data) {
        // Inflated with no parent, so the XML root's layout params are dropped; the next line
        // gives the item full width and content height.
        View contentView = View.inflate(section.itemView.getContext(), R.layout.app_message_adapter_sticker_item,null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView stickerView = contentView.findViewById(R.id.iv_sticker);
        // scale the sticker into the 40..120 range, keeping its aspect ratio
        float[] wh = ScaledSizeCalculator.computeScaledSize(data.getWidth(),data.getHeight(),40.0F,120.0F);
        // The computed size is in dp and is converted to pixels: the width comes from wh[0] and
        // the height from wh[1].
        ViewGroup.LayoutParams params = stickerView.getLayoutParams();
        params.height = DensityUtils.dp2px(wh[1]);
        params.width = DensityUtils.dp2px(wh[0]);
        stickerView.setLayoutParams(params);
        ImageLoader.getInstance().loadPlaceholderFill(section.itemView.getContext(),data.getImage(),stickerView, 0, null);
        stickerView.setOnClickListener(v -> {
            if (mListener != null)
                mListener.stickerOnclick();
        });
        return contentView;
    }

    private StickersMessageInfo resolveStickersGift(V2TIMMessage message) {
        Gson gson = new Gson();
        // The custom element's bytes are read as UTF-8 JSON and parsed into the sticker notify
        // type. If the text parses to null or has no data object, the getData calls below throw
        // NullPointerException.
        BaseNotify<MoLiaoIMStickerNotify.Data> notify  = gson.fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8),
                MoLiaoIMStickerNotify.class);
        return new StickersMessageInfo(notify.getData().getName(), notify.getData().getImage(),
                notify.getData().getHeight(), notify.getData().getWidth());
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // A one-element list, so this helper claims only the custom payload type 1000020.
        return Collections.singletonList(1000020);
    }

    public interface StickersHelperListener {
        void stickerOnclick();
    }

    public void setListener(StickersHelperListener listener) {
        mListener = listener;
    }

    @Override
    public boolean bindViewHolder(StickersViewHolder holder, StickersMessageInfo messageInfo, int position, List<Object> payloads) {
        // A bind with payloads is a partial update, so the row is left as it is and nothing is
        // inflated again.
        if (!payloads.isEmpty()) {
            return true;
        }

        holder.addMessageContentView(initView(holder, messageInfo));
        // Turns off the holder's bubble so the sticker image stands on its own.
        holder.setBubbleEnabled(false);
        return true;
    }

    @Override
    public int getMsgType() {
        // The same value the StickersMessageInfo constructor passes to setMsgType; keep the two in
        // step when changing either.
        return 100011;
    }

    @Override
    public StickersViewHolder createViewHolder(ViewGroup parent) {
        return new StickersViewHolder(createView(parent));
    }

    @Override
    public StickersMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveStickersGift(message);
    }

}
