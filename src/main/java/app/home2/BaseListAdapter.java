/*
 * Keeps a list of items for a RecyclerView and leaves holder creation and binding to subclasses.
 * setItems replaces the whole list, so getItemCount and onBindViewHolder read the same list and a
 * position is simply an index into it. onCreateViewHolder reaches the abstract createItemHolder
 * through buildViewHolder in both branches of the debugTiming check.
 */
package app.home2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseListAdapter extends RecyclerView.Adapter {
    public final List items = new ArrayList();
    /**
     * -1 means no row is selected, and setItems resets it to this value whenever it replaces the
     * list.
     */
    public int selectedPosition = -1;
    /**
     * Static, so one flag is shared by every adapter instance.
     */
    public static boolean debugTiming;

    public View createItemView(ViewGroup parent, int layoutId) {
        // attachToRoot is false so RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    public BaseListAdapter setItems(Collection items) {
        // A null collection leaves the list, the selection and the display unchanged, while an
        // empty collection clears them.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.selectedPosition = -1;
            // A full refresh is needed because every position may have changed.
            this.notifyDataSetChanged();
        }

        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem(holder, position, this.items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (debugTiming) {
            long start = System.nanoTime();
            holder = buildViewHolder(parent, viewType);
            TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

            return holder;
        } else {
            holder = buildViewHolder(parent, viewType);
        }

        return holder;
    }

    /**
     * Overridable hook placed between onCreateViewHolder and createItemHolder.
     */
    public RecyclerView.ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        return this.createItemHolder(parent, viewType);
    }

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, Object item);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);
}
