/*
 * Tests ChargeActivity against the mock server's oilpkg answer: the packages and points it shows,
 * the login after a result 97 answer, the toast on an empty or failed answer, which package the
 * charge button sends, and the screens its other buttons open. ScreenCase holds helpers for such
 * screen tests: opening an activity, laying out a list, reading text, clicking and capturing the
 * started intent, and checking the re-login.
 */
package com.synerel.housekeeper.jy.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synerel.housekeeper.jy.AppTestCase;
import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.GoodThingEntity2.ListBean;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

abstract class ScreenCase extends AppTestCase {
    /**
     * The toast text the screens show when a load fails.
     */
    static final String NET = "网络异常，请稍后尝试";
    /**
     * Lets JSON be written with single quotes: {'a':'1'} becomes {"a":"1"}.
     */
    static String q(String s) {
        return s.replace('\'', '"');
    }

    <T extends Activity> T open(Class<T> c) {
        return launch(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    static RecyclerView lay(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Measuring to 1000 by 2000 and laying out makes the list create child views, which
        // getChildAt then returns.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns null when the click started no activity.
        return shadowOf(a).getNextStartedActivity();
    }

    void reLogsIn(String path, Class<? extends Activity> c) throws Exception {
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cardno", "C");
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "cardpwd", "P");
        // The screen's own path answers result 97; the test expects the screen to log in with the
        // stored card number and password.
        answers.put(path, "{\"result\":97}");
        open(c);
        settle();
        // The first recorded request is the screen's own; the second must be the login, with the
        // stored values as its form body.
        server.takeRequest();
        RecordedRequest r = server.takeRequest();
        assertEquals("/api/login", r.getPath());
        assertEquals("cardno=C&cardpwd=P", r.getBody().readUtf8());
    }

    static String extras(Intent i, String... keys) {
        String s = "";
        // Joins the extras with a trailing comma, and a missing key gives null, so gold 9 and
        // phone 138 give 9,138,.
        for (String k : keys) s += i.getStringExtra(k) + ",";
        return s;
    }
}

public class ChargeActivityTest extends ScreenCase {
    /**
     * The top-level fields and both packages feed the assertions below.
     */
    static final String PKG = q("{'result':0,'paytype':'h5','phone':'138','gold':'9','appsecret':'s','withdraw_explain':'w',"
            + "'total_point':'100','point':'60','residue_point':'40','list':[{'id':'1','price':'50','bprice':'45'},{'id':'2','price':'100','bprice':'90'}]}");

    private List<ListBean> data(Activity a) {
        return ((BaseQuickAdapter) ((RecyclerView) a.findViewById(R.id.life_rv)).getAdapter()).getData();
    }

    private void refresh(Activity a) throws Exception {
        // Reads SwipeRefreshLayout's private listener and calls it directly, which runs the same
        // reload as a pull gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.refreshlayout))).onRefresh();
        settle();
    }

    @Test
    public void showsPackagesAndPoints() {
        answers.put("/oil/oilpkg", PKG);
        ChargeActivity a = open(ChargeActivity.class);
        settle();
        assertEquals(2, data(a).size());
        // The first package is selected by default after a load.
        assertTrue(data(a).get(0).isChcek());
        assertFalse(data(a).get(1).isChcek());
        assertEquals("100", text(a, R.id.money_tv));
        assertEquals("可用:60", text(a, R.id.userable_tv));
        assertEquals("剩余:40", text(a, R.id.has_tv));
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        reLogsIn("/oil/oilpkg", ChargeActivity.class);
    }

    @Test
    public void emptyOrFailedAnswerToastsAndStopsSpinner() throws Exception {
        // An empty body fails first; after answers is cleared the request gets a 404, and both end
        // in the same toast with the spinner stopped.
        answers.put("/oil/oilpkg", "");
        ChargeActivity a = open(ChargeActivity.class);
        SwipeRefreshLayout r = a.findViewById(R.id.refreshlayout);
        refresh(a);
        assertFalse(r.isRefreshing());
        assertEquals(NET, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        answers.clear();
        refresh(a);
        assertFalse(r.isRefreshing());
        assertEquals(NET, ShadowToast.getTextOfLatestToast());
        // With no packages loaded the charge button starts nothing.
        assertNull(click(a, R.id.charge_btn));
    }

    @Test
    public void tappedPackageIsChargedUntilRefresh() throws Exception {
        answers.put("/oil/oilpkg", PKG);
        ChargeActivity a = open(ChargeActivity.class);
        settle();
        lay(a, R.id.life_rv).getChildAt(1).performClick();
        assertFalse(data(a).get(0).isChcek());
        assertTrue(data(a).get(1).isChcek());
        Intent i = click(a, R.id.charge_btn);
        assertEquals(PayOrderActivity.class.getName(), i.getComponent().getClassName());
        // gold and phone come from the top level, id, price and bprice from the tapped package,
        // and type from paytype.
        assertEquals("9,138,2,100,90,h5,", extras(i, "gold", "phone", "id", "price", "bprice", "type"));

        // A reload resets the selection to the first package.
        refresh(a);
        assertTrue(data(a).get(0).isChcek());
        assertFalse(data(a).get(1).isChcek());
        assertEquals("1", click(a, R.id.charge_btn).getStringExtra("id"));
    }

    @Test
    public void opensWithdrawalAndStationsAndGoesBack() {
        answers.put("/oil/oilpkg", PKG);
        // The stored ssid is appended to the stations URL.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "ssid", "S");
        ChargeActivity a = open(ChargeActivity.class);
        settle();
        Intent i = click(a, R.id.cash_tv);
        assertEquals(AgentWithdrawalActivity.class.getName(), i.getComponent().getClassName());
        // The withdrawal screen gets type 4 and the appsecret and withdraw_explain fields.
        assertEquals("9,s,138,4,w,", extras(i, "gold", "appsecret", "phone", "type", "withdrawExplain"));
        i = click(a, R.id.oil_btn);
        assertEquals(HtmlActivity_RightShow1.class.getName(), i.getComponent().getClassName());
        assertEquals(MyApplication.BASE_URL + "/oil/gaslistdidi9?ssid=S", i.getStringExtra("webUrl"));
        a.findViewById(R.id.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
