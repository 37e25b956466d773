/*
 * Lists the user's backpack items in a three-column grid inside a pull-to-refresh layout, with a
 * menu action that opens the item record screen. The list is loaded once during view creation;
 * each item shows its count and either its gift icon and name or one of three hammer kinds.
 * Pulling to refresh only ends the refresh animation after a delay and does not reload the items.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ActivityNavigator;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.util.ImageLoader;
import app.util.ThrottleClickListener;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import service.ServiceLocator;

import app.error2.TransferCallback;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class MyBackpackActivity extends BaseActivity {
    public CustomActionBar actionBar;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView bagRecycler;
    public BaseQuickAdapter bagAdapter;

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_my_backpack;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.actionbar);
        bagRecycler = findViewById(R.id.rv_backpack);
        refreshLayout= findViewById(R.id.srl_refresh);
        // The literal menu label "记录" opens the bag detail screen.
        actionBar.setStyleAndMenu(getString(R.string.app_my_backpack_title), "记录", new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.getInstance().openBagDetail(MyBackpackActivity.this);
            }
        });
        initBagList();
        loadBagItems();
    }

    public final void initBagList(){
        //Header
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        //Footer
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        //listener
        refreshLayout.setOnRefreshListener(refresh -> onRefreshBag(refresh));
        // Three items per row.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        bagRecycler.setLayoutManager(manager);
        bagAdapter = new BaseQuickAdapter<MoLiaoBagItemBean, BaseViewHolder>(R.layout.app_item_backpack) {
            @Override
            public void convert(BaseViewHolder holder, MoLiaoBagItemBean itemBean) {
                holder.setText(R.id.tv_gift_num, String.valueOf(itemBean.getNum()));
                // A gift takes precedence, and the hammer field is used only when the gift is
                // null.
                if (itemBean.getGift() != null) {
                    ImageLoader.getInstance().loadPlaceholderFill(MyBackpackActivity.this, itemBean.getGift().getIcon(),
                            holder.getView(R.id.iv_gift), 0, null);
                    holder.setText(R.id.tv_gift_name, itemBean.getGift().getName());
                } else if (itemBean.getHammer() != null) {
                    // Hammer values 0, 1 and 2 pick the gold, silver and copper name and image;
                    // any other value leaves the name and image views unset by this code.
                    switch (itemBean.getHammer()) {
                        case 0:
                            holder.setText(R.id.tv_gift_name, R.string.app_my_backpack_gold_hammer);
                            ImageLoader.getInstance().loadResource(MyBackpackActivity.this, R.mipmap.app_room_games_egg_golden_hammer,
                                    holder.getView(R.id.iv_gift), null);
                            break;
                        case 1:
                            holder.setText(R.id.tv_gift_name, R.string.app_my_backpack_silver_hammer);
                            ImageLoader.getInstance().loadResource(MyBackpackActivity.this, R.mipmap.app_room_games_egg_silver_hammer,
                                    holder.getView(R.id.iv_gift), null);
                            break;
                        case 2:
                            holder.setText(R.id.tv_gift_name, R.string.app_my_backpack_copper_hammer);
                            ImageLoader.getInstance().loadResource(MyBackpackActivity.this, R.mipmap.app_room_games_egg_copper_hammer,
                                    holder.getView(R.id.iv_gift), null);
                            break;
                    }
                }
            }
        };
        bagRecycler.setAdapter(bagAdapter);
    }

    public final void loadBagItems() {
        MoLiaoRepository.getInstance().getBagItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(this::showBagItems, ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void showBagItems(List<MoLiaoBagItemBean> bagItems) {
        if (bagItems.isEmpty()) {
            // The empty view is set only when no empty layout exists or its container has no
            // children, so reloads do not inflate it again.
            if (bagAdapter.getEmptyLayout() == null ||bagAdapter.getEmptyLayout().getChildCount() == 0) {
                bagAdapter.setEmptyView(R.layout.app_my_backpack_empty);
            }
            refreshLayout.finishRefresh(true);
        } else {
            // A non-empty result replaces the whole list, and the refresh layout is not told to
            // finish on this path.
            bagAdapter.setList(bagItems);
        }
    }



    /**
     * Ends the refresh animation after 1000 ms without requesting the items again.
     */
    private void onRefreshBag(RefreshLayout refreshPanel) {
        refreshLayout.finishRefresh(1000);
    }
}
