/*
 * Shows a new-user registration reward and claims it when the button is tapped. The reward type
 * and amount are fixed at construction and shown as a formatted number followed by a unit string.
 * A claim calls stop on the shared Playable service and asks the repository for the award. On
 * success it reports a message through TransferCallback and dismisses; doFinally calls Playable
 * start again and clears the request whatever the outcome. onStop disposes of any request still in
 * flight.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.manager.task.MoLiaoTaskRewardInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import util.SpanTextBuilder;

import app.error2.Playable;
import app.error2.TransferCallback;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.dialog2.NewUserGiftBagClickListener;

import app.util2.NumberFormatter;

public class NewUserGiftBagDialog extends BaseDialog {

    public Button confirmButton;
    public TextView rewardView;

    /**
     * 0 selects the RMB unit with two decimals, 1 the diamond unit, and any other value the liao
     * bi unit; every type but 0 is shown rounded to a whole number.
     */
    public final int rewardType;
    public final double amount;
    /**
     * Non-null while a claim request is in flight.
     */
    public Disposable disposable;

    public NewUserGiftBagDialog(Activity context, int rewardType, double amount) {
        super(context);
        this.rewardType = rewardType;
        this.amount = amount;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing triggers doFinally, so Playable start still runs when the dialog stops in the
        // middle of a request.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_new_user_gift_bag;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        rewardView = (TextView) findViewById(R.id.tv_reward);
        confirmButton.setOnClickListener(new NewUserGiftBagClickListener(this));
        String unit;
        switch (rewardType) {
            case 0:
                unit = getContext().getString(R.string.app_common_rmb);
                break;
            case 1:
                unit = getContext().getString(R.string.app_common_diamond);
                break;
            default:
                unit = getContext().getString(R.string.app_common_liao_bi);
                break;
        }
        // For example, type 0 with 12.5 shows "12.50" followed by the RMB text, and type 1 with
        // 99.6 shows "100" followed by the diamond text.
        SpanTextBuilder.with(rewardView)
                .append(NumberFormatter.format(rewardType == 0 ? "%.2f" : "%.0f", amount))
                .append(unit)
                .create();
    }

    private void requestReceive(View v) {
        // On a repeated tap the earlier request is disposed first. Its doFinally then calls
        // Playable start and nulls the field, after which the next line stops playback again for
        // the new request.
        if (disposable != null) {
            disposable.dispose();
        }
        ServiceLocator.get(Playable.class).stop();
        disposable = MoLiaoRepository.getInstance().receiveRegisterAward()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearRequest)
                .subscribe(this::onReceiveSuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void clearRequest() {
        ServiceLocator.get(Playable.class).start();
        disposable = null;
    }

    private void onReceiveSuccess(MoLiaoTaskRewardInfo rewardInfo) {
        // The success message goes out through the shared TransferCallback before dismissing; the
        // returned reward info is not used.
        ServiceLocator.get(TransferCallback.class).onSuccess(getContext().getString(R.string.app_dialog_new_user_gift_bag_receive_success));
        dismiss();
    }

    /**
     * Static entry point through which the button's click listener object starts the claim.
     */
    public static void onConfirmClick(NewUserGiftBagDialog dialog, View view) {
        dialog.requestReceive(view);
    }
}
