/*
 * Tests the profile fragment that MainActivity shows when launched with type "4", against a mock
 * server whose replies are registered by path in answers. user() builds a getuserinfo reply from a
 * fixed base profile with chosen fields replaced, and openMe registers it, launches and settles.
 * Views are read from the first fragment in the activity's manager, and events are posted on the
 * default EventBus and then settled. reqs accumulates every drained request in seen, so its counts
 * are totals since the test began, not only new requests. Tests cover profile filling, re-login on
 * result 97, reload triggers, menu navigation, logout, rewarded-ad reports and the push-token
 * exchange.
 */
package com.synerel.housekeeper.jy.fragment;

import android.content.*;
import android.os.Looper;
import android.support.v4.app.*;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.*;

import com.google.gson.Gson;
import com.synerel.housekeeper.jy.*;
import com.synerel.housekeeper.jy.activity.*;
import com.synerel.housekeeper.jy.bean.*;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MeFragment1Test extends AppTestCase {
    private static final String INFO = "/api/getuserinfo";
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * takeRequest removes a request once returned, so drained requests are kept here; without it a
     * second reqs call would lose those seen by the first.
     */
    private final List<RecordedRequest> seen = new ArrayList<>();
    private MainActivity activity;

    /**
     * Gson reads the base profile with its unquoted keys and single quotes into a map, each
     * key/value pair in kv overwrites one entry, and the map is written back as JSON;
     * user("phone","u1") changes only phone. An odd number of kv strings makes kv[i + 1] run past
     * the end.
     */
    private static String user(String... kv) {
        Map<String, Object> m = new Gson().fromJson("{result:0,head:'',nickname:'老王',phone:'1380',gold:'12',point:'34',"
                + "local_coupon_nums:'5',month_ad:'3',isagent:'1',appopenid:'oid',appsecret:'sec',companytel:'4008',"
                + "withdraw_explain:'wx',codeimg:'q',oilshare:{link:'l',title:'t',des:'d'}}", Map.class);
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return new Gson().toJson(m);
    }

    private void openMe(String info) {
        answers.put(INFO, info);
        activity = launch(MainActivity.class, new Intent().putExtra("type", "4"));
        settle();
    }

    /**
     * Tests treat fragment 0 as the profile fragment; this breaks if another fragment is listed
     * first.
     */
    private View v(int id) {
        return activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(id);
    }

    /**
     * Joins the texts with single spaces so one assertion can check several views in order.
     */
    private String text(int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) v(id)).getText()).collect(Collectors.joining(" "));
    }

    private void post(Object event) {
        EventBus.getDefault().post(event);
        settle();
    }

    /**
     * Polls with a 1 ms timeout until nothing is waiting, appending to seen, then filters all
     * requests so far by encoded path.
     */
    private List<RecordedRequest> reqs(String path) throws Exception {
        for (RecordedRequest r; (r = server.takeRequest(1, TimeUnit.MILLISECONDS)) != null; ) seen.add(r);
        return seen.stream().filter(r -> r.getRequestUrl().encodedPath().equals(path)).collect(Collectors.toList());
    }

    /**
     * The form-encoded body parses as a query string once it is appended to a dummy URL; reading a
     * clone leaves the recorded body readable for later calls.
     */
    private static String field(RecordedRequest r, String name) {
        return HttpUrl.get("http://x/?" + r.getBody().clone().readUtf8()).queryParameter(name);
    }

    private String pref(String key) {
        return PreferencesUtils.getString(ctx, key);
    }

    /**
     * Saved card number and password let a re-login succeed, and the login reply hands out ssid
     * s2.
     */
    private void storeCard() {
        PreferencesUtils.putString(ctx, "cardno", "c9");
        PreferencesUtils.putString(ctx, "cardpwd", "p9");
        answers.put("/api/login", "{\"result\":0,\"ssid\":\"s2\"}");
    }

    /**
     * Clicks logout and returns the given button from the newest dialog.
     */
    private TextView logoutButton(int id) {
        v(R.id.login_out_btn).performClick();
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /**
     * The logout reply is registered before the confirm click so the request finds it.
     */
    private void confirmLogout(String answer) {
        answers.put("/api/logout", answer);
        TextView pos = logoutButton(R.id.btn_pos);
        assertEquals("确定", pos.getText().toString());
        pos.performClick();
        settle();
    }

    @Test
    public void userInfoFillsProfile() {
        openMe(user());
        // Values appear in view order; the ad count is shown as "累计:3次" from month_ad 3.
        assertEquals("老王 1380 12 34 5 累计:3次", text(R.id.text_nickname, R.id.text_phone, R.id.text_gold,
                R.id.money_tv, R.id.coupon_tv, R.id.ad_nums_tv));
        // isagent '1' shows the agent button, and appopenid and phone are saved to preferences.
        assertEquals(View.VISIBLE, v(R.id.agent_btn).getVisibility());
        assertEquals("oid", pref("appopenid"));
        assertEquals("1380", pref("phone"));

        ImageView head = (ImageView) v(R.id.img_header);
        // Clearing the drawable first makes the next check see only what the reload sets.
        head.setImageDrawable(null);
        // An empty nickname falls back to the phone, isagent 0 hides the agent button, and an
        // empty head gives the default icon.
        answers.put(INFO, user("nickname", "", "isagent", "0", "oilshare", ""));
        post(new MessageEvent(5));
        assertEquals(R.mipmap.icon_head1, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals("1380", text(R.id.text_nickname));
        assertEquals(View.GONE, v(R.id.agent_btn).getVisibility());

        // With phone u1 the nickname shows the login prompt, and gold and money become INVISIBLE,
        // keeping their space, rather than GONE.
        answers.put(INFO, user("phone", "u1"));
        post(new MessageEvent(5));
        assertEquals("点击登录", text(R.id.text_nickname));
        assertEquals(View.INVISIBLE, v(R.id.text_gold).getVisibility());
        assertEquals(View.INVISIBLE, v(R.id.money_tv).getVisibility());
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        // Stored credentials are needed because the result 97 reply makes the fragment log in
        // again.
        storeCard();
        answers.put(INFO, "{\"result\":97}");
        activity = launch(MainActivity.class, new Intent().putExtra("type", "4"));
        // Idles the main looper in 5 ms steps, up to 3000 times, until the server has seen two
        // requests, the failing info call and the login; only then is the valid profile
        // registered, so the first info reply stays 97.
        for (int i = 0; i < 3000 && server.getRequestCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        answers.put(INFO, user());
        settle();
        RecordedRequest login = reqs("/api/login").get(0);
        assertEquals("c9", field(login, "cardno"));
        assertEquals("p9", field(login, "cardpwd"));
        // The new ssid from the login reply is stored, and the reload shows the profile.
        assertEquals("s2", pref("ssid"));
        assertEquals("老王", text(R.id.text_nickname));

        // Any other non-zero result toasts the reply's msg.
        answers.put(INFO, "{\"result\":3,\"msg\":\"坏了\"}");
        post(new MessageEvent(5));
        assertEquals("坏了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullAndEventsReload() throws Exception {
        openMe(user());
        answers.put(INFO, user("nickname", "小李"));
        SwipeRefreshLayout layout = (SwipeRefreshLayout) v(R.id.refreshlayout);
        // The refresh listener is read from the private mListener field so a pull can be triggered
        // without a drag gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        settle();
        assertEquals("小李", text(R.id.text_nickname));
        assertFalse(layout.isRefreshing());
        // Totals so far: one load at open and one per pull; RefreshDataEvent(8) and
        // MessageEvent(5) each add one more.
        assertEquals(2, reqs(INFO).size());
        post(new RefreshDataEvent(8));
        assertEquals(3, reqs(INFO).size());
        post(new MessageEvent(5));
        assertEquals(4, reqs(INFO).size());
        FragmentManager m = activity.getSupportFragmentManager();
        Fragment me = m.getFragments().get(0);
        // Detaching and re-attaching re-creates the view; across that and one MessageEvent the
        // total rises from 4 to 6.
        m.beginTransaction().detach(me).commitNow();
        m.beginTransaction().attach(me).commitNow();
        post(new MessageEvent(5));
        assertEquals(6, reqs(INFO).size());
    }

    @Test
    public void menuOpensItsScreens() {
        PreferencesUtils.putString(ctx, "ssid", "s1");
        openMe(user("nickname", "小李"));
        Class<?> web = HtmlActivity_RightShow.class, o = OrderListActivity.class;
        // Each table row holds a view id, then the expected class or "action data" string, then
        // extra key/value pairs; web URLs end with the ssid s1 stored before opening.
        String b = MyApplication.BASE_URL, url = "webUrl", ix = "index", dial = Intent.ACTION_DIAL + " tel:4008";
        Object[][] table = {
                {R.id.coupon_rl, web, url, b + "/third/mall_loc_order?ssid=s1"},
                {R.id.agent_btn, web, url, b + "/api/agencyaccess?ssid=s1"},
                {R.id.rule_tv, web, url, b + "/api/college_detail?ssid=s1"},
                {R.id.feedback_tv, web, url, b + "/test/service?ssid=s1"},
                {R.id.order_btn1, HtmlActivity_RightShow1.class, url, b + "/third/oilorder/bid/mklm?ssid=s1"},
                {R.id.order_btn, o, ix, 0}, {R.id.wait_pay, o, ix, 1},
                {R.id.delivery_txt, o, ix, 3}, {R.id.order_btn2, o, ix, 4},
                {R.id.setting_tv, SettingActivity.class, "head", "", "nickname", "小李"},
                {R.id.about_tv, AboutActivity.class, "companytel", "4008", "codeimg", "q"},
                {R.id.gold_ll, AgentWithdrawalActivity.class, "gold", "12", "withdrawExplain", "wx"},
                {R.id.cource_txt, NewComerActivity.class}, {R.id.push_tv, SuppliesActivity.class},
                {R.id.metarial_tv, MetarialActivity.class}, {R.id.school_tv, dial}, {R.id.phont_tv, dial}};
        for (Object[] row : table) {
            v((int) row[0]).performClick();
            Intent i = shadowOf(activity).getNextStartedActivity();
            // Dial intents have no component, so they are compared as action and data, e.g.
            // "android.intent.action.DIAL tel:4008" from companytel.
            String opened = i.getComponent() == null ? i.getAction() + " " + i.getData() : i.getComponent().getClassName();
            assertEquals(row[1] instanceof Class ? ((Class<?>) row[1]).getName() : row[1], opened);
            // Extras start at index 2 and come in key, value pairs.
            for (int k = 2; k < row.length; k += 2) assertEquals(row[k + 1], i.getExtras().get((String) row[k]));
        }
    }

    @Test
    public void confirmedLogoutSignsOut() throws Exception {
        List<Intent> got = new ArrayList<>();
        // The receiver is registered before opening so the broadcast sent during logout is caught.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) {
                got.add(i);
            }
        }, new IntentFilter("MAINACTIVITYBACKAPPTHENSETVIEW"));
        PreferencesUtils.putBoolean(ctx, "Logged", true);
        openMe(user());
        confirmLogout("{\"result\":0,\"msg\":\"已退出\"}");
        // A confirmed logout with result 0 sends one request, clears Logged, finishes the
        // activity, broadcasts once, toasts msg and opens the phone login screen.
        assertEquals(1, reqs("/api/logout").size());
        assertFalse(PreferencesUtils.getBoolean(ctx, "Logged"));
        assertTrue(activity.isFinishing());
        assertEquals(1, got.size());
        assertEquals("已退出", ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneNumberLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutCancelledOrRefused() throws Exception {
        storeCard();
        openMe(user());
        // Cancelling closes the dialog without any logout request.
        TextView neg = logoutButton(R.id.btn_neg);
        assertEquals("取消", neg.getText().toString());
        neg.performClick();
        settle();
        assertTrue(reqs("/api/logout").isEmpty());

        // A result of 97 on logout triggers a login with the stored card.
        confirmLogout("{\"result\":97}");
        assertEquals("c9", field(reqs("/api/login").get(0), "cardno"));

        // Any other result toasts msg and leaves the activity running.
        confirmLogout("{\"result\":4,\"msg\":\"不行\"}");
        assertEquals("不行", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rewardedAdReportsAndReloads() throws Exception {
        answers.put("/api/report", "{\"result\":0}");
        openMe(user());
        answers.put(INFO, user("month_ad", "4"));
        // The ad reply is registered before opening, and the reload reply with month_ad 4 is set
        // before the click.
        v(R.id.ad_rl).performClick();
        assertEquals(View.VISIBLE, v(R.id.loading_iv).getVisibility());
        settle();
        assertEquals(View.GONE, v(R.id.loading_iv).getVisibility());
        RecordedRequest report = reqs("/api/report").get(0);
        assertEquals("awd", field(report, "cate"));
        // The report carries cate "awd" and a non-empty orderno, and a successful report reloads
        // the profile.
        assertFalse(field(report, "orderno").isEmpty());
        assertEquals("累计:4次", text(R.id.ad_nums_tv));

        // A report answered with result 1 causes no reload, so the info total stays at 2: the open
        // plus the first report.
        answers.put("/api/report", "{\"result\":1}");
        v(R.id.ad_rl).performClick();
        settle();
        assertEquals(2, reqs("/api/report").size());
        assertEquals(2, reqs(INFO).size());
    }

    @Test
    public void pushCodeIsExchangedForToken() throws Exception {
        answers.put("/api/access_token", "{\"result\":0,\"access_token\":\"t\"}");
        openMe(user());
        post(new PushEvent("c1"));
        RecordedRequest r = reqs("/api/access_token").get(0);
        assertEquals("c1", field(r, "code"));
        assertEquals("sec", field(r, "appsecret"));
        assertEquals("t", pref("access_token"));
    }
}
