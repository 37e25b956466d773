/*
 * Lists the user's tasks in a RecyclerView whose header holds a daily and a weekly tab.
 * showTaskList flattens the current data into rows, inserting synthetic section-title rows marked
 * by id -2. The daily tab shows once and daily tasks; the weekly tab shows weekly tasks. A
 * countdown timer refreshes the once-section title while its deadline is ahead. Data comes first
 * from the repository's cached list, then from task-list events on the repository's event bus,
 * which is registered in onViewCreated and unregistered in onDestroyView. Row taps are routed by
 * task state to an action, a reward dialog or nothing.
 */
package com.evdarex.sliao.ui.home.userTask;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ActivityNavigator;
import app.util2.NumberFormatter;
import app.usertask.UserTaskDialogs;
import app.util.DensityUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserTaskActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public RecyclerView recyclerView;
    /**
     * Raw adapter type, so getItem results are cast to ItemBean where used.
     */
    public BaseQuickAdapter taskAdapter;
    public View headerView;
    public TextView dailyTab;
    public TextView weeklyTab;
    /**
     * 0 is the daily tab, which also holds once tasks, and 1 is the weekly tab. It starts at 0, so
     * the daily tab's selected look must come from the header layout.
     */
    public int selectedTab = 0;
    public CountDownTimer countdownTimer;
    /**
     * The data last passed to showTaskList, reused when switching tabs so the other tab's rows can
     * be built without refetching.
     */
    public MoLiaoTaskInfoBean taskInfo;

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // 初始化views
        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_user_task);
        // Inflated with no parent, so it has no layout params of its own; they are set explicitly
        // before it is added as the adapter header.
        headerView = View.inflate(this, R.layout.app_item_mine_user_task_header, null);

        // 设置头部英雄图的点击事件
        findViewById(R.id.iv_task_hero).setOnClickListener(v -> onHeroClicked(v));

        // 初始化顶部tab栏
        dailyTab = headerView.findViewById(R.id.tv_task_tab_daily);
        // The tabs live in the header, while the hero image above was looked up in the activity
        // layout.
        weeklyTab = headerView.findViewById(R.id.tv_task_tab_weekly);

        dailyTab.setOnClickListener(v -> onDailyTabClicked(v));
        weeklyTab.setOnClickListener(v -> onWeeklyTabClicked(v));

        // 设置actionBar样式
        actionBar.setStyle(getString(R.string.app_home_user_task));

        // 初始化adapter
        taskAdapter = new BaseQuickAdapter<MoLiaoTaskInfoBean.ItemBean, BaseViewHolder>(R.layout.app_item_mine_user_task) {
            // Rows are recycled, so each branch below sets visibility, constraints and text
            // explicitly instead of relying on the inflated defaults.
            @Override
            public void convert(BaseViewHolder holder, MoLiaoTaskInfoBean.ItemBean item) {
                bindItem(holder, item);
            }

            public void bindItem(BaseViewHolder holder, MoLiaoTaskInfoBean.ItemBean item) {
                // Id -2 marks the section-title rows built in showTaskList: they show only the
                // type title and, while time remains, a countdown.
                if (item.getId() == -2) {
                    holder.setGone(R.id.tv_progress, true);
                    holder.setGone(R.id.tv_type_title, false);
                    holder.setGone(R.id.gp_red, true);
                    holder.setGone(R.id.tv_content, true);
                    holder.setText(R.id.tv_type_title, item.getTitle());
                    // 显示计时时间，如果时间小于0，则不显示
                    long between = item.getDeadline() - CommonRepository.getInstance().getServerTime();
                    // between is in milliseconds, the deadline minus the server clock, so a
                    // deadline already passed hides the countdown.
                    if (between > 0) {
                        holder.setGone(R.id.tv_countdown, false);
                        // For example, between = 3,725,000 ms gives 3725 s, so hour = 1, minute =
                        // (3725 − 3600) / 60 = 2 and second = 3725 − 3600 − 120 = 5.
                        int hour = (int) (between / 1000 / 3600);
                        int minute = (int) ((between / 1000 - hour * 60 * 60) / 60);
                        int second = (int) (between / 1000 - hour * 60 * 60 - minute * 60);
                        holder.setText(R.id.tv_countdown, NumberFormatter.format(getString(R.string.app_activity_user_task_countdown), hour, minute, second));
                    } else {
                        holder.setGone(R.id.tv_countdown, true);
                    }
                } else {
                    holder.setGone(R.id.tv_type_title, true);
                    holder.setGone(R.id.tv_countdown, true);

                    holder.setGone(R.id.gp_red, false);


                    holder.setText(R.id.tv_task_title, item.getTitle());
                    // Types 37 and 38 show a progress line under the title with no content; type
                    // 39 shows content and then a weekly progress line; any other type shows
                    // content only.
                    switch (item.getType()) {
                        case 37:
                        case 38:
                            holder.setGone(R.id.tv_content, true);
                            TextView progress = (TextView) holder.getView(R.id.tv_progress);

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) progress.getLayoutParams();
                            // With the content hidden, the progress text is attached directly
                            // below the title.
                            params.topToBottom = R.id.tv_task_title;
                            progress.setLayoutParams(params);
                            holder.setGone(R.id.tv_progress, false);
                            // Completed and target values are cast to int before formatting.
                            holder.setText(R.id.tv_progress, NumberFormatter.format(getString(R.string.app_activity_user_task_progress), (int) item.getCompleteValue(), (int) item.getTarget()));
                            break;
                        case 39:
                            holder.setGone(R.id.tv_content, false);


                            TextView content = (TextView) holder.getView(R.id.tv_content);

                            ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) content.getLayoutParams();
                            // -1 is ConstraintLayout's UNSET, which drops the content's bottom
                            // constraint so the progress line can sit beneath it.
                            contentParams.bottomToBottom = -1;
                            content.setLayoutParams(contentParams);
                            holder.setText(R.id.tv_content, item.getContent());

                            holder.setGone(R.id.tv_progress, false);
                            TextView weeklyProgress = (TextView) holder.getView(R.id.tv_progress);

                            ConstraintLayout.LayoutParams progressParams = (ConstraintLayout.LayoutParams) weeklyProgress.getLayoutParams();
                            progressParams.topToBottom = R.id.tv_content;
                            weeklyProgress.setLayoutParams(progressParams);
                            holder.setText(R.id.tv_progress, NumberFormatter.format(getString(R.string.app_activity_user_task_progress_week), (int) item.getCompleteValue(), (int) item.getTarget()));
                            break;
                        default:
                            holder.setGone(R.id.tv_progress, true);
                            holder.setGone(R.id.tv_content, false);

                            TextView normalContent = (TextView) holder.getView(R.id.tv_content);

                            ConstraintLayout.LayoutParams normalContentParams = (ConstraintLayout.LayoutParams) normalContent.getLayoutParams();
                            // 0 is ConstraintLayout's PARENT_ID, which pins the content to the
                            // parent's bottom again on a recycled row that earlier showed type 39.
                            normalContentParams.bottomToBottom = 0;
                            normalContent.setLayoutParams(normalContentParams);
                            holder.setText(R.id.tv_content, item.getContent());
                            break;
                    }


                    TextView textView = holder.getView(R.id.tv_task_reward);
                    // State 0 shows the reward text in red with the red icon, 1 shows the obtain
                    // label with the same look, and 2 shows a grey completed label with no icon.
                    // These are the same state values that handleTaskClick acts on.
                    switch (item.getState()) {
                        case 0:
                            textView.setText(item.getRewardDesc());
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_user_mine_task_reward_red_icon, 0);
                            textView.setTextColor(Color.parseColor("#D93F33"));

                            break;
                        case 1:
                            textView.setText(R.string.app_room_dialog_anchor_task_obtain);
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_user_mine_task_reward_red_icon, 0);
                            textView.setTextColor(Color.parseColor("#D93F33"));
                            break;
                        case 2:
                            textView.setText(R.string.app_common_completed);
                            textView.setTextColor(Color.parseColor("#999999"));
                            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                            break;
                    }
                }
            }
        };
        // Taps are routed through handleTaskClick, which decides what to do from the item's state.
        taskAdapter.setOnItemClickListener((adapter, view, position) -> handleTaskClick(adapter, view, position));

        // 83dp tall and full width, set here because the header was inflated without a parent.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(83.0f)));
        taskAdapter.addHeaderView(headerView);

        // Rows count as the same item when their ids match, and as unchanged when equals holds.
        // All section-title rows share id -2, so they match each other by id and are told apart by
        // equals.
        taskAdapter.setDiffCallback(new DiffUtil.ItemCallback<MoLiaoTaskInfoBean.ItemBean>() {
            @Override
            public boolean areContentsTheSame(MoLiaoTaskInfoBean.ItemBean oldItem, MoLiaoTaskInfoBean.ItemBean newItem) {
                return equalsItem(oldItem, newItem);
            }

            @Override
            public boolean areItemsTheSame(MoLiaoTaskInfoBean.ItemBean oldItem, MoLiaoTaskInfoBean.ItemBean newItem) {
                return hasSameId(oldItem, newItem);
            }

            public boolean equalsItem(MoLiaoTaskInfoBean.ItemBean oldItem, MoLiaoTaskInfoBean.ItemBean newItem) {
                return oldItem.equals(newItem);
            }

            public boolean hasSameId(MoLiaoTaskInfoBean.ItemBean oldItem, MoLiaoTaskInfoBean.ItemBean newItem) {
                return oldItem.getId() == newItem.getId();
            }
        });

        // 设置RecyclerView布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // No item animator, so the countdown's once-a-second notifyItemChanged redraws the row
        // with no change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(taskAdapter);

        // The first render uses the repository's current list; later changes arrive through
        // onMoLiaoTaskListChanged.
        MoLiaoTaskInfoBean taskInfoBean = MoLiaoRepository.getInstance().getTaskList();
        showTaskList(taskInfoBean);

        // Registered after the first render. onDestroyView unregisters it, so each screen instance
        // pairs one register with one unregister.
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_task;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    private void onHeroClicked(View v) {
        ActivityNavigator.getInstance().openUserShare(this);
    }

    private void onDailyTabClicked(View v) {
        selectTab(0);
    }

    private void onWeeklyTabClicked(View v) {
        selectTab(1);
    }

    public final void selectTab(int tab) {
        // Tapping the tab that is already selected does nothing, which also skips the rebuild and
        // the scroll.
        if (selectedTab == tab) {
            return;
        }
        selectedTab = tab;

        boolean daily = tab == 0;
        // The selected tab gets the segment background, white bold text; the other gets no
        // background and grey 0xFF999999 regular text.
        dailyTab.setBackgroundResource(daily ? R.drawable.qy2_mine_task_seg_on : 0);
        dailyTab.setTextColor(daily ? Color.WHITE : 0xFF999999);
        dailyTab.setTypeface(daily ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        weeklyTab.setBackgroundResource(daily ? 0 : R.drawable.qy2_mine_task_seg_on);
        weeklyTab.setTextColor(daily ? 0xFF999999 : Color.WHITE);
        weeklyTab.setTypeface(daily ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);

        // Reuses the last shown data when there is any, and falls back to the repository's list
        // otherwise.
        showTaskList(taskInfo == null ? MoLiaoRepository.getInstance().getTaskList() : taskInfo);

        // Position 0 is the header, so this scrolls back to the tabs.
        recyclerView.scrollToPosition(0);
    }

    public final void showTaskList(MoLiaoTaskInfoBean taskInfoBean) {
        // Any running timer is stopped first. A new one starts only when the once section exists
        // and its deadline is still ahead, so a tab switch or data update never leaves an old
        // timer ticking.
        cancelCountdown();
        taskInfo = taskInfoBean;
        List<MoLiaoTaskInfoBean.ItemBean> items = new ArrayList<>();
        if (selectedTab == 0) {
            // The once, daily and weekly lists must be non-null; an empty list adds neither its
            // title row nor any tasks.
            if (!taskInfoBean.getOnce().isEmpty()) {
                MoLiaoTaskInfoBean.ItemBean onceTitle = new MoLiaoTaskInfoBean.ItemBean();
                onceTitle.setId(-2);
                onceTitle.setTitle(getString(R.string.app_activity_user_task_title_once));
                // The section's deadline is taken from its first once task alone; bindItem reads
                // it back from this title row.
                onceTitle.setDeadline(taskInfoBean.getOnce().get(0).getDeadline());
                items.add(onceTitle);
                items.addAll(taskInfoBean.getOnce());

                long between = onceTitle.getDeadline() - CommonRepository.getInstance().getServerTime();
                if (between > 0) {
                    startCountdown(between);
                }
            }
            if (!taskInfoBean.getDaily().isEmpty()) {
                MoLiaoTaskInfoBean.ItemBean dailyTitle = new MoLiaoTaskInfoBean.ItemBean();
                dailyTitle.setId(-2);
                dailyTitle.setTitle(getString(R.string.app_activity_user_task_title_daily));
                items.add(dailyTitle);
                items.addAll(taskInfoBean.getDaily());
            }
        } else {
            if (!taskInfoBean.getWeekly().isEmpty()) {
                MoLiaoTaskInfoBean.ItemBean weeklyTitle = new MoLiaoTaskInfoBean.ItemBean();
                weeklyTitle.setId(-2);
                weeklyTitle.setTitle(getString(R.string.app_activity_user_task_title_weekly));
                items.add(weeklyTitle);
                items.addAll(taskInfoBean.getWeekly());
            }
        }
        taskAdapter.setList(items);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelCountdown();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    private void handleTaskClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's state picks the action: 0 starts the task, 1 claims the reward, 2 acts only
        // for type -1.
        MoLiaoTaskInfoBean.ItemBean item = (MoLiaoTaskInfoBean.ItemBean) taskAdapter.getItem(position);
        switch (item.getState()) {
            case 0:
                //去完成
                UserTaskDialogs.getInstance().handleTaskAction(this, item.getType());
                // Claiming goes through a dialog keyed by task id; its result leads on to a
                // success dialog.
                break;
            case 1:
                //领取奖励
                showObtainRewardDialog(item.getId(), item.getTitle(), item.getRewardDesc());
                break;
            case 2:
                //已完成
                if (item.getType() == -1) {
                    UserTaskDialogs.getInstance().handleTaskAction(this, -1);
                }
                break;
        }
    }

    public final void showObtainRewardDialog(long taskId, String taskTitle, String gift) {
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(this, false, taskTitle, gift, taskId);
        // When the reward is obtained, the claim dialog is closed before the success dialog opens,
        // so the two never stack.
        dialog.setListener((userTaskObtainRewardDialog, giftType, num) -> onRewardObtained(userTaskObtainRewardDialog, giftType, num));
        dialog.show();
    }

    private void onRewardObtained(UserTaskObtainRewardDialog dialog, int giftType, double num) {
        dialog.dismiss();
        showRewardSuccessDialog(this, giftType, num);
    }

    public final void showRewardSuccessDialog(Activity ctx, int giftType, double num) {
        UserTaskObtainRewardSuccessfulDialog dialog = new UserTaskObtainRewardSuccessfulDialog(ctx, giftType, num);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoTaskListChanged(MoLiaoTaskListChangedEvent event) {
        // Delivered on the main thread, so rebuilding the rows and restarting the countdown happen
        // on the UI thread.
        showTaskList(event.getData());
    }

    /**
     * The argument is a duration in milliseconds, as computed in showTaskList, and the timer fires
     * every 1000 ms. Adapter position 0 is the header, so position 1 is the first row, which is
     * the once-section title whenever a countdown has been started.
     */
    public final void startCountdown(long second) {
        cancelCountdown();
        countdownTimer = new CountDownTimer(second, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                taskAdapter.notifyItemChanged(1);
            }

            @Override
            public void onFinish() {
                taskAdapter.notifyItemChanged(1);
            }
        };
        countdownTimer.start();
    }

    public final void cancelCountdown() {
        // Cancelling leaves the reference in place; a later call simply cancels the same stopped
        // timer again.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Static forwarders that take the activity as their first argument and call its private
     * handlers. The listeners set in onViewCreated call those handlers directly instead.
     */
    public static void onTaskItemClicked(UserTaskActivity activity, BaseQuickAdapter adapter, View view, int position) {
        activity.handleTaskClick(adapter, view, position);
    }

    public static void onDailyTabClicked(UserTaskActivity activity, View view) {
        activity.onDailyTabClicked(view);
    }

    public static void onHeroClicked(UserTaskActivity activity, View view) {
        activity.onHeroClicked(view);
    }

    public static void onWeeklyTabClicked(UserTaskActivity activity, View view) {
        activity.onWeeklyTabClicked(view);
    }
}
