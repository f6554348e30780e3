/*
 * Exercises the services the screens share under Robolectric: Network.api requests, ad set-up and
 * display through GPSDK, the device id built by SplashActivity, and the notch inset carried into
 * the detail screen. call() turns a request's callbacks into a list of event strings, so one
 * string comparison checks both the content and the order of events. The ad tests check outcomes
 * by counting exact log messages under the ZAds and MMAds tags. The notch test writes the static
 * ZApplication.safeTop and puts it back to 0 when it finishes.
 */
package com.ty.carWallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Insets;
import android.os.Looper;
import android.provider.Settings;
import android.view.DisplayCutout;
import android.view.InsetsState;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ty.carWallpapers.tools.GPSDK;
import com.ty.carWallpapers.tools.Network;
import com.ty.carWallpapers.tools.NetworkCallback;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The parts that every screen rests on: the API client, ads and events, the device id and the
 * notch inset.
 */
public class ServicesTest extends AppTest {

    /**
     * Runs one named API call and returns what its callback saw, in arrival order; the list is
     * read only after settle(), since the assertions expect both callbacks to have come by then.
     */
    static List<String> call(String name, HashMap<String, Object> params) throws Exception {
        List<String> seen = new ArrayList<>();
        Network.api(name, params, new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The " on main" suffix is added only when onSuccess runs on the main looper, so
                // the expected string also checks the thread.
                boolean onMain = Looper.myLooper() == Looper.getMainLooper();
                seen.add("success " + response.getJSONArray("list").size() + (onMain ? " on main" : ""));
            }

            @Override
            public void onComplete() {
                seen.add("complete");
            }
        });
        settle();
        return seen;
    }

    @Test
    public void networkHandsOnTheAnswerThenCompletes() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", "Sports");
        params.put("start", 9);
        // start 9 is the offset into the Sports list; the answer must hold three items and reach
        // onSuccess before onComplete.
        assertEquals("[success 3 on main, complete]", call("more", params).toString());
    }

    @Test
    public void networkFailureStillCompletes() throws Exception {
        // An unknown call name never reaches onSuccess, but onComplete must still come, so callers
        // can rely on it after a failure.
        assertEquals("[complete]", call("no-such-call", new HashMap<>()).toString());
    }

    static long count(String tag, String message) {
        // Only messages equal to the given text are counted; a message that merely contains it is
        // not.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.equals(message)).count();
    }

    @Test
    public void startSetsUpConfiguredAdsAndTapShowsInterstitialThenReloads() throws Exception {
        MainActivity main = startApp();
        assertTrue(splash.isFinishing());
        assertEquals(1, count("ZAds", "AdMob mInterstitialAd[0] onAdLoaded"));
        // Taps the first cell of the first row on the first home tab.
        ListView list = HomeTest.page(main, 0).findViewById(R.id.listView);
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildAt(0).performClick();
        settle();
        assertEquals(1, count("ZAds", "AdMob mInterstitialAd[0] AdDisplayed"));
        // A second onAdLoaded after the display means a new interstitial was loaded once the first
        // was shown.
        assertEquals(2, count("ZAds", "AdMob mInterstitialAd[0] onAdLoaded"));
    }

    @Test
    public void audienceNetworkConfigShowsItsInterstitialThenReloads() throws Exception {
        MainActivity main = startApp();
        GPSDK.init(JSON.parseObject("{\"network\":\"facebook\",\"I\":\"facebook-I\"}"));
        GPSDK.show("BackDetail");
        settle();
        // Two loads are expected: the one started by init and the reload after the show, which in
        // the stub reports dismissed at once.
        assertEquals(2, count("MMAds", "FB-Interstitial ad loaded"));
        // Showing the BackDetail interstitial must leave the main screen open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void deviceIdIsUppercaseMd5OfBuildFieldsAndAndroidId() throws Exception {
        launch();
        // A fixed ANDROID_ID makes the id reproducible for the comparison below.
        Settings.Secure.putString(splash.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String id = splash.getUUID();
        assertTrue(id.matches("[0-9A-F]{32}"));
        assertEquals(SplashActivity.md5(android.os.Build.BRAND + "/" + android.os.Build.PRODUCT + "/"
                + android.os.Build.DEVICE + "/" + android.os.Build.ID + "/a1b2"), id);
        // Pins md5 itself to a known digest, so the comparison above is not just md5 agreeing with
        // itself.
        assertEquals("D41D8CD98F00B204E9800998ECF8427E", SplashActivity.md5(""));
        // Each byte becomes two uppercase hex digits read as unsigned: 0xFF gives "FF", 0x0A keeps
        // its leading zero as "0A", 0x80 gives "80".
        assertEquals("FF0A80", SplashActivity.printHexBinary(new byte[]{(byte) 0xFF, 0x0A, (byte) 0x80}));
    }

    @Test
    public void notchInsetOfHomeScreenMovesDetailBackButton() throws Exception {
        MainActivity main = startApp();
        ViewRootImpl root = main.getWindow().getDecorView().getViewRootImpl();
        // Copies the window's current insets state and adds a 66 px top cutout, then hands it to
        // the controller so the window reports a notch.
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 66, 0, 0), null, null, null, null));
        root.getInsetsController().onStateChanged(state);
        settle();
        try {
            main.getNotchParams();
            settle();
            assertEquals(66, ZApplication.safeTop);
            ListView list = HomeTest.page(main, 0).findViewById(R.id.listView);
            ((ViewGroup) list.getChildAt(0).findViewById(R.id.row)).getChildAt(0).performClick();
            DetailActivity detail = DetailTest.open(shadowOf(main).getNextStartedActivity());
            ViewGroup.MarginLayoutParams back = (ViewGroup.MarginLayoutParams) detail.findViewById(R.id.backBtn).getLayoutParams();
            // The back button sits 12 dp plus the inset below the top; at density 1.0 that is 12 +
            // 66 = 78 px.
            assertEquals(Math.round(12 * detail.getResources().getDisplayMetrics().density) + 66, back.topMargin);
        } finally {
            // safeTop is static and outlives this test, so it goes back to 0 even when an
            // assertion fails.
            ZApplication.safeTop = 0;
        }
    }
}
