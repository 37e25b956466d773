package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps in pixels between the rows of a list or grid, between the columns of a grid, and around
 * the outer edge.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int rowSpace;
    private final int columnSpace;
    private final int edgeSpace;

    public SpaceItemDecoration(int rowSpace, int columnSpace) {
        this(rowSpace, columnSpace, 0);
    }

    public SpaceItemDecoration(int rowSpace, int columnSpace, int edgeSpace) {
        this.rowSpace = rowSpace;
        this.columnSpace = columnSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        int spanCount = 1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        int column = position % spanCount;
        int row = position / spanCount;
        int lastRow = (itemCount - 1) / spanCount;

        // Each column gives up the same share of the column gaps, so all cells keep one width.
        outRect.left = column * columnSpace / spanCount;
        outRect.right = columnSpace - (column + 1) * columnSpace / spanCount;
        outRect.top = row == 0 ? edgeSpace : rowSpace;
        outRect.bottom = row == lastRow ? edgeSpace : 0;
        if (column == 0) {
            outRect.left += edgeSpace;
        }
        if (column == spanCount - 1) {
            outRect.right += edgeSpace;
        }
    }
}
