/*
 * RecyclerView holder that adds a public SparseArray keyed by int, empty when created, where
 * callers can keep per-row values.
 */
package app.home2;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HomeViewHolder extends RecyclerView.ViewHolder {

    public SparseArray views = new SparseArray<>();

    public HomeViewHolder(View view) {
        super(view);
    }
}
