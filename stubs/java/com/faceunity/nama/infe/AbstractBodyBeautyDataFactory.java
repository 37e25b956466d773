// Stand-in for FaceUnity's nama module (com.faceunity.nama): what the beauty panel asks of the
// app's body beauty data (the app's BodySlimController implements it).
package com.faceunity.nama.infe;

import com.faceunity.nama.entity.BodyBeautyBean;
import com.faceunity.nama.entity.ModelAttributeData;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractBodyBeautyDataFactory {

    public abstract ArrayList<BodyBeautyBean> getBodyBeautyParam();

    public abstract HashMap<String, ModelAttributeData> getModelAttributeRange();

    public abstract double getParamIntensity(String key);

    public abstract void updateParamIntensity(String key, double value);

    public abstract void enableBodyBeauty(boolean enable);
}
