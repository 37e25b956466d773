/*
 * Lists the join requests of one family, lets the user accept or ignore them one at a time or in a
 * batch, and pages through them with pull-to-refresh and load-more. familyId comes from the launch
 * extras or saved state and scopes every repository call. Pages of 20 are fetched with lastItemId
 * as the cursor, and onApplyListLoaded either replaces or appends the adapter data and moves the
 * cursor. A header menu toggles selectMode, which shows per-row select icons and the bottom batch
 * buttons, while selectedIds holds the chosen ids. After a successful agree or ignore call the
 * matching rows are set to state 1 or 2 in place instead of being reloaded.
 */
package com.evdarex.sliao.ui.message.family;

import com.uber.autodispose.AutoDispose;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;

import app.util.ImageLoader;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.navigation.ActivityNavigator;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.media.result.Optional;


import service.ServiceLocator;

/**
 * 家族申请
 */
public class FamilyApplyListActivity extends BaseActivity {


    /**
     * Read in initBeforeView and written back in onSaveInstanceState, so it survives recreation.
     * Bundle.getLong yields 0 when the key is absent.
     */
    public long familyId;
    public BaseQuickAdapter _adapterItem;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * When true, rows show a select icon and bottomButtons is visible. Only toggleSelectMode flips
     * it.
     */
    public boolean selectMode = false;


    public LinearLayout bottomButtons;
    public TextView selectText;
    public CustomActionBar actionBar;
    public Button btnNoAgree, btnAgree;
    /**
     * The key is prefixed with the class name so it cannot clash with other extras in the same
     * Bundle.
     */
    public static final String EXTRA_FAMILY_ID = FamilyApplyListActivity.class.getName() + ".family_id";
    /**
     * Id of the last item of the latest non-empty page, passed as the load-more cursor. Null means
     * the next load starts from the first page.
     */
    public Long lastItemId;
    /**
     * Tracks the select-all toggle only. It is not updated when single rows are selected or
     * unselected.
     */
    public boolean selectAll = false;

