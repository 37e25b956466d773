package gift;

import androidx.activity.ComponentActivity;

import com.evdarex.sliao.ui.room.model.beans.RoomGiftBean;
import com.evdarex.sliao.ui.room.widget.RoomGiftItem;

/**
 * The gift banner slots of a room: slot `which` shows the gift the model puts there and reports
 * back, under the same index, when its combo count is shown and when it has finished.
 */
public class GiftQueue {
    private final RoomGiftItem[] items;

    public GiftQueue(ComponentActivity activity, Listener listener, RoomGiftItem[] items) {
        this.items = items;
        for (int i = 0; i < items.length; i++) {
            final int which = i;
            items[i].setListener(new RoomGiftItem.GiftListener() {
                @Override
                public void onCompleted() {
                    listener.onItemCompleted(which);
                }

                @Override
                public void onComboAmountShown(int amount) {
                    listener.onItemAmountShowed(which, amount);
                }
            });
        }
    }

    /**
     * Shows the gift in the slot; null empties it.
     */
    public void setGift(RoomGiftBean gift, int which) {
        if (which >= 0 && which < items.length) {
            items[which].setGift(gift);
        }
    }

    public interface Listener {
        void onItemCompleted(int which);

        void onItemAmountShowed(int which, int amountShowed);
    }
}
