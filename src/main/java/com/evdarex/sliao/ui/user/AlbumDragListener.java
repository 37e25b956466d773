/*
 * Drives the long-press drag on the album grid of UserAlbumEditActivity, and receives the drag
 * callbacks that DragSortCallback raises. When a drag starts, it hides the add button and the
 * album background, shows the delete label, and puts a floating copy of the pressed cell into the
 * activity's root ConstraintLayout. That copy follows the dragged cell and jiggles while the drag
 * lasts. Dropping on the delete label deletes the photo on the server and in the adapter. Moving a
 * cell reorders it on the server and in the adapter's list. The floating view and its AnimatorSet
 * are built on the first drag and reused afterwards, so onItemSelected must run before
 * onItemDragging can move anything.
 */
package com.evdarex.sliao.ui.user;

import com.uber.autodispose.AutoDispose;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;


import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.user.bean.AlbumItemEditBean;
import com.xinuo.qiyu.R;

import app.dragsort.DragSortCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.Collections;
import java.util.List;

import service.ServiceLocator;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import app.util.ViewLocationUtils;

/**
 * 拖动相册图片时的处理
 * （1）改变删除这个文本框上图标和删除这个词
 * （2）显示长按时拖动的view的界面
 * （3）拖到删除区域时删除照片，交换位置时移动照片
 */
public class AlbumDragListener implements DragSortCallback.DragListener {

    /**
     * 长按时候的图片框
     */
    public View dragView;

    /**
     * 图片抖动的动画
     */
    public AnimatorSet animatorSet;

    /**
     * The listener reads the activity's public views and its adapter directly, so it has to be
     * created after onViewCreated has assigned them, which initDragHelper does.
     */
    private final UserAlbumEditActivity activity;

