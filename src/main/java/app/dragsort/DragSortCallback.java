/*
 * Lets adapter items that report isCanDrag() be dragged in any direction and dropped only onto
 * other draggable items, while also tracking whether the dragged item's center lies over a
 * separate targetView. On pickup, onSelectedChanged hides the item and stores its holder in
 * dragViewHolder. On each frame, onChildDraw recomputes isOverTarget from that holder and forwards
 * the offsets. On release, the item is either hidden and its position reported, or shown again.
 * Every event is also passed to the optional DragListener.
 */
package app.dragsort;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class DragSortCallback extends ItemTouchHelper.Callback {

    /**
     * Every adapter item must implement this, because canDropOver, getMovementFlags and onMove
     * cast adapter items to it without a check.
     */
    public interface Draggable {
        // 是否允许拖动
        boolean isCanDrag();
    }

    public interface DragListener {
        void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState);

        // 拖动时的位移回调
        void onItemDragging(RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState);

        void onItemMoved(RecyclerView.ViewHolder fromViewHolder, int fromPos, RecyclerView.ViewHolder toViewHolder, int toPos);

        void onItemDroppedOnTarget(int fromPos);

        // 拖动项是否位于目标 View 上
        void onTargetVisibilityChanged(boolean visible);
    }

    /**
     * Non-null only from drag start until release; updateTargetVisibility treats null as "not
     * dragging".
     */
    public RecyclerView.ViewHolder dragViewHolder;    // 正在拖动的 ViewHolder

    public final BaseQuickAdapter adapter;   // 列表适配器

    /**
     * Must be set before a drag begins, since updateTargetVisibility reads its bounds whenever
     * dragViewHolder is non-null.
     */
    public View targetView;                // 目标 View
    public DragListener dragListener;

    /**
     * Last result of updateTargetVisibility; read at release to decide whether the item was
     * dropped on the target.
     */
    public boolean isOverTarget = false; // 当前拖动项是否在目标 View 上

    public DragSortCallback(BaseQuickAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 拖动开始时隐藏拖动项；拖动结束时根据是否位于目标区域隐藏或恢复显示
     * @param viewHolder ViewHolder
     * @param actionState ActionState
     */
    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // 拖动开始/正在进行
            if (viewHolder == null) return;
            // INVISIBLE keeps the item's slot in the layout, so neighbours do not shift while it
            // is being dragged.
            viewHolder.itemView.setVisibility(View.INVISIBLE);
            dragViewHolder = viewHolder;
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && dragViewHolder != null) {
            // 拖动结束
            View itemView = dragViewHolder.itemView;
            if (isOverTarget) {
                // 当前项释放到目标区域 -> 隐藏并通知
                int position = dragViewHolder.getBindingAdapterPosition();
                itemView.setVisibility(View.GONE);
                if (dragListener != null) {
                    dragListener.onItemDroppedOnTarget(position);
                }
            } else {
                // 反之则显示
                itemView.setVisibility(View.VISIBLE);
            }
            dragViewHolder = null;
        }

        // Runs for every state change, including idle, where ItemTouchHelper passes a null holder.
        if (dragListener != null) {
            dragListener.onItemSelected(viewHolder, actionState);
        }
    }

    @Override
    public void onChildDraw( // 通知外部更新
            @NonNull Canvas canvas,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder,
            float dX, // 水平位移
            float dY, // 垂直位移
            int actionState,
            boolean isCurrentlyActive
    ) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Called after super has applied this frame's dX/dY translation, so the center used for
        // the hit test reflects the current drag position.
        updateTargetVisibility();
        if (dragListener != null) {
            dragListener.onItemDragging(viewHolder, dX, dY, actionState);
        }
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (dragListener != null) {
            // Reports a swipe through the same callback as a drop on the target.
            int pos = viewHolder.getBindingAdapterPosition();
            dragListener.onItemDroppedOnTarget(pos);
        }
    }

    // 工具方法 -----------------------------------------

    /**
     * 设置拖放的目标区域
     * @param targetView 目标 View
     */
    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * 更新目标区域状态并通知监听器
     */
    public final void updateTargetVisibility() {
        if (dragViewHolder == null) {
            isOverTarget = false;
        } else {
            Rect itemRect = new Rect();
            dragViewHolder.itemView.getGlobalVisibleRect(itemRect);
            Rect targetRect = new Rect();
            targetView.getGlobalVisibleRect(targetRect);
            // 拖动项的中心点进入目标区域即触发
            int tx = itemRect.centerX();
            int ty = itemRect.centerY();
            isOverTarget = targetRect.contains(tx, ty);
        }

        if (dragListener != null) {
            dragListener.onTargetVisibilityChanged(isOverTarget);
        }
    }

    @Override
    public boolean canDropOver(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder current,
            @NonNull RecyclerView.ViewHolder target
    ) {
        if (adapter == null) return false;
        int targetPos = target.getBindingAdapterPosition();
        Draggable draggable = (Draggable) adapter.getItem(targetPos);
        boolean can_control = draggable.isCanDrag();
        // Dropping onto a non-draggable item is refused, so fixed items keep their place.
        if (can_control) return super.canDropOver(recyclerView, current, target);
        return false;
    }

    @Override
    public int getMovementFlags(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder viewHolder
    ) {
        int draggedPos = viewHolder.getBindingAdapterPosition();
        if (adapter != null) {
            Draggable draggable = (Draggable) adapter.getItem(draggedPos);
            boolean can_0 = draggable.isCanDrag();
            if (can_0) {
                // Drag is allowed in all four directions; the swipe flags are 0.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,0);
            }
        }
        // Zero flags mean the item cannot be picked up at all.
        return makeMovementFlags(0,0);
    }

    @Override
    public void onMoved(
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.ViewHolder source_0,
            int fromPosition,
            @NonNull RecyclerView.ViewHolder source_1,
            int toPosition,
            int x,
            int y
    ) {
        super.onMoved(recyclerView, source_0, fromPosition, source_1, toPosition, x, y);
        if (dragListener != null) {
            // Nothing here reorders the adapter data; the listener receives both holders and
            // positions to do so.
            dragListener.onItemMoved(source_0, fromPosition, source_1, toPosition);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder target_1, @NonNull RecyclerView.ViewHolder target_2) {
        if (adapter != null) {
            int targetPos = target_1.getBindingAdapterPosition();
            Draggable draggable = (Draggable) adapter.getItem(targetPos);
            // Returning true makes ItemTouchHelper follow up with onMoved; this checks the dragged
            // holder's item.
            return draggable.isCanDrag();
        }
        return false;
    }
}
