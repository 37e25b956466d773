/*
 * Shows a three-column grid of gifts in a centered dialog, in one of two modes chosen in
 * onCreateDialog by whether a gift list was passed in. With a list from newInstance,
 * showCrashGifts turns each entry into a crash item that shows only its icon. Without one,
 * loadEggConfigs fetches the reward configuration for the hammer type, and showConfigGifts lists
 * each gift's icon, name and price. onCreate reads both arguments before onCreateDialog builds the
 * adapter, and both fill paths write into that shared adapter through setList. onStart then sizes
 * and styles the dialog window.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import service.ServiceLocator;
import app.util.DensityUtils;
import app.util.ImageLoader;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggConfigItemBean;
import com.evdarex.sliao.ui.room.model.beans.EggGiftBean;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CrashResultDialog extends DialogFragment {
    /**
     * Raw list read back from the "list" argument; each element is cast to ConfigBean.GiftBean
     * when shown. It is null when the argument holds null, which switches the dialog to reward
     * mode.
     */
    public List gifts;
    /**
     * Hammer type from the "hammerType" argument, passed to getEggConfigs; Bundle.getInt gives 0
     * if the key is absent.
     */
    public int eggConfigType;
    public RecyclerView recyclerView;
    public TextView titleView;
    /**
     * Created in onCreateDialog; both fill paths call setList on it, so it must exist before
     * either of them runs.
     */
    public BaseQuickAdapter adapter;

    /**
     * Price is left unset and crash is set to true, so bindGiftItem hides the price, count and
     * name; an empty list just clears the grid.
     */
    public final void showCrashGifts() {
        List<EggGiftBean> beans = new ArrayList<>();
        for (int i = 0; i < this.gifts.size(); i++) {
            EggGiftBean bean = new EggGiftBean();
            bean.setCrash(true);
            bean.setGiftId(((ConfigBean.GiftBean) this.gifts.get(i)).getGiftId());
            bean.setIcon(((ConfigBean.GiftBean) this.gifts.get(i)).getIcon());
            bean.setName(((ConfigBean.GiftBean) this.gifts.get(i)).getName());
            beans.add(bean);
        }
        this.adapter.setList((List<?>) beans);
    }

    public final void loadEggConfigs() {
        // Results are moved to the main thread before they touch the adapter, and the subscription
        // is disposed at ON_DESTROY, so a late response is dropped. The error handler's receiver,
        // ServiceLocator.get(TransferCallback.class), is looked up once when this line runs, not
        // once per error.
        VoiceRoomRepository.getInstance().getEggConfigs(this.eggConfigType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showConfigGifts, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The gift id is not copied in this mode, and each item's getGift() must be non-null or the
     * loop throws.
     */
    private void showConfigGifts(List<VoiceRoomEggConfigItemBean> beans) {
        List<EggGiftBean> giftBeans = new ArrayList<>();
        for (VoiceRoomEggConfigItemBean bean : beans) {
            EggGiftBean eggGiftBean = new EggGiftBean();
            eggGiftBean.setPrice(bean.getPrice());
            eggGiftBean.setCrash(false);
            eggGiftBean.setIcon(bean.getGift().getIcon());
            eggGiftBean.setName(bean.getGift().getName());
            giftBeans.add(eggGiftBean);
        }
        adapter.setList(giftBeans);
    }

    /**
     * Both values travel in the fragment arguments, so they come back when the fragment is
     * recreated; passing null for crash selects reward mode.
     */
    public static CrashResultDialog newInstance(ArrayList crash, int hammerType) {
        CrashResultDialog crashResultDialog = new CrashResultDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", crash);
        bundle.putInt("hammerType", hammerType);
        crashResultDialog.setArguments(bundle);
        return crashResultDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the dialog was created without newInstance or setArguments.
        Bundle arguments = this.requireArguments();
        this.gifts = arguments.getParcelableArrayList("list");
        eggConfigType = arguments.getInt("hammerType");
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here because onCreateDialog has already run, and styling the
        // window in onStart happens once the window exists.
        Window window = Objects.requireNonNull(this.getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attr = window.getAttributes();
        if (attr != null) {
            attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is fixed at 305.5 dp, converted through DensityUtils.dp2px, while the height
            // follows the content.
            attr.width = DensityUtils.dp2px(305.5f);
            // Zero dim leaves the screen behind the dialog undarkened; the transparent background
            // lets the layout draw its own shape.
            attr.dimAmount = 0f;
            attr.gravity = Gravity.CENTER;
            window.setAttributes(attr);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The superclass dialog is discarded; an AlertDialog wrapping contentView is returned
        // instead.
        super.onCreateDialog(savedInstanceState);

        @SuppressLint("InflateParams")
        View contentView = View.inflate(getContext(), R.layout.app_dialog_room_games_golden_eggs_carsh_result, null);
        recyclerView = contentView.findViewById(R.id.rv_gift_result);
        titleView = contentView.findViewById(R.id.tv_title);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<EggGiftBean, BaseViewHolder>(R.layout.app_item_find_gift) {

            @Override
            public void convert(BaseViewHolder holder, EggGiftBean item) {
                bindGiftItem(holder, item);

            }

            public void bindGiftItem(BaseViewHolder holder, EggGiftBean eggGiftBean) {
                ImageLoader.getInstance().loadPlaceholderFill(getContext(), eggGiftBean.getIcon(), holder.getView(R.id.iv_gift), 0, null);
                holder.setText(R.id.tv_gift_name, eggGiftBean.getName());
                // Both branches set each view's visibility because a recycled holder may still
                // carry the state of an item from the other mode.
                if (eggGiftBean.isCrash()) {
                    holder.setGone(R.id.tv_gift_num, true);
                    holder.setGone(R.id.tv_gift_price, true);
                    holder.setGone(R.id.tv_gift_name, true);
                    holder.getView(R.id.iv_gift).setSelected(false);
                } else {
                    // The (int) cast drops any fraction, so a price of 12.7 shows as 12.
                    holder.setText(R.id.tv_gift_price, String.valueOf((int) eggGiftBean.getPrice()));
                    holder.setVisible(R.id.tv_gift_price, true);
                    holder.setGone(R.id.tv_gift_num, true);
                    holder.setGone(R.id.tv_gift_name, false);
                    holder.getView(R.id.iv_gift).setSelected(false);
                }
            }
        };


        // With crash results passed in, show them; otherwise load the configured rewards
        if (gifts != null) {
            showCrashGifts();
        } else {
            // The title is replaced only in reward mode; crash mode keeps the layout's own title
            // text.
            titleView.setText(R.string.app_room_games_eggs_gift_rewards);
            loadEggConfigs();
        }

        recyclerView.setAdapter(adapter);

        return new AlertDialog.Builder(requireActivity())
                .setView(contentView)
                .create();
    }


}
