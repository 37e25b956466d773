/*
 * Shows a user's photo album as a four-column grid. When the viewed user is the signed-in user, it
 * also lets them add, delete and reorder photos. The arguments carry the user id and whether to
 * open the photo-source dialog at once. onViewCreated wires the views, builds the adapter, loads
 * page 1 and sets the title. Every change goes through SelfRepository: uploads reload page 1 on
 * success, icon deletes reload when the request ends, and drag moves and drops edit the adapter
 * list in place. isSelf, isEditMode and selectedItem are shared by the bind code, the drag
 * listener and the main-thread handler.
 */
package app.user.click;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.config.CameraImageSelector;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import app.upload.UploadFile;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.user.CustomGPreviewActivity;
import com.evdarex.sliao.ui.user.bean.AlbumItemEditBean;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.util.UploadImageBeans;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import app.util.ViewLocationUtils;
import app.device.PermissionChecks;
import app.media.picker.LifecycleBinder;
import app.media.result.Optional;
import app.preview.config.GlideImageDisplayer;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.dragsort.DragSortCallback;
import app.error2.Playable;
import app.error2.TransferCallback;
import app.util2.NumberFormatter;
import service.ServiceLocator;
import com.luck.picture.lib.entity.LocalMedia;
import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import base.BaseFragment;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.view.BasePhotoFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// 图片列表元素显示和个人编辑
public class UserAlbumEditFragment extends BaseFragment {
    //判断是否是当前用户查看个人信息查看的动态信息
    private boolean isSelf = false;
    /**
     * Toggled by the edit label and forced off by leaveEditMode. convert reads it on each bind to
     * show or hide a tile's delete icon, so a change only appears after the tiles are rebound.
     */
    private boolean isEditMode = false;//true为编辑模式 显示删除按钮
    private ConstraintLayout rootLayout;
    private RecyclerView albumRecyclerView;
        /**
         * Page to request. Every assignment in this class sets it back to 1, and load-more is
         * switched off in initViews.
         */
        private int pageNum = 1;
    /**
     * Tile whose delete icon was tapped. The icon's click listener sets it, and messageHandler
     * reads it and clears it.
     */
    private AlbumItemEditBean selectedItem = null;

    private SmartRefreshLayout refreshLayout;
    private TextView titleText;
    private Button confirmButton;
    private View albumView;
    private Group explainGroup;
        /**
         * Raw-typed adapter over AlbumItemEditBean, which is why every read from it is cast.
         */
        private BaseQuickAdapter photoAdapter;
    private TextView editText;
        private TextView deleteAlbumText;
    /**
     * Album owner, read from the arguments in onCreate and compared with the local self user to
     * set isSelf.
     */
    private long userId;
        /**
         * When true, onViewCreated opens the photo-source dialog right after the first load
         * starts.
         */
        private boolean isOpenPic;

    /**
     * Bundle key shared by newInstance and onCreate. The isOpenPic flag uses its own literal key,
     * which must match on both sides.
     */
    private static final String ARG_USER_ID = ".userId";
    /**
     * Message code posted when a delete icon is tapped. It is the only code messageHandler acts
     * on, and it is sent without any delay.
     */
    private static final int DELETE_PHOTO_DELAY = 10001;

        /**
         * Stores both values in the arguments Bundle so they survive fragment recreation; onCreate
         * reads them back.
         */
        public static UserAlbumEditFragment newInstance(long userId, boolean isOpenPic) {
        UserAlbumEditFragment fragment = new UserAlbumEditFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_USER_ID, userId);
        args.putBoolean(".isOpenPic", isOpenPic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_user_album_edit;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without the Bundle from newInstance.
        userId = requireArguments().getLong(ARG_USER_ID);
        isOpenPic = requireArguments().getBoolean(".isOpenPic");
        // Registers this fragment with the LifecycleBinder service; uploadSelectedPhoto later asks
        // that service for a picker through getForFragment(this).
        ServiceLocator.get(LifecycleBinder.class).bindFragment(this);
    }

