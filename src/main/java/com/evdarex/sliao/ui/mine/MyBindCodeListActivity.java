/*
 * Shows a paged, pull-to-refresh list of bind-code applications, each row with nickname, uid,
 * avatar and a colored status label. onViewCreated finds the views, setupList builds the adapter
 * and refresh listeners, and loadPage then fetches 20 items per page from MoLiaoRepository.
 * handleListResult replaces or appends rows, and finishLoading stops the indicators. The page
 * field is shared by refresh, load-more, error rollback and the reload after a block removal made
 * from the long-press popup.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.BindCodeListBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.widget.BlackOptPopup;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import service.ServiceLocator;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.error2.Playable;
import app.error2.TransferCallback;

import strings.StringUtils;

public class MyBindCodeListActivity extends BaseActivity {
    private BaseQuickAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private CustomActionBar actionBar;
    private RecyclerView recyclerView;

    /**
     * 1-based index of the latest requested page: onRefresh resets it to 1, onLoadMore increments
     * it, and a failed later page steps it back.
     */
    private int page = 1;

    /**
     * Runs from doFinally, so after success and failure alike, and ends whichever animation
     * started the request. The empty view is inflated only when none is set yet, so repeated loads
     * keep the same one.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_block_empty);
        }
    }

    /**
     * page is the value that was requested, not the field, so rows land by the request that
     * produced them. A null list is treated as empty.
     */
    private void handleListResult(int page, BindCodeListBean result) {
        List<BindCodeListBean.Item> list = result.getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        if (page == 1) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }

        // 20 is the page size sent to getBindCodeApplyList, so a short page is taken as the last
        // one: 20 items keeps load-more on, while 7 items or an empty page 1 marks the end.
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    /**
     * Returns true in every case, so the long press counts as consumed even when no item sits at
     * position.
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

            // Stops the Playable service before the request; reloadAfterRemove starts it again
            // once the request ends either way.
            @Override
            public void onConfirm(@NonNull CommonWhiteDialog dialog) {
                //点击确定时 , 移出拉黑列表。
                ServiceLocator.get(Playable.class).stop();
                // Observed on the main thread and disposed at ON_DESTROY. An error both shows the
                // failure dialog and goes to TransferCallback.
                Api
                        .rmFromBlock(uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(this::reloadAfterRemove)
                        .doOnError(this::showRemoveError)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyBindCodeListActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(this::ignoreResult, ServiceLocator.get(TransferCallback.class)::onError);
                // The confirm dialog closes right after subscribing, without waiting for the
                // result.
                dialog.dismiss();
            }

            // Reloads from page 1, so the list is replaced rather than appended to.
            private void reloadAfterRemove() {
                page = 1;
                loadPage(page);
                ServiceLocator.get(Playable.class).start();
            }

            private void showRemoveError(Throwable error) {
                CommonWhiteDialog dg = new CommonWhiteDialog(MyBindCodeListActivity.this);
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
     * The parameter shadows the page field and is what the lambdas capture, so each callback knows
     * which page it loaded.
     */
    private void loadPage(int page) {

        MoLiaoRepository
                .getInstance()
                .getBindCodeApplyList(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoading)
                .doOnError(e -> {
                    // Rolls back only when this is still the newest request: with the field at 3,
                    // a failed load of page 3 sets it to 2, so the next load-more asks for 3
                    // again. If a refresh has already reset the field to 1, it is left alone, and
                    // page 1 is never rolled back.
                    if (page > 1 && this.page == page) {
                        this.page = page - 1;
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((result) -> handleListResult(page, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Keeps the footer under the last row once setNoMoreData(true) has been set.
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
        (adapter = new BaseQuickAdapter<BindCodeListBean.Item, BaseViewHolder>(R.layout.app_block_item_message) {
            @Override
            public void convert(BaseViewHolder holder, BindCodeListBean.Item item) {
                holder.setText(R.id.tv_name, item.getNickname());

                // 显示UID
                holder.setText(R.id.tv_last_message, "uid:" + item.getUserId());
                // Without an avatar URL the reused row's image is cleared instead of loaded.
                if (item.getAvatar() != null && !StringUtils.isEmpty(item.getAvatar())) {
                    ImageLoader.getInstance().loadAvatar(getContext(), item.getAvatar(), holder.getView(R.id.iv_avatar), null);
                } else {
                    holder.setImageDrawable(R.id.iv_avatar, null);
                }
                // Rows are recycled, so the unused parts of the shared row layout are hidden on
                // every bind.
                holder.getView(R.id.tv_time).setVisibility(View.GONE);
                holder.getView(R.id.tv_user_city).setVisibility(View.GONE);

                holder.getView(R.id.vw_unread).setVisibility(View.GONE);
                holder.getView(R.id.iv_pot).setVisibility(View.GONE);
                holder.getView(R.id.vw_online).setVisibility(View.GONE);

                holder.setText(R.id.tv_delete, item.getStatusStr());
                // Comparing through Integer.valueOf(...).equals avoids unboxing a null status.
                // Status 1 and -1 (red) each get their own color, and any other value, null
                // included, gets the third one.
                if (Integer.valueOf(1).equals(item.getStatus())) {
                    holder.getView(R.id.tv_delete).setBackgroundColor(Color.parseColor("#4CAF50"));
                } else if (Integer.valueOf(-1).equals(item.getStatus())) {
                    holder.getView(R.id.tv_delete).setBackgroundColor(Color.RED);
                } else {
                    holder.getView(R.id.tv_delete).setBackgroundColor(Color.parseColor("#FE9C67"));
                }

                holder.getView(R.id.tv_is_group).setVisibility(View.GONE);
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
                holder.getView(R.id.iv_next_step).setVisibility(View.GONE);

            }
        })
                .setOnItemChildLongClickListener(this::onItemLongClick);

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
        // 以确定视图左上角的位置
        view.getLocationInWindow(locations);
        // locations[1] 的值为偏移量y
        int offsetY = locations[1];
        // Places the popup at half the anchor's width and 20 px below the anchor's top in the
        // window; for example, an anchor 600 wide at y 300 gives (300, 320).
        popup.showPopupWindow(view.getWidth() / 2, offsetY + 20);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Views must be found and setupList run before loadPage, because the load callbacks use
        // refreshLayout and adapter.
        refreshLayout = findViewById(R.id.block_refresh);
        actionBar = findViewById(R.id.block_actionbar);
        recyclerView = findViewById(R.id.block_rv_violation);
        actionBar.setStyle("绑定申请列表");
        setupList();
        loadPage(page);

    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bindcode_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.block_vw_status;
    }

    /**
     * Null-safe dismiss, used as the confirm dialog's dismiss listener.
     */
    public static void dismissDialog(@Nullable DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
