/*
 * Exercises the phone-fee charge screen and the phone-bill screen under Robolectric against a mock
 * web server whose replies are registered by request path in answers. Each test registers the
 * /oil/phonefee reply for a chosen pay type, opens the activity and lets pending work finish with
 * settle. It then clicks views and checks the request body, visible views, toasts, dialogs,
 * started intents or EventBus posts. order() discards the first recorded request, taken as the fee
 * load, so it must run right after a fresh open.
 */
package com.synerel.housekeeper.jy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.synerel.housekeeper.jy.MainActivity;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.MessageEvent;
import com.synerel.housekeeper.jy.bean.PhoneChargeEntity.ListBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PhonChargeActivityTest extends ScreenCase {
    /**
     * Fee reply template written with single quotes and passed through q; %s takes the paytype,
     * withdraw_tel_fee '30' feeds the "￥ 30" label check, and the list holds two goods, G1 at 50
     * and G2 at 100.
     */
    static final String FEE = q("{'result':0,'paytype':'%s','phone':'138','gold':'9','appsecret':'s','withdraw_explain':'w','withdraw_tel_fee':'30',"
            + "'bx_rule':'R','list':[{'id':'1','goodsid':'G1','price':'50','bprice':'45'},{'id':'2','goodsid':'G2','price':'100','bprice':'90'}]}");

    /**
     * Records the type of every MessageEvent delivered on the default bus while an instance is
     * registered.
     */
    public static class Events {
        final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            types.add(e.getType());
        }
    }

    /**
     * The reply must be registered before the activity opens so that the screen's first fee load
     * finds it.
     */
    private PhonChargeActivity open(String payType) {
        answers.put("/oil/phonefee", String.format(FEE, payType));
        PhonChargeActivity a = open(PhonChargeActivity.class);
        settle();
        return a;
    }

    /**
     * The spinner must be visible straight after the click and gone once settle lets the reply
     * arrive; the returned form body looks like "goodsid=G2&paytype=h5".
     */
    private String order(PhonChargeActivity a, String answer) throws Exception {
        answers.put("/oil/chjyaddorder", q(answer));
        a.findViewById(R.id.charge_btn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_iv).getVisibility());
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.loading_iv).getVisibility());
        // Drops the fee-load request so the next take is the order itself.
        server.takeRequest();
        return server.takeRequest().getBody().readUtf8();
    }

    /**
     * The first good starts selected, and the phone and rule text are copied from the fee reply.
     */
    @Test
    public void showsItemsFeePhoneAndRule() {
        PhonChargeActivity a = open("h5");
        List<ListBean> data = ((BaseQuickAdapter) lay(a, R.id.charge_rv).getAdapter()).getData();
        assertEquals(2, data.size());
        assertTrue(data.get(0).isCheck());
        assertFalse(data.get(1).isCheck());
        assertEquals("￥ 30", text(a, R.id.money_tv));
        assertEquals("138", text(a, R.id.edit_search));
        assertEquals("R", text(a, R.id.rule_txt));
    }

    @Test
    public void expiredSessionLogsInAgain() throws Exception {
        reLogsIn("/oil/phonefee", PhonChargeActivity.class);
    }

    @Test
    public void tappedItemIsOrderedAndPaidOnThePage() throws Exception {
        PhonChargeActivity a = open("h5");
        // Tapping the second row moves the selection off the first, so the order carries G2.
        lay(a, R.id.charge_rv).getChildAt(1).performClick();
        List<ListBean> data = ((BaseQuickAdapter) lay(a, R.id.charge_rv).getAdapter()).getData();
        assertFalse(data.get(0).isCheck());
        assertTrue(data.get(1).isCheck());
        assertEquals("goodsid=G2&paytype=h5", order(a, "{'result':0,'url':'http://pay/1'}"));
        // An h5 order loads the returned url in the embedded WebView and then asks whether payment
        // finished.
        assertEquals("http://pay/1", shadowOf(a.<WebView>findViewById(R.id.charge_web)).getLastLoadedUrl());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("支付是否完成", ((TextView) d.findViewById(R.id.txt_msg)).getText().toString());
        // Registering only around the confirm click limits the recorded types to what that click
        // posts.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            d.findViewById(R.id.btn_pos).performClick();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        // Confirming opens MainActivity with type "4" and posts a single MessageEvent of type 5.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("4", i.getStringExtra("type"));
        assertEquals("[5]", events.types.toString());
    }

    @Test
    public void weChatOrderGoesToWeChat() throws Exception {
        // With paytype wecapp the default first good G1 is ordered, and no payment-finished dialog
        // appears.
        PhonChargeActivity a = open("wecapp");
        assertEquals("goodsid=G1&paytype=wecapp", order(a, "{'result':0,'appid':'wx1','sellerid':'m','prepay_id':'p','nonceStr':'n','timeStamp':'1','merkey':'k'}"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedOrderToastsMessage() throws Exception {
        // A non-zero result shows the reply's msg as a toast.
        order(open("h5"), "{'result':1,'msg':'no'}");
        assertEquals("no", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With an empty list, the spinner is still hidden right after the click, with no settle in
     * between, whereas order() sees it visible at that point.
     */
    @Test
    public void emptyListOrdersNothing() {
        answers.put("/oil/phonefee", q("{'result':0,'list':[]}"));
        PhonChargeActivity a = open(PhonChargeActivity.class);
        settle();
        a.findViewById(R.id.charge_btn).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.loading_iv).getVisibility());
    }

    /**
     * The cash button passes gold, appsecret, phone, type "2" and withdraw_explain; the expected
     * string lists those values in key order, each followed by a comma.
     */
    @Test
    public void withdrawsWaitsForBillsAndGoesBack() {
        PhonChargeActivity a = open("h5");
        Intent i = click(a, R.id.cash_btn);
        assertEquals(AgentWithdrawalActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("9,s,138,2,w,", extras(i, "gold", "appsecret", "phone", "type", "withdrawExplain"));
        // The phone-charge button only toasts that the channel is still being connected.
        click(a, R.id.phone_charge_btn);
        assertEquals("通道正在对接中....", ShadowToast.getTextOfLatestToast());
        click(a, R.id.back_btn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void billAmountKeepsTwoDecimalsAndNoLeadingZero() {
        EditText money = open(PhoneBillActivity.class).findViewById(R.id.money_edit);
        money.setText("1.234");
        assertEquals("1.23", money.getText().toString());
        money.setText(".");
        assertEquals("0.", money.getText().toString());
        money.setText("05");
        assertEquals("0", money.getText().toString());
    }

    @Test
    public void billNeedsAmountThenPaysAndToastsAnswer() throws Exception {
        PhoneBillActivity a = launch(PhoneBillActivity.class, new Intent(RuntimeEnvironment.getApplication(), PhoneBillActivity.class).putExtra("phone", "138"));
        click(a, R.id.pay_btn);
        settle();
        assertEquals("请输入金额！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        answers.put("/oil/phonebill", q("{'result':0,'msg':'ok'}"));
        a.<EditText>findViewById(R.id.money_edit).setText("12");
        click(a, R.id.pay_btn);
        settle();
        // Amount 12 and the extra phone 138 are posted as a form body in the order money, phone.
        assertEquals("money=12&phone=138", server.takeRequest().getBody().readUtf8());
        assertEquals("ok", ShadowToast.getTextOfLatestToast());
        // With no reply registered, a third pay attempt ends in the NET message.
        answers.clear();
        click(a, R.id.pay_btn);
        settle();
        assertEquals(NET, ShadowToast.getTextOfLatestToast());
    }
}
