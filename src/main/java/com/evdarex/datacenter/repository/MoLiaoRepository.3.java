package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.db.entity.TUserExtendInfo;
import com.evdarex.datacenter.event.MoLiaoFamilyInfoChangedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.FateBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.InteractionStatusBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ApplyUnhandledNumBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.LevelConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.family.beans.MemberListBean;
import com.evdarex.datacenter.http.modules.business.moliao.im.familyrank.beans.WealthBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.GuardSelfBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.PayoutBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.invitation.beans.IncomeDetailBean;
import com.evdarex.datacenter.manager.MoLiaoConversationManager;
import com.evdarex.datacenter.proxy.MoLiaoIntimacyLevelConfigProxy;
import com.evdarex.datacenter.proxy.MoLiaoQuickWordsProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyMemberListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilySettingInfoBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyVisitorListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFamilyWealthRankListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoFateUsersBean;
import com.evdarex.datacenter.repository.beans.MoLiaoGuardListBean;
import com.evdarex.datacenter.repository.beans.MoLiaoInvitationIncomeDetailBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns family, fate, guard, wealth-rank and invitation responses into display beans, joining each
 * server row with the matching TUser records.
 */
public class MoLiaoRepository extends BaseRepository implements INotifyHandler {

    /**
     * An empty family list returns at once, without reading the level config or building a change
     * event.
     */
    private MoLiaoFamilyListBean toFamilyListBean(ListBean bean) throws Exception {

        if (bean.getFamilies().isEmpty()) {
            MoLiaoFamilyListBean bean1 = new MoLiaoFamilyListBean();
            bean1.setFamilies(Collections.emptyList());

            return bean1;
        }

        LevelConfigBean levelConfigBean = getFamilyLevelConfigFromLocal();
        List<MoLiaoFamilyListBean.FamilyBean> families = new ArrayList<>(bean.getFamilies().size());
        List<BaseInfoBean.FamilyBean> changedFamilies = new ArrayList<>(bean.getFamilies().size());
        for (ListBean.FamilyBean familyBean : bean.getFamilies()) {
            // Each family's level is derived from its exp through the locally stored level config.
            families.add(new MoLiaoFamilyListBean.FamilyBean(familyBean, levelConfigBean.getLevelByExp(familyBean.getExp()).getLevel()));
            BaseInfoBean.FamilyBean changedFamilyBean = new BaseInfoBean.FamilyBean();
            changedFamilyBean.setId(familyBean.getId());
            changedFamilyBean.setName(familyBean.getName());
            changedFamilyBean.setPortrait(familyBean.getPortrait());
            changedFamilies.add(changedFamilyBean);
        }
        // The change event carries only id, name and portrait for each listed family.
        getEventBus().k(new MoLiaoFamilyInfoChangedEvent(changedFamilies));
        MoLiaoFamilyListBean bean1 = new MoLiaoFamilyListBean();
        bean1.setFamilies(families);

        return bean1;
    }

