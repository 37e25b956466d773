/*
 * Lists the user's coin exchange log entries, with pull-to-refresh and paging of 20 entries at a
 * time that uses the last loaded entry's id as a cursor. refreshLogs requests the page after
 * lastLogId, and onLogsLoaded either replaces or appends the rows, moves the cursor forward and
 * tells the refresh layout whether more data exists. firstPage and lastLogId are shared between
 * these calls: pull-to-refresh resets both before requesting, while load-more reuses them. The
 * first load starts once from onViewCreated.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.ExchangeLogsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import dateutil.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**聊币兑换明细
 */
public class CoinExchangeDetailActivity extends BaseActivity {

    private CustomActionBar actionBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Stays true until a non-empty page arrives, so an empty first response leaves the next
     * response still treated as the first page.
     */
    private boolean firstPage = true;
    /**
     * A null cursor is what refresh sends to start from the beginning of the log.
     */
    private Long lastLogId = null;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_liao_coin_exchange_detail;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_coin_detail);

        actionBar.setStyle(getString(R.string.app_liao_coin_exchange_detail_title));
        initRefreshAndList();
        refreshLogs();
    }

    private void initRefreshAndList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Lets the footer stay below the last row once no more data is reported.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshContent) {
                // Both values are reset before the request so that the response replaces the list
                // rather than being appended to it.
                firstPage = true;
                lastLogId = null;
                refreshLogs();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshContent) {
                // Load-more keeps the current cursor, so it requests the entries after the last
                // shown one.
                refreshLogs();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new BaseQuickAdapter<ExchangeLogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_exchange_detail) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, ExchangeLogsBean.LogBean logBean) {
                bindItem(baseViewHolder, logBean);
            }

            private void bindItem(BaseViewHolder baseViewHolder, ExchangeLogsBean.LogBean log) {
                baseViewHolder.setText(R.id.tv_exchange_type, log.getTransactionName());
                baseViewHolder.setText(R.id.tv_exchange_date, DateFormatter.format(log.getTime(), CoinExchangeDetailActivity.this.getString(R.string.app_coin_detail_item_time)));
                // Positive amounts get an explicit plus sign and blue text. Zero and negative
                // amounts are red, with negatives keeping their own minus sign from
                // String.valueOf.
                if (log.getNum() > 0) {
                    baseViewHolder.setText(R.id.tv_exchange_num, "+" + log.getNum());
                    baseViewHolder.setTextColor(R.id.tv_exchange_num, Color.parseColor("#007AFF"));
                }
                else {
                    baseViewHolder.setTextColor(R.id.tv_exchange_num, Color.parseColor("#FF8696"));
                    baseViewHolder.setText(R.id.tv_exchange_num, String.valueOf(log.getNum()));
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    private void refreshLogs() {
        SelfRepository.getInstance()
                .getSelfExchangeLogs(lastLogId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        page -> onLogsLoaded(page),
                        throwable -> onLogsError(throwable)
                );
    }

    private void onLogsError(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);

        // Both finish calls are made because either a refresh or a load-more may be the request
        // that failed.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    private void onLogsLoaded(ExchangeLogsBean page) {
        List<ExchangeLogsBean.LogBean> logs = page.getLogs();
        if (logs.isEmpty()) {
            // The empty view is installed only when none with children exists yet, so repeated
            // empty responses do not replace it.
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                int layoutResId = R.layout.app_recyclerview_empty;
                adapter.setEmptyView(layoutResId);
            }
            // An empty first page clears the list so that the empty view appears; an empty later
            // page leaves the loaded rows in place.
            if (firstPage) {
                adapter.setList(logs);
            }
            refreshLayout.finishRefresh(true);
            if (firstPage) {
                refreshLayout.finishLoadMore(true);
            }
            else {
                // With SmartRefreshLayout's finishLoadMore(delay, success, noMoreData), this ends
                // load-more after 1000 ms and marks that no more data remains.
                refreshLayout.finishLoadMore(1000, true, true);
            }
            return;
        }

        if (firstPage) {
            firstPage = false;
            adapter.setList(logs);
            refreshLayout.finishRefresh(true);
        }
        else {
            adapter.addData(logs);
        }
        // A short page means the end of the log. For example, 13 entries mark no more data, while
        // exactly 20 allow another request, which returns empty and takes the branch above.
        if (logs.size() < 20) {
            refreshLayout.finishLoadMore(1000, true, true);
        }
        else {
            refreshLayout.finishLoadMore(true);
        }
        // The cursor moves only on a non-empty page, to the id of the last entry just shown.
        lastLogId = logs.get(logs.size() - 1).getId();
    }
}
