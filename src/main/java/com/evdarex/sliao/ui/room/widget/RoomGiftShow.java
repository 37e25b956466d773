/*
 * Hosts the room's gift display: three RoomGiftItem rows driven by a GiftQueue, and a set of
 * effect views driven by a GiftEffectAnimator. bindModels connects both to a RoomGiftModel. Each
 * LiveData from getShowingGifts feeds the queue slot matching its index, the effect LiveData feeds
 * playEffect, and completion and shown-amount callbacks go back to the model. Both fields stay
 * null until bindModels runs.
 */
package com.evdarex.sliao.ui.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.sliao.ui.room.model.RoomGiftModel;
import com.evdarex.sliao.ui.room.model.beans.RoomEffectBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.uikit.lifecycle.MutableValueLiveData;
import com.xinuo.qiyu.R;

import app.util.ImageLoadHelper;

import gift.GiftEffectAnimator;
import gift.GiftQueue;

import java.util.List;

public class RoomGiftShow extends FrameLayout {
    public GiftQueue giftQueue;
    public GiftEffectAnimator effectView;

    public RoomGiftShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        View.inflate(getContext(), R.layout.app_widget_room_gift_show, this);
    }

    /**
     * Creates the queue and effect animator before registering observers, because observing a
     * LiveData that already holds a value can deliver it right away to showGiftAmount or
     * showEffect. The observers follow the activity's lifecycle.
     */
    public void bindModels(ComponentActivity activity, GiftEffectAnimator.SeatLocator seatLocator,
                           RoomGiftModel model) {
        // The vw_status spacer takes its height from ImmersionBar.getStatusBarHeight(activity).
        ImageLoadHelper.setHeight(findViewById(R.id.vw_status), ImmersionBar.getStatusBarHeight(activity));

        giftQueue = new GiftQueue(activity, new GiftQueue.Listener() {
            @Override
            public void onItemCompleted(int which) {
                model.onGiftAnimationCompleted(which);
            }

            @Override
            public void onItemAmountShowed(int which, int amountShowed) {
                model.onGiftItemAmountShowed(which, amountShowed);
            }
        }, new RoomGiftItem[]{findViewById(R.id.rgi_gift1), findViewById(R.id.rgi_gift2),
                findViewById(R.id.rgi_gift3)});
        
        effectView = new GiftEffectAnimator(activity, seatLocator, model::onGiftEffectAnimationComplete,
                findViewById(R.id.svga_iv_normal_effect), findViewById(R.id.svga_iv_box_effect),
                findViewById(R.id.iv_box_effect), findViewById(R.id.iv_box_effect_bg),
                findViewById(R.id.svga_iv_face_mask_effect), findViewById(R.id.cl_face_mask_effect_avatar),
                findViewById(R.id.iv_face_mask_effect_avatar), findViewById(R.id.iv_face_mask_effect_face_mask));

        List<MutableValueLiveData<RoomGiftBean>> queueShowingLiveData = model.getShowingGifts();
        int itemCount = queueShowingLiveData.size();
        for (int i = 0; i < itemCount; i++) {
            // A copy made on each pass because the lambda can only capture an effectively final
            // variable; list index i becomes the queue slot.
            int finalI = i;
            queueShowingLiveData.get(i).observe(activity, gift -> {
                showGiftAmount(finalI, gift);
            });
        }

        model.getGiftEffectShow().observe(activity, this::showEffect);
    }

    private void showGiftAmount(int which, RoomGiftBean data) {
        giftQueue.setGift(data, which);
    }

    private void showEffect(RoomEffectBean data) {
        effectView.playEffect(data);
    }
}
