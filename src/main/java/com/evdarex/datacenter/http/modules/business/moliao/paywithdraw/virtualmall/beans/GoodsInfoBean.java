/*
 * Describes one purchasable goods entry: prices, coin cost, discount rates, display text, an icon
 * and an array of ItemBean lines giving its contents. Every field is private and reached only
 * through plain getters and setters with no checks. ItemBean is a nested holder of the same kind
 * for each content line.
 */
package com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans;

import androidx.annotation.Keep;

@Keep
public class GoodsInfoBean {
    /** 商品id */
    private long id;
    /**
     * Read with isDefault() and written with setDefault(boolean), so the accessor names drop the
     * field's "is" prefix.
     */
    private boolean isDefault;
    /** 标签 */
    private String label;
    /** 小标题 */
    private String desc;
    /** 名称 */
    private String name;
    /** 价格 */
    private double price;
    /** 原价 */
    private Double originalPrice;
    /**
     * Stored as int, while the goods id and the ItemBean id are long.
     */
    private int shopId;
    /** 扣除的金币数量 */
    private int payCoin;
    /** 女性用户折扣率 */
    private float femaleDiscount;
    private String tripleUrl;
    /** 显示的女性用户折扣率 */
    private float displayGiftFemaleDiscount;
    /** 礼物icon链接 */
    private String icon;
    /** 内容明细 */
    private ItemBean[] items;

    /**
     * One content line of the goods: id, num and time are primitives that read 0 when never set,
     * while lvl is an Integer and stays null.
     */
    @Keep
    public static class ItemBean {
        /** 资产id */
        private long id;
        /** 等级 */
        private Integer lvl;
        /** 数量 */
        private double num;
        /** 有效期 */
        private long time;

        public long getId() {
            return id;
        }

        /**
         * May return null; unboxing the result into an int without a check throws a
         * NullPointerException.
         */
        public Integer getLvl() {
            return lvl;
        }

        public double getNum() {
            return num;
        }

        public long getTime() {
            return time;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLvl(Integer lvl) {
            this.lvl = lvl;
        }

        public void setNum(double num) {
            this.num = num;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A separate value from getFemaleDiscount; both are floats that read 0.0 when never set, and
     * neither accessor derives one from the other.
     */
    public float getDisplayGiftFemaleDiscount() {
        return displayGiftFemaleDiscount;
    }

    public float getFemaleDiscount() {
        return femaleDiscount;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the stored array itself rather than a copy, so writes to its elements change this
     * bean; null when never set.
     */
    public ItemBean[] getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    /**
     * Boxed Double, so this returns null when no original price was set, whereas getPrice returns
     * 0.0 in that case; check for null before unboxing.
     */
    public Double getOriginalPrice() {
        return originalPrice;
    }

    public int getPayCoin() {
        return payCoin;
    }

    public double getPrice() {
        return price;
    }

    public int getShopId() {
        return shopId;
    }

    public String getTripleUrl() {
        return tripleUrl;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplayGiftFemaleDiscount(float displayGiftFemaleDiscount) {
        this.displayGiftFemaleDiscount = displayGiftFemaleDiscount;
    }

    public void setFemaleDiscount(float femaleDiscount) {
        this.femaleDiscount = femaleDiscount;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItems(ItemBean[] items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPrice(Double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPayCoin(int payCoin) {
        this.payCoin = payCoin;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setTripleUrl(String tripleUrl) {
        this.tripleUrl = tripleUrl;
    }
}