    public AlbumDragListener(UserAlbumEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTargetVisibilityChanged(final boolean isTargetViewVisible) {
        // Picks one of two text and icon pairs for the delete label, depending on the flag the
        // drag callback passes.
        if (isTargetViewVisible) {
            //用户将要长按图片，已经点击到了范围内，改变图标
            activity.deleteAlbumView.setText(R.string.app_activity_user_album_edit_delete_tip);
            activity.deleteAlbumView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon2, 0, 0);
        } else {
            activity.deleteAlbumView.setText(R.string.app_activity_user_album_edit_delete_tip2);
            activity.deleteAlbumView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon, 0, 0);
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void onItemDroppedOnTarget(final int index) {
        // The id is read before removeAt, while the item is still at index. The adapter is updated
        // at once without waiting for the server, and any error only goes to
        // TransferCallback.onError.
        SelfRepository.getInstance().deletePhoto(Collections.singletonList(activity.adapter.getItem(index).getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
        activity.adapter.removeAt(index);
    }

    @Override
    public void onItemMoved(final RecyclerView.ViewHolder srcHolder, final int srcPosition, final RecyclerView.ViewHolder destHolder, final int destPosition) {
        // Equal positions mean nothing moved, so no server call is made.
        if (srcPosition == destPosition) {
            return;
        }
        // destPosition is the adapter position, which counts the add tile at index 0; the server's index
        // counts the photos alone.
        final int index = activity.adapter.getItem(0).getId() == -1L ? destPosition - 1 : destPosition;
        // The source id is read before the local list is reordered below, so srcPosition still
        // points at the dragged item.
        SelfRepository.getInstance().movePhoto(activity.adapter.getItem(srcPosition).getId(), index)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
        // The backing list is changed in place. For [A,B,C,D] with src 1 and dest 3, removing B
        // gives [A,C,D] and adding it at 3 gives [A,C,D,B]. notifyItemMoved then animates one move
        // instead of rebinding the whole grid.
        final List<AlbumItemEditBean> models = activity.adapter.getData();
        final AlbumItemEditBean movedItem = models.remove(srcPosition);
        models.add(destPosition, movedItem);
        activity.adapter.notifyItemMoved(srcPosition, destPosition);
    }

    @Override
    public void onItemDragging(final RecyclerView.ViewHolder dragHolder, final float dx, final float dy, final int actionState) {
        // Only drag movement repositions the copy. A null dragView means onItemSelected has not
        // created it yet.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (this.dragView == null) {
                return;
            }
            //  这里设置dragview的位置来写它跟着长按view一起移动的
            int[] at = {0, 0};
            // The returned pair becomes the x and y translation of dragView. dragView is pinned to
            // the parent's top and start, so the translation alone places it over the dragged
            // cell.
            at = ViewLocationUtils.translateToView(dragHolder.itemView, activity.rootLayout, at);
            ImageLoadHelper.setTranslationX(this.dragView, at[0]);
            ImageLoadHelper.setTranslationY(this.dragView, at[1]);
        }
    }

    @Override
    public void onItemSelected(final RecyclerView.ViewHolder dragHolder, final int actionState) {
        // DRAG arrives when the long press starts a drag, and IDLE arrives when it ends.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            //  长按时会生效，根据长按地一个item的位置来确定我们生成的那个新的dragview的位置
            if (dragHolder == null) {
                return;
            }
            //隐藏其他控件
            activity.confirmButton.setVisibility(View.INVISIBLE);
            activity.albumView.setVisibility(View.INVISIBLE);
            //显示删除的标题文字
            activity.deleteAlbumView.setVisibility(View.VISIBLE);

            // Created only once; later drags reuse the same view. It is 106dp square, the same
            // size the adapter loads cell images at.
            if (this.dragView == null) {
                this.dragView = View.inflate(activity, R.layout.app_item_user_album_image, null);
                final ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(106.0F), DensityUtils.dp2px(106.0F));
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                activity.rootLayout.addView(this.dragView, layoutParams);
            }
            //  拖拽时候保证 拖拽的试图在父容器，因为拖拽的是在外面，不在recyclerview，所依要在最外层的约束容器里面进行
            int[] at = {0, 0};
            at = ViewLocationUtils.translateToView(dragHolder.itemView, activity.rootLayout, at);
            ImageLoadHelper.setTranslationX(this.dragView, at[0]);
            ImageLoadHelper.setTranslationY(this.dragView, at[1]);
            // The inflated cell layout is switched to its photo state: the add icon is hidden and
            // the cover image is shown.
            this.dragView.findViewById(R.id.iv_add_image).setVisibility(View.GONE);
            this.dragView.findViewById(R.id.iv_image_and_video_cover).setVisibility(View.VISIBLE);
            // The image comes from the item at the holder's current adapter position.
            ImageLoader.getInstance().loadSizedFill(activity, activity.adapter.getItem(dragHolder.getBindingAdapterPosition()).getUrl(), this.dragView.findViewById(R.id.iv_image_and_video_cover), R.mipmap.app_tx_moren, DensityUtils.dp2px(106.0F), DensityUtils.dp2px(106.0F), null);
            this.dragView.setVisibility(View.VISIBLE);
            //  开启动画
            this.startDragAnimation();
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            //恢复其他控件
            activity.confirmButton.setVisibility(View.VISIBLE);
            activity.albumView.setVisibility(View.VISIBLE);
            //隐藏删除的标题文字
            activity.deleteAlbumView.setVisibility(View.INVISIBLE);

            // Guards an IDLE state that arrives before any drag has created the copy.
            if (this.dragView != null) {
                this.dragView.setVisibility(View.GONE);
                this.stopDragAnimation();
            }
        }
    }

    /**
     * Any running set is cancelled before it is started again. The set is built on the first call
     * and reused later, because dragView, its target, never changes once created. It rotates 0,
     * 2.5, 0, -2.5, 0 degrees every 300ms and repeats forever, so it only stops through cancel.
     * Alongside that, it scales to 1.1 and lifts z by 10dp over 50ms.
     */
    public final void startDragAnimation() {
        this.stopDragAnimation();
        if (this.animatorSet != null) {
            this.animatorSet.start();
            return;
        }
        final ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(this.dragView, "rotation", 0, 2.5F, 0, -2.5F, 0);
        rotationAnim.setInterpolator(new LinearInterpolator());
        rotationAnim.setDuration(300);
        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        rotationAnim.setRepeatMode(ValueAnimator.RESTART);
        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this.dragView, "scaleX", 1.0F, 1.1F);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        scaleXAnim.setDuration(50);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this.dragView, "scaleY", 1.0F, 1.1F);
        scaleYAnim.setInterpolator(new LinearInterpolator());
        scaleYAnim.setDuration(50);
        final ObjectAnimator zAnim = ObjectAnimator.ofFloat(this.dragView, "z", DensityUtils.dp2px(10.0F));
        zAnim.setInterpolator(new LinearInterpolator());
        zAnim.setDuration(50);

        this.animatorSet = new AnimatorSet();
        this.animatorSet.playTogether(rotationAnim, scaleYAnim, scaleXAnim, zAnim);
        this.animatorSet.addListener(new DragAnimationListener());
        this.animatorSet.start();
    }

    public final void stopDragAnimation() {
        if (this.animatorSet != null) {
            // Cancelling an Android animator also calls onAnimationEnd, which resets the copy
            // through DragAnimationListener.
            this.animatorSet.cancel();
        }
    }

    /**
     * The reset matters for z in particular: its animator has only an end value and starts from
     * the view's current z, so the next drag starts from rest.
     */
    private class DragAnimationListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(final Animator animation) {
            //结束时恢复拖动view的状态
            if (dragView != null) {
                dragView.setRotation(0.0F);
                dragView.setScaleX(1.0F);
                dragView.setScaleY(1.0F);
                dragView.setZ(0.0F);
            }
        }
    }

}
