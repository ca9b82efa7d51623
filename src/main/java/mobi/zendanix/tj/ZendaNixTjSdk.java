/*
 * Sends one analytics event. It takes the common request body, adds the event key and the
 * extension fields, and posts the result to the event-record endpoint.
 */
package mobi.zendanix.tj;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.zendanix.integrate.data.RequestData;
import mobi.zendanix.integrate.game.Constants;

/**
 * 统计：把事件发到事件记录接口
 */
public class ZendaNixTjSdk {
	public static void tjEvent(Context context, ZendaNixTjEventInfo info) {
		try {
			JSONObject data = RequestData.build(context, "{}", true);
			data.put("event_key", info.getEventKey());
			// ExtInfo's JSONObject is nested as an object, not a string, so readers use
			// getJSONObject on ext_info.
			data.put("ext_info", info.getExtInfo().toJson());
			RequestData.post(context, Constants.EVENT_RECORD, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
