/*
 * Runs the message tab: a pull-to-refresh conversation list, a header of entry rows (banner,
 * square, notice, visitor, family, greeting), a notification-permission prompt and a strip of task
 * cards that move through reward states. The first onResume after a view is created calls init().
 * init() binds views, loads banners and the cached config, and registers this fragment as the
 * world-last-message listener and on two repository event buses. Once the config resolves,
 * setUpConversationList attaches the header, picks a presenter mode and triggers the first
 * refresh. After that, badges and texts are kept current by main-thread EventBus callbacks, by
 * each onResume, and by Rx streams that AutoDispose ties to the fragment's or the activity's
 * lifecycle. onDestroyView undoes the registrations and clears the flag, so the next view is bound
 * again.
 */
package com.evdarex.sliao.ui.message;

import com.uber.autodispose.AutoDispose;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.HomeBannerAdapter;
import app.chat.ui.MessageTipDialog;


import base.BaseFragment;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.CustomConversationsChangedEvent;
import com.evdarex.datacenter.event.MoLiaoMessageTasksChangedEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.QmdEvent;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.Api;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.beans.MessageDelete;
import com.evdarex.datacenter.manager.task.MoLiaoMessageTaskInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.CustomUnreadInfo;
import com.evdarex.datacenter.repository.beans.MoLiaoIntimacyDetailBean;
import com.evdarex.datacenter.repository.beans.SystemNotifyBean;
import com.evdarex.datacenter.utils.MMKVUtil;
import com.evdarex.sliao.manager.LocalNotificationManager;
import com.evdarex.sliao.manager.world.WorldChatManager;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardDialog;
import com.evdarex.sliao.ui.home.userTask.UserTaskObtainRewardSuccessfulDialog;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.PermissionSettings;
import app.util2.NumberFormatter;
import app.media.result.Optional;
import app.navigation.ActivityNavigator;
import app.error2.TransferCallback;
import service.ServiceLocator;
import richtext.RichTextParser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import app.message.TapCallback;

import org.greenrobot.eventbus.Subscribe;

public class MessageFragment extends BaseFragment implements WorldLastMessageManager.WorldLastMessageManagerListener {

    /**
     * Bound in init(). Most come from the header layout, which is inflated separately from the
     * fragment layout. notificationLayout, the two task layouts and the close icon come from the
     * fragment's own layout.
     */
    public TextView squareTipView;
    public ConstraintLayout squareLayout;
    public ConstraintLayout familyLayout;
    public Banner bannerView;
    public TextView unreadView;
    public TextView unreadTextView;
    public View visitorPotView;
    public ConstraintLayout visitorLayout;
    public ConstraintLayout noticeLayout;
    public TextView noticeContentView;
    public View noticePotView;
    public ConstraintLayout greetLayout;
    public ConstraintLayout greetMsgLayout;

    public ConstraintLayout notificationLayout;
    public TextView notificationOpenView;
    public LinearLayout femaleTaskLayout;
    public LinearLayout taskItemsLayout;
    public ImageView userTaskCloseView;
    /**
     * Handle of the running last-notice request. loadLastSystemNotice disposes it before starting
     * a new one, and that stream's doFinally resets the field to null.
     */
    public Disposable noticeDisposable;
    /**
     * Handle of the running new-visitor request. It is replaced on each subscribeSelfVisitors call
     * and reset to null by the stream's doFinally.
     */
    public Disposable visitorDisposable;
    /**
     * Stays null until init() binds it. onResume checks it before refreshing conversations after a
     * custom-list change.
     */
    public SmartRefreshLayout refreshLayout = null;
    /**
     * Receives onSingleTap when the visitor count is positive and onDoubleTap otherwise. May be
     * null, which updateVisitorBadge checks.
     */
    public TapCallback badgeListener;
    /**
     * Set by setUpConversationList from the config, or forced to true when config loading fails.
     * refreshDaShanUnreadCount does nothing while this is false.
     */
    public boolean daShanEnabled = false;
    /**
     * True once init() has bound the current view. onDestroyView clears it, so a recreated view is
     * bound again on the next onResume.
     */
    public boolean initialized = false;

    /**
     * The listener goes into a plain field through setBadgeListener. Nothing is put into the
     * fragment's arguments bundle.
     */
    public static MessageFragment newInstance(TapCallback listener) {
        MessageFragment fragment = new MessageFragment();
        fragment.setBadgeListener(listener);
        return fragment;
    }

    /**
     * Click handler for the photo task card (bound in updateTaskItemView). State 0 opens album
     * editing for the locally stored own user, and returns silently if no such user is stored.
     * State 1 opens the reward dialog for this card. Any other state, including 2, does nothing.
     */
    private void handleTaskProfileClick(MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        switch (taskInfo.getState()) {
            case 0: {
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (user == null) {
                    return;
                }
                ActivityNavigator.getInstance().openUserAlbumEdit(requireActivity(), user.getUserId());
                break;
            }
            case 1: {
                showTaskRewardDialog(taskInfo, itemView);
                break;
            }
        }
    }

