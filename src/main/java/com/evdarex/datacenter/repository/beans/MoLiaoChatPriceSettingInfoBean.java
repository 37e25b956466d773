/*
 * Holds the choices for a chat price setting: a list of items, each with a description, a long
 * value, two nullable flags and a choosable flag, plus an Integer named tactics for the whole
 * list. Everything is a plain field with an unchecked getter and setter.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoChatPriceSettingInfoBean
{
    private List<ItemBean> items;
    /**
     * Boxed, so null means it was never set. Unboxing it to int at that point throws.
     */
    private Integer tactics;

    public List<ItemBean> getItems()
    {
        return items;
    }
    public Integer getTactics()
    {
        return tactics;
    }
    public void setItems(List<ItemBean> items)
    {
        this.items = items;
    }
    public void setTactics(Integer tactics)
    {
        this.tactics = tactics;
    }

    public static class ItemBean
    {
        private String desc;
        /**
         * Boxed Boolean, so it has three states: null, true and false. A caller that writes if
         * (getRatting()) throws a NullPointerException when it is null.
         */
        private Boolean ratting;
        /**
         * Same three-state rule as ratting.
         */
        private Boolean tc;
        private long value;
        /**
         * Primitive, so it defaults to false. Its accessors are named isChoosable and
         * setChoosable, not after the field.
         */
        private boolean isChoosable;

        public String getDesc()
        {
            return desc;
        }
        public Boolean getRatting()
        {
            return ratting;
        }

        public Boolean getTc()
        {
            return tc;
        }
        public long getValue()
        {
            return value;
        }
        public boolean isChoosable()
        {
            return isChoosable;
        }
        public void setChoosable(boolean choosable)
        {
            isChoosable = choosable;
        }
        public void setDesc(String desc)
        {
            this.desc = desc;
        }
        public void setRatting(Boolean ratting)
        {
            this.ratting = ratting;
        }
        public void setTc(Boolean tc)
        {
            this.tc = tc;
        }
        public void setValue(long value)
        {
            this.value = value;
        }
    }

}
