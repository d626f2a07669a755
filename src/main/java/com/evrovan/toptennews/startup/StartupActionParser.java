/*
 * Turns one JSON entry into a startup action. Missing eff or exp becomes -1, which means no bound.
 * A missing required key, an empty topic array or an unknown action type yields null.
 */
package com.evrovan.toptennews.startup;

import org.json.JSONException;
import org.json.JSONObject;

public class StartupActionParser {

    public static StartupAction parse(JSONObject jobj) {
        StartupAction action = null;
        try {
            String type = jobj.getString("action");
            long eff = jobj.optLong("eff", -1);
            long exp = jobj.optLong("exp", -1);
            if ("detail".equals(type)) {
                String topic = jobj.getJSONArray("topic").getString(0);
                action = new DetailNewsAction(jobj.getString("url"), jobj.getString("sourceid"), topic, eff, exp);
            } else if ("switch".equals(type)) {
                action = new SwitchChannelAction(eff, exp, jobj.getString("goto"));
            }
        } catch (JSONException e) {
            // malformed entries yield no action
        }
        return action;
    }

}
