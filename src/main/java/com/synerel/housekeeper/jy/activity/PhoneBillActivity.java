/*
 * Lets the user type an amount and posts it, with the phone number received in the Intent, to the
 * "phonebill" endpoint. The server's msg is shown as a toast. A TextWatcher keeps the typed amount
 * to at most two decimal places. It also turns a lone "." into "0." and drops any digit typed
 * straight after a leading zero.
 */
package com.synerel.housekeeper.jy.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synerel.housekeeper.jy.BaseActivity;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.bean.PhonePayEntity;
import com.synerel.housekeeper.jy.bean.URLData;
import com.synerel.housekeeper.jy.utils.ToastUtil;
import com.synerel.housekeeper.jy.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.jy.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.jy.utils.okhttp.RequestParams;
import com.synerel.housekeeper.jy.utils.okhttp.UrlConfigManager;

public class PhoneBillActivity extends BaseActivity {

    private EditText moneyEdit;
    private TextView payBtn;
    private PhonePayEntity payEntity;
    private String phone;
    /**
     * Maximum number of digits allowed after the decimal point.
     */
    private int digits = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bill);
        setTitleShow("我要缴话费");
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Read from the "phone" extra; if the extra is absent, this is null and is sent as it is.
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        payBtn = (TextView) findViewById(R.id.pay_btn);
        moneyEdit = (EditText) findViewById(R.id.money_edit);

        moneyEdit.addTextChangedListener(textWatcher);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String money = moneyEdit.getText().toString();
                // Only emptiness is checked here; the number format is kept by textWatcher.
                if (!TextUtils.isEmpty(money)) {
                    chrageData(money);
                } else {
                    ToastUtil.showShort(PhoneBillActivity.this, "请输入金额！");
                }
            }
        });

    }

    /**
     * The response's msg is shown whatever the result code is. Only a null parse falls back to the
     * network toast.
     */
    private void chrageData(String money) {

        URLData urlData = UrlConfigManager.getURLData(this, "phonebill");
        RequestParams params = new RequestParams();
        params.addBodyParameter("money", money);
        params.addBodyParameter("phone", phone);
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String err_msg) {

                ToastUtil.showShort(PhoneBillActivity.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String rspjson) {
                Gson gson = new Gson();
                payEntity = gson.fromJson(rspjson, PhonePayEntity.class);
                if (payEntity != null) {
                    ToastUtil.showShort(PhoneBillActivity.this, payEntity.getMsg());
                } else {
                    ToastUtil.showShort(PhoneBillActivity.this, "网络异常，请稍后尝试");
                }
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Truncates extra decimals. For "12.345": indexOf(".") is 2 and 6 - 1 - 2 = 3 > 2, so
            // it keeps subSequence(0, 5) = "12.34" and moves the cursor to the end.
            if (s.toString().contains(".")) {
                if (s.length() - 1 - s.toString().indexOf(".") > digits) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + digits + 1);
                    moneyEdit.setText(s);
                    moneyEdit.setSelection(s.length());
                }
            }
            // substring(0) is the whole trimmed text, so this only matches when the entire input
            // is ".", which becomes "0." with the cursor after the point.
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                moneyEdit.setText(s);
                moneyEdit.setSelection(2);
            }

            // A leading zero may only be followed by a point. For example, "05" is cut back to
            // "0", while "0.5" is kept. setText fires this watcher again, and the return stops
            // this pass.
            if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    moneyEdit.setText(s.subSequence(0, 1));
                    moneyEdit.setSelection(1);
                    return;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
