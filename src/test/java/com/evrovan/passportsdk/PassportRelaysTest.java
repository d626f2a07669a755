/*
 * Drives the passport SDK's two relay activities under Robolectric and checks that each reports
 * exactly one result, then finishes itself. Each listener sits in a static field and is installed
 * before the activity is built, because setup() runs the relay's start-up and the result arrives
 * during it. The sign-in test also checks that a logged sign-in result starts the upload service.
 * tearDown clears both statics so no listener carries over between tests.
 */
package com.evrovan.passportsdk;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.passportsdk.activity.SogouAssistActivity;
import com.evrovan.passportsdk.activity.SogouWBAssistActivity;
import com.evrovan.passportsdk.log.PassportHelper;
import com.evrovan.passportsdk.service.PassportUploadService;
import com.evrovan.passportsdk.share.manager.WeiboShareManager;
import com.evrovan.se.sogouhotspot.push.PushTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The passport SDK's relay screens over the stand-in SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PassportRelaysTest {

    @After
    public void tearDown() {
        // Both statics outlive the test; resetting them keeps a later test from reporting into
        // this test's list.
        WeiboLoginManager.mIResponseUIListener = null;
        WeiboShareManager.sWeiboShareManager = null;
    }

    @Test
    public void weiboSignInRelayWithoutAppKeyReportsFailureAndCloses() {
        // Records each callback: a success as 0 and a failure as its error code, so the list's
        // size shows how many results arrived.
        final List<Integer> codes = new ArrayList<>();
        WeiboLoginManager.mIResponseUIListener = new IResponseUIListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                codes.add(0);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                codes.add(errorCode);
            }
        };
        // setup() runs create, start and resume, so by the next line the relay has already tried
        // to sign in and failed for lack of an app key.
        Activity relay = Robolectric.buildActivity(SogouAssistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SogouAssistActivity.class)).setup().get();

        assertEquals(1, codes.size());
        // The one result is the init-failure code, not 0 for success.
        assertEquals(PassportCodes.ERR_WEIBO_INIT_FAILED, (int) codes.get(0));
        assertTrue(relay.isFinishing());
        // A sign-in result is logged, and the log starts the SDK's upload service with the action
        // the service checks.
        shadowOf(relay).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        // nextStarted returns the next intent that started PassportUploadService; its action must
        // equal PassportHelper's simple class name.
        assertEquals(PassportHelper.class.getSimpleName(), PushTestSupport.nextStarted(PassportUploadService.class).getAction());
    }

    @Test
    public void weiboShareRelayEndsTheShareOnceAndCloses() {
        final List<Integer> codes = new ArrayList<>();
        WeiboShareManager.sWeiboShareManager = new WeiboShareManager(new WeiboShareManager.ShareListener() {
            @Override
            public void onResult(int code, String message) {
                codes.add(code);
            }
        });
        // Built without an intent; setup() alone makes the relay report to the share manager's
        // listener.
        Activity relay = Robolectric.buildActivity(SogouWBAssistActivity.class).setup().get();

        assertEquals(1, codes.size());
        // The share relay reports code 2, and only once.
        assertEquals(2, (int) codes.get(0));
        assertTrue(relay.isFinishing());
    }
}
