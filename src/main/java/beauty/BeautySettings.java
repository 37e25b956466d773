/*
 * Keeps the face beauty settings in one FaceBeauty object and copies each change into the private
 * "MEIYAN" preferences, so the values are kept between runs. String-keyed maps of setter and
 * getter lambdas route a parameter name to the matching FaceBeauty intensity or to the skin
 * segmentation flag. Intensities and filter values are saved as text, and the flag is saved as a
 * boolean. initParams reads the saved values back and applies them, and loadCurrentEffect hands
 * the object to the render kit. The field initializers run in textual order, so effectSettings
 * must be built before the maps that bind its methods.
 */
package beauty;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.faceunity.nama.entity.FaceBeautyFilterBean;
import com.faceunity.core.model.facebeauty.FaceBeauty;
import com.faceunity.nama.infe.AbstractFaceBeautyDataFactory;
import com.faceunity.core.faceunity.FURenderKit;
import com.faceunity.nama.repo.FaceBeautySource;

import beautylib.BeautyLibConfig;

/**
 * Answers the face beauty factory's queries from effectSettings and from the preferences, and
 * routes its updates into both.
 */
public class BeautySettings extends AbstractFaceBeautyDataFactory {
    public static BeautyLibConfig config;

    /**
     * Each call asks the application for the "MEIYAN" preferences instead of caching them, so
     * every reader and writer in this class uses the same private store.
     */
    public final SharedPreferences getPrefs() {
        return Utils.getApp().getSharedPreferences("MEIYAN", Context.MODE_PRIVATE);
    }

    /**
     * Supplies a current double. readDouble can back it with preferences, or it can read
     * effectSettings live.
     */
    public interface DoubleGetter {
        double getValue();
    }

    public interface BoolGetter {
        boolean getValue();
    }

    /**
     * Render kit singleton. loadCurrentEffect gives it effectSettings, and enableFaceBeauty
     * toggles whatever FaceBeauty the kit currently holds.
     */
    public FURenderKit cacheManager = FURenderKit.getInstance();
    //一些基本变量
    public FaceBeauty effectSettings = FaceBeautySource.getDefaultFaceBeauty();
    /**
     * Position of the saved filter in the list built by getBeautyFilters. It stays 0 until a
     * matching filter is found or setCurrentFilterIndex is called.
     */
    public int filterIndex = 0;

