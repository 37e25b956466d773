/*
 * A centered dialog for choosing how many of one gift to exchange, from zero up to the owned
 * count. newInstance puts the row into the arguments, and onCreateDialog copies it into the
 * dialog's own bean, so changes stay local until confirm. The seek bar holds the chosen count: the
 * add, reduce and max buttons only move it, and its change listener writes exchangeNum and the
 * exchange flag. Confirm passes the edited copy to the host activity, which onAttach requires to
 * implement ExchangeDialogListener; cancel discards the copy.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.xinuo.qiyu.R;

import java.util.Objects;

public class KnapsackGiftExchangeDialog extends DialogFragment {
    public ImageView giftIcon;
    public TextView giftName;
    public TextView giftNumText;
    public TextView selectNumText;
    public ImageButton reduceButton;
    public ImageButton addButton;
    public ImageButton maxButton;
    public Button cancelButton;
    public Button confirmButton;
    public SeekBar progressSeekBar;
    /**
     * The host activity, set in onAttach. It receives the edited bean on confirm.
     */
    public KnapsackGiftExchangeDialog.ExchangeDialogListener listener;

    /**
     * The dialog's own copy of the row being edited.
     */
    public KnapsackGiftExchangeBean gift;

    public interface ExchangeDialogListener {
        void onExchangeChanged(KnapsackGiftExchangeBean exchangeBean);
    }

    /**
     * Goes through the seek bar so its listener updates the bean and the label. SeekBar clamps
     * values to 0..max, so at the maximum (5 of 5) nothing changes.
     */
    private void increaseNum(View view) {
        progressSeekBar.setProgress(gift.getExchangeNum() + 1);
    }

    /**
     * Takes the same route through the seek bar. At zero, the request for -1 is clamped back to 0.
     */
    private void decreaseNum(View view) {
        progressSeekBar.setProgress(gift.getExchangeNum() - 1);
    }

    private void selectMax(View view) {
        progressSeekBar.setProgress((int) gift.getNum());
    }

    private void cancel(View view) {
        dismiss();
    }

    /**
     * Hands over the copy. The activity replaces the row with the same id and recomputes its
     * total.
     */
    private void confirm(View view) {
        listener.onExchangeChanged(gift);
        dismiss();
    }

    public static KnapsackGiftExchangeDialog newInstance(KnapsackGiftExchangeBean gift) {
        KnapsackGiftExchangeDialog knapsackGiftExchangeDialog = new KnapsackGiftExchangeDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", gift);
        knapsackGiftExchangeDialog.setArguments(bundle);
        return knapsackGiftExchangeDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws a ClassCastException straight away when the host doesn't implement the listener.
        try {
            listener = (ExchangeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomTextDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window is set up here because the dialog exists once the fragment starts.
        // requireNonNull throws if there is no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Uses a fixed width of 340.67dp converted to pixels, a height that fits the content,
            // and a 30% dim behind the dialog.
            layoutParams.width = DensityUtils.dp2px(340.67f);
            layoutParams.dimAmount = 0.3f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Bundle bundle = requireArguments();
        KnapsackGiftExchangeBean receivedGift = bundle.getParcelable("data");
        if (receivedGift != null) {
            // Copies the row field by field, so seek-bar edits don't touch the activity's row
            // until confirm.
            gift = new KnapsackGiftExchangeBean();
            gift.setId(receivedGift.getId());
            gift.setPrice(receivedGift.getPrice());
            gift.setExchangeNum(receivedGift.getExchangeNum());
            gift.setExchange(receivedGift.isExchange());
            gift.setName(receivedGift.getName());
            gift.setIcon(receivedGift.getIcon());
            gift.setNum(receivedGift.getNum());
        }

        View viewDialog = View.inflate(getContext(), R.layout.app_dialog_knapsack_gift_exchange, null);

        giftIcon = viewDialog.findViewById(R.id.iv_gift_icon);
        giftName = viewDialog.findViewById(R.id.tv_gift_name);
        giftNumText = viewDialog.findViewById(R.id.tv_gift_num);
        selectNumText = viewDialog.findViewById(R.id.tv_gift_num_select);
        reduceButton = viewDialog.findViewById(R.id.ibtn_gift_reduce);
        addButton = viewDialog.findViewById(R.id.ibtn_gift_add);
        maxButton = viewDialog.findViewById(R.id.ibtn_gift_total);
        cancelButton = viewDialog.findViewById(R.id.btn_cancel);
        confirmButton = viewDialog.findViewById(R.id.btn_confirm);
        progressSeekBar = viewDialog.findViewById(R.id.sb_progress);

        ImageLoader.getInstance().loadPlaceholderFill(requireContext(), gift.getIcon(), giftIcon, 0, null);
        giftName.setText(gift.getName());
        giftNumText.setText(NumberFormatter.format("x%d", gift.getNum()));
        selectNumText.setText(NumberFormatter.format("%d/%d", gift.getExchangeNum(), gift.getNum()));
        // The range is 0..num, starting at the row's current count; num is cast to int for the
        // seek bar. The listener is attached after this setProgress call, so the initial value
        // doesn't trigger it.
        progressSeekBar.setMax((int) gift.getNum());
        progressSeekBar.setProgress(gift.getExchangeNum());
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                selectNumText.setText(NumberFormatter.format("%d/%d", progress, gift.getNum()));
                // A count above zero marks the gift for exchange, and zero unmarks it, so
                // confirming at zero makes the activity show the row as unselected. Example: with
                // num 5, sliding to 3 shows "3/5" and sets exchangeNum to 3.
                if (progress > 0) {
                    gift.setExchange(true);
                } else {
                    gift.setExchange(false);
                }
                gift.setExchangeNum(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        addButton.setOnClickListener(v -> increaseNum(v));
        reduceButton.setOnClickListener(v -> decreaseNum(v));
        maxButton.setOnClickListener(v -> selectMax(v));

        // Cancel only dismisses the dialog: the copy is dropped and the activity sees no change.
        cancelButton.setOnClickListener(v -> cancel(v));
        confirmButton.setOnClickListener(v -> confirm(v));

        return new AlertDialog.Builder(requireActivity()).setView(viewDialog).create();
    }
}
