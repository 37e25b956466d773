// Stand-in for MMKV (com.tencent:mmkv-static), Tencent's key-value store. The real store is a
// native memory-mapped file; this one keeps each store's values in memory and writes them to
// files/mmkv/<id> under the app's files folder on every change, so values written are read back,
// also by later instances and after a restart. Parcelables are kept as their marshalled bytes.
package com.tencent.mmkv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {
    private static final byte TYPE_STRING = 1;
    private static final byte TYPE_INT = 2;
    private static final byte TYPE_PARCEL = 3;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final String mmapId;
    private final String cryptKey;
    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(String mmapId, String cryptKey, File file) {
        this.mmapId = mmapId;
        this.cryptKey = cryptKey;
        this.file = file;
        load();
    }

    /** Sets the folder the stores live in (files/mmkv) and returns it. */
    public static String initialize(Context context) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        synchronized (instances) {
            rootDir = dir.getAbsolutePath();
        }
        return rootDir;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return open(mmapID, null);
    }

    /**
     * The stand-in keeps no ashmem region: the store is opened by its id, so a process that
     * receives the handle sees the same file.
     */
    public static MMKV mmkvWithAshmemFD(String mmapID, int fd, int metaFD, String cryptKey) {
        return open(mmapID, cryptKey);
    }

    private static MMKV open(String mmapID, String cryptKey) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            MMKV kv = instances.get(mmapID);
            if (kv == null) {
                kv = new MMKV(mmapID, cryptKey, new File(rootDir, mmapID));
                instances.put(mmapID, kv);
            }
            return kv;
        }
    }

    public String mmapID() {
        return mmapId;
    }

    /** -1: the store is a file, not an ashmem region. */
    public int ashmemFD() {
        return -1;
    }

    public int ashmemMetaFD() {
        return -1;
    }

    public String cryptKey() {
        return cryptKey;
    }

    public synchronized boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        values.put(key, value);
        return save();
    }

    public synchronized boolean encode(String key, int value) {
        values.put(key, value);
        return save();
    }

    public synchronized boolean encode(String key, Parcelable value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            values.put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
        return save();
    }

    public synchronized String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public synchronized int decodeInt(String key) {
        return decodeInt(key, 0);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public int getInt(String key, int defValue) {
        return decodeInt(key, defValue);
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        return decodeParcelable(key, tClass, null);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        Object value = values.get(key);
        if (!(value instanceof byte[]) || tClass == null) {
            return defaultValue;
        }
        byte[] bytes = (byte[]) value;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field field = tClass.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) field.get(null);
            T result = creator.createFromParcel(parcel);
            return result != null ? result : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    public synchronized void removeValueForKey(String key) {
        if (values.remove(key) != null) {
            save();
        }
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                byte type = in.readByte();
                byte[] bytes = new byte[in.readInt()];
                in.readFully(bytes);
                if (type == TYPE_STRING) {
                    values.put(key, new String(bytes, StandardCharsets.UTF_8));
                } else if (type == TYPE_INT) {
                    values.put(key, ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16)
                            | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff));
                } else if (type == TYPE_PARCEL) {
                    values.put(key, bytes);
                }
            }
        } catch (IOException e) {
            // A damaged file keeps what was read before the damage.
        }
    }

    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                Object value = entry.getValue();
                byte type;
                byte[] bytes;
                if (value instanceof String) {
                    type = TYPE_STRING;
                    bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                } else if (value instanceof Integer) {
                    int v = (Integer) value;
                    type = TYPE_INT;
                    bytes = new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
                } else {
                    type = TYPE_PARCEL;
                    bytes = (byte[]) value;
                }
                out.writeUTF(entry.getKey());
                out.writeByte(type);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }
}
