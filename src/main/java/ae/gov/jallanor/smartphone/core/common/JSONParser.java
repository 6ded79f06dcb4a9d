package ae.gov.jallanor.smartphone.core.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the JSON strings that web pages hand to the app; a string that is not a JSON object gives
 * null.
 */
public class JSONParser {

	public JSONObject getJSONFromString(String json) {
		try {
			// Only JSONException becomes null; any other exception reaches the caller.
			return new JSONObject(json);
		} catch (JSONException e) {
			return null;
		}
	}
}
