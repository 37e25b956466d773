/*
 * Notify subclass whose payload type extends the room gift data with a forced big lottery flag and
 * a boxed message id. The payload type is nested here, so code that builds it goes through this
 * class.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.notify.RoomSendGiftNotify;

public class VoiceRoomGiftSentEvent extends BaseNotify<VoiceRoomGiftSentEvent.VoiceRoomGiftSentData>
{
    public static class VoiceRoomGiftSentData extends RoomSendGiftNotify.RoomSendGiftData
    {
        /**
         * Primitive, so the flag reads false until it is set, whereas messageId stays null until
         * setMessageId runs.
         */
        private boolean forceBigLottery;
        private Long messageId;

        public boolean getForceBigLottery()
        {
            return forceBigLottery;
        }

        public Long getMessageId()
        {
            return messageId;
        }

        public void setForceBigLottery(boolean forceBigLottery)
        {
            this.forceBigLottery = forceBigLottery;
        }

        public void setMessageId(Long messageId)
        {
            this.messageId = messageId;
        }
    }
}
