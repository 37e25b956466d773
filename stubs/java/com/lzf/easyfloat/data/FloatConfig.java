// Stand-in for EasyFloat (com.lzf.easyfloat, github princekin-f/EasyFloat 2.x), not served by any registry.
package com.lzf.easyfloat.data;

import android.view.Gravity;
import android.view.View;

import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatAnimator;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.interfaces.OnInvokeView;

/** The settings of one float, as its Builder collected them. */
public class FloatConfig {
    Integer layoutId;
    View layoutView;
    OnInvokeView invokeView;
    String floatTag;
    boolean dragEnable = true;
    boolean hasEditText;
    boolean isShow;
    ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
    SidePattern sidePattern = SidePattern.DEFAULT;
    int gravity = Gravity.START | Gravity.TOP;
    int offsetX;
    int offsetY;
    Integer locationX;
    Integer locationY;
    boolean widthMatch;
    boolean heightMatch;
    OnFloatAnimator floatAnimator;
    OnFloatCallbacks callbacks;

    public Integer getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(Integer layoutId) {
        this.layoutId = layoutId;
    }

    public View getLayoutView() {
        return layoutView;
    }

    public void setLayoutView(View layoutView) {
        this.layoutView = layoutView;
    }

    public OnInvokeView getInvokeView() {
        return invokeView;
    }

    public void setInvokeView(OnInvokeView invokeView) {
        this.invokeView = invokeView;
    }

    public String getFloatTag() {
        return floatTag;
    }

    public void setFloatTag(String floatTag) {
        this.floatTag = floatTag;
    }

    public boolean getDragEnable() {
        return dragEnable;
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    public boolean getHasEditText() {
        return hasEditText;
    }

    public void setHasEditText(boolean hasEditText) {
        this.hasEditText = hasEditText;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public ShowPattern getShowPattern() {
        return showPattern;
    }

    public void setShowPattern(ShowPattern showPattern) {
        this.showPattern = showPattern;
    }

    public SidePattern getSidePattern() {
        return sidePattern;
    }

    public void setSidePattern(SidePattern sidePattern) {
        this.sidePattern = sidePattern;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public void setLocation(int x, int y) {
        locationX = x;
        locationY = y;
    }

    public Integer getLocationX() {
        return locationX;
    }

    public Integer getLocationY() {
        return locationY;
    }

    public boolean getWidthMatch() {
        return widthMatch;
    }

    public void setWidthMatch(boolean widthMatch) {
        this.widthMatch = widthMatch;
    }

    public boolean getHeightMatch() {
        return heightMatch;
    }

    public void setHeightMatch(boolean heightMatch) {
        this.heightMatch = heightMatch;
    }

    public OnFloatAnimator getFloatAnimator() {
        return floatAnimator;
    }

    public void setFloatAnimator(OnFloatAnimator floatAnimator) {
        this.floatAnimator = floatAnimator;
    }

    public OnFloatCallbacks getCallbacks() {
        return callbacks;
    }

    public void setCallbacks(OnFloatCallbacks callbacks) {
        this.callbacks = callbacks;
    }
}
