/*
 * Home screen that fetches one home payload and uses it to fill a banner carousel, a four-column
 * tool grid, a three-column bottom grid and four fixed image slots, then sends taps to native
 * screens or to an in-app web page with the stored ssid added to the URL. onViewCreated builds
 * every view and adapter first, then asks for location permission and starts the home and notice
 * requests. The adapters hold the same list objects that setData later clears and refills.
 * loadData runs again on pull-to-refresh, on a type 5 RefreshDataEvent and on each location
 * callback. The coordinates from the location callback are passed to the station screens.
 */
package com.synerel.housekeeper.jy.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.ColorPointHintView;
import com.synerel.housekeeper.jy.BaseFragment;
import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.activity.ChargeActivity;
import com.synerel.housekeeper.jy.activity.HtmlActivity_RightShow1;
import com.synerel.housekeeper.jy.activity.OilActivity;
import com.synerel.housekeeper.jy.activity.PhonChargeActivity;
import com.synerel.housekeeper.jy.activity.ShopClassifyActivity;
import com.synerel.housekeeper.jy.adapter.HomeBannerAdapter;
import com.synerel.housekeeper.jy.adapter.HomeMoviceRvAdapter;
import com.synerel.housekeeper.jy.adapter.MyRecyclerViewAdapter1;
import com.synerel.housekeeper.jy.bean.PrivilegeNewEntity;
import com.synerel.housekeeper.jy.bean.RefreshDataEvent;
import com.synerel.housekeeper.jy.bean.URLData;
import com.synerel.housekeeper.jy.utils.HelpClass;
import com.synerel.housekeeper.jy.utils.HelpInfo;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;
import com.synerel.housekeeper.jy.utils.ToastUtil;
import com.synerel.housekeeper.jy.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.jy.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.jy.utils.okhttp.RequestParams;
import com.synerel.housekeeper.jy.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.jy.widgets.DividerItemDecoration;
import com.synerel.housekeeper.jy.widgets.dialog.OneButtonAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 首页
 */

