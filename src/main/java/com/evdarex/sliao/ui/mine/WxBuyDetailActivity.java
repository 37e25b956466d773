/*
 * Lists buy records page by page in a RecyclerView inside a SmartRefreshLayout. setupList installs
 * the refresh and load-more listener and the adapter, then calls autoRefresh, which reaches
 * loadBuyList through onRefresh. loadBuyList requests the page after lastUserId and passes the
 * result to onLogsLoaded or onLoadError on the main thread. onLogsLoaded replaces or extends the
 * list depending on firstPage, moves the cursor, and decides whether more pages may follow. A pull
 * to refresh resets firstPage and lastUserId, so the next page replaces the list.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;


import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.navigation.ActivityNavigator;
import app.util.DensityUtils;
import app.error2.TransferCallback;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.WeChatBuLog;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import util.SpanTextBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class WxBuyDetailActivity extends BaseActivity {
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public BaseQuickAdapter adapter;
    /**
     * Compared with each page's size to decide whether more data may follow; it is not sent with
     * the request.
     */
    public final int pageSize = 20;
    /**
     * Stays true until the first non-empty page arrives, and chooses setList over addData.
     */
    public boolean firstPage = true;
    /**
     * Paging cursor; null requests the first page.
     */
    public Long lastUserId = null;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_coin_detail;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        CustomActionBar actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_detail);
        // 标题栏
        actionBar.setStyle(getString(R.string.app_activity_wechat_buy_list));
        setupList();
    }

    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout content) {
                // Both fields must be reset together. Without firstPage, the new page would be
                // appended to old rows; without the cursor, the request would continue after the
                // old last item.
                firstPage = true;
                lastUserId = null;
                loadBuyList();
            }

            @Override
            public void onLoadMore(RefreshLayout content) {
                // Keeps the cursor, so the request continues after the last buyer already loaded.
                loadBuyList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseQuickAdapter<WeChatBuLog.WxBuyLog, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            public void convert(BaseViewHolder helper, WeChatBuLog.WxBuyLog t) {
                if (t != null) {
                    // An empty or null userId is written as it is instead of being parsed into a
                    // link.
                    if (TextUtils.isEmpty(t.getUserId())) {
                        helper.setText(R.id.tv_desc, t.getUserId());
                    } else {
                        setClickableDesc((TextView) helper.getView(R.id.tv_desc), t.getUserId() + "");
                    }
                    helper.setText(R.id.tv_time, t.getCreateTime());
                    // Positive income gets a '+' prefix. Zero and negative values are shown as
                    // their plain value in the second color; for example, -5 shows "-5" and 0
                    // shows "0".
                    if (t.getIncome() > 0) {
                        helper.setText(R.id.tv_num, "+" + t.getIncome());
                        helper.setTextColor(R.id.tv_num, Color.parseColor("#007AFF"));
                    } else {
                        helper.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                        helper.setText(R.id.tv_num, String.valueOf(t.getIncome()));
                    }
                    // State 1 selects the first label; every other value, including unknown ones,
                    // selects the second.
                    helper.setText(R.id.tv_remain, t.getState() == 1 ? "已到账" : "审核中");
                }
            }
        };
        recyclerView.setAdapter(adapter);
        // Starts the first load through the refresh path, so the reset in onRefresh runs before
        // the first request.
        refreshLayout.autoRefresh();
    }

    // 设置文字哪个可以点击
    public final void setClickableDesc(TextView tv, String text) {
        // Expects "prefix[id]suffix". Example: "abc[123]xyz" splits on '[' into "abc" and
        // "123]xyz"; 123 is parsed and shown as " 123 " with a click that opens that user's home,
        // then "xyz" follows. A missing bracket or a non-numeric id throws, and the catch shows
        // the raw text.
        try {
            String[] arr = text.split("\\[");
            final long userId = Long.parseLong(arr[1].split("]")[0]);
            SpanTextBuilder.with(tv)
                    .append(arr[0])
                    .setForegroundColor(0xFF242A38)
                    .setFontSize(DensityUtils.dp2pxWithContext(this, 14), false)
                    .append(" " + arr[1].split("]")[0] + " ")
                    .setForegroundColor(0xFF429AFD)
                    .setFontSize(DensityUtils.dp2pxWithContext(this, 14), false)
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Removes the default underline from the clickable id.
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(View widget) {
                            ActivityNavigator.getInstance().openUserHome(WxBuyDetailActivity.this, userId);
                        }
                    })
                    .append(arr[1].split("]", -1)[1])
                    .setForegroundColor(0xFF242A38)
                    .setFontSize(DensityUtils.dp2pxWithContext(this, 14), false)
                    .create();
        } catch (Exception e) {
            e.printStackTrace();
            tv.setText(text);
        }
    }

    /**
     * The lifecycle scope has no explicit event, so the request is disposed at the event that
     * matches the one current when it starts.
     */
    public final void loadBuyList() {
        SelfRepository.getInstance()
                .getWechatBuyList(lastUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onLogsLoaded, this::onLoadError);
    }

    private void onLoadError(Throwable e) {
        ServiceLocator.bootstrap(TransferCallback.class).onError(e);
        // Both indicators are finished because the failed request may have come from either a
        // refresh or a load more.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    private void onLogsLoaded(WeChatBuLog logs) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        List<WeChatBuLog.WxBuyLog> logList = logs.getLogs();
        if (!logList.isEmpty()) {
            if (firstPage) {
                firstPage = false;
                adapter.setList(logList);
            } else {
                adapter.addData(logList);
            }
            // The cursor advances only on a non-empty page. An empty page leaves the cursor and
            // firstPage untouched. The cursor is the id of the last buyer ("name[id]text").
            String last = logList.get(logList.size() - 1).getUserId();
            // lastIndexOf uses the final bracket pair; for example, "a[b[42]c" gives 42.
            lastUserId = Long.parseLong(last.substring(last.lastIndexOf('[') + 1, last.lastIndexOf(']')));
        } else {
            // An empty first page clears the list, while an empty later page keeps the rows
            // already shown.
            if (firstPage) {
                adapter.setList(logList);
            }
            // Checks for an existing empty layout first, so repeated empty pages do not add the
            // view again.
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
        }
        // Example: a full page of 20 keeps load more enabled, while 12 or 0 items mark the end.
        refreshLayout.setNoMoreData(logList.size() < pageSize);
    }
}
