/*
 * Lists coin log entries for one coin id with paging, an optional transaction-type filter,
 * optional start and end dates, and a total. The coin id and title come from the intent or from
 * saved state. onViewCreated builds the type picker and date pickers, then initList sets up the
 * refresh layout and adapter and starts the first refresh. Every filter change, refresh and
 * load-more goes through loadLogs. loadLogs compares the current filters with the ones recorded by
 * the last successful load to decide whether paging restarts from the first page, then sends the
 * page request and the sum request together. onLogsLoaded records the filters used and moves the
 * lastId cursor forward.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.DensityUtils;
import app.util.ThrottleClickListener;
import app.util2.NumberFormatter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.CoinLogsSum;
import com.evdarex.datacenter.http.modules.business.moliao.user.account.beans.LogsBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.mine.model.Transaction;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeFormatter;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.interfaces.IPickerViewData;

import dateutil.DateFormatter;
import util.SpanTextBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class CoinDetailActivity extends BaseActivity {
    /**
     * Keys are prefixed with the class name. The same keys serve as intent extras and as
     * saved-state entries.
     */
    public static final String EXTRA_COIN_ID = CoinDetailActivity.class.getName() + ".coin_id";
    public static final String EXTRA_TITLE = CoinDetailActivity.class.getName() + ".title";

    /**
     * Page size sent with each request. A page shorter than this marks the list as fully loaded.
     */
    private final int pageSize = 15;
    /**
     * True while the next successful non-empty load should replace the list instead of appending
     * to it.
     */
    private boolean firstPage = true;

    /**
     * Coin id from EXTRA_COIN_ID. It is sent with every request, and the value 2 shows the filter
     * bar and the sum row.
     */
    private int type;
    /**
     * Paging cursor: the id of the last loaded row, or null to ask for the first page.
     */
    private Long lastId = null;
    private String title;
    private CustomActionBar mActionbar;
    private SmartRefreshLayout mSrlRefresh;
    private RecyclerView mRvDetail;

    /**
     * Picker entries: an all entry with value -1, followed by the allowed transaction types.
     */
    private List<FilterOption> options = new ArrayList<>();
    private BaseQuickAdapter adapter;
    private OptionsPickerView optionsPicker;
    private LinearLayout mSx;
    private LinearLayout mLetterPrice;
    private LinearLayout mLetterTime;
    private LinearLayout mLetterEnd;
    private TextView sumView;
    private LinearLayout mLetterSum;
    /**
     * Type and dates used by the last successful page load. loadLogs compares against these to
     * decide whether paging must restart.
     */
    private String lastType = null;
    private String lastStartTime = null;
    private String lastEndTime = null;
    /**
     * Currently chosen dates as yyyy-MM-dd strings, or null when unset. They are sent with both
     * requests.
     */
    private String startTime = null;
    private String endTime = null;

    public static Bundle createBundle(int couId,String title) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_COIN_ID, couId);
        args.putString(EXTRA_TITLE, title);
        return args;
    }

    @Override
    public void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over intent extras, so a recreated activity keeps the values
        // written in onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        type = bundle.getInt(EXTRA_COIN_ID);
        title = bundle.getString(EXTRA_TITLE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_COIN_ID, type);
        outState.putString(EXTRA_TITLE, title);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_coin_detail;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mSrlRefresh = findViewById(R.id.srl_refresh);
        mRvDetail = findViewById(R.id.rv_detail);
        // Only Transaction entries whose numeric value appears in this list become filter options.
        // They keep Transaction's declaration order and follow the all entry.
        List<Integer> configValue = Arrays.asList(2,3,4,5,21,22,25,26,32,33,35,36,37,41,42,44,49,50,51,52,53,54,55,61,62,63,64,65,66,69,70,71,72,73,74,888);
        // The first constructor argument is what getValue returns, and the second is what getDesc
        // and the picker display. So this entry's value is -1.
        options.add(new FilterOption("-1", "全部"));
        for (Transaction value : Transaction.values()) {
            if (configValue.contains(value.getValue())) {
                options.add(new FilterOption(value.getValue() + "", value.getDesc()));
            }
        }
        TextView mTvLetterPrice = findViewById(R.id.tv_letter_price);

        // options1 is the index of the picked row in options, the same list given to setPicker, so
        // it maps straight back to a FilterOption. The chosen label then replaces the filter text.
        optionsPicker = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {
            FilterOption option = options.get(options1);
            filterByType(option.getValue());
            if (mTvLetterPrice != null) {
                mTvLetterPrice.setText(option.getDesc());
            }
        }).setItemVisibleCount(10).setSelectOptions(0).build();
        optionsPicker.setPicker(options);
        mSx = findViewById(R.id.ll_sx);
        mLetterPrice = findViewById(R.id.ll_letter_price);
        mLetterTime = findViewById(R.id.ll_letter_time);
        mLetterEnd = findViewById(R.id.ll_letter_end);
        sumView = findViewById(R.id.tv_letter_sum);
        mLetterSum = findViewById(R.id.ll_letter_sum);
        // The filter bar and sum row are visible only for coin id 2. The sum is still requested
        // for other ids.
        if (type == 2) {
            mSx.setVisibility(View.VISIBLE);
            mLetterSum.setVisibility(View.VISIBLE);
        } else {
            mSx.setVisibility(View.GONE);
            mLetterSum.setVisibility(View.GONE);
        }

        mActionbar.setStyle(title);
        mLetterPrice.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                optionsPicker.show();
            }
        });
        TextView tvLetterTime = findViewById(R.id.tv_letter_time);
        TextView tvLetterEnd = findViewById(R.id.tv_letter_end);
        // Lower bound for both date pickers: one month before the moment this screen was built.
        // The upper bound is the current time when a picker is opened.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(new Date()); // 设置当前日期
        startDate.add(Calendar.MONTH, -1); // 一个月前
        mLetterTime.setOnClickListener(new StartDateClickListener(this, startDate, tvLetterTime));

        mLetterEnd.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The picker shows only year, month and day wheels. Its cancel button clears the
                // end date and reloads. The initial date is the shown end date, or today when the
                // field is empty.
                TimePickerView timePickerBuilder = new TimePickerBuilder(CoinDetailActivity.this, (date, view) -> onDatePicked(date, view)).setType(new boolean[]{true, true, true, false, false, false})
                        .addOnCancelClickListener(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                setEndDate(null);
                            }
                        }).setRangeDate(startDate, Calendar.getInstance()).build();
                timePickerBuilder.setDate(TimeFormatter.parseDate(TextUtils.isEmpty(tvLetterEnd.getText().toString()) ? DateFormatter.formatDate(new Date(), "yyyy-MM-dd") : tvLetterEnd.getText().toString()));
                timePickerBuilder.show();
            }

            private void onDatePicked(Date date, View v) {
                setEndDate(date);
            }
        });
        initList();
    }

    /**
     * Stores and shows the end date; null clears both. It always reloads with lastType, and
     * because endTime now differs from lastEndTime, loadLogs restarts from the first page.
     */
    private void setEndDate(Date date) {
        TextView tvLetterEnd = findViewById(R.id.tv_letter_end);
        if (tvLetterEnd != null) {
            if (date == null) {
                tvLetterEnd.setText("");
                endTime = null;
            } else {
                endTime = DateFormatter.formatDate(date, "yyyy-MM-dd");
                tvLetterEnd.setText(DateFormatter.formatDate(date, "yyyy-MM-dd"));
            }

        }
        loadLogs(lastType);
    }

    /**
     * Package-private so StartDateClickListener can call it. It works like setEndDate but for the
     * start date.
     */
    void setStartDate(Date date) {
        TextView tvLetterTime = findViewById(R.id.tv_letter_time);
        if (tvLetterTime != null) {
            if (date == null) {
                tvLetterTime.setText("");
                startTime = null;
            } else {
                startTime = DateFormatter.formatDate(date, "yyyy-MM-dd");
                tvLetterTime.setText(DateFormatter.formatDate(date, "yyyy-MM-dd"));
            }
        }
        loadLogs(lastType);
    }


    /**
     * Paging restarts (lastId null, firstPage true) when the type differs from the last loaded
     * one, when it is -1, or when either date differs from the last loaded dates. Example: picking
     * the all entry passes "-1", which resets paging and is then turned into null, so no type is
     * sent. onLogsLoaded stores null as lastType, so a later load-more passes null, matches, and
     * continues from lastId.
     */
    private void loadLogs(String category) {
        if (!Objects.equals(category, lastType) || "-1".equals(category))
        {
            lastId = null;
            firstPage = true;
        }
        if (!Objects.equals(startTime, lastStartTime)) { // 时间选择器有变动
            lastId = null;
            firstPage = true;
        }
        if (!Objects.equals(endTime, lastEndTime)) { // 时间选择器有变动
            lastId = null;
            firstPage = true;
        }
        if ("-1".equals(category)) {
            category = null;
        }
        // Effectively final copy, so the lambdas below can capture it.
        String finalType = category;
        SelfRepository.getInstance().getSelfCoinLogs(type, finalType, startTime, endTime, lastId, pageSize).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(logsBean -> {
            onLogsLoaded(finalType, logsBean);
        }, this::onLogsError);
        // The sum uses the same type and date filters but no paging. It runs alongside the page
        // request and has its own error handling.
        SelfRepository.getInstance().getSelfCoinLogsSum(type, finalType, startTime, endTime).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe(sum -> {
            onSumLoaded(sum);
        }, this::onSumError);
    }

    /**
     * After the error is reported, the total falls back to 0.
     */
    private void onSumError(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
        sumView.setText("0");
    }

    private void onSumLoaded(CoinLogsSum sum) {
        if (sum != null) {
            sumView.setText(sum.getSum() + "");
        } else {
            sumView.setText("0");
        }
    }

    /**
     * type is the value actually sent, null for all. The filters are recorded only here, so after
     * a failed load the next call compares against the older filters and resets paging again.
     */
    private void onLogsLoaded(String type, LogsBean logs) {
        this.lastType = type;
        lastStartTime = startTime;
        lastEndTime = endTime;
        mSrlRefresh.finishRefresh(true);
        mSrlRefresh.finishLoadMore(true);
        // A null list is treated as an empty page.
        List<LogsBean.LogBean> logList = logs.getLogs();
        if (logList == null) {
            logList = new ArrayList<>();
        }
        // An empty first page clears the list. An empty later page keeps the current rows and
        // leaves lastId unchanged. The empty layout is set only when none with content is present
        // yet.
        if (logList.isEmpty()) {
            if (firstPage) {
                adapter.setList(logList);
            }
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(R.layout.app_recyclerview_empty);
            }
        } else {
            // firstPage turns false only after a non-empty first page, so later pages are
            // appended.
            if (firstPage) {
                firstPage = false;
                adapter.setList(logList);
            } else {
                adapter.addData(logList);
            }
            // The cursor becomes the id of the last row on this page.
            lastId = logList.get(logList.size() - 1).getId();
        }
        // Example: 15 rows keep load-more enabled, while 7 or 0 rows mark that there is no more
        // data.
        mSrlRefresh.setNoMoreData(logList.size() < pageSize);
    }

    /**
     * Both finish calls are needed because the failed load may have come from a pull-to-refresh or
     * from a load-more.
     */
    private void onLogsError(Throwable throwable) {
        ServiceLocator.get(TransferCallback.class).onError(throwable);
        mSrlRefresh.finishRefresh(false);
        mSrlRefresh.finishLoadMore(false);
    }

    private void initList() {
        mSrlRefresh.setRefreshHeader(new ClassicsHeader(this));
        mSrlRefresh.setRefreshFooter(new ClassicsFooter(this));
        mSrlRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refresh) {
                // Refresh keeps the type filter and both date filters.
                firstPage = true;
                lastId = null;
                loadLogs(lastType);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refresh) {
                // Load-more reuses lastType and the current dates, so loadLogs sees no change and
                // keeps the cursor.
                loadLogs(lastType);
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(CoinDetailActivity.this, RecyclerView.VERTICAL, false);
        mRvDetail.setLayoutManager(llm);
        adapter = new BaseQuickAdapter<LogsBean.LogBean, BaseViewHolder>(R.layout.app_item_coin_detail) {
            @Override
            public void convert(BaseViewHolder holder, LogsBean.LogBean data) {
                bindItem(holder, data);
            }

            public void bindItem(BaseViewHolder holder, LogsBean.LogBean data) {
                // Rows with a desc get the clickable rendering. Rows without one show the
                // transaction name.
                if (TextUtils.isEmpty(data.getDesc())) {
                    holder.setText(R.id.tv_desc, data.getTransactionName());
                } else {
                    TextView tvDesc = holder.getView(R.id.tv_desc);
                    setClickableDesc(tvDesc, data.getDesc());
                }

                holder.setText(R.id.tv_time, DateFormatter.format(data.getTime(), getString(R.string.app_coin_detail_item_time)));
                // Example: 5 shows "+5" in the first color. -3 shows "-3" in the second color, and
                // 0 also takes the second branch and shows "0".
                if (data.getNum() > 0) {
                    holder.setText(R.id.tv_num, "+" + data.getNum());
                    holder.setTextColor(R.id.tv_num, Color.parseColor("#007AFF"));
                } else {
                    holder.setTextColor(R.id.tv_num, Color.parseColor("#FF8696"));
                    holder.setText(R.id.tv_num, data.getNum() + "");
                }
                holder.setText(R.id.tv_remain, NumberFormatter.format(getString(R.string.app_coin_detail_item_remain), data.getAfterNum()));
            }
        };
        mRvDetail.setAdapter(adapter);
        // autoRefresh calls onRefresh, which performs the first load.
        mSrlRefresh.autoRefresh();
    }

    /**
     * Example: "sent to [123]thanks" splits into "sent to " and "123]thanks", so ids becomes "123"
     * and "thanks". The result renders " 123 " as a link that opens user home 123. Only the first
     * bracketed part is used. If the id part is not a number, or any other step throws, the outer
     * catch shows desc unchanged.
     */
    public void setClickableDesc(TextView textView, String desc) {
        try {
            String[] split = desc.split("\\[");
            String[] ids = {"", ""};
            try {
                // With no "[", ids stays as two empty parts and the id parse below fails. A desc
                // ending right at "]" keeps its empty trailing part, so ids[1] is "".
                ids = split[1].split("]", -1);
            } catch (Exception e) {
                Log.d("TAG", "resolveDesc:数组越界 " + Arrays.toString(split));
            }
            final long id = Long.parseLong(ids[0]);
            SpanTextBuilder.with(textView).append(split[0]).setForegroundColor(0xFF242A38).setFontSize(DensityUtils.dp2pxWithContext(this, 14.0F), false).append(" " + ids[0] + " ").setForegroundColor(0xFF429AFD).setFontSize(DensityUtils.dp2pxWithContext(this, 14.0F), false).setClickSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //点击事件
                    ActivityNavigator.getInstance().openUserHome(CoinDetailActivity.this, id);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);// 是否需要下划线
                }
            }).append(ids[1]).setForegroundColor(0xFF242A38).setFontSize(DensityUtils.dp2pxWithContext(this, 14.0F), false).create();
        } catch (Exception e) {
            e.printStackTrace();
            textView.setText(desc);
        }
    }

    /**
     * Picker entry. The constructor stores its first argument in desc and its second in value, and
     * the getters read them crosswise. So getValue returns the first argument, while getDesc and
     * getPickerViewText return the second.
     */
    public static class FilterOption implements IPickerViewData {
        public String desc;
        public String value;


        public FilterOption(String desc, String value) {
            this.desc = desc;
            this.value = value;
        }

        public String getDesc() {
            return value;
        }

        public String getValue() {
            return desc;
        }

        /**
         * PickerView 直接显示的MenuItem
         */
        @Override
        public String getPickerViewText() {
            return value;
        }
    }

    /**
     * A picked type goes straight to loadLogs, where a changed type resets paging.
     */
    private void filterByType(String type) {
        loadLogs(type);
    }

}
