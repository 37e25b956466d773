/*
 * Shows the user's block list as a paged, pull-to-refresh list and lets them remove users from it.
 * onViewCreated finds the views and adds an action-bar help icon, setupList builds the adapter and
 * listeners, and loadPage fetches 20 users per page. handleListResult replaces or appends rows,
 * and finishLoading stops the indicators. A removal starts either from a row's delete button or
 * from a long press that opens a popup. Both paths reach showRemoveBlockDialog, which calls the
 * block-removal API and reloads page 1.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;


import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.block.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.widget.BlackOptPopup;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import service.ServiceLocator;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.error2.Playable;
import app.error2.TransferCallback;

import strings.StringUtils;

public class MyBlockListActivity extends BaseActivity {
    private BaseQuickAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private CustomActionBar actionBar;
    private RecyclerView recyclerView;

    /**
     * 1-based index of the latest requested page, written by refresh, load-more, the error
     * rollback and the reload after a removal.
     */
    private int page = 1;

    /**
     * Called through doFinally after both success and error. It ends both the refresh and
     * load-more animations and sets the empty view only when none exists yet.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_block_empty);
        }
    }

    private void handleListResult(int page, BlockListBean result) {
        // Wraps the users array as a fixed-size list view. Page 1 replaces all rows, and later
        // pages append.
        List<BlockListBean.UserBean> list = java.util.Arrays.asList(result.getUsers());
        if (page == 1) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }

        // A page shorter than the requested 20 is taken as the last; for example, 12 users
        // disables further load-more, while exactly 20 keeps it on.
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    /**
     * Reached by a long press on the row's cl_content view and opens the removal popup for that
     * user. It returns true every time, so the press is consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View View, int position) {
        BlockListBean.UserBean item = (BlockListBean.UserBean) adapter.getItem(position);
        if (item == null) {
            return true;
        }
        showBlackOptPopup(View, item);
        return true;
    }

    /**
     * Only tv_delete is registered for clicks, and it goes straight to the confirm dialog without
     * the popup. A missing item at position does nothing.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        if (id == R.id.tv_delete) {
            BlockListBean.UserBean item = (BlockListBean.UserBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            showRemoveBlockDialog(item.getUserId());
        }
    }

    /**
     * Handler for the action-bar help icon. It shows an explanatory tip dialog whose only listener
     * dismisses it.
     */
    private void onRemoveClick(View view) {
        CommonTipDialog dialog = new CommonTipDialog(this);
        dialog.setTitle(R.string.app_apply_dialog_rm_block_title);
        dialog.setContent(getString(R.string.app_app_apply_dialog_rm_block_tips));
        dialog.setCancelable(true);
        dialog.setListener((di) -> dismissTipDialog(di));
        dialog.show();
    }

    /**
     * 拉黑的时候点击移除拉黑
     */
    private void showRemoveBlockDialog(long uid) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setContent("继续操作将该用户移出您的黑名单,移出后TA将可以继续与您交流。确定移出吗?");
        dialog.setOnDismissListener(di -> dismissDialog(di));
        dialog.setCancelable(true);
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_confirm));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(@NonNull CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            // Pauses the Playable service for the request; reloadAfterRemove resumes it when the
            // request terminates, whether it succeeded or failed.
            @Override
            public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                //点击确定时 , 移出拉黑列表。
                ServiceLocator.get(Playable.class).stop();
                // Observed on the main thread and disposed at ON_DESTROY. On failure the error
                // dialog is shown and the error is also passed to TransferCallback.
                Api
                        .rmFromBlock(uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(this::reloadAfterRemove)
                        .doOnError(this::showRemoveError)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyBlockListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::ignoreResult, ServiceLocator.get(TransferCallback.class)::onError);
                // Dismisses the confirm dialog immediately rather than after the API result.
                dialog.dismiss();
            }

            // Resets the field to page 1 and reloads it, which replaces the list.
            private void reloadAfterRemove() {
                page = 1;
                loadPage(page);
                ServiceLocator.get(Playable.class).start();
            }

            // Builds a fresh dialog on each failure, with only a title and a message.
            private void showRemoveError(Throwable error) {
                CommonWhiteDialog dg = new CommonWhiteDialog(MyBlockListActivity.this);
                dg.setTitle(R.string.app_apply_dialog_rm_block_title);
                dg
                        .setContent("操作失败了");
                dg.show();
            }

            private void ignoreResult(Object o) {
                //不需要处理结果
            }
        });
        dialog.show();
    }

    /**
     * Null-safe dismiss used as the confirm dialog's dismiss listener.
     */
    public static void dismissDialog(@Nullable DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Null-safe dismiss for the tip dialog's listener.
     */
    public static void dismissTipDialog(@Nullable CommonTipDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Here doOnError comes before doFinally, so the page rollback is done before finishLoading
     * runs. The rollback happens only when this request is still the newest and not page 1: with
     * the field at 4, a failed page 4 sets it to 3, so the next load-more retries page 4.
     */
    private void loadPage(int page) {
        MoLiaoRepository
                .getInstance()
                .getBlockListBean(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> { if (page > 1 && this.page == page) this.page = page - 1; })
                .doFinally(this::finishLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((result) -> handleListResult(page, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Keeps the footer visible under the last row once no more data is flagged.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout content) {
                page = 1;
                loadPage(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout content) {
                page = page + 1;
                loadPage(page);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        (adapter = new BaseQuickAdapter<BlockListBean.UserBean, BaseViewHolder>(R.layout.app_block_item_message) {
            @Override
            public void convert(BaseViewHolder holder, BlockListBean.UserBean item) {
                holder.setText(R.id.tv_name, item.getNickname());

                //显示UID
                holder.setText(R.id.tv_last_message, "uid:" + item.getUserId());
                // An empty or missing avatar clears the image, so a recycled row does not keep the
                // previous user's picture.
                if (item.getAvatar() != null && !StringUtils.isEmpty(item.getAvatar())) {
                    ImageLoader.getInstance().loadAvatar(getContext(), item.getAvatar(), holder.getView(R.id.iv_avatar), null);
                } else {
                    holder.setImageDrawable(R.id.iv_avatar, null);
                }
                // The row layout is shared with other lists, so its unused views are hidden on
                // every bind.
                holder.getView(R.id.tv_time).setVisibility(View.GONE);
                holder.getView(R.id.tv_user_city).setVisibility(View.GONE);

                holder.getView(R.id.vw_unread).setVisibility(View.GONE);
                holder.getView(R.id.iv_pot).setVisibility(View.GONE);
                holder.getView(R.id.vw_online).setVisibility(View.GONE);
                // Every row gets the same remove label from resources, which serves as the delete
                // button.
                holder.setText(R.id.tv_delete, R.string.app_remove_from_block);
                holder.getView(R.id.tv_is_group).setVisibility(View.GONE);
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
                holder.getView(R.id.iv_next_step).setVisibility(View.GONE);
            }
        })
                .setOnItemChildLongClickListener(this::onItemLongClick);
        // The adapter reports child long presses and clicks only for view ids registered here:
        // cl_content for the popup and tv_delete for direct removal.
        adapter.addChildLongClickViewIds(R.id.cl_content);
        adapter.addChildClickViewIds(
                R.id.tv_delete
        );
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        recyclerView.setAdapter(adapter);
    }


    private void showBlackOptPopup(View view, BlockListBean.UserBean bean) {
        if (bean == null) {
            return;
        }
        final BlackOptPopup popup = new BlackOptPopup(view.getContext());
        popup.setListener(new BlackOptPopup.BlackOptListener() {
            @Override
            public void onCancel() {
                popup.dismiss();
            }

            @Override
            public void onRemove() {
                showRemoveBlockDialog(bean.getUserId());
                Log.d("点击", "点击了删除~");
                popup.dismiss();
            }
        });

        int[] locations = new int[2];
        //以确定视图左上角的位置
        view.getLocationInWindow(locations);
        //locations[1] 的值为偏移量y
        int offsetY = locations[1];
        // Anchors the popup at half the view's width and 20 px below the view's top in the window;
        // for example, a view 500 wide at y 240 gives (250, 260).
        popup.showPopupWindow(view.getWidth() / 2, offsetY + 20);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Views are found and setupList runs before the first loadPage, because the load callbacks
        // use refreshLayout and adapter.
        refreshLayout = findViewById(R.id.block_refresh);
        actionBar = findViewById(R.id.block_actionbar);
        recyclerView = findViewById(R.id.block_rv_violation);
        // Puts the help icon and its label on the action bar; tapping it opens onRemoveClick's tip
        // dialog.
        actionBar.setRightIcon(getString(R.string.app_app_apply_dialog_rm_block_list_title), R.mipmap.app_dialog_lucky_gift_explain, this::onRemoveClick);
        setupList();
        loadPage(page);

    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_block_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.block_vw_status;
    }
}
