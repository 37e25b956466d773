/*
 * Guide-view component that inflates the intimacy hint layout and supplies its offsets, fit
 * position and anchor.
 */
package app.chat.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import com.binioter.guideview.Component;

/**
 * 当前类注释:亲密度提示
 */
public class IntimacyGuideFactory implements Component {

    public final Context context;

    public IntimacyGuideFactory(Context context) {
        this.context = context;
    }



    @Override
    public View getView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout root's own layout parameters are not resolved
        // against a parent.
        return inflater.inflate(R.layout.app_widget_intimacy_guide, null);
    }

    @Override
    public int getXOffset() {
        // Both offsets are negative dp values, 6 and 4, converted to pixels with the context's
        // density.
        return -DensityUtils.dp2pxWithContext(context, 6.0F);
    }

    @Override
    public int getYOffset() {
        return -DensityUtils.dp2pxWithContext(context, 4.0F);
    }

    @Override
    public int getFitPosition() {
        return 16;
    }

    @Override
    public int getAnchor() {
        return 4;
    }
}
