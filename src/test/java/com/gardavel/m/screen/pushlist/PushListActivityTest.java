/*
 * Tests the push list screen opened from the main screen's web bridge. It uses two local servers:
 * a site server holding member messages for tab 0 and a push server holding push messages for tab
 * 1. Setup starts the main screen, drops its splash start and waits for device registration. open
 * then stores a ptid, calls the bridge and answers the token script, which starts the list
 * activity and lets its first request land. selectTab and settle wait until the right server sees
 * a request, then pump the main looper so the reply is drawn, and row lays out the recycler view
 * so its view holders exist. deliverTo passes the list's result back to the main screen, and the
 * web view's last loaded URL shows where a tap led.
 */
package com.gardavel.m.screen.pushlist;

import static com.belnovex.android.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pushlist.PushMessage;
import app.pushlist.PushViewHolder;
import app.webbridge.WebAppInterface;
import com.gardavel.m.R;
import com.gardavel.m.screen.main.MainActivity;
import com.google.firebase.messaging.FirebaseMessaging;
import databinding.ItemPushListBinding;
import host.push.PushServer;
import host.push.ShadowFPConstants;
import host.site.SiteServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The push list's two tabs, each row kind's tap through to what the main screen loads, and refused replies. */
@RunWith(RobolectricTestRunner.class)
public class PushListActivityTest {
    private static final String APP_KEY = "gardavel-m-app-key";
    private SiteServer site;
    private PushServer push;
    private MainActivity main;
    /**
     * Launch intent captured by open; deliverTo needs it to route the list's result back to the
     * main screen.
     */
    private Intent started;

    @Before
    public void start() throws Exception {
        site = SiteServer.start(0);
        // The two site properties this relies on are cleared in stop.
        site.pointAppHere();
        push = PushServer.start(0);
        System.setProperty(ShadowFPConstants.SERVER_URL_PROPERTY, push.url());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity(); // the splash, not delivered here
        await(() -> push.installs(APP_KEY) == 1); // the main screen registers the device
    }

    @After
    public void stop() {
        site.stop();
        push.stop();
        System.clearProperty(SiteServer.STATIC_FILE_PROPERTY);
        System.clearProperty(SiteServer.API_PROPERTY);
        System.clearProperty(ShadowFPConstants.SERVER_URL_PROPERTY);
    }

