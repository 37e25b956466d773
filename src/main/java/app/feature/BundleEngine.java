package app.feature;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the controller bundles the features load, each under a handle (a positive number), and the
 * named textures created for them. A bundle is read from its path when no bytes are given; a
 * bundle that cannot be read gets handle 0.
 */
public final class BundleEngine {
    private static final String TAG = "BundleEngine";
    private static final BundleEngine INSTANCE = new BundleEngine();

    private final Map<Integer, byte[]> bundles = new HashMap<>();
    private final Map<Integer, Set<String>> textures = new HashMap<>();
    private int nextHandle = 1;

    private BundleEngine() {
    }

    public static BundleEngine getInstance() {
        return INSTANCE;
    }

    public synchronized int loadControllerBundle(byte[] data, String path) {
        if (data == null) {
            data = readFile(path);
        }
        if (data == null || data.length == 0) {
            return 0;
        }
        int handle = nextHandle++;
        bundles.put(handle, data);
        return handle;
    }

    public synchronized void destroyBundle(int handle) {
        if (handle <= 0) {
            return;
        }
        bundles.remove(handle);
        textures.remove(handle);
    }

    /** Creates a texture named name for the bundle; false when the bundle is not loaded. */
    public synchronized boolean createTexture(int handle, String name) {
        if (!bundles.containsKey(handle)) {
            return false;
        }
        Set<String> names = textures.get(handle);
        if (names == null) {
            names = new HashSet<>();
            textures.put(handle, names);
        }
        return names.add(name);
    }

    private static byte[] readFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return off == data.length ? data : null;
        } catch (IOException e) {
            Log.w(TAG, "read bundle failed: " + path, e);
            return null;
        }
    }
}