    /**
     * Voice task card. State 0 opens voice identification, state 1 opens the reward dialog for
     * this card, and any other state is ignored.
     */
    private void handleTaskClickD(MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        switch (taskInfo.getState()) {
            case 0: {
                ActivityNavigator.getInstance().openVoiceIdentify(requireActivity());
                break;
            }
            case 1: {
                showTaskRewardDialog(taskInfo, itemView);
                break;
            }
        }
    }

    /**
     * Base-info task card. State 0 opens the information editor, state 1 offers the reward, and
     * other states are ignored.
     */
    private void handleTaskClickA(MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        switch (taskInfo.getState()) {
            case 0: {
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
                break;
            }
            case 1: {
                showTaskRewardDialog(taskInfo, itemView);
                break;
            }
        }
    }

    /**
     * Avatar task card. State 0 also opens the information editor, state 1 offers the reward, and
     * other states are ignored.
     */
    private void handleTaskClickC(MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        switch (taskInfo.getState()) {
            case 0: {
                ActivityNavigator.getInstance().openEditInformation(requireActivity());
                break;
            }
            case 1: {
                showTaskRewardDialog(taskInfo, itemView);
                break;
            }
        }
    }

    /**
     * Real-person task card. State 0 opens real-name authentication, state 1 offers the reward,
     * and other states are ignored.
     */
    private void handleTaskClickB(MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        switch (taskInfo.getState()) {
            case 0: {
                ActivityNavigator.getInstance().openMyRealAuthentication(requireActivity());
                break;
            }
            case 1: {
                showTaskRewardDialog(taskInfo, itemView);
                break;
            }
        }
    }

    /**
     * Register task card. Only state 1 reacts, by opening the reward dialog; states 0 and 2 are
     * ignored.
     */
    private void handleReadyTaskClick(MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        switch (taskInfo.getState()) {
            case 1: {
                showTaskRewardDialog(taskInfo, itemView);
                break;
            }
        }
    }

    /**
     * May be set to null; updateVisitorBadge checks before calling it.
     */
    public void setBadgeListener(TapCallback listener) {
        this.badgeListener = listener;
    }

    /**
     * Runs when the claim dialog reports success, with the reward type and amount that dialog
     * supplies.
     */
    private void onRewardObtained(
            MoLiaoMessageTaskInfo taskInfo,
            View view,
            UserTaskObtainRewardDialog dialog,
            int rewardType,
            double rewardNum
    ) {
        // Mutates the shared task object first, so the redraw shows the received look. The click
        // lambda already bound to this card then sees state 2 and ignores further taps.
        taskInfo.setState(2);
        updateTaskItemView(view, taskInfo);
        dialog.dismiss();
        showRewardSuccessDialog(requireActivity(), rewardType, rewardNum);
    }

