package com.synerel.housekeeper.jy.utils;

import android.content.Context;

import com.synerel.housekeeper.jy.bean.RefreshDataEvent;
import com.synerel.housekeeper.jy.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.jy.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.jy.utils.okhttp.RequestParams;
import com.synerel.housekeeper.jy.utils.okhttp.UrlConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfo {

    /**
     * Logs in again with the stored card when the session has expired (result 97), stores the new
     * ssid and posts RefreshDataEvent(type) so that the screen that asked reloads.
     */
    public static void tosumbitData(final Context context, final int type, String cardno, String cardpwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cardno", cardno);
        params.addBodyParameter("cardpwd", cardpwd);
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "login"), params, new RequestCallBack<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("result") == 0) {
                        PreferencesUtils.putString(context, "ssid", json.getString("ssid"));
                        EventBus.getDefault().post(new RefreshDataEvent(type));
                    } else {
                        ToastUtil.showShort(context, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(context, "网络异常，请稍后尝试");
            }
        });
    }

    /**
     * Exchanges the code of a push for an access token through the backend and stores the token.
     */
    public static void getAccessToken(final Context context, String code, String appsecret) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("code", code);
        params.addBodyParameter("appsecret", appsecret);
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "access_token"), params, new RequestCallBack<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("result") == 0) {
                        PreferencesUtils.putString(context, "access_token", json.getString("access_token"));
                    } else {
                        ToastUtil.showShort(context, json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(context, "网络异常，请稍后尝试");
            }
        });
    }
}
