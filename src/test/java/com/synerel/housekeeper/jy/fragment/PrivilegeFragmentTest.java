/*
 * Tests the home fragment that MainActivity shows when launched without extras. Its load requests
 * /api/home with the ssid and /api/index_gethome, fills the tool and movie grids, the banner and
 * four ad images, and asks for location permission. open() stores ssid S1, registers both replies
 * after turning single quotes into double quotes, launches and settles. It then clears the first
 * started intent, so later next() calls only see intents caused by taps. requests(n) takes exactly
 * n recorded requests and asserts that no more follow, which makes homes(n) an exact count of home
 * loads.
 */
package com.synerel.housekeeper.jy.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.location.*;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import com.synerel.housekeeper.jy.AppTestCase;
import com.synerel.housekeeper.jy.MainActivity;
import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.activity.*;
import com.synerel.housekeeper.jy.bean.RefreshDataEvent;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import static com.synerel.housekeeper.jy.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PrivilegeFragmentTest extends AppTestCase {
    /**
     * Seven tool icons, two bottom items and four ad pictures; one test replaces each pic prefix
     * P/ with the server's /img path so the ad images are fetched from the mock server as /img1 to
     * /img4.
     */
    private static final String HOME = "{'result':0,'head':[{'pic':''}],'icon':[{'tag':'app'},{'tag':'cdz'},{'tag':'more'},"
            + "{'tag':'6'},{'tag':'x','link':'la'},{'tag':'y','link':'lb?c=1'},{'tag':'7'}],"
            + "'bottomlist':[{'tag':'1','url':'m1'},{'tag':'2','url':'m2'}],'health':{'pic':'P/1','url':'h1'},"
            + "'addoil':{'pic':'P/2'},'travelcard':{'pic':'P/4','url':'t1?a=1'},'phonefee':{'pic':'P/3'}}";
    private static final String NO_NOTICE = "{'result':0,'notice':''}";
    private static final String[] PERMS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * String form of Double.MIN_VALUE, which the tests expect for lat and lng when no location is
     * known.
     */
    private static final String NONE = Double.MIN_VALUE + "";
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity open(String home, String notice) {
        PreferencesUtils.putString(app, "ssid", "S1");
        answers.put("/api/home", home.replace('\'', '"'));
        answers.put("/api/index_gethome", notice.replace('\'', '"'));
        MainActivity a = launch(MainActivity.class, null);
        settle();
        shadowOf(a).getNextStartedActivity();
        return a;
    }

    private MainActivity open() {
        return open(HOME, NO_NOTICE);
    }

    private static RecyclerView grid(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    private static void tap(Activity a, int id, int i) {
        grid(a, id).getChildAt(i).performClick();
    }

    private static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void assertWeb(Activity a, String url) {
        assertEquals(url, next(a, HtmlActivity_RightShow1.class).getStringExtra("webUrl"));
    }

    /**
     * Waits up to 5 s for each request, recording "path body"; a home GET has an empty body, so
     * its entry ends with a space, e.g. "/api/home?ssid=S1 ". A final 50 ms wait must find nothing
     * further.
     */
    private List<String> requests(int n) throws InterruptedException {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            RecordedRequest r = server.takeRequest(5, TimeUnit.SECONDS);
            l.add(r.getPath() + " " + r.getBody().readUtf8());
        }
        assertNull(server.takeRequest(50, TimeUnit.MILLISECONDS));
        return l;
    }

    private long homes(int n) throws InterruptedException {
        return requests(n).stream().filter(x -> x.equals("/api/home?ssid=S1 ")).count();
    }

    @Test
    public void homeFillsGridsBannerAndAds() throws Exception {
        // Six requests in all: the two page loads plus the four ad images.
        MainActivity a = open(HOME.replace("P/", MyApplication.BASE_URL + "/img"), NO_NOTICE);
        assertEquals(7, grid(a, recycleview_pri).getAdapter().getItemCount());
        assertEquals(2, grid(a, recycleview_movice).getAdapter().getItemCount());
        // The banner's first child is its ViewPager, which holds one page from the single head
        // entry.
        assertEquals(1, ((ViewPager) ((ViewGroup) a.findViewById(banner_vp)).getChildAt(0)).getAdapter().getCount());
        List<String> p = requests(6);
        for (int i = 1; i <= 4; i++) assertTrue(p.contains("/img" + i + " "));
    }

    @Test
    public void result97LogsInAgainAndReloadsWithNewSsid() throws Exception {
        PreferencesUtils.putString(app, "cardno", "C7");
        PreferencesUtils.putString(app, "cardpwd", "W7");
        answers.put("/api/login", "{\"result\":0,\"ssid\":\"S2\"}");
        // Wraps the existing dispatcher so the full home reply is registered only when the request
        // with the new ssid S2 arrives; the first home load, with S1, still gets result 97.
        Dispatcher d = server.getDispatcher();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                if (r.getPath().equals("/api/home?ssid=S2")) answers.put("/api/home", HOME.replace('\'', '"'));
                return d.dispatch(r);
            }
        });
        MainActivity a = open("{'result':97}", NO_NOTICE);
        assertEquals("S2", PreferencesUtils.getString(app, "ssid"));
        List<String> p = requests(4);
        // The login form carries the stored card plus the old ssid S1; the fourth request is the
        // home reload with S2.
        assertTrue(p.contains("/api/login cardno=C7&cardpwd=W7&ssid=S1"));
        assertEquals("/api/home?ssid=S2 ", p.get(3));
        assertEquals(7, grid(a, recycleview_pri).getAdapter().getItemCount());
    }

    @Test
    public void emptyHomeAnswerToastsAndAdsOpenNothing() {
        // An empty home body shows the network-error toast, and the ad images then have nothing to
        // open.
        MainActivity a = open("", NO_NOTICE);
        assertEquals("网络异常，请稍后尝试", ShadowToast.getTextOfLatestToast());
        a.findViewById(adv_img1).performClick();
        a.findViewById(adv_img4).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void noticeOpensDialogOnlyWhenSetAndResultZero() {
        // A non-zero notice result only toasts msg; an empty notice shows no dialog; result 0 with
        // text shows it under the title 公告.
        open(HOME, "{'result':2,'msg':'维护中','notice':'停电'}");
        assertEquals("维护中", ShadowToast.getTextOfLatestToast());
        open();
        assertNull(ShadowDialog.getLatestDialog());
        open(HOME, "{'result':0,'notice':'停电'}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("公告", ((TextView) d.findViewById(txt_title)).getText().toString());
        assertEquals("停电", ((TextView) d.findViewById(txt_msg)).getText().toString());
    }

    @Test
    public void pullAndRefreshEventReloadWithSpinner() throws Exception {
        SwipeRefreshLayout s = (SwipeRefreshLayout) open().findViewById(refefresh_layout);
        // The listener is reached through the private mListener field so a pull can be triggered
        // directly.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(s)).onRefresh();
        // The spinner is set at once and cleared after settle; RefreshDataEvent(5) behaves the
        // same.
        assertTrue(s.isRefreshing());
        settle();
        assertFalse(s.isRefreshing());
        EventBus.getDefault().post(new RefreshDataEvent(5));
        assertTrue(s.isRefreshing());
        settle();
        assertFalse(s.isRefreshing());
        // Among four requests, three are home loads: the one at open, the pull and the event.
        assertEquals(3, homes(4));
        // Without a home reply the spinner must still be cleared.
        answers.remove("/api/home");
        EventBus.getDefault().post(new RefreshDataEvent(5));
        settle();
        assertFalse(s.isRefreshing());
    }

    @Test
    public void viewCreatedAgainStillTakesRefreshEvents() throws Exception {
        MainActivity a = open();
        FragmentManager m = a.getSupportFragmentManager();
        Fragment f = m.getFragments().get(0);
        // Detaching and re-attaching re-creates the fragment's view; three of the five requests
        // must still be home loads, so the event keeps reaching it.
        m.beginTransaction().detach(f).commitNow();
        m.beginTransaction().attach(f).commitNow();
        settle();
        EventBus.getDefault().post(new RefreshDataEvent(5));
        settle();
        assertEquals(3, homes(5));
    }

    @Test
    public void toolTapsOpenTheirScreens() {
        MainActivity a = open();
        tap(a, recycleview_pri, 0);
        // Tag app opens OilActivity with lng NONE, and tag cdz also passes cate "cdz".
        assertEquals(NONE, next(a, OilActivity.class).getStringExtra("lng"));
        tap(a, recycleview_pri, 1);
        Intent i = next(a, OilActivity.class);
        assertEquals(NONE, i.getStringExtra("lat"));
        assertEquals("cdz", i.getStringExtra("cate"));
        tap(a, recycleview_pri, 2);
        assertEquals("0", next(a, ShopClassifyActivity.class).getStringExtra("tag"));
        // Tag 6 shows a rule dialog and starts nothing until oilRule is stored as true; after that
        // it opens ChargeActivity.
        tap(a, recycleview_pri, 3);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        PreferencesUtils.putBoolean(app, "oilRule", true);
        tap(a, recycleview_pri, 3);
        next(a, ChargeActivity.class);
        // Link tags get the ssid added with "?" or with "&" when the link already has a query.
        tap(a, recycleview_pri, 4);
        assertWeb(a, "la?ssid=S1");
        tap(a, recycleview_pri, 5);
        assertWeb(a, "lb?c=1&ssid=S1");
    }

    @Test
    public void agreementDialogOpensPhoneChargeOnceAgreed() {
        MainActivity a = open();
        // Run once without and once with "remember": the agreement web page loads, and OK with
        // all_check_box unticked starts nothing.
        for (boolean remember : new boolean[]{false, true}) {
            tap(a, recycleview_pri, 6);
            Dialog d = ShadowDialog.getLatestDialog();
            assertEquals(MyApplication.BASE_URL + "/oil/huafeibutie?ssid=S1",
                    shadowOf((WebView) d.findViewById(oil_rule_web)).getLastLoadedUrl());
            d.findViewById(ok_btn).performClick();
            assertNull(shadowOf(a).getNextStartedActivity());
            ((CheckBox) d.findViewById(all_check_box)).setChecked(true);
            ((CheckBox) d.findViewById(tips_check_box)).setChecked(remember);
            d.findViewById(ok_btn).performClick();
            next(a, PhonChargeActivity.class);
            assertFalse(d.isShowing());
            // The remember box is saved as phoneRule in the "housekeeper" preferences file.
            assertEquals(remember, app.getSharedPreferences("housekeeper", 0).getAll().get("phoneRule"));
        }
        // Once phoneRule is true, the tap opens PhonChargeActivity directly and no new dialog is
        // created.
        Dialog last = ShadowDialog.getLatestDialog();
        tap(a, recycleview_pri, 6);
        next(a, PhonChargeActivity.class);
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void movieTapsOpenUrlExceptTagOne() {
        MainActivity a = open();
        // Bottom item tag 1 opens nothing, while tag 2 opens its url with the ssid added.
        tap(a, recycleview_movice, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        tap(a, recycleview_movice, 1);
        assertWeb(a, "m2?ssid=S1");
    }

    @Test
    public void adImagesOpenTheirScreens() {
        MainActivity a = open();
        // The four ads open the health url, ChargeActivity, PhonChargeActivity and the travel-card
        // url, in that order.
        a.findViewById(adv_img1).performClick();
        assertWeb(a, "h1?ssid=S1");
        a.findViewById(adv_img2).performClick();
        next(a, ChargeActivity.class);
        a.findViewById(adv_img3).performClick();
        next(a, PhonChargeActivity.class);
        a.findViewById(adv_img4).performClick();
        assertWeb(a, "t1?a=1&ssid=S1");
    }

    /**
     * Calls the fragment's handler directly with request code 3 and the given grant results.
     */
    private static void answer(MainActivity a, int[] r) {
        ((PrivilegeFragment) a.getSupportFragmentManager().getFragments().get(0)).onRequestPermissionsResult(3, PERMS, r);
    }

    private String[] locate(MainActivity a) {
        // A zero-filled array means both permissions are granted (PERMISSION_GRANTED is 0); the
        // first tool tap then shows which lat and lng were passed.
        answer(a, new int[2]);
        settle();
        tap(a, recycleview_pri, 0);
        Intent i = next(a, OilActivity.class);
        return new String[]{i.getStringExtra("lat"), i.getStringExtra("lng")};
    }

    @Test
    public void grantedLocationReplacesLatLngAndReloadsHome() throws Exception {
        MainActivity a = open();
        // Both location permissions are requested as soon as the page opens.
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMS);
        // Granted but with no last known fix, both values stay NONE.
        assertArrayEquals(new String[]{NONE, NONE}, locate(a));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.5);
        l.setLongitude(114.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        // A GPS fix of 30.5, 114.25 is passed as its decimal strings, and the four requests
        // include three home loads: one at open and one per granted answer.
        assertArrayEquals(new String[]{"30.5", "114.25"}, locate(a));
        assertEquals(3, homes(4));
    }

    @Test
    public void permanentDenialOffersSettings() {
        MainActivity a = open();
        // Results of -1 (PERMISSION_DENIED) for both lead to an alert asking for location and GPS
        // permission.
        answer(a, new int[]{-1, -1});
        assertEquals("需要定位和GPS权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
