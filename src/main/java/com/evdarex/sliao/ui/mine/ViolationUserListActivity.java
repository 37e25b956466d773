/*
 * Shows a paged, pull-to-refresh list of banned users with their reason and ban time, loaded 20 at
 * a time from MoLiaoRepository. onViewCreated finds the views, setupList installs the refresh
 * listeners and the row adapter, and then the first page is requested. Each load ends in
 * showBanList on success, which replaces or appends rows and records the page number. It also
 * always ends in onLoadFinished, which stops both spinners. The action bar's right icon opens the
 * rules page, whose address comes from the locally stored server config.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.common.beans.BanListBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import service.ServiceLocator;
import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util2.NumberFormatter;

public class ViolationUserListActivity extends BaseActivity {
    public BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder> adapter;
    /**
     * The last page shown successfully. It starts at 1 and is updated only in showBanList, so a
     * failed load-more keeps the old value and the next pull asks for the same page again.
     */
    public int page = 1;

    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_violation);
        actionBar.setRightIcon(
                getString(R.string.app_activity_violation_user_list),
                R.mipmap.app_violation_user_end_image_icon,
                this::onRuleClick
        );

        setupList();
        loadPage(page);
    }

    private void onRuleClick(View view) {
        // Reads the server config held locally rather than fetching it; nothing opens when the
        // rule address is empty.
        ServerConfigBean serverConfig = CommonRepository.getInstance().getServerConfigFromLocal();
        if (!TextUtils.isEmpty(serverConfig.getData().getCivilizedConvention())) {
            ActivityNavigator.getInstance().openWeb(this,
                    serverConfig.getData().getCivilizedConvention(),
                    getString(R.string.app_activity_violation_user_list_rule));
        }
    }

    public final void loadPage(int page) {
        // doFinally runs after both success and error, so the spinners stop either way. The
        // subscription is disposed at ON_DESTROY, so no result reaches views of a destroyed
        // screen. Errors are passed to the shared TransferCallback.
        MoLiaoRepository.getInstance()
                .getBanList(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onLoadFinished)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(beanListBean -> showBanList(page, beanListBean),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout content) {
                // Refresh always restarts at page 1, which makes showBanList replace the rows
                // rather than append them.
                page = 1;
                loadPage(page);
            }

            @Override
            public void onLoadMore(RefreshLayout content) {
                // Asks for the page after the last one shown; page itself changes only once that
                // response arrives.
                loadPage(page + 1);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new BaseQuickAdapter<BanListBean.UserBean, BaseViewHolder>(R.layout.app_item_violation_user) {
            @Override
            public void convert(BaseViewHolder holder, BanListBean.UserBean userBean) {
                holder.setText(R.id.tv_user_id, NumberFormatter.format("ID:%d", userBean.getUserId()));
                holder.setText(R.id.tv_reason, userBean.getReason());
                holder.setText(R.id.tv_time, TimeFormatter.format(userBean.getBanTime()));
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void onLoadFinished() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Installs the empty layout only when none is set yet or it has no children, so repeated
        // loads do not set it again.
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_violation_empty);
        }
    }

    private void showBanList(int page, BanListBean banListBean) {
        this.page = page;
        List<BanListBean.UserBean> users = Arrays.asList(banListBean.getUsers());

        // The first page replaces all existing rows, as after a refresh; any later page is
        // appended below them.
        if (page == 1) {
            adapter.setList(users);
        }else {
            adapter.addData(users);
        }

        // A short page marks the end. For example, page 3 returning 12 users appends them and sets
        // no-more-data, so load-more stops. A full page of 20 leaves load-more enabled.
        refreshLayout.setNoMoreData(users.size() < 20);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_violation_user_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Static forwarder that lets code outside the class trigger the private rule-click handler.
     */
    public static void onRuleClick(ViolationUserListActivity activity, View view) {
        activity.onRuleClick(view);
    }
}
