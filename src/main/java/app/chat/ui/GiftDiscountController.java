/*
 * Decides whether a chat screen shows a gift-discount badge, a plain gift image, or neither, and
 * keeps that choice current. The constructor ties the controller to a lifecycle: on create it
 * computes the state once and subscribes to the repository's event bus, and on destroy it
 * unsubscribes. Each IsNewGiftChangedEvent recomputes the state, and a gift click marks the new
 * gift as viewed before passing the click on.
 */
package app.chat.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.IsNewGiftChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.message.widget.DiscountView;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class GiftDiscountController {
    public final DiscountView discountView;
    public final ImageView giftImage;

    public GiftDiscountController(LifecycleOwner lifecycleOwner, View giftButton, DiscountView discountView, ImageView giftImage, View.OnClickListener onClickListener) {
        this.discountView=discountView;
        this.giftImage=giftImage;
        // Observing the lifecycle keeps the event-bus subscription between ON_CREATE and
        // ON_DESTROY, so the controller is not left registered after its owner is gone.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> onLifecycleChanged(source, event));
        giftButton.setOnClickListener(new GiftClickListener(onClickListener));
    }

    public static void dispatchGiftClick(View.OnClickListener listener, View view) {
        onGiftClick(listener, view);
    }

    private void onLifecycleChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE){
            this.refreshDiscount();
            MoLiaoRepository.getInstance().getEventBus().register(this);
        }else if (event == Lifecycle.Event.ON_DESTROY){
            MoLiaoRepository.getInstance().getEventBus().unregister(this);
        }
    }

    /**
     * Marks the new gift as viewed before the caller's listener runs; with a null listener only
     * the view is recorded.
     */
    public static void onGiftClick(View.OnClickListener listener, View view) {
        MoLiaoRepository.getInstance().setNewGiftViewed();
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public final void refreshDiscount() {
        // Checks run in order: an unviewed new gift shows only the image; otherwise the badge
        // needs a local self user with gender 0, certification plus the real-person flag, and a
        // loaded config.
        if (MoLiaoRepository.getInstance().isNewGiftNotView()){
            discountView.setVisibility(View.GONE);
            giftImage.setVisibility(View.VISIBLE);
            return;
        }
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null || self.getGender() != 0) {
            discountView.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            return;
        }
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        boolean isYTCert = self.getIsCertified() && self.getIsRealPerson();
        // A discount of 1 or more means no reduction, so both views hide; for example 0.8 shows
        // the badge with 0.8, while 1.0 hides it.
        if (configBean == null
                || configBean.getGiftFemaleDiscount() >= 1
                || !isYTCert) {
            discountView.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            return;
        }
        discountView.setDiscount(configBean.getGiftFemaleDiscount());
        discountView.setVisibility(View.VISIBLE);
        giftImage.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread because refreshDiscount changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIsNewGiftChanged(IsNewGiftChangedEvent event) {
        this.refreshDiscount();
    }
}
