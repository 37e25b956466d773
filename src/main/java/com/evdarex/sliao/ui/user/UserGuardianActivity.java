/*
 * Shows the guardians of one user: the first entry of page one fills a header card, and the
 * remaining entries plus any later pages fill a paged list inside a pull-to-refresh layout. The
 * user id is read in initBeforeView, before onViewCreated binds the views and starts two
 * independent loads: the guard list and the target user's profile. Because either load can finish
 * first, the header's guard is stored and bound again once the target user arrives, so the "guard"
 * button rule sees both. Both subscriptions are disposed at ON_DESTROY, and errors go to the
 * TransferCallback from ServiceLocator.
 */
package com.evdarex.sliao.ui.user;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.error2.TransferCallback;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.user.widget.UserGuardDialog;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

import utils.ResourceUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserGuardianActivity extends BaseActivity {

    /**
     * Key used both for the launch extra and for saved state; prefixing the class name keeps it
     * apart from keys of other activities.
     */
    public static final String EXTRA_USER_ID = UserGuardianActivity.class.getName() + ".userId";

    public ImageView backButton;
    public ImageView userAvatar;
    public ImageView guardAvatar;
    public ImageView guardFrame;
    public TextView levelText;
    public TextView nameText;
    public TextView ageText;
    public TextView infoText;
    public Button guardTaButton;
    public RecyclerView guardRecycler;
    public SmartRefreshLayout refreshLayout;
    public ImageView explainIcon;

    public BaseQuickAdapter guardAdapter;

    public long userId;
    public TUser targetUser;
    /**
     * True when the shown user is the local user; a self view never shows the guard button.
     */
    public boolean isSelf = false;
    /**
     * Last page that loaded successfully; onGuardsLoaded is the only place that moves it forward,
     * and onRefresh resets it to 1.
     */
    public int page = 1;
    /**
     * Guard bound in the header, kept so onTargetUserLoaded can bind it again once targetUser is
     * known.
     */
    private MoLiaoGuardListBean.ItemBean topGuard;

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // On first creation the id comes from the launch intent, and after recreation from the
        // value saved in onSaveInstanceState; a missing long reads as 0.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            userId = bundle.getLong(EXTRA_USER_ID);
        } else {
            userId = savedInstanceState.getLong(EXTRA_USER_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the recreation branch of initBeforeView can restore the same user.
        outState.putLong(EXTRA_USER_ID, userId);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Compared by id; with no local self user the page is treated as a visitor's view.
        isSelf = selfUser != null && selfUser.getUserId() == userId;

        backButton = findViewById(R.id.header_back);
        userAvatar = findViewById(R.id.iv_user_avatar);
        guardAvatar = findViewById(R.id.iv_guard_avatar);
        guardFrame = findViewById(R.id.iv_guard_frame);
        levelText = findViewById(R.id.tv_guard_level);
        nameText = findViewById(R.id.tv_guard_name);
        ageText = findViewById(R.id.tv_age);
        infoText = findViewById(R.id.tv_guard_info);
        guardTaButton = findViewById(R.id.btn_guard_ta);
        guardRecycler = findViewById(R.id.rv_guard);
        refreshLayout = findViewById(R.id.srl_refresh);
        explainIcon = findViewById(R.id.iv_explain);

        backButton.setOnClickListener(v -> onBackClick(v));

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout content) {
                // Resetting here means that if the refresh fails, the next load-more asks for page
                // 2 rather than a later page.
                page = 1;
                loadGuards(page);

            }

            @Override
            public void onLoadMore(RefreshLayout content) {
                // Requests the following page; the field only advances when that page arrives, so
                // a failed load-more asks for the same page again.
                loadGuards(page + 1);
            }
        });

        (guardAdapter = new BaseQuickAdapter<MoLiaoGuardListBean.ItemBean, BaseViewHolder>(R.layout.app_item_user_guard) {
            @Override
            public void convert(BaseViewHolder holder, MoLiaoGuardListBean.ItemBean item) {
                // The header guard is taken out of the list, so rows 0 and 1 get the highlighted
                // badge while the number shown comes from the item's own rank.
                int position = holder.getBindingAdapterPosition();
                TextView rankNumText = holder.getView(R.id.tv_rank_num);
                TextView ageText = holder.getView(R.id.tv_age);
                rankNumText.setText(String.valueOf(item.getRank()));
                if (position < 2) {
                    rankNumText.setTextColor(Color.WHITE);
                    rankNumText.setBackgroundResource(R.mipmap.app_user_guard_item_rank_num);
                } else {
                    rankNumText.setTextColor(Color.parseColor("#ff838a9e"));
                    rankNumText.setBackground(null);
                }
                ImageLoader.getInstance().loadAvatar(UserGuardianActivity.this, item.getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_guard_avatar), null);
                holder.setText(R.id.tv_guard_name, item.getUser().getNickName());
                ageText.setText(String.valueOf(item.getUser().getAge()));
                ageText.setVisibility(View.VISIBLE);
                if (item.getUser().getGender() == 0) {
                    Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
                    // setCompoundDrawables draws with the drawable's current bounds, so they must
                    // be set first; using the minimum width for both sides gives a square icon.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageText.setCompoundDrawables(drawable, null, null, null);
                    ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ageText.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getUser().getGender() == 1) {
                    Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
                    ageText.setCompoundDrawables(drawable, null, null, null);
                    ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ageText.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    ageText.setVisibility(View.GONE);
                }
                // Intimacy with one decimal and a ℃ suffix, e.g. 12.34 becomes "12.3℃".
                holder.setText(R.id.tv_intimate_num, NumberFormatter.format("%.1f℃", item.getIntimacy().getIntimacy()));
            }
        }).setOnItemClickListener((adapter, view, position) -> {
            // Opens the home page of the guard in the tapped row, looked up from the adapter by
            // position.
            ActivityNavigator.getInstance().openUserHome(this, ((MoLiaoGuardListBean.ItemBean) guardAdapter.getItem(position)).getUser().getUserId());
        });
        guardRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        guardRecycler.setAdapter(guardAdapter);

        explainIcon.setOnClickListener(v -> onExplainClick(v));

        // The two loads run at the same time with no order between them.
        loadGuards(page);
        loadTargetUser();
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_guard;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onExplainClick(View v) {
        // Popup anchored to the explain icon, aligned to its end and bottom edges and nudged 2dp
        // left and 8dp up.
        new MyVipPrivilegeDescPopupWindow(this)
                .setContent(getString(R.string.app_activity_guardian_explain))
                .setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE, BasePopupWindow.GravityMode.RELATIVE_TO_ANCHOR)
                .setPopupGravity(Gravity.END | Gravity.BOTTOM)
                .setOffsetX(-DensityUtils.dp2pxWithContext(this, 2.0f))
                .setOffsetY(-DensityUtils.dp2pxWithContext(this, 8.0f))
                .showPopupWindow(explainIcon);
    }

    /**
     * Pages hold 20 items, matching the no-more-data check in onGuardsLoaded. The page argument is
     * the one requested, not the field. doFinally runs after success and after error, so the
     * refresh and load-more spinners always stop.
     */
    public final void loadGuards(int page) {
        MoLiaoRepository.getInstance()
                .getGuardUsers(userId, page, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> finishLoadingWithEmptyView())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> onGuardsLoaded(page, bean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Stops both indicators, whichever one started the load. The empty view is inflated only when
     * the adapter has none yet, so repeated loads do not add it again.
     */
    private void finishLoadingWithEmptyView() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();

        if (guardAdapter.getEmptyLayout() == null || guardAdapter.getEmptyLayout().getChildCount() == 0) {
            View emptyView = View.inflate(this, R.layout.app_item_user_guard_empty, null);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            guardAdapter.setEmptyView(emptyView);
        }
    }

    private void onGuardsLoaded(int page, MoLiaoGuardListBean bean) {
        // Recorded only on success, so page follows what the list really holds.
        this.page = page;
        List<MoLiaoGuardListBean.ItemBean> items = bean.getItems();
        int size = items.size();

        // Page one replaces the list and header, and later pages are appended. For example, 20
        // items put item 0 in the header and items 1 to 19 in the list.
        if (page == 1) {
            //第一个守护显示在头部
            if (size > 0) {
                bindTopGuard(items.get(0));
            }
            if (size > 1) {
                guardAdapter.setList(items.subList(1, size));
            } else {
                guardAdapter.setList(new ArrayList<>(0));
            }
        } else {
            guardAdapter.addData(items);
        }
        // Counted before the header item is taken out, so a full first page of 20 still allows
        // load-more. A full last page leaves load-more on, and the next, empty page then turns it
        // off.
        refreshLayout.setNoMoreData(size < 20);
    }

    public final void loadTargetUser() {
        // The cached profile is preferred over a network fetch.
        UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> onTargetUserLoaded(user), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Binding the header again matters because the button rule needs targetUser. If the guards
     * arrived first, targetUser was null and the button was hidden.
     */
    private void onTargetUserLoaded(TUser user) {
        targetUser = user;
        ImageLoader.getInstance().loadSized(this, user.getPortrait(), userAvatar, 4, 8, null);
        if (topGuard != null) {
            bindTopGuard(topGuard);
        }
    }

    /**
     * Fills the header card from the item and records it as topGuard. This is called from
     * onGuardsLoaded and again from onTargetUserLoaded.
     */
    public final void bindTopGuard(MoLiaoGuardListBean.ItemBean item) {
        topGuard = item;
        ImageLoader.getInstance().loadAvatar(this, item.getUser().getPortrait(), guardAvatar, null);
        guardAvatar.setOnClickListener(v -> onGuardAvatarClick(item, v));
        // Level number and title, e.g. level 3 gives "LV3 " followed by the title.
        levelText.setText(NumberFormatter.format("LV%d %s", item.getIntimacy().getLevel().getLevel(), item.getIntimacy().getLevel().getTitle()));
        nameText.setText(item.getUser().getNickName());
        ageText.setVisibility(View.VISIBLE);
        if (item.getUser().getGender() == 0) {
            Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nv);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageText.setTextColor(Color.parseColor("#FE909A"));
        } else if (item.getUser().getGender() == 1) {
            Drawable drawable = ResourceUtil.getDrawable(R.mipmap.app_mine_fan_and_follow_nan);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());
            ageText.setCompoundDrawables(drawable, null, null, null);
            ageText.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageText.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageText.setVisibility(View.GONE);
        }
        // Guard days and formatted intimacy, joined by four spaces, each using a format from
        // string resources.
        infoText.setText(NumberFormatter.format(getString(R.string.app_activity_guardian_day), item.getIntimacy().getDays()) + "    " +
                NumberFormatter.format(getString(R.string.app_home_rank_header_intimacy_value), NumberFormatter.formatDoubleCount(item.getIntimacy().getIntimacy())));
        // && binds tighter than ||, so with no local self user the button shows on any non-self
        // page. Otherwise it also needs targetUser, which stays hidden until the profile is
        // loaded.
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Visitors may guard unless they already are the top guard or share the target's gender
        if (!isSelf && (selfUser == null || item.getUser().getUserId() != selfUser.getUserId()
                && targetUser != null && targetUser.getGender() != SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender())) {
            guardTaButton.setVisibility(View.VISIBLE);
        } else {
            guardTaButton.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden; onGuardTaClick ignores taps until
        // targetUser is loaded.
        guardTaButton.setOnClickListener(v -> onGuardTaClick(item, v));
    }

    private void onGuardAvatarClick(MoLiaoGuardListBean.ItemBean item, View v) {
        ActivityNavigator.getInstance().openUserHome(this, item.getUser().getUserId());
    }

    private void onGuardTaClick(MoLiaoGuardListBean.ItemBean item, View v) {
        // The dialog is built with targetUser, so nothing opens until the profile has loaded.
        if (targetUser == null) {
            return;
        }
        showGuardDialog(item);
    }

    public final void showGuardDialog(MoLiaoGuardListBean.ItemBean item) {
        new UserGuardDialog(this, targetUser, item).show();
    }

    /**
     * Static entry that reaches the private guard handler from outside the class.
     */
    public static void bridgeGuardTa(UserGuardianActivity activity, MoLiaoGuardListBean.ItemBean item, View view) {
        activity.onGuardTaClick(item, view);
    }

    /**
     * Static entry that reaches the private profile handler from outside the class.
     */
    public static void bridgeOpenProfile(UserGuardianActivity activity, MoLiaoGuardListBean.ItemBean item, View view) {
        activity.onGuardAvatarClick(item, view);
    }
}
