/*
 * Drives the message tab screen: a header of entry rows (notice, visitors, square chat, family,
 * greeting), a banner, a reward task strip and a conversation list ordered by
 * conversationComparator. Views are looked up once in init, which onResume runs lazily and
 * onDestroyView re-arms, and every update method dereferences those fields, so it must not run
 * before init. Data arrives three ways: initial reads from the repositories in init, RxJava loads
 * observed on the main thread and disposed with the lifecycle, and EventBus or manager listener
 * callbacks that push fresh counts, tasks and banners into the same update methods. Task items are
 * built from MoLiaoMessageTaskInfo lists, and each item's look and click handler are chosen from
 * its type and state.
 */
package com.evdarex.sliao.ui.message;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import app.message.TapCallback;

import app.chat.ui.HomeBannerAdapter;
import app.chat.ui.MessageTipDialog;

import com.blankj.utilcode.util.CollectionUtils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.evdarex.sliao.ui.widget.MsgRmOptPopup;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import app.error2.TransferCallback;

import app.util2.NumberFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import app.navigation.ActivityNavigator;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.media.result.Optional;

import service.ServiceLocator;

import richtext.RichTextParser;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.PermissionSettings;

public class MessageHelpFragment extends BaseFragment implements WorldLastMessageManager.WorldLastMessageManagerListener {
    /**
     * Orders conversations with unread ones first, then newest time first, with nulls last and the
     * conversation id as the final tie-break so equal entries get a stable order.
     */
    public static Comparator<MoLiaoConversation> conversationComparator = new Comparator<MoLiaoConversation>() {
        @Override
        public int compare(MoLiaoConversation o1, MoLiaoConversation o2) {
            // Any unread count of 1 or more becomes 1, so 1 unread and 9 unread rank the same and
            // only time decides between them.
            int unread1 = o1.getUnreadNum() >= 1 ? 1 : 0;
            int unread2 = o2.getUnreadNum() >= 1 ? 1 : 0;

            if (unread1 == unread2) {
                // Equal times, including both null, fall back to comparing conversation ids; if
                // neither time is null but they differ, the code goes on to the time checks below.
                if (Objects.equals(o2.getTime(), o1.getTime()))
                    return o1.getConversationId().compareTo(o2.getConversationId());
                // A null time sorts after any real time: o1 null returns 1 (o1 later), o2 null
                // returns -1 (o1 earlier).
                if (o1.getTime() == null) {
                    return 1;
                }
                if (o2.getTime() == null) {
                    return -1;
                }
                // Larger time comes first: o1=200, o2=100 gives 200 < 100 false, so -1 and o1
                // sorts ahead.
                return o1.getTime() < o2.getTime() ? 1 : -1;
            } else {
                // Unread beats read: unread1=1, unread2=0 gives 1 < 0 false, so -1 and o1 sorts
                // first.
                return (unread1 < unread2) ? 1 : -1;
            }
        }
    };

    /**
     * Set before init runs in onResume and cleared in onDestroyView, so a recreated view looks its
     * views up again instead of reusing stale ones.
     */
    public boolean initialized = false;
    @Nullable
    public ConstraintLayout notificationLayout;

    @Nullable
    public TextView notificationOpenText;
    @Nullable
    public ConstraintLayout greetLayout;

    @Nullable
    public ConstraintLayout greetMsgLayout;

    @Nullable
    public ConstraintLayout noticeLayout;
    @Nullable
    public ConstraintLayout visitorLayout;
    @Nullable
    public TextView noticeContentText;
    @Nullable
    public TextView squareTipText;
    @Nullable
    public Banner bannerView;


    @Nullable
    public View noticePot;
    @Nullable
    public View visitorPot;
    @Nullable
    public TextView chumUnreadText;