    /**
     * 为美颜参数（美肤、美型）设置方法对象
     * 供 updateDoubleParam (key: String, value: double）调用
     */
    public final HashMap<String, DoubleSetter> doubleSetters = new HashMap<String, DoubleSetter>() {{
        // Each method reference captures the effectSettings object that exists when this map is
        // built, so replacing effectSettings later would leave these setters writing to the old
        // object. For example, set(0.6) on "blur_level" first saves "0.6" under "blur_level" and
        // then sets the blur intensity to 0.6.
        put("color_level", bindSetter("color_level", effectSettings::setColorIntensity));
        put("blur_level", bindSetter("blur_level", effectSettings::setBlurIntensity));
        put("red_level", bindSetter("red_level", effectSettings::setRedIntensity));
        put("sharpen", bindSetter("sharpen", effectSettings::setSharpenIntensity));
        put("eye_bright", bindSetter("eye_bright", effectSettings::setEyeBrightIntensity));
        put("tooth_whiten", bindSetter("tooth_whiten", effectSettings::setToothIntensity));
        put("remove_pouch_strength", bindSetter("remove_pouch_strength", effectSettings::setRemovePouchIntensity));
        put("remove_nasolabial_folds_strength", bindSetter("remove_nasolabial_folds_strength", effectSettings::setRemoveLawPatternIntensity));
        put("clarity", bindSetter("clarity", effectSettings::setClarityIntensity));
        put("delspot_level", bindSetter("delspot_level", effectSettings::setDelspotIntensity));

        // Shape keys follow the same pattern. initParams restores only the keys in doubleGetters,
        // so a key added here must also be added there to be reapplied at start.
        put("face_shape_level", bindSetter("face_shape_level", effectSettings::setFaceShapeIntensity));
        put("cheek_thinning", bindSetter("cheek_thinning", effectSettings::setCheekThinningIntensity));
        put("cheek_v", bindSetter("cheek_v", effectSettings::setCheekVIntensity));
        put("cheek_long", bindSetter("cheek_long", effectSettings::setCheekLongIntensity));
        put("cheek_circle", bindSetter("cheek_circle", effectSettings::setCheekCircleIntensity));
        put("cheek_narrow", bindSetter("cheek_narrow", effectSettings::setCheekNarrowIntensity));
        put("cheek_short", bindSetter("cheek_short", effectSettings::setCheekShortIntensity));
        put("cheek_small", bindSetter("cheek_small", effectSettings::setCheekSmallIntensity));
        put("intensity_cheekbones", bindSetter("intensity_cheekbones", effectSettings::setCheekBonesIntensity));
        put("intensity_lower_jaw", bindSetter("intensity_lower_jaw", effectSettings::setLowerJawIntensity));
        put("eye_enlarging", bindSetter("eye_enlarging", effectSettings::setEyeEnlargingIntensity));
        put("intensity_eye_circle", bindSetter("intensity_eye_circle", effectSettings::setEyeCircleIntensity));
        put("intensity_brow_height", bindSetter("intensity_brow_height", effectSettings::setBrowHeightIntensity));
        put("intensity_brow_space", bindSetter("intensity_brow_space", effectSettings::setBrowSpaceIntensity));


        put("intensity_eye_lid", bindSetter("intensity_eye_lid", effectSettings::setEyeLidIntensity));
        put("intensity_eye_height", bindSetter("intensity_eye_height", effectSettings::setEyeHeightIntensity));
        put("intensity_brow_thick", bindSetter("intensity_brow_thick", effectSettings::setBrowThickIntensity));
        put("intensity_lip_thick", bindSetter("intensity_lip_thick", effectSettings::setLipThickIntensity));
        put("face_threed", bindSetter("face_threed", effectSettings::setFaceThreeIntensity));
        put("intensity_chin", bindSetter("intensity_chin", effectSettings::setChinIntensity));
        put("intensity_forehead", bindSetter("intensity_forehead", effectSettings::setForHeadIntensity));
        put("intensity_nose", bindSetter("intensity_nose", effectSettings::setNoseIntensity));
        put("intensity_mouth", bindSetter("intensity_mouth", effectSettings::setMouthIntensity));
        put("intensity_canthus", bindSetter("intensity_canthus", effectSettings::setCanthusIntensity));
        put("intensity_eye_space", bindSetter("intensity_eye_space", effectSettings::setEyeSpaceIntensity));
        put("intensity_eye_rotate", bindSetter("intensity_eye_rotate", effectSettings::setEyeRotateIntensity));
        put("intensity_long_nose", bindSetter("intensity_long_nose", effectSettings::setLongNoseIntensity));
        put("intensity_philtrum", bindSetter("intensity_philtrum", effectSettings::setPhiltrumIntensity));
        put("intensity_smile", bindSetter("intensity_smile", effectSettings::setSmileIntensity));
    }};

