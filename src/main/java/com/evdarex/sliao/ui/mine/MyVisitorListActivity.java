/*
 * Shows the signed-in user's visitors in one of two modes, chosen from the locally stored self
 * user. When its gender is 0 or the user is a VIP, the screen shows a paged, pull-to-refresh list
 * of full visitor entries. Otherwise it shows a teaser panel with the visit count, avatars from a
 * first page of three visitors and a button to the VIP screen. onViewCreated binds the views,
 * builds the list through setupList and starts the matching load; onSelfUserInfoChanged switches
 * modes when the self user changes, and vipLoaded remembers the current mode so an unchanged mode
 * is not reloaded. Both loaders first drop earlier requests through cancelRequests and deliver
 * results on the main thread, where bindVisitInfo or applyVisitorList update the views.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

import app.navigation.ActivityNavigator;
import com.uber.autodispose.SingleSubscribeProxy;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;
import app.error2.TransferCallback;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import io.github.florent37.shapeofview.shapes.CircleView;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.user.visit.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoVisitorListBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import dateutil.DateFormatter;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 我的访客
 */
public class MyVisitorListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.app_activity_visitor_list;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * The teaser panel with the visit count and avatars; bindVisitInfo shows it, and it is not
     * tied to the list being empty.
     */
    public ConstraintLayout emptyLayout;
    public TextView explainText;//说明
    public Button confirmButton;
    public LinearLayout userItemLayout;//用户访问头像
    public TextView userNumText;//总访客数量
    public TextView visitorTipText;


    /**
     * Holds MoLiaoVisitorListBean.ItemBean rows; page 1 replaces its data and later pages append
     * to it.
     */
    public BaseQuickAdapter adapter;

    /**
     * Page size for the full list; a response shorter than this marks the end, e.g. 7 items out of
     * 10 means there are no more pages.
     */
    public final int pageSize = 10;

    /**
     * Last page applied successfully; it only advances in applyVisitorList, so a failed load-more
     * asks for the same next page again.
     */
    public int page = 1;

    //当前是否已切换到完整访客列表
    public boolean vipLoaded = false;


    /**
     * Combiner for Single.zip; the order, info first and list second, is the order in which
     * bindVisitInfo casts the elements back.
     */
    public static Object[] pairInfo(InfoBean info, MoLiaoVisitorListBean list) {
        return new Object[]{info, list};
    }

    private void bindVisitInfo(Object[] data) {
        InfoBean info = (InfoBean) data[0];
        MoLiaoVisitorListBean visitorList = (MoLiaoVisitorListBean) data[1];
        // Clearing first keeps repeated loads from stacking avatars; one avatar view is then added
        // per returned visitor.
        userItemLayout.removeAllViews();
        for (MoLiaoVisitorListBean.ItemBean item : visitorList.getItems()) {
            userItemLayout.addView(createAvatarView(item.getUser().getPortrait()));
        }
        // The tip shows the visit count between two string resources, and only the number is
        // coloured.
        SpanTextBuilder.with(visitorTipText)
                .append(getString(R.string.app_activity_user_visitor_focus_prefix))
                .append(String.valueOf(info.getVisitedCount()))
                .setForegroundColor(Color.parseColor("#A282F7"))
                .append(getString(R.string.app_activity_user_visitor_focus_suffix))
                .create();
        // A count of 12, for example, shows as +12.
        userNumText.setText(NumberFormatter.format("+%d", info.getVisitedCount()));
        // The panel appears only once both zipped requests succeed; on error it stays hidden, as
        // onViewCreated or a mode switch left it.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from doFinally after any full-list load ends, whether by success, error or disposal, so
     * the header and footer stop spinning. The empty view is installed only here, after the first
     * response, so the placeholder does not appear before data arrives; the child count check
     * keeps it from being set again.
     */
    private void finishLoad() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_empty);
        }
    }

    /**
     * Records the page only after its data has arrived. Page 1 replaces the rows so a refresh
     * drops stale entries; other pages append.
     */
    private void applyVisitorList(int page, MoLiaoVisitorListBean visitorListBean) {
        this.page = page;
        if (page == 1) {
            adapter.setList(visitorListBean.getItems());
        } else {
            adapter.addData(visitorListBean.getItems());
        }
        // With pageSize 10, a page of 10 items leaves load-more on, while a page of 4 turns it
        // off.
        refreshLayout.setNoMoreData(visitorListBean.getItems().size() < pageSize);
        // The list becomes visible on the first successful response after onViewCreated or a mode
        // switch hid it.
        refreshLayout.setVisibility(View.VISIBLE);
    }

    //加载已访问信息和头像列表
    public final void loadSelfVisitInfoAndList() {
        // Cancelling first keeps a pending full-list load from showing its results after switching
        // to this mode. The zip waits for both the visit info and the first page of three
        // visitors, and fails if either fails; errors go to the shared TransferCallback handler.
        cancelRequests();
        SingleSubscribeProxy<Object[]> observable = Single.zip(
                MoLiaoRepository.getInstance().getSelfVisitInfo(),
                MoLiaoRepository.getInstance().getVisitorList(1, 3),
                MyVisitorListActivity::pairInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        // Added to disposables so a later cancelRequests can drop it; AutoDispose also ends it at
        // ON_DESTROY.
        disposables.add(observable.subscribe(
                this::bindVisitInfo,
                ServiceLocator.get(TransferCallback.class)::onError
        ));
    }

    /*
     * 加载访客列表
     * */
    public final void loadVisitorList(int page) {
        // Cancels any earlier request so two pages, or a page and a teaser load, cannot land out
        // of order. The lambda captures the requested page and hands it to applyVisitorList
        // together with the result.
        cancelRequests();

        SingleSubscribeProxy<MoLiaoVisitorListBean> observable = MoLiaoRepository.getInstance().getVisitorList(page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoad)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)));
        disposables.add(observable.subscribe(
                visitorListBean -> applyVisitorList(page, visitorListBean),
                ServiceLocator.get(TransferCallback.class)::onError
        ));
    }

    public final void setupList() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts at page 1. Load-more requests the next page; page advances once it arrives.
                page = 1;
                loadVisitorList(page);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Requests page + 1 without changing page; if this fails, page still points at the
                // last loaded page.
                loadVisitorList(page + 1);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // Read once when the list is built; bindItem uses this snapshot, so a later gender change
        // does not change how rows are composed.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();

        (adapter = new BaseQuickAdapter(R.layout.app_item_visitor_user) {
            @Override
            public void convert(BaseViewHolder holder, Object o) {
                MoLiaoVisitorListBean.ItemBean bean = (MoLiaoVisitorListBean.ItemBean) o;
                bindItem(holder, bean);
            }

            // Composes an info line from up to three parts joined by " | ": the visitor's city
            // (only when the self user's gender is 0), the height name from the resolved
            // attributes, and the job. With no height known the line reads city | job, and with
            // nothing known it stays empty.
            public void bindItem(BaseViewHolder holder, MoLiaoVisitorListBean.ItemBean bean) {
                ImageLoader.getInstance().loadAvatar(getContext(), bean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, bean.getUser().getNickName());
                StringBuffer info = new StringBuffer();
                //自身性别为0时 先拼接对方所在城市
                if (selfUser != null && selfUser.getGender() == 0 && bean.getExtendInfo() != null && bean.getExtendInfo().getCity() != null) {
                    info.append(bean.getExtendInfo().getCity());
                }
                TUserExtendInfo userExtendInfoBean = bean.getExtendInfo();
                if (userExtendInfoBean != null) {
                    UserAttributesInfoBean attributesInfoBean = UserExtendInfoUtil.resolveUserAttributes(userExtendInfoBean.getAttributes());
                    if (attributesInfoBean != null && attributesInfoBean.getHeight() != null) {
                        if (!TextUtils.isEmpty(info)) {
                            info.append(" | ");
                        }
                        info.append(attributesInfoBean.getHeight().getName());
                    }
                }
                //获取所在行业 用 | 拼接在用户信息后面
                if (!TextUtils.isEmpty(bean.getUser().getJob())) {
                    if (!TextUtils.isEmpty(info)) {
                        info.append(" | ");
                    }
                    info.append(bean.getUser().getJob());
                }
                holder.setText(R.id.tv_user_info, info);

                //根据用户信息是否为空 调整昵称和时间
                if (info.length() == 0) {
                    ImageLoadHelper.setMarginTop(holder.getView(R.id.tv_user_name), 24);
                    ImageLoadHelper.setTopPadding(holder.getView(R.id.tv_time), 30);
                } else {
                    ImageLoadHelper.setMarginTop(holder.getView(R.id.tv_user_name), 16);
                    ImageLoadHelper.setTopPadding(holder.getView(R.id.tv_time), 16);
                }

                // Each badge is hidden when its flag is false and shown when it is true, and this
                // is reset on every bind.
                holder.setGone(R.id.iv_is_authentication, !bean.getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !bean.getUser().getIsRealPerson());

                // Last visit time in year-month-day hour:minute form.
                holder.setText(R.id.tv_time, DateFormatter.format(bean.getLastVisitTime(), "yyyy-MM-dd HH:mm"));
                // The visit count is coloured and placed between prefix and suffix resources.
                SpanTextBuilder.with(holder.getView(R.id.tv_visit_num))
                        .append(getString(R.string.app_activity_user_visitor_visit_prefix))
                        .append(String.valueOf(bean.getVisitCount()))
                        .setForegroundColor(Color.parseColor("#F84F88"))
                        .append(getString(R.string.app_activity_user_visitor_visit_suffix))
                        .create();
            }
        }).setOnItemClickListener((adapter, view, position) -> MyVisitorListActivity.this.onItemClick(adapter, view, position));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Takes the tapped row from the activity's adapter and opens that visitor's home page by user
     * id.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoVisitorListBean.ItemBean item = (MoLiaoVisitorListBean.ItemBean) this.adapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(this, item.getUser().getUserId());
    }

    @Override
    public void onViewCreated(final Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        refreshLayout = findViewById(R.id.srl_refresh);
        recyclerView = findViewById(R.id.rv_violation);
        emptyLayout = findViewById(R.id.in_empty_nan);
        explainText = findViewById(R.id.tv_explain);
        confirmButton = findViewById(R.id.btn_confirm);
        userItemLayout = findViewById(R.id.ll_user_item);//头像
        userNumText = findViewById(R.id.tv_user_num);//访客数量
        visitorTipText = findViewById(R.id.tv_visitor_tip);
        actionBar.setStyle(getString(R.string.app_activity_user_visitor));

        //非会员说明文案
        SpanTextBuilder.with(explainText)
                .append(getString(R.string.app_activity_user_visitor_open_vip_prefix))
                .appendImage(R.mipmap.app_vip_center_open_icon_nan_vip)
                .append(getString(R.string.app_activity_user_visitor_open_vip_suffix))
                .create();

        // The teaser's button opens the VIP screen.
        confirmButton.setOnClickListener(v -> ActivityNavigator.getInstance().openMyVipActivity(this));


        // The adapter must exist before any load, because finishLoad and applyVisitorList use it.
        setupList();
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Without a local self user nothing is loaded and the event bus is not registered.
        if (selfUser == null) {
            return;
        }

        //重置显示状态 等待接口完成再切换显示
        emptyLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        // Gender 0 or VIP gets the full list, starting at the current page (1 on first creation);
        // everyone else gets the teaser.
        if (selfUser.getGender() == 0 || SelfRepository.getInstance().isSelfVip()) {
            vipLoaded = true;
            loadVisitorList(page);
        } else {
            vipLoaded = false;
            loadSelfVisitInfoAndList();
        }
        //监听自身用户信息变化
        SelfRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Called on the main thread when the self user changes. It reloads only when the mode derived
     * from the new data differs from vipLoaded, and hides both views first so the old mode's
     * content is not shown while the new one loads. Switching to the full list restarts at page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent e) {
        TUser user = e.getData();
        if (user == null) {
            return;
        }
        if (user.getGender() == 0 || SelfRepository.getInstance().isSelfVip()) {
            if (vipLoaded) {
                return;
            }
            vipLoaded = true;
            //重置显示状态 等待接口完成再切换显示
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            page = 1;
            loadVisitorList(page);
        } else {
            if (!vipLoaded) {
                return;
            }
            vipLoaded = false;
            //重置显示状态 等待接口完成再切换显示
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            loadSelfVisitInfoAndList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onViewCreated so events stop arriving once the view is gone.
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * 创建头像view
     */
    public final View createAvatarView(String portraitUrl) {
        // Circle-clipped avatar about 53.67dp square with a 21dp end gap, converted to pixels. The
        // double-brace block is an anonymous LayoutParams subclass that exists only to set the
        // margin.
        CircleView parent = new CircleView(this);
        parent.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(53.67f), DensityUtils.dp2px(53.67f)) {{
            setMarginEnd(DensityUtils.dp2px(21));
        }});


        ImageView userAvatarView = new ImageView(this);
        userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // -1 is MATCH_PARENT, so the image fills the circle and CENTER_CROP trims it.
        userAvatarView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        ImageLoader.getInstance().loadSized(this, portraitUrl, userAvatarView, 8, 8, null);
        parent.addView(userAvatarView);
        return parent;
    }


    /**
     * Disposes every tracked request and swaps in a fresh CompositeDisposable, because a disposed
     * composite would dispose anything added to it later at once. Nothing happens when no request
     * is tracked.
     */
    public final void cancelRequests() {
        if (disposables != null && disposables.size() > 0) {
            disposables.dispose();
            disposables = new CompositeDisposable();
        }
    }

    /**
     * Tracks requests started by the two loaders; cancelRequests replaces it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Opens the VIP screen for the given activity.
     */
    public static void onTipClick(MyVisitorListActivity activity, View view) {
        ActivityNavigator.getInstance().openMyVipActivity(activity);
    }
}
