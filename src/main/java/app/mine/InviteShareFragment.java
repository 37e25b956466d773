/*
 * Shows one of three invitation lists in a RecyclerView: income details, invited users or a reward
 * ranking. The list is chosen once from the "flag" argument that newInstance stores. onViewCreated
 * builds the shared empty view, then only the matching setup method creates its adapter and fires
 * the first MoLiaoRepository request. Each response, observed on the main thread, either replaces
 * or appends to the list and reports to the presenter whether the page was short. refresh and
 * loadMore reuse the same load methods, and setPresenter must run before any request ends, because
 * every completion calls into the presenter.
 */
package app.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import base.BaseFragment;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.AutoDispose;
import service.ServiceLocator;
import dateutil.DateFormatter;
import app.util.DensityUtils;
import app.util.ImageLoader;
import util.SpanTextBuilder;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationRewardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationUserListBean;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import ui.lifecycle.ViewStateCallback;
import share.SharePage;
import ui.lifecycle.VisibilityCallback;

public class InviteShareFragment extends BaseFragment implements ViewStateCallback, SharePage {

    public RecyclerView recyclerView;

    /**
     * Receives onHide after each list request ends, onVisibilityChanged after each page, and
     * onRefresh from the retry text. It must be non-null by then.
     */
    public VisibilityCallback presenter;

    /**
     * Only the adapter matching listType is ever created. The other two stay null.
     */
    public BaseQuickAdapter incomeAdapter;
    public BaseQuickAdapter userAdapter;

    public View headerView;
    public TextView todayNumView;
    public TextView totalNumView;

    // 0 = income details, 1 = invited users, 2 = reward ranking
    public int listType;

    /**
     * Page number for the income and reward lists, starting at 1. loadMore pre-increments it and
     * refresh resets it to 1.
     */
    public int pageIndex = 1;

    /**
     * Cursor for the invited-user list. null requests the first page; otherwise it holds the id of
     * the last user already shown.
     */
    public Long lastUserId = null;

    /**
     * One empty view per fragment, holding the retry text. Whichever adapter is active uses it.
     */
    public View emptyView;

