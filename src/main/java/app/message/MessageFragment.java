/*
 * Hosts the message tab: a ViewPager2 with a conversation page and, for some users, an intimacy
 * page, plus a customer-service button, a clear/settings icon and an indicator for the user's own
 * online state. init binds the views once, and onResume calls it on the first resume; a page
 * requested earlier through selectPage waits in pendingPage until the end of init. The storage
 * config from MoLiaoRepository decides the page count, whether the second tab shows and which
 * listener the clear icon gets. Online state runs from loadOnlineState through updateOnlineDisplay
 * to applyOnlineStatus. An optional updateMyOnlineState push re-enters loadOnlineState, and
 * RecommendDialogCallback saves the recommend choice and updates the same indicator.
 */
package app.message;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import base.BaseFragment;
import app.dialog2.OnlineStateDialog;
import app.error2.TransferCallback;
import app.gesture.PageScrollListener;
import app.navigation.ActivityNavigator;
import app.config.DownloadableResources;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.SingleSubscribeProxy;
import service.ServiceLocator;
import com.blankj.utilcode.util.CollectionUtils;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.online.common.Api;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.setting.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessageManager;
import com.evdarex.sliao.ui.message.IntimacyMessageFragment;
import com.evdarex.sliao.ui.widget.MsgRmOptPopup;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.xinuo.qiyu.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageFragment extends BaseFragment {
    /**
     * Bound in init. Its first click listener opens the message-options popup, and
     * applyMessageStorageConfig replaces that listener once the storage config arrives.
     */
    public ImageView clearIcon = null;
    /**
     * Starts true, so until the config callback runs the adapter reports one page and the second
     * tab stays hidden. It becomes false when the config is null or its messageStorage is not
     * TRUE.
     */
    public boolean storageEnabled = true;
    /**
     * Built by the first startKefuAnimation call, then reused by every later call.
     */
    public Animation hintAnimation = null;
    /**
     * Moves the pager one page at a time without animation. At either end it hands the request to
     * pageListener, and it does nothing until both the pager and its adapter exist.
     */
    public final PageScrollListener swipeListener = new PageScrollListener() {
        @Override
        public void onNextPage() {
            // 手动切换到下一个页面
            if (messagePager != null && messagePager.getAdapter() != null) {
                int totalPages = messagePager.getAdapter().getItemCount();
                // Example: with 2 pages, index 0 moves to 1; at index 1 the request goes to
                // pageListener instead.
                if (messagePager.getCurrentItem() < totalPages - 1) {
                    messagePager.setCurrentItem(messagePager.getCurrentItem() + 1, false);
                } else {
                    // 已经是最后一页，尝试切换到下一个主页
                    if (pageListener != null) {
                        pageListener.onNextPage();
                    }
                }
            }
        }

        @Override
        public void onPreviousPage() {
            // 手动切换到上一个页面
            if (messagePager != null && messagePager.getAdapter() != null) {
                if (messagePager.getCurrentItem() > 0) {
                    messagePager.setCurrentItem(messagePager.getCurrentItem() - 1, false);
                } else {
                    // 已经是第一页，尝试切换到上一个主页
                    if (pageListener != null) {
                        pageListener.onPreviousPage();
                    }
                }
            }
        }
    };

    /**
     * The view is not read. The user comes from init, may be null, and is handed straight to
     * CustomerServiceHelper.
     */
    private void openChatWithUser(TUser TUser, View view) {
        CustomerServiceHelper.getInstance().openCustomerService(requireActivity(), TUser);
    }

    public ViewPager2 messagePager;
    public LinearLayout kefuLayout;
    public ImageView kefuImage;
    /**
     * Given to the page at position 0. Both callbacks have empty bodies, so taps reported through
     * them do nothing here.
     */
    public TapCallback dialogListener = new TapCallback() {
        @Override
        public void onSingleTap() {

        }

        @Override
        public void onDoubleTap() {

        }
    };

    public TextView messageTitleView;
    public TextView intimacyTitleView;
    public TextView onlineText;
    public View onlineView;
    public PageScrollListener pageListener;
    /**
     * Maps a page index to its tab title. Key 0 is set in init, and key 1 is added only when
     * applyMessageStorageConfig shows the intimacy tab. updateTabSelection recolours every entry.
     */
    public final Map pageTabViews = new HashMap(8);
    /**
     * Set by onResume just before init runs. Until it is set, selectPage only records pendingPage.
     */
    public boolean initialized = false;
    /**
     * Page that init shows last; it stays 0 unless selectPage ran before init.
     */
    public int pendingPage;
    /**
     * Time in milliseconds of the last resume that had a known user. 0 means no resume yet, which
     * forces a refresh.
     */
    public long lastRefreshTime = 0;
    /**
     * Set once the own online state has been pushed for the current offline report. It clears
     * when the server next reports this user online.
     */
    private boolean onlineRechecked = false;

    private void selectFirstPage(View view) {
        // Passing false switches the page without a smooth-scroll animation.
        messagePager.setCurrentItem(0, false);
    }

    private void selectSecondPage(View view) {
        // Index 1 exists only while the adapter reports two pages; otherwise ViewPager2 clamps it
        // to the last page.
        messagePager.setCurrentItem(1, false);
    }

    private void openNotificationSettings(View view) {
        // Calls openFansFollow with argument 0, the same call that openPrivacySettings makes.
        ActivityNavigator.getInstance().openFansFollow(requireActivity(), 0);
    }

    private void openPrivacySettings(View view) {
        ActivityNavigator.getInstance().openFansFollow(requireActivity(), 0);
    }

    /**
     * payload is [StateBean, InfoBean], in the order zipOnlineState builds it. Only the first
     * entry of getOnlines is read. A null state, null or empty onlines, or a null InfoBean returns
     * early and leaves the indicator as it was.
     */
    private void updateOnlineDisplay(long userId, Object[] payload) {
        StateBean stateBean = (StateBean) payload[0];
        if (stateBean != null && stateBean.getOnlines() != null && stateBean.getOnlines().length != 0) {
            InfoBean infoBean = (InfoBean) payload[1];
            if (infoBean == null) {
                return;
            }
            // An offline report always shows the offline dot and label, whatever the recommend
            // setting is.
            if (!stateBean.getOnlines()[0].getOnline()) {
                this.onlineView.setBackgroundResource(R.drawable.app_offline_dot);
                this.onlineText.setText("离线 ");
                // If MQTT is connected while the server reports this user offline, the user's own
                // online state is pushed once until an online report. updateMyOnlineState then
                // calls loadOnlineState, which brings the flow back here.
                if (!onlineRechecked && VerifyRepository.getInstance().getUserMQTTOnline() != null && VerifyRepository.getInstance().getUserMQTTOnline().isConnected()) {
                    onlineRechecked = true;
                    updateMyOnlineState(userId);
                    return;
                } else {
                    // After one push, further offline reports only show offline. onResume clears
                    // the flag when its 30-second refresh window has passed.
                    return;
                }
            } else {
                // Cleared here so that a later offline report can push the own state once more.
                onlineRechecked = false;
                // Online is already true in this branch, so the result depends only on the
                // recommend flag: on gives 1 (online dot), off gives 2 (do-not-disturb dot).
                applyOnlineStatus((!infoBean.isOppositeSexRecommend() || !stateBean.getOnlines()[0].getOnline()) ? 2 : 1);
            }
        }
    }

    public static Object[] zipRecommendState(StateBean stateBean, InfoBean infoBean) {
        // Index 0 is the state and index 1 the setting; showRecommendDialog casts them back in
        // this order.
        return new Object[]{stateBean, infoBean};
    }

    /**
     * 查询 {@link TUser} 的在线状态与推荐设置，然后弹出在线状态选择框
     *
     * @param TUser
     * @param view
     */
    private void loadRecommendDialog(TUser TUser, View view) {
        // A null user opens nothing. Unlike loadOnlineState, both requests are subscribed on the
        // main thread. The zipped result and any error arrive there, and errors go to
        // TransferCallback.
        if (TUser != null) {
            ((SingleSubscribeProxy) Single.zip(Api.getState(Collections.singletonList(TUser.getUserId())), NotifyRepository.getInstance().getMomentAndRecommendSetting(), (first, second) -> zipRecommendState(first, second))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                    .subscribe((Consumer<Object[]>) payload -> this.showRecommendDialog(payload), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        }

    }

    /**
     * Uses the same guards and the same 1-or-2 rule as updateOnlineDisplay to choose the dialog's
     * preselected state.
     */
    private void showRecommendDialog(Object[] payload) {
        StateBean stateBean = (StateBean) payload[0];
        if (stateBean == null || stateBean.getOnlines() == null || stateBean.getOnlines().length == 0) {
            return;
        }
        InfoBean infoBean = (InfoBean) payload[1];
        if (infoBean == null) {
            return;
        }

        OnlineStateDialog dialog = OnlineStateDialog.newInstance((!infoBean.isOppositeSexRecommend() || !stateBean.getOnlines()[0].getOnline()) ? 2 : 1);
        // The callback saves the choice on the server and changes the indicator only after that
        // request succeeds.
        dialog.setListener(new RecommendDialogCallback(this));
        dialog.show(getChildFragmentManager(), "FRAGMENT_TAG_REAL_PSERSON1");
    }

    /**
     * Same [StateBean, InfoBean] order as zipRecommendState; updateOnlineDisplay reads it.
     */
    public static Object[] zipOnlineState(StateBean stateBean, InfoBean infoBean) {
        return new Object[]{stateBean, infoBean};
    }

    /**
     * Both requests run on the io scheduler, and the zipped result comes back on the main thread.
     * The subscription is disposed with this fragment's lifecycle. init, onResume and each
     * finished updateMyOnlineState call this method.
     */
    public final void loadOnlineState(long userId) {
        ((SingleSubscribeProxy) Single.zip(Api.getState(Collections.singletonList(userId)), NotifyRepository.getInstance().getMomentAndRecommendSetting(), (first, second) -> zipOnlineState(first, second))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe((Consumer<Object[]>) payload -> updateOnlineDisplay(userId, payload), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * doFinally runs after success and after error, so the state is read again either way. The
     * success value itself is passed to ignoreResult and dropped.
     */
    public final void updateMyOnlineState(long userId) {
        ((SingleSubscribeProxy) UserRepository.getInstance().updMyOnlineState()
                .doFinally(() -> onOnlineUpdateFinished(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))))
                .subscribe(result -> ignoreResult(result), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onOnlineUpdateFinished(long userId) {
        loadOnlineState(userId);
    }

    public final void applyOnlineStatus(int state) {
        // 1 shows the online dot and label. Every other value, 2 included, shows the
        // do-not-disturb dot and label.
        if (state == 1) {
            this.onlineView.setBackgroundResource(R.drawable.app_online_dot);
            this.onlineText.setText("在线 ");
        } else {
            this.onlineView.setBackgroundResource(R.drawable.app_wurao_dot);
            this.onlineText.setText("勿扰 ");
        }
    }

    private void applyMessageStorageConfig(TUser currentUser, ConfigBean config) {
        // A null config, or a messageStorage value that is not TRUE, turns storage off.
        boolean storageEnabled = config != null && Boolean.TRUE.equals(config.getMessageStorage());
        this.storageEnabled = storageEnabled;
        if (messagePager != null && messagePager.getAdapter() != null) {
            // Tells the adapter its data changed, so getItemCount is read again with the new flag.
            messagePager.getAdapter().notifyDataSetChanged();
        }
        // Example: storage off with gender 1 shows the intimacy tab and registers it as tab 1;
        // storage on, or any other gender, hides it. Both branches replace the clear-icon listener
        // that init set.
        if (!storageEnabled && currentUser != null && currentUser.getGender() == 1) {
            this.intimacyTitleView.setVisibility(View.VISIBLE);
            this.pageTabViews.put(1, this.intimacyTitleView);
            clearIcon.setImageResource(R.mipmap.app_clear_notice_message_black);
            this.clearIcon.setOnClickListener(new ConversationNotificationSettingsClick(this));
        } else {
            this.intimacyTitleView.setVisibility(View.GONE);
            clearIcon.setImageResource(R.drawable.app_mine_user_icon);
            this.clearIcon.setOnClickListener(new ConversationPrivacySettingsClick(this));
        }
    }

    /**
     * 展示消息操作弹窗
     */
    public void showMessageOptions(View view) {
        // 使用 MsgRmOptPopup
        MsgRmOptPopup popup = new MsgRmOptPopup(getContext());
        // Each of the popup's three actions dismisses the popup itself. deleteAll dismisses it at
        // once, without waiting for the requests it starts.
        popup.setOnMsgRmOptListener(new MsgRmOptPopup.OnMsgRmOptListener() {
            @Override
            public void onTop() {
                // 将所有自定义会话标记为已读
                MoLiaoRepository.getInstance().markAllCustomConversationReaded();
                popup.dismiss();
            }

            @Override
            public void deleteAll() {
                // 清空所有会话
                ((SingleSubscribeProxy) WorldLastMessageManager.getInstance().markAllReaded()
                        .observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFragment.this.requireActivity()))))
                        .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);

                // Each custom conversation with a non-null C2C user gets its own delete request,
                // and entries missing the C2C or user are skipped. These requests are scoped to
                // the activity's ON_DESTROY, not to the fragment, so they keep running after this
                // fragment goes away.
                List<MoLiaoConversation> customConversations = MoLiaoRepository.getInstance().getCustomConversations();
                if (!CollectionUtils.isEmpty(customConversations)) {
                    for (MoLiaoConversation moLiaoConversation : customConversations) {
                        if (moLiaoConversation != null && moLiaoConversation.getC2c() != null && moLiaoConversation.getC2c().getUser() != null) {
                            ((SingleSubscribeProxy) MoLiaoRepository.getInstance().deleteC2CConversation(moLiaoConversation.getC2c().getUser().getUserId())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(MessageFragment.this.requireActivity(), Lifecycle.Event.ON_DESTROY))))
                                    .subscribe(Functions.emptyConsumer(), (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
                        }
                    }
                }

                popup.dismiss();
            }

            @Override
            public void onCancel() {
                // 取消操作，关闭弹窗
                popup.dismiss();
            }
        });

        // 显示弹窗
        int[] location = new int[2];
        // Places the popup at the anchor's window position, 20 pixels lower. With no anchor, the
        // popup's default position is used.
        if (view != null) {
            view.getLocationInWindow(location);
            popup.showPopupWindow(location[0], location[1] + 20);
        } else {
            popup.showPopupWindow();
        }
    }

    /**
     * Receives the updateMyOnlineState success value and does nothing with it.
     */
    public static void ignoreResult(Object result) {
    }

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    public static void onRecommendClick(MessageFragment fragment, TUser TUser, View view) {
        // Forwards to the private loadRecommendDialog, which does not read the view.
        fragment.loadRecommendDialog(TUser, view);
    }

    /**
     * Only writes log lines. A null service logs nothing, and any exception is printed and
     * swallowed.
     */
    public static void logResourceInitStatus() {
        try {
            DownloadableResources resources = ServiceLocator.get(DownloadableResources.class);
            if (resources != null) {
                Log.d("TAG", "音频检查资源是否初始化了: " + resources.isEnabled());
                Log.d("TAG", "视频检查资源是否初始化了: " + resources.isLoaded());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and wires listeners once, starts the storage-config and online-state loads,
     * builds the pager adapter and finally selects pendingPage.
     */
    public final void init() {
        setLightStatusBar(true);

        // 在后台线程记录音视频资源的初始化状态
        ExecutorService audioWarmExecutor = Executors.newSingleThreadExecutor();
        // A single-thread executor runs the logging once. shutdown right after it lets the queued
        // task finish and then ends the thread.
        audioWarmExecutor.execute(() -> {
            logResourceInitStatus();
        });
        audioWarmExecutor.shutdown();

        // All views are bound before any code below uses them; startKefuAnimation, for example,
        // needs kefuImage.
        clearIcon = (ImageView) findViewById(R.id.iv_clear_message);
        messageTitleView = (TextView) findViewById(R.id.tv_message_title);
        intimacyTitleView = (TextView) findViewById(R.id.tv_intimacy_title);
        messagePager = (ViewPager2) findViewById(R.id.vp_message);
        onlineText = (TextView) findViewById(R.id.onlne_tv);
        // 初始化在线状态UI
        onlineView = findViewById(R.id.vw_online);

        // May be null. The gender checks below then treat the user as neither gender 0 nor gender
        // 1.
        final TUser TUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        kefuLayout = (LinearLayout) findViewById(R.id.ll_kefu_right);
        // 添加悬浮客服
        kefuLayout.setOnClickListener(new ConversationChatWithUserClick(this, TUser));

        kefuImage = (ImageView) findViewById(R.id.ll_kefu_img);
        // 播放提示动画
        startKefuAnimation();

        onlineText.setOnClickListener(new ConversationRecommendClick(this, TUser));

        // 保存消息标签的引用，用于切换选中样式
        this.pageTabViews.put(0, messageTitleView);

        // Used only until the config callback replaces it in applyMessageStorageConfig.
        this.clearIcon.setOnClickListener(new ConversationMessageOptionsClick(this));

        // 根据消息存储配置切换清除按钮与亲密标签
        ((SingleSubscribeProxy) MoLiaoRepository.getInstance().getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))).subscribe((Consumer<ConfigBean>) configBean -> {
            // observeOn(mainThread) posts this callback, so it runs after init returns and its
            // visibility choices override the GONE defaults set below. Errors go to onLoadError,
            // which ignores them, so storage stays on.
            applyMessageStorageConfig(TUser, configBean);
        }, (Consumer<Throwable>) throwable -> onLoadError(throwable));
        // 根据用户性别决定是否显示在线状态圆点
        onlineView.setVisibility(View.GONE);
        // Gender 0 shows the dot and fetches the state right away. Any other gender, or a null
        // user, hides both the dot and the label.
        if (TUser != null && TUser.getGender() == 0) {
            onlineText.setVisibility(View.GONE);
            // 显示圆点，并从接口获取在线状态
            onlineView.setVisibility(View.VISIBLE);
            loadOnlineState(TUser.getUserId());
        } else {
            onlineText.setVisibility(View.GONE);
            onlineView.setVisibility(View.GONE);
        }
        // intimacyTitleView默认隐藏
        intimacyTitleView.setVisibility(View.GONE);

        // 绑定标签点击事件
        messageTitleView.setOnClickListener(new ThrottledEntryClickListener(this));
        // Both tabs are wired here even though the intimacy tab starts hidden.
        intimacyTitleView.setOnClickListener(new ThrottledSecondaryClickListener(this));

        // 禁用手动滑动切换页面，只能通过点击按钮切换
        messagePager.setUserInputEnabled(false);

        // Captured so the adapter's page count uses the user read at init time.
        final TUser currentUser = TUser;
        messagePager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Position 0 is the conversation list from com.evdarex.sliao.ui.message, given
                // dialogListener. Position 1 is the intimacy list only while storage is off. Any
                // other case gets an empty Fragment.
                if (position == 0) {
                    return com.evdarex.sliao.ui.message.MessageFragment.newInstance(getDialogListener(MessageFragment.this));

                } else if (position == 1 && !isStorageEnabled(MessageFragment.this)) {
                    return IntimacyMessageFragment.newInstance();
                }
                return new Fragment();
            }

            @Override
            public int getItemCount() {
                // Example: storage on gives 1 page. Storage off gives 1 page for gender 0, and 2
                // for any other gender or a null user.
                if (isStorageEnabled(MessageFragment.this)) {
                    return 1;
                }
                return currentUser != null && currentUser.getGender() == 0 ? 1 : 2;
            }
        });

        // Keeps the tab colours in step with the page the pager shows.
        messagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // 允许ViewPager2滚动到下一页
                getMessagePager(MessageFragment.this).setUserInputEnabled(true);
                getMessagePager(MessageFragment.this).getAdapter();
                super.onPageSelected(position);
                // Recolours the tabs for the new index. An index with no entry in pageTabViews
                // leaves every tab in the unselected colour.
                updateTabSelectionFromPage(MessageFragment.this, position);
            }
        });

        // 跳转到外部请求的页面
        messagePager.setCurrentItem(pendingPage, false);
    }

    /**
     * Before init the page is only stored for init to apply. ViewPager2 clamps it to the pages
     * that exist, and at that point storageEnabled is still true, so only page 0 exists.
     */
    public void selectPage(int page) {
        if (!initialized) {
            pendingPage = page;
            return;
        }
        messagePager.setCurrentItem(page, false);
    }

    public static void onChatWithUserClick(MessageFragment fragment, TUser TUser, View view) {
        fragment.openChatWithUser(TUser, view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_message;
    }

    @Override
    public View getStatusBarView() {
        return findViewById(R.id.vw_status);
    }

    @Override
    public void onResume() {
        // init runs only on the first resume of this instance.
        if (!initialized) {
            initialized = true;
            init();
        }
        if (initialized) {
            // A pending UserOPT.DEL_USER_ID is cleared on every resume.
            if (null != UserOPT.DEL_USER_ID) {
                UserOPT.DEL_USER_ID = null;
            }
            final TUser TUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();

            if (null != TUser) {
                // lastRefreshTime is updated on every resume with a user, so the 30-second window
                // counts from the last resume. Example: resumes at 0 s, 20 s and 45 s refresh only
                // at 0 s, because the gaps of 20 s and 25 s never exceed 30 s. On the first resume
                // this can repeat the query that init just started.
                if (0 == lastRefreshTime || System.currentTimeMillis() - lastRefreshTime > 30000) {
                    // 距上次刷新超过30秒时刷新在线状态
                    onlineRechecked = false;
                    loadOnlineState(TUser.getUserId());
                }
                lastRefreshTime = System.currentTimeMillis();
            }
        }
        super.onResume();

        // On the first resume init has already started the animation; this starts the same shared
        // instance again.
        startKefuAnimation();
    }

    public static void onSelectSecondPageClick(MessageFragment fragment, View view) {
        fragment.selectSecondPage(view);
    }

    public static void onSelectFirstPageClick(MessageFragment fragment, View view) {
        fragment.selectFirstPage(view);
    }

    /**
     * Ignores the error, so a failed config load keeps the defaults set in init.
     */
    public static void onLoadError(Throwable tr) {
    }

    public static void onPrivacySettingsClick(MessageFragment fragment, View view) {
        fragment.openPrivacySettings(view);
    }

    public static void onNotificationSettingsClick(MessageFragment fragment, View view) {
        fragment.openNotificationSettings(view);
    }

    /**
     * Both branches set 16 sp (unit 2 is TypedValue.COMPLEX_UNIT_SP), so only the colour marks the
     * selected tab.
     */
    public final void updateTabSelection(int index) {
        Iterator iterator = this.pageTabViews.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            // Keys are Integer and are unboxed for this comparison.
            if (((Integer) entry.getKey()) == index) {
                ((TextView) entry.getValue()).setTextSize(2, 16.0F);
                ((TextView) entry.getValue()).setTextColor(this.getResources().getColor(R.color.yx_ink));
            } else {
                ((TextView) entry.getValue()).setTextSize(2, 16.0F);
                ((TextView) entry.getValue()).setTextColor(this.getResources().getColor(R.color.yx_sub));
            }
        }
    }

    public static void updateTabSelectionFromPage(MessageFragment fragment, int page) {
        fragment.updateTabSelection(page);
    }

    public static PageScrollListener getPageListener(MessageFragment fragment) {
        return fragment.pageListener;
    }

    public static boolean isStorageEnabled(MessageFragment fragment) {
        return fragment.storageEnabled;
    }

    public static ViewPager2 getMessagePager(MessageFragment fragment) {
        return fragment.messagePager;
    }

    public static TapCallback getDialogListener(MessageFragment fragment) {
        return fragment.dialogListener;
    }

    public static void updateOnlineStatusFromDialog(MessageFragment fragment, int state) {
        // RecommendDialogCallback calls this once the server has accepted a recommend change.
        fragment.applyOnlineStatus(state);
    }

    public final void startKefuAnimation() {
        // 播放提示动画
        if (hintAnimation == null) {
            // Moves from 0 to 15 pixels along x over 1500 ms. CycleInterpolator(5) turns that into
            // 5 full swings of about 300 ms each, ending back at the start.
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0F, 15, 0.0F, 0.0F);
            translateAnimation.setDuration(1500);
            // 循环插值器，来回抖动5次
            translateAnimation.setInterpolator(new CycleInterpolator(5.0F));
            hintAnimation = translateAnimation;
        }

        // kefuImage must already be bound by init.
        this.kefuImage.startAnimation(hintAnimation);
    }
}
