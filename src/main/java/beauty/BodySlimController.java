package beauty;

import java.util.ArrayList;
import java.util.HashMap;

import com.faceunity.core.model.bodyBeauty.BodyBeauty;

import com.faceunity.core.entity.FUBundleData;

import factory.BodyDataFactory;

import com.faceunity.core.faceunity.FURenderKit;

import source.BodyBeautyDefaults;

/**
 * Maps body keys such as "BodySlimStrength" onto slimProcessor. Values live only in slimProcessor;
 * nothing here writes them to preferences.
 */
public class BodySlimController extends BodyDataFactory {
    public final FURenderKit cacheManager = FURenderKit.getInstance();
    public final BodyBeauty slimProcessor = new BodyBeauty(new FUBundleData(BodyBeautyDefaults.bundleData));

    public final BodyBeauty getProcessor() {
        return slimProcessor;
    }

    @Override
    public void setEnabled(boolean enable) {
        // Does nothing while the render kit returns no body beauty.
        if (cacheManager.getBodyBeauty() != null) {
            cacheManager.getBodyBeauty().setEnabled(enable);
        }
    }

    @Override
    public ArrayList getBodyFilters() {
        return BodyBeautyDefaults.getBodyFilters();
    }

    @Override
    public HashMap getBodyFilterMap() {
        return BodyBeautyDefaults.getBodyFilterMap();
    }

    @Override
    public double getBodyValue(String key) {
        // Unknown keys read as 0, and setBodyValue ignores them.
        if (bodyGetters.containsKey(key)) {
            return bodyGetters.get(key).getValue();
        }
        return 0;
    }

    @Override
    public void setBodyValue(String key, double value) {
        if (bodySetters.containsKey(key)) {
            bodySetters.get(key).set(value);
        }
    }

    public void loadBodyEffect() {
        // The same slimProcessor instance is passed on every call.
        cacheManager.setBodyBeauty(slimProcessor);
    }

    public interface BodyValueGetter {
        double getValue();
    }

    /**
     * These getters call getProcessor() on each read, so they always reflect the current
     * slimProcessor values.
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
            // Here this is the anonymous map subclass, so these references resolve to the private
            // forwarding methods declared inside it, which reach the outer getProcessor().
            put("BodySlimStrength", this::setBodySlimStrength);
            put("LegSlimStrength", this::setLegSlimStrength);
            put("WaistSlimStrength", this::setWaistSlimStrength);
            put("ShoulderSlimStrength", this::setShoulderSlimStrength);
            put("HipSlimStrength", this::setHipSlimStrength);
            put("HeadSlim", this::setHeadSlim);
            put("LegSlim", this::setLegSlim);
        }

        private void setBodySlimStrength(double param) {
            getProcessor().setBodySlimStrength(param);
        }

        private void setLegSlimStrength(double param) {
            getProcessor().setLegSlimStrength(param);
        }

        private void setWaistSlimStrength(double param) {
            getProcessor().setWaistSlimStrength(param);
        }

        private void setShoulderSlimStrength(double param) {
            getProcessor().setShoulderSlimStrength(param);
        }

        private void setHipSlimStrength(double param) {
            getProcessor().setHipSlimStrength(param);
        }

        private void setHeadSlim(double param) {
            getProcessor().setHeadSlim(param);
        }

        private void setLegSlim(double param) {
            getProcessor().setLegSlim(param);
        }
    };

    private double getBodySlimStrength() {
        return getProcessor().getBodySlimStrength();
    }

    private double getLegSlimStrength() {
        return getProcessor().getLegSlimStrength();
    }

    private double getWaistSlimStrength() {
        return getProcessor().getWaistSlimStrength();
    }

    private double getShoulderSlimStrength() {
        return getProcessor().getShoulderSlimStrength();
    }

    private double getHipSlimStrength() {
        return getProcessor().getHipSlimStrength();
    }

    private double getHeadSlim() {
        return getProcessor().getHeadSlim();
    }

    private double getLegSlim() {
        return getProcessor().getLegSlim();
    }
}
