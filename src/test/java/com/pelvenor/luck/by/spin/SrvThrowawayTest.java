package com.pelvenor.luck.by.spin;

import static org.junit.Assert.*;

import com.google.gson.JsonObject;
import com.loopj.android.http.RequestParams;
import com.pelvenor.luck.by.spin.luckbyspinutils.*;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SrvThrowawayTest {
    @Before public void setUp() { TestHost.signApp(); TestHost.server(); }

    @Test public void apiClientAgainstServer() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        JsonObject user = TestHost.signIn(app, "Bo Ng", "");
        PelveNorWebviewActivity activity = Robolectric.buildActivity(PelveNorWebviewActivity.class).setup().get();
        assertFalse("signature check passes", AppUtils.detectVpnOrRoot(activity));
        final JSONObject[] got = {null};
        RequestParams params = new RequestParams();
        params.put("country_code", "IN");
        new ApiClient(activity, (json, tag) -> got[0] = json)
                .sendRequest(false, ApiHelper.buildUrl(new PelveNorCountryCodeActivity().getRequestKey(), activity), params, 1);
        assertTrue(TestHost.await(() -> got[0] != null));
        System.out.println("REPLY " + got[0]);
        assertEquals(1, got[0].getInt("status"));
        assertEquals("IN", got[0].getJSONObject("data").getString("country_code"));
        assertEquals("IN", TestHost.server().user(user.get("id").getAsString()).get("country_code").getAsString());
        // a different signing certificate: the config's expected signature refuses it
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("3082")};
        assertTrue(AppUtils.detectVpnOrRoot(activity));
        assertEquals(4, AppUtils.vpnStatus);
    }
}
