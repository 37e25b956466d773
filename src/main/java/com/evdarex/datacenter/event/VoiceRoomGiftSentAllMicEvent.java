package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.RoomSendGiftAllMicNotify;

public class VoiceRoomGiftSentAllMicEvent extends BaseNotify<VoiceRoomGiftSentAllMicEvent.VoiceRoomGiftSentAllMicData>
{
    /**
     * Adds the id of the public-screen message to the all-mic send-gift data.
     */
    public static class VoiceRoomGiftSentAllMicData extends RoomSendGiftAllMicNotify.RoomSendGiftAllMicData
    {
        /**
         * Boxed; null when no public-screen message was added for the gift.
         */
        private Long messageId;

        public Long getMessageId()
        {
            return messageId;
        }

        public void setMessageId(Long messageId)
        {
            this.messageId = messageId;
        }
    }
}
