/*
 * Shows a paged list of families with pull-to-refresh and load-more, plus a header card for the
 * user's own family when one is known. onViewCreated wires the views and the adapter, then
 * requests page 1. onStart applies the locally cached family id, requests the id from the server
 * (ignoring the emitted value), and registers for SelfFamilyIdChangedEvent, which runs the same
 * updateSelfFamily path; onStop unregisters. Each loaded page drops the user's own family, then
 * either replaces or extends the adapter data. The page field is shared by the refresh and
 * load-more listeners and by the error handler of loadFamilyList.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfFamilyIdChangedEvent;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class HomeFamilyActivity extends BaseActivity {
    public RecyclerView familyRecyclerView;
    public SmartRefreshLayout refreshLayout;
    public ImageView headerBackButton;
    public TextView createFamilyView;
    public ImageView searchButton;
    public View topBannerView;


    /**
     * Inflated once and reused: updateSelfFamily attaches it to or removes it from the adapter,
     * and bindFamilyDetail looks up its children again on every bind.
     */
    public View headerView;
    /**
     * Given to the adapter as its empty layout only after a loaded page contains no families.
     */
    public View emptyView;
    public Button createFamilyButton;

    /**
     * Raw adapter whose items are MoLiaoFamilyListBean.FamilyBean; convert and onFamilyItemClicked
     * cast to that type.
     */
    public BaseQuickAdapter adapter;
    /**
     * 1-based number of the page last requested. Refresh resets it to 1, load-more increments it
     * before requesting, and a failed load-more may roll it back.
     */
    public int page = 1;

    /**
     * Created on the first call to showCreateLimitDialog and reused on later calls.
     */
    public CommonWhiteDialog createLimitDialog;

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_home_famify;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        headerBackButton = findViewById(R.id.header_back);
        createFamilyView = findViewById(R.id.tv_create_family);
        searchButton = findViewById(R.id.iv_family_search);
        topBannerView = findViewById(R.id.vw_top_banner);
        familyRecyclerView = findViewById(R.id.rv_family);
        refreshLayout = findViewById(R.id.srl_refresh);

        headerView = View.inflate(this, R.layout.app_item_home_famify_header, null);
        emptyView = View.inflate(this, R.layout.app_item_home_famify_empty, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        createFamilyButton = emptyView.findViewById(R.id.btn_create_family);

        headerBackButton.setOnClickListener(v -> finish());

        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(false);
        ClassicsFooter footer = new ClassicsFooter(this);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setRefreshFooter(footer);

        // A refresh always restarts from page 1, and onFamilyListLoaded then replaces the list
        // instead of appending.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            loadFamilyList(page);
        });
        // The counter is advanced before the request; if that request fails, the error handler in
        // loadFamilyList steps it back so the same page is requested again.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            page += 1;
            loadFamilyList(page);
        });


        searchButton.setOnClickListener(v -> ActivityNavigator.getInstance().openFamilySearch(this));

        //创建家族
        createFamilyView.setOnClickListener(v -> checkCreateFamily());

        createFamilyButton.setOnClickListener(v -> checkCreateFamily());

        topBannerView.setOnClickListener(v -> ActivityNavigator.getInstance().openWeb(this,
                CommonRepository.getInstance().getServerConfigFromLocal().getData().getFamilyIntroUrl(),
                getString(R.string.app_activity_family_home)));

        adapter = new BaseQuickAdapter(R.layout.app_item_home_famify) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindFamilyItem(holder, (MoLiaoFamilyListBean.FamilyBean) item);
            }

            // Fills one row. Views are recycled, so each branch below sets every property it
            // touches to avoid showing values left over from an earlier row.
            public void bindFamilyItem(BaseViewHolder itemViewHolder, MoLiaoFamilyListBean.FamilyBean familyBean) {

                ImageView coverView = itemViewHolder.getView(R.id.iv_family_cover);
                ImageLoader.getInstance().loadAvatar(HomeFamilyActivity.this, familyBean.getPortrait(), coverView,null);

                itemViewHolder.setText(R.id.tv_family_name, familyBean.getName());
                itemViewHolder.setText(R.id.tv_prestige_num, NumberFormatter.format(HomeFamilyActivity.this.getString(R.string.app_activity_family_home_item_exp_num), familyBean.getExp()));
                itemViewHolder.setText(R.id.tv_family_member_num, NumberFormatter.format(HomeFamilyActivity.this.getString(R.string.app_room_game_sing_online_number), familyBean.getMemberNum()));
                itemViewHolder.setText(R.id.tv_family_desc, familyBean.getDesc());

                ImageView levelView = itemViewHolder.getView(R.id.iv_family_level);
                // Level icons are indexed from zero, so level 1 maps to index 0. A level of 0 or
                // below clears the image rather than leaving a recycled icon.
                if (familyBean.getLevel() > 0) {
                    ImageLoader.getInstance().loadResource(HomeFamilyActivity.this,
                            FamilyLevelIcons.getInstance().getLevelIcon(familyBean.getLevel() - 1),
                            levelView,null);
                } else {
                    levelView.setImageDrawable(null);
                }

                TextView actionView = itemViewHolder.getView(R.id.tv_join_family);
                // A family accepts new members only while its count is below the maximum. For
                // example, 49 of 50 shows the join style, while 50 of 50 shows the second label
                // with the grey colour and background.
                if (familyBean.getMaxMemberNum() > familyBean.getMemberNum()) {
                    actionView.setText(R.string.app_activity_family_home_item_state_btn);
                    actionView.setTextColor(Color.parseColor("#ff7d6ef3"));
                    actionView.setBackgroundResource(R.drawable.app_home_family_item_join_btn_bg);
                } else {
                    actionView.setText(R.string.app_activity_family_home_item_state_btn2);
                    actionView.setTextColor(Color.parseColor("#9E3C3C43"));
                    actionView.setBackgroundResource(R.drawable.app_home_family_item_join_btn_bg2);
                }
            }
        };
        adapter.setOnItemClickListener((itemAdapter, itemView, position) -> onFamilyItemClicked(itemAdapter, itemView, position));
        familyRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        familyRecyclerView.setAdapter(adapter);

        // First load of the list. Refresh and load-more requests come later, from the listeners.
        loadFamilyList(page);
    }

    private void openFamilyDetail(MoLiaoFamilyDetailBean data,View view) {
        ActivityNavigator.getInstance().openFamilyDetail(this, data.getId());
    }

    /**
     * The item is cast to FamilyBean, and only its id is passed on to the family detail screen.
     */
    private void onFamilyItemClicked(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoFamilyListBean.FamilyBean familyBean = (MoLiaoFamilyListBean.FamilyBean) adapter.getItem(position);
        ActivityNavigator.getInstance().openFamilyDetail(this, familyBean.getId());
    }

    private void onMemberClicked(MoLiaoFamilyDetailBean.MemberBean memberBean,View v) {
        ActivityNavigator.getInstance().openUserHome(this, memberBean.getUser().getUserId());
    }

    /**
     * Builds one avatar slot for the header's member row. A null member produces a placeholder
     * with the empty icon and label, which bindFamilyDetail uses to pad the row.
     */
    public final View createMemberView(@Nullable MoLiaoFamilyDetailBean.MemberBean memberBean) {

        View itemView = View.inflate(this, R.layout.app_item_home_famify_user_member, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The end margin gives 6 dp of spacing between slots laid out in the same LinearLayout.
        layoutParams.setMarginEnd(DensityUtils.dp2px(6.0F));
        itemView.setLayoutParams(layoutParams);

        ImageView photoView = itemView.findViewById(R.id.iv_user_avatar);
        ImageView roleView = itemView.findViewById(R.id.iv_role);
        TextView nameView = itemView.findViewById(R.id.tv_user_name);

        if (memberBean != null) {
            ImageLoader.getInstance().loadAvatar(this, memberBean.getUser().getPortrait(), photoView,null);
            photoView.setOnClickListener(v -> onMemberClicked(memberBean, v));
            // Role 0 is the owner, 1 the deputy and 2 a plain member; resource 0 clears the badge.
            // Any other role value leaves the badge from the layout unchanged.
            switch (memberBean.getRole()) {
                case 0: //族长
                    roleView.setImageResource(R.mipmap.app_family_info_member_owner_icon);
                    break;
                case 1: //副手
                    roleView.setImageResource(R.mipmap.app_family_info_member_fu_icon);
                    break;
                case 2: //成员
                    roleView.setImageResource(0);
                    break;
            }
            nameView.setText(memberBean.getUser().getNickName());
        } else {
            photoView.setImageResource(R.mipmap.app_family_info_member_empty_icon);
            nameView.setText(R.string.app_activity_family_home_member_empty);
            nameView.setTextColor(Color.parseColor("#B4BACA"));
        }
        return itemView;
    }

    /**
     * Ends both the refresh and the load-more indicator, whichever one started the request; it
     * runs from doFinally in loadFamilyList.
     */
    private void stopRefreshing() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Fills the reused header card from the detail response. Each call replaces the member row
     * instead of adding to it.
     */
    public final void bindFamilyDetail(MoLiaoFamilyDetailBean data) {
        ImageView coverView = headerView.findViewById(R.id.iv_family_avatar);
        TextView titleView = headerView.findViewById(R.id.tv_family_name_num);
        ImageView levelView = headerView.findViewById(R.id.iv_family_level);
        TextView bossView = headerView.findViewById(R.id.tv_patriarch);
        TextView descView = headerView.findViewById(R.id.tv_family_desc);
        LinearLayout memberLayout = headerView.findViewById(R.id.ll_family_member);
        TextView expView = headerView.findViewById(R.id.tv_prestige_num);
        View bottomView = headerView.findViewById(R.id.vw_to_detail);

        ImageLoader.getInstance().loadAvatar(this, data.getPortrait(), coverView,null);

        bottomView.setOnClickListener(v -> openFamilyDetail(data, v));

        // Uses the same zero-based offset as the list rows: level 3 loads icon index 2, and a
        // level of 0 or below clears the icon.
        if (data.getLevel().getLevel() > 0) {
            ImageLoader.getInstance().loadResource(this, FamilyLevelIcons.getInstance().getLevelIcon(data.getLevel().getLevel() - 1), levelView,null);
        } else {
            levelView.setImageDrawable(null);
        }

        // The title joins the name with the member count, e.g. a name with 12 members becomes
        // "Name(12)".
        titleView.setText(NumberFormatter.format("%s(%d)", data.getName(), data.getMemberNum()));
        SpanTextBuilder.with(bossView).append(getString(R.string.app_activity_family_home_owner))
                .append(data.getOwner().getNickName())
                .setForegroundColor(Color.parseColor("#F3BF75")).create();
        expView.setText(NumberFormatter.format(getString(R.string.app_activity_family_home_item_exp_num), data.getLevel().getExp()));
        descView.setText(data.getDesc());

        // Show at most five members, padding the rest with empty slots
        List<MoLiaoFamilyDetailBean.MemberBean> memberBeanList = data.getMembers();
        // subList returns a view of at most the first five members. Eight members keep members
        // 0–4, and three keep all three.
        memberBeanList = memberBeanList.subList(0, Math.min(5, memberBeanList.size()));

        // Clears the slots from the previous bind, since the header is reused whenever the family
        // id is reapplied.
        memberLayout.removeAllViews();
        for (MoLiaoFamilyDetailBean.MemberBean memberBean : memberBeanList) {
            memberLayout.addView(createMemberView(memberBean));
        }

        // Pads the row to exactly five slots: three real members give count 2, so two empty
        // placeholders follow them.
        int count = 5 - memberBeanList.size();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                memberLayout.addView(createMemberView(null));
            }
        }

    }

    /**
     * The header is attached at header position 0 before the request. Until the response arrives,
     * the card shows whatever it held before or its default layout content. The subscription is
     * disposed on ON_DESTROY, and errors go to the shared TransferCallback.
     */
    public final void loadFamilyDetail(long id) {
        adapter.setHeaderView(headerView, 0);
        MoLiaoRepository.getInstance().getFamilyDetail(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Consumer<MoLiaoFamilyDetailBean>) data -> bindFamilyDetail(data),
                        (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Requests one page of 20 families. The page parameter shadows the field, so the callbacks act
     * on the page this request was made for, even if the field has changed since then. doFinally
     * stops the indicators after both success and error.
     */
    public final void loadFamilyList(int page) {
        MoLiaoRepository.getInstance().getFamilyList(page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> stopRefreshing())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((Consumer<MoLiaoFamilyListBean>) data -> onFamilyListLoaded(page, data),
                        (Consumer<Throwable>) error -> {
                            // Rolls back only a failed load-more that is still the latest request,
                            // and never page 1. For example, if the field is 3 and the request for
                            // page 3 fails, the field becomes 2, so the next load-more asks for 3
                            // again. If a refresh has already reset the field to 1, it is left
                            // alone.
                            if (page > 1 && this.page == page) {
                                this.page = page - 1;
                            }
                            ServiceLocator.get(TransferCallback.class).onError(error);
                        });
    }

    private void onFamilyListLoaded(int page, MoLiaoFamilyListBean data) {
        // A null id means the user has no family, so the page is used unfiltered. Otherwise that
        // family is dropped, because it is already shown in the header card.
        Long selfFamilyId = SelfRepository.getInstance().getSelfFamilyIdFromLocal();

        List<MoLiaoFamilyListBean.FamilyBean> familyBeanList;
        if (selfFamilyId == null) {
            familyBeanList = data.getFamilies();
        } else {
            familyBeanList = new ArrayList<>();
            for (MoLiaoFamilyListBean.FamilyBean familyBean : data.getFamilies()) {
                if (familyBean.getId() != selfFamilyId) {
                    familyBeanList.add(familyBean);
                }
            }
        }

        // Page 1 replaces the adapter data, covering both the first load and a refresh. Any later
        // page is appended.
        if (page == 1) {
            adapter.setList(familyBeanList);
        } else {
            adapter.addData(familyBeanList);
        }
        // The end-of-list check uses the unfiltered server count, so a full page of 20 that
        // contained the user's own family still allows load-more, while 19 or fewer marks the end.
        refreshLayout.setNoMoreData(data.getFamilies().size() < 20);
        // The empty view is installed only when the server returns no families and no empty layout
        // is set yet. This stops the same view from being added again on later empty pages.
        if (data.getFamilies().isEmpty()) {
            if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
                adapter.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Does nothing if no user info is cached locally. Creation is blocked only when both levels
     * are below 5: level 4 with charm 6 may create a family, while level 3 with charm 2 gets the
     * limit dialog.
     */
    public final void checkCreateFamily() {
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        if (selfInfo.getLevel() < 5 && selfInfo.getCharmLvl() < 5) {
            showCreateLimitDialog();
            return;
        }
        ActivityNavigator.getInstance().openCreateFamily(this);
    }

    public final void showCreateLimitDialog() {
        if (createLimitDialog == null) {
            createLimitDialog = new CommonWhiteDialog(this);
            createLimitDialog.setContent(getString(R.string.app_activity_family_create_limit));
            createLimitDialog.hideButtons();
            createLimitDialog.setConfirmText(getString(R.string.app_common_ok));
            // Both callbacks only close the dialog; there is no other action on confirm.
            createLimitDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
        }
        createLimitDialog.show();
    }

    /**
     * Null means no family: the header card is removed and the create entry is shown. Otherwise
     * the detail is fetched again and the create entry is hidden.
     */
    public final void updateSelfFamily(@Nullable Long familyId) {
        if (familyId == null) {
            adapter.removeHeaderView(headerView);
            createFamilyView.setVisibility(View.VISIBLE);
        } else {
            loadFamilyDetail(familyId);
            createFamilyView.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread because updateSelfFamily changes views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfFamilyIdChanged(SelfFamilyIdChangedEvent event) {
        updateSelfFamily(event.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the cached id right away so the header matches local state before the server
        // request below completes.
        updateSelfFamily(SelfRepository.getInstance().getSelfFamilyIdFromLocal());
        SelfRepository.getInstance().getSelfFamilyIdFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(),
                        (Consumer<Throwable>) ServiceLocator.get(TransferCallback.class)::onError);
        // Registration is limited to the span from onStart to onStop, so events posted while the
        // activity is stopped are missed. The cached id read at the next onStart covers that gap.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }


    /**
     * These static helpers take the activity and the clicked view and perform the same actions as
     * the listeners set in onViewCreated. The view argument is not used.
     */
    public static void bridgeCheckCreateFamily(HomeFamilyActivity activity, View view) {
        activity.checkCreateFamily();
    }

    public static void bridgeOpenIntro(HomeFamilyActivity activity, View view) {
        ActivityNavigator.getInstance().openWeb(activity,
                CommonRepository.getInstance().getServerConfigFromLocal().getData().getFamilyIntroUrl(),
                activity.getString(R.string.app_activity_family_home));
    }

    public static void bridgeOpenFamilySearch(HomeFamilyActivity activity, View view) {
        ActivityNavigator.getInstance().openFamilySearch(activity);
    }

    public static void bridgeFinish(HomeFamilyActivity activity, View view) {
        activity.finish();
    }

    /**
     * Only the id of the detail bean is passed to the navigator.
     */
    public static void bridgeOpenFamilyDetail(HomeFamilyActivity activity, MoLiaoFamilyDetailBean detailBean, View view) {
        activity.openFamilyDetail(detailBean, view);
    }

    /**
     * Static form of the private member click handler; it opens the member's user home.
     */
    public static void onMemberClicked(HomeFamilyActivity activity, MoLiaoFamilyDetailBean.MemberBean memberBean, View view) {
        activity.onMemberClicked(memberBean, view);
    }
}
