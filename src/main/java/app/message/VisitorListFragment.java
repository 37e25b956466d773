/*
 * Shows who has visited the signed-in user, in one of two modes chosen from the locally stored
 * self user. When that user's gender is 0 or they are VIP, a SmartRefreshLayout pages through the
 * full visitor list ten at a time. Otherwise a teaser panel shows the total visit count, a few
 * avatars and a button to the VIP center. Views are built on the first onResume of each view, and
 * a SelfUserInfoChangedEvent subscription switches modes. Each load first cancels the requests
 * still held in the CompositeDisposable, and results are handled on the main thread.
 */
package app.message;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import base.BaseFragment;

import com.uber.autodispose.AutoDispose;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util.ThrottleClickListener;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;

import app.util2.NumberFormatter;

import app.gesture.PageScrollListener;
import app.gesture.SwipeGestureListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import dateutil.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class VisitorListFragment extends BaseFragment {

    private CustomActionBar actionBar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ConstraintLayout emptyLayout;
    private TextView explainText;
    private TextView visitorCountText;
    private LinearLayout userItemLayout;
    private TextView visitorTipText;
    private Button confirmButton;
    /**
     * Raw-typed adapter for MoLiaoVisitorListBean.ItemBean rows; it is created in initListViews,
     * and finishLoading and applyVisitors assume it already exists.
     */
    private BaseQuickAdapter adapter;
    /**
     * Receives page-swipe callbacks from the gesture detector; the forwarding in init checks it
     * for null before each call.
     */
    private PageScrollListener visitCallback;
    private GestureDetector gestureDetector;

    /**
     * Items requested per page in list mode; a page that returns fewer items than this marks the
     * end of the list.
     */
    private final int pageSize = 10;
    /**
     * One-based page of the last list request; load-more increments it before requesting, while
     * refresh and mode switches reset it to 1.
     */
    private int page = 1;
    /**
     * True while the paged list is the active mode, false while the teaser panel is; onResume and
     * the event handler both branch on it.
     */
    private boolean isVipMode = false;

    /**
     * Holds the current load's subscription; it is replaced rather than reused after being
     * disposed, as explained at disposeRequests.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Reset when the view is destroyed, so views and listeners are built on the first resume of
     * each view.
     */
    private boolean initialized = false;

    @Override
    public int getLayoutResId() {
        return R.layout.app_activity_visitor_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of init, so the bus no longer delivers events to
        // this fragment once its views are gone.
        SelfRepository.getInstance().getEventBus().unregister(this);
        initialized = false;
        // Together with clearing initialized, this makes the next view start over from the first
        // page.
        page = 1;
    }

    @Override
    public void onResume() {
        // The first resume of a view builds everything. Later resumes in list mode trigger the
        // header refresh, which runs onRefresh and reloads page 1. Teaser mode is not reloaded on
        // resume.
        if (!initialized) {
            initialized = true;
            init();
        } else if (isVipMode) {
            Log.d("访客","再次刷新~~");
            refreshLayout.autoRefresh();
        }
        super.onResume();
    }

    /**
     * Wires views and listeners, then loads data according to the stored self user. If no self
     * user is stored locally, it returns before loading anything and before registering on the
     * event bus, so both content layouts keep their inflated visibility.
     */
    private void init() {
        // 手势检测器 滑动
        gestureDetector = new GestureDetector(
                requireContext(),
                new SwipeGestureListener(new PageScrollListener() {
                    @Override
                    public void onPreviousPage() {
                        if (visitCallback != null) {
                            visitCallback.onPreviousPage();
                        }
                    }

                    @Override
                    public void onNextPage() {
                        if (visitCallback != null) {
                            visitCallback.onNextPage();
                        }
                    }
                })
        );

        actionBar = (CustomActionBar) findViewById(R.id.actionbar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_violation);
        emptyLayout = (ConstraintLayout) findViewById(R.id.in_empty_nan);
        explainText = (TextView) findViewById(R.id.tv_explain);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        userItemLayout = (LinearLayout) findViewById(R.id.ll_user_item);
        visitorCountText = (TextView) findViewById(R.id.tv_user_num);
        visitorTipText = (TextView) findViewById(R.id.tv_visitor_tip);

        actionBar.setStyle(getString(R.string.app_activity_user_visitor));
        // The bar gets its title but stays hidden.
        actionBar.setVisibility(View.GONE);

        SpanTextBuilder.with(explainText).append(getString(R.string.app_activity_user_visitor_open_vip_prefix)).appendImage(R.mipmap.app_vip_center_open_icon_nan_vip).append(getString(R.string.app_activity_user_visitor_open_vip_suffix)).create();
        // The cast makes the lambda the single abstract method of ThrottleClickListener, so
        // openVipCenter runs as onThrottleClick behind the interface's default onClick.
        confirmButton.setOnClickListener((ThrottleClickListener) it -> openVipCenter(it));
        initListViews();

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfUser == null) {
            return;
        }

        // Both content layouts start hidden; block or applyVisitors then shows the one that
        // matches the mode once data arrives.
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        // Gender 0 or VIP selects the paged list; every other user gets the teaser panel with its
        // button to the VIP center.
        if (selfUser.getGender()==0 || SelfRepository.getInstance().isSelfVip()){
            isVipMode = true;
            loadVisitors(page);
        }else{
            isVipMode = false;
            loadVisitorsWithInfo();
        }

        SelfRepository.getInstance().getEventBus().register(this);
    }

    private void openVipCenter(View v) {
        ActivityNavigator.getInstance().openMyVipActivity(getActivity());
    }

    /**
     * Packs both zip results into one array; block reads them back by index, info at 0 and the
     * visitor list at 1, so the two orders must match.
     */
    private static Object[] combine(InfoBean info, MoLiaoVisitorListBean visitorList) {
        return new Object[]{info, visitorList};
    }

    /**
     * Fills the teaser panel from the zipped results and then makes it visible.
     */
    private void block(Object[] resultArray) {
        InfoBean info = (InfoBean) resultArray[0];
        MoLiaoVisitorListBean visitorList = (MoLiaoVisitorListBean) resultArray[1];

        // 添加用户图片
        userItemLayout.removeAllViews();
        // Clearing the row first keeps repeated loads, such as switching back into teaser mode,
        // from stacking avatars; the request behind this asks for page 1 with size 3.
        for (MoLiaoVisitorListBean.ItemBean item : visitorList.getItems()) {
            userItemLayout.addView(createAvatarView(item.getUser().getPortrait()));
        }

        // 设置文本
        SpanTextBuilder.with(visitorTipText).append(getString(R.string.app_activity_user_visitor_focus_prefix)).append(String.valueOf(info.getVisitedCount())).setForegroundColor(Color.parseColor("#A282F7")).append(getString(R.string.app_activity_user_visitor_focus_suffix)).create();

        // Shows the count with a leading plus sign, e.g. a visited count of 12 becomes "+12".
        visitorCountText.setText(NumberFormatter.format("+%d", info.getVisitedCount()));
        emptyLayout.setVisibility(View.VISIBLE);

        // Every view in the panel passes its touches to the gesture detector, so a swipe anywhere
        // on the panel reaches the page-scroll callbacks.
        if (gestureDetector != null) {
            emptyLayout.setOnTouchListener((v, event) -> onEmptyTouch(v, event));
            explainText.setOnTouchListener((v, event) -> onExplainTouch(v, event));
            confirmButton.setOnTouchListener((v, event) -> onButtonTouch(v, event));
            userItemLayout.setOnTouchListener((v, event) -> onListTouch(v, event));
            visitorCountText.setOnTouchListener((v, event) -> onCountTouch(v, event));
            visitorTipText.setOnTouchListener((v, event) -> onTipTouch(v, event));
        }
    }

    /**
     * Builds one circular avatar, 53.67 dp square with a 21 dp end margin, holding an ImageView
     * that fills the circle with center-crop scaling.
     */
    private View createAvatarView(String url) {
        CircleView circleView = new CircleView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DensityUtils.dp2px(53.67f),
                DensityUtils.dp2px(53.67f)
        );
        params.setMarginEnd(DensityUtils.dp2px(21));
        circleView.setLayoutParams(params);

        ImageView avatarImage = new ImageView(getContext());
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        ImageLoader.getInstance().loadSized(getContext(), url, avatarImage, 8, 8, null);
        circleView.addView(avatarImage);

        return circleView;
    }

    private boolean onEmptyTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private boolean onExplainTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private boolean onButtonTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private boolean onListTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private boolean onCountTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private boolean onTipTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Teaser load: zip waits for both the visit summary and page 1 of the visitor list with size
     * 3, then calls block on the main thread. If either request fails, block is not called and the
     * error goes to the TransferCallback from ServiceLocator. AutoDispose also ends the
     * subscription at ON_DESTROY.
     */
    private void loadVisitorsWithInfo() {
        disposeRequests();
        disposables.add(Single.zip(
                MoLiaoRepository.getInstance().getSelfVisitInfo(),
                MoLiaoRepository.getInstance().getVisitorList(1, 3),
                (info, visitorList) -> combine(info, visitorList)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> block(data),
                        (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError)
        );

    }

    /**
     * Paged load: cancels any running load and fetches the given page. On the main thread it
     * applies the items, rolls the page counter back on error, and always ends the spinner. The
     * page is passed as a parameter so the callbacks act on the page that was requested, not on
     * whatever the field holds later.
     */
    private void loadVisitors(int page) {
        disposeRequests();
        disposables.add(
                MoLiaoRepository.getInstance()
                        .getVisitorList(page, pageSize)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> finishLoading())
                        .doOnError(e -> rollbackPage(page))
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(data -> applyVisitors(page, data),
                                (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError)
        );
    }

    /**
     * Undoes the load-more increment after a failure, so the next load-more asks for the same page
     * again; e.g. if page 3 fails, page returns to 2. Page 1 is never rolled back, and nothing
     * changes if the field has already moved to another value.
     */
    private void rollbackPage(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page--;
        }
    }

    /**
     * A disposed CompositeDisposable immediately disposes anything added to it later, so it is
     * replaced with a fresh one. When it is empty, there is nothing to cancel and it is kept.
     */
    private void disposeRequests() {
        if (disposables != null && disposables.size() > 0) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Ends whichever of the refresh and load-more animations is running. It installs the adapter's
     * empty view only when the adapter has none yet or that view has no children.
     */
    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * Page 1 replaces the rows and later pages append to them. Getting fewer items than pageSize
     * marks the end: e.g. 7 of 10 turns off further load-more, while exactly 10 allows another
     * request.
     */
    private void applyVisitors(int page, MoLiaoVisitorListBean data) {
        if (page == 1) {
            adapter.setList(data.getItems());
        } else {
            adapter.addData(data.getItems());
        }
        refreshLayout.setNoMoreData(data.getItems().size() < pageSize);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the pull-to-refresh list: refresh restarts at page 1, and load-more advances the
     * page before loading.
     */
    private void initListViews() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadVisitors(page);
            }
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                loadVisitors(page);
            }
        });

        // RecyclerView 的触摸监听
        if (gestureDetector != null) {
            recyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Read once, when the adapter is built; the city part of each row depends on this snapshot
        // and not on later profile changes.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        adapter = new BaseQuickAdapter<MoLiaoVisitorListBean.ItemBean, BaseViewHolder>(R.layout.app_item_visitor_user) {
            @Override
            public void convert(BaseViewHolder holder, MoLiaoVisitorListBean.ItemBean item) {
                // Binds one visitor row: avatar, name, an info line, verification icons, last
                // visit time and visit count.
                ImageLoader.getInstance().loadAvatar(getContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());

                //地理位置 + 身高
                StringBuffer sb = new StringBuffer();
                // 城市
                if (selfUser != null && selfUser.getGender() == 0 && item.getExtendInfo() != null && item.getExtendInfo().getCity() != null) {
                    sb.append(item.getExtendInfo().getCity());
                }
                // The info line joins city, height name and job with " | ", adding a separator
                // only when text is already present; e.g. city and job without a height give "city
                // | job". City appears only when the self user's gender is 0.
                if (item.getExtendInfo() != null) {
                    // Height comes from the attributes resolved by UserExtendInfoUtil and is
                    // skipped when that result or its height is null.
                    UserAttributesInfoBean userAttributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(item.getExtendInfo().getAttributes());
                    if (userAttributesInfoBean != null && userAttributesInfoBean.getHeight() != null) {
                        if (!TextUtils.isEmpty(sb)) {
                            sb.append(" | ");
                        }
                        sb.append(userAttributesInfoBean.getHeight().getName());
                    }
                }
                // 职业
                if (!TextUtils.isEmpty(item.getUser().getJob())) {
                    if (!TextUtils.isEmpty(sb)) {
                        sb.append(" | ");
                    }
                    sb.append(item.getUser().getJob());
                }
                holder.setText(R.id.tv_user_info, sb);

                //根据是否有信息调整名字和时间的位置
                if (sb.length() == 0) {
                    // An empty info line changes the name's top margin and the time's bottom
                    // margin from 16 each to 24 and 30.
                    ImageLoadHelper.setMarginTop(holder.getView(R.id.tv_user_name),24);
                    ImageLoadHelper.setMarginBottom(holder.getView(R.id.tv_time),30);
                } else {
                    ImageLoadHelper.setMarginTop(holder.getView(R.id.tv_user_name),16);
                    ImageLoadHelper.setMarginBottom(holder.getView(R.id.tv_time),16);
                }


                // 实名认证和真人认证
                holder.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());

                // 时间
                holder.setText(R.id.tv_time, DateFormatter.format(item.getLastVisitTime(), "yyyy-MM-dd HH:mm"));

                // 访问次数
                SpanTextBuilder.with((TextView) holder.getView(R.id.tv_visit_num)).append(getString(R.string.app_activity_user_visitor_visit_prefix)).append(String.valueOf(item.getVisitCount())).setForegroundColor(Color.parseColor("#F84F88")).append(getString(R.string.app_activity_user_visitor_visit_suffix)).create();
            }
        };
        // The row listener looks up the clicked item by position in the fragment's adapter.
        adapter.setOnItemClickListener((a, v, p) -> onVisitorClick(a, v, p));
        recyclerView.setAdapter(adapter);
    }

    private boolean onRecyclerTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onVisitorClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoVisitorListBean.ItemBean item = (MoLiaoVisitorListBean.ItemBean) this.adapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(getActivity(), item.getUser().getUserId());
    }

    /*
     监听用户信息的变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // Acts only when the new state crosses the mode boundary; events that leave the mode
        // unchanged return early, so the current content is not reloaded.
        TUser selfUserInfo = event.getData();
        if (selfUserInfo == null) {
            return;
        }
        if (selfUserInfo.getGender()==0 || SelfRepository.getInstance().isSelfVip()) {
            if(isVipMode){
                return;
            }
            isVipMode = true;
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            // Switching into the list always starts again from page 1, whatever page was loaded
            // before.
            page = 1;
            loadVisitors(page);
        } else {
            if(!isVipMode){
                return;
            }
            isVipMode = false;
            // Hiding both layouts first means the teaser panel reappears only when block runs, and
            // the list stays hidden.
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            loadVisitorsWithInfo();
        }

    }

    /**
     * Static entry point, so code holding a fragment reference can open the VIP center even though
     * openVipCenter is private.
     */
    public static void handleVipClick(VisitorListFragment owner, View view) {
        owner.openVipCenter(view);
    }
}
