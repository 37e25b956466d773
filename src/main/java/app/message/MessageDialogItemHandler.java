/*
 * Abstract holder of one static handle method whose body is empty.
 */
package app.message;

import com.evdarex.sliao.ui.message.ConversationListPresenter;

public abstract class MessageDialogItemHandler {

    public static void handle(ConversationListPresenter.ConversationFilter controller) {
    }
}
