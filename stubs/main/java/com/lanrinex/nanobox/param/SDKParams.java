/*
 * Stand-in for the NaNoSDK framework, which loads this plug-in and cannot be had here: only the
 * members the plug-in and its host example call.
 */
package com.lanrinex.nanobox.param;

import java.util.Map;

/**
 * The plug-in's parameters as text; a missing number reads 0 and a missing flag false.
 */
public class SDKParams {
    private final Map<String, String> configs;

    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(configs.get(key));
    }

    public int getInt(String key) {
        return configs.containsKey(key) ? Integer.parseInt(configs.get(key)) : 0;
    }
}
