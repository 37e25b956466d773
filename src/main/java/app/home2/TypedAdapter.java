/*
 * Completes BaseListAdapter by inflating each row from the layout that getLayoutRes returns for
 * its view type and wrapping it in a HomeViewHolder.
 */
package app.home2;

import android.view.ViewGroup;

public abstract class TypedAdapter extends BaseListAdapter {

    @Override
    public HomeViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new HomeViewHolder(createItemView(parent, getLayoutRes(viewType)));
    }

    public abstract int getLayoutRes(int viewType);
}
