/*
 * Shows the user's greeting images in a horizontal list loaded from AutoGreetRepository through
 * pull-to-refresh. Tapping an image opens a full-screen preview of all of them, and a long press
 * offers deletion. Adding an image needs a locally cached user who has passed real-person
 * verification and fewer than three images; a single picked image is then uploaded and the list
 * refreshed. On creation the fragment registers with LifecycleBinder, which later supplies the
 * image picker, and asks the server for the user's info. The host activity must implement
 * ImageListener and gets the image count after each successful load and delete.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.error2.Playable;
import app.error2.TransferCallback;

import app.util.DensityUtils;
import app.util.ImageLoader;

import app.media.picker.LifecycleBinder;

import app.preview.config.GlideImageDisplayer;

import screen.ScreenUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoViewCustomActivity;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.ImagesBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.CertifyDialogManager;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.UploadImageBeans;
import com.xinuo.qiyu.R;

import com.previewlibrary.GPreviewBuilder;

import razerdp.basepopup.QuickPopupBuilder;

import razerdp.basepopup.QuickPopupConfig;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import com.previewlibrary.view.BasePhotoFragment;

import com.luck.picture.lib.entity.LocalMedia;

import com.chad.library.adapter.base.BaseQuickAdapter;

import service.ServiceLocator;

import base.BaseFragment;

public class GreetSettingImageFragment extends BaseFragment {
    public static GreetSettingImageFragment newInstance() {
        return new GreetSettingImageFragment();
    }

    /**
     * Called with the adapter's current size after each successful load and delete.
     */
    public interface ImageListener {
        void onImageCountChanged(GreetSettingImageFragment fragment, int count);
    }

    /**
     * Reset in onDestroyView so that a newly created view is wired again on its first resume.
     */
    public boolean initialized = false;
    public ImageListener listener;
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    public BaseQuickAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_greet_setting_image;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host context must implement ImageListener; any other context fails here with a
            // ClassCastException.
            this.listener = (ImageListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingImageFragment.Listener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment so that onAddClick can later obtain a picker through
        // getForFragment.
        ServiceLocator.get(LifecycleBinder.class).bindFragment(this);

        //更新个人信息
        SelfRepository.getInstance().getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    @Override
    public void onResume() {
        // Views are wired only once per created view, on the first resume.
        if (!initialized) {
            initialized = true;
            init();
        }
        super.onResume();
    }

    public final void init() {
        this.emptyView = findViewById(R.id.vw_empty);
        this.refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        this.addButton = (Button) findViewById(R.id.btn_add);
        ((LinearLayout) emptyView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((LinearLayout.LayoutParams) emptyView.findViewById(R.id.iv_empty).getLayoutParams()).topMargin = DensityUtils.dp2px(10);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setOnRefreshListener(refreshLayout -> loadImages());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Spaces the rows: 17dp to the left of the first item only, 36dp above every item and 11dp
        // to the right of each; nothing is drawn.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int firstItemLeft = DensityUtils.dp2px(17);
            private final int itemRight = DensityUtils.dp2px(11);
            private final int itemTop = DensityUtils.dp2px(36);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (adapter.getData().isEmpty()) {
                    return;
                }
                // With three images, the item at adapter position 0 gets left 17dp, and all three
                // get top 36dp and right 11dp.
                outRect.set(parent.getChildAdapterPosition(view) == 0 ? firstItemLeft : 0, itemTop, itemRight, 0);
            }
        });
        (adapter = new BaseQuickAdapter(R.layout.app_item_greet_setting_image) {
            @Override
            public void convert(BaseViewHolder holder, Object _item) {
                final ImagesBean.ImageBean item = (ImagesBean.ImageBean) _item;
                final ImageView imageView = holder.getView(R.id.iv_image);
                ImageLoader.getInstance().loadSizedFill(holder.itemView.getContext(), item.getUrl(), imageView, 0, imageView.getWidth(), imageView.getHeight(), null);
                // State 1 shows the checking overlay and label; any other state hides both.
                if (item.getState() == 1) {
                    holder.setGone(R.id.vw_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                } else {
                    holder.setGone(R.id.vw_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                }
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Builds a preview entry for every image, not just the tapped one, so the preview can
            // swipe through all of them.
            List<ImageAndVideoDataBean> list = new ArrayList<>(adapter.getData().size());
            for (int i = 0, size = adapter.getData().size(); i < size; i++) {
                Object bean = adapter.getData().get(i);
                ImagesBean.ImageBean imageBean = (ImagesBean.ImageBean) bean;
                ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
                imageAndVideoDataBean.setiUrl(imageBean.getUrl());
                // Only rows currently laid out have a view holder; their on-screen rect, shifted
                // down by the status bar height, is passed to the preview, while off-screen rows
                // carry no bounds.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null) {
                    Rect bounds = new Rect();
                    viewHolder.itemView.getGlobalVisibleRect(bounds);
                    bounds.offset(0, ScreenUtils.getStatusBarHeight());
                    imageAndVideoDataBean.setItemBonds(bounds);
                }
                imageAndVideoDataBean.setHeight(imageBean.getHeight());
                imageAndVideoDataBean.setWidth(imageBean.getWidth());
                list.add(imageAndVideoDataBean);
            }
            // The preview opens on the tapped position with drag enabled and without full screen.
            GPreviewBuilder.from(requireActivity())
                    .to(PhotoViewCustomActivity.class)
                    .setData(list)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setFullscreen(false)
                    .start(GlideImageDisplayer.getInstance());
        });
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.app_popup_greet_setting_delete_menu)
                    .config(new QuickPopupConfig().gravity(Gravity.CENTER)
                            .offsetX(DensityUtils.dp2px(50))
                            .offsetY(DensityUtils.dp2px(26))
                            .withClick(R.id.tv_delete, view1 -> deleteImage(position), true))
                    .show(view);
            // Returning true consumes the long press so the tap preview does not also open.
            return true;
        });
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(this::onAddClick);
        // Triggers the refresh listener and therefore loadImages for the first load.
        refreshLayout.autoRefresh();
    }

    public final void loadImages() {
        AutoGreetRepository.getInstance().getImageWords()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    addButton.setVisibility(View.VISIBLE);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(images -> {
                    // The server beans go straight into the adapter; no wrapper is needed because
                    // images have no per-row UI state.
                    adapter.setList(images.getImages());
                    updateEmptyView();
                    refreshLayout.setNoMoreData(true);

                    notifyListener();
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void deleteImage(int position) {
        // The shared Playable is stopped during the request and restarted in doFinally whatever
        // the result.
        ServiceLocator.get(Playable.class).stop();
        AutoGreetRepository.getInstance().deleteWord(((ImagesBean.ImageBean) adapter.getItem(position)).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {
                    // On success the row at the position chosen in the popup is removed, then the
                    // empty view and the host count are updated.
                    adapter.removeAt(position);
                    updateEmptyView();
                    notifyListener();
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void notifyListener() {
        if (listener != null) {
            listener.onImageCountChanged(this, adapter.getData().size());
        }
    }

    public final void updateEmptyView() {
        if (adapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void showMaxDialog() {
        final CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_image_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setConfirmText(getString(R.string.app_common_known));
        dialog.hideButtons();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
            }
        });
        dialog.show();
    }

    private void onAddClick(View view) {
        // The checks run in order: with no cached user nothing happens, an unverified user gets
        // the certification dialog, and a full list gets the max dialog. Only after all three pass
        // does the picker open, limited to one image.
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser == null) {
            return;
        }
        if (!tUser.getIsRealPerson()) {

            //判断是否通过了真人认证
            CertifyDialogManager.getInstance().showRealPersonDialog(requireActivity());
            return;
        }
        if (adapter.getData().size() >= 3) {
            showMaxDialog();
            return;
        }
        ServiceLocator.get(LifecycleBinder.class).getForFragment(this).pickImagesCounted(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> uploadImages(list), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void uploadImages(List<LocalMedia> list) {
        // An empty pick returns before Playable is stopped, so it is never left stopped.
        if (list.isEmpty()) {
            return;
        }
        List<Single<?>> singles = new ArrayList<>(list.size());
        for (LocalMedia item : list) {
            // Each picked item becomes its own addImageWord request, and none starts until the zip
            // below subscribes.
            singles.add(AutoGreetRepository.getInstance().addImageWord(UploadImageBeans.toUploadInfoImageBean(item)));
        }
        ServiceLocator.get(Playable.class).stop();
        // refresh once every image has been added
        Single.zip(singles, os -> os)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> ServiceLocator.get(Playable.class).start())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(images -> {
                    refreshLayout.autoRefresh();
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Static entry point with the same checks and picker flow as the add button.
     */
    public static void forwardAddClick(GreetSettingImageFragment fragment, View view) {
        fragment.onAddClick(view);
    }

    /**
     * Static entry point that deletes the image at the given position.
     */
    public static void forwardDeleteClick(GreetSettingImageFragment fragment, int position, View view) {
        fragment.deleteImage(position);
    }
}
