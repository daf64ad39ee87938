package com.synerel.housekeeper.jy.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.synerel.housekeeper.jy.BaseActivity;
import com.synerel.housekeeper.jy.MainActivity;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.adapter.PhoneChargeAdapter;
import com.synerel.housekeeper.jy.bean.MessageEvent;
import com.synerel.housekeeper.jy.bean.PhoneChargeEntity;
import com.synerel.housekeeper.jy.bean.PhonePayEntity;
import com.synerel.housekeeper.jy.bean.URLData;
import com.synerel.housekeeper.jy.utils.HelpInfo;
import com.synerel.housekeeper.jy.utils.Logger;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;
import com.synerel.housekeeper.jy.utils.ToastUtil;
import com.synerel.housekeeper.jy.utils.WXPayUtils;
import com.synerel.housekeeper.jy.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.jy.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.jy.utils.okhttp.RequestParams;
import com.synerel.housekeeper.jy.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.jy.widgets.dialog.AlertDialog;
import com.synerel.housekeeper.jy.widgets.dialog.OneButtonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhonChargeActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private int pageNum = 1;
    private int pageSize = 20;
    private PhoneChargeAdapter phoneChargeAdapter;
    private List<PhoneChargeEntity.ListBean> infos;
    private TextView mMoneyTv;
    private TextView mCashBtn;
    private TextView mEditSearch;
    private RecyclerView mChargeRv;
    /**
     * When true, setData replaces the adapter's list; when false, it appends to it.
     */
    private boolean isRefresh = true;
    private Button mChargeBtn;
    private PhoneChargeEntity phoneChargeEntity;
    private PhonePayEntity payEntity;
    private String payType;
    private View footView;
    /**
     * Index of the checked row in the adapter. It starts at 0 to match the first item that setData
     * checks on a refresh, and the click handlers treat -1 as no selection.
     */
    private int pos = 0;
    private String phone;
    private String gold;
    private String appsecret;
    private String withdrawExplain;
    private WebView charge_web;
    private TextView billRule;
    private Button mPhoneChargeBtn;
    private PhoneChargeEntity.ListBean headInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phon_charge);
        setTitleShow("话费报销");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.refreshlayout);
        mMoneyTv = (TextView)findViewById(R.id.money_tv);
        mCashBtn = (TextView) findViewById(R.id.cash_btn);
        mEditSearch = (TextView) findViewById(R.id.edit_search);
        mChargeRv = (RecyclerView) findViewById(R.id.charge_rv);
        mChargeBtn = (Button) findViewById(R.id.charge_btn);
        mPhoneChargeBtn = (Button)findViewById(R.id.phone_charge_btn);
        charge_web = (WebView) findViewById(R.id.charge_web);
        // The footer is inflated without a parent and attached to the adapter in initData; setData
        // writes the rule text into it through billRule.
        footView = getLayoutInflater().inflate(R.layout.phone_bill_foot_item,null);
        billRule = (TextView) footView.findViewById(R.id.rule_txt);
        mCashBtn.setOnClickListener(this);
        mChargeBtn.setOnClickListener(this);
        mPhoneChargeBtn.setOnClickListener(this);
        // initData creates the adapter and footer before it calls loadData, so both exist when the
        // first response arrives.
        initData();
        initWebView();
    }

    private void initData() {
        infos = new ArrayList<>();
        phoneChargeAdapter = new PhoneChargeAdapter(this,infos);
        phoneChargeAdapter.addFooterView(footView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mChargeRv.setLayoutManager(layoutManager);
        mChargeRv.setAdapter(phoneChargeAdapter);
        // Single-selection toggle: the previous row is unchecked, then the tapped row is checked.
        // For example, with pos 0, tapping row 2 unchecks row 0, checks row 2 and sets pos to 2.
        // Tapping row 2 again only re-checks it.
        phoneChargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (pos != -1) {
                    if (position != pos) {
                        phoneChargeAdapter.getData().get(pos).setCheck(false);
                    }
                }
                phoneChargeAdapter.getData().get(position).setCheck(true);
                phoneChargeAdapter.notifyDataSetChanged();
                pos = position;
            }
        });
        // A pull-to-refresh resets pos to 0 because setData re-checks the first item of the new
        // list. Load-more stays disabled until either loadData callback turns it back on.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                pageNum = 1;
                pos = 0;
                refreshLayout.setRefreshing(true);
                phoneChargeAdapter.setEnableLoadMore(false);
                loadData();
            }
        });
        loadData();
    }

    private void initWebView() {

        WebSettings webSettings = charge_web.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setTextZoom(100);
        // These file-URL access setters only exist from API 16, so they are guarded by the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setAllowContentAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Geolocation data is stored in a private "database" directory of the app.
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // The cache is bypassed, so every payment page load fetches fresh content.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed-content modes only exist from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        charge_web.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            // Legacy string overload. Payment-app URLs are launched with ACTION_VIEW. If no app
            // can handle them, startActivity throws and the toast is shown. true is returned in
            // both cases, so the WebView does not try to load the custom scheme itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("Jstest", "shouldOverrideUrlLoading: ssss=" + url);
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) { //如果是微信或支付宝

                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(PhonChargeActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不加载页面
                handler.cancel();
            }

            // On API 24 and later the WebView calls this overload. URLs with the app: scheme are
            // swallowed by returning true. The default super implementation delegates to the
            // string overload above, so payment links still reach it.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.i("Jstest", "shouldOverrideUrlLoading: WebResourceRequest=");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                Uri uri = request.getUrl();
                if (uri.getScheme().contentEquals("app")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        charge_web.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            // Forwards the values cached by the last successful loadData; before that they are
            // still null.
            case R.id.cash_btn:
                Intent cashIntent = new Intent(this,AgentWithdrawalActivity.class);
                cashIntent.putExtra("gold",gold);
                cashIntent.putExtra("appsecret",appsecret);
                cashIntent.putExtra("phone",phone);
                cashIntent.putExtra("type","2");
                cashIntent.putExtra("withdrawExplain",withdrawExplain);
                startActivity(cashIntent);
                break;
            case R.id.charge_btn://话费充值
                // The bounds check covers a selection left over from a longer list, as well as -1.
                if (pos != -1 && pos < phoneChargeAdapter.getData().size()) {
                    chrageData(phoneChargeAdapter.getData().get(pos).getGoodsid());
                }
                break;
            case R.id.phone_charge_btn:
                ToastUtil.showShort(this,"通道正在对接中....");
                break;
        }
    }

    /**
     * Sends no parameters. On result 0 it caches the account fields and fills the list. On result
     * 97 it calls HelpInfo.tosumbitData with the card number and password from preferences, which
     * default to empty strings, and the list stays as it was. A null parse result shows the
     * network toast. Both callbacks stop the spinner and re-enable load-more.
     */
    private void loadData() {
        URLData urlData = UrlConfigManager.getURLData(this, "phonefee");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String err_msg) {
                ToastUtil.showShort(PhonChargeActivity.this, "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
                phoneChargeAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onResponse(String rspjson) {
                Gson gson = new Gson();
                phoneChargeEntity = gson.fromJson(rspjson, PhoneChargeEntity.class);
                if (phoneChargeEntity != null) {
                    if (phoneChargeEntity.getResult() == 0) {
                        payType = phoneChargeEntity.getPaytype();
                        phone = phoneChargeEntity.getPhone();
                        gold = phoneChargeEntity.getGold();
                        appsecret = phoneChargeEntity.getAppsecret();
                        withdrawExplain = phoneChargeEntity.getWithdraw_explain();
                        setData(phoneChargeEntity);
                    }else if (phoneChargeEntity.getResult() == 97){
                        String cardNo = PreferencesUtils.getString(PhonChargeActivity.this,"cardno","");
                        String cardPwd = PreferencesUtils.getString(PhonChargeActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(PhonChargeActivity.this, 2, cardNo, cardPwd);
                    }
                } else {
                    ToastUtil.showShort(PhonChargeActivity.this, "网络异常，请稍后尝试");
                }
                refreshLayout.setRefreshing(false);
                phoneChargeAdapter.setEnableLoadMore(true);
            }
        });
    }

    /**
     * Shows the loading GIF, then posts the chosen goods id together with the payType cached by
     * loadData. Both callbacks hide the loading view again on every path.
     */
    private void chrageData(String id) {
        loading_iv.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.mipmap.loading_gif).asGif().fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(loading_iv);
        URLData urlData = UrlConfigManager.getURLData(this, "chjyaddorder");
        RequestParams params = new RequestParams();
        params.addBodyParameter("goodsid", id);
        params.addBodyParameter("paytype", payType);
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String err_msg) {
                ToastUtil.showShort(PhonChargeActivity.this, "网络异常，请稍后尝试");
                loading_iv.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String rspjson) {
                Gson gson = new Gson();
                payEntity = gson.fromJson(rspjson, PhonePayEntity.class);
                if (payEntity != null) {
                    if (payEntity.getResult() == 0) {
                        // The literal is compared first, so a null payType is not a problem. It
                        // simply falls through to the URL branch.
                        if ("wecapp".equals(payType)){
                            WXPayUtils wxPayUtils = new WXPayUtils.WXPayBuilder()
                                    .setAppId(payEntity.getAppid())
                                    .setPartnerId(payEntity.getSellerid())
                                    .setPrepayId(payEntity.getPrepay_id())
                                    .setNonceStr(payEntity.getNonceStr())
                                    .setTimeStamp(payEntity.getTimeStamp())
                                    .setPackageValue("Sign=WXPay")
                                    .build();
                            wxPayUtils.toWXPayAndSign(PhonChargeActivity.this,payEntity.getAppid(),payEntity.getMerkey(),"pkgPay");
                        }else{
                            String url = payEntity.getUrl();
                            charge_web.loadUrl(url);
                            PromptDialog("支付是否完成");
                        }
                    } else {

                        // Any non-zero result shows the server's msg text.
                        ToastUtil.showShort(PhonChargeActivity.this, payEntity.getMsg());
                    }
                } else {
                    ToastUtil.showShort(PhonChargeActivity.this, "网络异常，请稍后尝试");
                }
                loading_iv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * num is 0 when the list is null. On a refresh, the first item is pre-checked to agree with
     * pos = 0; otherwise items are appended only when there are any. The load-more state and the
     * header and footer texts are updated even when the list is null.
     */
    private void setData(PhoneChargeEntity phoneChargeEntity) {
        int num = phoneChargeEntity.getList() == null ? 0 : phoneChargeEntity.getList().size();
        if (phoneChargeEntity.getList() != null) {
            if (isRefresh) {
                if (phoneChargeEntity.getList().size() > 0) {
                    phoneChargeEntity.getList().get(0).setCheck(true);
                }
                phoneChargeAdapter.setNewData(phoneChargeEntity.getList());
            } else if (num > 0) {
                phoneChargeAdapter.addData(phoneChargeEntity.getList());
            }
        }
        phoneChargeAdapter.loadMoreComplete();
        mMoneyTv.setText("￥ " + phoneChargeEntity.getWithdraw_tel_fee());
        mEditSearch.setText(phoneChargeEntity.getPhone());
        billRule.setText(phoneChargeEntity.getBx_rule());
    }

    /**
     * Only the two payment messages make the button open MainActivity with type "4" and post
     * MessageEvent(5). Any other message gets no extra action from this handler.
     */
    private void PromptDialog(final String msg) {
        OneButtonAlertDialog builder = new OneButtonAlertDialog(this)
                .builder();
        builder.setContent("温馨提示", msg, "我知道了");
        builder.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("支付成功".equals(msg) || "支付是否完成".equals(msg)) {
                    Intent shopIntent = new Intent(PhonChargeActivity.this, MainActivity.class);
                    shopIntent.putExtra("type","4");
                    startActivity(shopIntent);
                    EventBus.getDefault().post(new MessageEvent(5));
                }
            }
        });
        builder.show();
    }


    /**
     * The positive button orders the selected row using its getId value. The negative button has
     * an empty handler.
     */
    private void payDialog(String phone) {
        AlertDialog builder = new AlertDialog(this).builder();
        builder.setTitle("选择支付方式");
        builder.setPositiveButton("微信支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chrageData(phoneChargeAdapter.getData().get(pos).getId());
            }
        });

        builder.setNegativeButton("金币支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class teardown.
        charge_web.destroy();
    }

}
