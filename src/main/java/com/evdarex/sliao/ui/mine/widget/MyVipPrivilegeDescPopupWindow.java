/*
 * A popup that shows one piece of descriptive text. The constructor inflates its layout,
 * onViewCreated keeps the text view and caps its width at 200dp, and setContent fills the text and
 * returns the popup so calls can be chained.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;

import razerdp.basepopup.BasePopupWindow;

public class MyVipPrivilegeDescPopupWindow extends BasePopupWindow {

    public TextView contentView;

    public MyVipPrivilegeDescPopupWindow(Context context) {
        super(context);
        initView();
    }

    public MyVipPrivilegeDescPopupWindow setContent(String content) {
        contentView.setText(content);
        return this;
    }


    public final void initView() {
        setContentView(createPopupById(R.layout.app_widget_my_vip_privilege_desc_popup));
        setBackground(0);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        this.contentView = contentView.findViewById(R.id.tv_content);
        this.contentView.setMaxWidth(DensityUtils.dp2pxWithContext(getContext(), 200));
    }
}
