/*
 * Builds a confirmation dialog shown before a gift is sent. The content template is filled with
 * the gift tips limit from the locally stored config, or an empty string when no config is stored.
 * Confirm dismisses and then calls the ConfirmListener set through setListener, if any. Cancel
 * reports a cancellation message through TransferCallback and dismisses.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;

import app.error2.TransferCallback;
import app.util2.NumberFormatter;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

public class SendGiftTipsDialog extends CommonGiftSendDialog {

    public interface ConfirmListener{
        void onConfirm();
    }

    public ConfirmListener listener2;

    public SendGiftTipsDialog(Activity activity){
        super(activity);
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        String inputNumText = "";
        if (configBean != null) {
            inputNumText += configBean.getGiftTipsLimit();
        }
        super.setTitle(R.string.app_dialog_send_gift_tips_title);
        super.setContent(NumberFormatter.format(activity.getString(R.string.app_dialog_send_gift_tips),inputNumText));
        // This call takes a CommonGiftSendListener and so reaches the inherited setter, not the
        // ConfirmListener overload below.
        this.setListener(new CommonGiftSendListener() {
            @Override
            public void onConfirm(CommonGiftSendDialog dialog) {
                dialog.dismiss();
                // listener2 is read at tap time, so it may be set after construction.
                if (getListener(SendGiftTipsDialog.this) != null) {
                     getListener(SendGiftTipsDialog.this).onConfirm();
                }
            }
            @Override
            public void onCancel(CommonGiftSendDialog dialog) {
                ServiceLocator.get(TransferCallback.class).onSuccess("取消赠送~");
                dialog.dismiss();
            }
        });
    }

    public void setListener(ConfirmListener listener2){
        this.listener2 = listener2;
    }

    public static ConfirmListener getListener(SendGiftTipsDialog dialog){
        return dialog.listener2;
    }
}