    @Test
    public void memberRowSendsTheReadReportAndTheMainScreenLoadsItsLink() {
        // The first member message has an empty link, so tapping it should only report the read.
        site.addMemberMessage("P1", "m1", "Notice", "Read me", "");
        SiteServer.MemberMessage linked = site.addMemberMessage("P1", "m2", "Event", "Open me", "https://m.gardavel.com/event/2");
        linked.createdAt = "2024-01-02T15:30:00.987654"; // microseconds, as the site sends them
        PushListActivity list = open("P1");
        // Row 1 is the linked message; member rows hide the push container and fill the second set
        // of title, content and date views.
        ItemPushListBinding row = row(list, 1).binding;
        assertEquals(View.GONE, row.clPushListBelnoVexContainer.getVisibility());
        assertEquals("[Event]", row.tvPushListItemTitle2.getText().toString());
        assertEquals("Open me", row.tvPushListItemContent2.getText().toString());
        // The date keeps the first 19 characters and swaps separators, e.g.
        // "2024-01-02T15:30:00.987654" becomes "2024.01.02 15:30:00".
        assertEquals(linked.createdAt.substring(0, 19).replace('-', '.').replace('T', ' '), row.tvPushListItemDate2.getText().toString());

        // No link: only the read report, the screen stays.
        row(list, 0).itemView.performClick();
        // settle waits until the site has marked m1 read, then runs the reply on the main looper.
        settle(() -> site.message("m1").read);
        assertFalse(list.isFinishing());

        row.getRoot().performClick();
        settle(() -> site.message("m2").read);
        // A row with a link finishes the list so the main screen can load that link.
        assertTrue(list.isFinishing());
        deliverTo(list);
        assertEquals("https://m.gardavel.com/event/2", shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void pushTabReportsTheOpenAndTheMainScreenLoadsItsLink() {
        // The device is fetched once; its openedPushes set is read later as the list reports
        // opens.
        PushServer.Device device = push.device(APP_KEY, FirebaseMessaging.getInstance().getToken().getResult());
        push.addPushMessage(APP_KEY, "t1", "Sale", "No link", "", "0", null);
        push.addPushMessage(APP_KEY, "t2", "Deal", "With link", "https://m.gardavel.com/deal/7", "0", null);
        // P1 has no member messages in this test, so the member tab starts with the empty view.
        PushListActivity list = open("P1"); // no member messages
        assertEquals(View.VISIBLE, list.getBinding().emptyView.getVisibility());

        selectTab(list, 1);
        // On the push tab the selected label turns black, the other gray, and only the message
        // tab's badge shows.
        assertEquals(list.getColor(R.color.black), list.messageTabText.getCurrentTextColor());
        assertEquals(list.getColor(R.color.gray_9C9D9E), list.newTabText.getCurrentTextColor());
        assertEquals(View.VISIBLE, list.messageTabBadge.getVisibility());
        assertEquals(View.GONE, list.newTabBadge.getVisibility());
        ItemPushListBinding row = row(list, 0).binding;
        assertEquals(View.GONE, row.clPushListMsgList.getVisibility());
        assertEquals("Sale", row.tvPushListItemTitle.getText().toString());
        assertEquals("No link", row.tvPushListItemContent.getText().toString());
        String date = row.tvPushListItemDate.getText().toString();
        // A push's date is shown as the local date and time it was received, so the check is
        // today's date plus any hh:mm:ss.
        assertTrue(date, date.matches(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " \\d\\d:\\d\\d:\\d\\d"));
        // A recent unopened push gets the highlight color on the push container.
        assertEquals(list.getColor(R.color.CFF7DA), background(row));

        // No link: the open is reported and the highlight cleared, the screen stays.
        row.getRoot().performClick();
        settle(() -> device.openedPushes.contains("t1"));
        // The click clears the highlight on the same row binding without waiting for a reload.
        assertEquals(list.getColor(R.color.white), background(row));
        assertFalse(list.isFinishing());

        // The member tab again, still empty, then the push tab: t1 is opened now.
        selectTab(list, 0);
        assertEquals(View.VISIBLE, list.getBinding().emptyView.getVisibility());
        assertEquals(View.GONE, list.getBinding().recyclerView.getVisibility());
        selectTab(list, 1);
        // After the tab reloads, t1 comes back opened and gets no highlight, which background
        // reports as 0.
        assertEquals(0, background(row(list, 0).binding));
        row(list, 1).itemView.performClick();
        settle(() -> device.openedPushes.contains("t2"));
        assertTrue(list.isFinishing());
        deliverTo(list);
        assertEquals("https://m.gardavel.com/deal/7", shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void unopenedPushesOfTheLastSixDaysAreHighlighted() {
        PushListActivity list = open("P1");
        // One day in milliseconds, 86,400,000; it is a long so the product below cannot overflow
        // int.
        long day = 24L * 60 * 60 * 1000;
        // Every date is fixed at noon so only the day part changes between cases.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd 12:00:00");
        // {days ago, opened, highlighted}
        Object[][] cases = {{0, "N", true}, {6, "N", true}, {7, "N", false}, {30, "N", false}, {1, "Y", false}};
        List<PushMessage> pushes = new ArrayList<>();
        for (Object[] c : cases) {
            // The int day count times the long day gives a long, e.g. 30 * 86,400,000 =
            // 2,592,000,000, above the int range.
            String date = format.format(new Date(System.currentTimeMillis() - (int) c[0] * day));
            pushes.add(new PushMessage(true, "t", date, "T", "C", (String) c[1], "", "0", "N", "", "", null, null, false, null, null, null, 522240));
        }
        // showList fills the list directly from these objects, with no server request involved.
        PushListActivity.showList(list, pushes);
        for (int i = 0; i < cases.length; i++) {
            // Unhighlighted rows are expected to report 0, the value background returns when there
            // is no color.
            int expected = (boolean) cases[i][2] ? list.getColor(R.color.CFF7DA) : 0;
            assertEquals("case " + i, expected, background(row(list, i).binding));
        }
    }

    @Test
    public void emptyAndRefusedRepliesShowTheEmptyView() {
        PushServer.Device device = push.device(APP_KEY, FirebaseMessaging.getInstance().getToken().getResult());
        site.addMemberMessage("P3", "m3", "Notice", "Hello", "");
        PushListActivity list = open("P3");
        // P3's single member message shows on the member tab right away.
        assertEquals("Hello", row(list, 0).binding.tvPushListItemContent2.getText().toString());

        selectTab(list, 1); // 200, no pushes
        assertEquals(View.VISIBLE, list.getBinding().emptyView.getVisibility());
        selectTab(list, 0);
        assertEquals(View.VISIBLE, list.getBinding().recyclerView.getVisibility());

        // Once the device is forgotten, the push server answers the next list request with 404.
        push.forgetDevice(device.registrationId);
        selectTab(list, 1); // 404
        assertEquals(View.VISIBLE, list.getBinding().emptyView.getVisibility());
        assertEquals(View.GONE, list.getBinding().recyclerView.getVisibility());

        // An empty ptid makes the member request come back refused on the next tab switch.
        PreferenceStore.putString("ptid", "");
        selectTab(list, 0); // ER001
        assertEquals(View.VISIBLE, list.getBinding().emptyView.getVisibility());
        assertEquals(View.GONE, list.getBinding().recyclerView.getVisibility());

        list.getBinding().backButton.performClick();
        assertTrue(list.isFinishing());
        // Leaving by the back button sets no result intent, so the main screen gets no link to
        // load.
        assertNull(shadowOf(list).getResultIntent());
    }

    /** Opens the list as the page does: goPushList, and the page answers the token script with a token. */
    private PushListActivity open(String ptid) {
        // Initialised on the main screen so putString writes to the store the list later reads.
        PreferenceStore.init(main);
        PreferenceStore.putString("ptid", ptid);
        ((WebAppInterface) shadowOf(main.getWebView()).getJavascriptInterface("android")).goPushList();
        // Runs the work posted by the bridge call, which leads to the token script being
        // evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers with a JSON string value, quoted as evaluateJavascript results are.
        shadowOf(main.getWebView()).getLastEvaluatedJavascriptCallback().onReceiveValue("\"tok\"");
        started = shadowOf(main).getNextStartedActivityForResult().intent;
        // The site request count is taken before the list is built, so settle waits for the list's
        // own first request.
        int before = site.requests().size();
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class, started).setup().get();
        settle(() -> site.requests().size() > before);
        return list;
    }

    private void selectTab(PushListActivity list, int position) {
        // Both counts are taken first; tab 0 then waits for a new site request and tab 1 for a new
        // push request.
        int sdk = push.requests().size(), api = site.requests().size();
        list.getBinding().tabLayout.getTabAt(position).select();
        settle(() -> position == 0 ? site.requests().size() > api : push.requests().size() > sdk);
    }

    private void deliverTo(PushListActivity list) {
        ShadowActivity shadow = shadowOf(list);
        // The list's result code and intent are passed back under the original request intent, as
        // Android would deliver them.
        shadowOf(main).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    private static PushViewHolder row(PushListActivity list, int position) {
        RecyclerView view = list.getBinding().recyclerView;
        // An exact 1080 by 4000 measure and layout makes the recycler bind its rows; a row that is
        // not laid out returns a null holder.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return (PushViewHolder) view.findViewHolderForAdapterPosition(position);
    }

    private static int background(ItemPushListBinding row) {
        // The cast expects a ColorDrawable or no background; no background counts as color 0.
        ColorDrawable drawable = (ColorDrawable) row.clPushListBelnoVexContainer.getBackground();
        return drawable == null ? 0 : drawable.getColor();
    }

    /** Waits until the stand-in saw the request, then gives its reply time to reach the main looper and runs it. */
    private static void settle(BooleanSupplier seen) {
        await(seen);
        // After the server sees the request, the reply still arrives on another thread, so this
        // sleeps 10 ms and idles the main looper 30 times, about 300 ms in all.
        for (int i = 0; i < 30; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure, not a silent early return.
            throw new AssertionError(e);
        }
    }
}
