/*
 * Runs the account page: each time the view is created it requests the user profile, flattens the
 * response JSON into the string map getuserInfo, and fills the header, balances, coupon count and
 * ad counter from that map. One onClick, dispatching on view id, routes every registered view to
 * another activity, to a web page built from BASE_URL plus the saved ssid, to the dialer, to a
 * logout confirmation or to a rewarded video ad. Pull-to-refresh, EventBus events of type 5 and 8
 * and an accepted ad reward all lead back into loadData. The fields copied out of the map (gold,
 * withdrawExplain, companytel, codeImge, shareInfo) are shared state that the click handlers read,
 * so they hold their defaults until the first successful load.
 */
package com.synerel.housekeeper.jy.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.mob.adsdk.AdSdk;
import com.synerel.housekeeper.jy.BaseFragment;
import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.PhoneNumberLoginActivity;
import com.synerel.housekeeper.jy.R;
import com.synerel.housekeeper.jy.activity.AboutActivity;
import com.synerel.housekeeper.jy.activity.AgentWithdrawalActivity;
import com.synerel.housekeeper.jy.activity.HtmlActivity_RightShow;
import com.synerel.housekeeper.jy.activity.HtmlActivity_RightShow1;
import com.synerel.housekeeper.jy.activity.MetarialActivity;
import com.synerel.housekeeper.jy.activity.NewComerActivity;
import com.synerel.housekeeper.jy.activity.NewsActivity;
import com.synerel.housekeeper.jy.activity.OrderListActivity;
import com.synerel.housekeeper.jy.activity.SettingActivity;
import com.synerel.housekeeper.jy.activity.SuppliesActivity;
import com.synerel.housekeeper.jy.bean.BaseResponse;
import com.synerel.housekeeper.jy.bean.MessageEvent;
import com.synerel.housekeeper.jy.bean.PushEvent;
import com.synerel.housekeeper.jy.bean.RefreshDataEvent;
import com.synerel.housekeeper.jy.bean.URLData;
import com.synerel.housekeeper.jy.utils.AppInstallUtils;
import com.synerel.housekeeper.jy.utils.CameraFileUtil;
import com.synerel.housekeeper.jy.utils.HelpClass;
import com.synerel.housekeeper.jy.utils.HelpInfo;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;
import com.synerel.housekeeper.jy.utils.ToastUtil;
import com.synerel.housekeeper.jy.utils.WeixinShareManager;
import com.synerel.housekeeper.jy.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.jy.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.jy.utils.okhttp.RequestParams;
import com.synerel.housekeeper.jy.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.jy.widgets.RewritePopwindow;
import com.synerel.housekeeper.jy.widgets.RoundImageView;
import com.synerel.housekeeper.jy.widgets.dialog.AlertDialog;
import com.synerel.housekeeper.jy.widgets.dialog.DialogPicture;
import com.synerel.housekeeper.jy.widgets.dialog.OneButtonAlertDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so onViewCreated can pass this as the one listener for every
 * clickable view, with onClick telling them apart by id.
 */
public class MeFragment1 extends BaseFragment implements View.OnClickListener{

    /**
     * Kept after the first inflation so onCreateView can hand back the same hierarchy when the
     * view is created again, instead of inflating a fresh layout.
     */
    private View mView;

    private SwipeRefreshLayout refreshLayout;

    private ImageView loading_iv;

    private RoundImageView mImgHeader;
    private TextView mTextNickname,mCourceTxt;
    private TextView mTextPhone;
    private TextView mTextTime,mTextGold,mGoldTagTxt1;
    private TextView mMoneyTv,mCouponTv,mAgentBtn,mDeliveryTxt;

    private TextView mPushTv;
    private TextView mOrderBtn,mOrderBtn1,mOrderBtn2,mWaitPay;
    private TextView mMetarialTv;
    private TextView mSchoolTv;
    private TextView mRuleTv;
    private TextView mSettingTv;
    private TextView mAboutTv;
    private TextView mFeedbackTv;
    private TextView mPhontTv;
    private TextView mLoginOutBtn;
    private NestedScrollView scrollView_top;
    private RelativeLayout couponRl,pointRl,adRl,mGoldLl;
    private ImageView mAddTodayIv;
    private ImageView adImg;
    private TextView adNumsTv;