    public static Bundle createBundle(long familyId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_FAMILY_ID, familyId);
        return bundle;
    }

    /**
     * Ids chosen for a batch action. Only state-0 rows are added, either by the row icon or by
     * select-all, and select-all skips ids already present. This same list object is handed to
     * showIgnoreDialog and agreeApplies.
     */
    public final List<Long> selectedIds = new ArrayList<>();

    @Override
    public void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over intent extras, so after recreation the id comes from
        // onSaveInstanceState rather than from the launch intent.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        familyId = bundle.getLong(EXTRA_FAMILY_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_FAMILY_ID, familyId);
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.actionbar);
        recyclerView = findViewById(R.id.rv_member);
        refreshLayout = findViewById(R.id.srl_refresh);
        bottomButtons = findViewById(R.id.ll_bottom_btn);
        selectText = findViewById(R.id.tv_select_icon);
        btnNoAgree = findViewById(R.id.btn_no_agree);
        btnAgree = findViewById(R.id.btn_agree);

        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        actionBar.setStyle(getString(R.string.app_family_apply_title));
        TextView headerMenuText = actionBar.getHeaderMenuText();
        headerMenuText.setOnClickListener(v -> toggleSelectMode(headerMenuText, v));
        headerMenuText.setVisibility(View.VISIBLE);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Load-more passes the current cursor, so its result is appended. Pull-to-refresh goes
        // through onRefresh instead.
        refreshLayout.setOnLoadMoreListener(content -> loadApplyList(lastItemId));
        _adapterItem = new BaseQuickAdapter(R.layout.app_item_apply_list) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (MoLiaoFamilyApplyListBean.ItemBean) item);
            }

            public void bindItem(BaseViewHolder helper, MoLiaoFamilyApplyListBean.ItemBean item) {
                ImageLoader.getInstance().loadAvatar(FamilyApplyListActivity.this,
                        item.getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_user_avatar), null);
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                helper.setText(R.id.tv_apply_info, item.getContent());
                TextView tvAgree = helper.getView(R.id.tv_agree);
                TextView tvNoAgree = helper.getView(R.id.tv_no_agree);

                // Only state 0 shows both actions. States 1, 2 and 3 hide the accept view and
                // reuse the ignore view as a status label. Any other state leaves both views as
                // the recycled holder had them.
                switch (item.getState()) {
                    case 0:
                        tvAgree.setText(getString(R.string.app_common_accept));
                        tvAgree.setBackgroundResource(R.drawable.app_family_apply_list_item_agree_btn_bg);
                        tvNoAgree.setText(getString(R.string.app_common_ignore));
                        tvAgree.setVisibility(View.VISIBLE);
                        tvNoAgree.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        tvAgree.setVisibility(View.GONE);
                        tvNoAgree.setVisibility(View.VISIBLE);
                        tvNoAgree.setText(getString(R.string.app_common_agreed));
                        break;
                    case 2:
                        tvAgree.setVisibility(View.GONE);
                        tvNoAgree.setVisibility(View.VISIBLE);
                        tvNoAgree.setText(getString(R.string.app_common_ignored));
                        break;
                    case 3:
                        tvAgree.setVisibility(View.GONE);
                        tvNoAgree.setVisibility(View.VISIBLE);
                        tvNoAgree.setText(getString(R.string.app_common_expired));
                        break;
                }
                ImageView ivSelectIcon = helper.getView(R.id.iv_select_icon);
                if (selectMode) {
                    ivSelectIcon.setVisibility(View.VISIBLE);
                    // Only state-0 rows get a checked or unchecked image, chosen by whether their
                    // id is in selectedIds.
                    if (item.getState() == 0) {
                        ivSelectIcon.setImageResource(selectedIds.contains(item.getId()) ? R.mipmap.app_user_selection_icon_ok
                                : R.mipmap.app_user_selection_icon_no);
                    }
                } else {
                    ivSelectIcon.setVisibility(View.GONE);
                }
            }
        };
        _adapterItem.addChildClickViewIds(R.id.iv_user_avatar, R.id.tv_agree
                , R.id.tv_no_agree, R.id.iv_select_icon);
        // Child clicks are dispatched by view id. Accept and ignore act only on state-0 rows and
        // send a one-element id list. Ignore goes through a confirmation dialog first.
        _adapterItem.setOnItemChildClickListener((adapter, view, position) -> {
            MoLiaoFamilyApplyListBean.ItemBean item = (MoLiaoFamilyApplyListBean.ItemBean) _adapterItem.getItem(position);
            int childId = view.getId();
            if (childId == R.id.iv_user_avatar) {
                ActivityNavigator.getInstance().openUserHome(FamilyApplyListActivity.this, item.getUser().getUserId());
            } else if (childId == R.id.tv_agree) {
                if (item.getState() == 0) {
                    agreeApplies(Collections.singletonList(item.getId()));
                }
            } else if (childId == R.id.tv_no_agree) {
                if (item.getState() == 0) {
                    showIgnoreDialog(Collections.singletonList(item.getId()));
                }
            } else if (childId == R.id.iv_select_icon) {
                if (item.getState() != 0) {
                    return;
                }
                // Toggles the id in selectedIds, then redraws only this row so its icon reflects
                // the change.
                if (selectedIds.contains(item.getId())) {
                    selectedIds.remove(item.getId());
                } else {
                    selectedIds.add(item.getId());
                }
                _adapterItem.notifyItemChanged(position);

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(_adapterItem);
        btnNoAgree.setOnClickListener(this::onIgnoreSelected);
        btnAgree.setOnClickListener(this::onAgreeSelected);
        selectText.setOnClickListener(this::onSelectAllClick);
        // First load uses a null cursor, so onApplyListLoaded replaces the whole list.
        loadApplyList(null);

    }

    @Override
    public int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_activity_apply_list;
    }


    private void onRefresh(RefreshLayout content) {
        // The cursor is reset before reloading so that a later load-more continues from the fresh
        // first page.
        lastItemId = null;
        loadApplyList(null);
    }


    public final void loadApplyList(Long lastId) {
        // Page size. onApplyListLoaded compares against the same 20 to detect the last page.
        int num = 20;
        // doFinally stops both the refresh and the load-more indicator whether the call succeeds
        // or fails. AutoDispose drops the result after ON_DESTROY.
        MoLiaoRepository.getInstance()
                .getFamilyApplyList(familyId, lastId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(this::finishRefreshing)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> onApplyListLoaded(lastId, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void toggleSelectMode(TextView tvText, View v) {
        if (selectMode) {
            selectMode = false;
            tvText.setText(getString(R.string.app_common_choose));
            bottomButtons.setVisibility(View.GONE);
        } else {
            selectMode = true;
            tvText.setText(getString(R.string.app_common_cancel));
            bottomButtons.setVisibility(View.VISIBLE);
        }
        // A full rebind makes every visible row show or hide its select icon to match the new
        // mode. selectedIds is kept across toggles.
        _adapterItem.notifyDataSetChanged();
    }

    private void onApplyListLoaded(Long lastId, MoLiaoFamilyApplyListBean listBean) {
        List<MoLiaoFamilyApplyListBean.ItemBean> items = listBean.getItems();
        // A null lastId marks a first-page load or a refresh, so the data is replaced. Otherwise
        // the page is appended.
        if (lastId == null) {
            _adapterItem.setList(items);
        } else {
            _adapterItem.addData(items);
        }
        int size = items.size();
        // An empty page leaves the cursor unchanged.
        if (size > 0) {
            lastItemId = items.get(size - 1).getId();
        }
        // A short page ends paging. For example, 20 items keep load-more enabled, while 7 items
        // mark no more data.
        refreshLayout.setNoMoreData(size < 20);
    }

    private void finishRefreshing() {
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    ///全选
    private void onSelectAllClick(View view) {
        // A second tap clears every selection and rebinds all rows. A first tap adds each state-0
        // id not yet in selectedIds and redraws those rows. Ids of rows in other states are never
        // added.
        if (selectAll) {
            selectAll = false;
            this.selectedIds.clear();
            _adapterItem.notifyItemRangeChanged(0, _adapterItem.getData().size());
        } else {
            selectAll = true;
            List<MoLiaoFamilyApplyListBean.ItemBean> data = (List<MoLiaoFamilyApplyListBean.ItemBean>) _adapterItem.getData();
            for (MoLiaoFamilyApplyListBean.ItemBean applyListBean : data) {
                if (applyListBean.getState() == 0) {
                    if (!selectedIds.contains(applyListBean.getId())) {
                        selectedIds.add(applyListBean.getId());
                    }
                    _adapterItem.notifyItemChanged(data.indexOf(applyListBean));
                }
            }
        }

    }

    //选中的申请人 忽略
    private void onIgnoreSelected(View view) {
        // Hands over the selectedIds list itself, and nothing here clears it after the action.
        showIgnoreDialog(selectedIds);
    }

    //选中的申请人 同意
    private void onAgreeSelected(View view) {
        agreeApplies(selectedIds);
    }


    public final void showIgnoreDialog(List<Long> ids) {
        CommonWhiteDialog whiteDialog = new CommonWhiteDialog(this);
        whiteDialog.setContent(getString(R.string.app_family_apply_ignore_tip));
        whiteDialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // The ignore request is sent only on confirm, while cancel just closes the dialog.
                // On success markItemsIgnored updates the rows locally.
                dialog.dismiss();
                MoLiaoRepository.getInstance()
                        .familyApplyIgnore(familyId, ids)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyApplyListActivity.this,
                                Lifecycle.Event.ON_DESTROY)))
                        .subscribe(optional -> {
                            markItemsIgnored(ids, optional);
                        }, ServiceLocator.get(TransferCallback.class)::onError);
            }
        });
        whiteDialog.show();
    }

    private void markItemsIgnored(List<Long> ids, Optional optional) {
        // Sets state 2 on each loaded row whose id was in the request and redraws it, so the
        // ignored label shows without a reload. The response value is not used.
        List<MoLiaoFamilyApplyListBean.ItemBean> data = (List<MoLiaoFamilyApplyListBean.ItemBean>) _adapterItem.getData();
        for (MoLiaoFamilyApplyListBean.ItemBean applyListBean : data) {
            if (ids.contains(applyListBean.getId())) {
                applyListBean.setState(2);
                _adapterItem.notifyItemChanged(data.indexOf(applyListBean));
            }
        }
    }

    public final void agreeApplies(List<Long> ids) {
        // Agree is sent straight away, without the confirmation dialog that ignore uses.
        MoLiaoRepository.getInstance()
                .familyApplyAgree(familyId, ids)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(FamilyApplyListActivity.this,
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    markItemsAgreed(ids, optional);
                }, ServiceLocator.get(TransferCallback.class)::onError);

    }

    private void markItemsAgreed(List<Long> ids, Optional optional) {
        // Same local update as markItemsIgnored but with state 1, which shows the agreed label.
        List<MoLiaoFamilyApplyListBean.ItemBean> data = (List<MoLiaoFamilyApplyListBean.ItemBean>) _adapterItem.getData();
        for (MoLiaoFamilyApplyListBean.ItemBean applyListBean : data) {
            if (ids.contains(applyListBean.getId())) {
                applyListBean.setState(1);
                _adapterItem.notifyItemChanged(data.indexOf(applyListBean));
            }
        }
    }

    /**
     * Static forwarders to the private handlers, for callers that hold only an activity instance.
     */
    public static void onToggleSelectClick(FamilyApplyListActivity activity, TextView countLabel, View view) {
        activity.toggleSelectMode(countLabel, view);
    }

    public static void onIgnoreSelectedClick(FamilyApplyListActivity activity, View view) {
        activity.onIgnoreSelected(view);
    }

    public static void onAgreeSelectedClick(FamilyApplyListActivity activity, View view) {
        activity.onAgreeSelected(view);
    }

    public static void onSelectAllClick(FamilyApplyListActivity activity, View view) {
        activity.onSelectAllClick(view);
    }
}
