/*
 * Lets the user pick a gift from a horizontal list and create a box with it, reporting outcomes
 * through CreateBoxListener callbacks. onAttach gathers listeners from the host activity or from
 * the activity's fragments, depending on the is_activity argument. onCreateDialog wires the views,
 * starts loading the gift list and the coin balance, and leaves the create button disabled and
 * half transparent until a gift is picked. Picking a gift enables the button and animates its icon
 * toward the box; tapping create checks the price against coinNum and either warns listeners or
 * sends the create request, whose success dismisses the dialog and notifies listeners. Network
 * results arrive on the main thread and are disposed at ON_DESTROY.
 */
package boxdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.media.result.Optional;
import app.error2.TransferCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import service.ServiceLocator;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceRoomBoxGiftListBean;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CreateBoxDialog extends DialogFragment {
    public ImageView giftIconView;
    public ImageView explainView;
    public RecyclerView giftListView;
    public Button createButton;
    public BaseQuickAdapter giftAdapter;

    /**
     * Null until the first tap and reset in onCreateDialog; the row binder compares rows against
     * it by identity.
     */
    public VoiceRoomBoxGiftListBean.GiftBean selectedGift;
    /**
     * Row view last marked selected, kept so its highlight can be cleared when another gift is
     * tapped.
     */
    public View selectedView;
    /**
     * Stays 0 until the balance reply arrives, so until then every gift with a positive price
     * counts as unaffordable.
     */
    public long coinNum;

    /**
     * Final list that is cleared and refilled on each attach rather than replaced.
     */
    public final List<CreateBoxListener> listeners = new ArrayList<>();
    /**
     * Screen width in pixels, read in onCreateDialog and used both as the animation pivot and for
     * the icon's resting spot.
     */
    public int screenWidth;

    /**
     * The flag decides where onAttach looks for listeners.
     */
    public static CreateBoxDialog newInstance(boolean isActivity) {
        CreateBoxDialog dialog = new CreateBoxDialog();
        Bundle args = new Bundle();
        args.putBoolean("is_activity", isActivity);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Listeners are either the host activity or the activity's fragments implementing the interface
        boolean isActivity = requireArguments().getBoolean("is_activity");
        // A host activity that does not implement the interface fails the attach with a
        // ClassCastException.
        if (isActivity) {
            try {
                listeners.clear();
                listeners.add((CreateBoxListener) context);
            } catch (ClassCastException e) {
                throw new ClassCastException(context + " must implement RoomBoxDialogListener");
            }
        } else {
            // Only fragments present in the support FragmentManager at attach time are collected;
            // fragments added later are never notified, and with no matches every callback loop
            // simply does nothing.
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            listeners.clear();
            for (Fragment f : fragments) {
                if (f instanceof CreateBoxListener) {
                    listeners.add((CreateBoxListener) f);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window win = dialog.getWindow();
        win.setWindowAnimations(R.style.uikit_dialog_animation);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = win.getAttributes();
        if (null != params) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.f;
            params.gravity = Gravity.BOTTOM;
            win.setAttributes(params);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        screenWidth = requireContext().getResources().getDisplayMetrics().widthPixels;
        View root = View.inflate(getContext(), R.layout.app_dialog_room_games_treasure_box_created, null);
        giftIconView = root.findViewById(R.id.iv_gift_icon);
        giftListView = root.findViewById(R.id.rv_select_gift);
        createButton = root.findViewById(R.id.btn_encapsulation);
        explainView = root.findViewById(R.id.iv_box_explain);
        // Resets the choice so a recreated dialog starts with nothing selected, which matches the
        // disabled button.
        selectedGift = null;
        explainView.setOnClickListener(new NoticeClickListener(CreateBoxDialog.this));

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        giftListView.setLayoutManager(layoutManager);
        giftAdapter = new BaseQuickAdapter<VoiceRoomBoxGiftListBean.GiftBean, BaseViewHolder>(R.layout.app_item_room_games_box_gift) {
            @Override
            public void convert(BaseViewHolder holder, VoiceRoomBoxGiftListBean.GiftBean body) {
                ImageLoader.getInstance().loadPlaceholderFill(requireContext(), body.getGift().getIcon(), ((ImageView) holder.getView(R.id.iv_gift_icon)), 0, null);
                holder.setText(R.id.tv_gift_name, body.getGift().getName());
                // The price is shown as an int, so the cast drops any fractional part.
                holder.setText(R.id.tv_gift_price, String.valueOf((int) body.getPrice()));
                // Identity check makes only the chosen gift's row draw as selected whenever rows
                // are rebound.
                holder.itemView.setSelected(body == CreateBoxDialog.this.selectedGift);
            }
        };
        giftAdapter.setOnItemClickListener(CreateBoxDialog.this::onGiftSelected);
        giftListView.setAdapter(giftAdapter);
        // Alpha 127 of 255 makes the button about half opaque while it is disabled;
        // animateGiftToBox raises it and enables the button.
        createButton.getBackground().setAlpha(127);
        createButton.setEnabled(false);
        createButton.setOnClickListener(CreateBoxDialog.this::onCreateClick);
        loadGiftList();
        // Also rerun in onResume so the balance is fresh before the next cost check.
        loadCoinNum();
        return new AlertDialog
                .Builder(requireActivity())
                .setView(root)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadCoinNum();
    }

    public final void loadGiftList() {
        VoiceRoomRepository.getInstance()
                .boxGiftList()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CreateBoxDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGiftListLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onGiftListLoaded(VoiceRoomBoxGiftListBean voiceRoomBoxGiftListBean) {
        List<VoiceRoomBoxGiftListBean.GiftBean> gifts = voiceRoomBoxGiftListBean.getGifts();
        giftAdapter.setList(gifts);
    }

    public final void loadCoinNum() {
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CreateBoxDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCoinNumLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onCoinNumLoaded(CoinNumBean coinNum) {
        // Stored only for the cost comparison in onCreateClick.
        this.coinNum = coinNum.getNum();
    }

    /**
     * Entry point for the throttled explain button listener.
     */
    public static void onExplainClick(CreateBoxDialog dialog, View v) {
        dialog.notifyBoxNotice(v);
    }

    private void notifyBoxNotice(View v) {
        // Every collected listener is told; the dialog itself stays open.
        for (CreateBoxListener listener : listeners) {
            listener.roomBoxCreateDialogNotice();
        }
    }

    /**
     * On the first tap selectedView is set to the tapped view, so clearing it is harmless; after
     * the highlight swap, notifyDataSetChanged rebinds every row so convert reapplies the
     * selection from selectedGift, including on recycled rows.
     */
    private void onGiftSelected(BaseQuickAdapter adapter, View view, int position) {
        selectedGift = (VoiceRoomBoxGiftListBean.GiftBean) adapter.getItem(position);
        if (selectedView == null) {
            selectedView = view;
        }
        selectedView.setSelected(false);
        view.setSelected(true);
        selectedView = view;
        adapter.notifyDataSetChanged();
        animateGiftToBox(view.findViewById(R.id.iv_gift_icon));
    }

    /**
     * Enables the button, moves the overlay icon onto the tapped gift, then shrinks it toward the
     * box. The pivot is in pixels from the icon's own top-left: x = screenWidth / 2 - location[0]
     * lands on the screen's horizontal center, and y sits 80dp above the icon. For example, with a
     * 1080px screen and the icon at x 200, the pivot is 340px right of the icon, at screen x 540.
     */
    public final void animateGiftToBox(View giftView) {
        // 255 - 30 = 225, about 88% opaque.
        createButton.getBackground().setAlpha(255 - 30);
        createButton.setEnabled(true);
        int[] location = new int[2];
        giftView.getLocationInWindow(location);
        // The cast requires giftIconView to sit in a RelativeLayout; with any other parent it
        // throws ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) giftIconView.getLayoutParams();
        // Window coordinates of the tapped icon become the overlay's left and top margins.
        params.setMargins(location[0], location[1], 0, 0);
        giftIconView.setLayoutParams(params);
        ImageLoader.getInstance().loadPlaceholderFill(CreateBoxDialog.this.requireContext(), selectedGift.getGift().getIcon(), giftIconView, 0, null);
        // Shrink the icon from the tapped gift towards the box at the top center
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, screenWidth / 2 - location[0], -DensityUtils.dp2px(80));
        // Scales from full size to 10% on both axes over one second.
        scaleAnimation.setDuration(1000L);
        animationSet.addAnimation(scaleAnimation);
        giftIconView.startAnimation(animationSet);
        // Attached right after startAnimation, but the animation runs on later frames, so the end
        // callback still fires.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The set does not keep its end state, so once the animation ends the icon returns
                // to full size at a fixed spot: left = screenWidth / 2 - 25dp, top 7dp. For
                // example, a 1080px screen at density 3 gives left 540 - 75 = 465px and top 21px.
                params.setMargins(CreateBoxDialog.getScreenWidth(CreateBoxDialog.this) / 2 - DensityUtils.dp2px(25), DensityUtils.dp2px(7), 0, 0);
                CreateBoxDialog.getGiftIconView(CreateBoxDialog.this).setLayoutParams(params);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Checks run in order: no gift shows a prompt, a failed cost check warns listeners, and only
     * otherwise is the create request sent.
     */
    private void onCreateClick(View v) {
        if (selectedGift == null) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_game_box_select_gift);
            return;
        }
        // Cost is ten times the gift price, and an equal balance passes: price 52 needs 520 coins,
        // so a balance of 500 triggers the warning while 520 proceeds.
        if (selectedGift.getPrice() * 10.0 > coinNum) {
            for (CreateBoxListener listener : listeners) {
                listener.roomBoxCreateDialogNotEnoughMoney();
            }
        } else {
            createBox(selectedGift.getGift().getGiftId());
        }
    }

    public final void createBox(Long giftId) {
        // Each tap that passes the checks sends a new request; nothing here blocks repeat taps
        // while one is pending.
        VoiceRoomRepository.getInstance()
                .boxCreate(giftId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CreateBoxDialog.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onCreateSuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The result value is ignored; the dialog dismisses first, and listeners are notified
     * afterwards from the list it still holds.
     */
    private void onCreateSuccess(Optional result) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_game_box_create_successful);
        dismiss();
        for (CreateBoxListener listener : listeners) {
            listener.roomBoxCreateDialogSuccess();
        }
    }

    /**
     * Static accessor used by the animation listener to reach the overlay icon.
     */
    public static ImageView getGiftIconView(CreateBoxDialog dialog) {
        return dialog.giftIconView;
    }

    /**
     * Static accessor used by the animation listener to compute the icon's resting position.
     */
    public static int getScreenWidth(CreateBoxDialog dialog) {
        return dialog.screenWidth;
    }

    /**
     * Implemented by the host activity or by the activity's fragments; which ones get notified
     * depends on the is_activity argument.
     */
    public interface CreateBoxListener {
        void roomBoxCreateDialogNotice();

        void roomBoxCreateDialogSuccess();

        void roomBoxCreateDialogNotEnoughMoney();
    }
}
