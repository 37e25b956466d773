package app.mine;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.xinuo.qiyu.R;

import java.util.List;

import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import app.util.ImageLoader;
import app.util2.NumberFormatter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import service.ServiceLocator;

/**
 * One page of GuardianActivity: type 0 lists the users I guard, type 1 the users who guard me.
 * Rows show rank, avatar, name, age tag and intimacy; a tap opens the user's home page.
 */
public class GuardianListFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    private static final int TYPE_MY_GUARD = 0;
    /**
     * Page size of each request; a shorter page is the last one.
     */
    private static final int PAGE_SIZE = 20;

    private int type;
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder> guardAdapter;

    public static GuardianListFragment newInstance(int type) {
        GuardianListFragment fragment = new GuardianListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_fragment_guardian_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = requireArguments().getInt(ARG_TYPE, TYPE_MY_GUARD);
        refreshLayout = view.findViewById(R.id.srl_guardian);
        RecyclerView guardRecycler = view.findViewById(R.id.rv_guardian);
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnRefreshListener(layout -> {
            page = 1;
            loadGuards(page);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            loadGuards(page + 1);
        });

        guardAdapter = new BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_guard) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MoLiaoGuardListBean.ItemBean item) {
                bindGuard(holder, item);
            }
        };
        guardAdapter.setOnItemClickListener((adapter, v, position) ->
                ActivityNavigator.getInstance().openUserHome(requireActivity(), guardAdapter.getItem(position).getUser().getUserId()));
        guardRecycler.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        guardRecycler.setAdapter(guardAdapter);

        loadGuards(page);
    }

    private void bindGuard(BaseViewHolder holder, MoLiaoGuardListBean.ItemBean item) {
        TextView rankNumText = holder.getView(R.id.tv_rank_num);
        TextView ageText = holder.getView(R.id.tv_age);
        rankNumText.setText(String.valueOf(item.getRank()));
        // The first three ranks are highlighted.
        if (item.getRank() > 0 && item.getRank() <= 3) {
            rankNumText.setTextColor(Color.WHITE);
            rankNumText.setBackgroundResource(R.mipmap.app_user_guard_item_rank_num);
        } else {
            rankNumText.setTextColor(Color.parseColor("#ff838a9e"));
            rankNumText.setBackground(null);
        }
        TUser user = item.getUser();
        ImageLoader.getInstance().loadAvatar(requireContext(), user.getPortrait(), (ImageView) holder.getView(R.id.iv_guard_avatar), null);
        holder.setText(R.id.tv_guard_name, user.getNickName());
        ageText.setText(String.valueOf(user.getAge()));
        if (user.getGender() == 0 || user.getGender() == 1) {
            boolean female = user.getGender() == 0;
            Drawable drawable = ContextCompat.getDrawable(requireContext(), female ? R.mipmap.app_mine_fan_and_follow_nv : R.mipmap.app_mine_fan_and_follow_nan);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            }
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(female ? R.drawable.app_solid_ffffe9eb_corners_25dp : R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageText.setTextColor(Color.parseColor(female ? "#FE909A" : "#88BCF3"));
            ageText.setVisibility(View.VISIBLE);
        } else {
            ageText.setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_intimate_num, NumberFormatter.format("%.1f℃", item.getIntimacy().getIntimacy()));
    }

    private Single<MoLiaoGuardListBean> requestGuards(int page) {
        if (type == TYPE_MY_GUARD) {
            return MoLiaoRepository.getInstance().getSelfGuards(page, PAGE_SIZE);
        }
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        long selfUserId = self == null ? 0 : self.getUserId();
        return MoLiaoRepository.getInstance().getGuardUsers(selfUserId, page, PAGE_SIZE);
    }

    private void loadGuards(int page) {
        requestGuards(page)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishLoading)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(getViewLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> onGuardsLoaded(page, bean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void finishLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (guardAdapter.getEmptyLayout() == null || guardAdapter.getEmptyLayout().getChildCount() == 0) {
            View emptyView = View.inflate(requireContext(), R.layout.app_item_user_guard_empty, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guardAdapter.setEmptyView(emptyView);
        }
    }

    private void onGuardsLoaded(int page, MoLiaoGuardListBean bean) {
        List<MoLiaoGuardListBean.ItemBean> items = bean.getItems();
        this.page = page;
        if (page == 1) {
            guardAdapter.setList(items);
        } else {
            guardAdapter.addData(items);
        }
        refreshLayout.setEnableLoadMore(items.size() >= PAGE_SIZE);
    }
}
