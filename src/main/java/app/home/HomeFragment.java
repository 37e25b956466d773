/*
 * Builds the home screen: a row of up to three list tabs (ids 0, 1 and 2), each backed by a child
 * RecommendCityFragment, plus a greet card, a games banner and box-game dialogs. onViewCreated
 * binds views and click listeners, subscribes to the greet flag, and then runs initTabs and
 * applyBanners, which both read the local config, before setting initialized. The selected tab is
 * tracked in selectedTab; switchTab restyles the tab row and swaps which child is shown. Each
 * child gets swipeListener through getCityFragment, so a swipe either moves to the neighbouring
 * tab or is passed on to the outer listener. Box dialogs are shown on the activity's fragment
 * manager, one per tag, and report back through the dialog listener methods at the end.
 */
package app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import base.BaseFragment;
import boxdialog.BoxNoticeDialog;
import boxdialog.BoxRecordDialog;
import boxdialog.CreateBoxDialog;
import app.error2.TransferCallback;
import app.gesture.PageScrollListener;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.AutoDispose;
import service.ServiceLocator;
import text.StringUtils;
import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import app.util2.LinkPatterns;
import app.util2.NumberFormatter;

import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoTaskListChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.manager.task.MoLiaoTaskInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.manager.NotEnoughMoneyManager;
import com.evdarex.sliao.ui.home.RoomUserScreenActivity;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.room.games.box.RoomBoxDialog;
import com.evdarex.sliao.ui.room.model.beans.RoomBannerBean;
import com.evdarex.sliao.ui.room.model.beans.RoomGameBoxLogBean;
import com.evdarex.sliao.ui.widget.announcement.AnnouncementView;
import com.evdarex.sliao.ui.widget.announcement.SystemAnnouncementView;
import com.evdarex.sliao.util.TaskRewardUtils;
import com.evdarex.sliao.view.StickyScrollView;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends BaseFragment implements RoomBoxDialog.RoomBoxDialogListener, CreateBoxDialog.CreateBoxListener {
    /**
     * The class name keeps these dialog tags apart from other tags in the activity's fragment
     * manager.
     */
    public static final String tagPrefix = HomeFragment.class.getName() + "_";
    public static final String boxTag = tagPrefix + "box";
    public static final String boxCreateTag = tagPrefix + "box_create";
    public static final String boxRecordTag = tagPrefix + "box_record";
    public static final String boxNoticeTag = tagPrefix + "box_notice";
    /**
     * Order in which initTabs creates the child fragments; every entry gets a fragment even when
     * its tab is not in tabSet.
     */
    public static final int[] tabOrder = new int[]{1, 0, 2};

    public ConstraintLayout videoMatchingLayout, vipLayout, greetLayout, homeLayout;
    public ConstraintLayout titleLayout;
    public TextView recommendTab, sameCityTab;
    public View recommendIndicator, sameCityIndicator;
    public TextView newUserTab;
    public View newUserIndicator;
    public LinearLayout bottomTaskLayout;
    public TextView bottomTaskText, bottomTaskOperate;
    public ImageView bottomTaskClose;
    public ImageButton rankButton;
    public TextView searchButton;
    public GifImageView taskCenterGif;
    public Banner gameBanner;
    public CircleIndicator bannerIndicator;
    public StickyScrollView scrollView;
    public SystemAnnouncementView systemNotice;
    public AnnouncementView announcementView;

    public long lastPauseTime;
    /**
     * Stays 0 when the config has no homeIndex, even if tab 0 is not enabled.
     */
    public int defaultTab = 0;
    public int selectedTab = 1; // 0:推荐, 1:新星, 2:同城
    public HomeScreenBean screenBean = new HomeScreenBean();
    public PageScrollListener listener;
    /**
     * Child fragments keyed by tab id, filled by initTabs and by getCityFragment.
     */
    public final Map<Integer, RecommendCityFragment> fragmentMap = new HashMap<>(4);
    /**
     * Set only at the end of onViewCreated, after the tabs and children exist; refreshCurrentCity
     * does nothing until then.
     */
    public boolean initialized = false; // 是否已经初始化
    /**
     * Filled from the config's home string in initTabs and never cleared, so a second call adds to
     * the ids already here.
     */
    public final Set<Integer> tabSet = new HashSet<>(); // 0:推荐, 1:新星, 2:同城

    /**
     * The listener given here receives swipes that cannot be turned into a tab change.
     */
    public static HomeFragment newInstance(PageScrollListener listener) {
        HomeFragment fragment = new HomeFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Swipes move through the tabs in the visual order 0, 2, 1, skipping tabs not in tabSet. For
     * example, with tabs {0,2} a next-swipe on 0 switches to 2, and a next-swipe on 2 goes to the
     * outer listener.
     */
    public final PageScrollListener swipeListener = new PageScrollListener() {
        @Override
        public void onNextPage() {
            // Last enabled tab in the order 0, 2, 1: 1 if present, else 2, else 0.
            int tab;
            if (tabSet.contains(1)) {
                tab = 1;
            } else if (tabSet.contains(2)) {
                tab = 2;
            } else {
                tab = 0;
            }
            // On the last tab the swipe leaves this fragment; otherwise it steps one tab forward.
            // Any selected tab not covered by these branches ignores the swipe.
            if (selectedTab == tab) {
                if (listener != null) {
                    listener.onNextPage();
                }
            } else if (selectedTab == 0) {
                if (tabSet.contains(2)) {
                    switchTab(2);
                } else if (tabSet.contains(1)) {
                    switchTab(1);
                }
            } else if (selectedTab == 2) {
                if (tabSet.contains(1)) {
                    switchTab(1);
                }
            }
        }

        @Override
        public void onPreviousPage() {
            // First enabled tab: 0 if present, else 2, else 1. For example, with tabs {1,2} a
            // previous-swipe on 1 switches to 2, and one on 2 goes to the outer listener.
            int tab;
            if (tabSet.contains(0)) {
                tab = 0;
            } else if (tabSet.contains(2)) {
                tab = 2;
            } else {
                tab = 1;
            }

            if (selectedTab == tab) {
                if (listener != null) {
                    listener.onPreviousPage();
                }
            } else if (selectedTab == 1) {
                if (tabSet.contains(2)) {
                    switchTab(2);
                } else if (tabSet.contains(0)) {
                    switchTab(0);
                }
            } else if (selectedTab == 2) {
                if (tabSet.contains(0)) {
                    switchTab(0);
                }
            }
        }
    };

    /**
     * Reads the config's comma-separated home string, for example "0,2", into tabSet. It shows
     * only the enabled tabs and picks the default tab. It then creates or reuses all three
     * children, hides them and shows the default one. It needs the tab views bound first.
     */
    public final void initTabs() {
        ConfigBean configBean = MoLiaoRepository.getInstance().getConfigFromLocal();
        String configHome = configBean.getHome();
        if (configHome == null || configHome.isEmpty()) {
            // A missing or empty value enables only tab 0.
            configHome = "0";
        }
        String[] tabValues = configHome.split(",");

        for (String tabValue : tabValues) {
            if (StringUtils.isEmpty(tabValue)) {
                continue;
            }
            // Entries that are not plain integers, such as "x" or " 2" with a space, are printed
            // and skipped, so "1,x,2" gives {1,2}.
            try {
                tabSet.add(Integer.parseInt(tabValue));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean hasSameCity = tabSet.contains(2);
        boolean hasNewStar = tabSet.contains(1);
        boolean hasRecommended = tabSet.contains(0);

        if (hasSameCity) {
            sameCityTab.setVisibility(View.VISIBLE);
        } else {
            sameCityTab.setVisibility(View.GONE);
        }
        // The same-city indicator starts hidden even when that tab is shown; the default tab's
        // indicator is made visible further down.
        sameCityIndicator.setVisibility(View.INVISIBLE);

        if (hasNewStar) {
            newUserTab.setVisibility(View.VISIBLE);
            newUserIndicator.setVisibility(View.INVISIBLE);
        } else {
            newUserTab.setVisibility(View.GONE);
            newUserIndicator.setVisibility(View.GONE);
        }

        if (hasRecommended) {
            recommendTab.setVisibility(View.VISIBLE);
        } else {
            recommendTab.setVisibility(View.GONE);
            recommendIndicator.setVisibility(View.GONE);
        }

        // homeIndex is used if it names an enabled tab. Otherwise the first id in the HashSet's
        // iteration order is used, which need not match the order in the config string.
        if (configBean.getHomeIndex() != null) {
            if (tabSet.contains(configBean.getHomeIndex())) {
                defaultTab = configBean.getHomeIndex();
            } else {
                defaultTab = new ArrayList<>(tabSet).get(0);
            }
        }

        TextView selectedTabText;
        View selectedTabIndicator;

        // A defaultTab outside 0–2 styles the recommend tab.
        switch (defaultTab) {
            case 0:
                selectedTabText = recommendTab;
                selectedTabIndicator = recommendIndicator;
                break;
            case 1:
                selectedTabText = newUserTab;
                selectedTabIndicator = newUserIndicator;
                break;
            case 2:
                selectedTabText = sameCityTab;
                selectedTabIndicator = sameCityIndicator;
                break;
            default:
                selectedTabText = recommendTab;
                selectedTabIndicator = recommendIndicator;
                break;
        }
        selectedTabText.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_ink));
        setTabTextActive(selectedTabText);
        showView(selectedTabIndicator);

        // Children are reused by tag when the manager already holds them, for example after a
        // restore, so no duplicates are added. The tag format must match the one in
        // getCityFragment.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int tab : tabOrder) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag("HomeOnRecommendCityFragment" + tab);
            if (fragment == null) {
                fragment = RecommendCityFragment.newInstance(tab);
                transaction.add(R.id.fl_fragment_content, fragment, "HomeOnRecommendCityFragment" + tab);
            }
            transaction.hide(fragment);
            fragmentMap.put(tab, (RecommendCityFragment) fragment);
        }
        // The map is already filled here, so getCityFragment only attaches swipeListener and adds
        // no second transaction. The show is part of the same commit as the adds and hides.
        transaction.show(getCityFragment(defaultTab)).commit();
        selectedTab = defaultTab;
    }

    public final void setTabTextActive(TextView textView) {
        if (textView != null) {
            textView.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_ink));
        }
    }

    /**
     * The chosen tab gets yx_ink text and a visible indicator, and the other two get yx_sub and
     * hidden indicators. The child transaction then runs for any index, including one outside 0–2,
     * which skips the restyling.
     */
    public final void switchTab(int tabIndex) {
        switch (tabIndex) {
            case 0:
                recommendTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_ink));
                recommendIndicator.setVisibility(View.VISIBLE);

                sameCityTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_sub));
                sameCityIndicator.setVisibility(View.INVISIBLE);

                newUserTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_sub));
                newUserIndicator.setVisibility(View.INVISIBLE);
                break;
            case 1:
                recommendTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_sub));
                recommendIndicator.setVisibility(View.INVISIBLE);

                sameCityTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_sub));
                sameCityIndicator.setVisibility(View.INVISIBLE);

                newUserTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_ink));
                newUserIndicator.setVisibility(View.VISIBLE);
                break;
            case 2:
                recommendTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_sub));
                recommendIndicator.setVisibility(View.INVISIBLE);

                sameCityTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_ink));
                sameCityIndicator.setVisibility(View.VISIBLE);

                newUserTab.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.yx_sub));
                newUserIndicator.setVisibility(View.INVISIBLE);
                // Location collection starts only on the first switch to tab 2. Selecting tab 2 as
                // the default in initTabs does not start it.
                if (locationPending) {
                    SelfRepository.getInstance().startCollectLocation(requireActivity());
                    locationPending = false;
                }
                break;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The hide must read selectedTab before it is overwritten below. When tabIndex equals
        // selectedTab, the same child is hidden and shown in one transaction.
        transaction.hide(getCityFragment(selectedTab))
                .show(getCityFragment(tabIndex))
                .commitAllowingStateLoss();
        selectedTab = tabIndex;
    }

    /**
     * Cleared after the first switch to tab 2, so startCollectLocation runs at most once per
     * fragment instance.
     */
    public boolean locationPending = true;

    public final void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates and commits a new child only when neither the map nor the manager has one for this
     * tab. It returns whatever the map holds for the tab and attaches swipeListener to a child
     * that has no listener yet.
     */
    public final RecommendCityFragment getCityFragment(Integer tabFlag) {
        if (fragmentMap.get(tabFlag) == null
                && getChildFragmentManager().findFragmentByTag("HomeOnRecommendCityFragment" + tabFlag) == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            RecommendCityFragment newFragment = RecommendCityFragment.newInstance(tabFlag);
            transaction.add(R.id.fl_fragment_content, newFragment, "HomeOnRecommendCityFragment" + tabFlag);
            transaction.commitAllowingStateLoss();
            fragmentMap.put(tabFlag, newFragment);
        }
        RecommendCityFragment refragment = fragmentMap.get(tabFlag);
        if (refragment != null && refragment.getListener() == null) {
            refragment.setListener(swipeListener);
        }
        return refragment;
    }

    /**
     * Scrolls the visible child back to the top; calls that arrive before onViewCreated has
     * finished are ignored.
     */
    public void refreshCurrentCity() {
        if (!initialized) {
            return;
        }
        getCityFragment(selectedTab).scrollToTop();
    }

    public void setListener(PageScrollListener listener) {
        this.listener = listener;
    }

    /**
     * The private click handlers below are reached through the static bridge methods further down.
     */
    private void onCloseTaskClick(View v) {
        hideBottomTask();
    }

    /**
     * Opens the user filter screen with request code 100 and the current screenBean.
     */
    private void openScreen(View v) {
        ActivityNavigator.getInstance().openRoomUserScreen(requireActivity(), 100, screenBean);
    }

    /**
     * Despite its name, this handler opens the VIP activity.
     */
    private void openGameRecord(View v) {
        ActivityNavigator.getInstance().openMyVipActivity(requireActivity());
    }

    private void openCreateMode(View v) {
        ActivityNavigator.getInstance().openVideoMatch(requireActivity(), true);
    }

    /**
     * Opens the user task screen, the same target as openVipCenter.
     */
    private void openVip(View v) {
        ActivityNavigator.getInstance().openUserTask(requireActivity());
    }

    private void openRankList(View v) {
        ActivityNavigator.getInstance().openRankList(requireActivity(), 0);
    }

    private void openVipCenter(View v) {
        ActivityNavigator.getInstance().openUserTask(requireActivity());
    }

    private void onRecommendTabClick(View v) {
        switchTab(0);
    }

    private void onSameCityTabClick(View v) {
        switchTab(2);
    }

    private void selectNewUserTab(View v) {
        switchTab(1);
    }

    /**
     * The banner position decides the action: 0 opens the golden-egg screen and 1 opens the box
     * dialog. Other positions do nothing.
     */
    private void onBannerClick(RoomBannerBean bean, int position) {
        switch (position) {
            case 0:
                ActivityNavigator.getInstance().openRoomGoldenEggDefault(requireActivity(), false);
                break;
            case 1:
                showBoxDialog();
                break;
        }
    }

    /**
     * showNow adds the dialog at once, so a second call right after sees the tag and does not open
     * a duplicate.
     */
    public final void showBoxDialog() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(boxTag) == null) {
            RoomBoxDialog
                    .newInstance(false)
                    .showNow(requireActivity().getSupportFragmentManager(), boxTag);
        }
    }

    public final void openBoxRecord(RoomGameBoxLogBean record) {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(boxRecordTag) == null) {
            BoxRecordDialog
                    .newInstance(record)
                    .showNow(requireActivity().getSupportFragmentManager(), boxRecordTag);
        }
    }

    /**
     * Only an explicit FALSE hides the greet card, so null and TRUE both show it. The title row is
     * then anchored below the announcement with a 16dp margin, or below the greet card with a 12dp
     * margin. Each showing emission creates a new AutoGreetCard on greetLayout.
     */
    private void updateGreetVisibility(Boolean isOpenGreet) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleLayout.getLayoutParams();
        if (Boolean.FALSE.equals(isOpenGreet)) {
            greetLayout.setVisibility(View.GONE);
            layoutParams.topToBottom = R.id.acv_notice;
            layoutParams.topMargin = DensityUtils.dp2px(16.0F);
            layoutParams.goneTopMargin = DensityUtils.dp2px(16.0F);
            titleLayout.setLayoutParams(layoutParams);
        } else {
            greetLayout.setVisibility(View.VISIBLE);
            new AutoGreetCard(this, greetLayout);
            layoutParams.topToBottom = R.id.cl_greet;
            layoutParams.topMargin = DensityUtils.dp2px(12.0F);
            layoutParams.goneTopMargin = DensityUtils.dp2px(12.0F);
            titleLayout.setLayoutParams(layoutParams);
        }
    }

    public final void showCreateBoxDialog() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(boxCreateTag) == null) {
            CreateBoxDialog
                    .newInstance(false)
                    .showNow(requireActivity().getSupportFragmentManager(), boxCreateTag);
        }
    }

    public final void showNoticeDialog() {
        FragmentManager manager = requireActivity().getSupportFragmentManager();
        if (manager.findFragmentByTag(boxNoticeTag) == null) {
            BoxNoticeDialog
                    .newInstance()
                    .showNow(requireActivity().getSupportFragmentManager(), boxNoticeTag);
        }
    }

    private void applyBanners(ConfigBean config) {
        // The games banner shows only while the config's smash flag is exactly TRUE.
        if (config == null || !Boolean.TRUE.equals(config.getSmash())) {
            gameBanner.setVisibility(View.GONE);
            return;
        }
        gameBanner.setVisibility(View.VISIBLE);
        // Items come from RoomBannerBean.getBannerData, and the true flag turns on infinite
        // looping. Images are fitted to the centre of each slide.
        gameBanner.setAdapter(new BannerImageAdapter<RoomBannerBean>(RoomBannerBean.getBannerData()) {
                    @Override
                    public void onBindView(BannerImageHolder holder, RoomBannerBean bean, int position, int size) {
                        holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.getInstance().loadResource(requireContext(), bean.getImageRes(), holder.imageView, null);
                    }
                }, true)
                .addBannerLifecycleObserver(getViewLifecycleOwner()).setOrientation(Banner.HORIZONTAL)
                .setIndicator(bannerIndicator, false)
                .setIndicatorNormalColor(Color.parseColor("#80FFFFFF"))
                .setIndicatorSelectedColor(Color.parseColor("#FFFFFFFF"))
                .setIndicatorWidth(DensityUtils.dp2px(4.0F), DensityUtils.dp2px(4.0F));
        gameBanner.setOnBannerListener(
                (OnBannerListener<RoomBannerBean>) (banner, position) -> onBannerClick(banner, position));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeLayout = view.findViewById(R.id.cl_home);
        videoMatchingLayout = view.findViewById(R.id.cl_video_matching);
        vipLayout = view.findViewById(R.id.cl_vip);
        greetLayout = view.findViewById(R.id.cl_greet);
        titleLayout = view.findViewById(R.id.cl_title);
        recommendTab = view.findViewById(R.id.tv_recommend);
        sameCityTab = view.findViewById(R.id.tv_same_city);
        newUserTab = view.findViewById(R.id.tv_new_user);
        recommendIndicator = view.findViewById(R.id.vw_recommend_indicator);
        sameCityIndicator = view.findViewById(R.id.vw_same_city_indicator);
        newUserIndicator = view.findViewById(R.id.vw_new_user_indicator);
        bottomTaskLayout = view.findViewById(R.id.ll_bottom_task);
        bottomTaskText = view.findViewById(R.id.tv_bottom_task);
        bottomTaskOperate = view.findViewById(R.id.tv_bottom_task_operate);
        bottomTaskClose = view.findViewById(R.id.iv_bottom_task_close);
        rankButton = view.findViewById(R.id.ibtn_rank);
        searchButton = view.findViewById(R.id.tv_search);
        taskCenterGif = view.findViewById(R.id.giv_task_center);
        gameBanner = view.findViewById(R.id.bn_games);
        bannerIndicator = view.findViewById(R.id.circle_indicator);
        scrollView = view.findViewById(R.id.ssv_home);
        systemNotice = view.findViewById(R.id.sacv_notice);
        announcementView = view.findViewById(R.id.acv_notice);

        // Each listener object receives this fragment to call back into it.
        recommendTab.setOnClickListener(new HostThrottleClickListener(this));
        sameCityTab.setOnClickListener(new HostSecondaryThrottleClickListener(this));
        newUserTab.setOnClickListener(new RoomControlNewUserTabClick(this));
        vipLayout.setOnClickListener(new RoomControlVipClick(this));
        videoMatchingLayout.setOnClickListener(new RoomControlCreateModeClick(this));
        taskCenterGif.setOnClickListener(new RoomControlVipCenterClick(this));
        bottomTaskClose.setOnClickListener(new RoomControlCloseTaskClick(this));
        rankButton.setOnClickListener(new RoomControlRankClick(this));
        searchButton.setOnClickListener(new RoomControlScreenClick(this));

        // Greet flag updates are handled on the main thread and disposed when the view reaches
        // ON_DESTROY. Errors go to the TransferCallback from ServiceLocator.
        MoLiaoRepository.getInstance().getIsOpenGreet().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::updateGreetVisibility, ServiceLocator.get(TransferCallback.class)::onError);
        initTabs();
        applyBanners(MoLiaoRepository.getInstance().getConfigFromLocal());
        initialized = true;
    }

    public final void hideBottomTask() {
        bottomTaskLayout.setVisibility(View.GONE);
    }

    /**
     * The static bridges let other classes in the package reach the private click handlers.
     */
    public static void onRecommendTabFrom(HomeFragment fragment, View v) {
        fragment.onRecommendTabClick(v);
    }

    public static void onSameCityTabFrom(HomeFragment fragment, View v) {
        fragment.onSameCityTabClick(v);
    }

    public static void onNewUserTabClick(HomeFragment fragment, View v) {
        fragment.selectNewUserTab(v);
    }

    public static void onVipClick(HomeFragment fragment, View v) {
        fragment.openVip(v);
    }

    public static void onVipCenterClick(HomeFragment fragment, View v) {
        fragment.openVipCenter(v);
    }

    public static void onCloseTaskClickFrom(HomeFragment fragment, View v) {
        fragment.onCloseTaskClick(v);
    }

    public static void onRankClick(HomeFragment fragment, View v) {
        fragment.openRankList(v);
    }

    public static void onScreenClick(HomeFragment fragment, View v) {
        fragment.openScreen(v);
    }

    public static void onRecordClick(HomeFragment fragment, View v) {
        fragment.openGameRecord(v);
    }

    public static void handleCreateModeClick(HomeFragment fragment, View v) {
        fragment.openCreateMode(v);
    }

    /**
     * Callbacks from RoomBoxDialog and CreateBoxDialog open the matching dialogs by tag.
     */
    @Override
    public void roomBoxDialogNotice() {
        showNoticeDialog();
    }

    @Override
    public void roomBoxDialogCreate() {
        showCreateBoxDialog();
    }

    @Override
    public void roomBoxDialogRecord(RoomGameBoxLogBean bean) {
        openBoxRecord(bean);
    }

    @Override
    public void roomBoxDialogNotEnoughMoney() {
        // The not-enough-money flow is started without a user id.
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    @Override
    public void roomBoxCreateDialogNotice() {
        showNoticeDialog();
    }

    @Override
    public void roomBoxCreateDialogNotEnoughMoney() {
        NotEnoughMoneyManager.getInstance().onNotEnoughMoneyWithUserId(null);
    }

    /**
     * After a box is created, the open box dialog is found by tag and refreshed; nothing happens
     * if it is no longer shown.
     */
    @Override
    public void roomBoxCreateDialogSuccess() {
        RoomBoxDialog boxDialog = (RoomBoxDialog) requireActivity().getSupportFragmentManager().findFragmentByTag(boxTag);
        if (boxDialog != null) {
            boxDialog.refresh();
        }
    }
}
