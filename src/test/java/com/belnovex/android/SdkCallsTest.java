/*
 * Tests each manager call the app makes against the local PushServer. Every test starts with a
 * registered device, sends one call through the call helper, and checks the listener's code
 * together with the server-side device record, its tags, pushes, reads or checks. Error replies
 * appear as "!" plus the code, for example "!404" for a message or device the server does not
 * know.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.belnovex.android.dataset.DeviceInfo;
import com.belnovex.android.dataset.PushList;

import host.push.PushServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Each SDK call the app makes reaches the push server stand-in, and its reply the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest extends SdkTestSupport {
    private BelnoVexManager manager;
    private PushServer.Device device;

    @Before
    public void registerDevice() {
        // Registering before each test gives every call a device the server knows.
        device = register();
        manager = BelnoVexManager.getInstance(app);
    }

    /**
     * Runs the request with a fresh Calls and waits for the first callback; tests then read last()
     * or result.
     */
    private Calls call(Consumer<Calls> request) {
        Calls calls = new Calls();
        request.accept(calls);
        return calls.await(1);
    }

    @Test
    public void setPushEnable() {
        assertEquals("200", call(c -> manager.setPushEnable(false, c)).last());
        // Turning push off changes both the server's flag and the local flag from FPUtility.
        assertFalse(server.device(APP_KEY, device.token).push);
        assertFalse(FPUtility.getInstance().getPushEnabled());
    }

    @Test
    public void setAdvertisePushEnable() {
        assertEquals("200", call(c -> manager.setAdvertisePushEnable(true, c)).last());
        assertTrue(server.device(APP_KEY, device.token).adPush);
    }

    @Test
    public void getDeviceInfo() throws Exception {
        // Push is turned off first; device info then reports "D" for both the push and the ad-push
        // activity.
        call(c -> manager.setPushEnable(false, c));
        Calls calls = call(c -> manager.getDeviceInfo(c));
        assertEquals("200", calls.last());
        assertEquals("D", calls.result.getString(DeviceInfo.ACTIVITY));
        assertEquals("D", calls.result.getString(DeviceInfo.AD_ACTIVITY));
    }

    @Test
    public void setTagGetDeviceTagAndRemoveTag() throws Exception {
        assertEquals("200", call(c -> manager.setTag("TimeDealAndLiveM", c)).last());
        assertTrue(server.device(APP_KEY, device.token).tags.contains("TimeDealAndLiveM"));
        // The reply holds a "tagList" array of objects, each with a "tag" field.
        JSONArray tags = call(c -> manager.getDeviceTag(c)).result.getJSONArray("tagList");
        assertEquals("TimeDealAndLiveM", tags.getJSONObject(0).getString("tag"));
        assertEquals("200", call(c -> manager.removeTag("TimeDealAndLiveM", c)).last());
        assertTrue(server.device(APP_KEY, device.token).tags.isEmpty());
    }

    @Test
    public void setIdentity() {
        assertEquals("200", call(c -> manager.setIdentity("ptid-7", c)).last());
        assertEquals("ptid-7", server.device(APP_KEY, device.token).identity);
    }

    @Test
    public void checkPushAndGetPushList() throws Exception {
        server.addPushMessage(APP_KEY, "tag-1", "Sale", "Today only", "https://m.gardavel.com/sale", "LNGT", "");
        server.addPushMessage(APP_KEY, "tag-2", "News", "Read it", "", "DEFT", "");
        // A known tag gives "200" and an unknown one "!404"; only tag-1 ends up in openedPushes.
        assertEquals("200", call(c -> manager.checkPush("tag-1", "LNGT", "", c)).last());
        assertEquals("!404", call(c -> manager.checkPush("tag-9", "LNGT", "", c)).last());
        assertEquals(Arrays.asList("tag-1"), Arrays.asList(server.device(APP_KEY, device.token).openedPushes.toArray()));

        JSONArray list = call(c -> manager.getPushList(c)).result.getJSONArray(PushList.PUSHLIST);
        assertEquals(2, list.length());
        // The list follows the order the messages were added, and only the opened one carries "Y".
        assertEquals("Y", list.getJSONObject(0).getString("opened"));
        assertEquals("N", list.getJSONObject(1).getString("opened"));
        // The date field must be exactly 14 characters long.
        assertEquals(14, list.getJSONObject(0).getString("date").length());
    }

    @Test
    public void getAppReport() {
        assertEquals("200", call(c -> manager.getAppReport(c)).last());
        // After register and one report, the server counts one launch for this app key.
        assertEquals(1, server.launches(APP_KEY));
    }

    @Test
    public void setReadMessageAndCheckMessage() {
        server.addCampaign(APP_KEY, "C1", "Spring");
        server.addCampaignMessage("C1", "M1", "cp", "t", "m", "", "", "", "");
        assertEquals("200", call(c -> manager.setReadMessage("C1", "M1", c)).last());
        assertEquals("200", call(c -> manager.checkMessage("C1", "M1", c)).last());
        // An unknown message index gives "!404" and adds nothing. Reads and checks are kept in
        // separate lists, each holding just the one key.
        assertEquals("!404", call(c -> manager.checkMessage("C1", "M9", c)).last());
        assertEquals(Arrays.asList("C1/M1/" + device.registrationId), server.reads());
        assertEquals(Arrays.asList("C1/M1/" + device.registrationId), server.checks());
    }

    @Test
    public void getAttachedImageURL() {
        String url = server.addImage("banner.png", 64, 32, 0x3366cc);
        // One-element arrays act as holders the anonymous listener can write to.
        Bitmap[] bitmap = new Bitmap[1];
        String[] error = new String[1];
        NetworkUtility.NetworkBitmapListener listener = new NetworkUtility.NetworkBitmapListener() {
            @Override
            public void onComplete(String code, String message, Bitmap b) {
                bitmap[0] = b;
            }

            @Override
            public void onError(String code, String message) {
                error[0] = code;
            }
        };
        manager.getAttachedImageURL(url, listener);
        await(() -> bitmap[0] != null);
        assertEquals(64, bitmap[0].getWidth());
        // A path the server has no image for must end in onError; the test only waits for some
        // error code.
        manager.getAttachedImageURL(server.url() + "img/none.png", listener);
        await(() -> error[0] != null);
    }

    @Test
    public void unknownDeviceGets404() {
        // Once the server forgets the device, both a setting change and a query get "!404".
        server.forgetDevice(device.registrationId);
        assertEquals("!404", call(c -> manager.setPushEnable(true, c)).last());
        assertEquals("!404", call(c -> manager.getDeviceInfo(c)).last());
    }
}
