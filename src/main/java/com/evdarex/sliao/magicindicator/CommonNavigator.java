package com.evdarex.sliao.magicindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdarex.sliao.magicindicator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

import app.indicator.NavigatorAdapter;
import ui.pager.ContentInsetsProvider;
import ui.pager.PageScrollListener;
import ui.pager.PagerDataListener;
import ui.pager.PagerStateListener;

/**
 * Row of titles from a NavigatorAdapter with the adapter's indicator drawn under them, in a
 * horizontal scroll view. Titles hear which one is selected and how far the pager has moved
 * between two of them; the row scrolls so the selected title sits at the scroll pivot.
 */
public class CommonNavigator extends FrameLayout implements PagerStateListener {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private PagerDataListener mIndicator;
    private NavigatorAdapter mAdapter;
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    private float mScrollPivotX = 0.5f;
    private int mSelectedIndex;
    private int mScrollState;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Where the selected title is kept while scrolling, as a fraction of the width (0.5 = centre).
     */
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    public NavigatorAdapter getAdapter() {
        return mAdapter;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void init() {
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        mIndicatorContainer = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicator = null;
        int count = getCount();
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(0, count - 1);
        }
        for (int i = 0; i < count; i++) {
            PageScrollListener title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.createIndicator(getContext());
            if (mIndicator instanceof View) {
                mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPagesUpdated(mPositionDataList);
        }
        if (mScrollState == 0) {
            onPageSelected(mSelectedIndex);
            onPageScrolled(mSelectedIndex, 0.0f, 0);
        }
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof ContentInsetsProvider) {
                ContentInsetsProvider insets = (ContentInsetsProvider) v;
                data.mContentLeft = data.mLeft + insets.getContentLeft();
                data.mContentTop = data.mTop + insets.getContentTop();
                data.mContentRight = data.mLeft + insets.getContentRight();
                data.mContentBottom = data.mTop + insets.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    private PageScrollListener getTitle(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        View v = mTitleContainer.getChildAt(index);
        return v instanceof PageScrollListener ? (PageScrollListener) v : null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        int count = getCount();
        PageScrollListener leaving = getTitle(position);
        PageScrollListener entering = getTitle(position + 1);
        if (leaving != null) {
            leaving.onPageScrollProgress(position, count, positionOffset, true);
        }
        if (entering != null) {
            entering.onPageScrollSettled(position + 1, count, positionOffset, true);
        }
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mScrollView != null && !mPositionDataList.isEmpty() && position >= 0 && position < mPositionDataList.size()) {
            int nextIndex = Math.min(mPositionDataList.size() - 1, position + 1);
            PositionData current = mPositionDataList.get(position);
            PositionData next = mPositionDataList.get(nextIndex);
            float scrollTo = current.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
            float nextScrollTo = next.horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
            mScrollView.scrollTo((int) (scrollTo + (nextScrollTo - scrollTo) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        mSelectedIndex = position;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            PageScrollListener title = getTitle(i);
            if (title == null) {
                continue;
            }
            if (i == position) {
                title.onPageChangeEnd(i, count);
            } else {
                title.onPageChangeStart(i, count);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPagerReady() {
        init();
    }

    @Override
    public void onPagerReset() {
    }
}
