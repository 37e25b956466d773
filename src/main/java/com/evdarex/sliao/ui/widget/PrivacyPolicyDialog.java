/*
 * Shows a non-cancelable privacy policy dialog in which the user agreement and privacy policy
 * titles inside the text become pink, non-underlined links to the matching web page. Each link
 * reads its URL from the locally stored server config when it is tapped, not when the dialog is
 * built. The cancel and confirm buttons only forward to the PolicyListener, which decides whether
 * to dismiss. The static onCancelClick and onConfirmClick run the same paths from outside.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.uikit.dialog.BaseDialog;
import com.xinuo.qiyu.R;

import app.navigation.ActivityNavigator;
import app.util.DensityUtils;

public class PrivacyPolicyDialog extends BaseDialog {

    public TextView contentView;
    public Button cancelButton,confirmButton;


    public interface PolicyListener {
        void onConfirm(PrivacyPolicyDialog dialog);

        void onCancel(PrivacyPolicyDialog dialog);
    }

    public PolicyListener listener;

    public void setListener(PolicyListener listener) {
        this.listener = listener;
    }

    public PrivacyPolicyDialog(Activity activity) {
        super(activity);
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_dialog_privacy_policy;
    }

    @Override
    public int getWindowWidth() {
        // The fixed width of 310.67 dp is converted to pixels for the current screen density.
        return DensityUtils.dp2px(310.67f);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_confirm);
        contentView = findViewById(R.id.tv_content);

        String content = getContext().getString(R.string.app_mine_privacy_policy_dialog_content);

        SpannableString spannableContent = new SpannableString(content);
        String userContent = getContext().getString(R.string.app_about_us_user_agreement);
        // indexOf finds only the first occurrence of the title; -1 means the title is absent and
        // no link is added.
        int userContentPosition = content.indexOf(userContent);

        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                // The top activity, not this dialog's context, is handed to the navigator to start
                // the web page.
                ActivityNavigator.getInstance().openWeb(
                        com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                        CommonRepository.getInstance().getServerConfigFromLocal().getData().getUserAgreement(),
                        getContext().getString(R.string.app_about_us_user_agreement)
                );

            }
            @Override
            public void updateDrawState(TextPaint ds) {

                // Both spans apply this color and drop the default link underline.
                ds.setColor(Color.parseColor("#FA2A6E"));
                ds.setUnderlineText(false);
            }
        };

        if (userContentPosition !=-1){
            // The span starts one character before the match and ends one after it, so a title of
            // length 4 at index 10 gets span 9 to 15, covering characters 9 through 14.
            spannableContent.setSpan(userClickableSpan,userContentPosition - 1,userContentPosition + userContent.length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        String privacyContent = getContext().getString(R.string.app_about_us_privacy_policy);
        int privacyPosition = content.indexOf(privacyContent);

        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                ActivityNavigator.getInstance().openWeb(
                        com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
                        CommonRepository.getInstance().getServerConfigFromLocal().getData().getPrivacyPolicy(),
                        getContext().getString(R.string.app_about_us_privacy_policy)
                );

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FA2A6E"));
                ds.setUnderlineText(false);
            }
        };
        if (privacyPosition !=-1){
            // Uses the same one-character widening on each side as the agreement link.
            spannableContent.setSpan(privacyClickableSpan,privacyPosition - 1,privacyPosition + privacyContent.length() + 1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(spannableContent);

        // Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());


        cancelButton.setOnClickListener(view -> onCancelClick(view));
        confirmButton.setOnClickListener(view -> onConfirmClick(view));

        // Back presses do not close the dialog, so the choice goes through the two buttons.
        setCancelable(false);
    }

    private void onCancelClick(View view) {
        if (listener != null) {
            listener.onCancel(this);
        }
    }

    private void onConfirmClick(View view) {
        if (listener != null) {
            listener.onConfirm(this);
        }
    }

    public static void onCancelClick(PrivacyPolicyDialog dialog, View view) {
        dialog.onCancelClick(view);
    }

    public static void onConfirmClick(PrivacyPolicyDialog dialog, View view) {
        dialog.onConfirmClick(view);
    }
}
