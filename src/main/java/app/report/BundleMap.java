package app.report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

public class BundleMap implements Serializable {
    public final HashMap<String, String> map = new HashMap<>();

    public BundleMap(Bundle bundle) {
        // Missing/empty report bundles are represented by an empty map.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Values are read with getString, so a key whose value isn't a String maps to
                // null.
                this.map.put(key, bundle.getString(key));
            }
        }
    }
}
