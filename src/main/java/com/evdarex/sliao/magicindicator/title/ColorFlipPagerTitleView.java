/*
 * Restyles a pager tab title as a scroll moves. Once the scroll fraction passes changePercent it
 * swaps between the selected and normal looks, and it interpolates the text size between the two
 * configured sizes. Colors and sizes come from the fields of SimplePagerTitleView, and a color
 * left at 0 makes the title draw with a gradient shader instead of a solid color. The start and
 * end callbacks are overridden with empty bodies, so only the progress and settled callbacks
 * change the look.
 */
package com.evdarex.sliao.magicindicator.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import app.util.DensityUtils;

/**
 * 直接改变文本颜色的标题视图
 */
public class ColorFlipPagerTitleView extends SimplePagerTitleView {


    public ColorFlipPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onPageChangeStart(int index, int totalCount) {
    }


    @Override
    public void onPageScrollProgress(int index, int totalCount, float percent, boolean isSelected) {
        // Bold is forced on each call and the shader is cleared first, so a gradient from an
        // earlier frame cannot cover a solid color set below.
        getPaint().setFakeBoldText(true);
        getPaint().setShader(null);
        // With the default changePercent of 0.8, a percent of 0.5 picks the normal look and 0.85
        // picks the selected one.
        if(percent>=changePercent){
            if (selectedColor==0){
                setTextColor(Color.parseColor("#000000"));
                // The shader, not the black text color, paints the glyphs; the gradient spans 0 to
                // 100 dp horizontally and repeats beyond that width.
                LinearGradient linearGradient = new LinearGradient(0, 0, DensityUtils.dp2px(100.0F), 0,
                        selectedLinearGradientStarColor, selectedLinearGradientEndColor, Shader.TileMode.REPEAT);
                getPaint().setShader(linearGradient);
            }else {
                setTextColor(selectedColor);
            }
        }else {
            if (normalColor==0){
                setTextColor(Color.parseColor("#000000"));
                LinearGradient linearGradient = new LinearGradient(0, 0, DensityUtils.dp2px(100.0F), 0,
                        normaledLinearGradientStarColor, normaledLinearGradientEndColor, Shader.TileMode.REPEAT);
                getPaint().setShader(linearGradient);
            }else {
                setTextColor(normalColor);
            }
        }

        if (selectedSize!=0&&normalSize!=0){
            // Runs only when both sizes are non-zero: normal 14, selected 18 and percent 0.5 give
            // 16, which setTextSize(float) takes as sp.
            float Size=normalSize+(selectedSize-normalSize)*percent;
            setTextSize(Size);
        }
    }

    @Override
    public void onPageChangeEnd(int index, int totalCount) {
    }


    @Override
    public void onPageScrollSettled(int index, int totalCount, float percent, boolean isSelected) {
        getPaint().setFakeBoldText(true);
        getPaint().setShader(null);

        // The branches are the reverse of onPageScrollProgress: a percent at or above
        // changePercent picks the normal look here, and a lower one picks the selected look.
        if(percent>=changePercent){
            if (normalColor==0){
                setTextColor(Color.parseColor("#000000"));
                LinearGradient linearGradient = new LinearGradient(0, 0, DensityUtils.dp2px(100.0F), 0,
                        normaledLinearGradientStarColor, normaledLinearGradientEndColor, Shader.TileMode.REPEAT);
                getPaint().setShader(linearGradient);
            }else {
                setTextColor(normalColor);
            }
        }else {
            if (selectedColor==0){
                setTextColor(Color.parseColor("#000000"));
                LinearGradient linearGradient = new LinearGradient(0, 0, DensityUtils.dp2px(100.0F), 0,
                        selectedLinearGradientStarColor, selectedLinearGradientEndColor, Shader.TileMode.REPEAT);
                getPaint().setShader(linearGradient);
            }else {
                setTextColor(selectedColor);
            }
        }

        if (selectedSize!=0&&normalSize!=0){
            // The size falls from selected to normal as percent grows: selected 18, normal 14 and
            // percent 0.25 give 17.
            float Size=selectedSize-(selectedSize-normalSize)*percent;
            setTextSize(Size);
        }
    }

    /**
     * 这个百分比之前就是之前选中的，这个百分比之后就是之后选中的
     */
    public float changePercent=0.8f;

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

}
