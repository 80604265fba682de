/*
 * Keeps one file per key in a folder under the app's cache directory. Each file holds an 8-byte
 * expiry time in milliseconds followed by the value. The put methods turn JSON and Serializable
 * values into bytes and write them. getAsBinary reads a file back and deletes it once expired, and
 * the object and JSON readers build on it. Failures are printed and give null.
 */
package com.tordero.ggl.simplecache;

import android.content.Context;

import com.tordero.ggl.util.SerializeToFlatByte;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * 简单的文件缓存：每个键一个文件，保存期（秒）过后读到的是 null
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        // Each call makes a new instance over the same folder, so instances share data only
        // through the files.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, JSONObject value, int saveTime) {
        put(key, value.toString().getBytes(), saveTime);
    }

    public void put(String key, Serializable value, int saveTime) {
        put(key, SerializeToFlatByte.serializeToByte(value), saveTime);
    }

    /**
     * Each file holds the time it runs out, then the value.
     */
    public void put(String key, byte[] value, int saveTime) {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, key)));
            // saveTime is in seconds, and the 1000L keeps the product a long; e.g. 3600 gives now
            // plus 3,600,000 ms.
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.write(value);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] getAsBinary(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            long deadline = in.readLong();
            // The value length is the file size minus the 8-byte header; a file under 8 bytes
            // fails here or at readLong and yields null.
            byte[] value = new byte[(int) file.length() - 8];
            in.readFully(value);
            in.close();
            if (System.currentTimeMillis() > deadline) {
                file.delete();
                return null;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getAsObject(String key) {
        return SerializeToFlatByte.restoreObject(getAsBinary(key));
    }

    public JSONObject getAsJSONObject(String key) {
        byte[] value = getAsBinary(key);
        try {
            return value == null ? null : new JSONObject(new String(value));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