    public BaseQuickAdapter rewardAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_user_share;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public boolean useWrapContent(ViewGroup container) {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Bundle arguments = requireArguments();
        // getInt returns 0 when the key is absent, so a bundle without "flag" selects the income
        // list. requireArguments throws if the fragment has no arguments at all.
        listType = arguments.getInt("flag");

        recyclerView = view.findViewById(R.id.rv_user_list);

        emptyView = View.inflate(requireContext(), R.layout.app_item_user_share_empty, null);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(130.0F)));

        TextView tvContext = emptyView.findViewById(R.id.tv_context);
        // The retry text joins three strings. setClickSpan follows the second one and attaches an
        // InviteShareRetryClickListener bound to this fragment.
        SpanTextBuilder.with(tvContext)
                .append(getString(R.string.app_activity_user_share_info_0))
                .append(getString(R.string.app_activity_user_share_info_1))
                .setClickSpan(Color.parseColor("#EE1F52"), false, new InviteShareRetryClickListener(this))
                .append(getString(R.string.app_activity_user_share_info_2))
                .create();

        // A listType outside 0 to 2 sets up no adapter and loads nothing, and refresh and loadMore
        // then do nothing either.
        switch (listType) {
            case 0:
                setupIncomeList();
                break;
            case 1:
                setupUserList();
                // Only the invited-user list also loads the today and total counts that its header
                // shows.
                loadInvitationCount();
                break;
            case 2:
                setupRewardList();
                break;
        }
    }

    public final void setupRewardList() {
        rewardAdapter = new BaseQuickAdapter(R.layout.app_item_user_share) {
            @Override
            public void convert(BaseViewHolder holder, Object o) {
                bindRewardItem(holder, (MoLiaoInvitationRewardListBean.ItemBean) o);
            }

            public void bindRewardItem(BaseViewHolder holder, MoLiaoInvitationRewardListBean.ItemBean data) {
                ImageLoader.getInstance().loadAvatar(requireContext(), data.getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, data.getNickname());
                // The rank view is reset before its content is chosen because holders are
                // recycled. Without this, a rank-5 row could keep the medal background of an
                // earlier rank-1 row, or a medal row could keep an old number.
                TextView tvUserRank = holder.getView(R.id.tv_user_rank);
                tvUserRank.setVisibility(View.VISIBLE);
                tvUserRank.setText("");
                tvUserRank.setBackground(null);

                int rank = data.getRank();
                // Ranks 1 to 3 show a medal image with no text. Any other rank shows its number,
                // so rank 4 shows "4".
                switch (rank) {
                    default:
                        tvUserRank.setText(String.valueOf(data.getRank()));
                        break;
                    case 1:
                        tvUserRank.setBackgroundResource(R.mipmap.app_mine_user_share_rank_1);
                        break;
                    case 2:
                        tvUserRank.setBackgroundResource(R.mipmap.app_mine_user_share_rank_2);
                        break;
                    case 3:
                        tvUserRank.setBackgroundResource(R.mipmap.app_mine_user_share_rank_3);
                        break;
                }

                holder.setText(R.id.tv_context, NumberFormatter.format(getString(R.string.app_activity_user_share_reward), data.getAmount()));

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(rewardAdapter);
        // pageIndex is 1 here, so the first response takes the replace path.
        loadRewardRank(pageIndex);
    }

    public void setPresenter(VisibilityCallback presenter) {
        this.presenter = presenter;
    }

    public final void setupIncomeList() {
        incomeAdapter = new BaseQuickAdapter(R.layout.app_item_user_share) {
            @Override
            public void convert(BaseViewHolder holder, Object o) {
                bindIncomeItem(holder, (MoLiaoInvitationIncomeDetailBean.ItemBean) o);
            }

            public void bindIncomeItem(BaseViewHolder holder, MoLiaoInvitationIncomeDetailBean.ItemBean data) {
                ImageLoader.getInstance().loadAvatar(requireContext(), data.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, data.getUser().getShowName());
                holder.setText(R.id.tv_context, NumberFormatter.format(getString(R.string.app_dialog_user_task_obtain_reward_rmb), data.getAmount()));
            }
        };
        incomeAdapter.setOnItemClickListener(this::onIncomeItemClick);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(incomeAdapter);
        loadIncomeDetail(pageIndex);
    }

    public final void loadIncomeDetail(int pageIndex) {
        // Requests 20 items per page. doFinally runs showIncomeEmpty whether the request succeeds,
        // fails or is disposed with the lifecycle, and errors go to the TransferCallback obtained
        // from ServiceLocator.
        MoLiaoRepository.getInstance().getInvitationIncomeDetail(pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showIncomeEmpty)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(incomeDetailBean -> onIncomeLoaded(pageIndex, incomeDetailBean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Runs after every reward-rank request. It calls presenter.onHide and puts emptyView into
     * rewardAdapter only while that adapter's empty layout has no child, so later requests do not
     * set the same view again.
     */
    private void hideIncomeLoading() {
        presenter.onHide();
        if (rewardAdapter.getEmptyLayout() == null || rewardAdapter.getEmptyLayout().getChildCount() == 0) {
            rewardAdapter.setEmptyView(emptyView);
        }
    }

    /**
     * Runs after every income request ends, with the same onHide call and one-time empty view
     * check, applied to incomeAdapter.
     */
    private void showIncomeEmpty() {
        presenter.onHide();
        if (incomeAdapter.getEmptyLayout() == null || incomeAdapter.getEmptyLayout().getChildCount() == 0) {
            incomeAdapter.setEmptyView(emptyView);
        }
    }

    private void onIncomeLoaded(int pageIndex, MoLiaoInvitationIncomeDetailBean incomeDetailBean) {
        List<MoLiaoInvitationIncomeDetailBean.ItemBean> itemBeans = incomeDetailBean.getItems();
        // pageIndex is the page that was requested, captured by the subscribe lambda, so a page-1
        // response replaces the list and any later page appends.
        if (pageIndex == 1) {
            incomeAdapter.setList(itemBeans);
        } else {
            incomeAdapter.addData(itemBeans);
        }

        // A short page reports true. For example, 7 items gives true and exactly 20 gives false.
        presenter.onVisibilityChanged(itemBeans.size() < 20, listType);
    }

    public final void loadRewardRank(int pageIndex) {
        // Same 20-item paging as the income list, but its completion step fills rewardAdapter's
        // empty view.
        MoLiaoRepository.getInstance().getInvitationRewardRankList(pageIndex, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::hideIncomeLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(rewardListBean -> onRewardLoaded(pageIndex, rewardListBean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onRewardLoaded(int pageIndex, MoLiaoInvitationRewardListBean rewardListBean) {
        List<MoLiaoInvitationRewardListBean.ItemBean> itemBeans = rewardListBean.getItems();
        if (pageIndex == 1) {
            rewardAdapter.setList(itemBeans);
        } else {
            rewardAdapter.addData(itemBeans);
        }

        presenter.onVisibilityChanged(itemBeans.size() < 20, listType);
    }

    public final void setupUserList() {
        userAdapter = new BaseQuickAdapter(R.layout.app_item_user_share) {
            @Override
            public void convert(BaseViewHolder holder, Object o) {
                bindUserItem(holder, (MoLiaoInvitationUserListBean.ItemBean) o);
            }

            public void bindUserItem(BaseViewHolder holder, MoLiaoInvitationUserListBean.ItemBean data) {
                ImageLoader.getInstance().loadAvatar(requireContext(), data.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                holder.setText(R.id.tv_user_name, data.getUser().getShowName());
                holder.setText(R.id.tv_context, DateFormatter.format(data.getTime(), "yyyy.MM.dd HH:mm:ss"));
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));


        headerView = View.inflate(requireContext(), R.layout.app_item_user_share_header, null);
        // A 60dp header holding the today and total invitation counts, which loadInvitationCount
        // fills in.
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(60.0F)));

        todayNumView = headerView.findViewById(R.id.tv_today_invitation_num);
        totalNumView = headerView.findViewById(R.id.tv_total_num);

        userAdapter.addHeaderView(headerView);
        // Keeps the header with the counts visible while the empty view is shown.
        userAdapter.setHeaderWithEmptyEnable(true);
        userAdapter.setOnItemClickListener(this::onUserItemClick);

        recyclerView.setAdapter(userAdapter);

        // lastUserId is still null here, so the first response takes the replace path.
        loadUserList(lastUserId);
    }

    public final void loadUserList(Long lastId) {
        // Pages by cursor instead of page number. lastId is null for the first page, or the id of
        // the last loaded user.
        MoLiaoRepository.getInstance().getInvitationUserList(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::showRewardEmpty)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(userListBean -> onUserLoaded(lastId, userListBean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Runs after every invited-user request ends. It calls presenter.onHide and sets emptyView on
     * userAdapter only while that adapter's empty layout has no child.
     */
    private void showRewardEmpty() {
        presenter.onHide();
        if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
            userAdapter.setEmptyView(emptyView);
        }
    }

    private void onUserLoaded(Long lastId, MoLiaoInvitationUserListBean userListBean) {
        List<MoLiaoInvitationUserListBean.ItemBean> itemBeans = userListBean.getItems();
        // lastId is the cursor sent with this request, so null means a first page and replaces the
        // list.
        if (lastId == null) {
            userAdapter.setList(itemBeans);
        } else {
            userAdapter.addData(itemBeans);
        }

        int size = itemBeans.size();
        presenter.onVisibilityChanged(size < 20, listType);

        // The id of the last loaded user is the cursor for the next page.
        if (!itemBeans.isEmpty()) {
            // An empty page leaves the previous cursor in place, so the next loadMore repeats the
            // same request.
            lastUserId = itemBeans.get(size - 1).getId();
        }
    }

    public final void loadInvitationCount() {
        // Has no doFinally, so it never touches the presenter or the empty view. Errors still go
        // to TransferCallback.
        MoLiaoRepository.getInstance().getInvitationCount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::updateInvitationCount, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * todayNumView and totalNumView exist only after setupUserList, which is also the only setup
     * path that calls loadInvitationCount. Each line is built from its label followed by the count
     * and the unit string.
     */
    private void updateInvitationCount(InfoBean invitationCount) {
        SpanTextBuilder.with(todayNumView)
                .append(getString(R.string.app_activity_user_share_num_today))
                .append(invitationCount.getTodayUsers() + getString(R.string.app_activity_user_share_unit))
                .setForegroundColor(Color.parseColor("#EE1F52"))
                .create();

        SpanTextBuilder.with(totalNumView)
                .append(getString(R.string.app_activity_user_share_num_total))
                .append(invitationCount.getTotalUsers() + getString(R.string.app_activity_user_share_unit))
                .setForegroundColor(Color.parseColor("#EE1F52"))
                .create();
    }

    @Override
    public void refresh() {
        // Resets paging before loading so that the response takes the replace path: page 1 for
        // income and rewards, and a null cursor for users.
        switch (listType) {
            case 0:
                pageIndex = 1;
                loadIncomeDetail(pageIndex);
                break;
            case 1:
                lastUserId = null;
                loadUserList(lastUserId);
                loadInvitationCount();
                break;
            case 2:
                pageIndex = 1;
                loadRewardRank(pageIndex);
                break;
        }
    }

    @Override
    public void loadMore() {
        // Income and reward lists advance the page first, so pageIndex 1 loads page 2. The user
        // list reuses lastUserId from the previous response and also reloads the header counts.
        switch (listType) {
            case 0:
                loadIncomeDetail(++pageIndex);
                break;
            case 1:
                loadUserList(lastUserId);
                loadInvitationCount();
                break;
            case 2:
                loadRewardRank(++pageIndex);
                break;
        }
    }

    /**
     * Reads the tapped row back from incomeAdapter at the clicked position and opens that user's
     * home page.
     */
    private void onIncomeItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoInvitationIncomeDetailBean.ItemBean itemBean = (MoLiaoInvitationIncomeDetailBean.ItemBean) incomeAdapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(requireActivity(), itemBean.getUser().getUserId());
    }

    private void onUserItemClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoInvitationUserListBean.ItemBean itemBean = (MoLiaoInvitationUserListBean.ItemBean) userAdapter.getItem(position);
        ActivityNavigator.getInstance().openUserHome(requireActivity(), itemBean.getUser().getUserId());
    }

    /**
     * The retry link in the empty view asks the presenter to refresh.
     */
    private void onRetry(View view) {
        presenter.onRefresh();
    }

    /**
     * Stores flag under the key that onViewCreated reads into listType.
     */
    public static InviteShareFragment newInstance(int flag) {
        InviteShareFragment fragment = new InviteShareFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Static entry point that lets code outside the fragment run the private onRetry.
     */
    public static void forwardRetryClick(InviteShareFragment fragment, View view) {
        fragment.onRetry(view);
    }
}