    /**
     * Looks the dialog up by tag in the child fragment manager, so repeated resumes do not stack a
     * second copy while one is registered under that tag.
     */
    public final void showMessageTip() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag("message_tip");
        if (fragment == null) {
            MessageTipDialog.newInstance().show(getChildFragmentManager(), "message_tip");
        }
    }

    /**
     * Builds the claim dialog from the task's name, reward text and id. The boolean argument is
     * true only for task type 0. The listener routes the dialog's reported reward type and count
     * into onRewardObtained, together with the card view, so that exact card is redrawn.
     */
    public final void showTaskRewardDialog(MoLiaoMessageTaskInfo taskInfo, View view) {
        UserTaskObtainRewardDialog dialog = new UserTaskObtainRewardDialog(
                requireActivity(),
                taskInfo.getType() == 0,
                taskInfo.getName(),
                taskInfo.getReceiveRewardDesc(),
                taskInfo.getId()
        );
        dialog.setListener((objDialog, rewardType, rewardCount) -> onRewardObtained(
                taskInfo,
                view,
                objDialog,
                rewardType,
                rewardCount
        ));
        dialog.show();
    }

    /**
     * Passes the reward type and amount through unchanged from the claim dialog.
     */
    public final void showRewardSuccessDialog(Activity activity, int rewardType, double rewardNum) {
        UserTaskObtainRewardSuccessfulDialog dialog = new UserTaskObtainRewardSuccessfulDialog(
                activity,
                rewardType,
                rewardNum
        );
        dialog.show();
    }

    /**
     * Does nothing until setUpConversationList has enabled daShan. The count is capped for
     * display, so 42 shows "42" and 150 shows "99+". Zero hides the badge.
     */
    public final void refreshDaShanUnreadCount() {
        if (!daShanEnabled) {
            return;
        }
        // Count and preview text come from one repository call, and the result is dereferenced
        // directly.
        CustomUnreadInfo daShanUnreadInfo = MoLiaoRepository.getInstance()
                .getDaShanConversationsUnreadCount();
        int unreadCount = daShanUnreadInfo.getCount();
        if(unreadCount==0){
            unreadView.setVisibility(View.GONE);
        }else{
            unreadView.setVisibility(View.VISIBLE);
            if(unreadCount>99){
                unreadView.setText("99+");
            }else{
                unreadView.setText(unreadCount+"");
            }
        }
        // Replaces a null preview with an empty string on the returned info object itself before
        // showing it.
        if(daShanUnreadInfo.getContent()==null){
            daShanUnreadInfo.setContent("");
        }

        unreadTextView.setText(daShanUnreadInfo.getContent());
    }

    /**
     * Any positive count shows the visitor dot; zero or negative hides it. For example, 3 shows
     * the dot and calls onSingleTap, while 0 hides it and calls onDoubleTap.
     */
    public final void updateVisitorBadge(int num) {
        visitorPotView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        if (badgeListener != null) {
            if (num > 0) {
                badgeListener.onSingleTap();
            } else {
                badgeListener.onDoubleTap();
            }
        }
    }

    /**
     * Keeps at most one notice request alive. The earlier one is disposed first, so its late
     * result cannot overwrite a newer one. Results are observed on the main thread, AutoDispose
     * ends the stream at the lifecycle event it picks for this fragment, and errors go to the
     * shared TransferCallback.
     */
    public final void loadLastSystemNotice() {
        if (noticeDisposable != null) {
            noticeDisposable.dispose();
            noticeDisposable = null;
        }
        noticeDisposable = NotifyRepository.getInstance()
                .getLastSystemNotice()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearNoticeDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showNoticeContent, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void clearNoticeDisposable() {
        this.noticeDisposable = null;
    }

    /**
     * A present notice has its content parsed as rich text and flattened to plain text for the
     * preview line. An absent notice shows a fixed placeholder string resource.
     */
    private void showNoticeContent(Optional<SystemNotifyBean> notice) {
        if (notice.isPresent()) {
            noticeContentView.setText(RichTextParser.parse(notice.get().getContent()).toPlainText());
        } else {
            noticeContentView.setText(R.string.app_message_notice_content2);
        }
    }


    /**
     * Null hides the square tip. Any other value, even an empty one, makes it visible with that
     * text.
     */
    public final void updateLastInfo(CharSequence lastInfo) {
        if (lastInfo == null) {
            squareTipView.setVisibility(View.GONE);
        } else {
            squareTipView.setVisibility(View.VISIBLE);
            squareTipView.setText(lastInfo);
        }
    }

    /**
     * The dot shows only for a positive count.
     */
    public final void updateNoticeBadge(int num) {
        noticePotView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Redraws one card for the task's current state and type and binds its click listener. It runs
     * both when a card is created and after a reward is claimed on an existing card.
     */
    public final void updateTaskItemView(View view, MoLiaoMessageTaskInfo taskInfo) {
        ImageView backgroundView = view.findViewById(R.id.iv_task_bg);
        TextView rewardTextView = view.findViewById(R.id.tv_reward_num);
        GifImageView redPacketImageView = view.findViewById(R.id.iv_red_packet);
        ImageView failView = view.findViewById(R.id.iv_is_finish);
        ImageView taskCenterImage = view.findViewById(R.id.iv_txt);

        // State: 0 = not done, 1 = reward ready, 2 = reward received
        switch (taskInfo.getState()) {
            case 0: {
                backgroundView.setImageResource(R.mipmap.app_message_item_female_user_task_bg2);
                redPacketImageView.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon);
                failView.setVisibility(View.GONE);
                rewardTextView.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                rewardTextView.setTextColor(Color.parseColor("#FF4124"));
                // Only state 0 shows the amount. Reward type 0 passes the double value to the rmb
                // format. Types 1 and 2 cast to long, which truncates toward zero, so a reward of
                // 12.9 shows 12. Any other reward type leaves the text as it was.
                switch (taskInfo.getRewardType()) {
                    case 0:
                        rewardTextView.setText(NumberFormatter.format(
                                getString(R.string.app_message_item_task_rmb),
                                Double.valueOf(taskInfo.getReward())
                        ));
                        break;
                    case 1:
                        rewardTextView.setText(NumberFormatter.format(
                                getString(R.string.app_message_item_task_diamond),
                                Long.valueOf((long) taskInfo.getReward())
                        ));
                        break;
                    case 2:
                        rewardTextView.setText(NumberFormatter.format(
                                getString(R.string.app_message_item_task_liao),
                                Long.valueOf((long) taskInfo.getReward())
                        ));
                        break;
                }
                break;
            }
            case 1: {
                backgroundView.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                redPacketImageView.setImageResource(R.drawable.app_message_item_female_user_task_red_packet_icon);
                failView.setVisibility(View.GONE);
                rewardTextView.setText(getString(R.string.app_room_user_task__ok));
                rewardTextView.setTextColor(Color.WHITE);
                rewardTextView.setPadding(DensityUtils.dp2px(4f), DensityUtils.dp2px(1.5f), 0, 0);
                rewardTextView.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg2);

                // If the red-packet resource set above yields a GifDrawable, it is started
                // explicitly so the ready card animates.
                Drawable drawable = redPacketImageView.getDrawable();
                if (drawable instanceof GifDrawable) {
                    ((GifDrawable) drawable).start();
                }
                break;
            }
            case 2: {
                backgroundView.setImageResource(R.mipmap.app_message_item_female_user_task_bg);
                redPacketImageView.setImageResource(R.mipmap.app_message_item_female_user_task_red_packet_icon2);
                failView.setVisibility(View.VISIBLE);
                rewardTextView.setTextColor(Color.WHITE);
                rewardTextView.setBackgroundResource(R.mipmap.app_message_item_female_user_task_price_bg);
                rewardTextView.setTextColor(Color.parseColor("#8A6C07"));
                rewardTextView.setText(getString(R.string.app_room_dialog_anchor_to_get_ok));
                break;
            }
        }
        // The type chooses the caption image and the click handler. Each lambda captures this
        // taskInfo and card view, so a later state change on the same object is seen on the next
        // tap. A type not listed here keeps the view's existing caption and listener.
        switch (taskInfo.getType()) {
            case MoLiaoMessageTaskInfo.TYPE_REGISTER:
                taskCenterImage.setImageResource(
                        taskInfo.getState() == 2
                                ? R.mipmap.app_message_item_female_user_task_register_txt2
                                : R.mipmap.app_message_item_female_user_task_register_txt1
                );
                view.setOnClickListener(v -> handleReadyTaskClick(taskInfo, view, v));
                break;
            case MoLiaoMessageTaskInfo.TYPE_USER_INFO_BASE:
                taskCenterImage.setImageResource(
                        taskInfo.getState() == 2
                                ? R.mipmap.app_message_item_female_user_task_base_info1
                                : R.mipmap.app_message_item_female_user_task_base_info2
                );
                view.setOnClickListener(v -> handleTaskClickA(taskInfo, view, v));
                break;
            case MoLiaoMessageTaskInfo.TYPE_AVATAR:
                taskCenterImage.setImageResource(
                        taskInfo.getState() == 2
                                ? R.mipmap.app_message_item_female_user_task_upload_avatar1
                                : R.mipmap.app_message_item_female_user_task_upload_avatar2
                );
                view.setOnClickListener(v -> handleTaskClickC(taskInfo, view, v));
                break;
            case MoLiaoMessageTaskInfo.TYPE_USER_PHOTO:
                taskCenterImage.setImageResource(
                        taskInfo.getState() == 2
                                ? R.mipmap.app_message_item_female_user_task_photo1
                                : R.mipmap.app_message_item_female_user_task_photo2
                );
                view.setOnClickListener(v -> handleTaskProfileClick(taskInfo, view, v));
                break;
            case MoLiaoMessageTaskInfo.TYPE_REAL_PERSON_VERIFY:
                taskCenterImage.setImageResource(
                        taskInfo.getState() == 2
                                ? R.mipmap.app_message_item_female_user_task_real_person1
                                : R.mipmap.app_message_item_female_user_task_real_person2
                );
                view.setOnClickListener(v -> handleTaskClickB(taskInfo, view, v));
                break;
            case MoLiaoMessageTaskInfo.TYPE_USER_VOICE:
                taskCenterImage.setImageResource(
                        taskInfo.getState() == 2
                                ? R.mipmap.app_message_item_female_user_task_record_voice1
                                : R.mipmap.app_message_item_female_user_task_record_voice2
                );
                view.setOnClickListener(v -> handleTaskClickD(taskInfo, view, v));
                break;
        }
    }

    /**
     * The list must be non-null. An empty list hides the strip and sets the notification prompt's
     * top margin to 0f. Otherwise all cards are removed and rebuilt, so repeated events never
     * duplicate them, the strip is shown and the margin becomes 7f. A non-empty list shows the
     * strip again even after closeTaskEntry hid it.
     */
    public final void showMessageTasks(List<MoLiaoMessageTaskInfo> taskInfos) {
        if (taskInfos.isEmpty()) {
            femaleTaskLayout.setVisibility(View.GONE);
            ImageLoadHelper.setMarginTop(notificationLayout, 0f);
        } else {
            taskItemsLayout.removeAllViews();
            for (MoLiaoMessageTaskInfo taskInfo : taskInfos) {
                taskItemsLayout.addView(createTaskView(taskInfo));
            }
            femaleTaskLayout.setVisibility(View.VISIBLE);
            ImageLoadHelper.setMarginTop(notificationLayout, 7f);
        }
    }

    /**
     * Restarts the new-visitor request, disposing any previous one. Emitted values are dropped
     * here; the dot changes only through updateVisitorBadge, which runs from init() and
     * onNewVisitorNumChanged. Called on every resume and from both list refresh callbacks.
     */
    public final void subscribeSelfVisitors() {
        if (visitorDisposable != null) {
            visitorDisposable.dispose();
        }
        visitorDisposable = MoLiaoRepository.getInstance()
                .getSelfNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::clearVisitorDisposable)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(
                        Functions.emptyConsumer(),
                        ServiceLocator.get(TransferCallback.class)::onError
                );
    }

    private void clearVisitorDisposable() {
        this.visitorDisposable = null;
    }

    /**
     * Inflates the card without a parent, so the layout root's size attributes are not applied.
     * Explicit params give it a 54dp width and wrap-content height before the first draw.
     */
    public final View createTaskView(MoLiaoMessageTaskInfo taskInfo) {
        View view = View.inflate(requireContext(), R.layout.app_item_message_female_user_task, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                DensityUtils.dp2px(54f),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        view.setLayoutParams(params);
        updateTaskItemView(view, taskInfo);
        return view;
    }

    /**
     * Fetches the message-tab banners. The subscription lasts until ON_DESTROY rather than
     * AutoDispose's default event. Runs from init() and on each BannerChangedEvent, and each
     * result installs a fresh adapter.
     */
    public final void loadBanners() {
        CommonRepository.getInstance()
                .getBanners(Api.BANNER_TYPE_MSG)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showBanners, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * A null or empty array hides the banner. Otherwise a new HomeBannerAdapter is set over a
     * fixed-size list backed by the array, with lifecycle observation, intercept off, 4dp
     * indicator widths, a round value of 30, a circle indicator and an activity-bound click
     * listener.
     */
    private void showBanners(BannersBean data) {
        BannersBean.BannerBean[] banners = data.getBanners();
        if (banners != null && banners.length > 0) {
            bannerView.setVisibility(View.VISIBLE);
            List<BannersBean.BannerBean> bannerList = Arrays.asList(banners);
            bannerView.setAdapter(new HomeBannerAdapter(bannerList))
                    .addBannerLifecycleObserver(this)
                    .setIntercept(false)
                    .setIndicatorWidth(DensityUtils.dp2px(4f), DensityUtils.dp2px(4f))
                    .setBannerRound(30)
                    .setIndicator(new CircleIndicator(getContext()));
            bannerView.setOnBannerListener(new HomeBannerAdapter.BannerClickListener(requireActivity()));
        } else {
            bannerView.setVisibility(View.GONE);
        }

    }

    /**
     * Runs once the config resolves or fails. Mode 2 with refreshForFemaleList is chosen only when
     * daShan is enabled and the user is non-null with gender 1; mode 0 with refreshForDefaultList
     * covers every other case. This can override the greetMsgLayout visibility init() chose: for
     * example, gender 1 without daShan hides it. The header is then added and a first refresh
     * requested.
     */
    public final void setUpConversationList(
            TUser user,
            boolean daShanEnable,
            View headerView,
            SmartRefreshLayout refreshLayout,
            RecyclerView conversationListView
    ) {
        daShanEnabled = daShanEnable;
        ConversationListPresenter presenter;
        // Passes conversations through unchanged. The presenter's refresh requests recount the
        // daShan unread badge.
        ConversationListPresenter.ConversationFilter mFilter= new ConversationListPresenter.ConversationFilter() {
            @Override
            public List filter(ConversationListPresenter presenter, List conversations) {
                return conversations;
            }

            @Override
            public void onRefreshRequested() {
                Log.d("TAG", "列表改变刷新未读: ");
                refreshDaShanUnreadCount();
            }
        };
        if (daShanEnable && user != null && user.getGender() == 1) {
            greetMsgLayout.setVisibility(View.VISIBLE);
            presenter = new ConversationListPresenter(
                    getActivity(),
                    this,
                    refreshLayout,
                    conversationListView,
                    2,
                    this::refreshForFemaleList,
                    mFilter
            );
        } else {
            presenter = new ConversationListPresenter(
                    getActivity(),
                    this,
                    refreshLayout,
                    conversationListView,
                    0,
                    this::refreshForDefaultList,
                    mFilter
            );
            greetMsgLayout.setVisibility(View.GONE);
        }
        presenter.getAdapter().addHeaderView(headerView);
        // Scoped to the hosting activity until ON_DESTROY, not to this fragment. Both success and
        // failure stop the spinner on the passed refreshLayout.
        MoLiaoRepository.getInstance()
                .refreshConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> finishRefresh(refreshLayout, b), e -> showRefreshError(refreshLayout, e));
    }

    /**
     * Refresh callback for mode 2. It reloads the last notice and restarts the visitor request,
     * but does not recount daShan unread here.
     */
    private void refreshForFemaleList(ConversationListPresenter presenter) {
        loadLastSystemNotice();
        subscribeSelfVisitors();
    }

    /**
     * Refresh callback for mode 0. It runs the same two reloads plus the daShan recount, which
     * returns early while daShan is disabled.
     */
    private void refreshForDefaultList(ConversationListPresenter presenter) {
        loadLastSystemNotice();
        subscribeSelfVisitors();
        refreshDaShanUnreadCount();
    }

    /**
     * Stops the spinner and recounts daShan unread. The Boolean result is not inspected.
     */
    private void finishRefresh(SmartRefreshLayout refreshLayout, Boolean b) {
        refreshLayout.finishRefresh();
        refreshDaShanUnreadCount();
    }

    /**
     * Ends the refresh with no delay, marked unsuccessful, with Boolean.TRUE as
     * SmartRefreshLayout's noMoreData argument. The error is then forwarded to the shared handler.
     */
    public static void showRefreshError(SmartRefreshLayout refreshLayout, Throwable error) {
        refreshLayout.finishRefresh(0, false, Boolean.TRUE);
        ServiceLocator.get(TransferCallback.class).onError(error);
    }

    /**
     * Binds views and wires listeners once per view, and must run before anything touches the
     * bound fields. The steps depend on each other: refreshLayout is bound before the list is
     * looked up inside it, the header is inflated before its children are found, squareTipView
     * needs squareLayout, and userInfo is read once so both config callbacks get the same
     * snapshot.
     */
    public final void init() {
        refreshLayout = findViewById(R.id.srl_refresh);
        RecyclerView conversationListView = refreshLayout.findViewById(R.id.rv_conversation);
        notificationLayout = findViewById(R.id.cl_notification);
        notificationOpenView = notificationLayout.findViewById(R.id.tv_notification_open);
        femaleTaskLayout = findViewById(R.id.ll_female_user_task);
        taskItemsLayout = findViewById(R.id.ll_item_task);
        userTaskCloseView = findViewById(R.id.iv_user_task_close);

        // A static method reference serves as the click listener; tapping opens the system
        // notification settings.
        notificationOpenView.setOnClickListener(MessageFragment::showTipDialog);
        // The header is inflated without a parent and is only attached later, in
        // setUpConversationList, once the config has loaded.
        View headerView = View.inflate(getContext(), R.layout.app_item_header_message_converstaion, null);
        familyLayout = headerView.findViewById(R.id.cl_family);
        squareLayout = headerView.findViewById(R.id.cl_square);
        bannerView = headerView.findViewById(R.id.video_view_banner);
        unreadView = headerView.findViewById(R.id.chum_unread);
        unreadTextView = headerView.findViewById(R.id.chum_unread_text);

        // Requested as soon as bannerView is bound. The result can arrive before or after the
        // header is attached.
        loadBanners();


        squareTipView = squareLayout.findViewById(R.id.tv_square_tip);
        noticeLayout = headerView.findViewById(R.id.cl_notice);
        noticeContentView = headerView.findViewById(R.id.tv_notice_content);
        noticePotView = noticeLayout.findViewById(R.id.vw_notice_pot);
        visitorLayout = headerView.findViewById(R.id.cl_visitor);
        visitorPotView = visitorLayout.findViewById(R.id.vw_visitor_pot);
        greetLayout = headerView.findViewById(R.id.cl_greet);
        greetMsgLayout = headerView.findViewById(R.id.cl_greet_msg);
        // Gender 0 shows the greeting row and hides the greet-message row. A null user or any
        // other gender shows the greet-message row, whose click opens message help.
        TUser userInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userInfo != null && userInfo.getGender() == 0) {
            greetLayout.setVisibility(View.VISIBLE);
            greetMsgLayout.setVisibility(View.GONE);
        } else {
            greetLayout.setVisibility(View.GONE);
            greetMsgLayout.setVisibility(View.VISIBLE);
            greetMsgLayout.setOnClickListener(this::openMainTaskPage);
        }
        // Prefers the locally cached config. On success, daShan follows getMessageStorage; on
        // error it is forced on. Both paths end in setUpConversationList, using the refreshLayout
        // bound above.
        MoLiaoRepository.getInstance()
                .getConfigPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        configBean -> onConfigLoaded(userInfo, headerView, conversationListView, configBean),
                        e -> onConfigLoadFailed(userInfo, headerView, conversationListView, e)
                );

        noticeLayout.setOnClickListener(this::openMessageService);
        familyLayout.setOnClickListener(this::openMessageSettings);
        squareLayout.setOnClickListener(this::subscribeWorldChat);
        visitorLayout.setOnClickListener(this::onVisitorsClick);
        greetLayout.setOnClickListener(this::openSettingsPage);
        userTaskCloseView.setOnClickListener(this::closeTaskEntry);


        // Initial values are read synchronously here; the listener and bus registrations below
        // keep them current afterwards.
        updateLastInfo(WorldLastMessageManager.getInstance().getLastInfo());
        loadLastSystemNotice();
        updateNoticeBadge(NotifyRepository.getInstance().getSystemNoticeUnreadNum());
        updateVisitorBadge(MoLiaoRepository.getInstance().getNewVisitorNum());
        showMessageTasks(MoLiaoRepository.getInstance().getMessageTasks());
        // onDestroyView undoes these registrations. EventBus throws if the same subscriber
        // registers twice, so init() must not run again before that, which the initialized flag
        // ensures.
        WorldLastMessageManager.getInstance().setListener(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);


    }

    /**
     * Only Boolean.TRUE enables daShan; a null config, or a null or false value, disables it.
     */
    private void onConfigLoaded(
            TUser usrInfo,
            View headerView,
            RecyclerView conversationListView,
            ConfigBean configBean
    ) {
        setUpConversationList(
                usrInfo,
                configBean != null && Boolean.TRUE.equals(configBean.getMessageStorage()),
                headerView,
                refreshLayout,
                conversationListView
        );
    }

    /**
     * A failed config load enables daShan. The error itself is not reported to the shared handler.
     */
    private void onConfigLoadFailed(
            TUser user,
            View headerView,
            RecyclerView conversationListView,
            Throwable e
    ) {
        setUpConversationList(user, true, headerView, refreshLayout, conversationListView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_item_message;
    }

    /**
     * Click target of greetMsgLayout; opens message help.
     */
    private void openMainTaskPage(View view) {
        ActivityNavigator.getInstance().openMessageHelp(requireActivity());
    }

    /**
     * Tells the repository to close the task entry and hides the strip locally at once.
     */
    private void closeTaskEntry(View view) {
        MoLiaoRepository.getInstance().closeMessageTask();
        femaleTaskLayout.setVisibility(View.GONE);
    }

    private void openMessageService(View view) {
        ActivityNavigator.getInstance().openMessageNotice(getActivity());
    }

    private void openMessageSettings(View view) {
        ActivityNavigator.getInstance().openHomeFamily(requireActivity());
    }

    private void openSettingsPage(View view) {
        ActivityNavigator.getInstance().openGreetConversations(requireActivity());
    }

    /**
     * Opens the visitor list first, then asks the repository to reset the new-visitor count. The
     * result is ignored and errors go to the shared handler.
     */
    private void onVisitorsClick(View view) {
        ActivityNavigator.getInstance().openMyVisitorList(requireActivity());
        MoLiaoRepository.getInstance()
                .resetSelfNewVisitors()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Joining is asynchronous. The square chat opens only once the join emits an id, so a failed
     * join opens nothing and only reports the error.
     */
    private void subscribeWorldChat(View view) {
        WorldChatManager.getInstance()
                .joinWorldChat()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::openWorldChatMessage, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void openWorldChatMessage(String id) {
        ActivityNavigator.getInstance().openSquareChat(requireActivity(), id);
    }

    /**
     * Static, so it can serve as a View.OnClickListener method reference; the view argument is
     * ignored.
     */
    public static void showTipDialog(View view) {
        PermissionSettings.openNotificationSettings();
    }

    @Override
    public void onResume() {
        // init() runs once per view and must come before the code below, which dereferences
        // views it binds (notificationLayout first). The flag is set before init() is called.
        if (!initialized) {
            initialized = true;
            init();
        }
        super.onResume();
        notificationLayout.setVisibility(
                LocalNotificationManager.getInstance().isNotificationEnabled()
                        ? View.GONE
                        : View.VISIBLE
        );

        // Shows the tip on every resume while the repository flag is set; showMessageTip skips it
        // if one is already registered.
        if (MoLiaoRepository.getInstance().isIsShowMessageReward()) {
            showMessageTip();
        }

        subscribeSelfVisitors();
        // Always true at this point, since the block above sets it.
        if (initialized) {
            refreshDaShanUnreadCount();
            // Refreshes only when the repository reports a change to custom conversations. The
            // flag is cleared before the request, so the next resume does not repeat it.
            if (refreshLayout != null && MoLiaoRepository.getInstance().isCustomConversationsChanged()) {
                MoLiaoRepository.getInstance().setCustomConversationsChanged(false);
                MoLiaoRepository.getInstance()
                        .refreshConversations()
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                        .subscribe(b -> finishRefreshAfterCustomChange(b), e -> showCustomRefreshError(e));
            }
        }
        // A pending message deletion stored as JSON is executed once the list is visible
        String delStr = MMKVUtil.getMMKV().decodeString("delIMMsg");
        // An empty or absent value means nothing is pending. After the delete call ends,
        // successfully or not, doFinally reports via reportHandleResult. On success, the parsed
        // MessageDelete is posted on the repository bus.
        if (!TextUtils.isEmpty(delStr)) {
            MessageDelete messageDelete = new Gson().fromJson(delStr, MessageDelete.class);
            MoLiaoRepository.getInstance()
                    .delC2CMsg(messageDelete)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(MessageFragment::reportDeleteHandled)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> deleteMessageOnResult(messageDelete, b), ServiceLocator.get(TransferCallback.class)::onError);
        }

    }




    @Override
    public void onDestroyView() {
        // Clears initialized so the next view gets a fresh init(), then drops the world-message
        // listener and both bus registrations that init() made.
        super.onDestroyView();
        initialized = false;
        WorldLastMessageManager.getInstance().setListener(null);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Same rule as updateLastInfo: null hides the square tip.
     */
    @Override
    public void onLastInfoChanged(CharSequence lastInfo) {
        updateLastInfo(lastInfo);
    }

    /**
     * Delivered on the main thread; re-runs the banner request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerChangedEvent(BannerChangedEvent event) {
        loadBanners();
    }

    /**
     * Reloads the preview and rereads the unread count from the repository.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyListChanged(SystemNotifyListChangedEvent event) {
        loadLastSystemNotice();
        updateNoticeBadge(NotifyRepository.getInstance().getSystemNoticeUnreadNum());
    }

    /**
     * Uses the count carried by the event instead of rereading the repository.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        loadLastSystemNotice();
        updateNoticeBadge(event.getNum());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorNumChanged(NewVisitorNumChangedEvent event) {
        // The event's count drives both the dot and badgeListener.
        updateVisitorBadge(event.getNum());
    }

    /**
     * Subscribed on the bus, but the body does nothing with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
    }

    /**
     * The event's list must be non-null, because showMessageTasks calls isEmpty on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoMessageTasksChangedEvent(MoLiaoMessageTasksChangedEvent event) {
        showMessageTasks(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomConversationsChangedEventUnreadNumChanged(CustomConversationsChangedEvent event) {
        // Recount is skipped while daShan is disabled.
        refreshDaShanUnreadCount();
    }


    /**
     * A null payload is ignored. Otherwise the intimacy detail is fetched for it, scoped to the
     * activity until ON_DESTROY.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQmdEvent(QmdEvent event) {
        if (event.getData() == null) {
            return;
        }
        MoLiaoRepository.getInstance()
                .getUserIntimacyDetail(event.getData())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(requireActivity(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(MessageFragment::logIntimacyChanged, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Logs the new intimacy value and asks the repository for intimacy conversations; that call's
     * return value is not used.
     */
    public static void logIntimacyChanged(MoLiaoIntimacyDetailBean bean) {
        Log.d("TAG", "onQmdEvent: 亲密度改变~" + bean.getIntimacy());
        MoLiaoRepository.getInstance().getIntimacyConversations();
    }

    /**
     * Stops the spinner on the field refreshLayout after the refresh started in onResume.
     */
    private void finishRefreshAfterCustomChange(Boolean b) {
        refreshLayout.finishRefresh();
    }

    /**
     * Failure path of the onResume refresh: ends it as unsuccessful with noMoreData set, then
     * reports the error.
     */
    private void showCustomRefreshError(Throwable error) {
        refreshLayout.finishRefresh(0, false, Boolean.TRUE);
        ServiceLocator.get(TransferCallback.class).onError(error);
    }

    /**
     * Runs from doFinally of the delete stream, so it fires on success, error or disposal.
     */
    public static void reportDeleteHandled() {
        MoLiaoRepository.getInstance().reportHandleResult();
    }

    /**
     * Posts the MessageDelete regardless of the Boolean result.
     */
    public static void deleteMessageOnResult(MessageDelete messageDelete, Boolean result) {
        MoLiaoRepository.getInstance().getEventBus().post(messageDelete);
    }

    /**
     * Static entry points that take the fragment explicitly and forward to its private handlers,
     * so code outside this class can reach them.
     */
    public static void dispatchCloseTaskEntry(MessageFragment fragment, View view) {
        fragment.closeTaskEntry(view);
    }

    public static void dispatchJoinWorldChat(MessageFragment fragment, View view) {
        fragment.subscribeWorldChat(view);
    }

    public static void dispatchOpenMessageSettings(MessageFragment fragment, View view) {
        fragment.openMessageSettings(view);
    }

    public static void dispatchOpenMessageService(MessageFragment fragment, View view) {
        fragment.openMessageService(view);
    }

    public static void dispatchOpenSettingsPage(MessageFragment fragment, View view) {
        fragment.openSettingsPage(view);
    }

    public static void dispatchVisitorsClick(MessageFragment fragment, View view) {
        fragment.onVisitorsClick(view);
    }

    /**
     * Forwards to openMainTaskPage, the greet-message row handler.
     */
    public static void handleMainTaskClick(MessageFragment fragment, View view) {
        fragment.openMainTaskPage(view);
    }

    /**
     * Forwards to the register-card handler, which reacts only in state 1.
     */
    public static void dispatchReadyTaskClick(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.handleReadyTaskClick(taskInfo, itemView, view);
    }

    /**
     * Forwards to the real-person card handler.
     */
    public static void dispatchTaskClickB(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.handleTaskClickB(taskInfo, itemView, view);
    }

    /**
     * Forwards to the avatar card handler.
     */
    public static void dispatchTaskClickC(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.handleTaskClickC(taskInfo, itemView, view);
    }

    /**
     * Forwards to the voice card handler.
     */
    public static void dispatchTaskClickD(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.handleTaskClickD(taskInfo, itemView, view);
    }

    /**
     * Forwards to the photo card handler.
     */
    public static void dispatchTaskProfileClick(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.handleTaskProfileClick(taskInfo, itemView, view);
    }

    /**
     * Forwards to handleTaskClickA, the base-info card handler.
     */
    public static void handleTaskMessageClick(MessageFragment fragment, MoLiaoMessageTaskInfo taskInfo, View itemView, View view) {
        fragment.handleTaskClickA(taskInfo, itemView, view);
    }
}
