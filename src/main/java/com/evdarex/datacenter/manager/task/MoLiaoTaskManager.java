/*
 * Keeps one cached, process-wide view of the user's task list, register activity and sign-in info,
 * and turns it into several UI-ready views: a full task list, a single home task, a single chat
 * task, message tasks, user-info tasks and an upload-avatar task. The three refresh methods fetch
 * on the main thread and feed setTasks, setRegisterActivity and setSignInfo. Those rebuild the
 * derived views and call the registered listeners only when a view changes. Public getters return
 * whatever is cached at once and may start a refresh whose result arrives later through the
 * listener callbacks. Login, logout and pushed task-completed notifications, received through
 * VerifyRepository, drive reloads and resets, and per-deadline timers recompute every view when a
 * task expires.
 */
package com.evdarex.datacenter.manager.task;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import app.media.result.Optional;
import app.util2.LinkPatterns;
import app.util2.NumberFormatter;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.Api;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.UserTaskCompletedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.INotifyHandler;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.utils.DisposableUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class MoLiaoTaskManager implements INotifyHandler {
    /**
     * Log tag passed to DisposableUtil for tracked refreshes.
     */
    private static final String TAG = "MoLiaoTaskManager";

    /**
     * Created lazily by getInstance; creating it registers the manager for events and
     * notifications.
     */
    private static MoLiaoTaskManager sInstance;

    /**
     * Handle of the in-flight task-list request; refreshTasks disposes it before starting a new
     * one, and every completion path sets it back to null.
     */
    private Disposable mTaskDisposable;
    /**
     * Same role as mTaskDisposable, for the register-activity request.
     */
    private Disposable mRegisterActivityDisposable;
    /**
     * Same role as mTaskDisposable, for the sign-info request.
     */
    private Disposable mSignInfoDisposable;
    /**
     * Last task list from the server; null means nothing is loaded yet or the user logged out, and
     * the getters check it to decide whether to start a load.
     */
    private ListV2Bean mTasks;
    /**
     * Last register-activity response, read by updateMessageTask.
     */
    private RegisterInfoV2Bean mRegisterActivity;
    /**
     * Tasks keyed by task type, rebuilt in setTasks; when two tasks share a type the later one in
     * the list wins, and every per-view lookup goes through this map.
     */
    private final Map<Integer, ListV2Bean.TaskBean> mTaskMap = new HashMap<>();
    /**
     * Callbacks iterate over a copy of this list, so a listener may add or remove itself inside a
     * callback.
     */
    private final List<MoLiaoTaskManagerListener> mListeners = new LinkedList<>();
    /**
     * Holds the subscriptions started by subscribeTracked; onLogout disposes it and swaps in a
     * fresh instance.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Last sign-in summary; updateTaskList adds the sign pseudo-task only when this is present and
     * its function flag is open.
     */
    private SignInfoBean mSign;
    /**
     * Deadline timers keyed by remaining duration, so tasks whose deadlines are the same distance
     * from server time share one timer.
     */
    private final Map<Long, CountDownTimer> mTimers = new HashMap<>();

    // task types checked in order for the home task
    private final int[] mHomeTaskTypes = new int[]{30, 27, 16, 17, 18, 19, 20, 1};
    /**
     * Current home task, or null when no listed type has a valid unfinished task.
     */
    private MoLiaoHomeTaskInfo mHomeTask;

    // task types checked in order for the chat task
    private final int[] mChatTaskTypes = new int[]{30, 16, 17, 18, 19, 20, 27, 1};
    /**
     * Current chat task, or null when no listed type has a valid unfinished task.
     */
    private MoLiaoChatTaskInfo mChatTask;
    /**
     * Set by closeChatTask and cleared only in onLogout; while set, chat changes are stored but
     * not announced.
     */
    private boolean isChatTasksClosed = false;

    // task types shown as message tasks
    private final int[] mMessageTaskTypes = new int[]{30, 27, 17, 19, 16};
    /**
     * Starts empty so getMessageTasks never returns null before the first load.
     */
    private List<MoLiaoMessageTaskInfo> mMessageTasks = Collections.emptyList();
    /**
     * Set by closeMessageTask and cleared only in onLogout; while set, message tasks are hidden
     * from getters and callbacks.
     */
    private boolean isMessageTasksClosed = false;

    /**
     * Task types that make up the user-info checklist, filled in the constructor; being a HashSet,
     * updateUserInfoTask visits them in hash order, not the order they were added.
     */
    private final Set<Integer> mUserInfoTaskTypes = new HashSet<Integer>();
    private List<MoLiaoUserInfoTaskInfoBean> mUserInfoTasks = Collections.emptyList();
    /**
     * Cached upload-avatar task; it has no change callback and is read only through
     * getUploadAvatarTask.
     */
    private MoLiaoUploadAvatarTaskInfo mUploadAvatarTask;
    /**
     * Set on the first getUploadAvatarTask call that gets past the show check, so the task is
     * handed out once per session; onLogout clears it.
     */
    private boolean isUploadAvatarTaskShowed = false;
    /**
     * Empty placeholder so getTaskList has a non-null value before any data arrives.
     */
    private MoLiaoTaskInfoBean mTaskList = new MoLiaoTaskInfoBean(Collections.emptyList(), Collections.emptyList(), Collections.emptyList());

    /**
     * Callbacks the manager fires when a derived view changes or a completed-task notification
     * arrives; each gets the new value, and null or an empty list means nothing to show.
     */
    public interface MoLiaoTaskManagerListener {
        void onTasksCompleted(MoLiaoTaskCompleteInfo info);

        void onChatTaskChanged(MoLiaoChatTaskInfo task);

        void onHomeTaskChanged(MoLiaoHomeTaskInfo task);

        void onMessageTasksChanged(List<MoLiaoMessageTaskInfo> tasks);

        void onUserInfoTasksChanged(List<MoLiaoUserInfoTaskInfoBean> list);

        void onTaskListChanged(MoLiaoTaskInfoBean taskInfoBean);
    }

    /**
     * Creates the manager on first use and returns the same instance on every later call.
     */
    public static MoLiaoTaskManager getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoTaskManager();
        }
        return sInstance;
    }

    /**
     * Seeds the user-info types, then subscribes onLogin and onLogout through VerifyRepository's
     * event bus and registers handleNotify with it.
     */
    private MoLiaoTaskManager() {
        mUserInfoTaskTypes.add(16);
        mUserInfoTaskTypes.add(18);
        mUserInfoTaskTypes.add(19);
        mUserInfoTaskTypes.add(20);
        mUserInfoTaskTypes.add(34);
        mUserInfoTaskTypes.add(30);
        mUserInfoTaskTypes.add(36);

        VerifyRepository.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public void addListener(MoLiaoTaskManagerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(MoLiaoTaskManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Fetches one task and, on the main thread, merges it into the cached list through updateTasks
     * before passing it downstream, so every derived view is rebuilt from the fresh copy. If no
     * list is cached, the task is returned but not stored.
     */
    public Single<ListV2Bean.TaskBean> getTaskInfo(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.Api.infoV2(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(task -> {
                    updateTasks(task);
                    return task;
                });
    }

    /**
     * Returns the cached home task at once; when no list has been loaded it also starts a refresh,
     * and that result reaches callers through onHomeTaskChanged rather than this return value,
     * which is null on that first call.
     */
    public MoLiaoHomeTaskInfo getHomeTask() {
        if (mTasks == null) {
            subscribeTracked(refreshTasks(), "refreshTasks exception");
        }
        return mHomeTask;
    }

    /**
     * Returns null while the chat task is closed; otherwise acts like getHomeTask, starting a load
     * only when no list is cached.
     */
    public MoLiaoChatTaskInfo getChatTask() {
        if (shouldShowChatTask()) {
            if (mTasks == null) {
                subscribeTracked(refreshTasks(), "refreshTasks exception");
            }
            return mChatTask;
        }
        return null;
    }

    /**
     * The flag is set even when the cached value is still null, so a call made before the first
     * load returns null and later calls return null too, until onLogout clears the flag.
     */
    public MoLiaoUploadAvatarTaskInfo getUploadAvatarTask() {
        if (shouldShowUploadAvatarTask()) {
            if (mTasks == null) {
                subscribeTracked(refreshTasks(), "refreshTasks exception");
            }
            isUploadAvatarTaskShowed = true;
            return mUploadAvatarTask;
        }
        return null;
    }

    /**
     * Returns a new empty list, not the cached one, when message tasks are hidden: no local self
     * user, closed, or gender other than 0.
     */
    public List<MoLiaoMessageTaskInfo> getMessageTasks() {
        if (shouldShowMessageTask()) {
            if (mTasks == null) {
                subscribeTracked(refreshTasks(), "refreshTasks exception");
            }
            return mMessageTasks;
        }
        return new ArrayList<>();
    }

    /**
     * Same lazy-load pattern; returns the cached checklist, which is empty before the first load.
     */
    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTasks() {
        if (mTasks == null) {
            subscribeTracked(refreshTasks(), "refreshTasks exception");
        }
        return mUserInfoTasks;
    }

    /**
     * Always starts both a task and a sign-info refresh and returns the list cached so far; the
     * rebuilt list arrives through onTaskListChanged.
     */
    public MoLiaoTaskInfoBean getTaskList() {
        subscribeTracked(refreshTasks(), "refreshTasks exception");
        subscribeTracked(refreshSignInfo(), "refreshSignInfo exception");
        return mTaskList;
    }

    /**
     * Hands the Single to DisposableUtil along with mDisposable, the tag and a log message;
     * because onLogout disposes mDisposable, subscriptions made here end with the session.
     */
    private <T> void subscribeTracked(Single<T> single, String message) {
        DisposableUtil.addUntilDone(mDisposable, single, TAG, message);
    }

    /**
     * Always fetches fresh sign info; the result is also cached through setSignInfo.
     */
    public Single<SignInfoBean> getSignInfo() {
        return refreshSignInfo();
    }

    /**
     * Waits for a task load only when nothing is cached, then reads mUserInfoTasks on the main
     * thread. setTasks runs before the refresh emits, so the checklist is already rebuilt by then.
     * An empty checklist counts as complete.
     */
    public Single<Boolean> isUserInfoTaskComplete() {
        return (mTasks == null ? refreshTasks().map(task -> true) : Single.just(true))
                .observeOn(AndroidSchedulers.mainThread())
                .map(task -> {
                    for (MoLiaoUserInfoTaskInfoBean userInfoTask : mUserInfoTasks) {
                        if (!userInfoTask.isComplete()) {
                            return false;
                        }
                    }
                    return true;
                });
    }

    /**
     * Maps a fresh register-activity response to an Optional: empty when the response has no
     * activity, otherwise a MoLiaoTaskRegisterInfo built from the first reward. When there are no
     * rewards, id and num keep their defaults.
     */
    public Single<Optional> getRegisterInfo() {
        return refreshRegisterActivity()
                .map(registerInfoV2Bean -> {
                    if (registerInfoV2Bean.getActivity() == null) {
                        return Optional.empty();
                    }

                    MoLiaoTaskRegisterInfo registerInfo = new MoLiaoTaskRegisterInfo();
                    registerInfo.setOpen(registerInfoV2Bean.getActivity().isOpen());
                    registerInfo.setAward(registerInfoV2Bean.getActivity().isAward());
                    registerInfo.setImage(registerInfoV2Bean.getActivity().getImage());
                    if (registerInfoV2Bean.getActivity().getRewards().length > 0) {
                        // Reward item id 2 is converted with the locally cached withdraw ratio and
                        // reported as id 0; for example, num 500 with ratio 100 gives 5.0. Any
                        // other id passes through with its raw count.
                        if (registerInfoV2Bean.getActivity().getRewards()[0].getId() == 2) {
                            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                            double num = registerInfoV2Bean.getActivity().getRewards()[0].getNum() / 1.0 / config.getWithdrawRatio();
                            registerInfo.setId(0);
                            registerInfo.setNum(num);
                        } else {
                            registerInfo.setId((int) registerInfoV2Bean.getActivity().getRewards()[0].getId());
                            registerInfo.setNum(registerInfoV2Bean.getActivity().getRewards()[0].getNum());
                        }
                    }

                    return Optional.of(registerInfo);
                });
    }

    /**
     * Claims the reward for one task, then starts a full task refresh so the task's state moves to
     * claimed, and converts the reward the same way as getRegisterInfo.
     */
    public Single<MoLiaoTaskRewardInfo> receiveTaskReward(long id) {
        return com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.Api.reward(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(rewardBean -> {

                    // This refresh runs on its own, outside the returned Single; if it fails, that
                    // failure is handled through subscribeTracked and does not reach this caller.
                    subscribeTracked(refreshTasks(), "refreshTasks exception");

                    MoLiaoTaskRewardInfo rewardInfo = new MoLiaoTaskRewardInfo();
                    if (rewardBean.getId() == 2) {
                        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                        double num = rewardBean.getNum() / 1.0 / config.getWithdrawRatio();
                        rewardInfo.setId(0);
                        rewardInfo.setNum(num);
                    } else {
                        rewardInfo.setId((int) rewardBean.getId());
                        rewardInfo.setNum(rewardBean.getNum());
                    }
                    return rewardInfo;
                });
    }

    /**
     * Claims the register award and refreshes the activity so the message task can switch to its
     * awarded state.
     */
    public Single<MoLiaoTaskRewardInfo> receiveRegisterAward() {
        return Api.registerAward()
                .observeOn(AndroidSchedulers.mainThread())
                .map(registerAwardBean -> {
                    subscribeTracked(refreshRegisterActivity(), "refreshRegisterActivity exception");

                    MoLiaoTaskRewardInfo rewardInfo = new MoLiaoTaskRewardInfo();
                    RegisterAwardBean.RewardBean[] rewardBeans = registerAwardBean.getRewards();
                    // A null or empty rewards array yields id 1 with amount 0.0 instead of
                    // failing.
                    if (rewardBeans == null || rewardBeans.length <= 0) {
                        rewardInfo.setId(1);
                        rewardInfo.setNum(0.0);
                    } else {
                        if (rewardBeans[0].getId() == 2) {
                            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                            double num = rewardBeans[0].getNum() / 1.0 / config.getWithdrawRatio();
                            rewardInfo.setId(0);
                            rewardInfo.setNum(num);
                        } else {
                            rewardInfo.setId(rewardBeans[0].getId());
                            rewardInfo.setNum(rewardBeans[0].getNum());
                        }
                    }
                    return rewardInfo;
                });
    }

    /**
     * Passes the sign-in result through unchanged and starts a sign-info refresh so the sign
     * pseudo-task and the listeners see today's state.
     */
    public Single<Optional> signIn() {
        return com.evdarex.datacenter.http.modules.base.user.sign.Api.signIn()
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                            subscribeTracked(refreshSignInfo(), "refreshSingInfo exception");
                            return result;
                        }

                );
    }

    /**
     * Each subscription cancels any earlier pending fetch and starts a new one; the earlier
     * subscriber then gets a canceled ApiException from doOnDispose, so only the latest caller
     * gets data. subscribeOn on the main thread keeps the field writes on that thread.
     */
    private Single<SignInfoBean> refreshSignInfo() {
        return Single.<SignInfoBean>create(emitter -> {
                    if (mSignInfoDisposable != null) {
                        mSignInfoDisposable.dispose();
                    }
                    // Needs both the voice config and the sign info; the zip packs them into an
                    // array that the map unpacks by position.
                    mSignInfoDisposable = Single.zip(VoiceRepository.getInstance().getConfigPreferLocal(), com.evdarex.datacenter.http.modules.base.user.sign.Api.info(), (config, info) -> new Object[]{config, info})
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(values -> {
                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config = (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) values[0];
                                InfoBean info = (InfoBean) values[1];
                                List<SignInfoBean.InfoBean> infos = new ArrayList<>(info.getConfigs().length);
                                for (InfoBean.ConfigBean c : info.getConfigs()) {
                                    SignInfoBean.InfoBean i = new SignInfoBean.InfoBean();
                                    i.setCount(c.getCount());
                                    // A day counts as signed when its count is at most the user's
                                    // sign count; with signCount 3, entries with counts 1, 2 and 3
                                    // are signed and 4 onward are not.
                                    i.setSigned(c.getCount() <= info.getSignCount());
                                    InfoBean.ConfigBean.RewardBean[] rewardBeans = c.getReward();
                                    // A day without rewards gets type -1, an empty description and
                                    // no icon.
                                    if (rewardBeans.length == 0) {
                                        i.setType(-1);
                                        i.setDesc("");
                                    } else {
                                        InfoBean.ConfigBean.RewardBean r = rewardBeans[0];
                                        i.setType(r.getType());
                                        i.setDesc(r.getDesc());
                                        // When the server sends no icon, type 1 looks up a gift
                                        // and type 2 a dress in the config by reward id; other
                                        // types, or ids not found, leave the icon unset.
                                        if (TextUtils.isEmpty(r.getIcon())) {
                                            if (r.getType() == 1) {
                                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = config.getGiftById(r.getId());
                                                if (giftBean != null) {
                                                    i.setIcon(giftBean.getIcon());
                                                }
                                            } else if (r.getType() == 2) {
                                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = config.getDressById(r.getId());
                                                if (dressBean != null) {
                                                    i.setIcon(dressBean.getIcon());
                                                }
                                            }
                                        } else {
                                            i.setIcon(r.getIcon());
                                        }
                                    }
                                    infos.add(i);
                                }

                                SignInfoBean bean = new SignInfoBean();
                                bean.setSignCount(info.getSignCount());
                                bean.setTodaySigned(info.getIsTodaySigned());
                                bean.setInfos(infos);
                                bean.setIsFuncOpen(info.getIsFuncOpen());
                                return bean;
                            })
                            .doOnDispose(() -> {
                                mSignInfoDisposable = null;
                                emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                            })
                            .subscribe(value -> {
                                mSignInfoDisposable = null;
                                setSignInfo(value);
                                emitter.onSuccess(value);
                            }, e -> {
                                mSignInfoDisposable = null;
                                emitter.onError(e);
                            });
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same cancel-and-replace pattern as refreshSignInfo, for the register activity; success
     * updates the message tasks before emitting.
     */
    private Single<RegisterInfoV2Bean> refreshRegisterActivity() {
        return Single.<RegisterInfoV2Bean>create(emitter -> {
                    if (mRegisterActivityDisposable != null) {
                        mRegisterActivityDisposable.dispose();
                    }
                    mRegisterActivityDisposable = Api.registerInfoV2()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnDispose(() -> {
                                mRegisterActivityDisposable = null;
                                emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                            })
                            .subscribe(value -> {
                                mRegisterActivityDisposable = null;
                                setRegisterActivity(value);
                                emitter.onSuccess(value);
                            }, e -> {
                                mRegisterActivityDisposable = null;
                                emitter.onError(e);
                            });
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern, for the task list; success runs setTasks, which rebuilds all views and timers,
     * before emitting.
     */
    private Single<ListV2Bean> refreshTasks() {
        return Single.<ListV2Bean>create(emitter -> {
                    if (mTaskDisposable != null) {
                        mTaskDisposable.dispose();
                    }
                    mTaskDisposable = com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.Api.listV2()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnDispose(() -> {
                                mTaskDisposable = null;
                                emitter.onError(new ApiException(-1, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                            })
                            .subscribe(value -> {
                                mTaskDisposable = null;
                                setTasks(value);
                                emitter.onSuccess(value);
                            }, e -> {
                                mTaskDisposable = null;
                                emitter.onError(e);
                            });
                }
        ).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A deadline of -1 means no expiry; otherwise the task is valid only while its deadline is
     * strictly after server time, so deadline 1000 at server time 1000 is already expired.
     */
    private boolean isTaskInValidTime(ListV2Bean.TaskBean task, long serverTime) {
        return task.getDeadline() == -1 || task.getDeadline() > serverTime;
    }

    private void setSignInfo(SignInfoBean signInfo) {
        mSign = signInfo;
        updateTaskList();
    }

    private void setRegisterActivity(RegisterInfoV2Bean registerActivity) {
        mRegisterActivity = registerActivity;
        updateMessageTask();
    }

    /**
     * Builds three sections from the sign info and cached tasks: time-limited, new-control and
     * reset-control. Period 0 tasks appear only while valid and with reward state 0. Periods 1 and
     * 2 go in regardless of deadline, and other periods are dropped.
     */
    private void updateTaskList() {
        List<MoLiaoTaskInfoBean.ItemBean> timeLimitedTasks = new LinkedList<>();
        List<MoLiaoTaskInfoBean.ItemBean> newControlTasks = new LinkedList<>();
        List<MoLiaoTaskInfoBean.ItemBean> resetControlTasks = new LinkedList<>();
        // The sign pseudo-task uses id and type -1 to set it apart from server tasks, and it sits
        // first in the new-control section.
        if (mSign != null && mSign.getIsFuncOpen()) {
            MoLiaoTaskInfoBean.ItemBean registerTask = new MoLiaoTaskInfoBean.ItemBean();
            registerTask.setId(-1);
            registerTask.setType(-1);
            registerTask.setTitle(Utils.getApp().getString(R.string.datacenter_mo_liao_task_sign_title));
            registerTask.setContent(Utils.getApp().getString(R.string.datacenter_mo_liao_task_sign_content));
            // State 2 when signed today, otherwise 0.
            if (mSign.isTodaySigned()) {
                registerTask.setRewardDesc(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_completed));
                registerTask.setState(2);
            } else {
                registerTask.setRewardDesc(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_sign));
                registerTask.setState(0);
            }
            newControlTasks.add(registerTask);
        }

        if (mTasks != null) {
            final long serverTime = CommonRepository.getInstance().getServerTime();
            for (ListV2Bean.TaskBean task : mTasks.getTasks()) {
                switch (task.getTaskInfo().getPeriod()) {
                    case 0: {
                        if (isTaskInValidTime(task, serverTime)) {
                            if (task.getRewardState() == 0) {
                                timeLimitedTasks.add(resolveTaskInfo(task));
                            }
                        }
                        break;
                    }
                    case 1: {
                        newControlTasks.add(resolveTaskInfo(task));
                        break;
                    }
                    case 2: {
                        resetControlTasks.add(resolveTaskInfo(task));
                        break;
                    }
                }
            }
        }
        setTaskList(new MoLiaoTaskInfoBean(Collections.unmodifiableList(timeLimitedTasks), Collections.unmodifiableList(newControlTasks), resetControlTasks));
    }

    /**
     * Picks the first type in mHomeTaskTypes whose task exists, is still valid and has
     * completeValue below target. For example, if the type 30 task is finished and type 27 has 1
     * of 2, type 27 becomes the home task. With no match, the home task becomes null.
     */
    private void updateHomeTask() {
        MoLiaoHomeTaskInfo newHomeTask = null;
        final long serverTime = CommonRepository.getInstance().getServerTime();
        for (int type : mHomeTaskTypes) {
            ListV2Bean.TaskBean task = mTaskMap.get(type);
            if (task != null && isTaskInValidTime(task, serverTime)) {
                if (task.getCompleteValue() < task.getTaskInfo().getTarget()) {
                    newHomeTask = resolveHomeTask(task);
                    break;
                }
            }
        }
        setHomeTask(newHomeTask);
    }

    /**
     * Same search using the chat order, where type 27 comes after 20 instead of second.
     */
    private void updateChatTask() {
        MoLiaoChatTaskInfo newChatTask = null;
        final long serverTime = CommonRepository.getInstance().getServerTime();
        for (int type : mChatTaskTypes) {
            ListV2Bean.TaskBean task = mTaskMap.get(type);
            if (task != null && isTaskInValidTime(task, serverTime)) {
                if (task.getCompleteValue() < task.getTaskInfo().getTarget()) {
                    newChatTask = resolveChatTask(task);
                    break;
                }
            }
        }
        setChatTask(newChatTask);
    }

    /**
     * Equal values skip the callback, so listeners fire only on real changes, as judged by the
     * info class's equals.
     */
    private void setHomeTask(MoLiaoHomeTaskInfo homeTask) {
        if (Objects.equals(mHomeTask, homeTask)) {
            return;
        }
        mHomeTask = homeTask;
        // Iterating a copy lets listeners remove themselves during the callback without a
        // ConcurrentModificationException.
        for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onHomeTaskChanged(mHomeTask);
        }
    }

    private void setChatTask(MoLiaoChatTaskInfo chatTask) {
        if (Objects.equals(mChatTask, chatTask)) {
            return;
        }
        mChatTask = chatTask;
        // The value is stored even while chat is closed, but it is announced only when the chat
        // task is shown.
        if (shouldShowChatTask()) {
            for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
                listener.onChatTaskChanged(mChatTask);
            }
        }
    }

    private void setTaskList(MoLiaoTaskInfoBean taskInfo) {
        // Same skip-on-equal rule as setHomeTask, for the full list.
        if (Objects.equals(mTaskList, taskInfo)) {
            return;
        }
        mTaskList = taskInfo;
        for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onTaskListChanged(mTaskList);
        }
    }

    private void setMessageTask(List<MoLiaoMessageTaskInfo> messageTasks) {
        if (Objects.equals(mMessageTasks, messageTasks)) {
            return;
        }
        mMessageTasks = messageTasks;
        // Stored even while hidden; announced only when shouldShowMessageTask allows.
        if (shouldShowMessageTask()) {
            for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
                listener.onMessageTasksChanged(mMessageTasks);
            }
        }
    }

    /**
     * Builds the message list: the register-activity pseudo-task comes first when the activity is
     * open, then the valid task of each message type in order. Unlike the home and chat views,
     * finished tasks stay in this list with their state.
     */
    private void updateMessageTask() {
        List<MoLiaoMessageTaskInfo> newMessageTasks = new LinkedList<>();

        if (mRegisterActivity != null && mRegisterActivity.getActivity() != null && mRegisterActivity.getActivity().isOpen()) {
            MoLiaoMessageTaskInfo task = new MoLiaoMessageTaskInfo();
            task.setId(-1);
            // Type 0 and id -1 set this entry apart from server tasks.
            task.setType(0);
            task.setName(Utils.getApp().getString(R.string.datacenter_mo_liao_task_register_activity_name));
            if (mRegisterActivity.getActivity().getRewards().length > 0) {
                RegisterInfoV2Bean.ActivityBean.RewardBean energyBean = mRegisterActivity.getActivity().getRewards()[0];
                // Reward id 2 is shown as a ratio-converted amount with two decimals, and other
                // ids as a whole count through the long cast; num 250 with ratio 100 gives reward
                // 2.5 and the text value "2.50".
                if (energyBean.getId() == 2) {
                    ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    task.setRewardType(0);
                    task.setReward(energyBean.getNum() / 1.0 / config.getWithdrawRatio());
                    task.setReceiveRewardDesc(NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_rmb), LinkPatterns.formatDecimal(task.getReward(), 2)));
                } else {
                    task.setRewardType((int) energyBean.getId());
                    task.setReward(energyBean.getNum());
                    task.setReceiveRewardDesc(NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_diamond), (long)task.getReward()));
                }
            }
            // 2 when the award has been taken, otherwise 1.
            task.setState(mRegisterActivity.getActivity().isAward() ? 2 : 1);
            newMessageTasks.add(task);
        }

        final long serverTime = CommonRepository.getInstance().getServerTime();
        for (int taskType : mMessageTaskTypes) {
            ListV2Bean.TaskBean task = mTaskMap.get(taskType);
            if (task != null && isTaskInValidTime(task, serverTime)) {
                final MoLiaoMessageTaskInfo messageTaskInfo = resolveMessageTask(task);
                newMessageTasks.add(messageTaskInfo);
            }
        }
        // When every entry is in state 2, or there are no entries, listeners get an empty list so
        // the panel can hide.
        boolean isAllComplete = true;
        for (MoLiaoMessageTaskInfo task : newMessageTasks) {
            if (task.getState() != 2) {
                isAllComplete = false;
                break;
            }
        }
        if (isAllComplete) {
            setMessageTask(Collections.emptyList());
        } else {
            setMessageTask(newMessageTasks);
        }
    }

    /**
     * Listeners get the new list only when it differs from the cached one under List.equals.
     */
    private void setUserInfoTask(List<MoLiaoUserInfoTaskInfoBean> userInfoTasks) {
        if (Objects.equals(mUserInfoTasks, userInfoTasks)) {
            return;
        }
        mUserInfoTasks = userInfoTasks;
        for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onUserInfoTasksChanged(userInfoTasks);
        }
    }

    /**
     * Collects every user-info type with a valid task, finished or not; each item carries its own
     * completion.
     */
    private void updateUserInfoTask() {
        List<MoLiaoUserInfoTaskInfoBean> newUserInfoTasks = new ArrayList<>();

        final long serverTime = CommonRepository.getInstance().getServerTime();
        for (int taskType : mUserInfoTaskTypes) {
            ListV2Bean.TaskBean task = mTaskMap.get(taskType);
            if (task != null && isTaskInValidTime(task, serverTime)) {
                final MoLiaoUserInfoTaskInfoBean userInfoTaskInfo = resolveUserInfoTask(task);
                newUserInfoTasks.add(userInfoTaskInfo);
            }
        }

        setUserInfoTask(newUserInfoTasks);
    }

    /**
     * Caches only; no listener is told, and callers read it through getUploadAvatarTask.
     */
    private void setUploadAvatarTask(MoLiaoUploadAvatarTaskInfo uploadAvatarTask) {
        if (Objects.equals(mUploadAvatarTask, uploadAvatarTask)) {
            return;
        }
        mUploadAvatarTask = uploadAvatarTask;
    }

    /**
     * Offers the type 30 task only while it exists, is unexpired, has its reward unclaimed and has
     * completeValue below target; any other case clears it.
     */
    private void updateUploadAvatarTask() {
        ListV2Bean.TaskBean task = mTaskMap.get(30);
        if (task == null) {
            setUploadAvatarTask(null);
            return;
        }

        final long serverTime = CommonRepository.getInstance().getServerTime();
        if (!isTaskInValidTime(task, serverTime)) {
            setUploadAvatarTask(null);
            return;
        }

        if (task.getRewardState() == 1 || task.getCompleteValue() >= task.getTaskInfo().getTarget()) {
            setUploadAvatarTask(null);
            return;
        }

        MoLiaoUploadAvatarTaskInfo uploadAvatarTask = new MoLiaoUploadAvatarTaskInfo();
        uploadAvatarTask.setTitle(task.getTaskInfo().getTitle());
        uploadAvatarTask.setRewardDesc(resolveTaskRewardDesc(task.getTaskInfo().getRewardV2()));
        setUploadAvatarTask(uploadAvatarTask);
    }

    /**
     * Swaps in the updated task at the slot whose task-info id matches, editing the cached array
     * in place, then rebuilds through setTasks. No match, or no cached list, leaves everything
     * unchanged.
     */
    private void updateTasks(ListV2Bean.TaskBean task) {
        if (mTasks == null) {
            return;
        }
        int length = mTasks.getTasks().length;
        for (int i = 0; i < length; i++) {
            if (mTasks.getTasks()[i].getTaskInfo().getId() == task.getTaskInfo().getId()) {
                mTasks.getTasks()[i] = task;
                setTasks(mTasks);
                break;
            }
        }
    }

    /**
     * Replaces the cache, rebuilds the type map, restarts the deadline timers and then recomputes
     * every view; old timers are cancelled first so they cannot fire against a replaced list.
     */
    private void setTasks(ListV2Bean tasks) {
        mTasks = tasks;
        mTaskMap.clear();
        stopAllTimer();
        final long serverTime = CommonRepository.getInstance().getServerTime();
        for (ListV2Bean.TaskBean t : mTasks.getTasks()) {
            mTaskMap.put(t.getTaskInfo().getType(), t);
            // Time left until the deadline, which CountDownTimer reads as milliseconds; deadline
            // 5000 at server time 2000 gives 3000. A deadline of -1, or one already past, gives
            // zero or less and no timer.
            final long duration = t.getDeadline() - serverTime;
            if (duration > 0) {
                // A timer with the same duration already exists and will recompute all views, so
                // another one is not needed.
                if (mTimers.containsKey(duration)) {
                    continue;
                }
                // re-evaluates all tasks once this task's deadline passes
                CountDownTimer countDownTimer = new CountDownTimer(duration, duration) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        updateAllTask();
                    }
                };
                countDownTimer.start();
                mTimers.put(duration, countDownTimer);
            }
        }
        updateAllTask();
    }

    /**
     * Cancels and forgets every deadline timer; called before each rebuild and on logout.
     */
    private void stopAllTimer() {
        for (CountDownTimer timer : mTimers.values()) {
            timer.cancel();
        }
        mTimers.clear();
    }

    private boolean shouldShowChatTask() {
        return !isChatTasksClosed;
    }

    private boolean shouldShowUploadAvatarTask() {
        return !isUploadAvatarTaskShowed;
    }

    /**
     * Message tasks show only for a locally known self user whose gender is 0, and only until
     * closeMessageTask is called.
     */
    private boolean shouldShowMessageTask() {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null) {
            return false;
        }

        if (isMessageTasksClosed) {
            return false;
        }

        if (self.getGender() != 0) {
            return false;
        }

        return true;
    }

    /**
     * Recomputes every derived view from mTasks, mTaskMap, mSign and mRegisterActivity; each
     * setter notifies only on change.
     */
    private void updateAllTask() {
        updateTaskList();
        updateHomeTask();
        updateChatTask();
        updateMessageTask();
        updateUserInfoTask();
        updateUploadAvatarTask();
    }

    /**
     * Hides the chat task until logout and tells listeners with null right away, without going
     * through setChatTask's equality check.
     */
    public void closeChatTask() {
        isChatTasksClosed = true;
        for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onChatTaskChanged(null);
        }
    }

    /**
     * Same as closeChatTask, for message tasks; listeners receive an empty list.
     */
    public void closeMessageTask() {
        isMessageTasksClosed = true;
        for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
            listener.onMessageTasksChanged(new ArrayList<>());
        }
    }

    /**
     * Converts a server task into a list item. State 2 means the reward is taken; 1 means finished
     * and claimable, except period 2 tasks, which stay at 0; 0 otherwise. For example, target 3
     * and completeValue 3 with period 0 gives state 1.
     */
    private MoLiaoTaskInfoBean.ItemBean resolveTaskInfo(ListV2Bean.TaskBean task) {
        MoLiaoTaskInfoBean.ItemBean taskInfo = new MoLiaoTaskInfoBean.ItemBean();
        taskInfo.setId(task.getTaskInfo().getId());
        taskInfo.setType(task.getTaskInfo().getType());
        taskInfo.setTitle(task.getTaskInfo().getTitle());
        taskInfo.setContent(task.getTaskInfo().getContent());
        taskInfo.setReward(task.getTaskInfo().getRewardV2());
        taskInfo.setRewardDesc(resolveTaskRewardDesc(task.getTaskInfo().getRewardV2()));
        if (task.getRewardState() == 1) {
            taskInfo.setState(2);
        } else {
            if (task.getCompleteValue() >= task.getTaskInfo().getTarget()) {
                if (task.getTaskInfo().getPeriod() == 2) {
                    taskInfo.setState(0);
                } else {
                    taskInfo.setState(1);
                }
            } else {
                taskInfo.setState(0);
            }
        }
        taskInfo.setTarget(task.getTaskInfo().getTarget());
        taskInfo.setCompleteValue(task.getCompleteValue());
        taskInfo.setDeadline(task.getDeadline());
        taskInfo.setRewardNum(task.getRewardNum());
        return taskInfo;
    }

    /**
     * Chooses text by reward type: 1 uses the item's max with the random template, 2 uses num with
     * the per-minutes template, and any other type uses num with the fixed template. Item id 2 is
     * divided by the withdraw ratio and shown with two decimals, so max 1000 with ratio 100 gives
     * "10.00". Other ids show no decimals, except in type 2, which shows two.
     */
    private String resolveTaskRewardDesc(ListV2Bean.TaskBean.TaskInfoBean.RewardBean rewardBean) {
        switch (rewardBean.getType()) {
            case 1: {
                if (rewardBean.getItem().getId() == 2) {
                    ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    double num = rewardBean.getItem().getMax() / 1.0 / config.getWithdrawRatio();
                    return NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_random_rmb), LinkPatterns.formatDecimal(num, 2));
                } else {
                    double num = rewardBean.getItem().getMax();
                    return NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_random_diamond), LinkPatterns.formatDecimal(num, 0));
                }
            }
            case 2: {
                if (rewardBean.getItem().getId() == 2) {
                    ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    double num = rewardBean.getItem().getNum() / 1.0 / config.getWithdrawRatio();
                    return NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_per_minutes_rmb), LinkPatterns.formatDecimal(num, 2));
                } else {
                    double num = rewardBean.getItem().getNum();
                    return NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_per_minutes_diamond), LinkPatterns.formatDecimal(num, 2));
                }
            }
            default: {
                if (rewardBean.getItem().getId() == 2) {
                    ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    double num = rewardBean.getItem().getNum() / 1.0 / config.getWithdrawRatio();
                    return NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_rmb), LinkPatterns.formatDecimal(num, 2));
                } else {
                    double num = rewardBean.getItem().getNum();
                    return NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_diamond), LinkPatterns.formatDecimal(num, 0));
                }
            }
        }
    }

    /**
     * Reward type 0 with a ratio-converted amount for item id 2; otherwise the item id and raw
     * count.
     */
    private MoLiaoHomeTaskInfo resolveHomeTask(ListV2Bean.TaskBean task) {
        MoLiaoHomeTaskInfo info = new MoLiaoHomeTaskInfo();
        info.setType(task.getTaskInfo().getType());
        info.setTitle(task.getTaskInfo().getTitle());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {
            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum() / 1.0 / config.getWithdrawRatio());
        } else {
            info.setRewardType((int) task.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return info;
    }

    /**
     * Same reward conversion as resolveHomeTask; the task title becomes the chat task's name.
     */
    private MoLiaoChatTaskInfo resolveChatTask(ListV2Bean.TaskBean task) {
        MoLiaoChatTaskInfo info = new MoLiaoChatTaskInfo();
        info.setName(task.getTaskInfo().getTitle());
        info.setType(task.getTaskInfo().getType());

        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {
            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum() / 1.0 / config.getWithdrawRatio());
        } else {
            info.setRewardType((int) task.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return info;
    }

    /**
     * Same reward conversion as resolveHomeTask, plus the state rule from resolveTaskInfo.
     */
    private MoLiaoMessageTaskInfo resolveMessageTask(ListV2Bean.TaskBean task) {
        MoLiaoMessageTaskInfo info = new MoLiaoMessageTaskInfo();
        info.setId(task.getTaskInfo().getId());
        info.setName(task.getTaskInfo().getTitle());
        info.setType(task.getTaskInfo().getType());

        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {
            //人民币
            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum() / 1.0 / config.getWithdrawRatio());
        } else {
            info.setRewardType((int) task.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum());
        }

        if (task.getRewardState() == 1) {
            info.setState(2);
        } else {
            if (task.getCompleteValue() >= task.getTaskInfo().getTarget()) {
                if (task.getTaskInfo().getPeriod() == 2) {
                    info.setState(0);
                } else {
                    info.setState(1);
                }
            } else {
                info.setState(0);
            }
        }
        return info;
    }

    /**
     * Content is the title followed by the formatted fixed reward; the item is complete once
     * completeValue reaches target.
     */
    private MoLiaoUserInfoTaskInfoBean resolveUserInfoTask(ListV2Bean.TaskBean task) {
        MoLiaoUserInfoTaskInfoBean info = new MoLiaoUserInfoTaskInfoBean();
        info.setType(task.getTaskInfo().getType());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {
            ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            final double num = task.getTaskInfo().getRewardV2().getItem().getNum() / 1.0 / config.getWithdrawRatio();
            info.setContent(task.getTaskInfo().getTitle() + NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_rmb), LinkPatterns.formatDecimal(num, 2)));
        } else {
            final double num = task.getTaskInfo().getRewardV2().getItem().getNum();
            info.setContent(task.getTaskInfo().getTitle() + NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_diamond), LinkPatterns.formatDecimal(num, 0)));
        }
        info.setComplete(task.getCompleteValue() >= task.getTaskInfo().getTarget());
        return info;
    }

    /**
     * Uses the cached list or loads one, then maps task types 1 and 27 to the two certify entries;
     * a missing type leaves its entry unset, and when a type repeats the last one wins.
     */
    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {
        return (mTasks == null ? refreshTasks() : Single.just(mTasks))
                .map(task -> {
                    MoLiaoCertifyTaskInfoBean result = new MoLiaoCertifyTaskInfoBean();
                    for (ListV2Bean.TaskBean taskBean : task.getTasks()) {
                        if (taskBean.getTaskInfo().getType() == 1) {
                            MoLiaoCertifyTaskInfoBean.TaskBean t = new MoLiaoCertifyTaskInfoBean.TaskBean();
                            t.setContent(taskBean.getTaskInfo().getContent());
                            result.setRealNameCertify(t);
                        } else if (taskBean.getTaskInfo().getType() == 27) {
                            MoLiaoCertifyTaskInfoBean.TaskBean t = new MoLiaoCertifyTaskInfoBean.TaskBean();
                            t.setContent(taskBean.getTaskInfo().getContent());
                            result.setRealPersonCertify(t);
                        }
                    }
                    return result;
                });
    }

    /**
     * After login, reloads all three data sources; each refresh cancels any request still pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        subscribeTracked(refreshTasks(), "refreshTasks exception");
        subscribeTracked(refreshRegisterActivity(), "refreshRegisterActivity exception");
        subscribeTracked(refreshSignInfo(), "refreshSingInfo exception");
    }

    /**
     * Cancels pending fetches, whose subscribers then fail with the canceled error. It then clears
     * all cached data and resets every view and flag for the next session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        if (mTaskDisposable != null) {
            mTaskDisposable.dispose();
        }
        if (mRegisterActivityDisposable != null) {
            mRegisterActivityDisposable.dispose();
        }
        if (mSignInfoDisposable != null) {
            mSignInfoDisposable.dispose();
        }
        // A disposed CompositeDisposable disposes anything added later, so a fresh one replaces it
        // for the next session.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        mTasks = null;
        mRegisterActivity = null;
        mSign = null;
        mTaskMap.clear();
        stopAllTimer();
        setTaskList(new MoLiaoTaskInfoBean(Collections.emptyList(), Collections.emptyList(), Collections.emptyList()));
        setHomeTask(null);
        // Runs before the closed flag resets, so when chat was closed, listeners get no callback
        // here; the same order applies to the message tasks below.
        setChatTask(null);
        isChatTasksClosed = false;
        setMessageTask(Collections.emptyList());
        isMessageTasksClosed = false;
        setUserInfoTask(Collections.emptyList());
        setUploadAvatarTask(null);
        isUploadAvatarTaskShowed = false;
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        switch (type) {
            case Constants.TYPE_USER_TASK_COMPLETED: {
                subscribeTracked(refreshTasks(), "refreshTasks exception");
                UserTaskCompletedNotify notify = new Gson().fromJson(event.getMessage(), UserTaskCompletedNotify.class);
                ListV2Bean.TaskBean.TaskInfoBean taskInfoBean = notify.getData().getTaskInfo();
                MoLiaoTaskCompleteInfo taskCompleteInfo = new MoLiaoTaskCompleteInfo();
                taskCompleteInfo.setTitle(taskInfoBean.getTitle());
                // For reward id 2, the notification's reward count is divided by the withdraw
                // ratio, shown with two decimals and reported as coin id 0; any other id uses the
                // raw count.
                if (taskInfoBean.getRewardV2().getItem().getId() == 2) {
                    //人民币
                    ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    double num = notify.getData().getRewardNum() / 1.0 / config.getWithdrawRatio();
                    taskCompleteInfo.setRewardCoinId(0);
                    taskCompleteInfo.setRewardNum(num);
                    taskCompleteInfo.setReceiveRewardDesc(NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_rmb), LinkPatterns.formatDecimal(num, 2)));
                } else {
                    taskCompleteInfo.setRewardCoinId((int) taskInfoBean.getRewardV2().getItem().getId());
                    taskCompleteInfo.setRewardNum(notify.getData().getRewardNum());
                    taskCompleteInfo.setReceiveRewardDesc(NumberFormatter.format(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_diamond), notify.getData().getRewardNum()));
                }
                for (MoLiaoTaskManagerListener listener : new ArrayList<>(mListeners)) {
                    listener.onTasksCompleted(taskCompleteInfo);
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
