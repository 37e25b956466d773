package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick words offered in chat, downloaded as JSON: long and short words, each for female and
 * for male senders. A list missing from the JSON reads as empty.
 */
public class MoLiaoQuickWordsBean {
    private List<String> female = new ArrayList<>();
    private List<String> male = new ArrayList<>();
    private List<String> femaleShort = new ArrayList<>();
    private List<String> maleShort = new ArrayList<>();

    public List<String> getFemale() {
        return female;
    }

    public List<String> getMale() {
        return male;
    }

    public List<String> getFemaleShort() {
        return femaleShort;
    }

    public List<String> getMaleShort() {
        return maleShort;
    }
}