    /**
     * Holds the running notice load so a new load can cancel it; doFinally sets it back to null
     * when the load ends or is disposed.
     */
    @Nullable
    public Disposable systemNoticeDisposable;
    /**
     * Same role as systemNoticeDisposable, for the new-visitor load.
     */
    @Nullable
    public Disposable newVisitorsDisposable;

    public ConstraintLayout familyLayout;

    public ConstraintLayout squareLayout;

    /**
     * Receives onSingleTap or onDoubleTap from updateVisitorBadge depending on whether the visitor
     * count is positive; may be null, in which case nothing is notified.
     */
    public @Nullable
    TapCallback callback;

    @Nullable
    public LinearLayout femaleTaskContainer;
    @Nullable
    public LinearLayout taskItemContainer;
    @Nullable
    public ImageView closeTaskButton;

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_item_message;
    }

    @Nullable
    @Override
    public View getStatusBarView() {
        return findViewById(R.id.vw_status);
    }

    /**
     * The callback is stored on the instance, not in arguments, so a fragment recreated by the
     * system starts with a null callback.
     */
    public static MessageHelpFragment newInstance(@Nullable TapCallback callback) {
        MessageHelpFragment fragment = new MessageHelpFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public void setCallback(@Nullable TapCallback callback) {
        this.callback = callback;
    }

    /**
     * Reloads banners whenever a BannerChangedEvent is delivered; runs on the main thread because
     * it ends in view updates.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerChangedEvent(@NonNull BannerChangedEvent event) {
        loadBanners();
    }

    /**
     * Must run before any update method, since they all use the fields assigned here; the order
     * below is views first, then initial data, then listener registration.
     */
    public final void init() {
        setLightStatusBar(true);

        notificationLayout = (ConstraintLayout) findViewById(R.id.cl_notification);
        notificationOpenText = notificationLayout.findViewById(R.id.tv_notification_open);

        femaleTaskContainer = (LinearLayout) findViewById(R.id.ll_female_user_task);
        taskItemContainer = (LinearLayout) findViewById(R.id.ll_item_task);
        closeTaskButton = (ImageView) findViewById(R.id.iv_user_task_close);

        SmartRefreshLayout srlRefresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        RecyclerView rvConversation = srlRefresh.findViewById(R.id.rv_conversation);

        notificationOpenText.setOnClickListener(MessageHelpFragment::onNotificationOpenClick);

        // Inflated with no parent and hidden, then given to the presenter's adapter as its list
        // header.
        View headerView = View.inflate(getContext(), R.layout.app_item_header_message_converstaion, null);
        headerView.setVisibility(View.GONE);

        familyLayout = headerView.findViewById(R.id.cl_family);
        squareLayout = headerView.findViewById(R.id.cl_square);

        bannerView = headerView.findViewById(R.id.video_view_banner);
        // bannerView must be assigned first because showBanners writes into it when the load
        // returns.
        loadBanners();

        squareTipText = squareLayout.findViewById(R.id.tv_square_tip);
        noticeLayout = headerView.findViewById(R.id.cl_notice);
        noticeContentText = headerView.findViewById(R.id.tv_notice_content);
        noticePot = noticeLayout.findViewById(R.id.vw_notice_pot);
        chumUnreadText = headerView.findViewById(R.id.chum_unread);
        visitorLayout = headerView.findViewById(R.id.cl_visitor);
        visitorPot = visitorLayout.findViewById(R.id.vw_visitor_pot);
        greetLayout = headerView.findViewById(R.id.cl_greet);
        greetMsgLayout = headerView.findViewById(R.id.cl_greet_msg);
        //加载用户基本信息
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // The presenter is handed onRefresh for pull-to-refresh and sortConversationList to order
        // its data.
        ConversationListPresenter conversationListPresenter = new ConversationListPresenter(getActivity(), this, srlRefresh, rvConversation, 3, this::onRefresh, MessageHelpFragment::sortConversationList);
        conversationListPresenter.getAdapter().addHeaderView(headerView);

        // A null self user takes the else branch, so the greet row is hidden whenever local user
        // info is missing.
        if (self != null && self.getGender() == 0) {
            greetLayout.setVisibility(View.VISIBLE);
            greetMsgLayout.setVisibility(View.GONE);
        } else {
            greetLayout.setVisibility(View.GONE);
            greetMsgLayout.setVisibility(View.GONE);
            greetMsgLayout.setOnClickListener(this::onPrivacyClick);
        }

        noticeLayout.setOnClickListener(this::onFriendsClick);
        familyLayout.setOnClickListener(this::onMyInfoClick);
        squareLayout.setOnClickListener(this::joinWorldChatAndOpen);
        visitorLayout.setOnClickListener(this::onVisitorsClick);
        greetLayout.setOnClickListener(this::onGreetClick);
        closeTaskButton.setOnClickListener(this::closeTaskPanel);

        // Seed each view with the repositories' current values, so the screen is correct even if
        // no change event ever fires.
        updateLastInfo(WorldLastMessageManager.getInstance().getLastInfo());
        loadSystemNotice();
        updateNoticeBadge(NotifyRepository.getInstance().getSystemNoticeUnreadNum());
        updateVisitorBadge(MoLiaoRepository.getInstance().getNewVisitorNum());
        updateTasks(MoLiaoRepository.getInstance().getMessageTasks());

        // Registered after the seeding above so later events update views that are already filled;
        // onDestroyView undoes all three.
        WorldLastMessageManager.getInstance().setListener(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);

    }

    /**
     * Unregisters from the manager and both event buses so no callback reaches views of a
     * destroyed layout, and re-arms init for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
        WorldLastMessageManager.getInstance().setListener(null);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void onLastInfoChanged(CharSequence lastInfo) {
        updateLastInfo(lastInfo);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMessageTasksChangedEvent(@NonNull MoLiaoMessageTasksChangedEvent event) {
        updateTasks(event.getData());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorNumChanged(@NonNull NewVisitorNumChangedEvent event) {
        updateVisitorBadge(event.getNum());
    }

    @Override
    public void onResume() {
        // init runs before super.onResume and before the visibility code below, which needs
        // notificationLayout to be set.
        if (!initialized) {
            initialized = true;
            init();
        }
        super.onResume();
        // Re-evaluated on every resume, so coming back from the system notification settings hides
        // the prompt once notifications are on.
        notificationLayout.setVisibility(LocalNotificationManager.getInstance().isNotificationEnabled() ? View.GONE : View.VISIBLE);
        if (MoLiaoRepository.getInstance().isIsShowMessageReward()) {
            // showMessageTip itself skips showing when a dialog with the same tag already exists.
            showMessageTip();
        }
        loadNewVisitors();
    }

    /**
     * A list change can alter both the latest notice text and the unread count, so both are
     * refreshed from the repository.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyListChanged(SystemNotifyListChangedEvent event) {
        loadSystemNotice();
        updateNoticeBadge(NotifyRepository.getInstance().getSystemNoticeUnreadNum());
    }

    /**
     * The event carries the new count, so only the notice text is reloaded from the repository.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        loadSystemNotice();
        updateNoticeBadge(event.getNum());
    }

    public final void showMessageTip() {
        // The tag lookup prevents stacking a second tip dialog when onResume runs again while one
        // is still open.
        if (getChildFragmentManager().findFragmentByTag("message_tip") == null) {
            MessageTipDialog.newInstance().show(getChildFragmentManager(), "message_tip");
        }
    }

    /**
     * The dialog gets a boolean that is true only for task type 0, plus the task's name, reward
     * text and id.
     */
    public final void showRewardDialog(MoLiaoMessageTaskInfo messageTaskInfo, View view) {
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(requireActivity(),
                messageTaskInfo.getType() == 0,
                messageTaskInfo.getName(),
                messageTaskInfo.getReceiveRewardDesc(),
                messageTaskInfo.getId());
        // The view passed in is the whole task item, so onRewardObtained can rebind it after the
        // reward is granted.
        dialog.setListener((d, rewardType, reward) -> this.onRewardObtained(messageTaskInfo, view, d, rewardType, reward));
        dialog.show();
    }

    /**
     * Passed to the presenter as its refresh callback; the presenter argument is not needed here.
     */
    private void onRefresh(ConversationListPresenter presenter) {
        loadSystemNotice();
        loadNewVisitors();
    }

    public final void showRewardSuccess(Activity activity, int rewardType, double reward) {
        new UserTaskObtainRewardSuccessfulDialog(activity, rewardType, reward).show();
    }

    /**
     * Sorts the list in place and returns the same list; an empty list is returned at once, and an
     * exception thrown during sorting is printed instead of propagated.
     */
    public static List sortConversationList(ConversationListPresenter presenter, List list) {
        if (list.isEmpty()) return list;
        try {
            Collections.sort(list, conversationComparator);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Besides toggling the dot, tells the callback about the count: onSingleTap for a count above
     * 0, onDoubleTap for 0 or less.
     */
    public final void updateVisitorBadge(int num) {
        visitorPot.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        if (this.callback != null) {
            if (num > 0) {
                this.callback.onSingleTap();
            } else {
                this.callback.onDoubleTap();
            }
        }

    }

    private void onGreetClick(View view) {
        ActivityNavigator.getInstance().openGreetConversations(requireActivity());
    }

    /**
     * Run from doFinally so a finished or cancelled load no longer counts as running.
     */
    private void clearSystemNoticeDisposable() {
        systemNoticeDisposable = null;
    }

    /**
     * The notice content is parsed as rich text and shown as plain text; with no notice the
     * default notice string is shown instead.
     */
    private void showSystemNotice(Optional<SystemNotifyBean> data) {
        if (data.isPresent()) {
            noticeContentText.setText(RichTextParser.parse(data.get().getContent()).toPlainText());
        } else {
            noticeContentText.setText(R.string.app_message_notice_content2);
        }
    }

    /**
     * A null last info hides the square tip line instead of showing empty text.
     */
    public final void updateLastInfo(CharSequence lastInfo) {
        if (lastInfo == null) {
            squareTipText.setVisibility(View.GONE);
        } else {
            squareTipText.setVisibility(View.VISIBLE);
            squareTipText.setText(lastInfo);
        }
    }

    private void clearNewVisitorsDisposable() {
        newVisitorsDisposable = null;
    }

    public final void updateNoticeBadge(int num) {
        noticePot.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty banner array hides the banner view; otherwise the banner is configured with
     * 4dp indicators, rounded corners and clicks that open through the activity.
     */
    private void showBanners(BannersBean data) {
        BannersBean.BannerBean[] bannerBeans = data.getBanners();
        if (bannerBeans != null && bannerBeans.length > 0) {
            bannerView.setVisibility(View.VISIBLE);
            List<BannersBean.BannerBean> list = Arrays.asList(bannerBeans);
            bannerView.setAdapter(new HomeBannerAdapter(list))
                    .addBannerLifecycleObserver(this)
                    .setIntercept(false)
                    .setIndicatorWidth(DensityUtils.dp2px(4.0f), DensityUtils.dp2px(4.0f))
                    .setBannerRound(30.0f)
                    .setIndicator(new CircleIndicator(getContext()));
            bannerView.setOnBannerListener(new HomeBannerAdapter.BannerClickListener(requireActivity()));
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Disposes any earlier load first, so a slower earlier response can never overwrite a newer
     * one; AutoDispose also ends it with the fragment lifecycle.
     */
    public final void loadSystemNotice() {
        if (systemNoticeDisposable != null) {
            systemNoticeDisposable.dispose();
        }
        systemNoticeDisposable = NotifyRepository.getInstance()
                .getLastSystemNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearSystemNoticeDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showSystemNotice, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Same cancel-then-reload pattern as loadSystemNotice; the emitted value is discarded here,
     * and errors go to the shared TransferCallback.
     */
    public final void loadNewVisitors() {
        if (newVisitorsDisposable != null) {
            newVisitorsDisposable.dispose();
        }
        newVisitorsDisposable = MoLiaoRepository.getInstance()
                .getSelfNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearNewVisitorsDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onPrivacyClick(View view) {
        ActivityNavigator.getInstance().openMessageHelp(requireActivity());
    }

    /**
     * Tells the repository the task panel was closed, then hides it right away without waiting for
     * any update.
     */
    private void closeTaskPanel(View view) {
        MoLiaoRepository.getInstance().closeMessageTask();
        femaleTaskContainer.setVisibility(View.GONE);
    }

    private void onFriendsClick(View view) {
        ActivityNavigator.getInstance().openMessageNotice(getActivity());
    }

    /**
     * Static so init can use it as a method reference; it needs no fragment state.
     */
    public static void onNotificationOpenClick(@SuppressWarnings("unused") View v) {
        PermissionSettings.openNotificationSettings();
    }

    private void onMyInfoClick(View v) {
        ActivityNavigator.getInstance().openHomeFamily(requireActivity());
    }

    private void openWorldChat(@NonNull String squareId) {
        ActivityNavigator.getInstance().openSquareChat(requireActivity(), squareId);
    }

    /**
     * Joins the world chat first and only opens the square screen with the square id it returns;
     * errors go to TransferCallback, and the subscription ends at ON_DESTROY.
     */
    private void joinWorldChatAndOpen(@SuppressWarnings("unused") View view) {
        WorldChatManager
                .getInstance()
                .joinWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::openWorldChat,
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    /**
     * The visitor list opens immediately while the new-visitor count is reset in the background;
     * the result is ignored and errors are reported.
     */
    private void onVisitorsClick(View v) {
        ActivityNavigator.getInstance().openMyVisitorList(requireActivity());
        MoLiaoRepository
                .getInstance()
                .resetSelfNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * A null anchor does nothing; otherwise the popup appears at the anchor's window position
     * shifted 20 pixels down, e.g. an anchor at (100, 300) shows the popup at (100, 320).
     */
    public void showMessageOptions(View buttonLayout) {
        if (buttonLayout == null)
            return;
        MsgRmOptPopup optPopup = new MsgRmOptPopup(buttonLayout.getContext());
        optPopup.setOnMsgRmOptListener(new MsgRmOptPopup.OnMsgRmOptListener() {
            @Override
            public void onTop() {
                MoLiaoRepository.getInstance().markAllCustomConversationReaded();
                optPopup.dismiss();
            }

            @Override
            public void deleteAll() {
                WorldLastMessageManager.getInstance()
                        .markAllReaded()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity())))
                        .subscribe(Functions.emptyConsumer(),
                                ServiceLocator.get(TransferCallback.class)::onError);

                List<MoLiaoConversation> conversations = MoLiaoRepository.getInstance().getCustomConversations();
                if (!CollectionUtils.isEmpty(conversations)) {
                    for (MoLiaoConversation conversation : conversations) {
                        // Entries without a conversation, C2C data or user have no user id to
                        // delete, so they are skipped.
                        if (conversation == null || conversation.getC2c() == null
                                || conversation.getC2c().getUser() == null)
                            continue;
                        MoLiaoRepository.getInstance().deleteC2CConversation(conversation.getC2c()
                                        .getUser().getUserId())
                                .observeOn(AndroidSchedulers.mainThread())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
                    }
                }
                optPopup.dismiss();
            }

            @Override
            public void onCancel() {
                optPopup.dismiss();
            }
        });
        // getLocationInWindow fills index 0 with x and index 1 with y.
        int[] location = new int[2];
        buttonLayout.getLocationInWindow(location);
        optPopup.showPopupWindow(location[0], location[1] + 20);

    }

    /**
     * Each item is fixed at 54dp wide with wrap-content height, then bound to its task data.
     */
    public final View createTaskView(@NonNull MoLiaoMessageTaskInfo taskInfo) {
        View view = View.inflate(requireContext(), R.layout.app_item_message_female_user_task, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dp2px(54.0f), ViewGroup.LayoutParams.WRAP_CONTENT));
        bindTaskView(view, taskInfo);
        return view;
    }

    /**
     * Only state 1 reacts, by offering the reward; states 0 and 2 ignore the click.
     */
    private void onTaskReadyClick(MoLiaoMessageTaskInfo item, View img, View view) {
        if (item.getState() == 1) {
            showRewardDialog(item, img);
        }
    }

    /**
     * State 0 opens the screen where the task is done, state 1 offers the reward, and any other
     * state (2 after claiming) does nothing; the handlers below follow the same pattern.
     */
    private void onRealPersonTaskClick(MoLiaoMessageTaskInfo item, View img, View view) {
        switch (item.getState()) {
            case 0:
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
                break;
            case 1:
                showRewardDialog(item, img);
                break;
            default:
                break;
        }
    }

    private void onRegisterTaskClick(MoLiaoMessageTaskInfo item, View img, View view) {
        switch (item.getState()) {
            case 0:
                // 开启 - 去验证
                ActivityNavigator.getInstance().openMyRealAuthentication(requireActivity());
                break;
            case 1:
                showRewardDialog(item, img);
                break;
            default:
                break;
        }
    }

    private void onRecordVoiceTaskClick(MoLiaoMessageTaskInfo item, View img, View view) {
        switch (item.getState()) {
            case 0:
                ActivityNavigator.getInstance().openVoiceIdentify(requireActivity());
                break;
            case 1:
                showRewardDialog(item, img);
                break;
            default:
                break;
        }
    }

    /**
     * If local user info is missing, a state 0 click does nothing.
     */
    private void onUserProfileTaskClick(MoLiaoMessageTaskInfo item, View img, View view) {
        switch (item.getState()) {
            case 0: {
                // 去编辑个人主页
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (user != null) {
                    ActivityNavigator.getInstance().openUserAlbumEdit(requireActivity(), user.getUserId());
                }
            }
            break;
            case 1: {
                showRewardDialog(item, img);
                break;
            }
            default:
                break;
        }
    }

    private void onBaseInfoTaskClick(MoLiaoMessageTaskInfo item, View img, View view) {
        switch (item.getState()) {
            case 0:
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
                break;
            case 1:
                showRewardDialog(item, img);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the task claimed locally, rebinds the same item view so it shows as finished with the
     * state 2 click behaviour, then swaps the claim dialog for the success dialog.
     */
    private void onRewardObtained(MoLiaoMessageTaskInfo item, View img, UserTaskObtainRewardDialog dialog, int rewardType, double reward) {
        item.setState(2);
        bindTaskView(img, item);
        dialog.dismiss();
        showRewardSuccess(requireActivity(), rewardType, reward);
    }

    /**
     * Applies the state styling first (0 shows the reward amount, 1 the claimable look with
     * animation, 2 the finished mark), then the type's label image and click handler; each bind
     * replaces the item's previous click listener.
     */
    public final void bindTaskView(@NonNull View view, @NonNull MoLiaoMessageTaskInfo taskInfo) {
        ImageView bgView = view.findViewById(R.id.iv_task_bg);
        TextView rewardPriceView = view.findViewById(R.id.tv_reward_num);
        GifImageView gifImageView = view.findViewById(R.id.iv_red_packet);
        ImageView finishIcon = view.findViewById(R.id.iv_is_finish);
        ImageView iconTextView = view.findViewById(R.id.iv_txt);
        switch (taskInfo.getState()) {
            case 0: {
                bgView.setImageResource(R.mipmap.app_message_item_female_user_task_bg2);
                gifImageView.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon);
                finishIcon.setVisibility(View.GONE);
                rewardPriceView.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                rewardPriceView.setTextColor(Color.parseColor("#FF4124"));
                // Type 1 and type 2 rewards are cut to whole numbers, e.g. 12.5 shows as 12, while
                // type 0 keeps the double value; other types leave the text unchanged.
                switch (taskInfo.getRewardType()) {
                    case 1:
                        rewardPriceView.setText(NumberFormatter.format(getString(R.string.app_message_item_task_diamond), (long) taskInfo.getReward()));
                        break;
                    case 2:
                        rewardPriceView.setText(NumberFormatter.format(getString(R.string.app_message_item_task_liao), (long) taskInfo.getReward()));
                        break;
                    case 0:
                        rewardPriceView.setText(NumberFormatter.format(getString(R.string.app_message_item_task_rmb), taskInfo.getReward()));
                        break;
                    default:
                        break;
                }
            }
            break;
            case 1: {
                bgView.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                gifImageView.setImageResource(R.drawable.app_message_item_female_user_task_red_packet_icon);
                finishIcon.setVisibility(View.GONE);
                rewardPriceView.setText(getString(R.string.app_room_user_task__ok));
                rewardPriceView.setTextColor(Color.WHITE);
                rewardPriceView.setPadding(DensityUtils.dp2px(4.0f),DensityUtils.dp2px(1.5f),0,0);
                rewardPriceView.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg2);
                // The animation starts only if the drawable just set is a GifDrawable.
                Drawable d = gifImageView.getDrawable();
                if (d instanceof GifDrawable) {
                    ((GifDrawable) d).start();
                }
            }
            break;
            case 2: {
                bgView.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                gifImageView.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon2);
                finishIcon.setVisibility(View.VISIBLE);
                rewardPriceView.setTextColor(Color.WHITE);
                rewardPriceView.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                rewardPriceView.setTextColor(Color.parseColor("#8A6C07"));
                rewardPriceView.setText(getString(R.string.app_room_dialog_anchor_to_get_ok));
            }
            break;
            default:
                break;
        }

        // State 2 picks the second label image for most types, but the real-person, base-info,
        // avatar, voice and photo branches pick their "1" image for state 2.
        switch (taskInfo.getType()) {
            case MoLiaoMessageTaskInfo.TYPE_REGISTER: {
                iconTextView.setImageResource(taskInfo.getState() == 2 ? R.mipmap.app_message_item_female_user_task_register_txt2 : R.mipmap.app_message_item_female_user_task_register_txt1);
                // view is the item root passed on as the item to rebind; v is the clicked view,
                // which here is the same root.
                view.setOnClickListener(v -> onRegisterTaskClick(taskInfo, view, v));
            }
            break;
            case MoLiaoMessageTaskInfo.TYPE_REAL_PERSON_VERIFY: {
                iconTextView.setImageResource(taskInfo.getState() == 2 ? R.mipmap.app_message_item_female_user_task_real_person1 : R.mipmap.app_message_item_female_user_task_real_person2);
                view.setOnClickListener(v -> onRealPersonTaskClick(taskInfo, view, v));
            }
            break;
            case MoLiaoMessageTaskInfo.TYPE_USER_INFO_BASE: {
                iconTextView.setImageResource(taskInfo.getState() == 2 ? R.mipmap.app_message_item_female_user_task_base_info1 : R.mipmap.app_message_item_female_user_task_base_info2);
                view.setOnClickListener(v -> onBaseInfoTaskClick(taskInfo, view, v));
            }
            break;
            case MoLiaoMessageTaskInfo.TYPE_AVATAR: {
                iconTextView.setImageResource(taskInfo.getState() == 2 ? R.mipmap.app_message_item_female_user_task_upload_avatar1 : R.mipmap.app_message_item_female_user_task_upload_avatar2);
                view.setOnClickListener(v -> onUserProfileTaskClick(taskInfo, view, v));
            }
            break;
            case MoLiaoMessageTaskInfo.TYPE_USER_VOICE: {
                iconTextView.setImageResource(taskInfo.getState() == 2 ? R.mipmap.app_message_item_female_user_task_record_voice1 : R.mipmap.app_message_item_female_user_task_record_voice2);
                view.setOnClickListener(v -> onRecordVoiceTaskClick(taskInfo, view, v));
            }
            break;
            case MoLiaoMessageTaskInfo.TYPE_USER_PHOTO: {
                iconTextView.setImageResource(taskInfo.getState() == 2 ? R.mipmap.app_message_item_female_user_task_photo1 : R.mipmap.app_message_item_female_user_task_photo2);
                view.setOnClickListener(v -> onTaskReadyClick(taskInfo, view, v));
            }
            break;
            default:
                break;
        }
    }

    /**
     * An empty list hides the panel and sets the notification row's top margin to 0; otherwise
     * every item is rebuilt from scratch and the margin becomes 7.
     */
    public final void updateTasks(@NonNull List<MoLiaoMessageTaskInfo> taskInfos) {
        if (taskInfos.isEmpty()) {
            femaleTaskContainer.setVisibility(View.GONE);
            ImageLoadHelper.setMarginTop(notificationLayout, 0f);
        } else {
            // Clearing first stops repeated updates from appending duplicate items.
            taskItemContainer.removeAllViews();
            for (MoLiaoMessageTaskInfo t : taskInfos) {
                taskItemContainer.addView(createTaskView(t));
            }
            femaleTaskContainer.setVisibility(View.VISIBLE);
            ImageLoadHelper.setMarginTop(notificationLayout, 7f);
        }
    }

    /**
     * Requests the message-type banners and shows them on the main thread; the request is ended at
     * ON_DESTROY and errors go to TransferCallback.
     */
    public final void loadBanners() {
        CommonRepository
                .getInstance()
                .getBanners(Api.BANNER_TYPE_MSG)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showBanners, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * These static helpers forward to the private handlers, so code outside the class can trigger
     * the same actions for a given fragment.
     */
    public static void clickPrivacy(MessageHelpFragment fragment, View view) {
        fragment.onPrivacyClick(view);
    }

    public static void clickFriends(MessageHelpFragment fragment, View view) {
        fragment.onFriendsClick(view);
    }

    public static void clickMyInfo(MessageHelpFragment fragment, View view) {
        fragment.onMyInfoClick(view);
    }

    public static void clickGreet(MessageHelpFragment fragment, View view) {
        fragment.onGreetClick(view);
    }

    public static void clickCloseTask(MessageHelpFragment fragment, View view) {
        fragment.closeTaskPanel(view);
    }

    public static void clickVisitors(MessageHelpFragment fragment, View view) {
        fragment.onVisitorsClick(view);
    }

    public static void clickWorldChat(MessageHelpFragment fragment, View view) {
        fragment.joinWorldChatAndOpen(view);
    }

    public static void clickBaseInfoTask(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.onBaseInfoTaskClick(taskInfo, itemView, view);
    }

    public static void clickRealPersonTask(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.onRealPersonTaskClick(taskInfo, itemView, view);
    }

    public static void clickRecordVoice(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.onRecordVoiceTaskClick(taskInfo, itemView, view);
    }

    public static void clickRegisterTask(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.onRegisterTaskClick(taskInfo, itemView, view);
    }

    public static void clickTaskReady(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.onTaskReadyClick(taskInfo, itemView, view);
    }

    public static void clickUserProfileTask(MessageHelpFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.onUserProfileTaskClick(taskInfo, itemView, view);
    }
}
