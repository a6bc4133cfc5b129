/*
 * Reads the app control record (app, os, message, version, status) from the first item of the
 * "elem" array.
 */
package pt.iol.iolservice2.android.parsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pt.iol.iolservice2.android.model.AppControl;

public class JSONParserAppControl extends JSONParser<AppControl> {

	@Override
	public AppControl parseObject(JSONObject obj) {
		// Fields are set in order, so a missing field keeps the values set before it and leaves
		// the rest at their defaults.
		AppControl appControl = new AppControl();
		JSONArray array;
		JSONObject jsObj;

		try {
			array = obj.getJSONArray("elem");
			jsObj = array.getJSONObject(0);

			appControl.setApp(jsObj.getString("app"));
			appControl.setOs(jsObj.getString("os"));
			appControl.setMessage(jsObj.getString("message"));
			appControl.setVersion(jsObj.getString("version"));
			appControl.setAppStatus(jsObj.getInt("status"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appControl;
	}
}
