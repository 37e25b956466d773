package app.message;

import com.evdarex.sliao.ui.message.ConversationListPresenter;
import com.evdarex.sliao.ui.message.MessageHelpFragment;

import java.util.List;

public final class MessageAdapterCallbackImpl implements ConversationListPresenter.ConversationFilter {
    public MessageAdapterCallbackImpl() {
    }

    /**
     * Refresh requests are passed on to MessageDialogItemHandler, together with this callback.
     */
    @Override
    public void onRefreshRequested() {
        MessageDialogItemHandler.handle(this);
    }

    /**
     * The conversation list is filtered and ordered by MessageHelpFragment.sortConversationList,
     * which gets the presenter and the incoming list.
     */
    @Override
    public final List filter(ConversationListPresenter presenter, List conversationInfos) {
        return MessageHelpFragment.sortConversationList(presenter, conversationInfos);
    }
}