    /**
     *  为美颜参数（美肤、美型）获取方法对象
     *  供 getParamIntensity(String key) 调用
     */
    public HashMap<String, DoubleGetter> doubleGetters = new HashMap<String, DoubleGetter>() {{
        // A key with a parsable stored value when this map is built rereads preferences on every
        // call, so later updates show up. Other keys read effectSettings live.
        put("color_level", bindGetter("color_level", effectSettings::getColorIntensity));
        // These getters are chosen once, during construction. A key first saved after that still
        // reads effectSettings live, which matches the saved value as long as writes go through
        // the setters, because they update both.
        put("blur_level", bindGetter("blur_level", effectSettings::getBlurIntensity));
        put("red_level", bindGetter("red_level", effectSettings::getRedIntensity));
        put("sharpen", bindGetter("sharpen", effectSettings::getSharpenIntensity));
        put("eye_bright", bindGetter("eye_bright", effectSettings::getEyeBrightIntensity));
        put("tooth_whiten", bindGetter("tooth_whiten", effectSettings::getToothIntensity));
        put("remove_pouch_strength", bindGetter("remove_pouch_strength", effectSettings::getRemovePouchIntensity));
        put("remove_nasolabial_folds_strength", bindGetter("remove_nasolabial_folds_strength", effectSettings::getRemoveLawPatternIntensity));
        put("clarity", bindGetter("clarity", effectSettings::getClarityIntensity));
        put("delspot_level", bindGetter("delspot_level", effectSettings::getDelspotIntensity));

        put("face_shape_level", bindGetter("face_shape_level", effectSettings::getFaceShapeIntensity));
        put("cheek_thinning", bindGetter("cheek_thinning", effectSettings::getCheekThinningIntensity));
        put("cheek_v", bindGetter("cheek_v", effectSettings::getCheekVIntensity));
        put("cheek_long", bindGetter("cheek_long", effectSettings::getCheekLongIntensity));
        put("cheek_circle", bindGetter("cheek_circle", effectSettings::getCheekCircleIntensity));
        put("cheek_narrow", bindGetter("cheek_narrow", effectSettings::getCheekNarrowIntensity));
        put("cheek_short", bindGetter("cheek_short", effectSettings::getCheekShortIntensity));
        put("cheek_small", bindGetter("cheek_small", effectSettings::getCheekSmallIntensity));
        put("intensity_cheekbones", bindGetter("intensity_cheekbones", effectSettings::getCheekBonesIntensity));
        put("intensity_lower_jaw", bindGetter("intensity_lower_jaw", effectSettings::getLowerJawIntensity));
        put("eye_enlarging", bindGetter("eye_enlarging", effectSettings::getEyeEnlargingIntensity));
        put("intensity_eye_circle", bindGetter("intensity_eye_circle", effectSettings::getEyeCircleIntensity));
        put("intensity_brow_height", bindGetter("intensity_brow_height", effectSettings::getBrowHeightIntensity));
        put("intensity_brow_space", bindGetter("intensity_brow_space", effectSettings::getBrowSpaceIntensity));

        put("intensity_eye_lid", bindGetter("intensity_eye_lid", effectSettings::getEyeLidIntensity));
        put("intensity_eye_height", bindGetter("intensity_eye_height", effectSettings::getEyeHeightIntensity));
        put("intensity_brow_thick", bindGetter("intensity_brow_thick", effectSettings::getBrowThickIntensity));
        put("intensity_lip_thick", bindGetter("intensity_lip_thick", effectSettings::getLipThickIntensity));
        put("face_threed", bindGetter("face_threed", effectSettings::getFaceThreeIntensity));
        put("intensity_chin", bindGetter("intensity_chin", effectSettings::getChinIntensity));
        put("intensity_forehead", bindGetter("intensity_forehead", effectSettings::getForHeadIntensity));
        put("intensity_nose", bindGetter("intensity_nose", effectSettings::getNoseIntensity));
        put("intensity_mouth", bindGetter("intensity_mouth", effectSettings::getMouthIntensity));
        put("intensity_canthus", bindGetter("intensity_canthus", effectSettings::getCanthusIntensity));
        put("intensity_eye_space", bindGetter("intensity_eye_space", effectSettings::getEyeSpaceIntensity));
        put("intensity_eye_rotate", bindGetter("intensity_eye_rotate", effectSettings::getEyeRotateIntensity));
        put("intensity_long_nose", bindGetter("intensity_long_nose", effectSettings::getLongNoseIntensity));
        put("intensity_philtrum", bindGetter("intensity_philtrum", effectSettings::getPhiltrumIntensity));
        put("intensity_smile", bindGetter("intensity_smile", effectSettings::getSmileIntensity));
    }};

    /**
     * Only enable_skinseg has a bool getter. getParamRelevanceSelectedType prefers this map over a
     * raw preference read, and initParams pairs it with boolSetters.
     */
    public HashMap<String, BoolGetter> boolGetters = new HashMap<String, BoolGetter>() {{
        // This getter reads preferences on every call.
        put("enable_skinseg", BeautySettings.this::getSkinSegEnabled);
    }};

    /**
     * Reads enable_skinseg as a boolean, using the effectSettings flag when the key is unset. If
     * the key holds text instead, getBoolean throws ClassCastException and the text is parsed:
     * "true" in any letter case gives true, other text gives false, and a missing string falls
     * back to effectSettings.
     */
    private boolean getSkinSegEnabled() {
        try {
            return getPrefs().getBoolean("enable_skinseg", effectSettings.getEnableSkinSeg());
        } catch (ClassCastException e) {
            String value = getPrefs().getString("enable_skinseg", null);
            if (value != null) {
                try {
                    return Boolean.parseBoolean(value);
                } catch (Exception e2) {
                    Log.e("TAG", "获得属性异常: ");
                    return effectSettings.getEnableSkinSeg();
                }
            }
            return effectSettings.getEnableSkinSeg();
        }
    }


