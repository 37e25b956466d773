package com.evdarex.sliao.ui.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.evdarex.datacenter.event.CheckUpdEvent;
import com.evdarex.datacenter.event.ConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.DanmakuEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NewVisitorNumChangedEvent;
import com.evdarex.datacenter.event.QmdEvent;
import com.evdarex.datacenter.event.SystemNotifyListChangedEvent;
import com.evdarex.datacenter.event.SystemNotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.UserOnlineEvent;
import com.evdarex.datacenter.manager.LocationManager;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.manager.message.top.MessageTop;
import com.evdarex.sliao.manager.message.top.MessageTopManager;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.main.widget.MainUserMessageFloating;
import com.evdarex.sliao.util.ExitPromptHelper;
import com.evdarex.uikit.activity.BaseActivity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.xinuo.qiyu.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dynamic.HomeDynamicFragment;
import app.error2.TransferCallback;
import app.gesture.PageScrollListener;
import app.home.HomeFragment;
import app.message.MessageFragment;
import app.mine.MineFragment;
import io.reactivex.android.schedulers.AndroidSchedulers;
import service.ServiceLocator;

/**
 * The main screen after login: the home, moments, message and mine tabs, the unread badges of
 * the bottom bar, the top message banner and the barrages. Back runs the exit prompts.
 */
public class MainActivity extends BaseActivity implements MessageTopManager.MessageTopPlayer {
    private static final String TAG = "MainActivity";
    private static final String EXTRA_IS_NEW = MainActivity.class.getName() + ".is_new";
    private static final String EXTRA_TAB_INDEX = MainActivity.class.getName() + ".tab_index";
    private static final String EXTRA_ITEM_ID = MainActivity.class.getName() + ".item_id";
    private static final String STATE_TAB_INDEX = "main_tab_index";
    private static final String FRAGMENT_TAG_PREFIX = "main_tab_";

    public static final int TAB_HOME = 0;
    public static final int TAB_DYNAMIC = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_MINE = 3;
    private static final int TAB_COUNT = 4;

    private final View[] mTabViews = new View[TAB_COUNT];
    private final TextView[] mTabTexts = new TextView[TAB_COUNT];
    private TextView mDynamicBadge;
    private TextView mMessageBadge;
    private TextView mMineBadge;
    private FrameLayout mDanmakuLayout;
    private MainUserMessageFloating mMessageFloating;

    private int mCurrentTab = -1;
    private int mConversationUnreadNum;
    private int mSystemNotifyUnreadNum;

    /**
     * Swipes past the last page of a tab move to the next or previous main tab.
     */
    private final PageScrollListener mTabSwipeListener = new PageScrollListener() {
        @Override
        public void onNextPage() {
            selectTab(Math.min(mCurrentTab + 1, TAB_COUNT - 1), -1);
        }

        @Override
        public void onPreviousPage() {
            selectTab(Math.max(mCurrentTab - 1, 0), -1);
        }
    };

