package app.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evdarex.datacenter.event.BannerChangedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.xinuo.qiyu.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Arrays;

import app.chat.ui.HomeBannerAdapter;
import app.error2.TransferCallback;
import app.gesture.PageScrollListener;
import app.navigation.ActivityNavigator;
import app.util.DensityUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import service.ServiceLocator;

/**
 * The moments tab of the main screen: the recommended (flag 0) and followed (flag 1) moment lists,
 * the moments banner, the count of unread interactions and the publish button.
 */
public class HomeDynamicFragment extends Fragment {
    /**
     * Banner position of the moments tab (the message tab uses 3, the share dialog 4).
     */
    private static final int BANNER_TYPE_MOMENTS = 2;
    private static final int PAGE_RECOMMEND = 0;
    private static final int PAGE_FOLLOW = 1;

    private TextView recommendTab;
    private TextView followTab;
    private TextView interactiveText;
    private Banner bannerView;
    private ViewPager2 dynamicPager;
    private PageScrollListener pageListener;

    /**
     * Swipes past the first or last list are handed to the main screen.
     */
    private final PageScrollListener listSwipeListener = new PageScrollListener() {
        @Override
        public void onNextPage() {
            if (dynamicPager.getCurrentItem() < PAGE_FOLLOW) {
                dynamicPager.setCurrentItem(PAGE_FOLLOW);
            } else if (pageListener != null) {
                pageListener.onNextPage();
            }
        }

        @Override
        public void onPreviousPage() {
            if (dynamicPager.getCurrentItem() > PAGE_RECOMMEND) {
                dynamicPager.setCurrentItem(PAGE_RECOMMEND);
            } else if (pageListener != null) {
                pageListener.onPreviousPage();
            }
        }
    };

    public static HomeDynamicFragment newInstance() {
        return new HomeDynamicFragment();
    }

    public void setPageListener(PageScrollListener listener) {
        pageListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_home_dynamic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recommendTab = view.findViewById(R.id.tv_dynamic_recommend);
        followTab = view.findViewById(R.id.tv_dynamic_follow);
        interactiveText = view.findViewById(R.id.tv_dynamic_interactive);
        bannerView = view.findViewById(R.id.bn_dynamic);
        dynamicPager = view.findViewById(R.id.vp_dynamic);

        recommendTab.setOnClickListener(v -> dynamicPager.setCurrentItem(PAGE_RECOMMEND));
        followTab.setOnClickListener(v -> dynamicPager.setCurrentItem(PAGE_FOLLOW));
        view.findViewById(R.id.tv_dynamic_publish).setOnClickListener(v -> ActivityNavigator.getInstance().openDynamicRelease(requireActivity()));
        interactiveText.setOnClickListener(v -> ActivityNavigator.getInstance().openMessageInteraction(requireActivity()));

        dynamicPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                DynamicListFragment fragment = DynamicListFragment.newInstance(HomeDynamicFragment.this, position);
                fragment.setGestureCallback(listSwipeListener);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        dynamicPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }
        });
        updateTabStyle(PAGE_RECOMMEND);

        loadBanners();
        loadInteractiveUnreadNum();
        MomentsRepository.getInstance().getEventBus().register(this);
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        MomentsRepository.getInstance().getEventBus().unregister(this);
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        super.onDestroyView();
    }

    private void updateTabStyle(int position) {
        recommendTab.setTextColor(position == PAGE_RECOMMEND ? 0xFF222222 : 0xFF999999);
        recommendTab.getPaint().setFakeBoldText(position == PAGE_RECOMMEND);
        recommendTab.invalidate();
        followTab.setTextColor(position == PAGE_FOLLOW ? 0xFF222222 : 0xFF999999);
        followTab.getPaint().setFakeBoldText(position == PAGE_FOLLOW);
        followTab.invalidate();
    }

    private void loadBanners() {
        CommonRepository.getInstance()
                .getBanners(BANNER_TYPE_MOMENTS)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showBanners, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showBanners(BannersBean data) {
        BannersBean.BannerBean[] banners = data.getBanners();
        if (banners != null && banners.length > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setAdapter(new HomeBannerAdapter(Arrays.asList(banners)))
                    .addBannerLifecycleObserver(getViewLifecycleOwner())
                    .setIntercept(false)
                    .setIndicatorWidth(DensityUtils.dp2px(4f), DensityUtils.dp2px(4f))
                    .setBannerRound(30)
                    .setIndicator(new CircleIndicator(getContext()));
            bannerView.setOnBannerListener(new HomeBannerAdapter.BannerClickListener(requireActivity()));
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    private void loadInteractiveUnreadNum() {
        MomentsRepository.getInstance()
                .getUnreadInteractiveCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::showInteractiveUnreadNum, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showInteractiveUnreadNum(int num) {
        if (num > 0) {
            interactiveText.setVisibility(View.VISIBLE);
            interactiveText.setText(getString(R.string.app_dynamic_interactive_unread, num));
        } else {
            interactiveText.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        loadInteractiveUnreadNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerChangedEvent(BannerChangedEvent event) {
        loadBanners();
    }
}
