package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.DicsBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.CharmBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.IntimacyBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.setting.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.RatingBean;
import com.evdarex.datacenter.proxy.MoLiaoChatSettingConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoDicsProxy;
import com.evdarex.datacenter.proxy.MoLiaoFamilyLevelConfigProxy;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.datacenter.repository.beans.MoLIaoFamilyIntimacyRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoBagItemBean;
import com.evdarex.datacenter.repository.beans.MoLiaoChatPriceSettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoConversation;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyApplyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyCharmRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyDetailBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import util.MessageUtils;

public class MoLiaoRepository extends BaseRepository implements INotifyHandler
{
    private static List buildBagItems(Object[] datas) throws Exception
    {
        // Slot order is voice room config, hall config, then item counts; the casts fail on any
        // other order.
        com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean voiceRoomConfig = (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean)datas[0];
        com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean moliaoHallConfig = (com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean)datas[1];
        List<ItemsNumBean.ItemNumBean> itemNumBeans = (List<ItemsNumBean.ItemNumBean>)datas[2];

        // Later hammers with a repeated id replace earlier ones.
        Map<Long, com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean> hammers = new HashMap<>(voiceRoomConfig.getHammers().length);
        for (com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean item : voiceRoomConfig.getHammers())
            hammers.put(item.getId(), item);

        List<MoLiaoBagItemBean> items = new ArrayList<>();
        for (ItemsNumBean.ItemNumBean itemNumBean : itemNumBeans)
        {
            // Items with a zero or negative count never appear in the result.
            if (itemNumBean.getNum() > 0)
            {
                MoLiaoBagItemBean item = new MoLiaoBagItemBean();
                item.setNum(itemNumBean.getNum());
                // A hammer id takes precedence; the gift config is only consulted for ids that are
                // not hammers.
                com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean.HammerBean hammer = hammers.get(itemNumBean.getId());
                if (hammer == null)
                {
                    com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean.GiftBean gift = moliaoHallConfig.getGiftById(itemNumBean.getId());
                    if (gift == null)
                    {
                        // An id that is neither a hammer nor a known gift shows a message and is
                        // dropped, so one bad item does not fail the whole bag.
                        MessageUtils.show(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                        continue;
                    }
                    item.setGift(gift);
                }
                else
                    item.setHammer(hammer.getType());
                items.add(item);
            }
        }
        return items;
    }

    private MoLiaoChatPriceSettingInfoBean buildChatGeneralPriceSettingInfo(Object[] args) throws Exception
    {
        // Slot order is user, chat setting config, rating; index 2 is read before index 1.
        TUser user = (TUser)args[0];
        RatingBean rating = (RatingBean)args[2];
        ConfigBean config = (ConfigBean)args[1];
        if(config.getPrices().isEmpty())
        {
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(Collections.emptyList());
            // Only the general variant sets tactics on an empty price list; the voice and video
            // variants leave it unset.
            infoBean.setTactics(0);
            return infoBean;
        }
        else
        {
            ConfigBean.PriceBean price = null;
            for (int i = 0, size = config.getPrices().size(); i < size; i++)
            {
                ConfigBean.PriceBean candidate = config.getPrices().get(i);
                if(config.getTactics().intValue() == 0)
                {
                    if (candidate.getLevel() == user.getCharmLvl())
                    {
                        price = candidate;
                        break;
                    }
                }
                else
                {
                    // Under a nonzero tactics value, price rows for ratings are keyed as rating
                    // plus 100000, e.g. rating 3 matches level 100003. Tactics 0 matches the
                    // user's charm level instead.
                    if (candidate.getLevel() == rating.getRating() + 100000)
                    {
                        price = candidate;
                        break;
                    }
                }
            }
            // The first matching row wins. When no row matches, price stays null and is passed on
            // as null. The last argument is 0 here, 1 for voice and 2 for video.
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = getSetting(config, price, rating, 0);
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(items);
            infoBean.setTactics(config.getTactics());
            return infoBean;
        }
    }

    private MoLiaoChatPriceSettingInfoBean buildChatGeneralVideoSettingInfo(Object[] args) throws Exception
    {
        TUser user = (TUser)args[0];
        RatingBean rating = (RatingBean)args[2];
        ConfigBean config = (ConfigBean)args[1];
        if(config.getPrices().isEmpty())
        {
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(Collections.emptyList());
            return infoBean;
        }
        else
        {
            ConfigBean.PriceBean price = null;
            for (int i = 0, size = config.getPrices().size(); i < size; i++)
            {
                ConfigBean.PriceBean candidate = config.getPrices().get(i);
                if(config.getTactics().intValue() == 0)
                {
                    if (candidate.getLevel() == user.getCharmLvl())
                    {
                        price = candidate;
                        break;
                    }
                }
                else
                {
                    if (candidate.getLevel() == rating.getRating() + 100000)
                    {
                        price = candidate;
                        break;
                    }
                }
            }
            // Same lookup as the general price info, with setting type 2; tactics is not copied
            // into the result.
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = getSetting(config, price, rating, 2);
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(items);
            return infoBean;
        }
    }

    /**
     * Stores the config in its proxy and returns the same object so it can sit inside a map step.
     */
    private static ConfigBean storeChatSettingConfig(ConfigBean config) throws Exception
    {
        MoLiaoChatSettingConfigProxy.getInstance().setData(config);
        return config;
    }

    private MoLiaoChatPriceSettingInfoBean buildChatVoicePriceSettingInfo(Object[] args) throws Exception
    {
        TUser user = (TUser)args[0];
        RatingBean rating = (RatingBean)args[2];
        ConfigBean config = (ConfigBean)args[1];
        if(config.getPrices().isEmpty())
        {
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(Collections.emptyList());
            return infoBean;
        }
        else
        {
            ConfigBean.PriceBean price = null;
            for (int i = 0, size = config.getPrices().size(); i < size; i++)
            {
                ConfigBean.PriceBean candidate = config.getPrices().get(i);
                if(config.getTactics().intValue() == 0)
                {
                    if (candidate.getLevel() == user.getCharmLvl())
                    {
                        price = candidate;
                        break;
                    }
                }
                else
                {
                    if (candidate.getLevel() == rating.getRating() + 100000)
                    {
                        price = candidate;
                        break;
                    }
                }
            }
            // Same lookup as the general price info, with setting type 1; tactics is not copied
            // into the result.
            List<MoLiaoChatPriceSettingInfoBean.ItemBean> items = getSetting(config, price, rating, 1);
            MoLiaoChatPriceSettingInfoBean infoBean = new MoLiaoChatPriceSettingInfoBean();
            infoBean.setItems(items);
            return infoBean;
        }
    }

    /**
     * Stores the hall config in its proxy and returns it unchanged for chaining.
     */
    private static com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean storeConfig(com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean config) throws Exception
    {
        MoLiaoConfigProxy.getInstance().setData(config);
        return config;
    }

    /**
     * The counter is shared across conversations so a lambda can add to it; each call adds that
     * conversation's unread count.
     */
    private static void addUnreadCount(AtomicInteger unreadCount, MoLiaoConversation conversation)
    {
        unreadCount.addAndGet(conversation.getUnreadNum());
    }

    /**
     * Stores the dictionaries in their proxy and returns the same bean for chaining.
     */
    private static DicsBean storeDics(DicsBean dicsBean) throws Exception
    {
        MoLiaoDicsProxy.getInstance().setDics(dicsBean);
        return dicsBean;
    }

    private static List toExchangeShopItems(GoodsBean bean) throws Exception
    {
        // Server order is kept; only id, name, icon, desc and price are copied.
        List<ExchangeShopItemBean> items = new ArrayList<>(bean.getGoods().length);
        for (GoodsInfoBean goodsInfoBean : bean.getGoods())
        {
            ExchangeShopItemBean itemBean = new ExchangeShopItemBean();
            itemBean.setId(goodsInfoBean.getId());
            itemBean.setName(goodsInfoBean.getName());
            itemBean.setIcon(goodsInfoBean.getIcon());
            itemBean.setDesc(goodsInfoBean.getDesc());
            itemBean.setPrice(goodsInfoBean.getPrice());
            items.add(itemBean);
        }
        return items;
    }

    private static SingleSource fetchExchangeShopItems(com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean configBean) throws Exception
    {
        // Goods are fetched for the single shop id from the hall config, widened to long for the
        // request.
        return com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api.getGoods(new GetGoodsParam(Collections.singletonList((long)configBean.getExchangeShopId()), null))
                .map(bean -> toExchangeShopItems(bean));
    }

    private static MoLiaoFamilyApplyListBean buildFamilyApplyList(ApplyListBean applyList, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLiaoFamilyApplyListBean.ItemBean> items = new ArrayList<>(applyList.getApplies().size());
        for (ApplyListBean.ApplyBean apply : applyList.getApplies())
        {
            MoLiaoFamilyApplyListBean.ItemBean item = new MoLiaoFamilyApplyListBean.ItemBean();
            item.setId(apply.getId());
            // The user is null when the lookup did not return this apply's user id.
            item.setUser(userMap.get(apply.getUserId()));
            item.setContent(apply.getContent());
            item.setTime(apply.getTime());
            item.setState(apply.getState());
            items.add(item);
        }
        MoLiaoFamilyApplyListBean bean = new MoLiaoFamilyApplyListBean();
        bean.setItems(items);
        return bean;
    }

    private static SingleSource fetchFamilyApplyList(ApplyListBean applyList) throws Exception
    {
        // No applies means no user lookup; the empty result is returned directly.
        if (applyList.getApplies().isEmpty())
        {
            MoLiaoFamilyApplyListBean result = new MoLiaoFamilyApplyListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        // One apply per user is not assumed, so ids are deduplicated before the lookup.
        Set<Long> userIds = new HashSet<>();
        for (ApplyListBean.ApplyBean apply : applyList.getApplies())
            userIds.add(apply.getUserId());

        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(users -> buildFamilyApplyList(applyList, users));
    }

    private static MoLiaoFamilyCharmRankListBean buildFamilyCharmRankList(CharmBean charm, int pageNum, int pageSize, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLiaoFamilyCharmRankListBean.ItemBean> items = new ArrayList<>(charm.getUsers().size());
        // pageNum is 1-based, e.g. page 2 with pageSize 20 starts at rank 21.
        int startRank = (pageNum - 1) * pageSize + 1;
        for (int i = 0, size = charm.getUsers().size(); i < size; i++)
        {
            CharmBean.UserBean user = charm.getUsers().get(i);
            MoLiaoFamilyCharmRankListBean.ItemBean item = new MoLiaoFamilyCharmRankListBean.ItemBean();
            item.setRank(startRank + i);
            item.setUser(userMap.get(user.getUserId()));
            item.setExp(user.getExp());
            items.add(item);
        }
        MoLiaoFamilyCharmRankListBean bean = new MoLiaoFamilyCharmRankListBean();
        bean.setItems(items);
        return bean;
    }

    private static SingleSource fetchFamilyCharmRankList(int pageNum, int pageSize, CharmBean charm) throws Exception
    {
        // An empty page returns an empty list at once and skips the user lookup.
        if (charm.getUsers().isEmpty())
        {
            MoLiaoFamilyCharmRankListBean result = new MoLiaoFamilyCharmRankListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        // Ids go into a list here, not a set, so a repeated user id is requested twice.
        List<Long> userIds = new ArrayList<>(charm.getUsers().size());
        for (CharmBean.UserBean user : charm.getUsers())
            userIds.add(user.getUserId());

        return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                .map(users -> buildFamilyCharmRankList(charm, pageNum, pageSize, users));
    }

    private MoLiaoFamilyDetailBean buildFamilyDetail(DetailBean detail, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLiaoFamilyDetailBean.MemberBean> members = new ArrayList<>(detail.getMembers().size());
        for (DetailBean.MemberBean member : detail.getMembers())
        {
            MoLiaoFamilyDetailBean.MemberBean memberBean = new MoLiaoFamilyDetailBean.MemberBean();
            // A member whose user was not returned by the lookup gets a null user; the same holds
            // for the owner below.
            memberBean.setUser(userMap.get(member.getUserId()));
            memberBean.setRole(member.getRole());
            members.add(memberBean);
        }
        MoLiaoFamilyDetailBean.LevelBean levelBean = new MoLiaoFamilyDetailBean.LevelBean();
        levelBean.setTotalExp(detail.getExp());
        // Level thresholds come from the locally stored family level config, not from the detail
        // response.
        LevelConfigBean configBean = getFamilyLevelConfigFromLocal();
        // Levels are read as ascending exp thresholds. With fewer than two entries, only the total
        // exp is set and the other level fields keep their defaults.
        if (configBean.getLevels().size() > 1)
        {
            LevelConfigBean.LevelBean maxLevel = configBean.getLevels().get(configBean.getLevels().size() - 1);
            // Only a total strictly below the top threshold takes the search branch; that
            // guarantees some entry exceeds it, so the loop always finds a match.
            if (maxLevel.getExp() > detail.getExp())
            {
                // The loop starts at 1 because each match reads the entry before it as the current
                // level's floor. Example: thresholds 0, 100, 300 with total 150 stop at 300,
                // giving exp 50 of nextExp 200 and the level of the 100 entry.
                for (int i = 1, size = configBean.getLevels().size(); i < size; i++)
                {
                    LevelConfigBean.LevelBean levelInfo = configBean.getLevels().get(i);
                    if (levelInfo.getExp() > detail.getExp())
                    {
                        LevelConfigBean.LevelBean preLevelInfo = configBean.getLevels().get(i - 1);
                        //当前等级经验
                        levelBean.setExp(detail.getExp() - preLevelInfo.getExp());
                        //当前等级升级所需的经验
                        levelBean.setNextExp(levelInfo.getExp() - preLevelInfo.getExp());
                        levelBean.setLevel(preLevelInfo.getLevel());
                        levelBean.setNextLevel(levelInfo.getLevel());
                        break;
                    }
                }
            }
            else
            {
                // At or past the last threshold, exp and nextExp both equal the span of the top
                // level, so progress reads as full and level equals nextLevel.
                LevelConfigBean.LevelBean preMaxLevel = configBean.getLevels().get(configBean.getLevels().size() - 2);
                levelBean.setExp(maxLevel.getExp() - preMaxLevel.getExp());
                levelBean.setNextExp(maxLevel.getExp() - preMaxLevel.getExp());
                levelBean.setLevel(maxLevel.getLevel());
                levelBean.setNextLevel(maxLevel.getLevel());
            }
        }
        MoLiaoFamilyDetailBean bean = new MoLiaoFamilyDetailBean();
        bean.setId(detail.getId());
        bean.setImId(detail.getImId());
        bean.setOwner(userMap.get(detail.getOwnerId()));
        bean.setName(detail.getName());
        bean.setPortrait(detail.getPortrait());
        bean.setDesc(detail.getDesc());
        bean.setLevel(levelBean);
        bean.setPublic(detail.isPublic());
        bean.setFreeJoin(detail.isFreeJoin());
        bean.setShutUpVisitor(detail.isShutUpVisitor());
        bean.setMaxMemberNum(detail.getMaxMemberNum());
        bean.setMemberNum(detail.getMemberNum());
        bean.setMembers(members);
        bean.setSigned(detail.isSigned());
        bean.setSelfInfo(detail.getSelfInfo());
        return bean;
    }

    private SingleSource fetchFamilyDetail(DetailBean detail) throws Exception
    {
        BaseInfoBean.FamilyBean familyBean = new BaseInfoBean.FamilyBean();
        familyBean.setId(detail.getId());
        familyBean.setName(detail.getName());
        familyBean.setPortrait(detail.getPortrait());
        // The family-changed event is handed over before the user lookup starts, so it does not
        // depend on that lookup succeeding. It carries only id, name and portrait.
        getEventBus().k(new MoLiaoFamilyInfoChangedEvent(Collections.singletonList(familyBean)));

        // The owner is added separately because the owner may not be in the member list. The set
        // drops the repeat when the owner is also a member; the capacity allows for members plus
        // one.
        Set<Long> userIds = new HashSet<>(detail.getMembers().size() + 1);
        userIds.add(detail.getOwnerId());
        for (DetailBean.MemberBean member : detail.getMembers())
            userIds.add(member.getUserId());

        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(users -> buildFamilyDetail(detail, users));
    }

    private static MoLIaoFamilyIntimacyRankListBean buildFamilyIntimacyRankList(IntimacyBean intimacy, int pageNum, int pageSize, List<TUser> users) throws Exception
    {
        Map<Long, TUser> userMap = new HashMap<>(users.size());
        for (TUser user : users)
            userMap.put(user.getUserId(), user);

        List<MoLIaoFamilyIntimacyRankListBean.ItemBean> items = new ArrayList<>(intimacy.getUsers().size());
        // Ranks follow the same 1-based paging as the charm list, numbered in server order.
        int startRank = (pageNum - 1) * pageSize + 1;
        for (int i = 0, size = intimacy.getUsers().size(); i < size; i++)
        {
            IntimacyBean.UserBean user = intimacy.getUsers().get(i);
            MoLIaoFamilyIntimacyRankListBean.ItemBean item = new MoLIaoFamilyIntimacyRankListBean.ItemBean();
            item.setRank(startRank + i);
            // Either side of a pair is null if the lookup did not return that user.
            item.setUser1(userMap.get(user.getUserId1()));
            item.setUser2(userMap.get(user.getUserId2()));
            item.setIntimacy(user.getIntimacy());
            items.add(item);
        }
        MoLIaoFamilyIntimacyRankListBean bean = new MoLIaoFamilyIntimacyRankListBean();
        bean.setItems(items);
        return bean;
    }

    private static SingleSource fetchFamilyIntimacyRankList(int pageNum, int pageSize, IntimacyBean intimacy) throws Exception
    {
        if (intimacy.getUsers().isEmpty())
        {
            MoLIaoFamilyIntimacyRankListBean result = new MoLIaoFamilyIntimacyRankListBean();
            result.setItems(Collections.emptyList());
            return Single.just(result);
        }
        // Both users of every pair are collected; the set merges users who appear in several
        // pairs.
        Set<Long> userIds = new HashSet<>();
        for (IntimacyBean.UserBean user : intimacy.getUsers())
        {
            userIds.add(user.getUserId1());
            userIds.add(user.getUserId2());
        }

        return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                .map(users -> buildFamilyIntimacyRankList(intimacy, pageNum, pageSize, users));
    }

    /**
     * Stores the level config in its proxy; buildFamilyDetail reads it back from local storage.
     */
    private static LevelConfigBean storeFamilyLevelConfig(LevelConfigBean configBean) throws Exception
    {
        MoLiaoFamilyLevelConfigProxy.getInstance().setData(configBean);
        return configBean;
    }
}
