/*
 * Decides which dialog, if any, to show when the user presses back, before the app is sent to the
 * background. handleExit reads the locally cached own profile and picks one of two chains of
 * checks. In each chain a check either shows one exit dialog and stops, or falls through to the
 * next, and the last step is the double-press handling in handleBackPress. The chain in
 * handleFemaleUserExit is asynchronous: a random video match request, capped at 300 ms, leads
 * either to the matched-user dialog or to the fallbacks in onMatchError. Dialog buttons either
 * send the user elsewhere in the app or call moveTaskToBack, which keeps the task alive instead of
 * finishing it.
 */
package com.evdarex.sliao.util;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;

import androidx.activity.ComponentActivity;

import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.call.beans.RandomVideoMatchUserBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.main.ExitDiscountRechargeDialog;
import com.evdarex.sliao.ui.main.ExitFirstRechargeDialog;
import com.evdarex.sliao.ui.main.ExitIntimacyDialog;
import com.evdarex.sliao.ui.main.ExitTaskDialog;
import com.evdarex.sliao.ui.main.ExitUnreadDialog;
import com.evdarex.sliao.ui.main.ExitUserDialog;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 退出提示助手类
 * 负责处理各种退出场景的提示逻辑
 */
public class ExitPromptHelper {

    // 最后一次点击返回键的时间
    public long lastBackPressTime = 0L;
    /**
     * 单例实例
     */
    public static ExitPromptHelper instance;
    
    /**
     * 获取单例实例
     */
    public static ExitPromptHelper getInstance() {
        // Created lazily on the first call. Because lastBackPressTime lives on this instance,
        // every caller going through getInstance shares one double-press window.
        if (instance == null) {
            instance = new ExitPromptHelper();
        }
        return instance;
    }

    /**
     * 取出匹配到的用户ID，为空时抛出异常
     */
    public static Long getMatchUserId(RandomVideoMatchUserBean bean) throws Exception {
        // A null id is turned into a thrown Exception. Inside map on the match Single, that
        // becomes an error signal, so the flow goes to onMatchError instead of onMatchUserFound.
        if (bean.getUserId() == null) {
            throw new Exception();
        }
        return bean.getUserId();
    }

