package navigator;

import android.content.Context;

import com.evdarex.sliao.magicindicator.LinePagerIndicator;
import com.evdarex.sliao.magicindicator.title.SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import app.indicator.NavigatorAdapter;
import ui.pager.PageScrollListener;
import ui.pager.PagerDataListener;

/**
 * Navigator adapter over a list of titles: one SimplePagerTitleView per item and a line indicator
 * under the selected one. Subclasses style each title and the line; a tap on a title is reported
 * with its index.
 */
public abstract class TitleNavigatorAdapter<T> extends NavigatorAdapter {
    private final List<T> titles = new ArrayList<>();
    private OnTitleClickListener onTitleClickListener;

    public interface OnTitleClickListener {
        void onTitleClick(SimplePagerTitleView titleView, int index);
    }

    public abstract void bindTitleView(SimplePagerTitleView titleView, T item);

    public abstract void bindIndicator(LinePagerIndicator indicator);

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        onTitleClickListener = listener;
    }

    /**
     * Replaces the titles and rebuilds the navigator's title views.
     */
    public void setTitles(List<T> items) {
        titles.clear();
        if (items != null) {
            titles.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public PageScrollListener getTitleView(Context context, int modelIndex) {
        SimplePagerTitleView titleView = new SimplePagerTitleView(context);
        bindTitleView(titleView, titles.get(modelIndex));
        titleView.setOnClickListener(v -> {
            if (onTitleClickListener != null) {
                onTitleClickListener.onTitleClick(titleView, modelIndex);
            }
        });
        return titleView;
    }

    @Override
    public PagerDataListener createIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        bindIndicator(indicator);
        return indicator;
    }
}
