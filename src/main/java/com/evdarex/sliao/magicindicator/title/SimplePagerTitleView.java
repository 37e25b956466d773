/*
 * Base pager tab title: a single-line, centered text view that ellipsizes at the end and holds the
 * selected and normal colors, sizes and gradient color pairs that subclasses read. It also reports
 * where its drawn text sits, so a pager indicator can line up with the text rather than the whole
 * view. The base page-change callbacks only swap between normalColor and selectedColor, and the
 * progress and settled callbacks do nothing. The left and right edges come from the text bounds of
 * the widest line, placed around the view's horizontal center. The top and bottom edges come from
 * font metrics, placed around the view's mid-height.
 */
package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import ui.pager.ContentInsetsProvider;

public class SimplePagerTitleView extends AppCompatTextView implements ContentInsetsProvider {
    public boolean normalBold;
    public boolean selectedBold;

    /**
     * Colors and sizes default to 0. ColorFlipPagerTitleView treats a 0 color as a cue to use the
     * matching gradient pair, and a 0 size as a cue to skip size changes.
     */
    public int selectedColor=0;
    public int normalColor=0;

    public int selectedSize=0;
    public int normalSize=0;

    public int selectedLinearGradientStarColor=0;
    public int selectedLinearGradientEndColor=0;

    public int normaledLinearGradientStarColor=0;
    public int normaledLinearGradientEndColor=0;

    public SimplePagerTitleView(Context context) {
        // Passing null attributes means no XML styling is applied, so every setting comes from
        // initView.
        super(context,null);
        initView(context);
    }

    /**
     * Declared final so subclasses cannot change this setup, which the constructor runs.
     */
    public final void initView(Context context) {
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onPageChangeStart(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onPageScrollProgress(int index, int totalCount, float percent, boolean isSelected) {}

    @Override
    public void onPageChangeEnd(int index, int totalCount) {
        setTextColor(selectedColor);

    }

    @Override
    public void onPageScrollSettled(int index, int totalCount, float percent, boolean isSelected) {}

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // getHeight() / 2 is integer division done before the float addition: a height of 41 and a
        // content height of 20 give 20 + 10 = 30. The result is measured from the view's own top,
        // not in parent coordinates like the horizontal edges.
        return (int) (getHeight() / 2 + contentHeight / 2);
    }

    @Override
    public int getContentLeft() {
        Rect bound = new Rect();
        String findStr;
        // 多行文本取最长的一行计算宽度
        if (getText().toString().contains("\n")) {
            String[] sourceStrArray = getText().toString().split("\\n");
            findStr = "";
            for (String temp : sourceStrArray) {
                // The longest line is chosen by character count, not by measured width, and on a
                // tie the earlier line is kept.
                if (temp.length() > findStr.length()) {
                    findStr = temp;
                }
            }
        } else {
            findStr = getText().toString();
        }
        // For empty text the bounds width is 0, so the left and right edges both fall on the
        // center.
        getPaint().getTextBounds(findStr, 0, findStr.length(), bound);
        int contentWidth = bound.width();
        // Uses getLeft(), so the result is in the parent's coordinates: left 50, width 200 and
        // content width 80 give 50 + 100 - 40 = 110.
        return getLeft() + getWidth() / 2 - contentWidth / 2;
    }

    @Override
    public int getContentRight() {
        Rect bound = new Rect();
        String findStr;
        // 多行文本取最长的一行计算宽度
        if (getText().toString().contains("\n")) {
            String[] sourceStrArray = getText().toString().split("\\n");
            findStr = "";
            for (String temp : sourceStrArray) {
                if (temp.length() > findStr.length()) {
                    findStr = temp;
                }
            }
        } else {
            findStr = getText().toString();
        }
        getPaint().getTextBounds(findStr, 0, findStr.length(), bound);
        int contentWidth = bound.width();
        // The same numbers give 50 + 100 + 40 = 190 for the right edge.
        return getLeft() + getWidth() / 2 + contentWidth / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float contentHeight = metrics.bottom - metrics.top;
        // Mirrors getContentBottom: a height of 40 and a content height of 20 give 20 - 10 = 10,
        // measured from the view's top.
        return (int) (getHeight() / 2 - contentHeight / 2);
    }

    public void setNormalBold(boolean normalBold) {
        this.normalBold = normalBold;
    }

    public void setSelectedBold(boolean selectedBold) {
        this.selectedBold = selectedBold;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getmSelectedSize() {
        return selectedSize;
    }

    public void setmSelectedSize(int mSelectedSize) {
        this.selectedSize = mSelectedSize;
    }

    public int getmNormalSize() {
        return normalSize;
    }

    public void setmNormalSize(int mNormalSize) {
        this.normalSize = mNormalSize;
    }

    public int getSelectedLinearGradientStarColor() {
        return selectedLinearGradientStarColor;
    }

    public void setSelectedLinearGradientStarColor(int selectedLinearGradientStarColor) {
        this.selectedLinearGradientStarColor = selectedLinearGradientStarColor;
    }

    public int getSelectedLinearGradientEndColor() {
        return selectedLinearGradientEndColor;
    }

    public void setSelectedLinearGradientEndColor(int selectedLinearGradientEndColor) {
        this.selectedLinearGradientEndColor = selectedLinearGradientEndColor;
    }

    public int getNormaledLinearGradientStarColor() {
        return normaledLinearGradientStarColor;
    }

    public void setNormaledLinearGradientStarColor(int normaledLinearGradientStarColor) {
        this.normaledLinearGradientStarColor = normaledLinearGradientStarColor;
    }

    public int getNormaledLinearGradientEndColor() {
        return normaledLinearGradientEndColor;
    }

    public void setNormaledLinearGradientEndColor(int normaledLinearGradientEndColor) {
        this.normaledLinearGradientEndColor = normaledLinearGradientEndColor;
    }
}
