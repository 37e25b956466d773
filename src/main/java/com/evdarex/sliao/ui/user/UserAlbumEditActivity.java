/*
 * Shows one user's album photos in a three-column grid, loaded 20 per page with pull-to-refresh
 * and load-more. When the viewer owns the album, page 1 gets an add tile with id -1 at index 0,
 * and drag sorting and drag deletion are turned on through AlbumDragListener. The owner also gets
 * an add button that picks up to nine images, uploads them, and reloads page 1. Tapping a photo
 * opens a preview screen with the add tile left out. isSelf and pageNum decide which tiles are
 * built, and the adapter's list is shared with AlbumDragListener, which changes it directly.
 */
package com.evdarex.sliao.ui.user;

import com.uber.autodispose.AutoDispose;
import app.upload.UploadFile;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.Playable;
import app.error2.TransferCallback;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.photo.beans.UploadBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.ui.user.bean.AlbumItemEditBean;
import com.evdarex.sliao.ui.user.bean.HeartImageAndVideoBean;
import com.evdarex.sliao.util.UploadImageBeans;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.preview.config.GlideImageDisplayer;

import app.dragsort.DragSortCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.KeyboardUtils;

import service.ServiceLocator;

import com.luck.picture.lib.entity.LocalMedia;

import app.device.PermissionChecks;

import app.media.picker.LifecycleBinder;

import com.previewlibrary.view.BasePhotoFragment;

import text.StringUtils;

