/*
 * A dialog that lists the requirements from an AutoGreetRestrictBean as up to seven rows, showing
 * a row only when its condition isOpen. For each shown row, isMatch picks the style: met rows get
 * the black background and black text with no click action, and unmet rows get the accent style
 * and usually a handler that dismisses the dialog and opens the screen where the user can act. The
 * new-relationship row has no button and only swaps between two texts. The refuse-call row never
 * gets a click action. The OK button only dismisses.
 */
package com.evdarex.sliao.ui.home.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.repository.beans.AutoGreetRestrictBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;
import app.util2.NumberFormatter;

public class AutoGreetRestrictDialog extends BaseDialog {
    /**
     * Must be non-null, as must each sub-object it returns, because onViewCreated reads all of
     * them without null checks.
     */
    public final AutoGreetRestrictBean restrictBean;
    public AutoGreetRestrictDialog(Activity context, AutoGreetRestrictBean restrictBean) {
        super(context);
        this.restrictBean = restrictBean;
    }
    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_auto_greet_restrict;
    }



    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // The "certify" names here belong to the cl_real_person row, which is driven by
        // getRealPerson(). The cl_certify row further down is driven by getCertify().
        ConstraintLayout certifyLayout = findViewById(R.id.cl_real_person);

        ConstraintLayout newRsLimitLayout = findViewById(R.id.cl_new_rs_limit);

        Button certifyBtn = findViewById(R.id.btn_real_person);

        TextView newRsTxt = findViewById(R.id.new_rs_txt);
        TextView newRsTxtTip = findViewById(R.id.new_rs_txt_tips);
        // This default is overridden below whenever the new-relationship row is shown.
        newRsTxt.setVisibility(View.VISIBLE);

        if (restrictBean.getRealPerson().isOpen()) {
            certifyLayout.setVisibility(View.VISIBLE);

            //真人认证展示
            if (restrictBean.getRealPerson().isMatch()) {
                //黑色
                certifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                certifyBtn.setText(R.string.app_common_completed);
                certifyBtn.setTextColor(Color.BLACK);

            } else {
                // Unmet style: accent background, a "go certify" label, the accent text color, and
                // a click that opens authentication.
                certifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                certifyBtn.setText(R.string.app_common_go_certify);
                certifyBtn.setTextColor(0xFF767CF9);

                certifyBtn.setOnClickListener(this::onRealPersonClick);

            }
        } else {
            certifyLayout.setVisibility(View.GONE);
        }

        //新用户限制展示
        if (restrictBean.getNewRelationshipLimit().isOpen()) {
            //设置新用户展示
            newRsLimitLayout.setVisibility(View.VISIBLE);
            // Exactly one of the two texts is visible: the plain text when the limit is met, and
            // the tip when it is not.
            if (restrictBean.getNewRelationshipLimit().isMatch()) {
                newRsTxt.setVisibility(View.VISIBLE);
                newRsTxtTip.setVisibility(View.GONE);
            } else {
                newRsTxtTip.setVisibility(View.VISIBLE);
                newRsTxt.setVisibility(View.GONE);
            }
        } else {
            newRsLimitLayout.setVisibility(View.GONE);
        }

        //实名认证布局
        ConstraintLayout realPersonLayout = findViewById(R.id.cl_certify);
        // Met and unmet styling follow the same pattern as the real-person row, and both rows'
        // clicks open the same authentication screen.
        Button realPersonBtn = findViewById(R.id.btn_certify);

        if (restrictBean.getCertify().isOpen()) {
            realPersonLayout.setVisibility(View.VISIBLE);

            if (restrictBean.getCertify().isMatch()) {
                //黑色
                realPersonBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                realPersonBtn.setText(R.string.app_common_completed);
                realPersonBtn.setTextColor(Color.BLACK);
            } else {
                realPersonBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                realPersonBtn.setText(R.string.app_common_go_certify);
                realPersonBtn.setTextColor(0xFF767CF9);
                realPersonBtn.setOnClickListener(this::onCertifyClick);
            }

        } else {
            realPersonLayout.setVisibility(View.GONE);
        }

        //通知限制
        ConstraintLayout callNotifyLayout = findViewById(R.id.cl_call_notify);
        Button callNotifyBtn = findViewById(R.id.btn_call_notify);
        // Same pattern with an "opened"/"open" label, and the unmet click leads to new-message
        // settings.
        if (restrictBean.getCallNotify().isOpen()) {
            callNotifyLayout.setVisibility(View.VISIBLE);
            if (restrictBean.getCallNotify().isMatch()) {
                callNotifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                callNotifyBtn.setText(R.string.app_dialog_auto_greet_restrict_opened);
                callNotifyBtn.setTextColor(Color.BLACK);
            } else {
                callNotifyBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                callNotifyBtn.setText(R.string.app_dialog_auto_greet_restrict_open);
                callNotifyBtn.setTextColor(0xFF767CF9);
                callNotifyBtn.setOnClickListener(this::onCallNotifyClick);
            }
        } else {
            callNotifyLayout.setVisibility(View.GONE);
        }

        //拒绝通话限制
        ConstraintLayout callRefuseLayout = findViewById(R.id.cl_call_refuse);
        TextView tvCallRefuse = findViewById(R.id.tv_call_refuse);
        Button callRefuseBtn = findViewById(R.id.btn_call_refuse);
        if (restrictBean.getRefuseCall().isOpen()) {
            callRefuseLayout.setVisibility(View.VISIBLE);
            // The explanation always shows the limit from getMax(), whether or not the row is met.
            tvCallRefuse.setText(NumberFormatter.format(Utils.getApp().getString(R.string.app_dialog_auto_greet_restrict_explain_call_refuse), restrictBean.getRefuseCall().getMax()));
            if (restrictBean.getRefuseCall().isMatch()) {
                callRefuseBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                // Met state shows progress through the "%d/%d" pattern, current then max, so
                // current 3 and max 5 read "3/5".
                callRefuseBtn.setText(NumberFormatter.format("%d/%d", restrictBean.getRefuseCall().getCurrent(), restrictBean.getRefuseCall().getMax()));
                callRefuseBtn.setTextColor(Color.BLACK);
            } else {
                callRefuseBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                // Unmet state shows only the current count in a localized format, and no click
                // listener is attached in either branch.
                callRefuseBtn.setText(NumberFormatter.format(Utils.getApp().getString(R.string.app_dialog_auto_greet_restrict_refuse), restrictBean.getRefuseCall().getCurrent()));
                callRefuseBtn.setTextColor(0xFF767CF9);
            }
        } else {
            callRefuseLayout.setVisibility(View.GONE);
        }

        //未读消息
        ConstraintLayout unreadLayout = findViewById(R.id.cl_unread);
        TextView unreadTxt = findViewById(R.id.tv_unread);
        Button unreadBtn = findViewById(R.id.btn_unread);
        if (restrictBean.getUnreadMessageNum().isOpen()) {
            unreadLayout.setVisibility(View.VISIBLE);
            // The unread row follows the refuse-call layout: the explanation shows max, and the
            // met button shows current/max. In the unmet state it offers a reply action.
            unreadTxt.setText(NumberFormatter.format(Utils.getApp().getString(R.string.app_dialog_auto_greet_restrict_explain_unread), restrictBean.getUnreadMessageNum().getMax()));
            if (restrictBean.getUnreadMessageNum().isMatch()) {
                unreadBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                unreadBtn.setText(NumberFormatter.format("%d/%d", restrictBean.getUnreadMessageNum().getCurrent(), restrictBean.getUnreadMessageNum().getMax()));
                unreadBtn.setTextColor(Color.BLACK);
            } else {
                unreadBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                unreadBtn.setText(R.string.app_dialog_auto_greet_restrict_reply);
                unreadBtn.setTextColor(0xFF767CF9);
                unreadBtn.setOnClickListener(this::onUnreadClick);
            }
        } else {
            unreadLayout.setVisibility(View.GONE);
        }

        ConstraintLayout withdrawLayout = findViewById(R.id.cl_withdraw);
        Button withdrawBtn = findViewById(R.id.btn_withdraw);
        // Withdraw row: a completed label when met, otherwise a button that opens the income
        // screen.
        if (restrictBean.getWithdraw().isOpen()) {
            withdrawLayout.setVisibility(View.VISIBLE);
            if (restrictBean.getWithdraw().isMatch()) {
                withdrawBtn.setBackgroundResource(R.mipmap.app_auto_greet_restrict_btn_bg_black);
                withdrawBtn.setText(R.string.app_common_completed);
                withdrawBtn.setTextColor(Color.BLACK);
            } else {
                withdrawBtn.setBackgroundResource(R.mipmap.app_auto_greet_intro_setting_bg);
                withdrawBtn.setText(R.string.app_dialog_auto_greet_restrict_withdraw);
                withdrawBtn.setTextColor(0xFF767CF9);
                withdrawBtn.setOnClickListener(this::onWithdrawClick);
            }
        } else {
            withdrawLayout.setVisibility(View.GONE);
        }

        //处理点击
        Button okBtn = findViewById(R.id.btn_ok);
        // OK only closes the dialog, and no navigation happens.
        okBtn.setOnClickListener(this::onDismissClick);


    }

    private void onRealPersonClick(View v) {
        dismiss();
        ActivityNavigator.getInstance().openMyAuthentication(ActivityUtils.getTopActivity());
    }

    private void onCallNotifyClick(View v) {
        dismiss();
        ActivityNavigator.getInstance().openNewMessageSettings(ActivityUtils.getTopActivity());
    }

    /**
     * Opens the main screen with tab index 2 selected, after dismissing.
     */
    private void onUnreadClick(View v) {
        dismiss();
        ActivityNavigator.getInstance().openMainWithTab(ActivityUtils.getTopActivity(), 2);
    }

    private void onCertifyClick(View v) {
        dismiss();
        ActivityNavigator.getInstance().openMyAuthentication(ActivityUtils.getTopActivity());
    }

    private void onWithdrawClick(View v) {
        dismiss();
        ActivityNavigator.getInstance().openMyIncome(ActivityUtils.getTopActivity());
    }
    private void onDismissClick(View v) {
        dismiss();
    }

    /**
     * Static entry points, each running the instance handler named in its body, for callers
     * holding only the dialog.
     */
    public static void forwardReplyClick(AutoGreetRestrictDialog dialog, View view) {
        dialog.onUnreadClick(view);
    }

    public static void forwardNoticeClick(AutoGreetRestrictDialog dialog, View view) {
        dialog.onCallNotifyClick(view);
    }

    public static void forwardNewRelationClick(AutoGreetRestrictDialog dialog, View view) {
        dialog.onRealPersonClick(view);
    }

    /**
     * Runs the withdraw handler, which dismisses the dialog and opens the income screen.
     */
    public static void forwardRefuseCallClick(AutoGreetRestrictDialog dialog, View view) {
        dialog.onWithdrawClick(view);
    }

    public static void forwardCertifyClick(AutoGreetRestrictDialog dialog, View view) {
        dialog.onCertifyClick(view);
    }

    public static void forwardDismissClick(AutoGreetRestrictDialog dialog, View view) {
        dialog.onDismissClick(view);
    }
}
