/*
 * Plugs an IntimacyMessageFragment into ConversationListPresenter as its conversation filter.
 * filter passes the presenter and the list to the fragment's static filter, and a refresh request
 * goes to MessageDialogItemHandler with this callback.
 */
package app.message;

import com.evdarex.sliao.ui.message.ConversationListPresenter;
import com.evdarex.sliao.ui.message.IntimacyMessageFragment;

import java.util.List;

public final class MessageListCallback implements ConversationListPresenter.ConversationFilter {
    public final IntimacyMessageFragment fragment;

    public MessageListCallback(IntimacyMessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final List filter(ConversationListPresenter presenter, List list) {
        return IntimacyMessageFragment.filter(this.fragment, presenter, list);
    }

    @Override
    public void onRefreshRequested() {
        MessageDialogItemHandler.handle(this);
    }
}