import app.util.DensityUtils;
import app.util.ImageLoader;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserAlbumEditActivity extends BaseActivity  {

    /**
     * Both extra keys are prefixed with the class name, and createBundle, initBeforeView and
     * onSaveInstanceState all use them.
     */
    public  static final String EXTRA_USER_ID = UserAlbumEditActivity.class.getName() + ".userId";
    public  static final String EXTRA_IS_OPEN_PIC = UserAlbumEditActivity.class.getName() + ".isOpenPic";

    public long userId;
    /**
     * 是否打开就是添加照片
     */
    public boolean isOpenPic;

    /**
     * Set in onViewCreated before any load starts, because toAlbumItems and handleItemClick read
     * it.
     */
    public boolean isSelf = false;
    /**
     * The last page that was shown. showPhotos updates it only after a successful load, so a
     * failed load-more asks for the same next page again.
     */
    public int pageNum = 1;

    public ConstraintLayout rootLayout;
    public RecyclerView albumRecyclerView;
    public TextView titleView;
    //添加照片按钮
    public Button confirmButton;
    //长按是删除的文字view
    public TextView deleteAlbumView;
    public SmartRefreshLayout refreshLayout;
    //照片墙下方的背景view
    public View albumView;
    //照片牆下方的提示说明
    public Group explainGroup;

    /**
     * AlbumDragListener removes and reorders items in this adapter's list directly.
     */
    public BaseQuickAdapter<AlbumItemEditBean, BaseViewHolder> adapter;

    public static Bundle createBundle(long userId, boolean isOpenPic) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        bundle.putBoolean(EXTRA_IS_OPEN_PIC, isOpenPic);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_album_edit;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(final Bundle bundle) {
        super.initBeforeView(bundle);
        // On recreation the saved state wins over the launch extras.
        Bundle savedInstanceState = (bundle != null ? bundle : getIntent().getExtras());
        this.userId =  savedInstanceState.getLong(EXTRA_USER_ID);
        this.isOpenPic = savedInstanceState.getBoolean(EXTRA_IS_OPEN_PIC);
        // selectPhotos later looks up the picker for this activity through the same
        // LifecycleBinder.
        ServiceLocator.get(LifecycleBinder.class).bindActivity(UserAlbumEditActivity.this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
        outState.putBoolean(EXTRA_IS_OPEN_PIC, isOpenPic);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // With no locally stored self user, the page always acts as someone else's album.
        this.isSelf = selfUser != null && selfUser.getUserId() == userId;

        findViewById(R.id.header_back).setOnClickListener(this::closePage);
        this.rootLayout = findViewById(R.id.cl_root);
        this.albumRecyclerView = findViewById(R.id.rv_album_img);
        this.refreshLayout = findViewById(R.id.srl_refresh);
        this.titleView = findViewById(R.id.header_title);
        this.confirmButton = findViewById(R.id.btn_confirm);
        this.albumView = findViewById(R.id.vw_album);
        this.explainGroup = findViewById(R.id.gp_explain);
        this.deleteAlbumView = findViewById(R.id.tv_delete_album);

        this.refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        this.refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        this.refreshLayout.setOnRefreshListener(this::onRefreshPhotos);
        // Load-more asks for pageNum + 1. pageNum itself only advances when that page arrives.
        this.refreshLayout.setOnLoadMoreListener(refreshLayout -> this.loadPhotos(pageNum + 1));

        this.adapter = new BaseQuickAdapter<AlbumItemEditBean, BaseViewHolder>(R.layout.app_item_user_album_image) {
            @Override
            public void convert(BaseViewHolder holder, AlbumItemEditBean albumItemEditBean) {
                // The id -1 marks the add tile that toAlbumItems builds.
                if (albumItemEditBean.getId() == -1L) {
                    //这是加号
                    holder.setGone(R.id.iv_add_image, false);
                    holder.setGone(R.id.iv_image_and_video_cover, true);
                } else {
                    //这是图片
                    if (!Integer.valueOf(2).equals(albumItemEditBean.getState())) {
                        holder.setGone(R.id.iv_auditing, false);
                    } else {
                        //状态为2时隐藏审核中的图标
                        holder.setGone(R.id.iv_auditing, true);
                    }
                    holder.setGone(R.id.iv_add_image, true);
                    holder.setGone(R.id.iv_image_and_video_cover, false);
                    ImageLoader.getInstance().loadSizedFill(UserAlbumEditActivity.this, albumItemEditBean.getUrl(), holder.getView(R.id.iv_image_and_video_cover), R.mipmap.app_tx_moren, DensityUtils.dp2px(106.0F), DensityUtils.dp2px(106.0F), null);
                }

            }
        };
        this.adapter.setOnItemLongClickListener((adapter, view, position) -> {
            //  消费长按事件
            return true;
        });
        this.adapter.setOnItemClickListener(this::handleItemClick);
        this.albumRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.albumRecyclerView.setAdapter(this.adapter);
        // Drag sorting and drag deletion exist only for the viewer's own album.
        if (isSelf) {
            this.initDragHelper();
        }
        this.confirmButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        this.albumView.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        this.explainGroup.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        this.confirmButton.setOnClickListener(this::onAddPhotoClick);
        // Both calls come after isSelf is set, since the loaded items and the title depend on it.
        this.loadPhotos(pageNum);
        this.updateTitle();

        // isOpenPic starts the picker as soon as the page opens.
        if (isOpenPic) {
            //  用户打开这个页面就是添加照片那就去选择图片
            checkPermissionAndPick();
        }
    }

    /**
     * 点击完加号，检查权限，检查完权限后就去选择图片再上传
     */
    public  void checkPermissionAndPick(){
        // selectPhotos is handed over to the storage permission request as its callback.
        PermissionChecks.requestStorage(UserAlbumEditActivity.this, this::selectPhotos);
    }


    public void selectPhotos(){
        // Playback is stopped while the picker is open. hideLoadingAfterFetch restarts it in
        // doFinally on success, error or dispose.
        ServiceLocator.get(Playable.class).stop();
        // The selected images arrive on the main thread and go to uploadSelectedPhotos.
        ServiceLocator.get(LifecycleBinder.class)
                .getForActivity(UserAlbumEditActivity.this)
                .pickImagesCounted(9)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UserAlbumEditActivity::hideLoadingAfterFetch)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserAlbumEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(UserAlbumEditActivity.this::uploadSelectedPhotos, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public static void hideLoadingAfterFetch() {
        ServiceLocator.get(Playable.class).start();
    }

    public static void hideLoadingAfterUpload() {
        ServiceLocator.get(Playable.class).start();
    }


    /**
     * 上传成功后显示添加成功，刷新照片墙
     */
    private void onUploadSuccess(final UploadBean result) {
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_mine_edit_info_load_success);
        // The list goes back to page 1 so that setList rebuilds the grid, add tile included, with
        // the new photos.
        pageNum = 1;
        loadPhotos(pageNum);
    }


    private void uploadSelectedPhotos(final List<LocalMedia> mediaItems) {
        // An empty pick uploads nothing. Playback has already been restarted by the picker chain's
        // doFinally.
        if (mediaItems.isEmpty()) {
            return;
        }

        // Each picked item is converted into an upload entry, in selection order.
        final List uploadInfos = new ArrayList<>(mediaItems.size());
        for (final LocalMedia mediaItem : mediaItems) {
            uploadInfos.add(UploadImageBeans.toUploadInfoImageBean(mediaItem));
        }

        // Playback is stopped again for the upload, and hideLoadingAfterUpload restarts it when
        // the upload finishes.
        ServiceLocator.get(Playable.class).stop();
        //  上传照片的repository方法放在了selfrepository中
        SelfRepository.getInstance().uploadPhoto((List<UploadFile>) uploadInfos, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(UserAlbumEditActivity::hideLoadingAfterUpload)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserAlbumEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onUploadSuccess, ServiceLocator.get(TransferCallback.class)::onError);
    }


    /**
     * Pages hold 20 items. toAlbumItems runs in map before the switch to the main thread.
     * doFinally stops both the refresh and the load-more indicator, whichever one started the
     * load.
     */
    public final void loadPhotos(int pageNum) {
        SelfRepository.getInstance()
                .getPhotoList(pageNum, 20, this.userId)
                .map((resp) -> this.toAlbumItems(pageNum, resp))
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> UserAlbumEditActivity.this.finishRefreshing())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserAlbumEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((models) -> UserAlbumEditActivity.this.showPhotos(pageNum, models), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * 获取照片墙的数据源
     */
    private List<AlbumItemEditBean> toAlbumItems(final int pageNum, final ListBean photoList) {
        final List<ListBean.PhotoBean> photoBeans = photoList.getPhotos();
        final int count = photoBeans.size();
        boolean needAdd = false;
        // The add tile is added only on page 1 of the viewer's own album, and only when the
        // returned page has fewer than 5000 photos. For example, page 1 of one's own album with 20
        // photos yields 21 items.
        if (count < 5000 && isSelf && pageNum == 1) {
            needAdd = true;
        }

        final List<AlbumItemEditBean> items = new ArrayList<>(needAdd ? count + 1 : count);
        for (final ListBean.PhotoBean photoBean : photoBeans) {
            final AlbumItemEditBean albumItem = new AlbumItemEditBean();
            albumItem.setId(photoBean.getId());
            albumItem.setType(1);
            albumItem.setUrl(photoBean.getUrl());
            albumItem.setDrag(true);
            albumItem.setState(photoBean.getState());
            items.add(albumItem);
        }

        if (needAdd) {
            final AlbumItemEditBean addItem = new AlbumItemEditBean();
            addItem.setId(-1L);
            addItem.setDrag(false);
            // The tile is inserted at 0 after the loop, so photo order is kept. AlbumDragListener
            // and handleItemClick both expect the tile at index 0.
            items.add(0, addItem);
        }
        return items;
    }

    private void finishRefreshing() {
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
    }


    private void showPhotos(final int pageNum, final List<AlbumItemEditBean> photoEditBeans) {
        // The page number is recorded only here, on success.
        this.pageNum = pageNum;
        if (pageNum == 1) {
            // Page 1 replaces the whole list, and later pages are appended.
            this.adapter.setList(photoEditBeans);
        } else {
            this.adapter.addData(photoEditBeans);
        }
        // 20 matches the page size requested in loadPhotos, so true is passed when the page came
        // back shorter than a full page. The add tile (id -1) heading page 1 is not a photo and is
        // not counted.
        int photoCount = photoEditBeans.size();
        // For example, page 1 with 7 photos arrives as 8 items, counts 7, and marks no more data.
        // Page 1 with 20 photos arrives as 21 items, counts 20, and keeps load-more on.
        if (!photoEditBeans.isEmpty() && photoEditBeans.get(0).getId() == -1L) {
            photoCount--;
        }
        this.refreshLayout.setNoMoreData(photoCount < 20);
    }


    private void onRefreshPhotos(final com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        this.pageNum = 1;
        this.loadPhotos(pageNum);
    }

    private void closePage(final View view) {
        finish();
    }


    /**
     * 处理条目点击：
     * （1）点击到添加图片的处理
     * （2）点击到照片的处理
     */
    private void handleItemClick(final BaseQuickAdapter adapter, final View view, final int index) {
        final List<AlbumItemEditBean> albumItems = this.adapter.getData();
        final List<AlbumItemEditBean> data = new ArrayList<>(albumItems);
        final int count = albumItems.size();

        boolean hasHeader = false;
        // This check uses the whole adapter count and isSelf, not the page-1 rule in toAlbumItems.
        if (count < 5000 && isSelf) {
            //图片数量不超过规定的 并且当前是自己  就有一个加号界面
            hasHeader = true;
        }
        // Tapping the add tile opens the picker instead of the preview.
        if (this.adapter.getItem(index).getId() == -1L) {
            checkPermissionAndPick();
            return;
        }

        // Views are collected from position start up to the end, so their indices line up with
        // data once the tile is removed. Off-screen cells can yield null, and openPreview accepts
        // null views.
        final List<View> itemViews = new ArrayList<>(count);
        final int start = hasHeader ? 1 : 0;
        for (int i = start; i < count; i++) {
            itemViews.add(adapter.getViewByPosition(i, R.id.iv_image_and_video_cover));
        }

        //  第一个item是加号，预览时去掉
        if (hasHeader) {
            data.remove(0);
            // The index shifts by one because the tile is gone. For example, tapping adapter
            // position 3 opens the preview at 2.
            this.openPreview(data, index - 1, itemViews);
        } else {
            this.openPreview(albumItems, index, itemViews);
        }
    }

    private  void onAddPhotoClick(View view){
        //点击了添加图片 调出系统相册 上传图片
        checkPermissionAndPick();
    }

    /**
     * 初始化拖拽排序和拖拽删除
     */
    public final void initDragHelper() {
        // The delete label is passed as the drop target, and AlbumDragListener receives every drag
        // event for the grid.
        DragSortCallback callback = new DragSortCallback(this.adapter);
        callback.setTargetView(this.deleteAlbumView);
        callback.setDragListener(new AlbumDragListener(this));
        new ItemTouchHelper(callback).attachToRecyclerView(this.albumRecyclerView);
    }


    private void showUserTitle(final TUser user) {
        this.titleView.setText(StringUtils.format(this.getString(R.string.app_activity_user_album_edit_other), user.getShowName()));
    }

    public final void updateTitle() {
        if (isSelf) {
            this.titleView.setText(this.getString(R.string.app_activity_user_album_edit_self));
        } else {
            // Another user's title needs their show name, which is loaded, preferring local data,
            // before it is filled into the format string.
            UserRepository.getInstance().getUserInfoPreferLocal(this.userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserAlbumEditActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(this::showUserTitle, ServiceLocator.get(TransferCallback.class)::onError);
        }
    }


    public final void openPreview(List<AlbumItemEditBean> data, int currentIndex, List<View> cache) {
        // An empty list opens nothing.
        if (data.size() > 0) {
            final List<HeartImageAndVideoBean> previewItems = new ArrayList<>(data.size());
            for (int j = 0; j < data.size(); j++) {
                AlbumItemEditBean albumItemEditBean = data.get(j);
                // cache is indexed like data, so it must hold at least data.size() entries.
                View view = cache.get(j);
                HeartImageAndVideoBean heartImageAndVideoBean = new HeartImageAndVideoBean();
                heartImageAndVideoBean.setiUrl(albumItemEditBean.getUrl());
                heartImageAndVideoBean.setType(1);
                Rect rect = new Rect();
                // A null view leaves the Rect empty.
                if (view != null) {
                    view.getGlobalVisibleRect(rect);
                }
                heartImageAndVideoBean.setItemBonds(rect);
                previewItems.add(heartImageAndVideoBean);
            }
            GPreviewBuilder.from(this)
                    .to(CustomGPreviewActivity.class, CustomGPreviewActivity.createBundle(this.userId, false, !this.isSelf))
                    .setData(previewItems)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(currentIndex)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setFullscreen(false)
                    .start(GlideImageDisplayer.getInstance());
        }
    }

    /**
     * These three static methods only forward to the private click handlers, which makes them
     * callable from outside the instance.
     */
    public static void onBackClick(UserAlbumEditActivity activity, View view) {
        activity.closePage(view);
    }

    public static void onAddButtonClick(UserAlbumEditActivity activity, View view) {
        activity.onAddPhotoClick(view);
    }

    public static void onItemClick(UserAlbumEditActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.handleItemClick(adapter, view, position);
    }
}
