/*
 * Colours every occurrence of a key in a text. findAllIndexes tests each start position for an
 * exact match, and buildHighlightedText replaces each match in a SpannableStringBuilder with the
 * same key carrying a ForegroundColorSpan.
 */
package com.evdarex.sliao.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.List;

public abstract class TextHighlightUtils {

    public static SpannableStringBuilder buildHighlightedText(String text, String key, int color) {
        List<Integer> indexList = findAllIndexes(text, key);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        for (int i = 0; i < indexList.size(); i++) {
            SpannableStringBuilder valueString = new SpannableStringBuilder(key);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            valueString.setSpan(foregroundColorSpan, 0, key.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // The replacement has the key's own length, so indexes found in the original text stay
            // valid after each replace.
            spannableStringBuilder.replace(indexList.get(i), indexList.get(i) + key.length(), valueString);
        }
        return spannableStringBuilder;
    }

    public static List<Integer> findAllIndexes(String text, String key) {
        List<Integer> list = new ArrayList<>();
        // Overlapping matches are all reported: "aaa" with key "aa" gives [0, 1], while a key
        // longer than the text gives none.
        for (int index = 0; index < text.length() - key.length() + 1; index++) {
            if (text.substring(index, index + key.length()).equals(key)) {
                list.add(index);
            }
        }
        return list;
    }
}
