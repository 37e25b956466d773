package beautylib;

/**
 * Configuration of the beauty library, made once the app has started. enabled says whether the
 * beauty effects are applied to the camera frames.
 */
public final class BeautyLibConfig {
    private final boolean enabled;

    private BeautyLibConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public static BeautyLibConfig create(boolean enabled) {
        return new BeautyLibConfig(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
