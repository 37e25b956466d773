/*
 * Holds a list of quick-word entries, each made of a text string and a flag marking whether it is
 * custom.
 */
package com.evdarex.datacenter.repository.beans;

import java.util.List;

public class MoLiaoQuickWordsListBean {
    private List<ItemBean> words;

    public List<ItemBean> getWords() {
        return words;
    }

    public void setWords(List<ItemBean> words) {
        this.words = words;
    }

    public static class ItemBean {
        /**
         * The field is named isCustom, but the accessors are isCustom and setCustom, so bean-style
         * tools see the property as custom; it defaults to false.
         */
        private boolean isCustom;
        private String words;

        public String getWords() {
            return words;
        }

        public boolean isCustom() {
            return isCustom;
        }

        public void setCustom(boolean custom) {
            isCustom = custom;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
