/*
 * Turns a gift id or an SVGA url into a player factory and hands it to EffectManager, returning
 * the scheduler id that stopEffect later takes. Players are built only when the effect reaches the
 * front of the queue.
 */
package com.evdarex.sliao.manager.effect;

import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.sliao.manager.effect.player.HeartbeatEffectPlayer;
import com.evdarex.sliao.manager.effect.player.SVGAEffectPlayer;

public class EffectHelper {
    private static EffectHelper sInstance = null;

    public static EffectHelper getInstance() {
        if (sInstance == null)
            sInstance = new EffectHelper();
        return sInstance;
    }

    private EffectHelper() {
    }

    /**
     * The gift comes from the locally cached config; when it is unknown the callback runs at once
     * and -1 is returned, which no scheduled effect has because scheduler ids start at 1.
     */
    public long playHeartbeatEffect(long giftId, Runnable runnable) {
        ConfigBean.GiftBean gift = VoiceRepository.getInstance()
                .getConfigFromLocal()
                .getGiftById(giftId);
        if (gift == null) {
            if (runnable != null)
                runnable.run();
            return -1;
        }
        return EffectManager.getInstance().playEffect(() -> new HeartbeatEffectPlayer(gift.getIcon()), runnable);
    }

    public long playSVGAEffect(String url, Runnable runnable) {
        return EffectManager.getInstance().playEffect(() -> new SVGAEffectPlayer(url), runnable);
    }

    public void stopEffect(long id) {
        EffectManager.getInstance().stopEffect(id);
    }
}
