package com.evrovan.toptennews.startup;

import android.content.Intent;

import com.evrovan.toptennews.utils.WebStartInfo;

/**
 * Startup action that opens one news detail page. It is always in the first-run phase, so it only
 * applies during the first start.
 */
public class DetailNewsAction extends StartupAction {

    private String url;
    private String topic;
    private String sourceId;

    public DetailNewsAction(String url, String sourceId, String topic, long effFrom, long expire) {
        super(ActionType.Goto_Detail_News, effFrom, expire, LaunchPhase.FirstRun);
        this.url = url;
        this.sourceId = sourceId;
        this.topic = topic;
    }

    @Override
    public void applyToIntent(Intent intent) {
        // Only fill in the start page when the intent does not carry one yet
        if (intent.getStringExtra("start_url") == null) {
            // sourceid, topic and web_st are written only together with start_url, so they never
            // describe a different page than a start_url already on the intent.
            intent.putExtra("start_url", url);
            intent.putExtra("start_sourceid", sourceId);
            intent.putExtra("topic", topic);
            // Readers take web_st with getIntExtra, so it travels as the ordinal.
            intent.putExtra("web_st", WebStartInfo.Type.GotoDetailAtStartup.ordinal());
        }
    }
}
