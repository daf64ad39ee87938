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
    public static void tosumbitData(Context context, int type, String cardno, String cardpwd) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cardno", cardno);
        params.addBodyParameter("cardpwd", cardpwd);
        sendAndStore(context, "login", params, "ssid", new RefreshDataEvent(type));
    }

    /**
     * Exchanges the code of a push for an access token through the backend and stores the token.
     */
    public static void getAccessToken(Context context, String code, String appsecret) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("code", code);
        params.addBodyParameter("appsecret", appsecret);
        sendAndStore(context, "access_token", params, "access_token", null);
    }

    /**
     * Sends the request; a result 0 stores the answer's field under its name and posts the event,
     * any other result toasts the answer's msg.
     */
    private static void sendAndStore(final Context context, String urlKey, RequestParams params, final String field, final Object event) {
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, urlKey), params, new RequestCallBack<String>() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.optInt("result") == 0) {
                        PreferencesUtils.putString(context, field, json.getString(field));
                        if (event != null) {
                            EventBus.getDefault().post(event);
                        }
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
