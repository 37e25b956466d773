/*
 * Shows a bottom sheet of single-choice options for one profile field and saves the chosen one.
 * newInstance stores a type code and the currently chosen name. onCreateDialog builds the list,
 * then maps the type code to a dictionary type and loads that dictionary. populateList turns the
 * entries into RadioListBean rows and marks the one whose name matches the current name. Tapping a
 * row sends its id to SelfRepository.modifySelfExtend; only a true result reports the type and
 * name to the host activity and closes the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.uber.autodispose.AutoDispose;

import app.util.DensityUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.ui.widget.bean.RadioListBean;
import com.xinuo.qiyu.R;

import app.error2.TransferCallback;

import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 单选列表
 */
public class RadioListDialog extends DialogFragment {

    /**
     * Type code from the arguments, read as 0 if the key is missing. It picks the dictionary in
     * onCreateDialog and is passed back unchanged in onSelected.
     */
    public int mType;
    /**
     * Must not be null, because populateList calls equals on it for every entry.
     */
    public String mSelectedName;
    /**
     * Raw adapter whose items are all RadioListBean, since populateList adds only those and
     * convert and onItemClick cast to that type.
     */
    public BaseQuickAdapter mAdapter;

    public RadioListDialogListener mListener;

    public TextView mCancelTv;
    public RecyclerView mListRv;

    public RadioListDialog() {
    }

