/*
 * Shows the greeting texts loaded from AutoGreetRepository in a pull-to-refresh list, where the
 * user can add texts up to a limit of 10 and long-press a row to delete it. On the first onResume
 * of each view, init binds the views, the divider decoration and the adapter, then calls
 * autoRefresh, which runs loadTexts through the refresh listener. A loaded result replaces the
 * whole adapter list, reports the count to the host Listener and toggles the empty view. Deleting
 * removes the row by index once the server call succeeds, while adding reloads the full list. The
 * adapter's data list is the shared state behind the count check, the empty view and the divider
 * checks.
 */
package com.evdarex.sliao.ui.mine;

import com.uber.autodispose.AutoDispose;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import base.BaseFragment;
import app.util2.NumberFormatter;
import service.ServiceLocator;
import razerdp.basepopup.QuickPopupBuilder;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.media.result.Optional;
import app.manager.LoadingManager;
import app.error2.TransferCallback;
import app.util.DensityUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.xinuo.qiyu.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collection;

import razerdp.basepopup.QuickPopupConfig;

/**
 * 打招呼文案设置应用页面
 */
public class GreetSettingTextFragment extends BaseFragment {
    public View emptyView;
    public SmartRefreshLayout refreshLayout;
    public Button addButton;
    /**
     * Holds TextsBean.TextBean items; its data list decides the 10-item limit, the empty view,
     * whether dividers are drawn, and which id a delete sends.
     */
    public BaseQuickAdapter adapter;
    /**
     * Set in onAttach from the host context; it receives the item count after each load and each
     * delete.
     */
    public Listener listener;
    /**
     * Guards init() so the views, list and listeners are set up on the first onResume of each
     * created view; later resumes skip it.
     */
    public boolean initialized = false;

    public static GreetSettingTextFragment newInstance() {
        return new GreetSettingTextFragment();
    }
    @Override
    public int getLayoutResId() {
        return R.layout.app_fragment_greet_setting_text;
    }

    /**
     * The host context must implement Listener; the cast is rethrown with a message naming the
     * context, so a wrong host fails as soon as the fragment attaches.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingTextFragment.Listener");
        }
    }

    /**
     * Clearing the flag makes the next onResume after the view is recreated run init again, so the
     * fields point at the new views instead of the destroyed ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
    }

    @Override
    public void onResume() {
        // init runs before super.onResume, so the views and the adapter are set up before the rest
        // of the resume path runs.
        if (!initialized) {
            initialized = true;
            init();
        }
        super.onResume();
    }

    /**
     * The divider is added before the adapter exists, but its callbacks read the adapter field,
     * which is assigned before setAdapter attaches any items. autoRefresh comes last so the first
     * load starts only after the listeners and adapter are in place.
     */
    public final void init() {
        emptyView = findViewById(R.id.vw_empty);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_content);
        addButton = (Button) findViewById(R.id.btn_add);

        refreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        // Both pull-down and autoRefresh arrive here, so each reload goes through loadTexts.
        refreshLayout.setOnRefreshListener(content -> loadTexts());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a 0.3dp light grey line under each visible row, inset 18dp from both sides, and
        // draws nothing while the list is empty.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            public final int dividerHeight = DensityUtils.dp2px(0.3f);
            public final Rect dividerBounds = new Rect();
            public final Drawable divider = new ColorDrawable(0xffe3e3e3);
            public final int dividerMarginStart = DensityUtils.dp2px(18.0f);

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (adapter.getData().isEmpty()) {
                    return;
                }
                // Reserves dividerHeight pixels below every row; onDraw paints the line inside
                // this space.
                outRect.set(0, 0, 0, dividerHeight);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                if (parent.getLayoutManager() == null) {
                    return;
                }
                if (adapter.getData().isEmpty()) {
                    return;
                }
                // save and restore undo the padding clip, so later drawing on the same canvas is
                // not clipped.
                c.save();
                final int left;
                final int right;
                // When the list clips to its padding, the lines stay inside the padded area and
                // the canvas is clipped to match. Otherwise they span the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right, parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }
                // For example, with no padding, a 1080px width and 18dp equal to 54px, each line
                // runs from x=54 to x=1026.
                final int startX = left + dividerMarginStart;
                final int endX = right - dividerMarginStart;
                for (int i = 0, size = parent.getChildCount(); i < size; ++i) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, dividerBounds);
                    // Adding translationY makes a line follow its row while item animations move
                    // it; top is set one divider height above that bottom, inside the reserved
                    // offset.
                    final int bottom = dividerBounds.bottom + Math.round(child.getTranslationY());
                    final int top = bottom - dividerHeight;
                    divider.setBounds(startX, top, endX, bottom);
                    divider.draw(c);
                }
                c.restore();
            }
        });
        (adapter = new BaseQuickAdapter(R.layout.app_item_greet_setting_text) {
            @Override
            public void convert(BaseViewHolder holder, Object item) {
                bindItem(holder, (TextsBean.TextBean) item);
            }

            public void bindItem(BaseViewHolder holder, TextsBean.TextBean text) {
                TextView tvText = holder.findView(R.id.tv_text);
                CheckBox tvchecking = holder.findView(R.id.tv_defalt);
                tvText.setText(text.getText());
                // Formats the string resource with the adapter's item count, so every row shows
                // the same total rather than its own position.
                tvchecking.setText(NumberFormatter.format(getContext().getString(R.string.app_mine_dashan_setting), adapter.getItemCount()));

                ConstraintLayout.LayoutParams tvLayoutParams = (ConstraintLayout.LayoutParams) tvText.getLayoutParams();
                // A state of 1 gives bold grey text, shows both checking views and uses a 9dp end
                // margin. Any other state gives normal black text, hides them and uses an 18dp
                // margin.
                if (text.getState() == 1) {
                    tvText.setTypeface(tvText.getTypeface(), Typeface.BOLD);
                    tvText.setTextColor(0xffbcbcbc);
                    holder.setGone(R.id.iv_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                    tvLayoutParams.setMarginEnd(DensityUtils.dp2px(9.0f));
                } else {
                    // Typeface.create derives a non-bold face from the current one, so a recycled
                    // row that was last bound in bold goes back to normal weight.
                    tvText.setTypeface(Typeface.create(tvText.getTypeface(), Typeface.NORMAL));
                    tvText.setTextColor(0xff000000);
                    holder.setGone(R.id.iv_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                    tvLayoutParams.setMarginEnd(DensityUtils.dp2px(18.0f));
                }
                // Setting the params again applies the changed margin; changing the object alone
                // does not request a new layout.
                tvText.setLayoutParams(tvLayoutParams);
            }
        }).setOnItemLongClickListener(this::onItemLongClick);

        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(this::onAddClick);

        refreshLayout.autoRefresh();
    }


    /**
     * Called after every load and every delete, so the empty view follows the adapter's current
     * contents.
     */
    public final void updateEmptyView() {
        if (adapter.getData().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Runs from doFinally, so the refresh indicator stops and the add button becomes visible
     * whether the load succeeded or failed.
     */
    private void onLoadComplete() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        this.addButton.setVisibility(View.VISIBLE);
    }

    /**
     * The limit counts the loaded list. With 10 items the max-count dialog opens; with 9 the add
     * dialog opens.
     */
    private void onAddClick(View view) {
        if (adapter.getData().size() >= 10) {
            showMaxCountDialog();
            return;
        }
        showAddDialog();
    }

    /**
     * The dialog's buttons are hidden, and only onConfirm dismisses it; onCancel does nothing.
     */
    public final void showMaxCountDialog() {
        final CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_text_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setConfirmText(getString(R.string.app_common_known));
        dialog.hideButtons();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A text added in the dialog triggers a full reload, not a local insert.
     */
    public final void showAddDialog() {
        final GreetSettingAddTextDialog dialog = new GreetSettingAddTextDialog(requireActivity());
        dialog.setListener(this::onTextAdded);
        dialog.show();
    }

    public final void notifyCountChanged() {
        if (listener != null) {
            listener.onTextCountChanged(this, adapter.getData().size());
        }
    }

    /**
     * Results are handled on the main thread and disposed at ON_DESTROY, and errors go to the
     * TransferCallback from ServiceLocator.
     */
    public final void loadTexts() {
        AutoGreetRepository.getInstance()
                .getTextWords()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> onLoadComplete())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::onTextsLoaded, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The id is read from the row at index when the call starts, and onDeleteSuccess removes that
     * same index. The loading indicator is shown first and hidden in doFinally on success or
     * error.
     */
    public final void deleteText(int index) {
        ServiceLocator.get(LoadingManager.class).showLoading();
        AutoGreetRepository.getInstance()
                .deleteWord(((TextsBean.TextBean) adapter.getItem(index)).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((result) -> onDeleteSuccess(index, result), ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * The whole list is replaced, and no-more-data is set because each load returns every text at
     * once.
     */
    private void onTextsLoaded(TextsBean result) {
        adapter.setList((Collection) result.getTexts());
        refreshLayout.setNoMoreData(true);
        notifyCountChanged();
        updateEmptyView();
    }



    /**
     * The result value is not used; the row is removed locally with no reload.
     */
    private void onDeleteSuccess(int index, Optional result) {
        adapter.removeAt(index);
        notifyCountChanged();
        updateEmptyView();
    }

    /**
     * The dialog and the text it returns are ignored, and the server list is fetched again through
     * the refresh listener.
     */
    private void onTextAdded(GreetSettingAddTextDialog dialog, TextsBean.TextBean text) {
        //刷新接口
        refreshLayout.autoRefresh();
    }



    /**
     * Opens a delete menu anchored on the pressed row, centred and offset by 50dp and 26dp.
     * Tapping tv_delete dismisses it and deletes that position. Returning true consumes the long
     * press.
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        QuickPopupBuilder.with(this)
                .contentView(R.layout.app_popup_greet_setting_delete_menu)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .offsetX(DensityUtils.dp2px(50f))
                        .offsetY(DensityUtils.dp2px(26f))
                        .withClick(R.id.tv_delete, v -> onDeleteClick(position, v), true)
                )
                .show(view);
        return true;
    }

    private void onDeleteClick(int index, View v) {
        deleteText(index);
    }

    public static void hideLoading() {
        ServiceLocator.get(LoadingManager.class).hideLoading();
    }



    public interface Listener {
        void onTextCountChanged(GreetSettingTextFragment fragment, int count);
    }

    /**
     * Static entry points let outside code call the private add and delete handlers of a given
     * fragment.
     */
    public static void handleAddClick(GreetSettingTextFragment fragment, View view) {
        fragment.onAddClick(view);
    }

    public static void handleDeleteClick(GreetSettingTextFragment fragment, int index, View view) {
        fragment.onDeleteClick(index, view);
    }
}
