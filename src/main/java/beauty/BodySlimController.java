/*
 * Adapts one BodyBeauty object to the body beauty data factory. Two string-keyed maps turn
 * parameter names into reads and writes of its slimming intensities, and loadBodyEffect hands the
 * object to the render kit. Values are kept only in that object, never in preferences, so each new
 * instance starts from BodyBeauty's defaults. Unknown keys read as 0 and are ignored on update.
 */
package beauty;

import java.util.ArrayList;
import java.util.HashMap;

import com.faceunity.core.model.bodyBeauty.BodyBeauty;

import com.faceunity.core.entity.FUBundleData;

import com.faceunity.nama.infe.AbstractBodyBeautyDataFactory;

import com.faceunity.core.faceunity.FURenderKit;

import com.faceunity.nama.repo.BodyBeautySource;

public class BodySlimController extends AbstractBodyBeautyDataFactory {
    public final FURenderKit cacheManager = FURenderKit.getInstance();
    /**
     * Final, so every getter and setter works on this same object whether or not it has been
     * handed to the render kit yet.
     */
    public final BodyBeauty slimProcessor = new BodyBeauty(new FUBundleData(BodyBeautySource.BUNDLE_BODY_BEAUTY));

    public final BodyBeauty getProcessor() {
        return slimProcessor;
    }

    @Override
    public void enableBodyBeauty(boolean enable) {
        // Acts on the BodyBeauty the render kit currently holds. If the kit holds none, for
        // example before loadBodyEffect, nothing happens.
        if (cacheManager.getBodyBeauty() != null) {
            cacheManager.getBodyBeauty().setEnable(enable);
        }
    }

    @Override
    public ArrayList getBodyBeautyParam() {
        return BodyBeautySource.buildBodyBeauty();
    }

    @Override
    public HashMap getModelAttributeRange() {
        return BodyBeautySource.buildModelAttributeRange();
    }

    @Override
    public double getParamIntensity(String key) {
        // Keys not in the map give 0 instead of throwing.
        if (bodyGetters.containsKey(key)) {
            return bodyGetters.get(key).getValue();
        }
        return 0;
    }

    @Override
    public void updateParamIntensity(String key, double value) {
        // Keys not in the map are silently ignored, and nothing is saved.
        if (bodySetters.containsKey(key)) {
            bodySetters.get(key).set(value);
        }
    }

    public void loadBodyEffect() {
        // Values set before or after this call are both written to slimProcessor, the object given
        // to the kit.
        cacheManager.setBodyBeauty(slimProcessor);
    }

    public interface BodyValueGetter {
        double getValue();
    }

    /**
     * Keys must match bodySetters. LegSlimStrength reads the leg stretch intensity, while LegSlim
     * reads the leg slim intensity.
     */
    public HashMap<String, BodyValueGetter> bodyGetters = new HashMap<String, BodyValueGetter>() {{
        put("BodySlimStrength", BodySlimController.this::getBodySlimStrength);
        put("LegSlimStrength", BodySlimController.this::getLegSlimStrength);

        put("WaistSlimStrength", BodySlimController.this::getWaistSlimStrength);
        put("ShoulderSlimStrength", BodySlimController.this::getShoulderSlimStrength);
        put("HipSlimStrength", BodySlimController.this::getHipSlimStrength);
        put("HeadSlim", BodySlimController.this::getHeadSlim);
        put("LegSlim", BodySlimController.this::getLegSlim);
    }};

    public interface BodyValueSetter {
        void set(double value);
    }

    /**
     * 设置参数的方法对象
     */
    public final HashMap<String, BodyValueSetter> bodySetters = new HashMap<String, BodyValueSetter>() {
        {
            // Inside this anonymous map, this means the map itself, so these references bind the
            // private methods declared below, which reach the controller through getProcessor.
            put("BodySlimStrength", this::setBodySlimStrength);
            // Drives the stretch intensity, matching the getter for the same key.
            put("LegSlimStrength", this::setLegSlimStrength);
            put("WaistSlimStrength", this::setWaistSlimStrength);
            put("ShoulderSlimStrength", this::setShoulderSlimStrength);
            put("HipSlimStrength", this::setHipSlimStrength);
            put("HeadSlim", this::setHeadSlim);
            put("LegSlim", this::setLegSlim);
        }

        private void setBodySlimStrength(double param) {
            getProcessor().setBodySlimIntensity(param);
        }

        private void setLegSlimStrength(double param) {
            getProcessor().setLegStretchIntensity(param);
        }

        private void setWaistSlimStrength(double param) {
            getProcessor().setWaistSlimIntensity(param);
        }

        private void setShoulderSlimStrength(double param) {
            getProcessor().setShoulderSlimIntensity(param);
        }

        private void setHipSlimStrength(double param) {
            getProcessor().setHipSlimIntensity(param);
        }

        private void setHeadSlim(double param) {
            getProcessor().setHeadSlimIntensity(param);
        }

        private void setLegSlim(double param) {
            getProcessor().setLegSlimIntensity(param);
        }
    };

    private double getBodySlimStrength() {
        return getProcessor().getBodySlimIntensity();
    }

    private double getLegSlimStrength() {
        return getProcessor().getLegStretchIntensity();
    }

    private double getWaistSlimStrength() {
        return getProcessor().getWaistSlimIntensity();
    }

    private double getShoulderSlimStrength() {
        return getProcessor().getShoulderSlimIntensity();
    }

    private double getHipSlimStrength() {
        return getProcessor().getHipSlimIntensity();
    }

    private double getHeadSlim() {
        return getProcessor().getHeadSlimIntensity();
    }

    private double getLegSlim() {
        return getProcessor().getLegSlimIntensity();
    }
}