    /**
     * An empty member list returns without a request. Otherwise the user records are always
     * fetched from the server, and the bean is built on the main thread.
     */
    private static SingleSource toFamilyMemberListSingle(MemberListBean bean) throws Exception {

        if (bean.getMembers().isEmpty()) {
            MoLiaoFamilyMemberListBean bean1 = new MoLiaoFamilyMemberListBean();
            bean1.setMembers(Collections.emptyList());

            return Single.just(bean1);
        }

        List<Long> uids = new ArrayList<>(bean.getMembers().size());
        for (MemberListBean.MemberBean item : bean.getMembers()) {
            uids.add(item.getUserId());
        }

        return UserRepository.getInstance()
                .getUserInfosFromServer(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .map(tUsers -> toFamilyMemberListBean(bean, tUsers));
    }

    /**
     * Users are matched by id through the map, so the order of tUsers does not matter. A member
     * whose user is missing gets a null user, and with duplicate ids the last record wins.
     */
    private static MoLiaoFamilyMemberListBean toFamilyMemberListBean(MemberListBean bean, List<TUser> tUsers) throws Exception {
        Map<Long, TUser> cachedUsersMap = new HashMap<>(tUsers.size());
        for (TUser tUser : tUsers) {
            cachedUsersMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoFamilyMemberListBean.MemberBean> items = new ArrayList<>(bean.getMembers().size());
        long now = CommonRepository.getInstance().getServerTime();
        for (MemberListBean.MemberBean memberBean : bean.getMembers()) {
            MoLiaoFamilyMemberListBean.MemberBean memberBean1 = new MoLiaoFamilyMemberListBean.MemberBean();
            memberBean1.setUser(cachedUsersMap.get(memberBean.getUserId()));
            memberBean1.setRole(memberBean.getRole());
            memberBean1.setExp(memberBean.getExp());
            // Mute is judged against server time rather than the device clock. A shut-up time
            // equal to now counts as not muted; 1000 against now 999 counts as muted.
            memberBean1.setMute(memberBean.getShutUpTime() > now);
            items.add(memberBean1);
        }
        MoLiaoFamilyMemberListBean bean1 = new MoLiaoFamilyMemberListBean();
        bean1.setMembers(items);

        return bean1;
    }

    /**
     * Index 0 must be the DetailBean and index 1 the count, because toFamilySettingInfoSingle
     * casts them in that order.
     */
    private static Object[] attachApplyUnhandledNum(DetailBean detailBean, ApplyUnhandledNumBean applyUnhandledNumBean) throws Exception {
        return new Object[]{detailBean, applyUnhandledNumBean.getNum()};
    }

    // Only roles 0 and 1 may see pending join requests; everyone else gets 0.
    private static SingleSource toFamilySettingDetailSingle(long familyId, DetailBean detailBean) throws Exception {
        // A missing selfInfo also gives 0, and no request is made.
        if (detailBean.getSelfInfo() != null
                && (detailBean.getSelfInfo().getRole() == 0 || detailBean.getSelfInfo().getRole() == 1)) {
            return com.evdarex.datacenter.http.modules.business.moliao.im.family.Api.applyUnhandledNum(familyId)
                    .map(applyUnhandledNumBean -> attachApplyUnhandledNum(detailBean, applyUnhandledNumBean));
        }
        // The 0 is autoboxed to Integer, so the (int) cast at 154 works on this path too.
        return Single.just(new Object[]{detailBean, 0});
    }

    /**
     * The objects array must hold the owner TUser, the quiet flag and the top flag at indexes 0 to
     * 2, in the order of the zip at 155. Role keeps the bean's default when selfInfo is null.
     */
    private static MoLiaoFamilySettingInfoBean toFamilySettingInfoBean(DetailBean detailBean, int applyUnhandledNum, Object[] objects) throws Exception {
        TUser user = (TUser) objects[0];
        boolean quiet = (boolean) objects[1];
        boolean top = (boolean) objects[2];
        MoLiaoFamilySettingInfoBean bean = new MoLiaoFamilySettingInfoBean();
        if (detailBean.getSelfInfo() != null) {
            bean.setRole(detailBean.getSelfInfo().getRole());
        }
        bean.setOwner(user);
        bean.setApplyUnhandledNum(applyUnhandledNum);
        bean.setName(detailBean.getName());
        bean.setDesc(detailBean.getDesc());
        bean.setPortrait(detailBean.getPortrait());
        bean.setNotice(detailBean.getNotice());
        bean.setPublic(detailBean.isPublic());
        bean.setShutUpVisitor(detailBean.isShutUpVisitor());
        bean.setFreeJoin(detailBean.isFreeJoin());
        bean.setQuiet(quiet);
        bean.setTop(top);
        return bean;
    }

    private static SingleSource toFamilySettingInfoSingle(long familyId, Object[] o) throws Exception {
        DetailBean detailBean = (DetailBean) o[0];
        int applyUnhandledNum = (int) o[1];
        // The owner, silence and top lookups all have to succeed; a failure in any one fails the
        // whole Single.
        return Single
                .zip(
                        UserRepository.getInstance().getUserInfoPreferLocal(detailBean.getOwnerId()),
                        MoLiaoConversationManager.getInstance().getGroupConversationMessageSilence(familyId),
                        MoLiaoConversationManager.getInstance().getGroupConversationTop(familyId),
                        (tUser, quiet, top) -> combineFamilySettingExtras(tUser, quiet, top)
                )
                .map(objects -> toFamilySettingInfoBean(detailBean, applyUnhandledNum, objects));
    }

    private static MoLiaoFamilyVisitorListBean toFamilyVisitorListBean(com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean bean,
            List<TUser> tUsers) throws Exception {
        Map<Long, TUser> cachedUsersMap = new HashMap<>(tUsers.size());
        for (TUser tUser : tUsers) {
            cachedUsersMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoFamilyVisitorListBean.VisitorBean> items = new ArrayList<>(bean.getVisitors().size());
        long now = CommonRepository.getInstance().getServerTime();
        for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean visitorBean : bean.getVisitors()) {
            MoLiaoFamilyVisitorListBean.VisitorBean visitorBean1 = new MoLiaoFamilyVisitorListBean.VisitorBean();
            visitorBean1.setUser(cachedUsersMap.get(visitorBean.getUserId()));
            visitorBean1.setMute(visitorBean.getShutUpTime() > now);
            items.add(visitorBean1);
        }
        MoLiaoFamilyVisitorListBean bean1 = new MoLiaoFamilyVisitorListBean();
        bean1.setVisitors(items);

        return bean1;
    }

    /**
     * An empty visitor list returns without a lookup. Visitor users are read local-first, so they
     * may be cached copies.
     */
    private static SingleSource toFamilyVisitorListSingle(com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean bean) throws Exception {

        if (bean.getVisitors().isEmpty()) {
            MoLiaoFamilyVisitorListBean bean1 = new MoLiaoFamilyVisitorListBean();
            bean1.setVisitors(Collections.emptyList());

            return Single.just(bean1);
        }

        List<Long> uids = new ArrayList<>(bean.getVisitors().size());
        for (com.evdarex.datacenter.http.modules.business.moliao.im.familyvisitor.beans.ListBean.VisitorBean item : bean.getVisitors()) {
            uids.add(item.getUserId());
        }

        return UserRepository.getInstance()
                .getUserInfosPreferLocal(uids)
                .observeOn(AndroidSchedulers.mainThread())
                .map(tUsers -> toFamilyVisitorListBean(bean, tUsers));
    }

    private static MoLiaoFamilyWealthRankListBean toFamilyWealthRankListBean(WealthBean bean, int page, int pageSize,
            List<TUser> tUsers) throws Exception {
        Map<Long, TUser> cachedUsersMap = new HashMap<>(tUsers.size());
        for (TUser tUser : tUsers) {
            cachedUsersMap.put(tUser.getUserId(), tUser);
        }
        List<MoLiaoFamilyWealthRankListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        // Page 3 with pageSize 20 gives ranks 41 to 60. Page is expected to start at 1.
        int startRank = (page - 1) * pageSize + 1;
        for (int i = 0, size = bean.getUsers().size(); i < size; ++i) {
            WealthBean.UserBean userBean = bean.getUsers().get(i);
            MoLiaoFamilyWealthRankListBean.ItemBean itemBean = new MoLiaoFamilyWealthRankListBean.ItemBean();
            itemBean.setRank(startRank + i);
            itemBean.setUser(cachedUsersMap.get(userBean.getUserId()));
            itemBean.setExp(userBean.getExp());
            items.add(itemBean);
        }
        MoLiaoFamilyWealthRankListBean bean1 = new MoLiaoFamilyWealthRankListBean();
        bean1.setItems(items);

        return bean1;
    }

    private static SingleSource toFamilyWealthRankListSingle(int page, int pageSize, WealthBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoFamilyWealthRankListBean bean1 = new MoLiaoFamilyWealthRankListBean();
            bean1.setItems(Collections.emptyList());

            return Single.just(bean1);
        }

        List<Long> uids = new ArrayList<>(bean.getUsers().size());
        for (WealthBean.UserBean userBean : bean.getUsers()) {
            uids.add(userBean.getUserId());
        }

        // There is no observeOn here, so the mapping runs on whatever thread the user lookup emits
        // on.
        return UserRepository.getInstance()
                .getUserInfosPreferLocal(uids)
                .map(tUsers -> toFamilyWealthRankListBean(bean, page, pageSize, tUsers));
    }

    /**
     * Users and extend infos are paired by position, so both lists must come back in the same
     * order and length as the fate uid list. An extend entry may be null, since it comes from the
     * nullable lookup.
     */
    private static MoLiaoFateUsersBean toFateUsersBean(Object[] objects) throws Exception {
        List userInfos = (List) objects[0];
        List userExtendInfos = (List) objects[1];
        List<MoLiaoFateUsersBean.ItemBean> items = new ArrayList<>(userInfos.size());
        for (int i = 0, size = userInfos.size(); i < size; ++i) {
            MoLiaoFateUsersBean.ItemBean itemBean = new MoLiaoFateUsersBean.ItemBean();
            itemBean.setUser((TUser) userInfos.get(i));
            itemBean.setUserExtend((TUserExtendInfo) userExtendInfos.get(i));
            items.add(itemBean);
        }
        MoLiaoFateUsersBean fateUsersBean = new MoLiaoFateUsersBean();
        fateUsersBean.setItems(items);

        // Every successful build stamps the last fate display time with the device clock, not
        // server time. The empty paths in the callers never reach this, so they leave the stamp
        // unchanged.
        UserSettingInfoProxy.getInstance().setLastShowFateTime(System.currentTimeMillis());

        return fateUsersBean;
    }

    private static SingleSource toFateUsersFromFateSingle(FateBean fateBean) throws Exception {
        // With fewer than two fate users the result is empty, no user lookup runs and the display
        // time is not stamped.
        if (fateBean.getUsers().size() < 2) {
            MoLiaoFateUsersBean fateUsersBean = new MoLiaoFateUsersBean();
            fateUsersBean.setItems(Collections.emptyList());

            return Single.just(fateUsersBean);
        }

        return Single
                .zip(
                        UserRepository.getInstance().getUserInfosPreferLocal(fateBean.getUsers()),
                        UserRepository.getInstance().getUserExtendInfosNullablePreferLocal(fateBean.getUsers()),
                        MoLiaoRepository::combineFateUserInfos
                )
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> toFateUsersBean(objects));
    }

