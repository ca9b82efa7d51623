/*
 * Holds the key, phone and status code from a gateway authentication and converts them to and from
 * a flat JSON object with those three string fields. toJson and fromJson use the same field names,
 * so output of one reads back through the other. fromJson returns null for empty or unparsable
 * input instead of throwing.
 */
package com.veldezo.zendanix.sdk.phone;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电信天翼账号认证，数据类
 * 
 */
public class EsurfingData implements Serializable {
	/**
	 * Key
	 */
	private String key;
	
	/**
	 * 天翼返回的Phone Id
	 */
	private String phone;
	
	/**
	 * 状态码
	 */
	private String code;

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public String getCode() {
		return code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "EsurfingData{" +
				"key='" + key + '\'' +
				", phone='" + phone + '\'' +
				", code='" + code + '\'' +
				'}';
	}
	
	public String toJson() {
		JSONObject object = new JSONObject();
		try {
			// Android's JSONObject.put drops the key when the value is null, so null fields are
			// absent from the output and fromJson later reads them back as empty strings.
			object.put("key", key);
			object.put("phone", phone);
			object.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static EsurfingData fromJson(final String json) {
		EsurfingData data;
		if (TextUtils.isEmpty(json)) {
			data = null;
		} else {
			try {
				JSONObject object = new JSONObject(json);
				
				data = new EsurfingData();
				// optString returns an empty string for a missing field, so a parsed object never
				// holds null fields.
				data.setKey(object.optString("key"));
				data.setCode(object.optString("code"));
				data.setPhone(object.optString("phone"));
			} catch (JSONException e) {
				e.printStackTrace();
				data = null;
			}
		}
		
		return data;
	}
}
