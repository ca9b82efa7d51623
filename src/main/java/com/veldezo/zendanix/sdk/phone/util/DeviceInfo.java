/*
 * Carries device and channel attributes and serializes them together with a caller-supplied refer
 * value. The fields are plain properties set one by one, and nothing in this class reads the
 * device itself. toJson is the only behavior: it writes every field under its own name, adds
 * refer, and returns the JSON text. HttpGetTask treats a device-info network type of 0 as having
 * no connection and fails before connecting.
 */
package com.veldezo.zendanix.sdk.phone.util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * The int fields stay 0 and the strings stay null until they are set, and toJson writes
     * whatever they hold at call time.
     */
    private int gameId;
    private int packageId;
    private int platform;
    private String mac;
    private String imei;
    private String imsi;
    private String model;
    private int osVersion;
    /**
     * Zero means no network in the check HttpGetTask runs before each GET.
     */
    private int networkType;
    private int screenWidth;
    private int screenHeight;
    /**
     * channelId and the four channel parameters are free strings, copied into toJson unchanged.
     */
    private String channelId;
    private String channelParam1;
    private String channelParam2;
    private String channelParam3;
    private String channelParam4;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelParam1() {
        return channelParam1;
    }

    public void setChannelParam1(String channelParam1) {
        this.channelParam1 = channelParam1;
    }

    public String getChannelParam2() {
        return channelParam2;
    }

    public void setChannelParam2(String channelParam2) {
        this.channelParam2 = channelParam2;
    }

    public String getChannelParam3() {
        return channelParam3;
    }

    public void setChannelParam3(String channelParam3) {
        this.channelParam3 = channelParam3;
    }

    public String getChannelParam4() {
        return channelParam4;
    }

    public void setChannelParam4(String channelParam4) {
        this.channelParam4 = channelParam4;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * refer is never stored on the object, so each call supplies its own value.
     */
    public String toJson(String refer) {
        JSONObject jso = new JSONObject();

        try {
            jso.put("gameId", gameId);
            jso.put("packageId", packageId);
            jso.put("platform", platform);
            // JSONObject.put with a null value removes the key, so unset string fields and a null
            // refer are left out of the output rather than written as null.
            jso.put("mac", mac);
            jso.put("imei", imei);
            jso.put("imsi", imsi);
            jso.put("model", model);
            jso.put("osVersion", osVersion);
            jso.put("networkType", networkType);
            jso.put("screenWidth", screenWidth);
            jso.put("screenHeight", screenHeight);
            jso.put("channelId", channelId);
            jso.put("channelParam1", channelParam1);
            jso.put("channelParam2", channelParam2);
            jso.put("channelParam3", channelParam3);
            jso.put("channelParam4", channelParam4);
            // refer is written last, so it replaces any existing key of the same name.
            jso.put("refer", refer);
        } catch (JSONException e) {
        }

        // The text is returned even if a put threw, and then holds only the keys written before
        // the failure.
        return jso.toString();
    }

}
