/*
 * Shows one paged list of a family's people, either its members or its visitors, picked by the
 * "flag" argument read in onViewCreated. Pull-to-refresh resets to page 1 and load-more advances
 * the page. Both call the same repository loader for 20 rows, which replaces or appends adapter
 * data and rolls the page back on failure. The viewer's own family role is fetched on every
 * resume. Together with the tapped row's role, it decides whether a tap opens the user's home or
 * pops a bitmask-driven action menu whose repository calls patch the row on success. In
 * patriarch-exchange mode, a member tap leads instead to a transfer confirmation or a level-limit
 * notice.
 */
package app.family.listener;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.RoleBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.FamilyLevelIcons;
import com.xinuo.qiyu.R;

import app.util.DensityUtils;
import app.util.ImageLoadHelper;
import app.util.ImageLoader;

import app.navigation.ActivityNavigator;

import app.error2.TransferCallback;

import app.media.result.Optional;

import app.util2.NumberFormatter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.callback.CodeCallback;

import service.ServiceLocator;

import razerdp.basepopup.QuickPopupBuilder;

import base.BaseFragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import razerdp.basepopup.BasePopupWindow;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Also receives sort changes through CodeCallback.onResult, which restarts the current list from
 * page 1.
 */
public class FamilyMemberListFragment extends BaseFragment implements CodeCallback {

    /**
     * 0 selects the member list and 1 the visitor list. No switch on it has a default, so any
     * other value builds no adapter and loads nothing.
     */
    private int listType;
    private long familyId;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Only one of memberAdapter and visitorAdapter is created, matching listType; the other stays
     * null for the fragment's life.
     */
    private BaseQuickAdapter memberAdapter;
    private BaseQuickAdapter visitorAdapter;
    /**
     * 1-based page of the last request. onLoadMore raises it before the request, and
     * onPageLoadFailed lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * Sent with each member request and used to pick the experience label: 0 shows the total-value
     * text, any other value the today-value text. Starts from the "sort_type" argument and is
     * replaced by onResult.
     */
    private int sortType;
    /**
     * The three dialogs are built lazily on first use and reused afterwards. Per call, only their
     * content and, for transfer and mute, their listener are reset.
     */
    private CommonWhiteDialog transferDialog;
    private CommonWhiteDialog limitDialog;
    private CommonWhiteDialog muteDialog;
    /**
     * The viewer's own role from loadSelfRole. It stays null until the first request succeeds;
     * until then, click handlers treat the viewer as having no management rights and just open the
     * tapped user's home.
     */
    private RoleBean role;
    /**
     * When true, member taps lead to transferring the family instead of the management menu, and
     * the viewer is filtered out of the member rows.
     */
    private boolean exchangePatriarch;

