// Stand-in for FaceUnity's nama module (com.faceunity.nama.ui), the beauty control panel that
// edits the effects of the data factory bound to it. The stand-in panel shows no controls (there
// is no renderer to show effects on); it keeps the bound data factory. The factory is the app's
// own copy of the module's FaceUnityDataFactory (beauty.EffectSwitcher), which stand-ins cannot
// name, so any factory object is taken.
package com.faceunity.nama.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FaceUnityView extends LinearLayout {
    private Object dataFactory;

    public FaceUnityView(Context context) {
        super(context);
    }

    public FaceUnityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceUnityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindDataFactory(Object dataFactory) {
        this.dataFactory = dataFactory;
    }
}