    @Override
    public void enableFaceBeauty(boolean isEnable) {
        // Acts on the FaceBeauty the render kit holds, not on effectSettings. If the kit holds
        // none, for example before loadCurrentEffect, nothing happens.
        if (cacheManager.getFaceBeauty() != null) {
            cacheManager.getFaceBeauty().setEnable(isEnable);
        }
    }

    @Override
    public ArrayList getBeautyFilters() {
        // Builds a fresh filter list and marks the saved filter. FILTER_NAME picks the filter,
        // falling back to the effectSettings filter name, and its intensity is the text saved
        // under FILTER_VALUE_ plus that name.
        ArrayList<FaceBeautyFilterBean> filterList = FaceBeautySource.buildFilters();
        SharedPreferences sp = getPrefs();
        String defaultFilterName = sp.getString("FILTER_NAME", effectSettings.getFilterName());
        // The default is the effectSettings intensity turned into text, so an unsaved value goes
        // through parseDouble unchanged: 0.4 becomes "0.4" and parses back to 0.4.
        String defaultFilterValue = sp.getString("FILTER_VALUE_" + defaultFilterName, effectSettings.getFilterIntensity() + "");
        double doubleValue;
        try {
            doubleValue = Double.parseDouble(defaultFilterValue);
        } catch (Exception e) {
            // Unparsable text such as "abc" falls back to the effectSettings intensity.
            e.printStackTrace();
            doubleValue = effectSettings.getFilterIntensity();
        }
        //设置过滤器
        for (int j = 0; j < filterList.size(); j++) {
            // Every bean whose key matches is updated, so with duplicate keys the last one sets
            // filterIndex. With no match, filterIndex and effectSettings stay as they were. Only
            // the name is copied into effectSettings here, not the intensity. Example: for keys a,
            // b, c with "b" saved as "0.7", bean 1 gets 0.7 and filterIndex becomes 1.
            if (filterList.get(j).getKey().equals(defaultFilterName)) {
                effectSettings.setFilterName(defaultFilterName);
                filterList.get(j).setIntensity(doubleValue);
                filterIndex = j;
            }
        }
        return filterList;
    }

    @Override
    public int getCurrentFilterIndex() {
        return filterIndex;
    }

    @Override
    public HashMap getModelAttributeRange() {
        return FaceBeautySource.buildModelAttributeRange();
    }

    @Override
    public double getParamIntensity(String key) {
        // Unknown keys give 0 rather than an error. Known keys use the getter chosen at
        // construction, which reads either the preferences or effectSettings.
        if (doubleGetters.containsKey(key)) {
            return doubleGetters.get(key).getValue();
        }
        return 0;
    }

    @Override
    public int getParamRelevanceSelectedType(String key) {
        // Returns 1 for true and 0 for false. A key in boolGetters uses that getter. Any other key
        // is read straight from the preferences by readBool, so an unknown or unset key gives 0.
        SharedPreferences sp = getPrefs();
        BoolGetter getter = () -> readBool(sp, key);
        // The log line calls the raw reader, so the preferences are read even when a registered
        // getter decides the result.
        Log.d("TAG", "找到的美颜值: " + key + ": " + getter.getValue());
        if (boolGetters != null && boolGetters.containsKey(key)) {
            BoolGetter boolGetter = boolGetters.get(key);
            if (boolGetter != null) {
                Log.d("TAG", "实际找到的美颜值: " + key + ": " + getter.getValue());
                return boolGetter.getValue() ? 1 : 0;
            }
        }
        return getter.getValue() ? 1 : 0;
    }

    /**
     * Reads key as a boolean, defaulting to false. If the key holds text, getBoolean throws and
     * the text is parsed, so only "true" in any case gives true. If reading it as text also
     * throws, a registered bool getter supplies the value; otherwise the result stays false.
     */
    private boolean readBool(SharedPreferences sp, String key) {
        boolean ret = false;
        try {
            ret = sp.getBoolean(key, false);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ret = Boolean.parseBoolean(sp.getString(key, "false"));
            } catch (Exception e2) {
                e2.printStackTrace();
                if (boolGetters != null && boolGetters.containsKey(key)) {
                    BoolGetter boolGetter = boolGetters.get(key);
                    if (boolGetter != null) {
                        ret = boolGetter.getValue();
                    }
                }
            }
        }

