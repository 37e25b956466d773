/*
 * Shows a user's medals in a three-column grid, with a count of gotten medals over the total. The
 * user id is restored from saved state or read from the launch extras before onViewCreated starts
 * loading the medals. The title comes from a string resource for the local user. For anyone else
 * it uses the nickname from a second load. Tapping a medal opens a dialog that is told whether the
 * wall is the viewer's own.
 */
package com.evdarex.sliao.ui.user;

import com.uber.autodispose.AutoDispose;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.error2.TransferCallback;
import app.util.ImageLoader;
import app.util2.NumberFormatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoUserMedalWallBean;
import com.evdarex.sliao.ui.user.widget.UserMedalWallDialog;
import com.evdarex.sliao.util.ImageLoaderUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class UserMedalWallActivity extends BaseActivity {

    public static final String EXTRA_USER_ID = UserMedalWallActivity.class.getName() + ".userId";

    /**
     * Builds launch extras under EXTRA_USER_ID, the same key that initBeforeView reads and
     * onSaveInstanceState writes.
     */
    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_USER_ID, userId);
        return bundle;
    }

    public final int initialPage = 1;

    public long userId;
    public boolean isSelf = false;
    public ImageView backButton;
    public TextView lightCountText;
    public TextView titleText;
    public RecyclerView medalRecycler;

    public BaseQuickAdapter medalAdapter;

    @Override
    public void initBeforeView(Bundle bundle) {
        super.initBeforeView(bundle);
        // Saved state wins over the intent, and both store the id under EXTRA_USER_ID; a missing
        // value reads as 0.
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        userId = bundle.getLong(EXTRA_USER_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_USER_ID, userId);
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_activity_user_medal_wall;
    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Chooses the title source and is passed to each medal dialog.
        isSelf = selfUser != null && selfUser.getUserId() == userId;

        backButton = findViewById(R.id.header_back);
        lightCountText = findViewById(R.id.tv_light);
        titleText = findViewById(R.id.header_title);
        medalRecycler = findViewById(R.id.rv_medal);

        backButton.setOnClickListener(v -> onBackClick(v));

        (medalAdapter = new BaseQuickAdapter<MoLiaoUserMedalWallBean.MedalBean, BaseViewHolder>(R.layout.app_item_user_medal_wall) {
            @Override
            public void convert(BaseViewHolder holder, MoLiaoUserMedalWallBean.MedalBean item) {
                ImageView medalIcon = holder.getView(R.id.iv_medal_icon);
                holder.setText(R.id.tv_medal_name, item.getMedal().getName());
                ImageLoader.getInstance().loadPlaceholderFill(UserMedalWallActivity.this, item.getMedal().getIcon(), medalIcon, 0, null);
                // Medals not gotten are loaded gray, shown at half alpha and get a muted name
                // color. Gotten ones set alpha back to 1 because a recycled row may still hold
                // 0.5.
                if (!item.isGotten()) {
                    ImageLoaderUtil.loadGray(medalIcon, 3);
                    medalIcon.setAlpha(0.5f);
                    holder.setTextColor(R.id.tv_medal_name, Color.parseColor("#898785"));
                } else {
                    medalIcon.setAlpha(1f);
                    holder.setTextColor(R.id.tv_medal_name, Color.parseColor("#b98541"));
                }
            }
        }).setOnItemClickListener((adapter, view, position) -> onMedalClick(adapter, view, position));
        // Three medals per row.
        medalRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        medalRecycler.setAdapter(medalAdapter);

        loadMedalWall();

        // The self title is set at once. Other users' titles wait for their profile in
        // showOtherTitle.
        if (isSelf) {
            titleText.setText(getString(R.string.app_activity_user_medal_wall_self));
        } else {
            loadUserInfo();
        }

    }

    private void onMedalClick(BaseQuickAdapter adapter, View view, int position) {
        MoLiaoUserMedalWallBean.MedalBean item = (MoLiaoUserMedalWallBean.MedalBean) medalAdapter.getItem(position);
        showMedalDialog(item, isSelf);
    }

    private void onBackClick(View v) {
        finish();
    }

    public final void loadUserInfo() {

        UserRepository.getInstance()
                .getUserInfoPreferLocal(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(user -> showOtherTitle(user), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showOtherTitle(TUser user) {
        // Fills the nickname into the title format from resources.
        titleText.setText(NumberFormatter.format(getString(R.string.app_activity_user_medal_wall_other), user.getNickName()));
    }

    public final void loadMedalWall() {
        MoLiaoRepository.getInstance()
                .getUserMedalWall(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> showMedals(bean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showMedals(MoLiaoUserMedalWallBean bean) {
        medalAdapter.setList(bean.getMedals());
        // Gotten and total counts filled into the resource format, e.g. 5 and 12 in that order.
        lightCountText.setText(NumberFormatter.format(getString(R.string.app_activity_user_medal_wall_get_num), bean.getGottenNum(), bean.getTotalNum()));
    }

    public final void showMedalDialog(MoLiaoUserMedalWallBean.MedalBean medal, boolean isSelf) {
        new UserMedalWallDialog(this, medal, isSelf).show();
    }
}
