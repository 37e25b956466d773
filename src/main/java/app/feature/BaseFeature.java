package app.feature;

import app.feature.model.FeaturesData;

import kotlin.jvm.functions.Function0;

/**
 * A render feature backed by a controller bundle. initialize loads the feature's data through
 * onFeaturesData (which sets the bundle handle) and then runs the callback; -1 means no bundle.
 */
public abstract class BaseFeature {
    private int handle = -1;
    public FeaturesData featuresData;

    public abstract void onFeaturesData(FeaturesData featuresData);

    public void initialize(Function0 callback) {
        if (featuresData != null) {
            onFeaturesData(featuresData);
        }
        if (callback != null) {
            callback.invoke();
        }
    }

    public BundleEngine getEngine() {
        return BundleEngine.getInstance();
    }

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    public String getTag() {
        return getClass().getSimpleName();
    }

    public void createTexture(String name) {
        if (handle > 0) {
            getEngine().createTexture(handle, name);
        }
    }
}
