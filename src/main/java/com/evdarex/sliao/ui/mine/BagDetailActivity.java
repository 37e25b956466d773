/*
 * Shows the user's bag usage log as a list with pull-to-refresh and load-more paging. Paging uses
 * the id of the last loaded log as a cursor. Refresh resets the cursor to null and marks the next
 * page as first, which replaces the list instead of appending to it. The footer is told there is
 * no more data once a page returns fewer than 20 items. Each row shows a description with an
 * optional clickable user id, the time, a signed and colored amount, and a bracketed name with the
 * remaining count.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.navigation.ActivityNavigator;
import app.util.DensityUtils;
import app.util2.NumberFormatter;
import dateutil.DateFormatter;
import util.SpanTextBuilder;
import app.text.StringChecks;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class BagDetailActivity extends BaseActivity {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter logAdapter;
    /**
     * Used only to detect the last page; it is not sent with the request.
     */
    public final int pageSize = 20;
    /**
     * True until a non-empty page arrives, and set back to true by refresh; it decides replace
     * versus append.
     */
    public boolean firstPage = true;
    /**
     * Null requests the first page; otherwise it holds the id of the last row shown.
     */
    public Long lastLogId = null;

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_bag_detail;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_detail);

        actionBar.setStyle("背包使用记录");
        initViews();
    }


    private void onLogsLoaded(LogsBean logsBean) {
        // Both indicators are finished on every response because the same loader serves refresh
        // and load-more.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<LogsBean.LogBean> logList = logsBean.getLogs();
        // On the first page an empty result clears the list. A later empty page keeps existing
        // rows, and in either case the empty view is attached once if missing.
        if (logList.isEmpty()) {
            if (firstPage) {
                logAdapter.setList(logList);
            }
            if (logAdapter.getEmptyLayout() == null || logAdapter.getEmptyLayout().getChildCount() == 0) {
                logAdapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
        } else {
            if (firstPage) {
                firstPage = false;
                logAdapter.setList(logList);
            } else {
                logAdapter.addData(logList);
            }
            // The cursor advances to the last row of this page so load-more continues after it.
            lastLogId = logList.get(logList.size() - 1).getId();
        }
        // For example, a page of 7 rows is below 20 and ends paging; a full page of 20 leaves
        // load-more on.
        refreshLayout.setNoMoreData(logList.size() < pageSize);
    }

    /**
     * Failure leaves the cursor and firstPage untouched, so a retry requests the same page.
     */
    private void onLoadError(Throwable e) {
        ServiceLocator.get(TransferCallback.class).onError(e);
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    public final void loadLogs() {
        SelfRepository.getInstance()
                .getSelfBagLogs(lastLogId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((LogsBean logsBean) -> {
                    onLogsLoaded(logsBean);
                }, (Throwable e) -> {
                    onLoadError(e);
                });
    }

    public final void initViews() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout content) {
                // Refresh must reset both values before loading, or the new data would be appended
                // after the old cursor.
                firstPage = true;
                lastLogId = null;
                loadLogs();
            }

            @Override
            public void onLoadMore(RefreshLayout content) {
                loadLogs();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Raw adapter whose items are cast to LogBean in convert.
        logAdapter = new BaseQuickAdapter(R.layout.app_item_coin_detail) {

            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bind(holder, (LogsBean.LogBean) item);
            }

            public void bind(BaseViewHolder holder, @NonNull LogsBean.LogBean logBean) {
                // An empty desc falls back to the transaction name; otherwise the desc is parsed
                // for a clickable id.
                if (TextUtils.isEmpty(logBean.getDesc())) {
                    holder.setText(R.id.tv_desc, logBean.getTransactionName());
                } else {
                    setDescWithClickableId(holder.getView(R.id.tv_desc), logBean.getDesc());
                }
                holder.setText(R.id.tv_time, DateFormatter.format(logBean.getTime(), getString(R.string.app_coin_detail_item_time)));
                // Only positive amounts get a plus sign and blue; zero and negative amounts use
                // pink and print as is, e.g. -3 shows "-3" and 0 shows "0".
                if (logBean.getNum() > 0) {
                    holder.setText(R.id.tv_num, "+" + logBean.getNum());
                    holder.setTextColor(R.id.tv_num, Color.parseColor("#007AFF"));
                } else {
                    holder.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                    holder.setText(R.id.tv_num, String.valueOf(logBean.getNum()));
                }
                // The name is wrapped in brackets only when non-empty, then prefixed to the
                // formatted remaining count.
                String length = logBean.getName() == null || StringChecks.isEmpty(logBean.getName()) ? "" : "[" + logBean.getName() + "]";
                holder.setText(R.id.tv_remain, length + NumberFormatter.format(getString(R.string.app_coin_detail_item_remain), logBean.getAfterNum()));
            }
        };
        recyclerView.setAdapter(logAdapter);
        // Triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }

    /**
     * Expects desc shaped like "paid[123]done": temps[0]="paid", ids[0]="123", ids[1]="done". Only
     * temps[1] is parsed. A missing "[" or a non-numeric id throws, and the raw desc is shown
     * instead. Nothing after "]" (for example "paid[123]") gives an empty ids[1].
     */
    public final void setDescWithClickableId(TextView textView, String desc) {
        try {
            String[] temps = desc.split("\\[");
            String[] ids = temps[1].split("]", -1);
            long id = Long.parseLong(ids[0]);
            // Builds three 14dp spans: dark text before the id, the id in blue with spaces around
            // it, then dark trailing text.
            SpanTextBuilder.with(textView)
                    .append(temps[0])
                    .setForegroundColor(0xFF242A38)
                    .setFontSize(DensityUtils.dp2pxWithContext(this, 14.0F), false)
                    .append(" " + ids[0] + " ")
                    .setForegroundColor(0xFF429AFD)
                    .setFontSize(DensityUtils.dp2pxWithContext(this, 14.0F), false)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // Tapping the id opens that user's home page using the parsed numeric
                            // id.
                            ActivityNavigator.getInstance()
                                    .openUserHome(BagDetailActivity.this, id);
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // The default underline of the clickable span is switched off.
                            ds.setUnderlineText(false);
                        }
                    })
                    .append(ids[1])
                    .setForegroundColor(0xFF242A38)
                    .setFontSize(DensityUtils.dp2pxWithContext(this, 14.0F), false)
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or index failure falls back to showing the raw description.
            textView.setText(desc);
        }
    }


}
