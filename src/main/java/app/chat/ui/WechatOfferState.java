/*
 * Holds inputs supplied through its setters and turns them into a WeChat offer code in
 * resolveWechatOffer.
 */
package app.chat.ui;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;

public class WechatOfferState {

    public boolean forceWechatOffer;
    public Double threshold;
    public boolean useWechatOffer;
    public TUser targetUser;

    /**
     * Returns 0 unless both users are known, the local user's gender code is 1 and the target's is
     * 0. It then returns 1 when useWechatOffer is true and 2 otherwise, but only if
     * forceWechatOffer is set or the config switch is on and canShow accepts threshold; in all
     * other cases it returns 0.
     */
    public int resolveWechatOffer() {
        TUser selfUserInfoFromLocal = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
        if (selfUserInfoFromLocal == null || targetUser == null)
            return 0;
        if (selfUserInfoFromLocal.getGender() != 1)
            return 0;
        if (targetUser.getGender() != 0)
            return 0;
        if (forceWechatOffer || (config.isWechatSwitch() && config.canShow(threshold)))
            return useWechatOffer ? 1 : 2;
        return 0;
    }

    public void setForceWechatOffer(boolean force) {
        forceWechatOffer = force;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
    }

    public void setUseWechatOffer(boolean use) {
        useWechatOffer = use;
    }

    public void setTargetUser(TUser user) {
        targetUser = user;
    }
}
