/*
 * Shows a list of recharge packages fetched from the "oilpkg" endpoint, lets the user pick one,
 * and starts the order, withdrawal or fuel web pages from that choice. Views are bound in
 * initViews, which calls initData; initData calls loadData, whose response fills the list and the
 * balance header through setData. The same response also stores payType, phone, gold, appsecret
 * and withdrawExplain, which the click handlers later put into intents. The button handlers depend
 * on a prior successful load, and item taps and refreshes keep the selected index pos in step with
 * the adapter's check flags.
 */
package com.synerel.housekeeper.jy.activity;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.synerel.housekeeper.jy.BaseActivity;
import com.synerel.housekeeper.jy.MainActivity;
import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.adapter.GoodThingAdapter;
import com.synerel.housekeeper.jy.bean.GoodThingEntity2;
import com.synerel.housekeeper.jy.bean.MessageEvent;
import com.synerel.housekeeper.jy.bean.PayEntity;
import com.synerel.housekeeper.jy.bean.PayResultEvent;
import com.synerel.housekeeper.jy.bean.URLData;
import com.synerel.housekeeper.jy.utils.HelpClass;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself with EventBus for its whole lifetime and acts as the click listener for the
 * charge, back, cash and fuel buttons.
 */
public class ChargeActivity extends BaseActivity {
    private RecyclerView lifeRv;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Reset to 1 on every pull-to-refresh.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Starts true, so the first loadData response replaces the adapter data instead of appending
     * to it.
     */
    private boolean isRefresh = true;
    private Button chargeBtn; //充值
    private ImageView bannerImg;
    private WebView charge_web;
    private TextView back_btn, moneyTv, userableTv, hasTv,cashTv;
    private GoodThingAdapter goodThingAdapter;
    private List<GoodThingEntity2.ListBean> infos;
    private GoodThingEntity2.ListBean headInfo;
    private GoodThingEntity2 goodthingEntity;
    private View headView;
    private PayEntity payEntity;
    /**
     * Filled only from a successful (result 0) list response, so they stay null until the first
     * load succeeds.
     */
    private String payType, phone, gold,appsecret,withdrawExplain;
    /**
     * Index of the selected package; starts at 0 to match setData, which checks item 0 when a
     * refresh delivers data.
     */
    private int pos = 0;
    private Button oilBtn;
    private String ssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any content is shown and unregistered in onDestroy, so events are only
        // delivered while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_charge);
        // Hides the header inherited from BaseActivity; this screen lays out its own back button.
        ll_head.setVisibility(View.GONE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        lifeRv = (RecyclerView) findViewById(R.id.life_rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        chargeBtn = (Button) findViewById(R.id.charge_btn);
        charge_web = (WebView) findViewById(R.id.charge_web);
        back_btn = (TextView) findViewById(R.id.back_btn);
        bannerImg = (ImageView) findViewById(R.id.banner_img);
        moneyTv = (TextView) findViewById(R.id.money_tv);
        userableTv = (TextView) findViewById(R.id.userable_tv);
        hasTv = (TextView) findViewById(R.id.has_tv);
        cashTv = (TextView) findViewById(R.id.cash_tv);
        oilBtn= (Button) findViewById(R.id.oil_btn);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_3));
        // Padding is a share of the screen width, e.g. a 1080 px wide phone gives 54 px left and
        // right and 21 px on top.
        lifeRv.setPadding((int) (HelpClass.getPhoneWidth(this) * 0.05f), (int) (HelpClass.getPhoneWidth(this) * 0.02f), (int) (HelpClass.getPhoneWidth(this) * 0.05f), 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chargeBtn.getLayoutParams();
        // On a 1080 px wide screen each side margin becomes (int) 72.036 = 72 px.
        layoutParams.rightMargin= (int) (HelpClass.getPhoneWidth(this) * 0.0667f);
        layoutParams.leftMargin= (int) (HelpClass.getPhoneWidth(this) * 0.0667f);
        chargeBtn.setLayoutParams(layoutParams);
        chargeBtn.setOnClickListener(this);
        back_btn.setOnClickListener(this);
        oilBtn.setOnClickListener(this);
        cashTv.setOnClickListener(this);
        // Called last so every view it uses has already been looked up.
        initData();
    }

