/*
 * Lets the user pick a quantity of one hammer type and buy it with diamonds, in a bottom sheet
 * that moves up with the soft keyboard. The hammer type comes from the arguments, and goods info
 * from the activity-scoped RoomEggViewModel fills the price, image and name. The fields count and
 * price drive the displayed total. The add and reduce buttons, the text watcher and the goods
 * callback all recompute that total. The buy button checks the total against the view model's
 * diamond balance, then either reports too few diamonds to the host or sends the purchase. The
 * host activity must implement BuyHammerListener; success notifies it and dismisses the sheet.
 */
package com.evdarex.sliao.ui.room.games.eggs;

import com.uber.autodispose.AutoDispose;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.beans.VoiceRoomEggHammerGoodsInfoBean;
import com.evdarex.sliao.ui.room.games.eggs.model.RoomEggViewModel;
import com.xinuo.qiyu.R;

import app.util2.CommonUtils;
import app.error2.TransferCallback;
import com.blankj.utilcode.util.KeyboardUtils;
import service.ServiceLocator;
import app.util.ImageLoader;
import app.util.ViewTouchUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class RoomGoldenEggsBuyHammerDialog extends DialogFragment {

    /**
     * Callbacks into the host activity. onAttach casts the context to this type and throws if the
     * host does not implement it.
     */
    public interface BuyHammerListener {
        void onInsufficientDiamond();
        void onHammerBought();
    }
    private static final String ARG_HAMMER_TYPE = "hammerType";
    public ImageView hammerImage;
    public Button buyButton;
    public ImageButton addButton;
    public ImageButton reduceButton;
    public TextView hammerNameText;
    public TextView priceText, balanceText;
    public EditText numberEdit;
    public RoomEggViewModel viewModel;
    public long goodsId;
    /**
     * Quantity to buy. It starts at 1, is reset to 1 in onCreateDialog, and is overwritten from
     * the edit text on every change, so it can be 0 when the field is empty.
     */
    public int count = 1, hammerType;
    /**
     * Price per hammer from the goods info. It stays 0 until that info arrives, so the total reads
     * 0 before then.
     */
    public double price;
    public BuyHammerListener listener ;

    // 供购买按钮的节流点击监听调用
    public static void onBuyClickStatic(RoomGoldenEggsBuyHammerDialog dialog, View v) {
        dialog.onBuyClicked(v);
    }

    /**
     * The host is notified first, then a state message is shown, the keyboard is hidden and the
     * sheet is dismissed.
     */
    private void onBuySuccess(Boolean result){
        listener.onHammerBought();
        //购买成功
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_room_dialog_game_egg_buy_hammer);
        //隐藏软键盘
        KeyboardUtils.hideSoftInput(numberEdit);
        dismiss();
    }

    /**
     * The price label truncates to int and the total truncates count*price to long. Example: price
     * 10.5 and count 3 show "10" and "31". Hammer type 0 is gold, 1 silver and 2 copper; any other
     * value leaves the image and name untouched.
     */
    private void onGoodsInfoLoaded(VoiceRoomEggHammerGoodsInfoBean voiceRoomEggHammerGoodsInfoBean){
        priceText.setText(String.valueOf((int)voiceRoomEggHammerGoodsInfoBean.getPrice()));

        goodsId = voiceRoomEggHammerGoodsInfoBean.getGoodsId();
        price = voiceRoomEggHammerGoodsInfoBean.getPrice();
        balanceText.setText(String.valueOf((long)(count*price)));
        //锤子类型
        switch (hammerType) {
            case 0:
                ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_room_games_egg_golden_buy_hammer, hammerImage, null);
                hammerNameText.setText(R.string.app_room_games_eggs_golden_hammer);
                break;
            case 1:
                ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_room_games_egg_silver_buy_hammer, hammerImage, null);
                hammerNameText.setText(R.string.app_room_games_eggs_silver_hammer);
                break;
            case 2:
                ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_room_games_egg_copper_buy_hammer, hammerImage, null);
                hammerNameText.setText(R.string.app_room_games_eggs_copper_hammer);
                break;
        }
    }

    /**
     * No upper limit is applied. The edit text update also fires the text watcher, which re-reads
     * count from the text.
     */
    private void onAddClicked(View v){
        count++;
        numberEdit.setText(String.valueOf(count));
        balanceText.setText(String.valueOf((long)(count*price)));
    }

    /**
     * Quantity never drops below 1 through this button; at 1 a state message is shown instead.
     */
    private void onReduceClicked(View v){
        if (count > 1) {
            count--;
            numberEdit.setText(String.valueOf(count));
            balanceText.setText(String.valueOf((long)(count*price)));
        } else {
            //count--不能再负数了
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_find_no_more_reduce);
        }
    }

    /**
     * count < 1 happens when the field is cleared, because the watcher parses empty text as 0.
     * Example: count 3 at price 100 costs 300, so with a balance of 250 the host is told diamonds
     * are short and no request is sent.
     */
    private void onBuyClicked(View v){
        if(count < 1){
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_find_no_more_reduce_1);
            return;
        }
        if(count*price> (Long) CommonUtils.identity(viewModel.getDiamond().getValue())){
            listener.onInsufficientDiamond();
        } else {
            buyHammer(count);
        }
    }
    public static RoomGoldenEggsBuyHammerDialog newInstance(int hammerType) {
        RoomGoldenEggsBuyHammerDialog fragment = new RoomGoldenEggsBuyHammerDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_HAMMER_TYPE, hammerType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends the goodsId received with the goods info. The subscription is disposed at ON_DESTROY,
     * and failures go to TransferCallback without dismissing.
     */
    public final void buyHammer(int count) {
        viewModel.buyEggHammer(hammerType, goodsId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onBuySuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void loadGoodsInfo() {
        // 这里调用 viewModel 方法获取锤子商品信息
        viewModel.getEggHammerGoodsInfo(hammerType)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onGoodsInfoLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Called with the keyboard height. With bottom gravity, y lifts the sheet above the keyboard,
     * and negative values are clamped to 0 so the sheet never drops below the bottom edge.
     */
    public final void setDialogY(int keyboardYposition){
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.y = Math.max(0, keyboardYposition);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (BuyHammerListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomGoldenEggsBuyHammerDialogListener");
        }
        // The keyboard listener is registered per attach and unregistered in onDetach, which keeps
        // one registration per host window.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity(), this::setDialogY);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hammerType = requireArguments().getInt(ARG_HAMMER_TYPE);
        // Because the view model is scoped to the activity, this sheet reads the same instance,
        // including its diamond balance, as the activity holds.
        viewModel = new ViewModelProvider(requireActivity()).get(RoomEggViewModel.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        KeyboardUtils.unregisterSoftInputChangedListener((requireActivity()).getWindow());
    }

    @Override
    public void onStart() {
        super.onStart();

        // 设置对话框的动画，底部显示动画
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // 设置对话框显示的位置为底部
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.0f;
            // 设置对话框显示的位置为底部
             params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_room_games_buy_hammer, null);
        // Each new dialog starts at quantity 1 even if the fragment instance held a different
        // count before.
        count = 1;

        priceText = (view.findViewById(R.id.tv_hammer_price));
        reduceButton = (view.findViewById(R.id.ibtn_reduce));
        addButton = (view.findViewById(R.id.ibtn_add));
        numberEdit = (view.findViewById(R.id.et_hammer_num));
        balanceText = (view.findViewById(R.id.tv_user_balance));
        buyButton = (view.findViewById(R.id.btn_buy));
        hammerImage = (view.findViewById(R.id.iv_hammer));
        hammerNameText = (view.findViewById(R.id.tv_hammer));
        numberEdit.setText(String.valueOf(count));
        // Inside beforeTextChanged the name count refers to the parameter, not the field, so only
        // afterTextChanged updates the quantity.
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text is parsed as 0, so the total shows 0 and buying is refused until a
                // number is entered.
                count = Integer.parseInt(s.toString().isEmpty()?"0":numberEdit.getText().toString());
                balanceText.setText(String.valueOf((long)(count*price)));
            }
        });
        addButton.setOnClickListener(this::onAddClicked);
        reduceButton.setOnClickListener(this::onReduceClicked);
        buyButton.setOnClickListener(new BuyHammerClickListener(this));
        // 加载[锤子的数据]
        loadGoodsInfo();
        // Unlike the other sheets, this is a plain Dialog. It overrides touch dispatch so that a
        // tap outside the focused view clears the edit text's focus and hides the keyboard.
        Dialog dialog = new Dialog(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ViewTouchUtils.isOutsideFocusedView(getCurrentFocus(), ev)) {
                        numberEdit.clearFocus();
                        //隐藏软键盘
                        KeyboardUtils.hideSoftInput(numberEdit);
                    }
                }
                // The event is still dispatched normally, so the tap reaches whatever view was hit
                // after focus is cleared.
                return super.dispatchTouchEvent(ev);
            }
        };
        dialog.setContentView(view);
        return dialog;
    }
}
