// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageAudioHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.Collections;
import java.util.List;

/**
 * The list of the open chat's messages, newest at the bottom. The app's chat controllers make and
 * draw the rows of their message types; other messages are drawn as text, image, voice or tip.
 */
public class MessageLayout extends MessageLayoutUI {

    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);

        void onFailedStateViewClick(View view, int position, MessageInfo messageInfo);
    }

    private final MessageListAdapter adapter = new MessageListAdapter();
    private OnItemLongClickListener onItemLongClickListener;
    private ChatProvider provider;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
        adapter.notifyDataSetChanged();
    }

    public OnItemLongClickListener getOnItemClickListener() {
        return onItemLongClickListener;
    }

    /**
     * Shows the chat's messages and follows their changes.
     */
    public void setProvider(ChatProvider provider) {
        this.provider = provider;
        if (provider != null) {
            provider.setDataChangeListener(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * The long-press menu of a message: text can be copied.
     */
    public void showItemPopMenu(int position, final MessageInfo messageInfo, View view) {
        if (messageInfo == null || messageInfo.getMsgType() != MessageInfo.MSG_TYPE_TEXT || messageInfo.getExtra() == null) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(android.R.string.copy);
        menu.setOnMenuItemClickListener(item -> {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getExtra().toString()));
            }
            return true;
        });
        menu.show();
    }

    private List<MessageInfo> data() {
        return provider == null ? Collections.<MessageInfo>emptyList() : provider.getDataSource();
    }

    private class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChatProvider.DataChangeListener {

        @Override
        public void onDataChanged() {
            notifyDataSetChanged();
            scrollToEnd();
        }

        @Override
        public void onItemChanged(int position, Object payload) {
            notifyItemChanged(position, payload);
        }

        @Override
        public void onItemRangeInserted(int position, int count) {
            // the rows after them are bound again: their positions and the previous message they show the time after
            notifyItemRangeInserted(position, count);
            notifyItemRangeChanged(position + count, getItemCount() - position - count);
        }

        @Override
        public int getItemCount() {
            return data().size();
        }

        @Override
        public int getItemViewType(int position) {
            return data().get(position).getMsgType();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            for (TUIChatControllerListener controller : TUIKitListenerManager.getInstance().getChatListeners()) {
                IBaseViewHolder holder = controller.createCommonViewHolder(parent, viewType);
                if (holder instanceof RecyclerView.ViewHolder) {
                    return (RecyclerView.ViewHolder) holder;
                }
            }
            FrameLayout itemView = new FrameLayout(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return viewType == MessageInfo.MSG_TYPE_AUDIO ? new MessageAudioHolder(itemView) : new MessageCustomHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            onBindViewHolder(holder, position, Collections.emptyList());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            MessageInfo info = data().get(position);
            if (holder instanceof MessageCustomHolder && payloads.isEmpty()) {
                ((MessageCustomHolder) holder).layoutViews(info, position, position > 0 ? data().get(position - 1) : null, onItemLongClickListener);
            }
            if (holder instanceof IBaseViewHolder) {
                for (TUIChatControllerListener controller : TUIKitListenerManager.getInstance().getChatListeners()) {
                    if (controller.bindCommonViewHolder((IBaseViewHolder) holder, info, position, payloads)) {
                        return;
                    }
                }
            }
            if (holder instanceof MessageCustomHolder && payloads.isEmpty()) {
                ((MessageCustomHolder) holder).layoutDefault(info);
            }
        }
    }
}