    private static SingleSource toFateUsersSingle(TUser tUser) throws Exception {

        // Only gender 1 is offered fate users. Anyone else gets an empty result without the fate
        // request being sent.
        if (tUser.getGender() != 1) {
            MoLiaoFateUsersBean fateUsersBean = new MoLiaoFateUsersBean();
            fateUsersBean.setItems(Collections.emptyList());

            return Single.just(fateUsersBean);
        }

        return com.evdarex.datacenter.http.modules.business.moliao.hall.common.Api.fate()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(fateBean -> toFateUsersFromFateSingle(fateBean));
    }

    /**
     * Quick words are offered only before any interaction, and only when the self user is stored
     * locally. The gender 0 flag selects which word set the proxy draws from.
     */
    private static List toRandomShortWords(int count, InteractionStatusBean bean) throws Exception {

        if (bean.isInteracted()) {
            return Collections.emptyList();
        }

        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser == null) {
            return Collections.emptyList();
        }

        return MoLiaoQuickWordsProxy.getInstance().getRandomShortWords(count, tUser.getGender() == 0);
    }

    /**
     * The remaining cost never goes below zero. A target of 500 with 200 paid leaves 300; with 650
     * paid it leaves 0.
     */
    private static Long toGuardTargetCost(long targetCost, PayoutBean payoutBean) throws Exception {
        return Math.max(0L, targetCost - payoutBean.getPayout());
    }

    /**
     * A charm level with no config entry fails the Single with ApiException code 1 and a localized
     * message.
     */
    private static Long toCharmLevelGuardCost(TUser tUser, ConfigsBean charmLevelConfigBean) throws Exception {
        ConfigsBean.ExpBean expBean = charmLevelConfigBean.getLevelConfig(tUser.getCharmLvl());
        if (expBean == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_charm_level_error));
        }
        return expBean.getIntimacy();
    }

    /**
     * A user level with no config entry fails the Single with ApiException code 1 and a localized
     * message.
     */
    private static Long toLevelGuardCost(TUser tUser,
            com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean levelConfigBean) throws Exception {
        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean.ExpBean expBean = levelConfigBean.getLevelConfig(tUser.getLevel());
        if (expBean == null) {
            throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_level_error));
        }
        return expBean.getIntimacy();
    }

    // Gender 0 is priced by charm level, everyone else by user level.
    private static SingleSource toGuardUserCostSingle(TUser tUser) throws Exception {
        if (tUser.getGender() == 0) {
            return CommonRepository.getInstance().getCharmLevelConfigPreferLocal()
                    .map(charmLevelConfigBean -> toCharmLevelGuardCost(tUser, charmLevelConfigBean));
        }
        return CommonRepository.getInstance().getLevelConfigPreferLocal()
                .map(levelConfigBean -> toLevelGuardCost(tUser, levelConfigBean));
    }

    /**
     * The casts assume the zip order at 378: intimacy level config, then user infos, then API
     * config. User infos are read by index, so they must match bean.getUsers() in order and
     * length.
     */
    private static MoLiaoGuardListBean toGuardListBean(GuardSelfBean bean, int page, int pageSize, Object[] objects) throws Exception {
        com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfigBean = (com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean) objects[0];
        List userInfos = (List) objects[1];
        com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean configBean = (com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean) objects[2];
        List<MoLiaoGuardListBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        // Pages are 1-based and ranks count from 1. For example, page 2 with pageSize 10 numbers
        // the first row 11.
        int startRank = (page - 1) * pageSize;
        for (int i = 0, size = bean.getUsers().size(); i < size; ++i) {
            GuardSelfBean.UserBean userBean = bean.getUsers().get(i);
            MoLiaoGuardListBean.ItemBean.IntimacyBean intimacyBean = new MoLiaoGuardListBean.ItemBean.IntimacyBean();
            intimacyBean.setPayout(userBean.getPayout());
            // Displayed intimacy is payout times the configured ratio, for example payout 30 with
            // ratio 10 gives 300. The level below is looked up from the server's own intimacy
            // value, not from this product.
            intimacyBean.setIntimacy(userBean.getPayout() * configBean.getIntimacyRatio());
            intimacyBean.setDays(userBean.getDays());
            intimacyBean.setLevel(levelConfigBean.getLevelByIntimacy(userBean.getIntimacy()));
            MoLiaoGuardListBean.ItemBean itemBean = new MoLiaoGuardListBean.ItemBean();
            itemBean.setRank(startRank + i + 1);
            itemBean.setUser((TUser) userInfos.get(i));
            itemBean.setIntimacy(intimacyBean);
            items.add(itemBean);
        }
        MoLiaoGuardListBean bean1 = new MoLiaoGuardListBean();
        bean1.setItems(items);

        return bean1;
    }

    /**
     * An empty guard page returns without loading configs or users.
     */
    private SingleSource toGuardUsersSingle(int page, int pageSize, GuardSelfBean bean) throws Exception {
        if (bean.getUsers().isEmpty()) {
            MoLiaoGuardListBean bean1 = new MoLiaoGuardListBean();
            bean1.setItems(Collections.emptyList());

            return Single.just(bean1);
        }

        List<Long> uids = new ArrayList<>(bean.getUsers().size());
        for (GuardSelfBean.UserBean userBean : bean.getUsers()) {
            uids.add(userBean.getUserId());
        }

        return Single
                .zip(
                        getIntimacyLevelConfigPreferLocal(),
                        UserRepository.getInstance().getUserInfosPreferLocal(uids),
                        CommonRepository.getInstance().getApiConfigPreferLocal(),
                        (levelConfigBean, userInfos, configBean) -> combineGuardUsersInfo(levelConfigBean, userInfos, configBean)
                )
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> toGuardListBean(bean, page, pageSize, objects));
    }

    /**
     * Stores the fetched config in the proxy and passes the same object on, so the chain sees the
     * value it just cached.
     */
    private static com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean cacheIntimacyLevelConfig(com.evdarex.datacenter.http.modules.business.moliao.user.intimacy.beans.LevelConfigBean levelConfigBean) throws Exception {
        MoLiaoIntimacyLevelConfigProxy.getInstance().setData(levelConfigBean);
        return levelConfigBean;
    }

    /**
     * Users are read by index against bean.getUsers(), so the list must be in the same order and
     * at least as long.
     */
    private static MoLiaoInvitationIncomeDetailBean toInvitationIncomeDetail(IncomeDetailBean bean, List users) throws Exception {
        List<MoLiaoInvitationIncomeDetailBean.ItemBean> items = new ArrayList<>(bean.getUsers().size());
        for (int i = 0, size = bean.getUsers().size(); i < size; ++i) {
            MoLiaoInvitationIncomeDetailBean.ItemBean itemBean = new MoLiaoInvitationIncomeDetailBean.ItemBean();
            itemBean.setUser((TUser) users.get(i));
            itemBean.setAmount(bean.getUsers().get(i).getAmount());
            items.add(itemBean);
        }
        MoLiaoInvitationIncomeDetailBean detailBean = new MoLiaoInvitationIncomeDetailBean();
        detailBean.setItems(items);

        return detailBean;
    }
}