    /**
     * 处理退出提示逻辑
     * @param activity 当前Activity
     */
    public void handleExit(ComponentActivity activity) {
        // Reads the cached profile, not the server. A null profile or gender 2 skips every prompt
        // and backgrounds the task at once. Gender 0 goes to the male chain, and any other value,
        // e.g. 1, goes to handleFemaleUserExit.
        TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUserInfo != null && selfUserInfo.getGender() != 2) {
            if (selfUserInfo.getGender() == 0) {
                handleMaleUserExit(activity, selfUserInfo);
            } else {
                handleFemaleUserExit(activity, selfUserInfo);
            }
        } else {
            activity.moveTaskToBack(true);
        }
    }

    /**
     * Checks run in a fixed priority, and the first one that matches shows its dialog and returns.
     * The order is: unfinished daily tasks, then any online intimacy contact, then a gender-1 user
     * with unread messages, and only then the double-press back handling.
     */
    private void handleMaleUserExit(ComponentActivity activity, TUser maleUser) {
        MoLiaoTaskInfoBean taskInfo = MoLiaoRepository.getInstance().getTaskList();
        if (!TaskRewardUtils.isAllDailyTasksCompleted(taskInfo)) {
            // The dialog receives the first value of the pair from calculateDailyReward as its
            // coin amount.
            showTaskExitDialog(activity, TaskRewardUtils.calculateDailyReward(taskInfo).first);
            return;
        }
        List<MoLiaoConversation> intimacyConversations = MoLiaoRepository.getInstance().getIntimacyConversations();
        boolean isAnyOnline = false;
        // Stops at the first intimacy conversation whose c2c part reports online. Conversations
        // without a c2c part are skipped.
        for (MoLiaoConversation conversation : intimacyConversations) {
            if (conversation.getC2c() != null && conversation.getC2c().isOnline()) {
                isAnyOnline = true;
                break;
            }
        }
        if (isAnyOnline) {
            showIntimacyExitDialog(activity);
            return;
        }
        List<MoLiaoConversation> conversations = MoLiaoRepository.getInstance().getConversations();
        Long femaleUserId = null;
        // Takes the first match in the order getConversations returns, so when two conversations
        // qualify only the earlier one is offered.
        for (MoLiaoConversation conversation : conversations) {
            if (conversation.getC2c() != null && conversation.getC2c().getUser().getGender() == 1 && conversation.getUnreadNum() > 0) {
                femaleUserId = conversation.getC2c().getUser().getUserId();
                break;
            }
        }
        if (femaleUserId != null) {
            showUnreadExitDialog(activity, femaleUserId);
            return;
        }
        handleBackPress(activity);
    }

    /**
     * Only a diamond balance above 50 tries a random match. A balance of 50 or less goes straight
     * to an error Single, so it reaches the same fallbacks in onMatchError.
     */
    private void handleFemaleUserExit(ComponentActivity activity, TUser femaleUser) {
        Single<Long> single = null;
        long selfDiamondNum = SelfRepository.getInstance().getSelfDiamondNum();
        if (selfDiamondNum > 50) {
            // The 300 ms timeout turns a slow match into an error, so the exit prompt never waits
            // longer than that. For example, a reply after 400 ms is dropped and onMatchError
            // runs.
            single = MoLiaoRepository.getInstance().getRandomVideoMatchUser()
                    .timeout(300, TimeUnit.MILLISECONDS)
                    .map(ExitPromptHelper::getMatchUserId);
        } else {
            single = Single.error(new Exception());
        }
        // Both callbacks show dialogs, so results are delivered on the main thread. The
        // subscription is disposed at the lifecycle event matching the activity's current state,
        // e.g. on pause if subscribed while resumed, so a late result shows nothing.
        single
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(activity)))
                .subscribe(
                    userId -> onMatchUserFound(activity, userId),
                    error -> onMatchError(activity, femaleUser, error)
                );
    }
    
    /**
     * 匹配到用户成功回调
     */
    private void onMatchUserFound(ComponentActivity activity, Long userId) {
        // Type 0 marks a random match, so the dialog's confirm button starts a call instead of
        // opening chat.
        showUserExitDialog(activity, 0, userId);
    }
    
    /**
     * 匹配用户失败回调
     */
    private void onMatchError(ComponentActivity activity, TUser femaleUser, Throwable error) {
        // Reached on a timeout, a null match id, the low-balance error or a failed request, and
        // every cause gets the same fallbacks.
        Long unreadMaleUserId = null;
        // 如果有未读消息
        if (MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum() > 0) {
            // 查找第一个有未读消息的男性用户会话
            for (MoLiaoConversation conversation : MoLiaoRepository.getInstance().getConversations()) {
                // The list is only scanned when the total unread count is positive. The first
                // conversation with unread messages, a c2c part and a gender-0 user wins, and the
                // rest are not examined.
                if (conversation.getUnreadNum() <= 0) {
                    continue;
                }
                if (conversation.getC2c() == null) {
                    continue;
                }
                if (conversation.getC2c().getUser().getGender() != 0) {
                    continue;
                }
                unreadMaleUserId = conversation.getC2c().getUser().getUserId();
                break;
            }
        }
        // 如果有未读消息
        if (unreadMaleUserId != null) {
            // Type 1 marks an unread-message sender, so confirm opens the private chat rather than
            // a call.
            showUserExitDialog(activity, 1, unreadMaleUserId);
        } else if (!SelfRepository.getInstance().isSelfVip()) {
            // 充过值显示折扣充值弹窗，否则显示首充弹窗
            if (femaleUser.getIsCharged()) {
                // Non-VIP users with a prior charge get the discount offer. VIP users without an
                // unread male sender fall through to the double-press handling.
                showDiscountRechargeExitDialog(activity);
            } else {
                // Non-VIP users who never charged get the first-recharge offer instead.
                showFirstRechargeExitDialog(activity);
            }
        } else {
            // 2秒内再次按返回则退到后台
            handleBackPress(activity);
        }
    }

    /**
     * 处理返回键退出逻辑
     * @param activity 当前Activity
     */
    public final void handleBackPress(Activity activity) {
        // A first press, or any press more than 2000 ms after the stored one, stores the time and
        // shows the press-again hint. For example, with presses at 10000 and 11500 ms, the first
        // stores 10000 and the second sees 1500 ≤ 2000 and backgrounds the task. A gap of exactly
        // 2000 ms also counts as inside the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) { // 2秒内再按一次退出
            lastBackPressTime = currentTime;
            // 提示 再按一次退出
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_login_again_back);
        } else {
            // 后台运行
            activity.moveTaskToBack(true);
        }
    }
    
    /**
     * 显示折扣充值退出弹窗
     */
    public final void showDiscountRechargeExitDialog(ComponentActivity activity) {
        // Confirm dismisses and opens the discount recharge dialog through NotEnoughMoneyManager.
        // Cancel dismisses and backgrounds the task.
        ExitDiscountRechargeDialog dialog = new ExitDiscountRechargeDialog(activity);
        dialog.setListener(new ExitDiscountRechargeDialog.DiscountRechargeListener() {
            @Override
            public void onConfirm(ExitDiscountRechargeDialog dialog) {
                dialog.dismiss();
                // 显示折扣充值弹窗
                NotEnoughMoneyManager.getInstance().showDiscountRechargeDialog(null);
            }

            @Override
            public void onCancel(ExitDiscountRechargeDialog dialog) {
                dialog.dismiss();
                // 退出到后台
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    /**
     * 显示首充退出弹窗
     */
    public final void showFirstRechargeExitDialog(ComponentActivity activity) {
        // The roles are reversed here: confirm backgrounds the task, and cancel opens the regular
        // recharge dialog.
        ExitFirstRechargeDialog dialog = new ExitFirstRechargeDialog(activity);
        dialog.setListener(new ExitFirstRechargeDialog.FirstRechargeListener() {
            @Override
            public void onConfirm(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                // 退出到后台
                activity.moveTaskToBack(true);
            }

            @Override
            public void onCancel(ExitFirstRechargeDialog dialog) {
                dialog.dismiss();
                // 显示充值弹窗
                NotEnoughMoneyManager.getInstance().showRechargeDialog(null);
            }
        });
        dialog.show();
    }
    
    /**
     * 显示亲密守护退出弹窗
     */
    public final void showIntimacyExitDialog(Activity activity) {
        // Confirm opens the main screen with the arguments 2 and 1. Cancel backgrounds the task.
        ExitIntimacyDialog dialog = new ExitIntimacyDialog(activity);
        dialog.setListener(new ExitIntimacyDialog.IntimacyListener() {
            @Override
            public void onConfirm(ExitIntimacyDialog dialog) {
                dialog.dismiss();
                // 打开主页面
                ActivityNavigator.getInstance().openMain(activity, 2, 1);
            }

            @Override
            public void onCancel(ExitIntimacyDialog dialog) {
                dialog.dismiss();
                // 退出到后台
                activity.moveTaskToBack(true);
            }
        });
        dialog.show();
    }

    /**
     * 显示任务退出弹窗
     */
    public final void showTaskExitDialog(Activity activity, double coinNum) {
        // coinNum goes to the dialog's constructor. Confirm backgrounds the task, and cancel opens
        // the task center.
        ExitTaskDialog dialog = new ExitTaskDialog(activity, coinNum);
        dialog.setListener(new ExitTaskDialog.TaskListener() {
            @Override
            public void onConfirm(ExitTaskDialog dialog) {
                dialog.dismiss();
                // 退出到后台
                activity.moveTaskToBack(true);
            }

            @Override
            public void onCancel(ExitTaskDialog dialog) {
                dialog.dismiss();
                // 打开任务中心页面
                ActivityNavigator.getInstance().openUserTask(activity);
            }
        });
        dialog.show();
    }

    /**
     * 显示未读消息退出弹窗
     */
    public final void showUnreadExitDialog(Activity activity, long userId) {
        // All three handlers use the captured userId. Confirm opens the private chat, avatar click
        // backgrounds the task, and cancel opens the user's home page without dismissing the
        // dialog.
        ExitUnreadDialog dialog = new ExitUnreadDialog(activity, userId);
        dialog.setListener(new ExitUnreadDialog.UnreadListener() {
            @Override
            public void onConfirm(ExitUnreadDialog dialog) {
                dialog.dismiss();
                // 打开私聊页面
                ActivityNavigator.getInstance().openPrivateChat(activity, userId, false);
            }

            @Override
            public void onAvatarClick(ExitUnreadDialog dialog) {
                dialog.dismiss();
                // 退出到后台
                activity.moveTaskToBack(true);
            }

            @Override
            public void onCancel(ExitUnreadDialog dialog) {
                // 打开用户主页
                ActivityNavigator.getInstance().openUserHome(activity, userId);
            }
        });
        dialog.show();
    }

    /**
     * 显示用户退出弹窗
     * @param type 0：随机匹配到的用户 1：有未读消息的用户
     */
    public final void showUserExitDialog(ComponentActivity activity, int type, long userId) {
        // type decides what confirm does: 0 starts a call through CallLauncher with the argument
        // 2, and any other value opens the private chat. Avatar click backgrounds the task, and
        // cancel opens the home page while leaving the dialog showing.
        ExitUserDialog dialog = new ExitUserDialog(activity, type, userId);
        dialog.setListener(new ExitUserDialog.ExitUserListener() {
            @Override
            public void onConfirmClick(ExitUserDialog dialog) {
                dialog.dismiss();
                if (type == 0) {
                    CallLauncher.getInstance().startVariableCall(activity, activity, userId, 2, null);
                } else {
                    ActivityNavigator.getInstance().openPrivateChat(activity, userId, false);
                }
            }

            @Override
            public void onAvatarClick(ExitUserDialog dialog) {
                dialog.dismiss();
                // 退出到后台
                activity.moveTaskToBack(true);
            }

            @Override
            public void onCancelClick(ExitUserDialog dialog) {
                // 打开用户主页
                ActivityNavigator.getInstance().openUserHome(activity, userId);
            }
        });
        dialog.show();
    }
}
