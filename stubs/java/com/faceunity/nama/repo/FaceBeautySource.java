// Stand-in for FaceUnity's nama module (com.faceunity.nama): the face beauty defaults and the
// parameter lists of the beauty panel. The stand-in offers the parameter keys the app stores
// (skin and face-shape keys) with neutral defaults, every value 0 in a 0..1 range, and a single
// filter, "origin" (no colour filter).
package com.faceunity.nama.repo;

import com.faceunity.core.entity.FUBundleData;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.faceunity.nama.entity.FaceBeautyBean;
import com.faceunity.nama.entity.FaceBeautyFilterBean;
import com.faceunity.nama.entity.ModelAttributeData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FaceBeautySource {
    public static String BUNDLE_FACE_BEAUTIFICATION = "graphics" + File.separator + "face_beautification.bundle";
    public static final String FILTER_ORIGIN = "origin";

    private static final String[] SKIN_KEYS = {
            "color_level", "blur_level", "red_level", "sharpen", "eye_bright", "tooth_whiten",
            "remove_pouch_strength", "remove_nasolabial_folds_strength", "clarity", "delspot_level"
    };
    private static final String[] SHAPE_KEYS = {
            "face_shape_level", "cheek_thinning", "cheek_v", "cheek_long", "cheek_circle", "cheek_narrow",
            "cheek_short", "cheek_small", "intensity_cheekbones", "intensity_lower_jaw", "eye_enlarging",
            "intensity_eye_circle", "intensity_brow_height", "intensity_brow_space", "intensity_eye_lid",
            "intensity_eye_height", "intensity_brow_thick", "intensity_lip_thick", "face_threed",
            "intensity_chin", "intensity_forehead", "intensity_nose", "intensity_mouth", "intensity_canthus",
            "intensity_eye_space", "intensity_eye_rotate", "intensity_long_nose", "intensity_philtrum",
            "intensity_smile"
    };

    /** A new model with every intensity 0 and no colour filter. */
    public static FaceBeauty getDefaultFaceBeauty() {
        FaceBeauty faceBeauty = new FaceBeauty(new FUBundleData(BUNDLE_FACE_BEAUTIFICATION));
        faceBeauty.setFilterName(FILTER_ORIGIN);
        faceBeauty.setFilterIntensity(0.0);
        return faceBeauty;
    }

    public static ArrayList<FaceBeautyBean> buildSkinParams() {
        return beans(SKIN_KEYS);
    }

    public static ArrayList<FaceBeautyBean> buildShapeParams() {
        return beans(SHAPE_KEYS);
    }

    public static ArrayList<FaceBeautyFilterBean> buildFilters() {
        ArrayList<FaceBeautyFilterBean> filters = new ArrayList<>();
        filters.add(new FaceBeautyFilterBean(FILTER_ORIGIN, 0.0));
        return filters;
    }

    public static HashMap<String, ModelAttributeData> buildModelAttributeRange() {
        HashMap<String, ModelAttributeData> range = new HashMap<>();
        for (String key : SKIN_KEYS) {
            range.put(key, new ModelAttributeData(0.0, 0.0, 0.0, 1.0));
        }
        for (String key : SHAPE_KEYS) {
            range.put(key, new ModelAttributeData(0.0, 0.0, 0.0, 1.0));
        }
        return range;
    }

    private static ArrayList<FaceBeautyBean> beans(String[] keys) {
        ArrayList<FaceBeautyBean> list = new ArrayList<>();
        for (String key : keys) {
            list.add(new FaceBeautyBean(key));
        }
        return list;
    }
}
