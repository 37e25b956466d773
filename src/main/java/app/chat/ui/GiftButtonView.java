/*
 * Builds the chat input's gift button as a FrameLayout holding the gift icon and two overlays, a
 * discount view and a "new" badge, both hidden at first. The overlays get a negative top margin so
 * they stick out above the icon. After the first layout pass, clipping is turned off on the parent
 * and grandparent so that overhang is drawn, and each overlay is shifted horizontally by an offset
 * computed from the icon's size. A GiftDiscountController is then built from the container, both
 * overlays and the click listener, and the wrapper exposes only the container through getView.
 */
package app.chat.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.evdarex.sliao.ui.message.widget.DiscountView;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;

public class GiftButtonView {

    /**
     * Starts GONE; nothing in this class makes it visible.
     */
    public final DiscountView discountView;
    public final ImageView newBadge;
    public final FrameLayout container;

    public GiftButtonView(ComponentActivity context, View.OnClickListener clickListener) {
        this.container = new FrameLayout(context);

        ImageView giftIcon = new ImageView(context);
        giftIcon.setImageResource(R.mipmap.app_chat_input_gift);
        container.addView(giftIcon, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));

        this.discountView = new DiscountView(context);
        this.discountView.setVisibility(View.GONE);
        FrameLayout.LayoutParams discountParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
        // The negative margin lifts the view 9 dp above the container's top edge.
        discountParams.topMargin = -DensityUtils.dp2px(9.0F);
        container.addView(discountView, discountParams);

        this.newBadge = new ImageView(context);
        newBadge.setImageResource(R.mipmap.app_chat_input_gift_new);
        newBadge.setVisibility(View.GONE);

        FrameLayout.LayoutParams newParams =
                new FrameLayout.LayoutParams(
                        DensityUtils.dp2px(27.0F),
                        DensityUtils.dp2px(27.0F)
                );
        newParams.topMargin = -DensityUtils.dp2px(9.0F);

        container.addView(newBadge, newParams);

        // Sizes are only known after layout, so the offsets are computed in a one-shot global
        // layout listener that removes itself on its first call.
        giftIcon.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        giftIcon.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);

                        ViewGroup parent = (ViewGroup) container.getParent();
                        if (parent != null) {
                            parent.setClipChildren(false);
                            ((ViewGroup) parent.getParent())
                                    .setClipChildren(false);
                        }

                        // Half the amount by which the icon is wider than it is tall: a 60 px
                        // wide, 40 px high icon gives 10 px. Adding 17 dp gives both overlays the
                        // same start margin.
                        int retractLength =
                                (giftIcon.getWidth() - giftIcon.getHeight()) / 2;

                        FrameLayout.LayoutParams lp2 =
                                (FrameLayout.LayoutParams) discountView.getLayoutParams();
                        lp2.setMarginStart(
                                retractLength + DensityUtils.dp2px(17.0F)
                        );
                        discountView.setLayoutParams(lp2);

                        FrameLayout.LayoutParams lp3 =
                                (FrameLayout.LayoutParams) newBadge.getLayoutParams();
                        lp3.setMarginStart(
                                retractLength + DensityUtils.dp2px(17.0F)
                        );
                        newBadge.setLayoutParams(lp3);
                    }
                }
        );
        // The controller is not stored here; it receives every view it needs, and the click
        // listener, through its constructor.
        new GiftDiscountController(
                context,
                container,
                discountView,
                newBadge,
                clickListener
        );
    }

    public View getView() {
        return container;
    }
}
