/*
 * Tests how ResponseModel reads a server JSON reply into a code and message, decides success, and
 * toasts the message on failure when asked. Toasts are posted to the main looper, so each check
 * idles it before reading the latest toast.
 */
package com.sytetor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResponseModelTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void successCodeIsOkAndKeepsTheWholeJson() throws Exception {
        JSONObject jo = new JSONObject("{\"code\":\"200\",\"message\":\"ok\",\"response\":{\"id\":1}}");
        ResponseModel rm = new ResponseModel(jo);
        // Code "200" makes isOk true; toasting is allowed by the second argument, yet no toast may
        // appear.
        assertTrue(rm.isOk(context, true));
        // getResponse holds the whole object, not only its "response" field.
        assertEquals(jo.toString(), rm.getResponse());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherCodesFailAndToastTheMessage() throws Exception {
        ResponseModel rm = new ResponseModel(new JSONObject("{\"code\":\"20402\",\"message\":\"old\"}"));
        assertFalse(rm.isOk(context, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old", ShadowToast.getTextOfLatestToast());
        // Code 20402 makes versionOk true, 20301 makes noData true and 20303 makes islove true;
        // the last line checks that 20402 sets neither noData nor islove.
        assertTrue(rm.versionOk());
        assertTrue(new ResponseModel("20301", "").noData());
        assertTrue(new ResponseModel("20303", "").islove());
        assertFalse(rm.noData() || rm.islove());
    }

    @Test
    public void nullJsonIsANetworkError() {
        // A null object gives code "500" and a fixed message instead of throwing.
        ResponseModel rm = new ResponseModel(null);
        assertEquals("500", rm.getCode());
        assertEquals("网络异常", rm.getMessage());
        assertFalse(rm.isOk());
    }
}
