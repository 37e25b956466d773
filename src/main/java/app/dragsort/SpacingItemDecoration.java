/*
 * Gives every RecyclerView item a gap of spacing pixels on its right and bottom only.
 */
package app.dragsort;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        outRect.top = 0;
        outRect.left = 0;
        // With spacing 8, each item gets 8px right and bottom, so adjacent items end up 8px apart.
        outRect.bottom = outRect.right = spacing;
    }
}
