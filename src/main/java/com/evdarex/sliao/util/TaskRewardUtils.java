/*
 * Computes task reward totals from a MoLiaoTaskInfoBean and checks whether every daily or weekly
 * task is finished. The daily and weekly totals count only rewards whose item id is 2. Each amount
 * comes from getTaskItemReward according to the reward type and is divided by the withdraw ratio
 * from the locally cached config. State 2 marks a completed task, both in the totals and in the
 * completion checks.
 */
package com.evdarex.sliao.util;

import android.util.Pair;

import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;

public abstract class TaskRewardUtils {

    /**
     * 计算每日任务的奖励
     */
    public static Pair<Double, Double> calculateDailyReward(MoLiaoTaskInfoBean taskInfo) {
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        double totalReward = 0;        // 奖励总提现金额
        double finishedReward = 0;     // 完成奖励总提现金额
        for (MoLiaoTaskInfoBean.ItemBean item : taskInfo.getDaily()) {
            // 仅统计id为2的奖励
            if (item.getReward() != null && item.getReward().getItem().getId() == 2) {
                double rewardAmount = getTaskItemReward(item);
                // Example: a type 2 reward with num 5 and target 3 gives 15; with a withdraw ratio
                // of 100 this adds 0.15 to the total.
                totalReward += rewardAmount / configBean.getWithdrawRatio();
                // 统计已完成任务的奖励
                if (item.getState() == 2 && item.getRewardNum() > 0) {  // 状态为已完成
                    // Finished amounts use the granted rewardNum, not the configured reward, so a
                    // type 1 task counts what was actually paid rather than its max.
                    double finishedRewardAmount = item.getRewardNum();    // 完成奖励数量
                    finishedReward += finishedRewardAmount / 1.0 / configBean.getWithdrawRatio();
                }
            }
        }
        // first is the total on offer, second the part already earned.
        return new Pair<>(totalReward, finishedReward);
    }

    public static double getTaskItemReward(MoLiaoTaskInfoBean.ItemBean item) {
        double rewardAmount = 0; // 奖励数量
        // Type 0 gives num, type 1 gives max, type 2 gives num times target, and any other type
        // gives 0. The reward is dereferenced without a null check, so both totals check it before
        // calling.
        switch (item.getReward().getType()) {
            case 0:
                rewardAmount = item.getReward().getItem().getNum();
                break;
            case 1:
                rewardAmount = item.getReward().getItem().getMax();
                break;
            case 2:
                long baseAmount = item.getReward().getItem().getNum();
                long target = (long) item.getTarget();
                rewardAmount = baseAmount * target;
                break;
            default:
                break;
        }
        return rewardAmount;
    }

    /**
     * 计算每周任务的奖励
     */
    public static double calculateWeeklyReward(MoLiaoTaskInfoBean taskInfo) {
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        double totalReward = 0;        // 奖励总提现金额
        for (MoLiaoTaskInfoBean.ItemBean item : taskInfo.getWeekly()) {
            // 仅统计id为2的奖励
            if (item.getReward() != null && item.getReward().getItem().getId() == 2) {
                double rewardAmount = getTaskItemReward(item);
                totalReward += rewardAmount / configBean.getWithdrawRatio();
            }
        }
        return totalReward;
    }

    /**
     * 判断每日任务是否全部完成
     */
    public static boolean isAllDailyTasksCompleted(MoLiaoTaskInfoBean taskInfo) {
        // An empty daily list returns true.
        for (MoLiaoTaskInfoBean.ItemBean item : taskInfo.getDaily()) {
            if (item.getState() != 2) {  // 状态不为已完成
                return false;
            }
        }
        return true;
    }

    /**
     * 判断每周任务是否全部完成
     */
    public static boolean isAllWeeklyTasksCompleted(MoLiaoTaskInfoBean taskInfo) {
        // An empty weekly list likewise returns true.
        for (MoLiaoTaskInfoBean.ItemBean item : taskInfo.getWeekly()) {
            if (item.getState() != 2) {  // 状态不为已完成
                return false;
            }
        }
        return true;
    }

}
