package testing;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The tests' device (AppSession.emulateDevice: external storage mounted, ...) set up before Robolectric creates each
 * test's Application: the app takes its storage paths in onCreate, and with Robolectric's unmounted storage they lie
 * at the root of the machine's file system (/app/record, /app/glide, /app/videoCache).
 * Found by Robolectric through META-INF/services.
 */
public class EmulatedDevice implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        AppSession.emulateDevice();
    }
}