    /**
     * isNew is true when the screen starts a fresh session (after login, or relaunched from a
     * call); tabIndex and itemId are -1 when no tab or item is chosen. itemId picks the page
     * inside the tab, e.g. tab 2 item 1 is the intimacy page of the message tab.
     */
    public static Bundle createBundle(boolean isNew, int tabIndex, int itemId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_NEW, isNew);
        bundle.putInt(EXTRA_TAB_INDEX, tabIndex);
        bundle.putInt(EXTRA_ITEM_ID, itemId);
        return bundle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_main;
    }

    @Override
    public void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mTabViews[TAB_HOME] = findViewById(R.id.fl_main_tab_home);
        mTabViews[TAB_DYNAMIC] = findViewById(R.id.fl_main_tab_dynamic);
        mTabViews[TAB_MESSAGE] = findViewById(R.id.fl_main_tab_message);
        mTabViews[TAB_MINE] = findViewById(R.id.fl_main_tab_mine);
        mTabTexts[TAB_HOME] = findViewById(R.id.tv_main_tab_home);
        mTabTexts[TAB_DYNAMIC] = findViewById(R.id.tv_main_tab_dynamic);
        mTabTexts[TAB_MESSAGE] = findViewById(R.id.tv_main_tab_message);
        mTabTexts[TAB_MINE] = findViewById(R.id.tv_main_tab_mine);
        mDynamicBadge = findViewById(R.id.tv_main_badge_dynamic);
        mMessageBadge = findViewById(R.id.tv_main_badge_message);
        mMineBadge = findViewById(R.id.tv_main_badge_mine);
        mDanmakuLayout = findViewById(R.id.fl_main_danmaku);
        mMessageFloating = findViewById(R.id.main_user_message_floating);
        for (int i = 0; i < TAB_COUNT; i++) {
            final int tab = i;
            mTabViews[i].setOnClickListener(v -> selectTab(tab, -1));
        }

        // Fragments restored by the system keep their state; only their listeners are wired again.
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAB_COUNT; i++) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_PREFIX + i);
            if (fragment != null) {
                attachSwipeListener(fragment);
            }
        }

        int tab = savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt(STATE_TAB_INDEX, TAB_HOME);
        int item = -1;
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getInt(EXTRA_TAB_INDEX, -1) >= 0) {
            tab = extras.getInt(EXTRA_TAB_INDEX, -1);
            item = extras.getInt(EXTRA_ITEM_ID, -1);
        }
        selectTab(tab, item);

        mConversationUnreadNum = MoLiaoRepository.getInstance().getConversationTotalUnreadMessageNum();
        mSystemNotifyUnreadNum = NotifyRepository.getInstance().getSystemNoticeUnreadNum();
        updateMessageBadge();
        updateBadge(mMineBadge, MoLiaoRepository.getInstance().getNewVisitorNum());
        loadInteractiveUnreadNum();

        MoLiaoRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
        MessageTopManager.getInstance().enable(this);
    }

    /**
     * With SINGLE_TOP the running screen receives the new tab here. A new session without a tab
     * goes back to the home tab; otherwise the current tab stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        int tab = extras.getInt(EXTRA_TAB_INDEX, -1);
        if (tab >= 0) {
            selectTab(tab, extras.getInt(EXTRA_ITEM_ID, -1));
        } else if (extras.getBoolean(EXTRA_IS_NEW, false)) {
            selectTab(TAB_HOME, -1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageTopManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MessageTopManager.getInstance().pause();
    }

    /** The home filter (RoomUserScreenActivity, request code 100): kept for its next opening and loaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment home = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PREFIX + TAB_HOME);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null && home instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) home;
            homeFragment.screenBean = data.getParcelableExtra(RoomUserScreenActivity.EXTRA_USER_SCREEN);
            homeFragment.getCityFragment(homeFragment.selectedTab).reloadWithFilter(homeFragment.screenBean);
        }
    }

    /** The location request of the 同城 tab (LocationManager's helper) gets its answer. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LocationManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB_INDEX, mCurrentTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        NotifyRepository.getInstance().getEventBus().unregister(this);
        MomentsRepository.getInstance().getEventBus().unregister(this);
        MessageTopManager.getInstance().disable();
    }

    @Override
    public void onBackPressed() {
        ExitPromptHelper.getInstance().handleExit(this);
    }

    /**
     * Shows the tab, creating its fragment on first use, and hands itemId to tabs with pages.
     */
    public void selectTab(int tab, int itemId) {
        if (tab < 0 || tab >= TAB_COUNT) {
            tab = TAB_HOME;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < TAB_COUNT; i++) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_PREFIX + i);
            if (i == tab) {
                if (fragment == null) {
                    fragment = createTabFragment(i);
                    transaction.add(R.id.fl_main_content, fragment, FRAGMENT_TAG_PREFIX + i);
                } else {
                    transaction.show(fragment);
                }
                transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
            } else if (fragment != null) {
                transaction.hide(fragment);
                transaction.setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }
        transaction.commitNowAllowingStateLoss();
        mCurrentTab = tab;
        for (int i = 0; i < TAB_COUNT; i++) {
            mTabTexts[i].setTextColor(i == tab ? 0xFFFF81B9 : 0xFF999999);
            mTabTexts[i].getPaint().setFakeBoldText(i == tab);
            mTabTexts[i].invalidate();
        }
        if (itemId >= 0 && tab == TAB_MESSAGE) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG_PREFIX + TAB_MESSAGE);
            if (fragment instanceof MessageFragment) {
                ((MessageFragment) fragment).selectPage(itemId);
            }
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    private Fragment createTabFragment(int tab) {
        Fragment fragment;
        switch (tab) {
            case TAB_DYNAMIC:
                fragment = HomeDynamicFragment.newInstance();
                break;
            case TAB_MESSAGE:
                fragment = MessageFragment.newInstance();
                break;
            case TAB_MINE:
                fragment = MineFragment.newInstance(mTabSwipeListener);
                break;
            case TAB_HOME:
            default:
                fragment = HomeFragment.newInstance(mTabSwipeListener);
                break;
        }
        attachSwipeListener(fragment);
        return fragment;
    }

    private void attachSwipeListener(Fragment fragment) {
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).setListener(mTabSwipeListener);
        } else if (fragment instanceof MessageFragment) {
            ((MessageFragment) fragment).pageListener = mTabSwipeListener;
        } else if (fragment instanceof HomeDynamicFragment) {
            ((HomeDynamicFragment) fragment).setPageListener(mTabSwipeListener);
        } else if (fragment instanceof MineFragment) {
            ((MineFragment) fragment).setListener(mTabSwipeListener);
        }
    }

    private static void updateBadge(TextView badge, int num) {
        if (num <= 0) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setVisibility(View.VISIBLE);
            badge.setText(num > 99 ? "99+" : String.valueOf(num));
        }
    }

    /**
     * The message tab counts unread conversations and unread system notices together.
     */
    private void updateMessageBadge() {
        updateBadge(mMessageBadge, mConversationUnreadNum + mSystemNotifyUnreadNum);
    }

    private void loadInteractiveUnreadNum() {
        MomentsRepository.getInstance()
                .getUnreadInteractiveCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(num -> updateBadge(mDynamicBadge, num), ServiceLocator.get(TransferCallback.class)::onError);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        loadInteractiveUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyUnreadNumChanged(SystemNotifyUnreadNumChangedEvent event) {
        mSystemNotifyUnreadNum = event.getNum();
        updateMessageBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemNotifyListChanged(SystemNotifyListChangedEvent event) {
        mSystemNotifyUnreadNum = NotifyRepository.getInstance().getSystemNoticeUnreadNum();
        updateMessageBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationTotalUnreadNumChanged(ConversationTotalUnreadNumChangedEvent event) {
        mConversationUnreadNum = event.getNum();
        updateMessageBadge();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVisitorNumChanged(NewVisitorNumChangedEvent event) {
        updateBadge(mMineBadge, event.getNum());
    }

    /**
     * Intimacy with the target user changed: the detail is fetched again so the repository holds
     * the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQmdEvent(QmdEvent event) {
        if (event.getData() == null) {
            return;
        }
        MoLiaoRepository.getInstance()
                .getUserIntimacyDetail(event.getData())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> Log.d(TAG, "onQmdEvent: " + event.getData()), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * A user came online: the tip is shown in the top banner with that user's avatar and name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserOnlineEvent(UserOnlineEvent event) {
        UserOnlineEvent.UserOnlineEventData data = event.getData();
        if (data == null || data.getUserId() == null) {
            return;
        }
        UserRepository.getInstance()
                .getUserInfoPreferLocal(data.getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> MessageTopManager.getInstance().showOnlineMessage(new MessageTop(user, data.getTips())),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The server announced a new version: the same check runs as for an upgrade demanded by the
     * API.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckUpdEvent(CheckUpdEvent event) {
        UpgradeDialogManager.getInstance().onNeedUpgrade(new NeedUpgradeEvent());
    }

    /**
     * A barrage drifts once from the right edge to the left across the top of the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDanmakuEvent(DanmakuEvent event) {
        DanmakuEvent.DanMuData data = event.getData();
        if (data == null || TextUtils.isEmpty(data.getContent())) {
            return;
        }
        final TextView textView = new TextView(this);
        textView.setText(data.getContent());
        textView.setTextSize(15);
        textView.setSingleLine(true);
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(data.getColor())) {
            try {
                color = Color.parseColor(data.getColor());
            } catch (IllegalArgumentException ignored) {
                // An unreadable colour keeps white.
            }
        }
        textView.setTextColor(color);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        int lines = 3;
        int lineHeight = mDanmakuLayout.getHeight() / lines;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = lineHeight * (mDanmakuLayout.getChildCount() % lines);
        mDanmakuLayout.addView(textView, params);
        textView.post(() -> {
            float start = mDanmakuLayout.getWidth();
            float end = -textView.getWidth();
            ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationX", start, end);
            animator.setDuration(8000);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mDanmakuLayout.removeView(textView);
                }
            });
            animator.start();
        });
    }

    @Override
    public void showMessage(MessageTop message) {
        mMessageFloating.showMessage(message);
    }

    @Override
    public void hideMessage(Runnable onComplete) {
        mMessageFloating.runWhenIdle(onComplete);
    }
}
