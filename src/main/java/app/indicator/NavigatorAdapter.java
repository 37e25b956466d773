/*
 * Base adapter for a navigator. Subclasses supply the item count, one title view per index and the
 * indicator, then call notifyDataSetChanged so that observers registered on the public
 * DataSetObservable can rebuild.
 */
package app.indicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import ui.pager.PageScrollListener;
import ui.pager.PagerDataListener;

public abstract class NavigatorAdapter {
    public final DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public abstract PageScrollListener getTitleView(Context context, int modelIndex);

    public abstract PagerDataListener createIndicator(Context context);

    /**
     * Each item counts as one unit wide unless a subclass overrides this for a given index.
     */
    public float getPageWidth(Context context, int modelIndex) {
        return 1.0f;
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
