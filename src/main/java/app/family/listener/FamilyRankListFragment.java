/*
 * Shows one of three paged family leaderboards, chosen by the rankType argument: 0 wealth, 1
 * charm, 2 intimacy pairs. onViewCreated reads the arguments, wires pull-to-refresh and load-more,
 * then builds the matching adapter and requests page 1 from MoLiaoRepository. Each load method
 * passes its result to a handler, which on page 1 splits the entries between a header view and the
 * list, and on later pages appends them. The shared pageIndex field tracks the last requested
 * page: refresh resets it, load-more advances it, and a failed load rolls it back. The wealth and
 * charm lists share one header view and one row layout.
 */
package app.family.listener;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.error2.TransferCallback;
import service.ServiceLocator;
import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import utils.ResourceUtil;
import com.uber.autodispose.AutoDispose;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.sliao.util.FamilyLevelIcons;
import base.BaseFragment;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FamilyRankListFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    /**
     * Header for both the wealth and charm lists. It is inflated once with no parent, so
     * getParent() shows whether an adapter has already attached it.
     */
    public View charmHeaderView;
    public View intimacyHeaderView;
    /**
     * Last page requested, counted from 1. Refresh sets it to 1, load-more increments it before
     * loading, and a failed later page decrements it so the next load-more asks for that page
     * again.
     */
    public int pageIndex = 1;
    /**
     * 0 is wealth, 1 is charm and 2 is intimacy. Any other value builds no adapter, and refresh
     * and load-more then request nothing.
     */
    public int rankType;
    /**
     * Only the adapter that matches rankType is created; the other two stay null.
     */
    public BaseQuickAdapter charmAdapter;
    public BaseQuickAdapter wealthAdapter;
    public BaseQuickAdapter intimacyAdapter;
    /**
     * Sent with every rank request. It stays 0 when the argument bundle has no family_id.
     */
    public long familyId;

    /**
     * The keys flag and family_id must match the ones read in onViewCreated.
     */
    public static FamilyRankListFragment newInstance(int rankType, long familyId) {
        FamilyRankListFragment fragment = new FamilyRankListFragment();
        Bundle args = new Bundle();
        args.putInt("flag", rankType);
        args.putLong("family_id", familyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_family_rank_list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before any setup call because each setup loads page 1 at once
        // using familyId. With no bundle, rankType stays 0 and the wealth list is shown.
        if (getArguments() != null) {
            rankType = getArguments().getInt("flag");
            familyId = getArguments().getLong("family_id", 0L);
        }
        recyclerView = findViewById(R.id.rv_family_rank);
        refreshLayout = findViewById(R.id.srl_refresh);
        // Both headers are built up front because the result handlers reach them through fields,
        // whichever list type is active.
        charmHeaderView = View.inflate(requireContext(), R.layout.app_item_family_rank_list_header, null);
        intimacyHeaderView = View.inflate(requireContext(), R.layout.app_item_family_rank_list_header_love, null);
        ClassicsHeader mClassicsHeader = new ClassicsHeader(requireContext());
        ClassicsFooter mClassicsFooter = new ClassicsFooter(requireContext());
        mClassicsHeader.setAccentColor(Color.WHITE);
        mClassicsFooter.setAccentColor(Color.WHITE);
        refreshLayout.setRefreshHeader(mClassicsHeader);
        refreshLayout.setRefreshFooter(mClassicsFooter);
        // Both gestures go to the same per-type load methods that fetch the first page.
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        // Each setup creates its adapter, attaches it and loads page pageIndex, which is still 1
        // at this point.
        switch (rankType) {
            case 0:
                setupWealthList();
                break;
            case 1:
                setupCharmList();
                break;
            case 2:
                setupIntimacyList();
                break;
        }
    }

    /**
     * Resets paging and reloads page 1. The handler then replaces the list and rebinds the header
     * instead of appending.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 1;
        switch (rankType) {
            case 0:
                loadWealthRank(1);
                break;
            case 1:
                loadCharmRank(1);
                break;
            case 2:
                loadIntimacyRank(1);
                break;
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The counter advances before the request so the load method receives the new page. The
        // error handlers undo this step if that page fails.
        pageIndex++;
        switch (rankType) {
            case 0:
                loadWealthRank(pageIndex);
                break;
            case 1:
                loadCharmRank(pageIndex);
                break;
            case 2:
                loadIntimacyRank(pageIndex);
                break;
        }
    }

    public final void setupCharmList() {
        // Charm rows use app_item_family_rank_list, the same layout as the wealth list. The
        // adapter calls convert for each data row, and convert delegates to bindItem.
        charmAdapter = new BaseQuickAdapter<MoLiaoFamilyCharmRankListBean.ItemBean, BaseViewHolder>(R.layout.app_item_family_rank_list) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, MoLiaoFamilyCharmRankListBean.ItemBean item) {
                bindItem(holder, item);
            }

            public void bindItem(@NonNull BaseViewHolder helper, MoLiaoFamilyCharmRankListBean.ItemBean item) {
                ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar);
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), ivUserAvatar, null);
                // Ranks 2 and 3 get their own number color and avatar frame. Every other rank
                // resets to the dim default with frame resource 0, which also clears the styling
                // that a recycled holder kept from an earlier top-three row.
                switch (item.getRank()) {
                    case 2:
                        helper.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        helper.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame2);
                        break;
                    case 3:
                        helper.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        helper.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame3);
                        break;
                    default:
                        helper.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        helper.setImageResource(R.id.iv_user_frame, 0);
                        break;
                }
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                TextView ivAge = helper.getView(R.id.tv_age);
                ivAge.setText(String.valueOf(item.getUser().getAge()));
                // Made visible first because an earlier row in this holder may have hidden it for
                // an unknown gender.
                ivAge.setVisibility(View.VISIBLE);

                if (item.getUser().getGender() == 0) {
                    //女
                    Drawable ivAgeDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // setCompoundDrawables draws nothing without bounds. Here the bounds form a
                    // square whose sides equal the drawable's minimum width.
                    ivAgeDrawable.setBounds(0, 0, ivAgeDrawable.getMinimumWidth(), ivAgeDrawable.getMinimumWidth());

                    ivAge.setCompoundDrawables(ivAgeDrawable, null, null, null);
                    ivAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ivAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    //男
                    Drawable ivAgeDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    ivAgeDrawable.setBounds(0, 0, ivAgeDrawable.getMinimumWidth(), ivAgeDrawable.getMinimumWidth());
                    ivAge.setCompoundDrawables(ivAgeDrawable, null, null, null);
                    ivAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ivAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    // Gender values other than 0 and 1 hide the age badge completely.
                    ivAge.setVisibility(View.GONE);
                }

                // setGone(true) hides the VIP badge for users who are not VIP.
                helper.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                // Charm rows show the charm-level icon, while wealth rows use getLevelIcon with
                // the user's general level.
                helper.setImageResource(R.id.iv_level, FamilyLevelIcons.getInstance().getCharmLevelIcon(item.getUser().getCharmLvl()));
                // Values of 10000 and up are divided by 10000 as a float and given a w suffix. For
                // example, exp 25000 gives 2.5w, exp 12345 gives 1.2345w, and exp 9999 stays 9999.
                String value = item.getExp() >= 10000 ? (item.getExp() / 10000f) + "w" : String.valueOf(item.getExp());
                helper.setText(R.id.tv_int_num, getString(R.string.app_home_rank_item_charm_value) + value);
            }
        };
        // A click opens the tapped user's home page. The item is looked up on charmAdapter by the
        // position the adapter passes in.
        charmAdapter.setOnItemClickListener((adapter, view, position) -> onCharmItemClick(adapter, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(charmAdapter);
        // pageIndex is 1 at first setup, so this fetches the first page.
        loadCharmRank(pageIndex);
    }

    private void onCharmItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoFamilyCharmRankListBean.ItemBean item = (MoLiaoFamilyCharmRankListBean.ItemBean) charmAdapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
    }

    /**
     * Requests 20 entries per page. Results and errors are handled on the main thread, and the
     * subscription is tied to the fragment's ON_DESTROY event, so callbacks stop once the fragment
     * is destroyed.
     */
    public final void loadCharmRank(int pageIndex) {
        // doFinally stops both the refresh and the load-more indicators after success, error or
        // disposal, because the code does not record which gesture started the load.
        MoLiaoRepository.getInstance().getFamilyCharmRankList(familyId, pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishCharmLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(itemBeans -> {
                    onCharmRankLoaded(pageIndex, itemBeans);
                }, throwable -> {
                    // The lambda parameter shadows the field, so this.pageIndex is the live
                    // counter. The rollback happens only when the counter still equals the failed
                    // page, which keeps a refresh made in the meantime (which set it to 1) from
                    // being undone. For example, if load-more to page 3 fails, the counter drops
                    // to 2 and the next load-more asks for page 3 again. A failure on page 1 never
                    // rolls back.
                    if (pageIndex > 1 && this.pageIndex == pageIndex) {
                        this.pageIndex--;
                    }
                    // Errors go to the TransferCallback supplied by ServiceLocator, and the list
                    // is left as it was.
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                });
    }

    /**
     * Page 1 replaces the list contents, while later pages append all of their items.
     */
    private void onCharmRankLoaded(int pageIndex, MoLiaoFamilyCharmRankListBean itemBeans) {
        List<MoLiaoFamilyCharmRankListBean.ItemBean> items = itemBeans.getItems();
        int len = items.size();
        if (pageIndex == 1) {
            // An empty first page removes the header and clears the list. The empty view is
            // installed only if none has been inflated yet, so repeated refreshes do not inflate
            // it again.
            if (len == 0) {
                charmAdapter.removeHeaderView(charmHeaderView);
                charmAdapter.setList(items);
                if (charmAdapter.getEmptyLayout() == null || charmAdapter.getEmptyLayout().getChildCount() == 0) {
                    charmAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                }
            } else {
                // getParent() is null only while the header is not attached, which stops each
                // refresh from adding a second copy.
                if (null == charmHeaderView.getParent()) {
                    charmAdapter.addHeaderView(charmHeaderView);
                }
                // the first entry is shown in the header, the rest in the list
                MoLiaoFamilyCharmRankListBean.ItemBean headerItem = items.get(0);
                bindRankHeader(headerItem.getUser(), headerItem.getExp());
                if (len >= 1) {
                    // subList gives a view of items from index 1 onward. With a single item it is
                    // empty, and only the header is shown.
                    List<MoLiaoFamilyCharmRankListBean.ItemBean> noneHeaderList = items.subList(1, len);
                    charmAdapter.setList(noneHeaderList);
                }
            }
        } else {
            charmAdapter.addData(items);
        }
        // A page shorter than the requested 20 ends paging. For example, 13 items turns load-more
        // off, while exactly 20 leaves it on even if the next page comes back empty.
        refreshLayout.setNoMoreData(len < 20);
    }

    /**
     * Ends both indicators because either a refresh or a load-more may have started this load.
     */
    private void finishCharmLoading() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    public final void setupIntimacyList() {
        // Intimacy rows use their own layout with two users per entry: user1 goes in the views
        // ending _nan and user2 in those ending _nv.
        intimacyAdapter = new BaseQuickAdapter<MoLIaoFamilyIntimacyRankListBean.ItemBean, BaseViewHolder>(R.layout.app_item_family_rank_list_initemcy) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, MoLIaoFamilyIntimacyRankListBean.ItemBean item) {
                bindItem(holder, item);
            }

            public void bindItem(@NonNull BaseViewHolder helper, MoLIaoFamilyIntimacyRankListBean.ItemBean item) {
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));

                ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar_nan);
                ImageView ivUserAvatar2 = helper.getView(R.id.iv_user_avatar_nv);
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser1().getPortrait(), ivUserAvatar, null);
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser2().getPortrait(), ivUserAvatar2, null);
                helper.setText(R.id.tv_user_name_nan, item.getUser1().getNickName());
                helper.setText(R.id.tv_user_name_nv, item.getUser2().getNickName());
                helper.setText(R.id.tv_intimacy_num, NumberFormatter.format(getString(R.string.app_home_rank_header_intimacy_value), NumberFormatter.formatDoubleCount(item.getIntimacy())));
                // Ranks 2 and 3 show a crown, the bottom frame and both avatar frames, and differ
                // in the crown and avatar-frame drawables. Other ranks clear those images and hide
                // both frames, so recycled holders lose the top-three styling.
                switch (item.getRank()) {
                    case 2:
                        helper.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        helper.setImageResource(R.id.iv_corwn, R.mipmap.app_family_rank_list_user_love_corwn2);
                        helper.setImageResource(R.id.iv_user_frame_bottom, R.mipmap.app_family_rank_list_user_love_frame_bottom2);
                        helper.setGone(R.id.vw_avatar_frame_nv, false);
                        helper.setImageResource(R.id.vw_avatar_frame_nv, R.drawable.app_family_rank_avatar_frame_00);
                        helper.setGone(R.id.vw_avatar_frame_nan, false);
                        helper.setImageResource(R.id.vw_avatar_frame_nan, R.drawable.app_family_rank_avatar_frame_00);
                        break;
                    case 3:
                        helper.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        helper.setImageResource(R.id.iv_corwn, R.mipmap.app_family_rank_list_user_love_corwn3);
                        helper.setImageResource(R.id.iv_user_frame_bottom, R.mipmap.app_family_rank_list_user_love_frame_bottom2);
                        helper.setGone(R.id.vw_avatar_frame_nv, false);
                        helper.setImageResource(R.id.vw_avatar_frame_nv, R.drawable.app_family_rank_avatar_frame_01);
                        helper.setGone(R.id.vw_avatar_frame_nan, false);
                        helper.setImageResource(R.id.vw_avatar_frame_nan, R.drawable.app_family_rank_avatar_frame_01);
                        break;
                    default:
                        helper.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        helper.setImageResource(R.id.iv_corwn, 0);
                        helper.setImageResource(R.id.iv_user_frame_bottom, 0);
                        helper.setGone(R.id.vw_avatar_frame_nv, true);
                        helper.setGone(R.id.vw_avatar_frame_nan, true);
                        break;
                }
            }
        };

        // Only the two avatars are registered as child click targets, which the child listener
        // needs in order to fire. Taps elsewhere on an intimacy row do nothing.
        intimacyAdapter.addChildClickViewIds(R.id.iv_user_avatar_nan, R.id.iv_user_avatar_nv);
        intimacyAdapter.setOnItemChildClickListener((adapter, view, position) -> onIntimacyItemClick(adapter, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(intimacyAdapter);
        loadIntimacyRank(pageIndex);
    }

    /**
     * The clicked view's id decides which of the pair's home pages to open.
     */
    private void onIntimacyItemClick(BaseQuickAdapter adapter, View view, int position) {
        final MoLIaoFamilyIntimacyRankListBean.ItemBean item = (MoLIaoFamilyIntimacyRankListBean.ItemBean) intimacyAdapter.getItem(position);
        if (view.getId() == R.id.iv_user_avatar_nan) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getUser1().getUserId());
        } else if (view.getId() == R.id.iv_user_avatar_nv) {
            ActivityNavigator.getInstance().openUserHome(getActivity(), item.getUser2().getUserId());
        }
    }

    /**
     * Uses the same paging, page size and rollback as loadCharmRank, but AutoDispose here relies
     * on the provider's default end event instead of an explicit ON_DESTROY.
     */
    public final void loadIntimacyRank(int pageIndex) {
        MoLiaoRepository.getInstance().getFamilyIntimacyRankList(familyId, pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishIntimacyLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(itemBeans -> {
                    onIntimacyRankLoaded(pageIndex, itemBeans);
                }, throwable -> {
                    if (pageIndex > 1 && this.pageIndex == pageIndex) {
                        this.pageIndex--;
                    }
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                });

    }

    /**
     * Follows the same steps as onCharmRankLoaded, using intimacyHeaderView and intimacyAdapter.
     * Its header shows the pair and intimacy from the first entry.
     */
    private void onIntimacyRankLoaded(int pageIndex, MoLIaoFamilyIntimacyRankListBean itemBeans) {
        List<MoLIaoFamilyIntimacyRankListBean.ItemBean> items = itemBeans.getItems();
        int len = items.size();
        if (pageIndex == 1) {
            if (len == 0) {
                intimacyAdapter.removeHeaderView(intimacyHeaderView);
                intimacyAdapter.setList(items);
                if (intimacyAdapter.getEmptyLayout() == null || intimacyAdapter.getEmptyLayout().getChildCount() == 0) {
                    intimacyAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                }
            } else {
                if (null == intimacyHeaderView.getParent()) {
                    intimacyAdapter.addHeaderView(intimacyHeaderView);
                }
                // the first entry is shown in the header, the rest in the list
                MoLIaoFamilyIntimacyRankListBean.ItemBean headerItem = items.get(0);
                bindIntimacyHeader(headerItem.getUser1(), headerItem.getUser2(), headerItem.getIntimacy());
                if (len >= 1) {
                    List<MoLIaoFamilyIntimacyRankListBean.ItemBean> noneHeaderList = items.subList(1, len);
                    intimacyAdapter.setList(noneHeaderList);
                }
            }
        } else {
            intimacyAdapter.addData(items);
        }
        refreshLayout.setNoMoreData(len < 20);
    }

    private void finishIntimacyLoading() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    /**
     * Fills intimacyHeaderView. boyUser goes to the left avatar and the first name, and girlUser
     * to the right; the caller passes user1 and then user2.
     */
    public final void bindIntimacyHeader(TUser boyUser, TUser girlUser, double intimacy) {
        ImageView ivLeftAvatar = intimacyHeaderView.findViewById(R.id.iv_header_avatar);
        ImageView ivRightAvatar = intimacyHeaderView.findViewById(R.id.iv_header_avatar2);
        TextView tvUserName1 = intimacyHeaderView.findViewById(R.id.tv_user_name);
        TextView tvUserName2 = intimacyHeaderView.findViewById(R.id.tv_user_name2);
        TextView intimacyVal = intimacyHeaderView.findViewById(R.id.tv_int_num);

        ImageLoader.getInstance().loadAvatar(requireContext(), boyUser.getPortrait(), ivLeftAvatar, null);
        ImageLoader.getInstance().loadAvatar(requireContext(), girlUser.getPortrait(), ivRightAvatar, null);
        tvUserName1.setText(boyUser.getNickName());
        tvUserName2.setText(girlUser.getNickName());
        intimacyVal.setText(NumberFormatter.format(getString(R.string.app_home_rank_header_intimacy_value), NumberFormatter.formatDoubleCount(intimacy)));
    }

    public final void setupWealthList() {
        // Shares its row layout and binding steps with the charm adapter. Only the level-icon
        // source and the value label differ.
        wealthAdapter = new BaseQuickAdapter<MoLiaoFamilyWealthRankListBean.ItemBean, BaseViewHolder>(R.layout.app_item_family_rank_list) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, MoLiaoFamilyWealthRankListBean.ItemBean item) {
                bindItem(holder, item);
            }

            public void bindItem(@NonNull BaseViewHolder helper, MoLiaoFamilyWealthRankListBean.ItemBean item) {
                ImageView ivUserAvatar = helper.getView(R.id.iv_user_avatar);
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), ivUserAvatar, null);
                switch (item.getRank()) {
                    case 2:
                        helper.setTextColor(R.id.tv_rank_num, 0xFFDBEBFF);
                        helper.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame2);
                        break;
                    case 3:
                        helper.setTextColor(R.id.tv_rank_num, 0xFFFBDFC3);
                        helper.setImageResource(R.id.iv_user_frame, R.mipmap.app_family_rank_list_user_avatar_frame3);
                        break;
                    default:
                        helper.setTextColor(R.id.tv_rank_num, 0x3DFFFFFF);
                        helper.setImageResource(R.id.iv_user_frame, 0);
                        break;
                }
                helper.setText(R.id.tv_rank_num, String.valueOf(item.getRank()));
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                TextView ivAge = helper.getView(R.id.tv_age);
                ivAge.setText(String.valueOf(item.getUser().getAge()));
                ivAge.setVisibility(View.VISIBLE);

                if (item.getUser().getGender() == 0) {
                    //女
                    Drawable ivAgeDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    ivAgeDrawable.setBounds(0, 0, ivAgeDrawable.getMinimumWidth(), ivAgeDrawable.getMinimumWidth());

                    ivAge.setCompoundDrawables(ivAgeDrawable, null, null, null);
                    ivAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ivAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    //男
                    Drawable ivAgeDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    ivAgeDrawable.setBounds(0, 0, ivAgeDrawable.getMinimumWidth(), ivAgeDrawable.getMinimumWidth());
                    ivAge.setCompoundDrawables(ivAgeDrawable, null, null, null);
                    ivAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ivAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    ivAge.setVisibility(View.GONE);
                }

                helper.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                helper.setImageResource(R.id.iv_level, FamilyLevelIcons.getInstance().getLevelIcon(item.getUser().getLevel()));
                // Uses the same w format as the charm rows for values of 10000 and up.
                String value = item.getExp() >= 10000 ? (item.getExp() / 10000f) + "w" : String.valueOf(item.getExp());
                helper.setText(R.id.tv_int_num, getString(R.string.app_home_rank_item_wealth_value) + value);
            }
        };
        // A click opens the tapped user's home page, looking the item up on wealthAdapter.
        wealthAdapter.setOnItemClickListener((adapter, view, position) -> onWealthItemClick(adapter, view, position));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(wealthAdapter);
        loadWealthRank(pageIndex);
    }

    private void onWealthItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoFamilyWealthRankListBean.ItemBean item = (MoLiaoFamilyWealthRankListBean.ItemBean) wealthAdapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(requireActivity(), item.getUser().getUserId());
    }

    /**
     * Fills charmHeaderView, which serves both the wealth and charm lists, from the top entry's
     * user and exp. The header must already be inflated, and onViewCreated does this before any
     * load.
     */
    public final void bindRankHeader(TUser user, long exp) {
        ImageView ivHeader = charmHeaderView.findViewById(R.id.iv_header_avatar);
        TextView tvUserName = charmHeaderView.findViewById(R.id.tv_user_name);
        TextView tvAge = charmHeaderView.findViewById(R.id.tv_age);
        ImageView ivIsVip = charmHeaderView.findViewById(R.id.iv_is_vip);
        ImageView ivLevel = charmHeaderView.findViewById(R.id.iv_level);
        TextView tvIntNum = charmHeaderView.findViewById(R.id.tv_int_num);

        ImageLoader.getInstance().loadAvatar(requireContext(), user.getPortrait(), ivHeader, null);
        tvUserName.setText(user.getNickName());
        tvAge.setText(String.valueOf(user.getAge()));
        tvAge.setVisibility(View.VISIBLE);
        // The age badge follows the same gender rules as the list rows.
        if (user.getGender() == 0) {
            //女
            Drawable ivAgeDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            ivAgeDrawable.setBounds(0, 0, ivAgeDrawable.getMinimumWidth(), ivAgeDrawable.getMinimumWidth());

            tvAge.setCompoundDrawables(ivAgeDrawable, null, null, null);
            tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            tvAge.setTextColor(Color.parseColor("#FE909A"));
        } else if (user.getGender() == 1) {
            //男
            Drawable ivAgeDrawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            ivAgeDrawable.setBounds(0, 0, ivAgeDrawable.getMinimumWidth(), ivAgeDrawable.getMinimumWidth());
            tvAge.setCompoundDrawables(ivAgeDrawable, null, null, null);
            tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            tvAge.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            tvAge.setVisibility(View.GONE);
        }


        ivIsVip.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        // The header's level icon depends on gender, not on list type: gender 0 uses the charm
        // level, and any other gender uses the general level.
        ivLevel.setImageResource(user.getGender() == 0 ? FamilyLevelIcons.getInstance().getCharmLevelIcon(user.getCharmLvl())
                : FamilyLevelIcons.getInstance().getLevelIcon(user.getLevel()));
        // Uses the same w format, so exp 30000 shows as 3.0w.
        String value = exp >= 10000 ? (exp / 10000f) + "w" : String.valueOf(exp);
        // Only rankType 0 and 1 set the value label; any other value leaves the text as it was
        // inflated.
        switch (rankType) {
            case 0:
                tvIntNum.setText(getString(R.string.app_home_rank_item_wealth_value) + value);
                break;
            case 1:
                tvIntNum.setText(getString(R.string.app_home_rank_item_charm_value) + value);
                break;
        }
    }

    /**
     * Wealth version of loadCharmRank, with the same page size, rollback and ON_DESTROY disposal.
     */
    public final void loadWealthRank(int pageIndex) {
        MoLiaoRepository.getInstance().getFamilyWealthRankList(familyId, pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishWealthLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(itemBeans -> {
                    onWealthRankLoaded(pageIndex, itemBeans);
                }, throwable -> {
                    if (pageIndex > 1 && this.pageIndex == pageIndex) {
                        this.pageIndex--;
                    }
                    ServiceLocator.get(TransferCallback.class).onError(throwable);
                });
    }

    /**
     * Wealth results use the shared charmHeaderView as their header, so bindRankHeader fills it
     * just as it does for charm.
     */
    private void onWealthRankLoaded(int pageIndex, MoLiaoFamilyWealthRankListBean itemBeans) {
        List<MoLiaoFamilyWealthRankListBean.ItemBean> items = itemBeans.getItems();
        int len = items.size();
        if (pageIndex == 1) {
            if (len == 0) {
                wealthAdapter.removeHeaderView(charmHeaderView);
                wealthAdapter.setList(items);
                if (wealthAdapter.getEmptyLayout() == null || wealthAdapter.getEmptyLayout().getChildCount() == 0) {
                    wealthAdapter.setEmptyView(R.layout.app_widget_family_rank_empty);
                }
            } else {
                if (null == charmHeaderView.getParent()) {
                    wealthAdapter.addHeaderView(charmHeaderView);
                }
                // the first entry is shown in the header, the rest in the list
                MoLiaoFamilyWealthRankListBean.ItemBean headerItem = items.get(0);
                bindRankHeader(headerItem.getUser(), headerItem.getExp());
                if (len >= 1) {
                    List<MoLiaoFamilyWealthRankListBean.ItemBean> noneHeaderList = items.subList(1, len);
                    wealthAdapter.setList(noneHeaderList);
                }
            }
        } else {
            wealthAdapter.addData(items);
        }
        refreshLayout.setNoMoreData(len < 20);
    }

    private void finishWealthLoading() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

}
