/*
 * Shows a popup of preset gift quantities, 1, 10, 66, 99, 188, 520, 999 and 1314, plus an entry
 * for another amount. Tapping a preset reports that number through GiftNumListener.onNumSelected,
 * tapping the other entry calls getGiftOtherListener, and the popup then closes. The content
 * layout is set in the constructor, and onViewCreated binds the nine rows and applies
 * backgroundDrawable. Show and hide use scale animations in opposite directions.
 */
package com.evdarex.sliao.ui.widget;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.xinuo.qiyu.R;


import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

public class SendGiftNumPopup extends BasePopupWindow  {

    /**
     * Each field is a tappable row tied to one fixed quantity; the last opens the custom amount
     * path.
     */
    public LinearLayout num1Layout,num10Layout,num66Layout,num99Layout,num188Layout,num520Layout,num999Layout,num1314Layout,otherNumLayout;

    public interface GiftNumListener{
        public void onNumSelected(int num);

        void getGiftOtherListener();
    }

    public GiftNumListener listener;

    /**
     * Applied as the popup background in onViewCreated; the value present at that moment is the
     * one used, since later changes are not reapplied here.
     */
    public Drawable backgroundDrawable;

    public SendGiftNumPopup(Fragment source) {
        super(source);
        initLayout();
    }


    /**
     * Final, so the call from the constructor always runs this version.
     */
    public final void initLayout(){
        setContentView(R.layout.app_send_gift_num_popup);
    }

    public void setListener(GiftNumListener listener){
        this.listener = listener;
    }

    @Override
    public void onViewCreated(View contentView) {
        // Lookups go through contentView, the inflated app_send_gift_num_popup layout; an id
        // missing from it would leave its field null, and the matching setOnClickListener call
        // would throw.
        num1Layout = contentView.findViewById(R.id.tv_1);
        num10Layout = contentView.findViewById(R.id.tv_10);
        num66Layout = contentView.findViewById(R.id.tv_66);
        num99Layout = contentView.findViewById(R.id.tv_99);
        num188Layout = contentView.findViewById(R.id.tv_188);
        num520Layout = contentView.findViewById(R.id.tv_520);
        num999Layout = contentView.findViewById(R.id.tv_999);
        num1314Layout = contentView.findViewById(R.id.tv_1314);
        otherNumLayout = contentView.findViewById(R.id.ll_other_num);
        setBackground(backgroundDrawable);
        num1Layout.setOnClickListener(v->
                onNum1Click(v));
        num10Layout.setOnClickListener(v->
                onNum10Click(v));
        num66Layout.setOnClickListener(v->
                onNum66Click(v));
        num99Layout.setOnClickListener(v->
                onNum99Click(v));
        num188Layout.setOnClickListener(v->
                onNum188Click(v));
        num520Layout.setOnClickListener(v->
                onNum520Click(v));
        num999Layout.setOnClickListener(v->
                onNum999Click(v));
        num1314Layout.setOnClickListener(v->
                onNum1314Click(v));
        otherNumLayout.setOnClickListener(v->
                onOtherNumClick(v));

    }

    /**
     * Every handler calls the listener without a null check, so setListener must come before any
     * click. The listener is notified before dismiss() is called.
     */
    private void onNum1Click(View view) {
        listener.onNumSelected(1);
        dismiss();
    }
    private void onNum10Click(View view) {
        listener.onNumSelected(10);
        dismiss();
    }
    private void onNum66Click(View view) {
        listener.onNumSelected(66);
        dismiss();
    }
    private void onNum99Click(View view) {
        listener.onNumSelected(99);
        dismiss();
    }
    private void onNum188Click(View view) {
        listener.onNumSelected(188);
        dismiss();
    }
    private void onNum520Click(View view) {
        listener.onNumSelected(520);
        dismiss();
    }
    private void onNum999Click(View view) {
        listener.onNumSelected(999);
        dismiss();
    }
    private void onNum1314Click(View view) {
        listener.onNumSelected(1314);
        dismiss();
    }
    private void onOtherNumClick(View view) {
        // No number is passed here; the listener has to gather the custom amount itself.
        listener.getGiftOtherListener();
        dismiss();
    }



    @Override
    public Animation onCreateDismissAnimation() {
        // Dismissal scales bottom to top, mirroring the top-to-bottom show animation; both keep
        // the helper's default duration.
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.BOTTOM_TO_TOP)
                .toDismiss();
    }


    @Override
    public Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withScale(ScaleConfig.TOP_TO_BOTTOM)
                .toShow();
    }
}
