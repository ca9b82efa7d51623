/*
 * Stand-in for the multiple-cache library (com.sm.multiplecache), which cannot be had here. Values
 * are kept in a folder on shared external storage, one file a key, so that a value one app put can
 * be read by another app on the same device.
 */
package com.sm.multiplecache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SmCacheManager {
    private final File dir;

    private SmCacheManager(File dir) {
        this.dir = dir;
    }

    /**
     * The value a previous put left under key, or null.
     */
    public Object get(String key) {
        try {
            return new String(Files.readAllBytes(new File(dir, key).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, String value) throws IOException {
        dir.mkdirs();
        Files.write(new File(dir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public SmCacheManager build() {
            return new SmCacheManager(new File(Environment.getExternalStorageDirectory(), ".sm_multiple_cache"));
        }
    }
}
