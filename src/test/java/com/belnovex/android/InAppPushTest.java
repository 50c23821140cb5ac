/*
 * Tests the in-app campaign popups end to end against the local PushServer. Each test stores a
 * campaign message, calls showInAppPush with a recording listener, and waits until a fragment
 * tagged "fp_" plus the message index is attached and the server has recorded the read. The vmode
 * argument picks the popup: "cp" a center popup, "ba" and "bb" bottom sheets, "ps" a top banner.
 * Tests then press buttons, tap images or send raw touches. They check which listener callback
 * fired, whether the click report reached the server, and that the fragment is gone.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belnovex.android.dataset.CampaignMessage;
import com.belnovex.android.interfaces.OnCampaignClickListener;
import com.gardavel.m.screen.main.MainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import host.push.PushServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import util.PreferenceStore;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * showInAppPush -> campaign popups (center, bottom sheet ba/bb, top banner ps).
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPushTest extends SdkTestSupport {
    /**
     * Every message carries this link, and assertClickReported expects the click payload to hand
     * it back unchanged.
     */
    private static final String LINK = "https://m.gardavel.com/event/spring";

    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private PushServer.Device device;
    /**
     * Names of the listener callbacks in firing order. Tests compare it to exactly one entry, so a
     * second callback for one action fails them.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Payload of the latest onClick only; onClose and onNotToday never set it.
     */
    private JSONObject data;

    /**
     * Records each callback by name so a test can tell a click, a close and a not-today apart with
     * a single list comparison.
     */
    private final OnCampaignClickListener listener = new OnCampaignClickListener() {
        @Override
        public void onClick(JSONObject d) {
            calls.add("click");
            data = d;
        }

        @Override
        public void onClose(JSONObject d) {
            calls.add("close");
        }

        @Override
        public void onNotToday(JSONObject d) {
            calls.add("notToday");
        }
    };

    /**
     * JUnit runs the superclass's startServer before this method, so the server already exists
     * here. Registering first gives the registration id that forms the server's read and check
     * keys. The theme is set on the unstarted activity so it applies when setup runs onCreate.
     */
    @Before
    public void openActivity() {
        device = register();
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
        server.addCampaign(APP_KEY, "C1", "Spring");
    }

    /**
     * Gives every message the same font and background colours; only
     * topBannerSkipsMalformedColours passes its own.
     */
    private <T extends DialogFragment> T show(String messageIdx, String vmode) {
        return show(messageIdx, vmode, "#222222", "#FFEECC");
    }

    /** Puts a campaign message in the server, runs showInAppPush and waits for its popup and read mark. */
    @SuppressWarnings("unchecked")
    private <T extends DialogFragment> T show(String messageIdx, String vmode, String fontColor, String bgColor) {
        // One image per message index, so each message points at its own URL.
        String image = server.addImage(messageIdx + ".png", 300, 200, 0xcc3300);
        server.addCampaignMessage("C1", messageIdx, vmode, "봄 세일 50%", "오늘만 할인", image, LINK, fontColor, bgColor);
        BelnoVexManager.getInstance(activity).showInAppPush(listener);
        FragmentManager manager = activity.getSupportFragmentManager();
        // Waits for the popup first, then for the read key, for example "C1/M1/" plus the
        // registration id.
        await(() -> manager.findFragmentByTag("fp_" + messageIdx) != null);
        await(() -> server.reads().contains("C1/" + messageIdx + "/" + device.registrationId));
        // The cast is unchecked, so the caller's declared popup class must match vmode; a wrong
        // pairing only fails when the test assigns the result.
        T popup = (T) manager.findFragmentByTag("fp_" + messageIdx);
        assertTrue(popup.getDialog().isShowing());
        return popup;
    }

    private void assertGone(String messageIdx) {
        // Lets a second of main-looper time pass so delayed work, such as a dismissal, has run
        // before the fragment lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fp_" + messageIdx));
    }

    private void assertClickReported(String messageIdx) throws Exception {
        // Waits for the check key, then requires that exactly one callback fired and that it was
        // onClick. The payload must carry the link and the message index.
        await(() -> server.checks().contains("C1/" + messageIdx + "/" + device.registrationId));
        assertEquals(Collections.singletonList("click"), calls);
        assertEquals(LINK, data.getString(CampaignMessage.LINK));
        assertEquals(messageIdx, data.getString(CampaignMessage.IDX));
    }

    @Test
    public void centerPopupShowsTheImageAndAClickOpensTheLink() throws Exception {
        FPCenterPopup popup = show("M1", "cp");
        ImageView image = popup.getView().findViewById(R.id.imgv_image);
        assertNotNull(image.getDrawable());
        image.performClick();
        assertClickReported("M1");
        assertGone("M1");
    }

    @Test
    public void centerPopupClosesWithoutHiding() {
        FPCenterPopup popup = show("M1", "cp");
        popup.getView().findViewById(R.id.btn_close).performClick();
        assertEquals(Collections.singletonList("close"), calls);
        assertGone("M1");
        // Closing removes the popup but leaves M1 unhidden, unlike the not-today button below.
        assertFalse(FPUtility.getInstance().isHiddenMessage("M1"));
    }

    @Test
    public void notTodayKeepsTheMessageAwayOnTheNextCall() {
        FPCenterPopup popup = show("M1", "cp");
        popup.getView().findViewById(R.id.btn_today_close).performClick();
        assertEquals(Collections.singletonList("notToday"), calls);
        assertGone("M1");
        // The not-today button must mark M1 hidden in FPUtility, besides reporting only
        // onNotToday.
        assertTrue(FPUtility.getInstance().isHiddenMessage("M1"));

        BelnoVexManager manager = BelnoVexManager.getInstance(activity);
        manager.shownMessages.clear(); // as in a new run of the app
        manager.showInAppPush(listener);
        // The first gcml request came from show, so a count of 2 means the second call reached the
        // server; assertGone then shows M1 was not shown again.
        await(() -> server.requests().stream().filter("gcml"::equals).count() == 2);
        assertGone("M1");
    }

    @Test
    public void centerPopupSurvivesTheActivityBeingRecreated() {
        show("M1", "cp");
        // The recreated activity replaces the field so that assertGone searches the new activity's
        // fragment manager.
        activity = controller.recreate().get();
        assertGone("M1");
    }

    @Test
    public void bottomSheetBaShowsTheTopButtons() throws Exception {
        FPModalStylePopup popup = show("M2", "ba");
        assertEquals(FPUtility.getDisplayWidth(activity), popup.image.getWidth()); // portrait: fit to the width
        assertTrue(popup.getDialog() instanceof BottomSheetDialog);
        // The "ba" layout shows grp_top and hides grp_bottom; "bb" in the next test shows
        // grp_bottom.
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.grp_top).getVisibility());
        assertEquals(View.GONE, popup.getView().findViewById(R.id.grp_bottom).getVisibility());
        assertNotNull(popup.imageView.getDrawable());
        popup.imageView.performClick();
        assertClickReported("M2");
        assertGone("M2");
    }

    @Test
    public void bottomSheetBbShowsTheBottomButtons() {
        FPModalStylePopup popup = show("M3", "bb");
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.grp_bottom).getVisibility());
        popup.getView().findViewById(R.id.btn_close).performClick();
        assertEquals(Collections.singletonList("close"), calls);
        assertGone("M3");
    }

    @Test
    public void topBannerShowsTheTextsAndATapOpensTheLink() throws Exception {
        FPPushStylePopup popup = show("M4", "ps");
        View view = popup.getView();
        assertEquals("봄 세일 50%", ((TextView) view.findViewById(R.id.txtv_title)).getText().toString());
        assertEquals("오늘만 할인", ((TextView) view.findViewById(R.id.txtv_message)).getText().toString());
        ImageView image = view.findViewById(R.id.imgv_image);
        // The banner's image arrives after the popup is showing, so the tap waits for it.
        await(() -> image.getDrawable() != null);
        long now = SystemClock.uptimeMillis();
        // A DOWN followed by an UP at the same point (20, 20) with no movement is dispatched to
        // cardView as a tap.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            popup.cardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, 20, 0));
        }
        assertClickReported("M4");
        assertGone("M4");
    }

    @Test
    public void topBannerSkipsMalformedColours() {
        // Neither colour string parses, yet show has already asserted the dialog is showing, and
        // the title is still set.
        FPPushStylePopup popup = show("M8", "ps", "#22GG22", "pink-ish");
        assertEquals("봄 세일 50%", ((TextView) popup.getView().findViewById(R.id.txtv_title)).getText().toString());
    }

    @Test
    public void topBannerHidesItselfAfterItsTime() {
        show("M5", "ps");
        // Four seconds of main-looper time, plus the one in assertGone, must be enough for the
        // banner to remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertGone("M5");
        // An empty list means the timed hide fired no callback, not even onClose.
        assertEquals(Arrays.asList(), calls);
    }

    @Test
    public void topBannerSwipedUpHidesWithoutAClick() {
        FPPushStylePopup popup = show("M7", "ps");
        long now = SystemClock.uptimeMillis();
        // Each pair is an action and a y coordinate. DOWN at 300, then MOVE and UP at 0, drags the
        // card 300 pixels upward.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}};
        for (int[] move : moves) {
            popup.cardView.dispatchTouchEvent(MotionEvent.obtain(now, now, move[0], 20, move[1], 0));
        }
        assertGone("M7");
        assertEquals(Arrays.asList(), calls);
        // A swipe must not send the click report that a tap sends.
        assertFalse(server.checks().contains("C1/M7/" + device.registrationId));
    }

    @Test
    public void onTheMainScreenATapOpensTheLinkInItsWebView() {
        // Consent stored with today's date, in the yyyy-MM-dd form, so showPushConfirmIfNeeded
        // goes on to the in-app push rather than the consent screen.
        PreferenceStore.init(app);
        PreferenceStore.putBoolean("push_confirm", true);
        PreferenceStore.putString("push_grant_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String image = server.addImage("M6.png", 300, 200, 0x3366cc);
        server.addCampaignMessage("C1", "M6", "cp", "Spring", "Today only", image, LINK, "#222222", "#FFEECC");

        main.showPushConfirmIfNeeded(); // consent of today: the in-app push, with the app's own listener
        FragmentManager manager = main.getSupportFragmentManager();
        await(() -> manager.findFragmentByTag("fp_M6") != null);
        ((FPCenterPopup) manager.findFragmentByTag("fp_M6")).getView().findViewById(R.id.imgv_image).performClick();
        // The app's own listener, not the test's, loads the clicked link into the main screen's
        // WebView.
        await(() -> LINK.equals(shadowOf(main.getWebView()).getLastLoadedUrl()));
    }
}
