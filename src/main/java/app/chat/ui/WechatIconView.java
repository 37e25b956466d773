/*
 * Builds the chat input's WeChat button: a FrameLayout with the WeChat icon and a small status
 * icon that is shown only when isOffer is true. The status icon overhangs the top edge by 9 dp.
 * After the first layout, clipping is disabled on the parent and grandparent so the overhang stays
 * visible, and the status icon's start margin is set to half the icon's width minus height, plus
 * 17 dp. Clicks on the whole container pass through ViewClickListener's throttle to the supplied
 * listener.
 */
package app.chat.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;

public class WechatIconView {
    public final FrameLayout container;
    public final ImageView statusIcon;

    public WechatIconView(ComponentActivity context, boolean isOffer, View.OnClickListener onClick) {
        container = new FrameLayout(context);

        ImageView weChatIcon = new ImageView(context);
        weChatIcon.setImageResource(R.mipmap.app_chat_input_wechat);
        container.addView(weChatIcon, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        statusIcon = new ImageView(context);
        statusIcon.setImageResource(R.mipmap.app_chat_input_wechat_view);
        statusIcon.setVisibility(isOffer ? View.VISIBLE : View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(27.0F), DensityUtils.dp2px(27.0F));
        params.topMargin = -DensityUtils.dp2px(9.0F);
        container.addView(statusIcon, params);

        weChatIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                weChatIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup parent = (ViewGroup) container.getParent();
                if (parent != null) {
                    parent.setClipChildren(false);
                    ((ViewGroup) parent.getParent()).setClipChildren(false);
                }

                // For example, a 60 px wide, 40 px high icon gives 10 px, so the start margin
                // becomes 10 px plus 17 dp.
                int retractLength = (weChatIcon.getWidth() - weChatIcon.getHeight()) / 2;

                FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) statusIcon.getLayoutParams();
                layoutParams2.setMarginStart(retractLength + DensityUtils.dp2px(17.0F));
                statusIcon.setLayoutParams(layoutParams2);
            }
        });
        container.setOnClickListener(new ViewClickListener(onClick));
    }

    /**
     * Null-safe forwarder used by ViewClickListener; a null listener makes the click a no-op.
     */
    public static void dispatchClick(View.OnClickListener listener, View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    public View getView() {
        return container;
    }
}
