// Stand-in for FaceUnity's nama module (com.faceunity.nama): what the beauty panel asks of the
// app's face beauty data (the app's BeautySettings implements it).
package com.faceunity.nama.infe;

import com.faceunity.nama.entity.FaceBeautyBean;
import com.faceunity.nama.entity.FaceBeautyFilterBean;
import com.faceunity.nama.entity.ModelAttributeData;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractFaceBeautyDataFactory {

    public abstract ArrayList<FaceBeautyBean> getSkinBeauty();

    public abstract ArrayList<FaceBeautyBean> getShapeBeauty();

    public abstract ArrayList<FaceBeautyFilterBean> getBeautyFilters();

    public abstract int getCurrentFilterIndex();

    public abstract void setCurrentFilterIndex(int currentFilterIndex);

    public abstract HashMap<String, ModelAttributeData> getModelAttributeRange();

    public abstract void onFilterSelected(String name, double intensity, int resDes);

    public abstract void updateFilterIntensity(double intensity);

    public abstract void enableFaceBeauty(boolean enable);

    public abstract double getParamIntensity(String key);

    public abstract void updateParamIntensity(String key, double value);

    public abstract int getParamRelevanceSelectedType(String key);

    public abstract void updateParamRelevanceType(String key, int type);
}