    private boolean isRefresh = false;

    /**
     * Replaced as a whole by parserData on every successful profile load; it starts empty, so
     * click handlers that read it before then, such as the settings button, pass null head and
     * nickname extras.
     */
    private HashMap<String, String> getuserInfo = new HashMap<String, String>();
    /**
     * Copied from the map in setData; until then both are null and are passed that way to
     * AboutActivity and AgentWithdrawalActivity.
     */
    private String codeImge,gold;
    /**
     * qcode is set only when GetCodePicture succeeds and is read by setDialog and setPicData, so
     * the code request must finish before either uses it; withdrawExplain comes from the
     * withdraw_explain key.
     */
    private String qcode, withdrawExplain;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * both places must use this same value.
     */
    final int REQUEST_WRITE = 1001;

    private boolean IScroll = false;

    //分享
    private RewritePopwindow mPopwindow;
    /**
     * Assigned only when a response carries a non-empty oilshare entry, so it stays null before
     * that and keeps its earlier value if a later response lacks oilshare; itemsOnClick reads
     * link, title and des from it.
     */
    private HashMap<String, String> shareInfo;
    private String appsecret;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Registration is paired with the unregister in onDestroy; a view created again finds the
        // fragment still registered. The @Subscribe methods below only receive events while this
        // fragment is registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A View can have only one parent, and adding one that is still attached throws
        // IllegalStateException, so the cached view is detached from its old container before
        // being returned.
        if (mView!=null){

            ViewGroup parent = (ViewGroup)mView.getParent();
            if (parent!=null){
                parent.removeView(mView);
            }

            return mView;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.layout_fragment_me,container,false);
        return mView;
    }

    /**
     * Runs for both a freshly inflated view and the cached mView, so lookups and listeners are
     * simply set again on the same views and loadData fires on every view creation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout=view.findViewById(R.id.refreshlayout);
        loading_iv=view.findViewById(R.id.loading_iv);
        mImgHeader = (RoundImageView) view.findViewById(R.id.img_header);
        mTextNickname = (TextView)view.findViewById(R.id.text_nickname);
        mTextPhone = (TextView)view.findViewById(R.id.text_phone);
        mTextTime = (TextView)view.findViewById(R.id.text_time);
        mMoneyTv = (TextView)view.findViewById(R.id.money_tv);
        mCouponTv = (TextView)view.findViewById(R.id.coupon_tv);
        mGoldLl = (RelativeLayout) view.findViewById(R.id.gold_ll);
        mTextGold = (TextView)view.findViewById(R.id.text_gold);
        mGoldTagTxt1 = (TextView)view.findViewById(R.id.gold_tag_txt1);
        mOrderBtn1 = (TextView)view.findViewById(R.id.order_btn1);
        mOrderBtn = (TextView)view.findViewById(R.id.order_btn);
        mWaitPay = (TextView)view.findViewById(R.id.wait_pay);
        mDeliveryTxt = (TextView)view.findViewById(R.id.delivery_txt);
        mOrderBtn2 = (TextView)view.findViewById(R.id.order_btn2);
        mCourceTxt = (TextView)view.findViewById(R.id.cource_txt);
        mAgentBtn = (TextView)view.findViewById(R.id.agent_btn);
        mPushTv = (TextView)view.findViewById(R.id.push_tv);
        mMetarialTv = (TextView)view.findViewById(R.id.metarial_tv);
        mSchoolTv = (TextView)view.findViewById(R.id.school_tv);
        mRuleTv = (TextView)view.findViewById(R.id.rule_tv);
        mSettingTv = (TextView)view.findViewById(R.id.setting_tv);
        mAboutTv = (TextView)view.findViewById(R.id.about_tv);
        mFeedbackTv = (TextView)view.findViewById(R.id.feedback_tv);
        mPhontTv = (TextView)view.findViewById(R.id.phont_tv);
        mLoginOutBtn = (TextView)view.findViewById(R.id.login_out_btn);
        scrollView_top = view.findViewById(R.id.scrollView_top);
        couponRl=view.findViewById(R.id.coupon_rl);
        pointRl=view.findViewById(R.id.point_rl);
        adImg=view.findViewById(R.id.ad_img);
        adRl=view.findViewById(R.id.ad_rl);
        adNumsTv=view.findViewById(R.id.ad_nums_tv);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_3));
        scrollView_top.setHorizontalFadingEdgeEnabled(false);
        scrollView_top.setVerticalFadingEdgeEnabled(false);
        refreshLayout.setRefreshing(false);
        // Swipe refresh turns the spinner on and reloads; loadData's callbacks turn it off again
        // on failure and in the finally block of a response.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                refreshLayout.setRefreshing(true);
                loadData();
            }
        });
        // Every view gets this fragment as listener; the ones that do anything are those with a
        // case in onClick.
        adRl.setOnClickListener(this);
        mAgentBtn.setOnClickListener(this);
        mOrderBtn1.setOnClickListener(this);
        mOrderBtn.setOnClickListener(this);
        mWaitPay.setOnClickListener(this);
        mDeliveryTxt.setOnClickListener(this);
        mOrderBtn2.setOnClickListener(this);
        mCourceTxt.setOnClickListener(this);
        mPushTv.setOnClickListener(this);
        mMetarialTv.setOnClickListener(this);
        mSchoolTv.setOnClickListener(this);
        mRuleTv.setOnClickListener(this);
        mSettingTv.setOnClickListener(this);
        mAboutTv.setOnClickListener(this);
        mFeedbackTv.setOnClickListener(this);
        mPhontTv.setOnClickListener(this);
        mLoginOutBtn.setOnClickListener(this);
        couponRl.setOnClickListener(this);
        mGoldLl.setOnClickListener(this);
        pointRl.setOnClickListener(this);
        adImg.setOnClickListener(this);
        // First profile fetch for this view; without it the header keeps its layout defaults until
        // a refresh or event arrives.
        loadData();

    }

    /**
     * Web-page cases read ssid from preferences at click time rather than caching it, so a new
     * login takes effect at once; for ssid "abc" the agent page becomes BASE_URL +
     * "/api/agencyaccess?ssid=abc".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_rl:
                String ssid1 = PreferencesUtils.getString(getActivity(), "ssid");
                Intent intent_webActivity1 = new Intent(getActivity(), HtmlActivity_RightShow.class);
                intent_webActivity1.putExtra("webUrl", MyApplication.BASE_URL+"/third/mall_loc_order?ssid="+ssid1);
                intent_webActivity1.putExtra("title", "");
                startActivity(intent_webActivity1);
                break;
            case R.id.agent_btn:
                String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                Intent intent_webActivity = new Intent(getActivity(), HtmlActivity_RightShow.class);
                intent_webActivity.putExtra("webUrl", MyApplication.BASE_URL+"/api/agencyaccess?ssid="+ssid);
                intent_webActivity.putExtra("title", "");
                startActivity(intent_webActivity);
                break;
            // gold and withdrawExplain are whatever the last setData stored; before any load both
            // extras are null.
            case R.id.gold_ll:
                Intent intent_gold = new Intent(getActivity(), AgentWithdrawalActivity.class);
                intent_gold.putExtra("gold",gold);
                intent_gold.putExtra("withdrawExplain",withdrawExplain);
                startActivity(intent_gold);

                break;
            // Unlike the other web entries this one opens HtmlActivity_RightShow1.
            case R.id.order_btn1:

                String orderSsid = PreferencesUtils.getString(getActivity(),"ssid");
                Intent intent_order = new Intent(getActivity(), HtmlActivity_RightShow1.class);
                intent_order.putExtra("webUrl", MyApplication.BASE_URL+"/third/oilorder/bid/mklm?ssid="+orderSsid);
                intent_order.putExtra("title", "");
                startActivity(intent_order);

                break;
            // The four order buttons open the same list activity, passing 0, 1, 3 and 4
            // respectively as its int argument.
            case R.id.order_btn:
                OrderListActivity.actionStart(getContext(),0);
                break;
            case R.id.wait_pay:
                OrderListActivity.actionStart(getContext(),1);
                break;
            case R.id.delivery_txt:
                OrderListActivity.actionStart(getContext(),3);
                break;
            case R.id.order_btn2:
                OrderListActivity.actionStart(getContext(),4);
                break;
            case R.id.cource_txt:
                Intent intent=new Intent(getActivity(), NewComerActivity.class);
                startActivity(intent);
                break;
            case R.id.push_tv:
                startActivity(new Intent(getActivity(), SuppliesActivity.class));
                break;
            case R.id.metarial_tv:
                startActivity(new Intent(getActivity(), MetarialActivity.class));
                break;
            case R.id.news_iv:
                startActivity(new Intent(getActivity(), NewsActivity.class));
                break;
            // ACTION_DIAL only opens the dialer with the number filled in and needs no call
            // permission; before the first load companytel is "", giving the URI "tel:".
            case R.id.school_tv:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+companytel)));
                break;
            case R.id.rule_tv:
                String ruleSsid = PreferencesUtils.getString(getActivity(),"ssid");
                Intent intent_rule = new Intent(getActivity(), HtmlActivity_RightShow.class);
                intent_rule.putExtra("webUrl", MyApplication.BASE_URL+"/api/college_detail?ssid="+ruleSsid);
                intent_rule.putExtra("title", "");
                startActivity(intent_rule);
                break;
            // Head and nickname come from the current map, so the settings screen shows the last
            // loaded profile values.
            case R.id.setting_tv:
                Intent intent_nickname = new Intent(getActivity(), SettingActivity.class);
                intent_nickname.putExtra("head", getuserInfo.get("head"));
                intent_nickname.putExtra("nickname", getuserInfo.get("nickname"));
                startActivity(intent_nickname);
                break;

            case R.id.about_tv:
                Intent intent_about = new Intent(getActivity(), AboutActivity.class);
                intent_about.putExtra("companytel",companytel);
                intent_about.putExtra("codeimg",codeImge);
                startActivity(intent_about);
                break;
            case R.id.feedback_tv:
                Intent intent_webActivity2 = new Intent(getActivity(), HtmlActivity_RightShow.class);
                String ssid2 = PreferencesUtils.getString(getActivity(),"ssid");
                intent_webActivity2.putExtra("webUrl", MyApplication.BASE_URL+"/test/service?ssid="+ssid2);
                intent_webActivity2.putExtra("title", "");
                startActivity(intent_webActivity2);
                break;
            case R.id.phont_tv:
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+companytel)));
                break;
            // Logout does not happen here directly; it waits for the confirm button in exitDialog.
            case R.id.login_out_btn:
                exitDialog();
                break;
            case R.id.ad_rl:
                playAd();
                break;
        }
    }
    /**
     * Sends the getuserinfo request with no body parameters. optInt returns 0 when "result" is
     * missing or not a number, so a response without that key also takes the success branch.
     * Result 97 calls HelpInfo.tosumbitData with 8 and the saved cardno and cardpwd, each "" when
     * absent; any other value shows the server msg.
     */
    private void loadData() {
        URLData data = UrlConfigManager.getURLData(getActivity(), "getuserinfo");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), data, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                // The spinner must be stopped here too, otherwise a failed pull-to-refresh keeps
                // spinning.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(String Json) {
                try {
                    JSONObject json = new JSONObject(Json);
                    if (json.optInt("result") == 0) {
                        parserData(Json);

                    } else if (json.optInt("result") == 97) {
                        String num = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String psw = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 8, num, psw);
                    } else {
                        // getString throws JSONException when msg is absent; the catch swallows it
                        // and the finally still stops the spinner.
                        ToastUtil.showShort(getActivity(), json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }
    /**
     * Empty or null bodies are ignored, leaving the previous map and views unchanged; a parse
     * error also skips setData.
     */
    private void parserData(String body) {
        if (!TextUtils.isEmpty(body)) {
            JSONObject json = null;
            try {
                json = new JSONObject(body);
                getuserInfo = (HashMap<String, String>) HelpClass.getMap(json);

                // oilshare holds a JSON object encoded as a string, so it is parsed a second time
                // into its own map for sharing.
                if (!TextUtils.isEmpty(getuserInfo.get("oilshare"))) {
                    shareInfo= new HashMap<>();
                    shareInfo = (HashMap<String, String>) HelpClass.getMap(new JSONObject(getuserInfo.get("oilshare")));
                }

                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Persists appopenid and phone to preferences and copies the click-handler fields before
     * touching any view, so those values update even when the map is empty.
     */
    private void setData() {
        PreferencesUtils.putString(getActivity(), "appopenid",getuserInfo.get("appopenid"));
        PreferencesUtils.putString(getActivity(), "phone",getuserInfo.get("phone"));
        companytel=getuserInfo.get("companytel");
        withdrawExplain = getuserInfo.get("withdraw_explain");
        gold = getuserInfo.get("gold");
        codeImge = getuserInfo.get("codeimg");


        // An empty map leaves all views as they were.
        if (getuserInfo.size() > 0) {
            if (TextUtils.isEmpty(getuserInfo.get("head"))) {
                mImgHeader.setImageResource(R.mipmap.icon_head1);
            } else {
                // Glide throws when asked to load for a destroyed activity, so loading is skipped
                // once the activity is finishing.
                if (!getActivity().isFinishing()) {
                    Glide.with(getActivity())
                            .load(getuserInfo.get("head"))
                            .placeholder(R.mipmap.icon_head1)
                            .error(R.mipmap.icon_head1)
                            .into(mImgHeader);

                }
            }
            // Only the exact string "1" shows the agent button; any other value, including a
            // missing key, hides it.
            if("1".equals(getuserInfo.get("isagent"))){

                mAgentBtn.setVisibility(View.VISIBLE);
            }else {
                mAgentBtn.setVisibility(View.GONE);
            }

            // Requires a phone entry in the map. A phone value containing the letter u, such as
            // "u123", switches the header to the tap-to-log-in label and hides gold and points;
            // otherwise the nickname falls back to the phone number when empty.
            if (!getuserInfo.get("phone").contains("u")) {
                mTextNickname .setClickable(false);
                if (TextUtils.isEmpty(getuserInfo.get("nickname"))) {
                    mTextNickname.setText(getuserInfo.get("phone"));  //昵称
                } else {
                    mTextNickname.setText(getuserInfo.get("nickname"));  //昵称
                }
                mTextPhone.setText(getuserInfo.get("phone"));
                mTextGold.setVisibility(View.VISIBLE);
                mMoneyTv.setVisibility(View.VISIBLE);
            }else{
                mTextGold.setVisibility(View.INVISIBLE);
                mMoneyTv.setVisibility(View.INVISIBLE);
                mTextNickname.setText("点击登录");
                mTextNickname.setClickable(true);
            }
            // Texts are set in both branches, so hidden views still hold current values for when
            // they are shown again.
            mTextGold.setText(getuserInfo.get("gold"));
            mMoneyTv.setText(getuserInfo.get("point"));
            mCouponTv.setText(getuserInfo.get("local_coupon_nums"));
            // String concatenation turns a missing month_ad into the text "null" inside the
            // counter label.
            adNumsTv.setText("累计:"+getuserInfo.get("month_ad")+"次");

        }
    }
    /**
     * 获取二维码
     */
    private void GetCodePicture() {
        // Posts app=1 to the getcode request; success only stores qcode and changes no view, while
        // result 97 calls tosumbitData with 2 instead of 8.
        URLData data = UrlConfigManager.getURLData(getActivity(), "getcode");
        RequestParams params = new RequestParams();
        params.addBodyParameter("app", "1");
        HttpUtilNew.send(getActivity(), data, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(getContext(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String Json) {
                try {
                    JSONObject json = new JSONObject(Json);
                    if (json.optInt("result") == 0) {
                        qcode = json.getString("qcode");
                    } else if (json.optInt("result") == 97) {
                        String num = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String psw = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, num, psw);
                    } else {
                        ToastUtil.showShort(getActivity(), json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Type 5 reloads without turning on the spinner; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageEvent event) {
        switch (event.getType()) {
            case 5:
                loadData();
                break;

        }
    }

    /**
     * Passes the event's code together with the appsecret from the current map, which is null
     * before the first successful load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void pushEvent(PushEvent event) {
        HelpInfo.getAccessToken(getActivity(), event.getCode(), getuserInfo.get("appsecret"));
    }

    /**
     * Same method name as the handler above; EventBus picks the handler by parameter type, so
     * RefreshDataEvent lands here, and type 8 reloads with the spinner shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(RefreshDataEvent event) {
        switch (event.getType()) {
            case 8:
                isRefresh = true;
                refreshLayout.setRefreshing(true);
                loadData();
                break;

        }
    }

    /**
     * Unregistering in onDestroy, not onDestroyView, matches the isRegistered guard in
     * onCreateView: the fragment stays subscribed while only its view is recreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * dialog
     */
    private void setDialog() {
        // The dialog is shown before setImageRe receives qcode, so qcode must already have been
        // fetched by GetCodePicture.
        DialogPicture dialogPicture = new DialogPicture(getActivity(), R.style.DialogStyleCenter);
        dialogPicture.show();

        dialogPicture.setImageRe(qcode);

        dialogPicture.getImage_close().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogPicture.dismiss();
            }
        });
        // The permission request is asynchronous; when it has to ask, saving happens later in
        // onRequestPermissionsResult, after this dialog is already dismissed.
        dialogPicture.getButton_keeppic().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkPermission();
                dialogPicture.dismiss();
            }
        });
        // mPopwindow must be assigned here before itemsOnClick runs, because that listener
        // dismisses it first.
        dialogPicture.getButton_sendfriend().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppInstallUtils.isWeChatAppInstalled(getActivity())) {
                    mPopwindow = new RewritePopwindow(getActivity(),itemsOnClick, 1);
                    dialogPicture.dismiss();

                } else {
                    Toast.makeText(getContext(), "请先安装微信客户端", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Runtime permission checks exist only from API 23 (M); on older versions the permission is
     * granted at install, so saving starts directly.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE);
            } else {
                setPicData();
            }
        } else {
            setPicData();
        }
    }
    /**
     * Both CameraFileUtil calls run on a new plain thread so the work on the qcode image stays off
     * the main thread.
     */
    private void setPicData(){
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bp = CameraFileUtil.returnBitMap(qcode);
                CameraFileUtil.saveImageToGallery(getActivity(), bp);
            }
        }).start();
    }

    /**
     * Only a matching request code with a granted first result saves; any other request code, or
     * an empty result array from a cancelled request, falls into the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //有WRITE_EXTERNAL_STORAGE权限，保存图片
            setPicData();
        } else {
            //权限被拒绝，提示用户
            Toast.makeText(getContext(),"已拒绝SD卡读写操作，无法保存照片到本地",Toast.LENGTH_LONG).show();
        }
    }


    //确认退出登录对话框
    protected void exitDialog() {
        // The confirm button calls logOutByUrl; the cancel listener does nothing of its own.
        AlertDialog dialog = new AlertDialog(getActivity()).builder();
        dialog.setTitleVisable(true);
        dialog.setTitle("确定要退出登录?");
        dialog.setMsg("");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOutByUrl();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    //分享弹窗
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Closes the popup and restores window alpha to 1f before sharing, then sends the link,
        // title and des from shareInfo; the chat-link item passes 0 and the moments item passes 1
        // to shareByWeixin.
        public void onClick(View v) {
            mPopwindow.dismiss();
            mPopwindow.backgroundAlpha(getActivity(), 1f);

            WeixinShareManager weixinShareManager = WeixinShareManager.getInstance(getActivity());

            String uid = PreferencesUtils.getString(getActivity(), "uid");
            //分享链接
            String wxURL = shareInfo.get("link");
            String title = shareInfo.get("title");
            String context = shareInfo.get("des");


            switch (v.getId()) {
                case R.id.li_wechat_link:
                    weixinShareManager.shareByWeixin(weixinShareManager.new ShareContentWebpage(title, context, wxURL, R.mipmap.ic_launcher), 0);
                    break;
                case R.id.li_wechatmoments:
                    weixinShareManager.shareByWeixin(weixinShareManager.new ShareContentWebpage(title, context, wxURL, R.mipmap.ic_launcher), 1);
                    break;
            }
        }

    };

    /**
     * On result 0, returnApp runs first (flag, exitAllActivity, broadcast) and the phone login
     * activity is started after it, so the login screen starts only once exitAllActivity has
     * returned. Result 97 calls tosumbitData with 2.
     */
    private void logOutByUrl() {
        URLData data = UrlConfigManager.getURLData(getActivity(), "logout");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), data, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String Json) {
                try {
                    JSONObject json = new JSONObject(Json);
                    if (json.optInt("result") == 0) {


                        returnApp();
                        ToastUtil.showShort(getActivity(), json.getString("msg"));
                        Intent intent_login = new Intent(getActivity(), PhoneNumberLoginActivity.class);
                        startActivity(intent_login);
                    } else if (json.optInt("result") == 97) {
                        String num = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String psw = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, num, psw);
                    } else {
                        ToastUtil.showShort(getActivity(), json.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } finally {
                }
            }
        });
    }

    /**
     * Shows an animated loading image, with disk caching off, until the ad is either shown or
     * fails; onAdShow and onError are the only callbacks that hide it.
     */
    private void playAd() {
        loading_iv.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(R.mipmap.loading_gif)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(loading_iv);
        AdSdk.getInstance().loadRewardVideoAd(getActivity(), "rv1", true, new AdSdk.RewardVideoAdListener() {
            @Override
            public void onAdLoad(String slotId) {

            }

            @Override
            public void onVideoCached(String slotId) {

            }

            @Override
            public void onAdShow(String slotId) {
                loading_iv.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick(String slotId) {

            }

            @Override
            public void onAdClose(String slotId) {

            }

            @Override
            public void onVideoComplete(String slotId) {

            }

            @Override
            public void onReward(String orderNo) {
                // A granted reward is reported with category "awd" and the ad's order number; the
                // profile reload follows only if that report succeeds.
                report("awd", orderNo);

            }

            @Override
            public void onError(String slotId, int code, String message) {
                loading_iv.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Gson returns null for an empty body, which shows the network toast; a parsed response with a
     * non-zero result is silently ignored, while result 0 reloads the profile with the spinner
     * shown.
     */
    private void report(String cate,String orderno) {
        URLData data = UrlConfigManager.getURLData(getActivity(), "report");
        RequestParams params = new RequestParams();
        params.addBodyParameter("cate", cate);
        params.addBodyParameter("orderno", orderno);
        HttpUtilNew.send(getActivity(), data, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }
            @Override
            public void onResponse(String body) {
                BaseResponse baseResponse = new Gson().fromJson(body, BaseResponse.class);
                if (baseResponse != null) {
                    if (baseResponse.getResult() == 0) {
                        isRefresh = true;
                        refreshLayout.setRefreshing(true);
                        loadData();

                    }
                } else {
                    ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                }
            }
        });
    }

    /**
     * Builds a one-button notice with the given prompt text; the button listener adds no action of
     * its own.
     */
    private void PromptDialog(String prompt) {
        OneButtonAlertDialog dialog = new OneButtonAlertDialog(getActivity()).builder();

        dialog.setContent("温馨提示", prompt, "我知道了");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Sets Logged to false before calling MyApplication.exitAllActivity, and then sends the local
     * broadcast.
     */
    private void returnApp() {
        PreferencesUtils.putBoolean(getActivity(), "Logged", false);


        MyApplication.exitAllActivity();


        Intent intent = new Intent();


        intent.setAction("MAINACTIVITYBACKAPPTHENSETVIEW");
        // Restricting the intent to this app's package keeps the broadcast to the app's own
        // receivers; LocalBroadcastManager itself delivers only within the process.
        intent.setPackage(getActivity().getPackageName());
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }



    /**
     * Created by startLocation and stopped by the listener after its first fix.
     */
    public LocationClient mLocationClient = null;
    /**
     * Holds the last fix as "latitude,longitude"; for 31.2 and 121.5 it becomes "31.2,121.5".
     */
    private String region = "";//用户当前位置;
    private String companytel = "";
    private LocationListener myListener;//实现抽象类
    /**
     * Uses the application context so the client does not hold onto the activity. Address lookup
     * must be enabled on the option before setLocOption and start, or the results carry no
     * address.
     */
    private void startLocation() {
        // 声明LocationClient类
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        // 注册监听函数
        myListener = new LocationListener();
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//如果这里不设置成true得不到地址信息
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }
    /**
     * Takes a single fix: it records the coordinates into region and then stops the client, so no
     * further updates arrive until startLocation runs again.
     */
    class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location){
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果

            double latitude = location.getLatitude();    //获取纬度信息
            double longitude = location.getLongitude();    //获取经度信息
            region = latitude + "," + longitude;
            if (mLocationClient.isStarted())
                mLocationClient.stop();
        }

    }
}
