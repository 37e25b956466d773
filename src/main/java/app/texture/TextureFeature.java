/*
 * Swaps the engine bundle when new features data arrives and preloads two named textures during
 * initialization. onFeaturesData loads the controller bundle. On a non-positive handle it destroys
 * the current bundle, stores -1 and logs the failed path. On success it destroys the old bundle
 * only if the handle differs, then stores the new handle.
 */
package app.texture;

import app.feature.model.ControllerInfo;
import app.feature.model.FeaturesData;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class TextureFeature extends app.feature.BaseFeature {

    public static final void loadTemplate(TextureFeature feature, String name) {
        feature.createTexture(name);
    }

    @Override
    public void onFeaturesData(FeaturesData featuresData) {
        Intrinsics.checkParameterIsNotNull(featuresData, "featuresData");
        // Starting at 0 sends a missing controller info down the failure path below.
        int handle = 0;
        ControllerInfo controllerInfo = featuresData.getControllerInfo();
        if (controllerInfo != null) {
            handle = getEngine().loadControllerBundle(controllerInfo.getData(), controllerInfo.getPath());
        }
        if (handle <= 0) {
            getEngine().destroyBundle(getHandle());
            setHandle(-1);
            String tag = getTag();
            ControllerInfo failedInfo = featuresData.getControllerInfo();
            com.faceunity.core.utils.FULogger.e(tag, "loadControllerBundle failed handle:" + handle + "  path:" + (failedInfo == null ? null : failedInfo.getPath()));
            return;
        }
        // Destroying only a different handle keeps the bundle just loaded alive when the engine
        // returns the same handle.
        if (getHandle() != handle) {
            getEngine().destroyBundle(getHandle());
        }
        setHandle(handle);
    }

    @Override
    public void initialize(kotlin.jvm.functions.Function0 callback) {
        // Replaces the given callback with one that prepares the template and input textures.
        final class TemplatePreloader implements kotlin.jvm.functions.Function0 {
            public final void preloadTemplates() {
                TextureFeature.loadTemplate(TextureFeature.this, "tex_template");
                TextureFeature.loadTemplate(TextureFeature.this, "tex_input");
            }

            @Override
            public Object invoke() {
                preloadTemplates();
                return Unit.INSTANCE;
            }
        }
        super.initialize(new TemplatePreloader());
    }
}
