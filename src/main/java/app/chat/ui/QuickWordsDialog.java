/*
 * Bottom-sheet dialog listing quick chat phrases; picking one hands its text to the host and
 * closes the dialog, and custom phrases can be swiped to reveal a delete action. onViewCreated
 * sets up the adapter and click handlers. onStart then applies the window style and requests the
 * list, so the adapter already exists when the result arrives. The host context must implement
 * Listener. The add button opens a separate edit screen, and because loading happens in onStart,
 * the list is requested again each time the dialog starts.
 */
package app.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoQuickWordsListBean;
import com.xinuo.qiyu.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import app.error2.TransferCallback;
import app.navigation.ActivityNavigator;
import com.uber.autodispose.AutoDispose;
import service.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class QuickWordsDialog extends DialogFragment {

    public TextView addWordButton;
    public RecyclerView wordList;
    /**
     * Host context cast in onAttach; a host without Listener fails there with a
     * ClassCastException.
     */
    public Listener listener;
    /**
     * Raw-typed adapter whose rows are MoLiaoQuickWordsListBean.ItemBean objects, cast back on
     * bind and on click.
     */
    public BaseQuickAdapter wordAdapter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement UserOftenWordDialogListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_user_often_word, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0.8f;//阴影透明度
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
        // Runs on every start, not only the first, so the phrases are fetched anew each time the
        // dialog becomes visible.
        loadQuickWords();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addWordButton = view.findViewById(R.id.tv_add_word);
        wordList = view.findViewById(R.id.rv_word);
        wordAdapter = new BaseQuickAdapter(R.layout.app_item_user_often_word) {
            @Override
            public void convert(@NonNull BaseViewHolder holder, Object item) {
                bindItem(holder, (MoLiaoQuickWordsListBean.ItemBean) item);
            }

            public void bindItem(BaseViewHolder holder, MoLiaoQuickWordsListBean.ItemBean item) {
                EasySwipeMenuLayout esml = (EasySwipeMenuLayout) holder.getView(R.id.es);
                // Only custom phrases can be swiped left, so only their rows can reveal the swipe
                // menu.
                esml.setCanLeftSwipe(item.isCustom());
                holder.setText(R.id.tv_word, item.getWords());
            }
        };
        // Both the row content and the delete view report child clicks to onItemChildClick, which
        // tells them apart by view id.
        wordAdapter.addChildClickViewIds(R.id.cl_content, R.id.tv_delete);
        wordAdapter.setOnItemChildClickListener((adapter, view1, position) -> onItemChildClick(adapter, view1, position));
        wordList.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        wordList.setAdapter(wordAdapter);
        addWordButton.setOnClickListener(new AddWordClickListener(this));
    }

    /**
     * A content tap sends the phrase to the host and dismisses. A delete tap asks the repository
     * to remove the phrase and drops the row only when that call returns true, so a failed removal
     * leaves the list unchanged.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final int id = view.getId();
        MoLiaoQuickWordsListBean.ItemBean item = (MoLiaoQuickWordsListBean.ItemBean) wordAdapter.getItem(position);
        if (id == R.id.cl_content) {
            listener.onWordSelected(item.getWords());
            dismiss();
        } else if (id == R.id.tv_delete) {
            boolean ret = MoLiaoRepository.getInstance().removeCustomQuickWords(item.getWords());
            if (ret)
                wordAdapter.removeAt(position);
        }
    }

    /**
     * Replaces the whole adapter list with the fetched words.
     */
    private void bindWords(MoLiaoQuickWordsListBean bean) {
        wordAdapter.setList(bean.getWords());
    }

    /**
     * Static bridge that AddWordClickListener uses to reach the private handler.
     */
    public static void onAddWordClick(QuickWordsDialog dialog, View view) {
        dialog.openCustomWordDialog(view);
    }

    /**
     * Opens the shared edit screen with the custom-phrase title; this dialog is not dismissed.
     */
    private void openCustomWordDialog(View view) {
        ActivityNavigator.getInstance().openCommonModify(requireActivity(), 9, null, getString(R.string.app_chat_custom_quick_word), null);
    }

    /**
     * Results arrive on the main thread, and AutoDispose disposes the request at ON_DESTROY.
     * Errors go to the TransferCallback obtained from ServiceLocator.
     */
    public final void loadQuickWords() {
        MoLiaoRepository.getInstance().getQuickWords(15)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::bindWords, ServiceLocator.get(TransferCallback.class)::onError);
    }

    /**
     * Takes no arguments; the phrases are loaded from the repository once the dialog starts.
     */
    public static QuickWordsDialog newInstance() {
        return new QuickWordsDialog();
    }

    /**
     * Implemented by the host context; receives the chosen phrase text just before the dialog
     * closes.
     */
    public interface Listener {
        void onWordSelected(String word);
    }
}
