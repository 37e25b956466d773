/*
 * Builds the shop item lists shown to the user, each as an RxJava Single that first loads the
 * config (preferring a local copy), moves to the Android main thread, then calls a goods endpoint
 * with a shop id taken from that config. Goods in the response are mapped into item beans. The
 * gift lookup also joins the server's gift goods with the config's gift entries by id, and the
 * result keeps the order of the ids the caller passed in. The maximum charge amount is passed
 * straight through from the user API. A single shared instance is reached through getInstance.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.Api;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GetGoodsParam;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.user.mine.beans.MaxChargeBean;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopRepository extends BaseRepository {

    /**
     * Created lazily by getInstance on its first call and reused after that.
     */
    private static ShopRepository sInstance;


    private ShopRepository() {
    }


    /**
     * The null check and the assignment are not synchronized, so this relies on being called from
     * one thread.
     */
    public static ShopRepository getInstance() {
        if (sInstance == null) {
            sInstance = new ShopRepository();
        }
        return sInstance;
    }

    /**
     * Lists purchasable goods from the charge shop whose id is in the config, mapping each one
     * into a discount item.
     */
    public Single<List<DiscountRechargeShopItemBean>> getDiscountRechargeShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean -> Api.goodsPurchasedOnly(configBean.getChargeShopId()))
                .map(goodsBean -> {
                    // Sized to the number of goods, since each goods entry yields exactly one
                    // item.
                    List<DiscountRechargeShopItemBean> list = new ArrayList<>(goodsBean.getGoods().length);
                    for (GoodsInfoBean goodsInfo : goodsBean.getGoods()) {
                        DiscountRechargeShopItemBean item = new DiscountRechargeShopItemBean();
                        item.setId(goodsInfo.getId());
                        item.setName(goodsInfo.getName());
                        // When the server sends no original price, the current price is used
                        // instead, so an item with price 6.0 and no original price shows 6.0 for
                        // both.
                        item.setOriginPrice(goodsInfo.getOriginalPrice() == null ? goodsInfo.getPrice() : goodsInfo.getOriginalPrice().doubleValue());
                        item.setPrice(goodsInfo.getPrice());
                        list.add(item);
                    }
                    return list;
                });
    }

    //首充才能看到的商城
    public Single<List<RechargeShopItemBean>> getFirstRechargeDiscountRechargeShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean -> Api.goodsUnPurchaseOnly(configBean.getChargeShopId())
                        .map(goodsBean -> {
                            List<RechargeShopItemBean> itemList = new ArrayList<>();
                            GoodsInfoBean[] goods = goodsBean.getGoods();
                            for (GoodsInfoBean good : goods) {
                                RechargeShopItemBean bean = RechargeShopItemBean.fromGoods(good);
                                itemList.add(bean);
                            }
                            return itemList;
                        }));
    }

    /**
     * Returns one gift item per requested id, in request order, using the discounted price and
     * original price sent by the server and the gift details from the config.
     */
    public Single<List<GiftShopItemBean>> getGiftShopItemWithDiscountById(List<Long> giftIdList) {
        return MoLiaoRepository.getInstance().getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean -> Api.giftGoodsWithDiscount(giftIdList)
                        .map(goodsWithDiscountBean -> {
                            // Indexes the server's goods by gift id, so the loop below can look
                            // each requested id up directly.
                            Map<Long, GoodsInfoBean> giftIdToGoodsMap = new HashMap<>(goodsWithDiscountBean.getGifts().size());
                            for (GiftGoodsBean.GiftBean gift : goodsWithDiscountBean.getGifts()) {
                                GoodsInfoBean goodsInfoBean = gift.getGoods();
                                if (goodsInfoBean == null){
                                    // A gift entry with no goods fails the whole Single with this
                                    // localized message, instead of skipping that gift.
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                                }
                                giftIdToGoodsMap.put(gift.getId(), goodsInfoBean);
                            }
                            List<GiftShopItemBean> retList = new ArrayList<>(giftIdList.size());
                            // Iterates the caller's list, not the server's, so an id the server
                            // did not return reaches the not-found error below. A duplicated id
                            // yields a duplicated item.
                            for (Long id : giftIdList) {
                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftInfo = configBean.getGiftById(id);
                                // The gift also has to exist in the config, which supplies the
                                // gift details set on the item.
                                if (giftInfo == null){
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                }
                                GoodsInfoBean goodsInfoBean = giftIdToGoodsMap.get(id);
                                if (goodsInfoBean == null){
                                    throw new Error(Utils.getApp().getString(R.string.datacenter_gift_not_found));
                                }
                                GiftShopItemBean item = new GiftShopItemBean();
                                item.setGift(giftInfo);
                                double price = goodsInfoBean.getPrice();
                                item.setPrice(price);
                                item.setOriginalPrice(goodsInfoBean.getOriginalPrice());
                                retList.add(item);
                            }
                            return retList;
                        }));
    }

    /**
     * Called directly, with no config lookup and no switch to the main thread.
     */
    public Single<MaxChargeBean> getMaxChargeAmount() {
        return com.evdarex.datacenter.http.modules.business.moliao.user.mine.Api.maxCharge();
    }

    /**
     * Returns the raw goods response for the single VIP shop id from the config, widened to long
     * to build the request list.
     */
    public Single<GoodsBean> getVIPShopItems() {
        return MoLiaoRepository.getInstance().getConfigPreferLocal().observeOn(AndroidSchedulers.mainThread())
                .flatMap(configBean ->
                        Api.getGoods(new GetGoodsParam(Collections.singletonList((long) configBean.getVipShopId()), null))
                );
    }

}
