/*
 * Lets the user redeem a card gift-bag code. The confirm button hides the keyboard, rejects an
 * empty code, then submits the code through VoiceRepository. On success, the ExchangeListener
 * receives the result type and a reward string, and the dialog closes. The overridden
 * setOnDismissListener wraps the caller's listener so that ExchangeListener.onDismissed also runs
 * on dismissal, and onStop cancels any pending exchange request.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.NumberFormatter;
import app.error2.TransferCallback;

import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.blankj.utilcode.util.KeyboardUtils;

public class ExchangeCardGiftBagDialog extends BaseDialog {
    /**
     * Optional; each callback into it checks for null first.
     */
    public ExchangeListener listener;

    /**
     * Holds the most recent exchange request so onStop can cancel it.
     */
    public Disposable disposable;

    public TextView linkTextView;
    public ImageView explainIconView;
    public TextView giftExplainView;
    public View explainCloseView;
    public EditText codeEditText;
    public Button confirmButton;

    public ExchangeCardGiftBagDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_exchange_card_gift_bag;
    }

    private void onServiceClick(View view) {
        CustomerServiceHelper.getInstance().openCustomerService(mActivity, null);
    }

    /**
     * Attached to the root view, so tapping outside the field hides the keyboard.
     */
    private void onInputClick(View view) {
        KeyboardUtils.hideSoftInput(codeEditText);
    }

    private void showExplain(View view) {
        explainCloseView.setVisibility(View.VISIBLE);
        giftExplainView.setVisibility(View.VISIBLE);
    }

    private void hideExplain(View view) {
        explainCloseView.setVisibility(View.GONE);
        giftExplainView.setVisibility(View.GONE);
    }

    /**
     * Type 0 puts 10.0 into the reward template and any other type puts 20.0; for example, type 1
     * gives 20.0. The listener is called before dismiss, so it runs while the dialog is still
     * showing.
     */
    private void onExchangeSuccess(ExchangeBean exchangeBean) {
        if (listener != null) {
            listener.onExchanged(exchangeBean.getType(), NumberFormatter.format(getContext().getString(R.string.app_message_item_task_rmb), exchangeBean.getType() == 0 ? 10.0 : 20.0));
        }
        dismiss();
    }

    /**
     * Only checks whether the raw text is empty; any non-empty code is sent as typed. Failures are
     * reported through onError and the dialog stays open.
     */
    private void onExchangeConfirmClick(View view) {
        KeyboardUtils.hideSoftInput(codeEditText);
        String code = codeEditText.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_exchange_empty_code_tip);
            return;
        }
        disposable = VoiceRepository.getInstance()
                .exchange(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(exchangeBean -> ExchangeCardGiftBagDialog.this.onExchangeSuccess(exchangeBean),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(dialogInterface -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialogInterface);
            }
            if (listener != null) {
                listener.onDismissed();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing stops a late response from reaching onExchangeSuccess after the stop.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        linkTextView = (TextView) findViewById(R.id.tv_link_custom);
        explainIconView = (ImageView) findViewById(R.id.iv_explain_icon);
        giftExplainView = (TextView) findViewById(R.id.tv_gift_explain);
        explainCloseView = findViewById(R.id.vw_explain_close);
        codeEditText = (EditText) findViewById(R.id.et_input_change_code);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        //设置点击事件
        findViewById(R.id.cl_root).setOnClickListener(this::onInputClick);
        linkTextView.setOnClickListener(this::onServiceClick);
        explainIconView.setOnClickListener(this::showExplain);
        explainCloseView.setOnClickListener(this::hideExplain);
        confirmButton.setOnClickListener(this::onExchangeConfirmClick);
    }

    /**
     * onExchanged receives the exchange type and the formatted reward text; onDismissed follows
     * each dismissal once a dismiss listener has been set.
     */
    public interface ExchangeListener {
        void onExchanged(int type, String result);

        void onDismissed();
    }

    /**
     * Static forwarders that take the dialog as an explicit argument and call the matching private
     * handler.
     */
    public static void onExchangeClick(ExchangeCardGiftBagDialog dialog, View view) {
        dialog.onExchangeConfirmClick(view);
    }

    public static void onExplainCloseClick(ExchangeCardGiftBagDialog dialog, View view) {
        dialog.hideExplain(view);
    }

    public static void onExplainOpenClick(ExchangeCardGiftBagDialog dialog, View view) {
        dialog.showExplain(view);
    }

    public static void onInputClick(ExchangeCardGiftBagDialog dialog, View view) {
        dialog.onInputClick(view);
    }

    public static void onServiceClick(ExchangeCardGiftBagDialog dialog, View view) {
        dialog.onServiceClick(view);
    }
}