public class PrivilegeFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout frameLayout;
    private RollPagerView bannerVp;
    private View line;
    private RecyclerView recycleviewPri;
    private ImageView loadingIv;
    private ImageView advImg1, advImg2, advImg3, advImg4;
    private LinearLayout priceLine;
    private RecyclerView recyclerviewMovice;
    private NestedScrollView scrollView_top;
    /**
     * Request code for both permission requests; EasyPermissions hands it back to the grant and
     * deny callbacks, which do not check it.
     */
    private final int RC_GPS_AND_LOCATION = 0x03;

    private boolean isRefresh = false;
    private String adUrl = "";
    private String companytel = "";//管家电话
    /**
     * Built only in startLocation, after a grant, so it stays null until then; the listener stops
     * it after its first callback.
     */
    public LocationClient mLocationClient = null;
    private LocationListener myListener;
    private String region = "";
    private ColorPointHintView hintView;
    /**
     * Both coordinates start as the text of Double.MIN_VALUE, which the listener also treats as
     * "no fix"; without a fix, this text is what OilActivity receives.
     */
    private String lat = Double.MIN_VALUE + "";
    private String lng = Double.MIN_VALUE + "";
    /**
     * The three item lists are handed to their adapters once in initView and are only changed in
     * place by setData, so each adapter keeps seeing the current data.
     */
    private List<PrivilegeNewEntity.HeadBean> bannerInfos;
    private HomeBannerAdapter homeBannerAdapter;
    private List<PrivilegeNewEntity.BottomlistBean> moviceList;
    private HomeMoviceRvAdapter homeMoviceRvAdapter;
    private List<PrivilegeNewEntity.IconBean> toolsInfo;
    private MyRecyclerViewAdapter1 adapter;
    /**
     * Last parsed home response; onClick reads the ad slot URLs from it, so it is null until the
     * first response parses.
     */
    private PrivilegeNewEntity entity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_privilege2, container, false);
        // Registration here is paired with the unregister in onDestroy, so a view created again
        // finds the fragment still registered; the subscriber method below receives RefreshDataEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must come first because both request callbacks touch refreshLayout and the
        // adapter lists. The permission result arrives later and leads, through startLocation, to
        // a further loadData.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
        requiresPermission();
        loadData();
        loadNoticeData();
    }

    /**
     * Finds the views, wires the swipe refresh, and creates each list and adapter pair with its
     * click routing; nothing here loads data.
     */
    private void initView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refefresh_layout);
        frameLayout = (LinearLayout) view.findViewById(R.id.frame_layout);
        bannerVp = (RollPagerView) view.findViewById(R.id.banner_vp);//头部轮播
        line = view.findViewById(R.id.line);
        recycleviewPri = (RecyclerView) view.findViewById(R.id.recycleview_pri);//工具区
        loadingIv = (ImageView) view.findViewById(R.id.loading_iv);
        advImg1 = (ImageView) view.findViewById(R.id.adv_img1);//广告位1
        advImg2 = (ImageView) view.findViewById(R.id.adv_img2);
        advImg3 = (ImageView) view.findViewById(R.id.adv_img3);
        advImg4 = (ImageView) view.findViewById(R.id.adv_img4);
        recyclerviewMovice = (RecyclerView) view.findViewById(R.id.recycleview_movice);//首页电影
        scrollView_top = (NestedScrollView) view.findViewById(R.id.scrollView_top);
        advImg1.setOnClickListener(this);
        advImg2.setOnClickListener(this);
        advImg3.setOnClickListener(this);
        advImg4.setOnClickListener(this);
        // The bottom grid sits inside the NestedScrollView, so disabling its own nested scrolling
        // makes it scroll with the whole page.
        recyclerviewMovice.setNestedScrollingEnabled(false);
        recyclerviewMovice.setHasFixedSize(true);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_6));
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The spinner is hidden again by loadData's callbacks, on success, on
                        // failure and on any parsed result code.
                        isRefresh = true;
                        refreshLayout.setRefreshing(true);
                        loadData();
                    }
                });
        bannerInfos = new ArrayList<>();
        // Active dots use the opaque orange; inactive dots use a mostly transparent white given in
        // ARGB form.
        hintView = new ColorPointHintView(getActivity(), Color.parseColor("#F3B36E"), Color.parseColor("#4CFFFFFF"));
        bannerVp.setHintView(hintView);
        homeBannerAdapter = new HomeBannerAdapter(getActivity(), bannerInfos, bannerVp);

        bannerVp.setAdapter(homeBannerAdapter);
        bannerVp.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Divider with a top line, added only to the bottom grid below.
        DividerItemDecoration itemDecoration = new DividerItemDecoration.Builder(getActivity())
                .setColorResource(R.color.black_8)
                .setVerticalSpan(R.dimen.MY_DP_3)
                .setShowFirstLine(true)
                .build();

        moviceList = new ArrayList<>();
        homeMoviceRvAdapter = new HomeMoviceRvAdapter(getActivity(), moviceList);
        // Three columns for the bottom list, against four for the tool grid further down.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerviewMovice.setLayoutManager(manager);
        recyclerviewMovice.addItemDecoration(itemDecoration);
        recyclerviewMovice.setAdapter(homeMoviceRvAdapter);
        homeMoviceRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes moviceList directly, which matches the adapter because the
                // adapter was built on that same list.
                PrivilegeNewEntity.BottomlistBean bottomlistBean = moviceList.get(position);
                if ("1".equals(bottomlistBean.getTag())) {

                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String webUrl = bottomlistBean.getUrl();
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    // The ssid is added as a query parameter: "/list" becomes "/list?ssid=abc",
                    // while "/list?id=2" becomes "/list?id=2&ssid=abc".
                    if (webUrl.contains("?")) {
                        webUrl = webUrl + "&ssid=" + ssid;

                    } else {
                        webUrl = webUrl + "?ssid=" + ssid;

                    }
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });
        recycleviewPri.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        toolsInfo = new ArrayList<>();
        adapter = new MyRecyclerViewAdapter1(getActivity(), toolsInfo);
        recycleviewPri.setAdapter(adapter);
        adapter.setOnItemClickListener(new MyRecyclerViewAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PrivilegeNewEntity.IconBean iconBean = toolsInfo.get(position);
                // Tags choose the target: "app" and "cdz" both open OilActivity with the current
                // coordinates, and "cdz" also adds cate; "more" opens the classify screen; "7" and
                // "6" go through the agreement check; any other tag opens the item's link as a web
                // page.
                if ("app".equals(iconBean.getTag())) {
                    Intent intent = new Intent(getActivity(), OilActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivity(intent);
                } else if ("more".equals(iconBean.getTag())) {
                    Intent intent = new Intent(getActivity(), ShopClassifyActivity.class);
                    intent.putExtra("tag", "0");
                    startActivity(intent);
                } else if ("cdz".equals(iconBean.getTag())) {
                    Intent intent = new Intent(getActivity(), OilActivity.class);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    intent.putExtra("cate", "cdz");
                    startActivity(intent);
                } else if ("7".equals(iconBean.getTag())) {

                    // The dialog saves phoneRule as true only when its tips box is ticked, so
                    // until then every tap shows the agreement first.
                    if (!PreferencesUtils.getBoolean(getActivity(), "phoneRule")) {
                        agreedDialog("7");
                    } else {
                        Intent intent = new Intent(getActivity(), PhonChargeActivity.class);
                        startActivity(intent);
                    }
                } else if ("6".equals(iconBean.getTag())) {
                    // Same gate for the charge screen, using the oilRule flag that agreedDialog
                    // writes for tag "6".
                    if (!PreferencesUtils.getBoolean(getActivity(), "oilRule")) {
                        agreedDialog("6");
                    } else {
                        Intent intent = new Intent(getActivity(), ChargeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String webUrl = toolsInfo.get(position).getLink();
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (webUrl.contains("?")) {
                        webUrl = webUrl + "&ssid=" + ssid;

                    } else {
                        webUrl = webUrl + "?ssid=" + ssid;

                    }
                    intent.putExtra("webUrl", webUrl);
                    intent.putExtra("title", "");
                    startActivity(intent);
                }
            }
        });


    }

    /**
     * Fetches the "index_gethome" endpoint only to show a notice. Result 0 with a non-empty notice
     * opens PromptDialog, and any other result shows the server msg.
     */
    private void loadNoticeData() {
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "index_gethome");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                // Also stops the spinner, although only the pull gesture and the type 5 event
                // start it.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String jsonObject) {

                JSONObject result = null;
                try {
                    result = new JSONObject(jsonObject);
                    // optInt gives 0 when "result" is missing, so a reply with no code takes the
                    // success branch. The getString calls then throw when "notice" or "msg" is
                    // absent, and the catch makes that a silent no-op.
                    int resultCode = result.optInt("result");
                    if (resultCode == 0) {
                        if (!TextUtils.isEmpty(result.getString("notice"))) {
                            PromptDialog(result.getString("notice"));
                        }

                    } else {
                        ToastUtil.showShort(getActivity(), result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the "home" endpoint and parses it with Gson into entity. Result 0 fills the screen
     * through setData, 97 resubmits the stored card number and password through HelpInfo with type
     * 5, and other codes change nothing on screen. Every path ends with the spinner hidden.
     */
    private void loadData() {
        URLData urlData = UrlConfigManager.getURLData(getActivity(), "home");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String jsonObject) {
                Gson gson = new Gson();
                // The field is overwritten even when the result code is not 0, so onClick then
                // reads URLs from that reply.
                entity = gson.fromJson(jsonObject, PrivilegeNewEntity.class);
                // Gson returns null for an empty body, which is reported as a network problem.
                if (entity != null) {
                    if (entity.getResult() == 0) {
                        setData(entity);
                    } else if (entity.getResult() == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 5, cardno, cardpwd);
                    }

                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
                // Runs after every parsed reply, so a manual or event-driven refresh always ends
                // with the spinner gone.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Each list section is replaced only when the response carries it, so a missing section keeps
     * its earlier items. The four image slots are loaded on every call.
     */
    private void setData(PrivilegeNewEntity entity) {
        if (entity.getIcon() != null) {
            toolsInfo.clear();
            toolsInfo.addAll(entity.getIcon());
            adapter.notifyDataSetChanged();
        }
        if (entity.getBottomlist() != null) {
            moviceList.clear();
            moviceList.addAll(entity.getBottomlist());
            homeMoviceRvAdapter.notifyDataSetChanged();
        }
        if (entity.getHead() != null) {
            bannerInfos.clear();
            bannerInfos.addAll(entity.getHead());
            homeBannerAdapter.notifyDataSetChanged();
        }
        // Static bitmap with the original download cached on disk and no fade. The slot order is
        // health, addoil, phonefee, travelcard into slots 1, 2, 3, 4, matching the slots onClick
        // reads for slots 1 and 4.
        Glide.with(getActivity())
                .load(entity.getHealth().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(advImg1);
        Glide.with(getActivity())
                .load(entity.getAddoil().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(advImg2);
        Glide.with(getActivity())
                .load(entity.getTravelcard().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(advImg4);
        Glide.with(getActivity())
                .load(entity.getPhonefee().getPic())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(advImg3);
    }


    /**
     * MAIN thread delivery is required because the handler touches refreshLayout. Only type 5
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(RefreshDataEvent event) {

        int type = event.getType();
        if (5 == type) {
            isRefresh = true;
            // No swipe gesture happened here, so the spinner is shown by hand; loadData's
            // callbacks hide it.
            refreshLayout.setRefreshing(true);
            loadData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Slots 1 and 4 open web pages from the health and travelcard URLs. Slots 2 and 3 open the
        // charge screens directly, without the agreement check that tool tags "6" and "7" use.
        switch (v.getId()) {
            case R.id.adv_img1:
                // This guard makes a tap before the first response, or with no health section, do
                // nothing.
                String url1 = entity == null || entity.getHealth() == null ? null : entity.getHealth().getUrl();
                if (!TextUtils.isEmpty(url1)) {
                    Intent i = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String webUrl = url1;
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (webUrl.contains("?")) {
                        webUrl = webUrl + "&ssid=" + ssid;
                    } else {
                        webUrl = webUrl + "?ssid=" + ssid;
                    }
                    i.putExtra("webUrl", webUrl);
                    i.putExtra("title", "");
                    startActivity(i);
                }
                break;
            case R.id.adv_img2:
                startActivity(new Intent(getActivity(), ChargeActivity.class));
                break;
            case R.id.adv_img3:
                startActivity(new Intent(getActivity(), PhonChargeActivity.class));
                break;
            case R.id.adv_img4:
                String url3 = entity == null || entity.getTravelcard() == null ? null : entity.getTravelcard().getUrl();
                if (!TextUtils.isEmpty(url3)) {
                    Intent i = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                    String webUrl = url3;
                    String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                    if (webUrl.contains("?")) {
                        webUrl = webUrl + "&ssid=" + ssid;
                    } else {
                        webUrl = webUrl + "?ssid=" + ssid;
                    }
                    i.putExtra("webUrl", webUrl);
                    i.putExtra("title", "");
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * One-button notice dialog; its button listener adds no action of its own.
     */
    private void PromptDialog(String content) {
        OneButtonAlertDialog dialog = new OneButtonAlertDialog(getActivity()).builder();
        dialog.setContent("公告", content, "我知道了");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Both branches request the same two permissions, and the second adds custom rationale and
     * button texts. When both are already held, EasyPermissions calls onPermissionsGranted right
     * away, so location starts with no prompt.
     */
    private void requiresPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            EasyPermissions.requestPermissions(this, "需要定位和GPS权限", RC_GPS_AND_LOCATION, perms);
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_GPS_AND_LOCATION, perms)
                            .setRationale("需要定位和GPS权限")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }

    private void initData() {
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        startLocation();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        /**
         * 若是在权限弹窗中，用户勾选了'NEVER ASK AGAIN.'或者'不在提示'，且拒绝权限。
         * 这时候，需要跳转到设置界面去，让用户手动开启。
         */
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            // Shown only when a permission was denied permanently; after an ordinary denial
            // nothing happens, and the coordinates keep their "no fix" text.
            new AppSettingsDialog.Builder(this)
                    .setRationale("需要定位和GPS权限")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what turns the system result into onPermissionsGranted
        // or onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Each call builds a new client with address lookup on and registers a new listener; start
     * makes the listener's callback run.
     */
    private void startLocation() {
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        myListener = new LocationListener();
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * 实施定位回调
     */
    class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Compares the text of the latitude with the text of Double.MIN_VALUE. On a match, the
            // earlier coordinates stay as they are.
            if (!("" + Double.MIN_VALUE).equals("" + location.getLatitude())) {
                lat = "" + location.getLatitude();
                lng = "" + location.getLongitude();
            }
            // Reloads the home data whether or not a fix arrived.
            loadData();
            // Stopping after the first callback gives one location reading per startLocation call.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();//停止定位
            }

        }


    }

    /**
     * Agreement dialog for tag "7" (phone top-up) or "6" (charge). It loads the matching rule page
     * with the ssid into the WebView, sets the card width to 85% of the screen, and makes opening
     * the target screen depend on the "all" box being ticked.
     */
    protected void agreedDialog(String tag) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.oil_agree_dialog_layout, null);
        LinearLayout lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        WebView oil_web = (WebView) view.findViewById(R.id.oil_rule_web);//协议页面
        CheckBox allCheck = (CheckBox) view.findViewById(R.id.all_check_box);
        CheckBox tipsCheck = (CheckBox) view.findViewById(R.id.tips_check_box);
        TextView okBtn = (TextView) view.findViewById(R.id.ok_btn);
        // Final because the OK listener below dismisses it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(view);
        dialog.setCancelable(true);
        String ssid = PreferencesUtils.getString(getActivity(), "ssid");
        // Stays empty for any tag other than "6" or "7"; the callers here pass only those two.
        String url = "";
        if ("7".equals(tag)) {
            url = MyApplication.BASE_URL + "/oil/huafeibutie?ssid=" + ssid;
        } else if ("6".equals(tag)) {
            url = MyApplication.BASE_URL + "/oil/jiayoubutie?ssid=" + ssid;
        }

        oil_web.setWebViewClient(new WebViewClient());
        oil_web.setWebChromeClient(new WebChromeClient());
        oil_web.loadUrl(url);

        double phoneWidth = HelpClass.getPhoneWidth(getActivity());
        // Width example: on a screen 1080 px wide, (int)(0.85 * 1080) gives 918 px; the height
        // wraps its content.
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (0.85 * phoneWidth), FrameLayout.LayoutParams.WRAP_CONTENT));

        allCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Clickability only changes when the box is toggled, so the OK handler checks
                    // the box state again itself.
                    okBtn.setClickable(true);
                } else {
                    okBtn.setClickable(false);
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with the box unticked does nothing and leaves the dialog open.
                if (allCheck.isChecked()) {
                    if ("7".equals(tag)) {
                        // The tips box decides whether the agreement is remembered: unticked
                        // writes false, so the next tap on the tool shows this dialog again.
                        if (tipsCheck.isChecked()) {
                            PreferencesUtils.putBoolean(getActivity(), "phoneRule", true);
                        } else {
                            PreferencesUtils.putBoolean(getActivity(), "phoneRule", false);
                        }
                        Intent intent = new Intent(getActivity(), PhonChargeActivity.class);
                        startActivity(intent);
                    } else {
                        if (tipsCheck.isChecked()) {
                            PreferencesUtils.putBoolean(getActivity(), "oilRule", true);
                        } else {
                            PreferencesUtils.putBoolean(getActivity(), "oilRule", false);
                        }
                        Intent intent = new Intent(getActivity(), ChargeActivity.class);
                        startActivity(intent);
                    }
                    // The dialog closes only after the flag is saved and the target screen is
                    // started.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }

}
