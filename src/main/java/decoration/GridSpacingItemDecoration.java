package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in pixels between the cells of a grid. With includeEdge the outer edges get the same
 * gap as the inside.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Zero takes the span count of the GridLayoutManager.
     */
    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.rowSpacing = spacing;
        this.columnSpacing = spacing;
        this.includeEdge = includeEdge;
    }

    /**
     * Different gaps between rows and between columns, none at the edges.
     */
    public GridSpacingItemDecoration(int rowSpacing, int columnSpacing) {
        this.spanCount = 0;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
        this.includeEdge = false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spans = spanCount;
        if (spans <= 0) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            spans = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        }
        int column = position % spans;
        if (includeEdge) {
            outRect.left = columnSpacing - column * columnSpacing / spans;
            outRect.right = (column + 1) * columnSpacing / spans;
            if (position < spans) {
                outRect.top = rowSpacing;
            }
            outRect.bottom = rowSpacing;
        } else {
            outRect.left = column * columnSpacing / spans;
            outRect.right = columnSpacing - (column + 1) * columnSpacing / spans;
            if (position >= spans) {
                outRect.top = rowSpacing;
            }
        }
    }
}
