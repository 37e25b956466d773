/*
 * Abstract holder of a static handle method with an empty body.
 */
package app.message;

import com.evdarex.sliao.ui.message.PrivateChatActivity;

public abstract class PrivateChatItemHandler {

    public static void handle(PrivateChatActivity.PriceConfigCallback controller) {
    }
}