    private void initData() {
        infos = new ArrayList<>();
        goodThingAdapter = new GoodThingAdapter(this, infos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        lifeRv.setLayoutManager(layoutManager);
        lifeRv.setAdapter(goodThingAdapter);
        goodThingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int pos) {
                // The adapter's pos parameter shadows the field, hence ChargeActivity.this.pos.
                // Example: item 0 checked, tap item 2, so item 0 is unchecked, item 2 checked and
                // pos becomes 2; tapping the checked item again leaves it checked.
                if (ChargeActivity.this.pos != -1) {
                    if (pos != ChargeActivity.this.pos) {
                        goodThingAdapter.getData().get(ChargeActivity.this.pos).setChcek(false);
                    }
                }
                goodThingAdapter.getData().get(pos).setChcek(true);
                goodThingAdapter.notifyDataSetChanged();
                ChargeActivity.this.pos = pos;
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pos goes back to 0 because setData checks the first item of the fresh list on
                // refresh.
                isRefresh = true;
                pageNum = 1;
                pos = 0;
                refreshLayout.setRefreshing(true);
                // Load-more stays off until loadData's success or failure callback turns it back
                // on.
                goodThingAdapter.setEnableLoadMore(false);
                loadData();
            }
        });
        // First load; the spinner is not set here, but both callbacks still call
        // setRefreshing(false).
        loadData();
    }

    /**
     * Configures charge_web, which chrageData uses to open a payment page URL.
     */
    private void initWebView() {
        WebSettings settings = charge_web.getSettings();
        //是否可以缩放，默认true
        settings.setSupportZoom(true);
        //是否显示缩放按钮，默认false
        settings.setBuiltInZoomControls(true);

        //设置自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setTextZoom(100);


        // The file-URL access setters exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setAllowContentAccess(true);

        //设置是否允许应用程序缓存。如果设为 true,setAppCachePath()必须调用
        //路径要有效可写，并且得到setAppCacheMaxSize()的正确值,应用缓存才有效
        //APP Caches 简称Application Cache，即应用程序缓存。HTML5中定义了Application Cache，目的是为了让web站点和应用在离线状态下还能正常工作。
        settings.setAppCacheEnabled(true);

        //是否启用数据库存储API
        settings.setDatabaseEnabled(true);

        // getDir returns, creating if needed, a directory private to the app; its path is used for
        // the geolocation database.
        String dir = getApplicationContext().getDir("database", MODE_PRIVATE).getPath();
        //设置地理定位数据库路径
        settings.setGeolocationDatabasePath(dir);

        //用于设置是否启用地理定位。默认true
        settings.setGeolocationEnabled(true);

        //WebView默认不支持，故需要设置成true
        settings.setLoadWithOverviewMode(true);

        //在web文档没有声明TARGET-DENSITYDPI 时是否应该找合适的缩放。应该尽可能的匹配显示在屏幕上的dpi。
        settings.setUseWideViewPort(true);

        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setDisplayZoomControls(false);

        //启用DOM存储API和js
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);

        //WebView默认缓存模式为LOAD_DEFAULT，这里不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        /**
         * 设置为混合模式
         * 在Android5.0之前，默认是允许Http与Https混合使用，
         * 但是Android5.0之后，就不允许这样操作，这里需要做兼容处理
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以后是不允许Http和Https混合使用的
            //http属于明文传输，会造成数据泄露
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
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

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.i("Jstest", "shouldOverrideUrlLoading: ssss=" + url);
                // Payment app links cannot be loaded by the WebView itself, so they are sent to
                // another app as an ACTION_VIEW intent; if no app can handle the link,
                // startActivity throws and a toast says the client is not installed.
                if (url.startsWith("weixin://") || url.contains("alipays://platformapi")) { //alipays:// 支付宝支付协议头
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(ChargeActivity.this, "未安装相应的客户端", Toast.LENGTH_LONG).show();
                    }
                    // Returning true tells the WebView not to load the URL itself, whether or not
                    // the hand-off worked.
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of continuing it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.i("Jstest", "shouldOverrideUrlLoading: WebResourceRequest=");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else {
                    // On Lollipop and later, URLs with the "app" scheme are swallowed by returning
                    // true; every other URL gets the default handling.
                    if (request.getUrl().getScheme().contentEquals("app")) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }


        });
        charge_web.setWebChromeClient(new WebChromeClient() {


        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.charge_btn:
                // The bounds check stops a crash when the list is empty, e.g. pos 0 with size 0
                // fails 0 < 0 and nothing starts.
                if (pos != -1 && pos < goodThingAdapter.getData().size()) {
                    Intent intentto = new Intent(this, PayOrderActivity.class);
                    // gold, phone and payType come from the last successful list response and are
                    // null if none has arrived yet.
                    intentto.putExtra("gold", gold);
                    intentto.putExtra("phone", phone);
                    // id, price and bprice all come from the item at pos, the one currently
                    // checked in the list.
                    intentto.putExtra("id",goodThingAdapter.getData().get(pos).getId());
                    intentto.putExtra("price", goodThingAdapter.getData().get(pos).getPrice());
                    intentto.putExtra("bprice",goodThingAdapter.getData().get(pos).getBprice());
                    intentto.putExtra("type", payType);
                    startActivity(intentto);
                }

                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.cash_tv:
                Intent intent=new Intent(this,AgentWithdrawalActivity.class);
                intent.putExtra("gold",gold);
                intent.putExtra("appsecret",appsecret);
                intent.putExtra("phone",phone);
                intent.putExtra("type","4");
                intent.putExtra("withdrawExplain",withdrawExplain);
                startActivity(intent);
                break;
            case R.id.oil_btn:
                Intent intentOil = new Intent(this, HtmlActivity_RightShow1.class);
                // The saved "ssid" preference is appended unencoded, giving BASE_URL +
                // "/oil/gaslistdidi9?ssid=" + value.
                String cardPwd = PreferencesUtils.getString(this, "ssid");
                intentOil.putExtra("webUrl", MyApplication.BASE_URL+"/oil/gaslistdidi9"+"?ssid="+cardPwd);
                intentOil.putExtra("title", "");
                startActivity(intentOil);
                break;
        }
    }

    private void loadData() {
        // The request sends no parameters, so pageNum and pageSize do not reach the server here.
        URLData urlData = UrlConfigManager.getURLData(this, "oilpkg");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // Gson returns null for an empty body, which falls into the network-error toast
                // below; malformed JSON throws from inside this callback.
                goodthingEntity = gson.fromJson(result, GoodThingEntity2.class);
                if (goodthingEntity != null) {
                    // Only result 0 updates the stored fields and the list; other codes leave the
                    // previous data on screen.
                    if (goodthingEntity.getResult() == 0) {
                        ChargeActivity.this.payType = goodthingEntity.getPaytype();
                        ChargeActivity.this.phone = goodthingEntity.getPhone();
                        ChargeActivity.this.gold = goodthingEntity.getGold();
                        ChargeActivity.this.appsecret=goodthingEntity.getAppsecret();
                        ChargeActivity.this.withdrawExplain = goodthingEntity.getWithdraw_explain();
                        setData(goodthingEntity);
                    } else if (goodthingEntity.getResult() == 97) {
                        // On result 97 the saved card number and password, or empty strings if
                        // none are saved, are passed to HelpInfo.tosumbitData.
                        String cardNo = PreferencesUtils.getString(ChargeActivity.this, "cardno", "");
                        String cardPwd = PreferencesUtils.getString(ChargeActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(ChargeActivity.this, 2, cardNo, cardPwd);
                    }
                } else {
                    ToastUtil.showShort(ChargeActivity.this, "网络异常，请稍后尝试");
                }
                // Runs after every parsed response, including non-zero result codes, so the
                // spinner always stops and load-more is turned back on.
                refreshLayout.setRefreshing(false);
                goodThingAdapter.setEnableLoadMore(true);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                //网络连接异常或请求回调异常时被执行
                ToastUtil.showShort(ChargeActivity.this, "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
                goodThingAdapter.setEnableLoadMore(true);
            }
        });
    }

    /**
     * 快捷充值
     *
     * @param goodId 商品id
     */
    private void chrageData(String goodId) {
        URLData urlData = UrlConfigManager.getURLData(this, "chrage");
        RequestParams params = new RequestParams();
        // goodsid is the selected package id, and paytype is the value stored by the last list
        // response.
        params.addBodyParameter("goodsid", goodId);
        params.addBodyParameter("paytype", payType);
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {

            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                payEntity = gson.fromJson(result, PayEntity.class);
                if (payEntity != null) {
                    if (payEntity.getResult() == 0) {
                        // payType "app" starts the WeChat SDK payment from the order fields; any
                        // other value is treated as a web payment whose URL is opened in
                        // charge_web.
                        if ("app".equals(payType)) {
                            WXPayUtils wxPayUtils = new WXPayUtils.WXPayBuilder()
                                    .setAppId(payEntity.getOrder().getAppid())//统一下单的appid 需要自己去查看 和 微信请求参数
                                    .setPartnerId(payEntity.getOrder().getSellerid())//商家id
                                    .setPrepayId(payEntity.getOrder().getPrepay_id())//统一下单返回的预支付交易会话ID
                                    .setNonceStr(payEntity.getOrder().getNonce_str())//服务器生成的随机数
                                    .setTimeStamp(payEntity.getOrder().getTimestamp())//服务器生成时间戳
                                    .setPackageValue("Sign=WXPay")//微信接口方法下的字段
                                    .build();

                            // The order's merkey is passed to WXPayUtils for signing; "pkgPay" is
                            // passed through as given.
                            wxPayUtils.toWXPayAndSign(ChargeActivity.this, payEntity.getOrder().getAppid(), payEntity.getOrder().getMerkey(), "pkgPay");
                        } else {
                            String url = payEntity.getUrl();
                            charge_web.loadUrl(url);
                            // The prompt is shown right after the page starts loading; its button
                            // is how the user leaves this screen once paying is done.
                            ChargeActivity.this.PromptDialog("支付是否完成");
                        }
                    } else if (payEntity.getResult() == 97) {
                        String cardNo = PreferencesUtils.getString(ChargeActivity.this, "cardno", "");
                        String cardPwd = PreferencesUtils.getString(ChargeActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(ChargeActivity.this, 2, cardNo, cardPwd);
                    }

                } else {
                    ToastUtil.showShort(ChargeActivity.this, "网络异常，请稍后尝试");
                }
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                //网络连接异常或请求回调异常时被执行
                ToastUtil.showShort(ChargeActivity.this, "网络异常，请稍后尝试");
            }
        });
    }

    private void setData(GoodThingEntity2 goodthingEntity) {
        // totalNum is 0 when the list is null, so an empty or missing page never calls addData.
        int totalNum = goodthingEntity.getList() == null ? 0 : goodthingEntity.getList().size();
        if (goodthingEntity.getList() != null) {
            if (isRefresh) {
                if (goodthingEntity.getList().size() > 0) {
                    // Example: a refresh returning 5 items checks item 0 before setNewData
                    // replaces the list, matching pos reset to 0.
                    goodthingEntity.getList().get(0).setChcek(true);
                }
                goodThingAdapter.setNewData(goodthingEntity.getList());
            } else {
                if (totalNum > 0) {
                    goodThingAdapter.addData(goodthingEntity.getList());
                }
            }

        }

        // Always ends the load-more state, even when no list was returned.
        goodThingAdapter.loadMoreComplete();
        // SOURCE caches the original downloaded banner on disk; the header texts below are updated
        // even when the list is null.
        Glide.with(this).load(goodthingEntity.getBanner()).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(bannerImg);
        moneyTv.setText(goodthingEntity.getTotal_point());
        userableTv.setText("可用:" + goodthingEntity.getPoint());
        hasTv.setText("剩余:" + goodthingEntity.getResidue_point());
    }

    private void PromptDialog(final String msg) {
        OneButtonAlertDialog oneButtonAlertDialog = new OneButtonAlertDialog(this).builder();
        oneButtonAlertDialog.setContent("温馨提示", msg, "我知道了");
        oneButtonAlertDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these two messages lead on; the listener does nothing for any other text.
                if ("支付成功".equals(msg) || "支付是否完成".equals(msg)) {
                    Intent intent = new Intent(ChargeActivity.this, MainActivity.class);
                    // Opens MainActivity with type "4" and posts MessageEvent(5), which other
                    // EventBus subscribers can react to.
                    intent.putExtra("type", "4");
                    startActivity(intent);
                    EventBus.getDefault().post(new MessageEvent(5));
                }
            }
        });
        oneButtonAlertDialog.show();
    }

    private void payDialog(final String id){
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitle("选择支付方式");
        dialog.setPositiveButton("微信支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goods id sent is read from the item at the current pos when the button is
                // pressed.
                chrageData(goodThingAdapter.getData().get(pos).getId());
            }
        });
        dialog.setNegativeButton("金币支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(PayResultEvent payResultEvent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering drops EventBus's reference to this activity so no events reach it after it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