        return ret;
    }

    @Override
    public ArrayList getShapeBeauty() {
        return FaceBeautySource.buildShapeParams();
    }

    @Override
    public ArrayList getSkinBeauty() {
        return FaceBeautySource.buildSkinParams();
    }

    @Override
    public void onFilterSelected(String name, double value, int index) {
        //设置过滤器
        SharedPreferences.Editor editor = getPrefs().edit();
        // The intensity is saved as text, not as a float, so readers use getString and parse it.
        // For name "x" and 0.7, "0.7" is stored under FILTER_VALUE_x.
        editor.putString("FILTER_VALUE_" + name, value + "");//这里更新了sp
        editor.putString("FILTER_NAME", name);//这里也 更新了
        // apply saves to disk in the background, but later reads in this process see the new
        // values at once.
        editor.apply();
        Log.d("TAG", "设置滤镜: " + "FILTER_VALUE_" + name + "  " + value);
        // filterIndex is left alone here; only setCurrentFilterIndex and getBeautyFilters change
        // it.
        effectSettings.setFilterName(name);
        effectSettings.setFilterIntensity(value);
    }

    @Override
    public void setCurrentFilterIndex(int index) {
        this.filterIndex = index;
    }

    @Override
    public void updateFilterIntensity(double value) {
        //设置过滤器
        //获取 sp 中的 值
        SharedPreferences sp = getPrefs();
        // The intensity is saved only under a filter name that has already been saved. Without
        // one, only the effectSettings intensity changes, so a new instance's initParams does not
        // restore it.
        String confName = sp.getString("FILTER_NAME", null);
        if (confName != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("FILTER_VALUE_" + confName, value + "");
            editor.apply();
            effectSettings.setFilterName(confName);
        }
        effectSettings.setFilterIntensity(value);
    }

    @Override
    public void updateParamIntensity(String paramName, double value) {
        //设置 美颜 美型美体等参数
        Log.d("TAG", "更新美颜属性: " + paramName + "   ==> " + value);
        // The text is saved even for names with no setter, so unknown names are stored but never
        // applied. For a known name, the setter built by bindSetter saves the same text again and
        // then updates effectSettings.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(paramName, value + "");//这里更新了sp
        editor.apply();
        //这里设置了美颜
        if (doubleSetters.containsKey(paramName)) {
            DoubleSetter setter = doubleSetters.get(paramName);
            if (setter != null) {
                setter.set(value);
            }
        }
    }

    @Override
    public void updateParamRelevanceType(String paramName, int params) {
        Log.d("TAG", "更新ParamRelevanceType: " + paramName + "  " + params);
        SharedPreferences.Editor editor = getPrefs().edit();
        // Saved as a boolean: 1 means true, and any other number, such as 2 or -1, means false.
        // The matching bool setter, if any, then saves it again and applies it to effectSettings.
        editor.putBoolean(paramName, params == 1);//这里更新了sp
        editor.apply();
        if (boolSetters.containsKey(paramName)) {
            BoolSetter boolSetter = boolSetters.get(paramName);
            if (boolSetter != null) {
                boolSetter.set(params == 1);
            }
        }
    }

    /**
     * 将当前美颜参数设置给渲染
     */
    public void loadCurrentEffect() {
        Log.d("TAG", "加载当前特效: " + effectSettings.getFilterName());
        // Passes effectSettings itself to the render kit. EffectSwitcher runs initParams first, so
        // the restored values are already set when this happens.
        cacheManager.setFaceBeauty(effectSettings);
    }

    /**
     * Applies one double. The values in doubleSetters also save to preferences.
     */
    public interface DoubleSetter {
        void set(double value);
    }

    /**
     * Applies one flag. The value in boolSetters also saves it to preferences.
     */
    public interface BoolSetter {
        void set(boolean isEnable);
    }

    /**
     * Wraps setter so each value is saved as text under key before it is applied. With key
     * "sharpen" and 0.3, "0.3" is stored and then the FaceBeauty setter runs. Double's text form
     * parses back exactly, so readDouble recovers the same value.
     */
    public final DoubleSetter bindSetter(String key, DoubleSetter setter) {
        return (value) -> {
            SharedPreferences.Editor editor = getPrefs().edit();
            editor.putString(key, value + "");//这里更新了sp
            editor.apply();
            setter.set(value);
        };
    }

    /**
     * Chooses once, when the map is built, between a preference-backed getter and the live getter
     * passed in.
     */
    private DoubleGetter bindGetter(String key, DoubleGetter getter) {
        return readDouble(key, getter);
    }

    /**
     * Field initializers run during construction in textual order, so this runs after the methods
     * are declared but before initParams can be called. It binds a method of this instance, so it
     * needs no earlier field.
     */
    public HashMap<String, BoolSetter> boolSetters = new HashMap<String, BoolSetter>() {{
        put("enable_skinseg", BeautySettings.this::saveSkinSegEnabled);
    }};

    private void saveSkinSegEnabled(boolean isEnable) {
        SharedPreferences sharedPreferences = getPrefs();
        // The flag is saved as a boolean, which getSkinSegEnabled reads directly. effectSettings
        // is updated even when the preferences are null.
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("enable_skinseg", isEnable);
            editor.apply();
        }
        effectSettings.setEnableSkinSeg(isEnable);
    }

    /**
     * Returns a getter for key. A stored "0.5" yields a getter that returns 0.5 and rereads the
     * stored value on each call. A missing
     * value, or one Double.valueOf cannot parse, yields getter0 unchanged.
     */
    public final DoubleGetter readDouble(String key, DoubleGetter getter0) {
        final String stringValue = getPrefs().getString(key, null);
        if (stringValue == null) {
            return getter0;
        }
        try {
            final double doubleValue = Double.valueOf(stringValue);
            Log.d("TAG", "美颜设置中取的值: " + doubleValue);
            return new DoubleGetter() {
                @Override
                public double getValue() {
                    try {
                        // The text first read is the default here, so if the key is removed later
                        // this getter keeps returning that value. Text that later fails to parse
                        // hands the read to getter0.
                        return Double.valueOf(getPrefs().getString(key, stringValue));
                    } catch (Exception e) {
                        return getter0.getValue();
                    }
                }
            };
        } catch (Exception e) {
            Log.e("TAG", "获得属性异常: ");
            return getter0;
        }
    }


    /**
     * 初始化美颜、美型参数 //加载手机中存的美颜参数
     */
    public void initParams() {
        //美颜 美型 美肤
        for (String key : doubleGetters.keySet()) {
            // Pushes every value back through updateDoubleParam. Stored values, read through
            // doubleGetters, are reapplied to effectSettings. Keys without a stored value get the
            // effectSettings default written to preferences. HashMap order is unspecified, so no
            // key may depend on another being set first.
            DoubleGetter getter = doubleGetters.get(key);
            // Example: with "blur_level" saved as "0.6", the getter returns 0.6 and
            // updateParamIntensity reapplies it. With nothing saved, the current effectSettings
            // blur intensity is returned and then saved as text.
            if (getter != null) {
                double value = getter.getValue();
                updateParamIntensity(key, value);
                Log.d("TAG", "init: 初始化更新美颜参数===" + key + "  " + value);
            }
        }
        // Each bool getter that has a matching setter is read and written back. For enable_skinseg
        // this reads the saved flag, or the effectSettings default, and sets both the preferences
        // and effectSettings.
        for (Map.Entry<String, BoolGetter> entry : boolGetters.entrySet()) {
            String key = entry.getKey();
            BoolGetter getter = entry.getValue();
            if (getter != null) {
                BoolSetter setter = boolSetters.get(key);
                if (setter != null) {
                    boolean value = getter.getValue();
                    setter.set(value);
                    Log.d("TAG", "init: ParamRelevan===" + key + "  " + value);
                }
            }
        }
        //设置过滤器的值
        String filterName = getPrefs().getString("FILTER_NAME", effectSettings.getFilterName());
        // readDouble builds a getter that is called at once, so missing or unparsable text gives
        // the effectSettings filter intensity.
        double filterValue = readDouble("FILTER_VALUE_" + filterName, effectSettings::getFilterIntensity).getValue();
        // Writes the stored filter name and intensity, or the effectSettings defaults when none
        // are stored, to FILTER_NAME and its FILTER_VALUE_ key.
        onFilterSelected(filterName, filterValue, 0);
        Log.d("TAG", "当前的滤镜: " + filterName + "   " + filterValue);
    }
}
