/*
 * Lets the user report an article by picking one reason from a radio group. Picking any reason
 * enables the commit button, and the Other reason also shows two free-text fields with character
 * limits. Commit sends the reason with the article url and gid from the launching intent through
 * StatisticsReporter, then closes with a slide transition and a toast.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter;
import com.evrovan.se.sogouhotspot.stats.StatisticsReporter.REPORT_REASON;
import com.evrovan.se.sogouhotspot.mainUI.common.CharLimitWatcher;
import com.evrovan.se.sogouhotspot.mainUI.common.ToastCustom;
import com.evrovan.se.sogouhotspot.mainUI.theme.ThemeManager;
import com.sohu.cyan.android.sdk.util.h;

public class JuBaoActivity extends DetailActivity {
    public static String EXTRA_URL = "url";
    public static String EXTRA_GID = "gid";

    /**
     * Holds NoReason until a radio button is checked; commit ignores clicks while it is NoReason.
     */
    REPORT_REASON reason;
    private View commitButton;

    private void initCommitButton() {
        this.commitButton = findViewById(R.id.commit_jubao);
        // The button starts disabled and is enabled by the radio group listener on the first
        // choice.
        commitButton.setEnabled(false);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reason != REPORT_REASON.NoReason) {
                    String url = getIntent().getStringExtra(EXTRA_URL);
                    String gid = getIntent().getStringExtra(EXTRA_GID);
                    if (gid == null) {
                        // A missing gid is sent as an empty string.
                        gid = "";
                    }
                    if (reason == REPORT_REASON.Other) {
                        String contactInfo = ((EditText) findViewById(R.id.contact_info)).getText().toString();
                        String selfReason = ((EditText) findViewById(R.id.self_reason)).getText().toString();
                        // For Other, the report is sent only when h.gb accepts both texts; in both
                        // branches the activity then finishes and shows the toast.
                        if (h.gb(selfReason) && h.gb(contactInfo)) {
                            StatisticsReporter.sendReport(reason, selfReason, contactInfo, url, gid);
                        }
                    } else {
                        StatisticsReporter.sendReport(reason, "", "", url, gid);
                    }
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    ToastCustom.makeText(JuBaoActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initReasonGroup() {
        RadioGroup group = (RadioGroup) findViewById(R.id.reason_group);
        // Any checked state from the layout is cleared before the listener is attached, so this
        // clearing does not enable the commit button or set a reason.
        for (int i = 0; i < group.getChildCount(); i++) {
            ((RadioButton) group.getChildAt(i)).setChecked(false);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                commitButton.setEnabled(true);
                // An id not listed here leaves reason unchanged, even though the button has been
                // enabled just above.
                switch (checkedId) {
                    case R.id.reason_ad:
                        reason = REPORT_REASON.Ad;
                        break;
                    case R.id.reason_old:
                        reason = REPORT_REASON.Old;
                        break;
                    case R.id.reason_rumor:
                        reason = REPORT_REASON.Rumor;
                        break;
                    case R.id.reason_dup:
                        reason = REPORT_REASON.Dup;
                        break;
                    case R.id.reason_adult:
                        reason = REPORT_REASON.Adult;
                        break;
                    case R.id.reason_typo:
                        reason = REPORT_REASON.Typo;
                        break;
                    case R.id.reason_low_quality:
                        reason = REPORT_REASON.Poor;
                        break;
                    case R.id.reason_else:
                        reason = REPORT_REASON.Other;
                        break;
                }
                // The free-text area is shown only for Other and hidden again when another reason
                // is picked.
                if (reason == REPORT_REASON.Other) {
                    findViewById(R.id.self_edit).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.self_edit).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Re-applies the theme to the whole view tree, so a theme switch also reaches views built
        // in this activity.
        ThemeManager.refreshTheme(getWindow().getDecorView().getRootView());
    }

    @Override
    protected boolean isSlidingEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ju_bao);
        ThemeManager.applyTheme(getWindow().getDecorView().getRootView());

        reason = REPORT_REASON.NoReason;

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        EditText selfReason = (EditText) findViewById(R.id.self_reason);
        // Both text fields share the same character limit, taken from the same integer resource.
        selfReason.addTextChangedListener(new CharLimitWatcher(this, getResources().getInteger(R.integer.max_comment_characters)));
        ((EditText) findViewById(R.id.contact_info)).addTextChangedListener(new CharLimitWatcher(this, getResources().getInteger(R.integer.max_comment_characters)));

        // initCommitButton runs first because the radio group listener uses commitButton.
        initCommitButton();
        initReasonGroup();
    }
}
