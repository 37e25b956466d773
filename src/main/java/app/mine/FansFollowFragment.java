/*
 * Shows a paged, pull-to-refresh list of users: the fans list when the type argument is 2,
 * otherwise the followed list. Each load asks SelfRepository for up to 20 users after a cursor,
 * then asks for the follow flag of every user on that page. The flags are merged into
 * FollowAndFansBean rows and handed to the adapter on the main thread. The cursor lastUserId holds
 * the id of the last row received; refresh resets it to null so the result replaces the list,
 * while load-more appends. Each list keeps at most one request running, and a finish handler stops
 * the spinners and installs the empty view.
 */
package app.mine;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import base.BaseFragment;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import utils.ResourceUtil;
import com.uber.autodispose.AutoDispose;
import service.ServiceLocator;
import app.util.ImageLoader;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.mine.model.FollowAndFansBean;
import com.xinuo.qiyu.R;

import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FansFollowFragment extends BaseFragment {
    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_fans_follow;
    }


    private int type;//1关注列表  2粉丝列表

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment has no arguments, so
        // create it through newInstance, which writes the same "type" key.
        type = requireArguments().getInt("type");
    }


    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Raw adapter whose rows are FollowAndFansBean, so every getItem result below is cast back to
     * that type.
     */
    private BaseQuickAdapter adapter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.rv_fans_follow);
        initViews();
        // lastUserId is null on first creation, so this fetches the first page and the result
        // replaces the list.
        if (type == 2) {
            loadFans(lastUserId);
        } else {
            loadFocuses(lastUserId);
        }
    }

    private void initViews() {
        
        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the cursor makes the loaded handler treat the result as a first page
                // and replace the list rather than append to it.
                lastUserId = null;
                if (type == 2) {
                    loadFans(null);
                } else {
                    loadFocuses(null);
                }

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Passes the id of the last row received so the repository returns the page that
                // follows it.
                if (type == 2) {
                    loadFans(lastUserId);
                } else {
                    loadFocuses(lastUserId);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);



        adapter = new BaseQuickAdapter<FollowAndFansBean, BaseViewHolder>(R.layout.app_item_fans_follow) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, @Nullable FollowAndFansBean item) {
            

                bindItem(holder, item);
            }

            // Fills a row entirely from item.getUser(); since rows are recycled, each branch sets
            // every property the other branch sets.
            private void bindItem(BaseViewHolder holder, FollowAndFansBean item) {
                ImageLoader.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), holder.getView(R.id.iv_user_header), null);
                holder.setText(R.id.tv_user_name, item.getUser().getNickName());
                holder.setText(R.id.tv_user_sign, item.getUser().getSign());
                TextView tv_user_age = holder.getView(R.id.tv_user_age);
                // Age shows only when a birthday is known; the empty-string branch clears an age
                // left over from a recycled row.
                if (item.getUser().getBirthday() != null) {
                    tv_user_age.setText(String.valueOf(item.getUser().getAge()));
                } else {
                    tv_user_age.setText("");
                }
                // Gender 0 gets the first icon, background and text colour; every other value gets
                // the second set.
                if (item.getUser().getGender() == 0) {//女
                    Drawable drawable_left = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // setCompoundDrawables uses the drawable's own bounds, so they are set first;
                    // both sides use the minimum width, giving a square icon of that width.
                    drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(), drawable_left.getMinimumWidth());

                    tv_user_age.setCompoundDrawables(drawable_left, null, null, null);

                    tv_user_age.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tv_user_age.setTextColor(Color.parseColor("#FE909A"));

                } else {//男
                    Drawable drawable_left1 = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawable_left1.setBounds(0, 0, drawable_left1.getMinimumWidth(), drawable_left1.getMinimumWidth());
                    tv_user_age.setCompoundDrawables(drawable_left1, null, null, null);
                    tv_user_age.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tv_user_age.setTextColor(Color.parseColor("#88BCF3"));

                }
                // setGone hides a badge when its flag is false, so each badge shows only for users
                // with that flag set.
                holder.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                Button btn_follow_user_room = holder.getView(R.id.btn_follow_user_room);

                // Styles the follow button from the row's follow flag; the last step below then
                // sets the button GONE in every row.
                if (item.isFcous()) {
                    btn_follow_user_room.setText(R.string.app_mine_focus_successful);
                    btn_follow_user_room.setTextColor(0xFF242A38);
                    btn_follow_user_room.setBackgroundResource(R.drawable.app_stroke_ffb1b7c8_corners_25dp);
                } else {
                    btn_follow_user_room.setText(R.string.app_mine_focus_to);
                    btn_follow_user_room.setTextColor(0xFF3E9CFF);
                    btn_follow_user_room.setBackgroundResource(R.drawable.app_stroke_ff3e9cff_corners_25dp);
                }
                btn_follow_user_room.setVisibility(View.GONE);
            }
        };
        // Whole-row taps open the user's home page; the follow button reaches onItemChildClick
        // only because its id is registered with addChildClickViewIds.
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.addChildClickViewIds(R.id.btn_follow_user_room);
        adapter.setOnItemChildClickListener(this::onItemChildClick);

        recyclerView.setAdapter(adapter);
    }

    private void onItemClick(BaseQuickAdapter itemAdapter, View view, int position) {
        // Reads the row from this fragment's adapter field; the itemAdapter argument is not read,
        // including when called through onUserListItemClick.
        FollowAndFansBean bean = (FollowAndFansBean) adapter.getItem(position);

        ActivityNavigator.getInstance().openUserHome(requireActivity(), bean.getUser().getUserId());
    }

    private void onItemChildClick(BaseQuickAdapter itemAdapter, View view, int position) {
        FollowAndFansBean bean = (FollowAndFansBean)adapter.getItem(position);
        int viewId = view.getId();
        if (viewId == R.id.btn_follow_user_room) {
            // Sends 1 when the row is already followed and 0 otherwise, the codes updateFocusState
            // maps back onto the row's flag.
            followUser(bean.getUser().getUserId(), position, bean.isFcous() ? 1 : 0);
        }
    }

    /**
     * Runs after a successful follow request; the result value is not read. Code 0 marks the row
     * followed, and any other code marks it not followed.
     */
    private void updateFocusState(int position, Integer isFocus, Boolean result) {
        //更新关注状态
        FollowAndFansBean bean = (FollowAndFansBean) adapter.getItem(position);
        /**
         * @param isFocus Integer     0=关注  1=取消关注
         */
        if (isFocus == 0) {
            bean.setFcous(true);
        } else {
            bean.setFcous(false);
        }
        // Replacing the item at the same position makes the adapter rebind just that row with the
        // new flag.
        adapter.setData(position, bean);

    }

    /**
     * Stores the list type under "type", the key onCreate reads: 2 selects fans, any other value
     * the followed list.
     */
    public static FansFollowFragment newInstance(int type) {
        
        FansFollowFragment fragment = new FansFollowFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Paging cursor: the user id of the last row received, or null before the first page and after
     * a refresh. Both load paths share it, but each call site picks one path by type, so a
     * fragment only uses one.
     */
    private Long lastUserId = null;

    /**
     * AndroidLifecycleScopeProvider.from(this) without an event disposes at the lifecycle event
     * opposite the one current at subscribe, for example onStop for a subscription made after
     * onStart. A response arriving later is dropped, and errors go to the TransferCallback from
     * ServiceLocator.
     */
    private void followUser(long userId, int position, Integer isFocus) {
        SelfRepository.getInstance()
                .focus(userId, isFocus)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((result) -> {
                    updateFocusState(position, isFocus, result);
                }, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Handles of the running fans and followed-list requests; null when none is running, reset by
     * the finish handlers.
     */
    private Disposable fansDisposable;
    private Disposable focusesDisposable;

    private void loadFans(@Nullable Long lastUserId) {
        // Cancels a request still running, so a refresh started during a load-more, or the
        // reverse, cannot deliver the older page after the newer one.
        if (fansDisposable != null) {
            fansDisposable.dispose();
            fansDisposable = null;
        }
        // Page size 20 must match the 20 in onFansLoaded that decides whether more pages exist.
        // toFansItems runs on the main thread, and the second observeOn returns the isFocus result
        // there. doFinally runs on success, error or disposal, and the subscription ends by
        // ON_DESTROY.
        fansDisposable = SelfRepository.getInstance()
                .getSelfFansList(lastUserId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(FansFollowFragment::toFansItems)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onFansLoadFinished)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> onFansLoaded(lastUserId, items),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }


    private void loadFocuses(@Nullable Long lastUserId) {
        if (focusesDisposable != null) {
            focusesDisposable.dispose();
            focusesDisposable = null;
        }
        // Same chain as loadFans, using the followed-list query, toFocusItems and
        // onFocusesLoadFinished.
        focusesDisposable = SelfRepository.getInstance()
                .getSelfFocusesList(lastUserId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(FansFollowFragment::toFocusItems)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::onFocusesLoadFinished)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(items -> onFocusesLoaded(lastUserId, items),
                        ServiceLocator.get(TransferCallback.class)::onError);
    }


    /**
     * Wraps each user in a bean in page order, collects their ids and sends one isFocus query for
     * the whole page. The returned Single maps the flags onto that same bean list; an empty page
     * still sends the query, with an empty id list.
     */
    private static SingleSource<List<FollowAndFansBean>> toFocusItems(List<TUser> users) {
        List<FollowAndFansBean> beans = new ArrayList<>();
        List<Long> focusUserIds = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            FollowAndFansBean bean = new FollowAndFansBean();
            bean.setUser(users.get(i));
            focusUserIds.add(users.get(i).getUserId());
            beans.add(bean);
        }
        return SelfRepository.getInstance()
                .isFocus(focusUserIds)
                .map(isFocuses -> applyFocusesFocusState(beans, isFocuses));
    }

    private void onFocusesLoaded(Long lastId, List<FollowAndFansBean> items) {
        // A null lastId means first page or refresh: setList replaces everything, so an empty
        // first page clears the list. Later pages are appended only when non-empty.
        if (lastId == null) {
            adapter.setList(items);
        } else {
            if (!items.isEmpty()) {
                adapter.addData(items);
            }
        }

        // The cursor advances only when rows arrived; after an empty page the next load-more asks
        // from the same point.
        if (!items.isEmpty()) {
            this.lastUserId = items.get(items.size() - 1).getUser().getUserId();
        }
        // A full page keeps load-more enabled, and a short one ends it. Example: 20 rows means
        // more may follow; 7 rows makes the footer show no more data.
        refreshLayout.setNoMoreData(items.size() >= 20 ? false : true);
    }

    /**
     * Same construction as toFocusItems, with the result mapped by applyFansFocusState.
     */
    private static SingleSource<List<FollowAndFansBean>> toFansItems(List<TUser> users) {
        List<FollowAndFansBean> beans = new ArrayList<>();
        List<Long> fansUserIds = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            FollowAndFansBean bean = new FollowAndFansBean();
            bean.setUser(users.get(i));
            fansUserIds.add(users.get(i).getUserId());
            beans.add(bean);
        }
        return SelfRepository.getInstance()
                .isFocus(fansUserIds)
                .map(isFocuses -> applyFansFocusState(beans, isFocuses));
    }

    /**
     * Same replace-or-append, cursor and no-more-data rules as onFocusesLoaded, for the fans list.
     */
    private void onFansLoaded(Long lastId, List<FollowAndFansBean> items) {
        if (lastId == null) {
            adapter.setList(items);
        } else {
            if (!items.isEmpty()) {
                adapter.addData(items);
            }
        }

        if (!items.isEmpty()) {
            this.lastUserId = items.get(items.size() - 1).getUser().getUserId();
        }
        refreshLayout.setNoMoreData(items.size() >= 20 ? false : true);
    }

    /**
     * Runs once per fans request, whether it succeeded, failed or was disposed. Both finish calls
     * are made because either a refresh or a load-more may be active. The empty view is installed
     * only when none is set or the current one has no children, so it is added after the first
     * load rather than in initViews.
     */
    private void onFansLoadFinished() {
        fansDisposable = null;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_fans_and_follow);
        }
    }

    private void onFocusesLoadFinished() {
        focusesDisposable = null;
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (adapter.getEmptyLayout() == null || adapter.getEmptyLayout().getChildCount() == 0) {
            adapter.setEmptyView(R.layout.app_recyclerview_fans_and_follow);
        }
    }

    /**
     * For each returned flag, copies it to the first bean on the page with the same user id, then
     * stops that scan. Beans with no matching entry keep their initial flag, and with duplicate
     * ids only the first bean is updated.
     */
    private static List<FollowAndFansBean> applyFansFocusState(List<FollowAndFansBean> beans, IsFocusBean isFocuses) {
        List<IsFocusBean.FocusBean> focuses = java.util.Arrays.asList(isFocuses.getFocuses());
        for (IsFocusBean.FocusBean focus : focuses) {
            for (int i = 0; i < beans.size(); i++) {
                FollowAndFansBean bean = beans.get(i);
                if (bean.getUser().getUserId() == focus.getUserId()) {
                    bean.setFcous(focus.getIsFocus());
                    break;
                }
            }
        }
        return beans;
    }
    /**
     * Same matching as applyFansFocusState, used for the followed list.
     */
    private static List<FollowAndFansBean> applyFocusesFocusState(List<FollowAndFansBean> beans, IsFocusBean isFocuses) {
        List<IsFocusBean.FocusBean> focuses = java.util.Arrays.asList(isFocuses.getFocuses());
        for (IsFocusBean.FocusBean focus : focuses) {
            for (int i = 0; i < beans.size(); i++) {
                FollowAndFansBean bean = beans.get(i);
                if (bean.getUser().getUserId() == focus.getUserId()) {
                    bean.setFcous(focus.getIsFocus());
                    break;
                }
            }
        }
        return beans;
    }

    /**
     * Static entry point that lets code outside the fragment run the private row-click handler for
     * a position, opening that row's user home page.
     */
    public static void onUserListItemClick(FansFollowFragment owner, BaseQuickAdapter itemAdapter, View view, int position) {
        owner.onItemClick(itemAdapter, view, position);
    }
}
