package app.feature.model;

/**
 * What a feature loads: its controller bundle (null when the feature has none).
 */
public class FeaturesData {
    private final ControllerInfo controllerInfo;

    public FeaturesData(ControllerInfo controllerInfo) {
        this.controllerInfo = controllerInfo;
    }

    public ControllerInfo getControllerInfo() {
        return controllerInfo;
    }
}