    // ==================== Lifecycle ====================

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KeyboardUtils.hideSoftInput(requireActivity());
        // Order matters here. initViews sets isSelf and the view fields that setupRecyclerView
        // reads, and the adapter must exist before applyPhotoList runs for the first load.
        initViews(view);
        setupRecyclerView();
        confirmButton.setOnClickListener(this::onAddPhotoClick);
        // pageNum starts at 1, so this first request loads page 1.
        loadPhotoPage(pageNum);
        // For visitors the title fills in later, once a user lookup returns.
        showOwnerNameOrSelf();
        // The dialog opens without waiting for the album request to finish.
        if (isOpenPic) showPhotoSourceDialog();
    }

    private void initViews(View view) {
        TUser currentUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // A missing local self user counts as viewing someone else, so every editing control stays
        // hidden.
        isSelf = currentUser != null && currentUser.getUserId() == userId;

        rootLayout = (ConstraintLayout) findViewById(R.id.cl_root);
        albumRecyclerView = (RecyclerView) findViewById(R.id.rv_album_img);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        titleText = (TextView) findViewById(R.id.header_title);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        albumView = findViewById(R.id.vw_album);
        explainGroup = (Group) findViewById(R.id.gp_explain);

        deleteAlbumText = (TextView) findViewById(R.id.tv_delete_album);
        editText = (TextView) findViewById(R.id.tv_edit);
        // Only the owner sees the edit label and the tv_changan view; for visitors both are
        // removed from the layout with GONE.
        if (isSelf) {
            findViewById(R.id.tv_changan).setVisibility(View.VISIBLE);
            editText.setVisibility(View.VISIBLE);
            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch flips isEditMode, swaps the label text and reloads page 1. The
                    // reload rebinds every tile, so convert shows or hides the delete icons for
                    // the new mode.
                    if (isEditMode) {
                        isEditMode = false;
                        editText.setText(getResources().getString(R.string.app_user_info_personal_edit));
                        loadPhotoPage(1);
                    } else {
                        isEditMode = true;
                        editText.setText(getResources().getString(R.string.app_user_info_personal_edit_finish));
                        loadPhotoPage(1);
                    }
                }
            });
        } else {
            findViewById(R.id.tv_changan).setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }


        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Only pull-to-refresh is active, and within this class every load asks for page 1.
        refreshLayout.setEnableLoadMore(false);
    }

    private void setupRecyclerView() {
        // Binds one tile per item. The item with id -1 is the add button built by buildAlbumItems,
        // and setGone(id, false) makes a view visible.
        photoAdapter = new BaseQuickAdapter<AlbumItemEditBean, BaseViewHolder>(R.layout.app_item_user_album_image) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, AlbumItemEditBean item) {
                // For the add tile the plus icon is shown, and the cover, review badge and delete
                // icon are all gone.
                if (item.getId() == -1) {
                    holder.setGone(R.id.iv_add_image, false);
                    holder.setGone(R.id.iv_image_and_video_cover, true);
                    holder.setGone(R.id.iv_auditing, true);
                    holder.setGone(R.id.iv_del, true);
                } else {
                    if (isEditMode) {
                        holder.setGone(R.id.iv_del, false);
                    } else {
                        holder.setGone(R.id.iv_del, true);
                    }
                    // The badge is hidden only when state is exactly 2. Any other value, null
                    // included, shows it, because Integer.equals(null) is false.
                    if (Integer.valueOf(2).equals(item.getState())) {
                        holder.setGone(R.id.iv_auditing, true);
                    } else {
                        holder.setGone(R.id.iv_auditing, false);
                    }
                    holder.setGone(R.id.iv_add_image, true);
                    holder.setGone(R.id.iv_image_and_video_cover, false);
                    // The cover is loaded as a 106dp square, the same size used for the floating
                    // drag copy.
                    ImageLoader.getInstance()
                                .loadFragmentSized(UserAlbumEditFragment.this, item.getUrl(), holder.getView(R.id.iv_image_and_video_cover), R.mipmap.app_tx_moren,
                                        DensityUtils.dp2px(106.0F),
                                        DensityUtils.dp2px(106.0F), null);

                }
                // The listener is reset on every bind, the add tile included, so it always
                // captures the item currently bound. messageHandler skips the add tile by its id.
                holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedItem = item;

                        messageHandler.sendEmptyMessage(DELETE_PHOTO_DELAY);
                    }
                });

            }
        };
        // Returning true consumes the long press, so it does not also fire the item click.
        photoAdapter.setOnItemLongClickListener((adapter, view, position) -> onPhotoLongClick(adapter, view, position));

        photoAdapter.setOnItemClickListener(this::onPhotoClick);

        // Four columns, matching the span count given to AlbumSpacingDecoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        albumRecyclerView.setLayoutManager(gridLayoutManager);
        // 添加边距
        albumRecyclerView.addItemDecoration(new AlbumSpacingDecoration(4, 50, true));
        albumRecyclerView.setAdapter(photoAdapter);

        // Drag-to-reorder and drag-to-delete are attached only for the owner's own album.
        if (isSelf) {
            setupDragAndDelete();
        }
    }

    // ==================== Drag & Delete Setup ====================

    public final void setupDragAndDelete() {
        // deleteAlbumText is handed to DragSortCallback as the drop target, and
        // onItemDroppedOnTarget fires for a tile released over it. The requests below are scoped
        // to the host context's lifecycle, so getContext() must be a LifecycleOwner or the cast
        // throws.
        DragSortCallback dragCallback = new DragSortCallback(photoAdapter);
        dragCallback.setTargetView(deleteAlbumText);
        dragCallback.setDragListener(new DragSortCallback.DragListener() {
            private AnimatorSet animatorSet;
            private View movingImageView;

            @Override
            public void onItemMoved(@NonNull RecyclerView.ViewHolder srcHolder, int srcPos,
                                    @NonNull RecyclerView.ViewHolder targetHolder, int targetPos) {
                // A move to the same slot sends no request and leaves edit mode unchanged.
                if (srcPos == targetPos) {
                    return;
                }

                // 调用移动接口，移动照片。
                SelfRepository.getInstance()
                        .movePhoto(((AlbumItemEditBean) photoAdapter.getItem(srcPos)).getId(), targetPos)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext())))
                        .subscribe(Functions.emptyConsumer(),
                                ServiceLocator.get(TransferCallback.class)::onError);

                // The request above reads the id at srcPos before this reorder; doing the reorder
                // first would send another photo's id. Example: a move from 2 to 0 in [A,B,C]
                // sends C's id with target 0, then remove(2) returns C and add(0, C) makes
                // [C,A,B].
                List<AlbumItemEditBean> images = photoAdapter.getData();
                images.add(targetPos, images.remove(srcPos));
                photoAdapter.notifyItemMoved(srcPos, targetPos);
                // Any completed move also ends edit mode.
                leaveEditMode();
            }

            // The delete request reads the id at position before removeAt, for the same reason as
            // in onItemMoved. The tile leaves the grid at once, without a reload.
            @Override
            public void onItemDroppedOnTarget(int position) {
                // 拖到删除区域：由照片ID删除
                SelfRepository.getInstance()
                        .deletePhoto(Collections.singletonList(((AlbumItemEditBean) photoAdapter.getItem(position)).getId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext())))
                        .subscribe(Functions.emptyConsumer(),
                                ServiceLocator.get(TransferCallback.class)::onError);

                photoAdapter.removeAt(position);
                leaveEditMode();
            }

            // Picks one of two text-and-top-icon pairs for the delete area from the flag that
            // DragSortCallback passes.
            @Override
            public void onTargetVisibilityChanged(boolean visible) {
                if (visible) {
                    deleteAlbumText.setText(R.string.app_activity_user_album_edit_delete_tip);
                    deleteAlbumText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon2, 0, 0);
                } else {
                    deleteAlbumText.setText(R.string.app_activity_user_album_edit_delete_tip2);
                    deleteAlbumText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.app_user_album_edit_delete_icon, 0, 0);
                }
            }

            // Drag start shows the delete area and a floating copy of the held tile over
            // rootLayout; returning to idle hides both. Other action states are ignored.
            @Override
            public void onItemSelected(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    if (viewHolder == null) {
                        return;
                    }

                    deleteAlbumText.setVisibility(View.VISIBLE);

                    // The floating copy is inflated only once, from the tile layout, as a 106dp
                    // square pinned to the root's top-start corner. After that it is only moved
                    // with setX and setY.
                    if (movingImageView == null) {
                        movingImageView = View.inflate(getContext(), R.layout.app_item_user_album_image, null);
                        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                                DensityUtils.dp2px(106.0F), DensityUtils.dp2px(106.0F));
                        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                        rootLayout.addView(movingImageView, layoutParams);
                    }

                    // translateToView gives the held item's position in rootLayout coordinates, so
                    // the copy sits exactly over it.
                    int[] location = ViewLocationUtils.translateToView(viewHolder.itemView, rootLayout, new int[]{0, 0});
                    ImageLoadHelper.setX(movingImageView, location[0]);
                    ImageLoadHelper.setY(movingImageView, location[1]);

                    movingImageView.findViewById(R.id.iv_add_image).setVisibility(View.GONE);
                    movingImageView.findViewById(R.id.iv_image_and_video_cover).setVisibility(View.VISIBLE);
                    // getBindingAdapterPosition selects the item currently bound to the held view,
                    // so the copy shows the right photo.
                    ImageLoader.getInstance()
                                .loadSizedFill(getContext(), ((AlbumItemEditBean) photoAdapter.getItem(viewHolder.getBindingAdapterPosition())).getUrl(),
                                        movingImageView.findViewById(R.id.iv_image_and_video_cover), R.mipmap.app_tx_moren,
                                        DensityUtils.dp2px(106.0F), DensityUtils.dp2px(106.0F), null);
                    movingImageView.setVisibility(View.VISIBLE);
                } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    // INVISIBLE rather than GONE keeps the delete area's layout space.
                    deleteAlbumText.setVisibility(View.INVISIBLE);
                    if (movingImageView != null) {
                        movingImageView.setVisibility(View.GONE);
                        cancelAnimator();
                    }
                }
            }

            // Called while the held tile moves. It repeats the same translation so the floating
            // copy follows the tile.
            @Override
            public void onItemDragging(RecyclerView.ViewHolder currentHolder, float velocityX, float velocityY, int actionState) {
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && movingImageView != null) {
                    int[] location = ViewLocationUtils.translateToView(currentHolder.itemView, rootLayout, new int[]{0, 0});
                    ImageLoadHelper.setX(movingImageView, location[0]);
                    ImageLoadHelper.setY(movingImageView, location[1]);
                }
            }

            // Cancels animatorSet if one has been set; called when a drag returns to idle.
            private void cancelAnimator() {
                if (animatorSet != null) {
                    animatorSet.cancel();
                }
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(albumRecyclerView);
    }

    /**
     * Ends edit mode: the label goes back to edit and the shown tiles hide their delete icons.
     */
    private void leaveEditMode() {
        isEditMode = false;
        editText.setText(getResources().getString(R.string.app_user_info_personal_edit));
        // Only the tiles currently attached are touched. Tiles bound later hide their icon through
        // convert, because isEditMode is already false.
        for (int i = 0; i < albumRecyclerView.getChildCount(); i++) {
            View delView = albumRecyclerView.getChildAt(i).findViewById(R.id.iv_del);
            if (delView != null) {
                delView.setVisibility(View.GONE);
            }
        }
    }

    // ==================== Data Loading ====================

    public final void loadPhotoPage(int page) {
        // Asks for 20 items per page. buildAlbumItems runs before observeOn, so it runs on the
        // thread the repository emits on, and results are applied on the main thread. doFinally
        // stops the refresh indicators after success or error, and the subscription is disposed at
        // ON_DESTROY.
        SelfRepository.getInstance()
                .getPhotoList(page, 20, userId)
                .map(result -> buildAlbumItems(page, result))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(albumItems -> applyPhotoList(page, albumItems),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Turns the server photos into tiles of type 1 that can be dragged, copying id, url and review
     * state. It may append one add tile that cannot be dragged.
     */
    private List<AlbumItemEditBean> buildAlbumItems(int page, ListBean result) {
        List<ListBean.PhotoBean> photos = result.getPhotos();
        int totalCount = photos.size();
        // The add tile is added only for the owner, only on page 1, and only when this response
        // has fewer than 5000 photos.
        boolean insertAddButton = totalCount < 5000 && isSelf && page == 1;
        List<AlbumItemEditBean> albumItems = new ArrayList<>(insertAddButton ? totalCount + 1 : totalCount);
        for (ListBean.PhotoBean photo : photos) {
            AlbumItemEditBean albumItem = new AlbumItemEditBean();
            albumItem.setId(photo.getId());
            albumItem.setType(1);
            albumItem.setUrl(photo.getUrl());
            albumItem.setDrag(true);
            albumItem.setState(photo.getState());
            albumItems.add(albumItem);
        }
        // Both branches put the add tile last; on an empty list index 0 is also the end, so an
        // owner with no photos sees just the add tile.
        if (insertAddButton) {
            AlbumItemEditBean addItem = new AlbumItemEditBean();
            addItem.setId(-1L);
            addItem.setDrag(false);
            if (albumItems.size() > 0) {
                albumItems.add(albumItems.size(), addItem);
            } else {
                albumItems.add(0, addItem);
            }
        }
        return albumItems;
    }

    private void applyPhotoList(int page, List<AlbumItemEditBean> albumItems) {
        // Page 1 replaces the whole list, add tile included; later pages would be appended.
        if (page == 1) {
            photoAdapter.setList(albumItems);
        } else {
            photoAdapter.addData(albumItems);
        }
        // The count includes the add tile. An owner with 19 photos gets 20 items, so no-more stays
        // false; a visitor with 19 photos gets 19 items, so it is set to true.
        refreshLayout.setNoMoreData(albumItems.size() < 20);
    }

    /**
     * Ends both indicators whatever the outcome; only the doFinally in loadPhotoPage calls it.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    // ==================== Event Handlers ====================

    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so a tap's delete is handled after the current UI work in the
        // queue.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what != DELETE_PHOTO_DELAY) {
                return;
            }
            // The add tile id -1 is never sent. doOnTerminate reloads page 1 on success or error,
            // so the grid is rebuilt from the server either way.
            if (selectedItem != null && selectedItem.getId() != -1) {
                SelfRepository.getInstance().deletePhoto(Collections.singletonList(selectedItem.getId()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnTerminate(() -> loadPhotoPage(1))
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from((LifecycleOwner) getContext())))
                        .subscribe(Functions.emptyConsumer(),
                                ServiceLocator.get(TransferCallback.class)::onError);
                // Cleared first so a second queued message does nothing. The reload runs once
                // the delete request has finished.
                selectedItem = null;
            }
        }
    };

    /**
     * Pull-to-refresh goes back to page 1 and reloads, which also rebuilds the add tile.
     */
    private void onRefresh(RefreshLayout refreshContent) {
        pageNum = 1;
        loadPhotoPage(1);
    }

    /**
     * Static no-op that only consumes the long press.
     */
    private static boolean onPhotoLongClick(BaseQuickAdapter adapter, View view, int position) {
        // 消费长按事件
        return true;
    }

    /**
     * The add tile opens the photo-source dialog. Any other tile opens the preview over the photos
     * only, starting at the tapped index.
     */
    private void onPhotoClick(BaseQuickAdapter adapter, View view, int position) {
        List<AlbumItemEditBean> previewData = photoAdapter.getData();
        List<AlbumItemEditBean> albumItems = new ArrayList<>(previewData);
        int itemCount = previewData.size();
        // For the owner with fewer than 5000 items, the last item is treated as the add tile and
        // left out of the preview, matching where buildAlbumItems puts it.
        boolean hasAddBtn = itemCount < 5000 && isSelf;
        AlbumItemEditBean albumItem = (AlbumItemEditBean) photoAdapter.getItem(position);
        if (albumItem.getId() == -1) {
            showPhotoSourceDialog();
        } else {
            // 添加按钮位于列表末尾，预览时排除
            int photoCount = hasAddBtn ? itemCount - 1 : itemCount;
            // Example: an owner with 3 photos plus the add tile has itemCount 4 and photoCount 3.
            // Views are taken for indexes 0 to 2, and the copied list drops index 3.
            // getViewByPosition may give null for a tile with no view; openPhotoPreview then uses
            // an empty rect.
            List<View> itemBounds = new ArrayList<>(itemCount);
            for (int i = 0; i < photoCount; i++) {
                itemBounds.add(adapter.getViewByPosition(i, R.id.iv_image_and_video_cover));
            }
            // Visitors have no add tile, so the adapter list is passed through unchanged.
            if (hasAddBtn) {
                albumItems.remove(photoCount);
                openPhotoPreview(albumItems, position, itemBounds);
            } else {
                openPhotoPreview(previewData, position, itemBounds);
            }
        }
    }

    private void onAddPhotoClick(View view) {
        // 弹出选择弹窗（拍照 / 从相册中选择 / 取消）
        showPhotoSourceDialog();
    }

    /**
     * itemBounds must hold at least previewData.size() entries, in the same order; position is the
     * index the preview opens at. An empty list opens nothing.
     */
    public final void openPhotoPreview(List<AlbumItemEditBean> previewData, int position, List<View> itemBounds) {
        if (previewData.size() > 0) {
            List<HeartImageAndVideoBean> imageBeans = new ArrayList<>(previewData.size());
            for (int i = 0; i < previewData.size(); i++) {
                AlbumItemEditBean albumItem = previewData.get(i);
                View targetView = itemBounds.get(i);
                HeartImageAndVideoBean imageBean = new HeartImageAndVideoBean();
                imageBean.setiUrl(albumItem.getUrl());
                imageBean.setType(1);
                // Each photo's URL is paired with its tile's on-screen rectangle, passed as its
                // item bounds. A tile with no view keeps an empty rect.
                Rect rect = new Rect();
                if (targetView != null) {
                    targetView.getGlobalVisibleRect(rect);
                }
                imageBean.setItemBonds(rect);
                imageBeans.add(imageBean);
            }
            // The preview library's image loader is set to the Glide displayer before each launch.
            ZoomMediaLoader.getInstance().init(GlideImageDisplayer.getInstance());
            GPreviewBuilder.from(requireActivity())
                    .to(CustomGPreviewActivity.class,CustomGPreviewActivity.createBundle(userId, false, !isSelf))
                    .setData(imageBeans)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setFullscreen(false)
                    .start();
        }
    }

    /**
     * 选择图片来源-默认弹窗
     */
    public void showPhotoSourceDialog() {
        // Both choices first run the storage permission flow with a callback. The callback calls
        // uploadSelectedPhoto with true for the camera and false for the album; the dialog's
        // cancel path triggers neither.
        new CameraImageSelector(getContext(), new CameraImageSelector.CameraImageSelectorClickListener() {
            @Override
            public void onCamera() {
                PermissionChecks.requestStorageFlow(getViewLifecycleOwner(), false, true, this::uploadCameraPhoto);
            }

            @Override
            public void onImages() {
                PermissionChecks.requestStorageFlow(getViewLifecycleOwner(), false, false, this::uploadAlbumPhotos);
            }

            private void uploadCameraPhoto() {
                uploadSelectedPhoto(true);
            }

            private void uploadAlbumPhotos() {
                uploadSelectedPhoto(false);
            }
        }).show();
    }

    // ==================== Photo Upload ====================

    public void uploadSelectedPhoto(boolean isCamera) {
        // Playback from the Playable service is stopped while picking. Each branch's doFinally
        // restarts it once the picker finishes or fails.
        Playable audioPlayer = ServiceLocator.get(Playable.class);
        audioPlayer.stop();
        // The camera branch gets at most one result, wrapped in Optional. The album branch asks
        // the picker with a count of 9 and gets a list.
        if (isCamera) {
            ServiceLocator.get(LifecycleBinder.class)
                    .getForFragment(this)
                    .pickImagesLimited()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(UserAlbumEditFragment::dismissUploadLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onPhotoSelected,
                            ServiceLocator.get(TransferCallback.class)::onError);
        } else {
            ServiceLocator.get(LifecycleBinder.class)
                    .getForFragment(this)
                    .pickImagesCounted(9)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(UserAlbumEditFragment::dismissListLoading)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::onPhotosSelected,
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    /**
     * A null Optional or an empty value means nothing was picked, so there is no upload and no
     * reload.
     */
    private void onPhotoSelected(Optional<LocalMedia> optional) {
        if (optional == null) {
            return;
        }
        LocalMedia mediaItem = optional.get();
        if (mediaItem == null) {
            return;
        }

        List<UploadFile> images = new ArrayList<>(1);
        images.add(UploadImageBeans.toUploadInfoImageBean(mediaItem));

        // Playback is stopped again for the upload, and dismissUploadLoadingAfterPick restarts it
        // when the upload ends in success or error.
        ServiceLocator.get(Playable.class).stop();


        SelfRepository.getInstance().uploadPhoto(images, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UserAlbumEditFragment::dismissUploadLoadingAfterPick)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSingleUploaded,
                        ServiceLocator.get(TransferCallback.class)::onError);

    }

    /**
     * Restart after the single-photo upload ends.
     */
    private static void dismissUploadLoadingAfterPick() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Shows the success message and reloads page 1, so the new photo and the add tile come back
     * from the server.
     */
    private void onSingleUploaded(UploadBean list) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_edit_info_load_success);
        pageNum = 1;
        loadPhotoPage(1);
    }

    /**
     * An empty selection returns without uploading. Otherwise all picked items go in a single
     * upload request.
     */
    private void onPhotosSelected(List<LocalMedia> mediaItems) {
        if (mediaItems.isEmpty()) {
            return;
        }

        List<UploadFile> images = new ArrayList<>(mediaItems.size());
        for (LocalMedia mediaItem : mediaItems) {
            images.add(UploadImageBeans.toUploadInfoImageBean(mediaItem));
        }

        ServiceLocator.get(Playable.class).stop();
        SelfRepository.getInstance()
                .uploadPhoto(images, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UserAlbumEditFragment::dismissPhotoUploadLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onPhotoUploaded,
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Restart after the multi-photo upload ends.
     */
    private static void dismissPhotoUploadLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Restart after the album picker ends.
     */
    private static void dismissListLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Restart after the camera picker ends.
     */
    private static void dismissUploadLoading() {
        ServiceLocator.get(Playable.class).start();
    }

    /**
     * Same success handling as onSingleUploaded, here for the multi-photo upload.
     */
    private void onPhotoUploaded(UploadBean uploadBean) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_edit_info_load_success);
        pageNum = 1;
        loadPhotoPage(1);
    }

    // ==================== Owner Name ====================

    public final void showOwnerNameOrSelf() {
        // The owner's own album gets a fixed title with no request. Other users are looked up with
        // the local copy preferred, and the title is set when the user arrives.
        if (isSelf) {
            titleText.setText(getString(R.string.app_activity_user_album_edit_self));
        } else {
            UserRepository.getInstance().getUserInfoPreferLocal(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::showOwnerName,
                            ServiceLocator.get(TransferCallback.class)::onError);
        }
    }

    private void showOwnerName(TUser user) {
        // The user's show name is formatted into the title template.
        titleText.setText(NumberFormatter.format(getString(R.string.app_activity_user_album_edit_other), user.getShowName()));
    }

    // ==================== Inner Classes ====================

    private class AlbumSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public AlbumSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * With includeEdge, each column gets left = spacing − column·spacing/spanCount and right =
         * (column+1)·spacing/spanCount, cut to int, so neighbouring gaps add up to spacing. With 4
         * columns and 50: column 0 gives 50/12, column 1 gives 37/25, column 2 gives 25/37, column
         * 3 gives 12/50. Every row gets 8px below, and the first row also gets 8px above.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = (int) (spacing - (float) column * ((1.0f / (float) spanCount) * (float) spacing));
                outRect.right = (int) ((column + 1) * ((1.0f / (float) spanCount) * (float) spacing));
                if (position < spanCount) {
                    outRect.top = 8;
                }
                outRect.bottom = 8;
            } else {
                outRect.left = 0;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    /**
     * Static bridge that lets callers outside the class reach the private add-photo handler.
     */
    public static void dispatchAddPhotoClick(UserAlbumEditFragment owner, View view) {
        owner.onAddPhotoClick(view);
    }

    /**
     * Static bridge that lets callers outside the class reach the private tile-click handler.
     */
    public static void onPhotoClickStatic(UserAlbumEditFragment owner, BaseQuickAdapter adapter, View view, int position) {
        owner.onPhotoClick(adapter, view, position);
    }
}
