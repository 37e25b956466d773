// Stand-in for Tencent TUIKit (tim-uikit): in-process implementation for this app.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the open chat, oldest first, and the list view that shows them.
 */
public class ChatProvider {
    /**
     * What the message list is told when the data changes.
     */
    public interface DataChangeListener {
        void onDataChanged();

        void onItemChanged(int position, Object payload);

        void onItemRangeInserted(int position, int count);
    }

    private final List<MessageInfo> dataSource = new ArrayList<>();
    private DataChangeListener listener;

    public void setDataChangeListener(DataChangeListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onDataChanged();
        }
    }

    public List<MessageInfo> getDataSource() {
        return dataSource;
    }

    /**
     * An item with the id of one already listed replaces it.
     */
    public void addMessageInfo(MessageInfo info) {
        if (info == null) {
            return;
        }
        int index = indexOf(info.getId());
        if (index >= 0) {
            dataSource.set(index, info);
        } else {
            dataSource.add(info);
        }
        notifyDataChanged();
    }

    /**
     * Older messages go in front of the list; items already listed are skipped. The list stays where it is.
     */
    public void addOlderMessages(List<MessageInfo> older) {
        List<MessageInfo> add = new ArrayList<>();
        for (MessageInfo info : older) {
            if (info != null && indexOf(info.getId()) < 0) {
                add.add(info);
            }
        }
        dataSource.addAll(0, add);
        if (listener != null && !add.isEmpty()) {
            listener.onItemRangeInserted(0, add.size());
        }
    }

    public void updateMessageInfo(MessageInfo info) {
        int index = dataSource.indexOf(info);
        if (index < 0 && info != null) {
            index = indexOf(info.getId());
            if (index >= 0) {
                dataSource.set(index, info);
            }
        }
        if (index >= 0 && listener != null) {
            listener.onItemChanged(index, null);
        }
    }

    public void remove(MessageInfo info) {
        if (dataSource.remove(info)) {
            notifyDataChanged();
        }
    }

    /**
     * Redraws part of one item: payload says which part.
     */
    public void updateAdapterPayload(Integer position, int payload) {
        if (position != null && position >= 0 && position < dataSource.size() && listener != null) {
            listener.onItemChanged(position, payload);
        }
    }

    public int indexOf(String id) {
        if (id == null) {
            return -1;
        }
        for (int i = 0; i < dataSource.size(); i++) {
            if (id.equals(dataSource.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void notifyDataChanged() {
        if (listener != null) {
            listener.onDataChanged();
        }
    }
}
