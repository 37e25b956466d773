/*
 * Shows the signed-in user's block list as a paged, pull-to-refresh list and lets the user remove
 * entries from it. onViewCreated binds the views, adds a tip button to the action bar, builds the
 * list through setupList and loads page 1. Refresh and load-more call loadBlockList, and
 * applyBlockList replaces or appends the results. Tapping an item's delete text and choosing
 * remove in the long-press popup both lead to confirmRemoveBlock, which sends the removal, stops
 * the Playable service while it runs and then reloads page 1. The shared page field is advanced
 * before a load-more and rolled back if that load fails.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.Playable;
import app.error2.TransferCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.uber.autodispose.SingleSubscribeProxy;
import app.util.ImageLoader;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BlockListBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.BlackOptPopup;
import com.evdarex.sliao.ui.widget.CommonTipDialog;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

import strings.StringUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 屏蔽列表
 */
public class MyYingShengkListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_yingsheng_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.block_vw_status;
    }

    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public BaseQuickAdapter adapter;

    /**
     * Page size sent to the server; a response with fewer users than this means the end, e.g. 13
     * users out of 20.
     */
    private static final int pageSize = 20;

    /**
     * Page last requested; onLoadMore advances it before the request, and the error handler in
     * loadBlockList may roll it back.
     */
    public int page = 1;

    /*
     * 关闭Dialog
     * */
    public static void dismissDialog(DialogInterface dialogInterface) {
        // Dismisses the dialog only when it is not null; it is used as the confirm dialog's
        // dismiss listener.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Runs from doFinally after each load ends, so the refresh header and footer always stop. The
     * empty placeholder is installed only after the first response and only once.
     */
    private void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_block_empty);
        }
    }

    private void applyBlockList(int page, BlockListBean blockListBean) {
        // The server sends an array; Arrays.asList wraps it as a list for the adapter without
        // copying.
        List<BlockListBean.UserBean> temp = Arrays.asList(blockListBean.getUsers());
        // Page 1 replaces all rows so a reload after a removal drops the removed user; later pages
        // append.
        if (page == 1) {
            adapter.setList(temp);
        } else {
            adapter.addData(temp);
        }
        refreshLayout.setNoMoreData(temp.size() < pageSize);
    }

    /*
     * 加载屏蔽列表
     * */
    public final void loadBlockList(int page) {
        // Expects a locally stored self user, whose id is sent with the request.
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        SingleSubscribeProxy<BlockListBean> observable = MoLiaoRepository.getInstance().getYingShengListBean(page, pageSize, userInfo.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoad)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        // The subscription is not stored, so each load runs on its own until it ends; AutoDispose
        // ends it at ON_DESTROY.
        observable.subscribe(
                items -> applyBlockList(page, items),
                e -> {
                    // A failed load-more moves page back, e.g. a failure on page 3 leaves page 2,
                    // so the next load-more asks for 3 again. The equality check skips the
                    // rollback when a refresh has already reset page, and page 1 is never lowered.
                    if (page > 1 && this.page == page) {
                        this.page--;
                    }
                    ServiceLocator.get(TransferCallback.class).onError(e);
                }
        );

    }


    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadBlockList(page);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances first; a failure undoes this in loadBlockList.
                page++;
                loadBlockList(page);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        (adapter = new BaseQuickAdapter(R.layout.app_block_item_message) {
            @Override
            public void convert(BaseViewHolder holder, Object o) {
                BlockListBean.UserBean item = (BlockListBean.UserBean) o;
                bindItem(holder, item);
            }

            public void bindItem(BaseViewHolder holder, BlockListBean.UserBean item) {
                holder.setText(R.id.tv_name, item.getNickname());
                holder.setText(R.id.tv_last_message, "uid:" + item.getUserId());
                // Clearing the image when there is no avatar keeps a recycled row from showing the
                // previous user's picture.
                if (item.getAvatar() != null && !StringUtils.isBlank(item.getAvatar())) {
                    ImageLoader.getInstance().loadAvatar(getContext(), item.getAvatar(), holder.getView(R.id.iv_avatar), null);
                } else {
                    holder.setImageDrawable(R.id.iv_avatar, null);
                }
                // The row layout carries message-list parts such as time, city, unread mark and
                // online dot; all are hidden, leaving the name, uid and removal text.
                holder.getView(R.id.tv_time).setVisibility(View.GONE);
                holder.getView(R.id.tv_user_city).setVisibility(View.GONE);
                holder.getView(R.id.vw_unread).setVisibility(View.GONE);
                holder.getView(R.id.iv_pot).setVisibility(View.GONE);
                holder.getView(R.id.vw_online).setVisibility(View.GONE);
                holder.setText(R.id.tv_delete, R.string.app_remove_from_block);
                holder.getView(R.id.tv_is_group).setVisibility(View.GONE);
                holder.getView(R.id.tv_top).setVisibility(View.GONE);
                holder.getView(R.id.iv_next_step).setVisibility(View.GONE);

            }
        })
        .setOnItemChildLongClickListener((adapter, view, position) -> MyYingShengkListActivity.this.onItemLongClick(adapter, view, position));
        //子View长按事件
        adapter.addChildLongClickViewIds(R.id.cl_content);
        //子View点击事件
        adapter.addChildClickViewIds(R.id.tv_delete);

        // Child click and long-click ids must be registered on the adapter, as above, for these
        // listeners to fire.
        adapter.setOnItemChildClickListener((adapter, view, position) -> this.onItemChildClick(adapter, view, position));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the delete text reacts, and a null item is ignored.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        //删除屏蔽
        if (viewId == R.id.tv_delete) {
            BlockListBean.UserBean item = (BlockListBean.UserBean) adapter.getItem(position);
            if (item == null) {
                return;
            }
            confirmRemoveBlock(item.getUserId());
        }
    }

    /**
     * Returns true even without an item, so the long press is always consumed.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        BlockListBean.UserBean item = (BlockListBean.UserBean) adapter.getItem(position);
        if (item != null) {
            showOptionsPopup(view, item);
        }
        return true;
    }

    public static void dismissTipDialog(CommonTipDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Explanation dialog opened from the action bar icon; its listener only dismisses it.
     */
    private void onTipClick(View v) {
        CommonTipDialog dialog = new CommonTipDialog(this);
        dialog.setTitle(R.string.app_apply_dialog_rm_yingsheng_title);
        dialog.setContent(getString(R.string.app_app_apply_dialog_rm_yingsheng_tips));
        dialog.setCancelable(true);
        dialog.setListener(MyYingShengkListActivity::dismissTipDialog);
        dialog.show();
    }

    @Override
    public void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        refreshLayout = findViewById(R.id.block_refresh);
        actionBar = findViewById(R.id.block_actionbar);
        recyclerView = findViewById(R.id.block_rv_violation);
        //设置标题和右侧说明按钮
        actionBar.setRightIcon(getString(R.string.app_app_apply_dialog_rm_yingsheng_list_title), R.mipmap.app_dialog_lucky_gift_explain, this::onTipClick);

        // setupList must run before the first load, since the load callbacks use the adapter.
        setupList();
        loadBlockList(page);
    }

    /**
     * Places the popup at half the view's width horizontally and 20 pixels below the view's top in
     * the window; a row 1000 px wide whose top is at 300 gives (500, 320).
     */
    public final void showOptionsPopup(View view, BlockListBean.UserBean item) {
        if (item == null) {
            return;
        }
        BlackOptPopup popup = new BlackOptPopup(view.getContext());
        popup.setListener(new BlackOptPopup.BlackOptListener() {
            @Override
            public void onCancel() {
                popup.dismiss();
            }

            @Override
            public void onRemove() {
                confirmRemoveBlock(item.getUserId());
                Log.d("点击", "点击了删除~");
                popup.dismiss();
            }
        });
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = view.getWidth() / 2;
        int y = location[1];
        popup.showPopupWindow(x, y + 20);
    }


    /**
     * Asks for confirmation before removing targetUserId from the list.
     */
    public final void confirmRemoveBlock(long targetUserId) {
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setContent(getResources().getString(R.string.app_app_apply_dialog_rm_yingsheng_tips_2));
        dialog.setOnDismissListener(MyYingShengkListActivity::dismissDialog);
        dialog.setCancelable(true);
        dialog.setConfirmText(Utils.getApp().getString(R.string.app_common_confirm));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Playable is stopped while the request runs and started again in reloadPage. The
                // request sends the self user's id, the target id and the value 1. doOnError sits
                // after doFinally, so on failure the error dialog and the TransferCallback handler
                // run before reloadPage, and on either outcome page 1 is reloaded. The confirm
                // dialog closes right after subscribing, without waiting for the result.
                ServiceLocator.get(Playable.class).stop();

                SingleSubscribeProxy<Object> observable = com.evdarex.datacenter.http.modules.base.user.block.Api.setYingsheng(
                        SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId(),
                        targetUserId,
                        1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(this::reloadPage)
                        .doOnError(this::showError)
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MyYingShengkListActivity.this, Lifecycle.Event.ON_DESTROY)));
                observable.subscribe(
                        this::onSuccess,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            // No handling of its own is needed on success, because reloadPage refreshes the list.
            private void onSuccess(Object o) {

            }

            // Resets to page 1 so the list reflects the change.
            private void reloadPage() {
                page = 1;
                loadBlockList(page);
                ServiceLocator.get(Playable.class).start();
            }

            private void showError(Throwable e) {
                CommonWhiteDialog dialog = new CommonWhiteDialog(MyYingShengkListActivity.this);
                dialog.setTitle(R.string.app_apply_dialog_rm_block_title);
                dialog.setContent("操作失败了");
                dialog.show();
            }
        });
        dialog.show();
    }

    /**
     * Static entry point that forwards to the instance tip handler.
     */
    public static void onTipClick(MyYingShengkListActivity activity, View view) {
        activity.onTipClick(view);
    }
}
