package mobi.zendanix.tj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件：事件 key 和扩展信息
 */
public class ZendaNixTjEventInfo {
	private String eventKey;
	private final ExtInfo extInfo = new ExtInfo();

	public String getEventKey() {
		return eventKey;
	}

	public void setEventKey(String eventKey) {
		this.eventKey = eventKey;
	}

	public ExtInfo getExtInfo() {
		return extInfo;
	}

	/**
	 * 事件扩展信息，以 JSON 发送
	 */
	public static class ExtInfo {
		private final JSONObject values = new JSONObject();

		public void setTyResult(String tyResult) {
			put("ty_result", tyResult);
		}

		public void setTyErrorStr(String tyErrorStr) {
			put("ty_error_str", tyErrorStr);
		}

		/**
		 * Any other field of the event, such as a role's or a coin report's.
		 */
		public void put(String key, Object value) {
			try {
				values.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public JSONObject toJson() {
			return values;
		}
	}
}