    public static RadioListDialog newInstance(int type, String name) {
        RadioListDialog radioListDialog = new RadioListDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        radioListDialog.setArguments(args);
        return radioListDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host context that does not implement RadioListDialogListener makes attach fail
            // with a ClassCastException.
            mListener = (RadioListDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement " +
                    "PhoneAndWeixinDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = requireArguments();
        mType = arguments.getInt("type");
        mSelectedName = arguments.getString("name");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Gives a full-width, content-height window anchored to the bottom edge, with the
        // background dimmed to 0.8; requireNonNull throws if there is no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        if (wl != null) {
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.dimAmount = 0.8f;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.app_dialog_common_radio_list, null);
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mListRv = view.findViewById(R.id.rv_list);

        // convert casts each item, and bindItem shows its name on btn_context and sets that view's
        // selected state from isSelection, as filled in by populateList.
        mAdapter = new BaseQuickAdapter(R.layout.app_item_common_radio_list) {
            @Override
            public void convert(BaseViewHolder helper, Object item) {
                bindItem(helper, (RadioListBean) item);
            }

            public void bindItem(BaseViewHolder helper, RadioListBean item) {
                helper.setText(R.id.btn_context, item.getName());
                helper.getView(R.id.btn_context).setSelected(item.isSelection());
            }
        };
        // A tap saves at once through onItemClick.
        mAdapter.setOnItemClickListener(this::onItemClick);
        mListRv.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL,
                false));
        mListRv.setAdapter(mAdapter);

        mCancelTv.setOnClickListener(this::onCancelClick);

        // 对话框类型对应的字典类型
        switch (mType) {
            // A type code outside 0 to 14 matches no case, so nothing is loaded and the list stays
            // empty while cancel still works.
            case 0:
                loadDics(DicsBean.DicBean.DIC_TYPE_HEIGHT);
                break;
            case 1:
                loadDics(DicsBean.DicBean.DIC_TYPE_WEIGHT);
                break;
            case 2:
                loadDics(DicsBean.DicBean.DIC_TYPE_CHARM);
                break;
            case 3:
                loadDics(DicsBean.DicBean.DIC_TYPE_INCOME);
                break;
            case 4:
                loadDics(DicsBean.DicBean.DIC_TYPE_EDUCATION);
                break;
            case 5:
                loadDics(DicsBean.DicBean.DIC_TYPE_LOVE);
                break;
            case 6:
                loadDics(DicsBean.DicBean.DIC_TYPE_HEARTBEAT);
                break;
            case 7:
                loadDics(DicsBean.DicBean.DIC_TYPE_LIVE);
                break;
            case 8:
                loadDics(DicsBean.DicBean.DIC_TYPE_COHABITATION);
                break;
            case 9:
                loadDics(DicsBean.DicBean.DIC_TYPE_APPOINTMENT);
                break;
            case 10:
                loadDics(DicsBean.DicBean.DIC_TYPE_HOUSE);
                break;
            case 11:
                loadDics(DicsBean.DicBean.DIC_TYPE_CAR);
                break;
            case 12:
                loadDics(DicsBean.DicBean.DIC_TYPE_DRINK);
                break;
            case 13:
                loadDics(DicsBean.DicBean.DIC_TYPE_SMOKE);
                break;
            case 14:
                loadDics(DicsBean.DicBean.DIC_TYPE_BODY);
                break;
        }

        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    /**
     * Fetches the dictionary through getDicsPreferLocal and handles it on the main thread; the
     * given type picks which entries populateList keeps. Errors go to TransferCallback.onError.
     */
    public final void loadDics(int type) {
        MoLiaoRepository.getInstance()
                .getDicsPreferLocal()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(bean -> populateList(type, bean), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the adapter's current list. The row's id is what gets saved, and its
        // name is kept for onSaved.
        RadioListBean item = (RadioListBean) mAdapter.getItem(position);
        saveSelection(item.getId(), item.getName());
    }

    public final void saveSelection(long id, String name) {
        // Sends null as the first argument and a one-element list holding only the chosen id. The
        // Boolean result decides in onSaved whether the dialog closes.
        SelfRepository.getInstance()
                .modifySelfExtend(null, Collections.singletonList(id))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(isSuccess -> onSaved(name, isSuccess), ServiceLocator.get(TransferCallback.class)::onError);
    }

    private void onSaved(String name, Boolean isSuccess) {
        // The name is reported only when isSuccess holds. Otherwise the dialog stays open.
        if (Boolean.TRUE.equals(isSuccess)) {
            mListener.onSelected(mType, name);
            dismiss();
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void populateList(int type, DicsBean bean) {
        List<DicsBean.DicBean> dics = bean.getSortedDicsByType(type);
        List<Object> list = new ArrayList<>();
        // Stays 0 when no entry name matches mSelectedName; otherwise it holds the index found for
        // a matching entry.
        int selectedPosition = 0;
        for (DicsBean.DicBean dic : dics) {
            RadioListBean item = new RadioListBean();
            item.setId(dic.getId());
            item.setName(dic.getName());
            item.setSort(dic.getSort());
            item.setType(dic.getType());
            if (mSelectedName.equals(dic.getName())) {
                item.setSelection(true);
                selectedPosition = dics.indexOf(dic);
            } else {
                item.setSelection(false);
            }
            list.add(item);
        }
        // Only lists longer than six rows get a fixed height and a scroll to the chosen row. For
        // example, 8 entries with the chosen one at index 5 call setListHeight with 350dp in
        // pixels, which gives a 286dp RecyclerView, and then scroll to row 5. With six or fewer
        // rows the layout height is left as it is.
        if (list.size() > 6) {
            int height = DensityUtils.dp2px(350F);
            setListHeight(height);
            mListRv.scrollToPosition(selectedPosition);
        }
        mAdapter.setList(list);
    }

    /**
     * Subtracts 64dp, converted to pixels, from the given pixel height, so 350dp in becomes 350 −
     * 64 = 286dp applied.
     */
    public final void setListHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mListRv.getLayoutParams();
        layoutParams.height = height - DensityUtils.dp2px(64F);
        mListRv.setLayoutParams(layoutParams);
    }

    /**
     * Called only after a successful save, with the dialog's type code and the chosen entry's
     * name.
     */
    public interface RadioListDialogListener {
        void onSelected(int type, String value);
    }
}
