/*
 * Shows a paged list of voice-match records and opens a user's home page when a row is tapped.
 * Pages come from VoiceMatchRepository.getChatLogs with a cursor (lastLogId) and a page size of
 * 20, and land in showLogs on the main thread. The pull-down refresh, onResume and the load-more
 * footer all call loadLogs. They share the firstPage and lastLogId fields: refresh and resume
 * reset both fields before loading, so the next result replaces the list instead of being
 * appended. The gender read from the launch extras picks between the income and recharge wording
 * for every row.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evdarex.datacenter.http.modules.business.voice.room.match.beans.LogsBean;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.util.ImageLoader;

import app.util2.NumberFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import service.ServiceLocator;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MatchRecordActivity extends BaseActivity {

    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Raw adapter whose items are LogsBean.LogBean; convert and onLogItemClick both cast items
     * back to that type.
     */
    public BaseQuickAdapter adapter;

    /**
     * True until a non-empty page has been shown; it decides whether showLogs replaces the list or
     * appends to it.
     */
    public boolean firstPage = true;
    /**
     * Paging cursor: the id of the last record shown, or null to ask for the first page.
     */
    public Long lastLogId = null;

    /**
     * 0 shows each row's amount as income, and any other value shows it as a recharge.
     */
    public int gender;

    /**
     * Prefixed with the class name so the extra does not clash with other keys in the same Bundle.
     */
    public static final String GENDER_KEY = MatchRecordActivity.class.getName() + ".gender";

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_match_record;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state is preferred over the intent extras, so gender survives recreation through
        // onSaveInstanceState.
        Bundle args = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        gender = args.getInt(GENDER_KEY);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_match_record);

        actionBar.setStyle(getString(R.string.app_match_record_title));

        setupList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the cursor here means returning to this screen, for example from a user's home
        // page, reloads from the first page.
        firstPage = true;
        lastLogId = null;
        loadLogs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(GENDER_KEY, gender);
    }

    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Lets the footer show its no-more-data state once showLogs reports a short page.
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshContent) {
                // Same reset as onResume; onLoadMore keeps the cursor so it continues after the
                // last loaded record.
                firstPage = true;
                lastLogId = null;
                loadLogs();
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshContent) {
                loadLogs();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        (adapter = new BaseQuickAdapter(R.layout.app_item_match_record) {

            @Override
            public void convert(BaseViewHolder helper, Object o) {
                LogsBean.LogBean item = (LogsBean.LogBean) o;
                // The date pattern comes from a string resource and the locale from the system
                // language; SimpleDateFormat formats a numeric start time as epoch milliseconds.
                String time = new SimpleDateFormat(getString(R.string.app_coin_detail_item_time),
                        com.blankj.utilcode.util.LanguageUtils.getSystemLanguage()).format(item.getStartTime()).trim();
                // The millisecond span becomes whole seconds, e.g. start 1,000,000 and end
                // 1,090,000 give 90,000 ms, so 90 is passed to formatDuration.
                String duration = TimeFormatter.formatDuration((int) (item.getEndTime() - item.getStartTime()) / 1000);
                helper.setText(R.id.tv_match_record_time, NumberFormatter.format(getString(R.string.app_mine_match_my_record_time), time, duration));
                helper.setText(R.id.tv_match_record_name, item.getUser().getNickName());
                if (gender == 0) {
                    helper.setText(R.id.tv_match_record_content, NumberFormatter.format(getString(R.string.app_mine_match_my_record_income), item.getNum()));
                } else {
                    helper.setText(R.id.tv_match_record_content, NumberFormatter.format(getString(R.string.app_mine_match_my_record_recharge), item.getNum()));
                }
                ImageLoader.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_avatar), null);
                ImageLoader.getInstance().loadResource(getContext(), FamilyLevelIcons.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()), helper.getView(R.id.iv_user_charm), null);
                ImageLoader.getInstance().loadResource(getContext(), FamilyLevelIcons.getInstance().getUserLevelIcon(item.getUser().getLevel()), helper.getView(R.id.iv_user_level), null);
            }
        }).setOnItemClickListener((adapter1, view, position) -> onLogItemClick(adapter1, view, position));
        recyclerView.setAdapter(adapter);
    }

    public final void loadLogs() {
        // Asks for at most 20 records after lastLogId; showLogs compares against the same 20 to
        // detect the last page.
        VoiceMatchRepository.getInstance().getChatLogs(lastLogId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::onLogsReceived, throwable -> {
                    // Both indicators are stopped because the failing request may have come from
                    // either a refresh or a load-more.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                });
    }

    private void onLogsReceived(LogsBean logsData) {
        // The array from getLogs is wrapped as a fixed-size List for showLogs.
        showLogs(Arrays.asList(logsData.getLogs()));
    }

    public final void showLogs(List<LogsBean.LogBean> logs) {
        if (logs.isEmpty()) {
            // The empty view is installed only if none has been set yet, so repeated empty results
            // do not inflate the layout again.
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
        } else {
            // The first non-empty page replaces any earlier rows, and later pages are appended.
            if (firstPage) {
                firstPage = false;
                adapter.setList(logs);
                refreshLayout.finishRefresh(true);
            } else {
                adapter.addData(logs);
            }
            // A short page means the server has no more records, e.g. 7 of 20 returned: the footer
            // finishes after 1000 ms with no more data. A full page of 20 leaves loading on.
            if (logs.size() < 20) {
                refreshLayout.finishLoadMore(1000, true, true);
            } else {
                refreshLayout.finishLoadMore(true);
            }
            // The last record's id becomes the cursor for the next onLoadMore call.
            lastLogId = logs.get(logs.size() - 1).getId();
        }
    }

    private void onLogItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the home page of the user in the tapped record.
        ActivityNavigator.getInstance().openUserHome(this, ((LogsBean.LogBean)adapter.getItem(position)).getUser().getUserId());
    }


}