    /**
     * Packs the arguments under the keys that onViewCreated reads back. flag becomes listType, so
     * pass 0 for members or 1 for visitors.
     */
    public static FamilyMemberListFragment newInstance(int flag, long familyId, int sortType, boolean exchangePatriarch) {
        FamilyMemberListFragment fragment = new FamilyMemberListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putLong("family_id", familyId);
        bundle.putInt("sort_type", sortType);
        bundle.putBoolean("is_exchange_patriarch", exchangePatriarch);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_square_user_list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-fetched on every resume, so a role change since the last visit is picked up before
        // the next tap. Until the first response arrives, taps fall back to opening the user's
        // home.
        loadSelfRole();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws when no Bundle was set, so the fragment must be created through
        // newInstance or given the same keys. A missing patriarch flag defaults to false.
        listType = requireArguments().getInt("flag");
        familyId = requireArguments().getLong("family_id");
        sortType = requireArguments().getInt("sort_type");
        exchangePatriarch = requireArguments().getBoolean("is_exchange_patriarch", false);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_user);

        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        // Both listeners route back into the same per-list loaders, so pull and load-more share
        // the page counter.
        refreshLayout.setOnRefreshListener(this::onRefresh);
        refreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // Setting up either adapter also issues the first page-1 load.
        switch (listType) {
            case 0:
                setupMemberList();
                break;
            case 1:
                setupVisitorList();
                break;
        }
    }

    private void onRefresh(RefreshLayout refreshContent) {
        // Resetting to 1 makes the loader replace the adapter data instead of appending.
        page = 1;
        switch (listType) {
            case 0:
                loadMembers(page);
                break;
            case 1:
                loadVisitors(page);
                break;
        }

    }

    private void onLoadMore(RefreshLayout refreshContent) {
        // Incremented before the request so the loader sees the next page. For example, after
        // pages 1 and 2 a load-more asks for page 3, and if that fails onPageLoadFailed puts the
        // counter back to 2.
        page++;
        switch (listType) {
            case 0:
                loadMembers(page);
                break;
            case 1:
                loadVisitors(page);
                break;
        }
    }

    private void setupMemberList() {
        memberAdapter = new BaseQuickAdapter<MoLiaoFamilyMemberListBean.MemberBean, BaseViewHolder>(R.layout.app_item_famify_member_list) {


            @Override
            public void convert(BaseViewHolder helper, MoLiaoFamilyMemberListBean.MemberBean item) {
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                ImageView ivOwner = helper.getView(R.id.iv_role);
                // Role 0 shows the owner badge resource, role 1 the manager badge, and role 2 or
                // any other value hides the badge. Every case sets visibility because recycled
                // rows keep the previous binding's state, and each visible case sets its own width
                // and height before loading.
                switch (item.getRole()) {
                    case 0:
                        ivOwner.setVisibility(View.VISIBLE);
                        ImageLoadHelper.setWidth(ivOwner, DensityUtils.dp2px(35.0F));
                        ImageLoadHelper.setHeight(ivOwner, 22.0F);
                        ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_family_role_owner, ivOwner, null);
                        break;
                    case 1:
                        ivOwner.setVisibility(View.VISIBLE);
                        ImageLoadHelper.setWidth(ivOwner, DensityUtils.dp2px(43.0F));
                        ImageLoadHelper.setHeight(ivOwner, 14.0F);
                        ImageLoader.getInstance().loadResource(requireContext(), R.mipmap.app_family_role_manager, ivOwner, null);
                        break;
                    case 2:
                    default:
                        ivOwner.setVisibility(View.GONE);
                        break;
                }
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                // The VIP mark and the level icon height are set in both branches so a recycled
                // row does not keep the previous member's state.
                if (item.getUser().isVip()) {
                    helper.setGone(R.id.iv_is_vip, false);
                    ImageLoadHelper.setHeight(helper.getView(R.id.iv_user_level), 7.0F);
                } else {
                    helper.setGone(R.id.iv_is_vip, true);
                    ImageLoadHelper.setHeight(helper.getView(R.id.iv_user_level), 0.0F);
                }
                // Gender 0 takes the charm-level icon from getCharmLvl; any other gender takes the
                // level icon from getLevel.
                helper.setImageResource(R.id.iv_user_level, item.getUser().getGender() == 0 ?
                        FamilyLevelIcons.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()) :
                        FamilyLevelIcons.getInstance().getLevelIcon(item.getUser().getLevel()));
                // NumberFormatter.format fills the chosen label with the member's experience. The
                // label follows sortType as it is at bind time, so after onResult the reloaded
                // rows switch label.
                helper.setText(R.id.tv_int_num, NumberFormatter.format(sortType == 0 ? FamilyMemberListFragment.this.getString(R.string.app_family_exp_total_value)
                        : FamilyMemberListFragment.this.getString(R.string.app_family_exp_today_value), item.getExp()));
            }
        };
        // Checks run in this order: patriarch-exchange mode, missing role, missing local self
        // info, tapping oneself, then the viewer-role by row-role table. The first match returns.
        memberAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoFamilyMemberListBean.MemberBean item = (MoLiaoFamilyMemberListBean.MemberBean) memberAdapter.getItem(position);
            if (exchangePatriarch) {
                // A candidate needs level 5 or above, or charm level 5 or above. Level 4 with
                // charm 6 goes to the confirmation, while level 4 with charm 3 gets the limit
                // notice.
                if (item.getUser().getLevel() < 5 && item.getUser().getCharmLvl() < 5) {
                    showTransferLimitDialog(item.getUser());
                    return;
                }
                showTransferConfirm(item.getUser());
                return;
            }
            if (role == null || role.getRole() == null) {
                ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                return;
            }
            // Without cached self info the tap does nothing at all, not even opening the user's
            // home.
            SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (self == null) {
                return;
            }
            // Tapping one's own row always opens the home page, so no menu can act on the viewer.
            if (item.getUser().getUserId() == self.getUserId()) {
                ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                return;
            }

            // Viewer role 0 may manage everyone except another role-0 row. Viewer role 1 may only
            // act on role 2 or unknown roles. Any other viewer role just opens the user's home.
            switch (role.getRole()) {
                case 0:
                    switch (item.getRole()) {
                        case 0:
                            ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                            return;
                        case 1:
                            // 0xe is 2, 4 and 8 (unset manager, kick out, view info), plus 32
                            // (lift mute) when the row is muted or 16 (mute) otherwise. For an
                            // unmuted manager that gives 0x1e.
                            showMemberOperateMenu(adapter, view, position, item,
                                    (item.isMute() ? 32 : 16) | 0xe);
                            return;
                        case 2:
                        default:
                            // 0xd is 1, 4 and 8 (set manager, kick out, view info). For example, a
                            // muted plain member gets 0x2d, showing lift-mute instead of mute.
                            showMemberOperateMenu(adapter, view, position, item,
                                    (item.isMute() ? 32 : 16) | 0xd);
                            return;
                    }
                // Every inner branch of case 0 returns, so control never falls through into this
                // case.
                case 1:
                    switch (item.getRole()) {
                        case 0:
                        case 1:
                            ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                            return;
                        case 2:
                        default:
                            // 0xc is kick out and view info only, so a role-1 viewer cannot change
                            // another member's manager status.
                            showMemberOperateMenu(adapter, view, position, item,
                                    (item.isMute() ? 32 : 16) | 0xc);
                            return;
                    }
                case 2:
                default:
                    ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                    return;

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(memberAdapter);
        // page is still 1 here, so the first load replaces the empty adapter.
        loadMembers(page);
    }

    private void setupVisitorList() {
        // Visitor rows reuse the member row layout but hide the role badge and the experience
        // line.
        visitorAdapter = new BaseQuickAdapter<MoLiaoFamilyVisitorListBean.VisitorBean, BaseViewHolder>(R.layout.app_item_famify_member_list) {
            @Override
            public void convert(BaseViewHolder helper, MoLiaoFamilyVisitorListBean.VisitorBean item) {
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);
                // Hidden on every bind since visitor beans carry no role. The VIP and level
                // handling below mirrors the member rows.
                helper.setGone(R.id.iv_role, true);
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                if (item.getUser().isVip()) {
                    helper.setGone(R.id.iv_is_vip, false);
                    ImageLoadHelper.setHeight(helper.getView(R.id.iv_user_level), 7.0F);
                } else {
                    helper.setGone(R.id.iv_is_vip, true);
                    ImageLoadHelper.setHeight(helper.getView(R.id.iv_user_level), 0.0F);
                }
                helper.setImageResource(R.id.iv_user_level, item.getUser().getGender() == 0 ?
                        FamilyLevelIcons.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()) :
                        FamilyLevelIcons.getInstance().getLevelIcon(item.getUser().getLevel()));
                helper.setGone(R.id.tv_int_num, true);
            }
        };
        // Same order of checks as member taps but without the patriarch branch. Visitor rows carry
        // no role, so only the viewer's role matters.
        visitorAdapter.setOnItemClickListener((adapter, view, position) -> {
            MoLiaoFamilyVisitorListBean.VisitorBean item = (MoLiaoFamilyVisitorListBean.VisitorBean) visitorAdapter.getItem(position);
            if (role == null || role.getRole() == null) {
                ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                return;
            }
            SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (self == null) {
                return;
            }
            if (item.getUser().getUserId() == self.getUserId()) {
                ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                return;
            }

            switch (role.getRole()) {
                case 0:
                case 1:
                    // Roles 0 and 1 both get kick out and view info (0xc), plus the mute or
                    // lift-mute bit from the row's current state.
                    showVisitorOperateMenu(adapter, view, position, item,
                            (item.isMute() ? 32 : 16) | 0xc);
                    break;
                case 2:
                default:
                    ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
                    break;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(visitorAdapter);
        loadVisitors(page);
    }

    /**
     * The new code becomes sortType and the current list reloads from page 1. Visitor requests do
     * not send sortType, so for visitors this is a plain reload.
     */
    @Override
    public void onResult(int code) {
        page = 1;
        sortType = code;
        switch (listType) {
            case 0:
                loadMembers(page);
                break;
            case 1:
                loadVisitors(page);
                break;
        }
    }

    /**
     * The page is passed in and captured by the callbacks, so results and rollbacks apply to the
     * page they were requested for even if the field has moved on.
     */
    private void loadMembers(int page) {
        // Twenty rows per page, matching the size check in onMemberListLoaded. doFinally ends the
        // refresh or load-more animation on success and on error. AutoDispose drops the
        // subscription at ON_DESTROY, so no callback reaches a destroyed view.
        MoLiaoRepository.getInstance()
                .getFamilyMemberList(familyId, page, 20, sortType)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishMemberRefresh)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onMemberListLoaded(page, result), e -> {
                    // The page rollback runs before the error is handed to the shared
                    // TransferCallback.
                    onPageLoadFailed(page);
                    ServiceLocator.get(TransferCallback.class).onError(e);
                });
    }

    /**
     * Same flow as loadMembers, without a sort parameter.
     */
    private void loadVisitors(int page) {
        MoLiaoRepository.getInstance()
                .getFamilyVisitorList(familyId, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishVisitorRefresh)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onVisitorListLoaded(page, result), e -> {
                    onPageLoadFailed(page);
                    ServiceLocator.get(TransferCallback.class).onError(e);
                });
    }

    /**
     * Rolls back only a failed load-more that is still the latest request. If page 3 fails while
     * page is 3, page becomes 2 so the next load-more retries 3. A page-1 failure changes nothing,
     * and if a refresh already reset page to 1, the stale failure is ignored.
     */
    private void onPageLoadFailed(int failedPage) {
        if (failedPage > 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    /**
     * There is no doFinally because role loading drives no refresh animation. Failures go to
     * TransferCallback and leave the previous role in place.
     */
    private void loadSelfRole() {
        MoLiaoRepository.getInstance()
                .getFamilySelfRole(familyId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onSelfRoleLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Both finish calls are made because the same loader serves pull-to-refresh and load-more and
     * does not track which one started the request.
     */
    private void finishMemberRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Page-1 results replace the adapter data, and later pages append.
     */
    private void onMemberListLoaded(int page, MoLiaoFamilyMemberListBean result) {
        SelfInfo.Info self = SelfRepository.getInstance().getSelfInfoFromLocal();
        // Without local self info the response is dropped, even outside patriarch-exchange mode,
        // and the adapter keeps its old rows.
        if (self == null) {
            return;
        }
        List<MoLiaoFamilyMemberListBean.MemberBean> list;
        // In exchange mode the viewer is left out so the family cannot be transferred to oneself.
        // A new list is built, leaving the response list as received.
        if (exchangePatriarch) {
            list = new ArrayList<>(result.getMembers().size());
            for (int i = 0; i < result.getMembers().size(); i++) {
                if (result.getMembers().get(i).getUser().getUserId() == self.getUserId()) {
                    continue;
                }
                list.add(result.getMembers().get(i));
            }
        } else {
            list = result.getMembers();
        }
        if (page == 1) {
            memberAdapter.setList(list);
        } else {
            memberAdapter.addData(list);
        }

        // Uses the unfiltered response size, so removing the viewer from a full page of 20 does
        // not end paging early. Fewer than 20 means there are no more rows.
        refreshLayout.setNoMoreData(result.getMembers().size() < 20);
    }

    private void finishVisitorRefresh() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    private void onVisitorListLoaded(int page, MoLiaoFamilyVisitorListBean result) {
        List<MoLiaoFamilyVisitorListBean.VisitorBean> list = result.getVisitors();
        if (page == 1) {
            visitorAdapter.setList(list);
        } else {
            visitorAdapter.addData(list);
        }
        // Counts the response list itself, since visitors are not filtered.
        refreshLayout.setNoMoreData(list.size() < 20);
    }

    private void onSelfRoleLoaded(RoleBean result) {
        role = result;
    }

    /**
     * Manager and kick-out calls carry the adapter and row position captured when the menu opened,
     * so the success handler can update that row. The view argument is not used.
     */
    private void addManager(MoLiaoFamilyMemberListBean.MemberBean item, BaseQuickAdapter adapter, int position, View view) {
        MoLiaoRepository.getInstance()
                .addFamilyManager(familyId, item.getUser().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onManagerAdded(item, adapter, position, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * On success the bean goes back to role 2 and the row is redrawn without a badge.
     */
    private void removeManager(MoLiaoFamilyMemberListBean.MemberBean item, BaseQuickAdapter adapter, int position, View view) {
        MoLiaoRepository.getInstance()
                .removeFamilyManager(familyId, item.getUser().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onManagerRemoved(item, adapter, position, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * On success the row at the captured position is removed from the adapter.
     */
    private void kickOutMember(MoLiaoFamilyMemberListBean.MemberBean item, BaseQuickAdapter adapter, int position, View view) {
        MoLiaoRepository.getInstance()
                .kickOutFamilyUser(familyId, item.getUser().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onMemberKickedOut(adapter, position, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void viewMemberInfo(MoLiaoFamilyMemberListBean.MemberBean item, View view) {
        ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
    }

    /**
     * The mute request itself is made inside showMuteConfirm. The Runnable runs only after the
     * server call succeeds, marking the bean muted so the next menu offers lift-mute instead.
     */
    private void muteMember(MoLiaoFamilyMemberListBean.MemberBean bean, View view) {
        showMuteConfirm(bean.getUser(), () -> {
            bean.setMute(true);
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
        });
    }

    /**
     * Marks the bean unmuted only after the request succeeds. No row redraw follows because rows
     * do not display mute state.
     */
    private void unmuteMember(MoLiaoFamilyMemberListBean.MemberBean item, View view) {
        // a duration of 0 lifts the mute
        MoLiaoRepository.getInstance()
                .shutUpFamilyUser(familyId, item.getUser().getUserId(), 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onMemberUnmuted(item, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Same as kickOutMember, but applied to a visitor row.
     */
    private void kickOutVisitor(MoLiaoFamilyVisitorListBean.VisitorBean item, BaseQuickAdapter adapter, int position, View view) {
        MoLiaoRepository.getInstance()
                .kickOutFamilyUser(familyId, item.getUser().getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onVisitorKickedOut(adapter, position, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void viewVisitorInfo(MoLiaoFamilyVisitorListBean.VisitorBean item, View view) {
        ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
    }

    /**
     * Mirrors muteMember for visitor beans, sharing the same confirmation dialog.
     */
    private void muteVisitor(MoLiaoFamilyVisitorListBean.VisitorBean bean, View view) {
        showMuteConfirm(bean.getUser(), () -> {
            bean.setMute(true);
            ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
        });
    }

    private void unmuteVisitor(MoLiaoFamilyVisitorListBean.VisitorBean item, View view) {
        // a duration of 0 lifts the mute
        MoLiaoRepository.getInstance()
                .shutUpFamilyUser(familyId, item.getUser().getUserId(), 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onVisitorUnmuted(item, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    // menu flags: 1 set manager, 2 unset manager, 4 kick out, 8 view info, 16 shut up, 32 lift shut-up
    private void showMemberOperateMenu(BaseQuickAdapter adapter, View view, int position, MoLiaoFamilyMemberListBean.MemberBean item, int menus) {
        // A handler is bound to all six actions, then the ones whose bit is clear in menus are
        // hidden. For example, menus 0x1e shows unset manager, kick out, view info and mute. The
        // item views are looked up on the popup returned by show, so visibility is set after it
        // appears.
        BasePopupWindow popup = QuickPopupBuilder.with(this)
                .contentView(R.layout.app_widget_family_member_user_list_opreate)
                .config(new razerdp.basepopup.QuickPopupConfig()
                        .gravity(Gravity.START | Gravity.TOP)
                        .offsetX(DensityUtils.dp2px(190.0F))
                        .offsetY(DensityUtils.dp2px(40.0F))
                        .withClick(R.id.fl_set_manager, v -> addManager(item, adapter, position, v), true)
                        .withClick(R.id.fl_unset_manager, v -> removeManager(item, adapter, position, v), true)
                        .withClick(R.id.fl_kick_out, v -> kickOutMember(item, adapter, position, v), true)
                        .withClick(R.id.fl_view_info, v -> viewMemberInfo(item, v), true)
                        .withClick(R.id.fl_shut_up, v -> muteMember(item, v), true)
                        .withClick(R.id.fl_un_shut_up, v -> unmuteMember(item, v), true))
                .show(view);
        popup.findViewById(R.id.fl_set_manager).setVisibility(
                (menus & 1) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_unset_manager).setVisibility(
                (menus & 2) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_kick_out).setVisibility(
                (menus & 4) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_view_info).setVisibility(
                (menus & 8) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_shut_up).setVisibility(
                (menus & 0x10) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_un_shut_up).setVisibility(
                (menus & 0x20) != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Only kick out, view info, mute and lift-mute get handlers here. The two manager items are
     * still toggled from bits 1 and 2, which visitor callers leave clear (0xc), so they stay
     * hidden.
     */
    private void showVisitorOperateMenu(BaseQuickAdapter adapter, View view, int position, MoLiaoFamilyVisitorListBean.VisitorBean item, int menus) {
        BasePopupWindow popup = QuickPopupBuilder.with(this)
                .contentView(R.layout.app_widget_family_member_user_list_opreate)
                .config(new razerdp.basepopup.QuickPopupConfig()
                        .gravity(Gravity.START | Gravity.TOP)
                        .offsetX(DensityUtils.dp2px(190.0F))
                        .offsetY(DensityUtils.dp2px(40.0F))
                        .withClick(R.id.fl_kick_out, v -> kickOutVisitor(item, adapter, position, v), true)
                        .withClick(R.id.fl_view_info, v -> viewVisitorInfo(item, v), true)
                        .withClick(R.id.fl_shut_up, v -> muteVisitor(item, v), true)
                        .withClick(R.id.fl_un_shut_up, v -> unmuteVisitor(item, v), true))
                .show(view);
        popup.findViewById(R.id.fl_set_manager).setVisibility(
                (menus & 1) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_unset_manager).setVisibility(
                (menus & 2) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_kick_out).setVisibility(
                (menus & 4) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_view_info).setVisibility(
                (menus & 8) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_shut_up).setVisibility(
                (menus & 0x10) != 0 ? View.VISIBLE : View.GONE);
        popup.findViewById(R.id.fl_un_shut_up).setVisibility(
                (menus & 0x20) != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The title is set once when the dialog is built. Content and listener are reset on each call
     * so the confirm handler captures the user just tapped.
     */
    private void showTransferConfirm(TUser user) {
        if (transferDialog == null) {
            transferDialog = new CommonWhiteDialog(requireActivity());
            transferDialog.setTitle(getString(R.string.app_family_transfer));
        }
        transferDialog.setContent(NumberFormatter.format(getString(R.string.app_family_transfer_tip), user.getNickName()));
        transferDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Dismissed before the request. A failure is reported through TransferCallback and
                // leaves the activity open.
                dialog.dismiss();
                MoLiaoRepository.getInstance()
                        .transferFamily(familyId, user.getUserId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyMemberListFragment.this)))
                        .subscribe(this::onTransferred, ServiceLocator.get(TransferCallback.class)::onError);

            }

            // A successful transfer closes the hosting activity instead of refreshing the list.
            private void onTransferred(Optional result) {
                requireActivity().finish();
            }
        });
        transferDialog.show();
    }

    private void showTransferLimitDialog(TUser user) {
        // Built once. Its listener only dismisses, so unlike the other dialogs it is not replaced
        // per call; only the content text is refreshed.
        if (limitDialog  == null) {
            limitDialog = new CommonWhiteDialog(requireActivity());
            limitDialog.hideButtons();
            limitDialog.setConfirmText(getString(R.string.app_common_known));
            limitDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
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
        limitDialog.setContent(NumberFormatter.format(getString(R.string.app_family_transfer_limit), user.getNickName()));
        limitDialog.show();
    }

    private void showMuteConfirm(TUser user, Runnable onConfirmed) {
        if (muteDialog == null) {
            muteDialog = new CommonWhiteDialog(requireActivity());
            muteDialog.setTitle(getString(R.string.app_family_mute));
        }

        // Uses getShowName for the text, while the transfer dialogs use getNickName.
        muteDialog.setContent(NumberFormatter.format(getString(R.string.app_family_mute_tip), user.getShowName()));
        muteDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                // The duration sent is 1000 * 60 * 60 = 3,600,000, while unmute sends 0 through
                // the same call. onConfirmed runs only on success, so a failed call leaves the
                // bean's mute flag unchanged.
                MoLiaoRepository.getInstance()
                        .shutUpFamilyUser(familyId, user.getUserId(), 1000L * 60 * 60)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyMemberListFragment.this)))
                        .subscribe(result -> onMuteResult(onConfirmed, result), ServiceLocator.get(TransferCallback.class)::onError);
            }

            private void onMuteResult(Runnable onConfirmed, Optional result) {
                onConfirmed.run();
            }
        });
        muteDialog.show();
    }

    /**
     * Static because it touches only its arguments. It sets role 1 so the rebound row shows the
     * manager badge, then reports success.
     */
    private static void onManagerAdded(MoLiaoFamilyMemberListBean.MemberBean bean, BaseQuickAdapter adapter, int position, Optional result) {
        bean.setRole(1);
        adapter.notifyItemChanged(position);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    private static void onManagerRemoved(MoLiaoFamilyMemberListBean.MemberBean bean, BaseQuickAdapter adapter, int position, Optional result) {
        bean.setRole(2);
        adapter.notifyItemChanged(position);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    /**
     * Removes whatever row sits at the position captured when the menu opened.
     */
    private static void onMemberKickedOut(BaseQuickAdapter adapter, int position, Optional result) {
        adapter.removeAt(position);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    private static void onVisitorKickedOut(BaseQuickAdapter adapter, int position, Optional result) {
        adapter.removeAt(position);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    /**
     * Only the flag changes, so the next menu for this row offers mute again.
     */
    private static void onMemberUnmuted(MoLiaoFamilyMemberListBean.MemberBean bean, Optional result) {
        bean.setMute(false);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    private static void onVisitorUnmuted(MoLiaoFamilyVisitorListBean.VisitorBean bean, Optional result) {
        bean.setMute(false);
        ServiceLocator.get(TransferCallback.class).onState(R.string.app_common_operate_success);
    }

    /**
     * These public static helpers forward to the private action methods through an explicit
     * fragment, giving outside callers the same actions; none adds logic of its own.
     */
    public static void addManagerClick(FamilyMemberListFragment fragment, MoLiaoFamilyMemberListBean.MemberBean item, BaseQuickAdapter adapter, int position, View view) {
        fragment.addManager(item, adapter, position, view);
    }

    public static void removeManagerClick(FamilyMemberListFragment fragment, MoLiaoFamilyMemberListBean.MemberBean item, BaseQuickAdapter adapter, int position, View view) {
        fragment.removeManager(item, adapter, position, view);
    }

    public static void kickOutMemberClick(FamilyMemberListFragment fragment, MoLiaoFamilyMemberListBean.MemberBean item, BaseQuickAdapter adapter, int position, View view) {
        fragment.kickOutMember(item, adapter, position, view);
    }

    public static void viewMemberInfoClick(FamilyMemberListFragment fragment, MoLiaoFamilyMemberListBean.MemberBean item, View view) {
        fragment.viewMemberInfo(item, view);
    }

    public static void muteMemberClick(FamilyMemberListFragment fragment, MoLiaoFamilyMemberListBean.MemberBean item, View view) {
        fragment.muteMember(item, view);
    }

    /**
     * Forwards to unmuteMember, the request that sends a zero duration.
     */
    public static void shutUpMemberClick(FamilyMemberListFragment fragment, MoLiaoFamilyMemberListBean.MemberBean item, View view) {
        fragment.unmuteMember(item, view);
    }

    public static void kickOutVisitorClick(FamilyMemberListFragment fragment, MoLiaoFamilyVisitorListBean.VisitorBean item, BaseQuickAdapter adapter, int position, View view) {
        fragment.kickOutVisitor(item, adapter, position, view);
    }

    public static void viewVisitorInfoClick(FamilyMemberListFragment fragment, MoLiaoFamilyVisitorListBean.VisitorBean item, View view) {
        fragment.viewVisitorInfo(item, view);
    }

    public static void muteVisitorClick(FamilyMemberListFragment fragment, MoLiaoFamilyVisitorListBean.VisitorBean item, View view) {
        fragment.muteVisitor(item, view);
    }

    /**
     * Forwards to unmuteVisitor, which likewise sends a zero duration.
     */
    public static void shutUpVisitorClick(FamilyMemberListFragment fragment, MoLiaoFamilyVisitorListBean.VisitorBean item, View view) {
        fragment.unmuteVisitor(item, view);
    }
}
