// Stand-in for FaceUnity's nama module (com.faceunity.nama): the body beauty bundle and the body
// parameters of the beauty panel. The stand-in offers the body keys the app uses, each 0 in a
// 0..1 range.
package com.faceunity.nama.repo;

import com.faceunity.nama.entity.BodyBeautyBean;
import com.faceunity.nama.entity.ModelAttributeData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BodyBeautySource {
    public static String BUNDLE_BODY_BEAUTY = "graphics" + File.separator + "body_slim.bundle";

    private static final String[] BODY_KEYS = {
            "BodySlimStrength", "LegSlimStrength", "WaistSlimStrength", "ShoulderSlimStrength",
            "HipSlimStrength", "HeadSlim", "LegSlim"
    };

    public static ArrayList<BodyBeautyBean> buildBodyBeauty() {
        ArrayList<BodyBeautyBean> list = new ArrayList<>();
        for (String key : BODY_KEYS) {
            list.add(new BodyBeautyBean(key));
        }
        return list;
    }

    public static HashMap<String, ModelAttributeData> buildModelAttributeRange() {
        HashMap<String, ModelAttributeData> range = new HashMap<>();
        for (String key : BODY_KEYS) {
            range.put(key, new ModelAttributeData(0.0, 0.0, 0.0, 1.0));
        }
        return range;
    }
}
