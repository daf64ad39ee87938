/*
 * Builds a request for the path and method of a URLData entry, adds the stored ssid, and runs it
 * on the shared OkHttp client's threads. OkHttp calls back on a worker thread; success and failure
 * are both posted to a main-looper Handler, so the RequestCallBack methods run on the main thread.
 * Each call ends in one of onResponse or onFailure.
 */
package com.synerel.housekeeper.jy.utils.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.synerel.housekeeper.jy.MyApplication;
import com.synerel.housekeeper.jy.bean.URLData;
import com.synerel.housekeeper.jy.utils.PreferencesUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a request of url.xml to MyApplication.BASE_URL with the stored ssid, and hands the answer
 * to the callback on the main thread; an HTTP error or an exception goes to onFailure.
 */
public class HttpUtilNew {
    /**
     * AppTestCase.settle reads this field by name through reflection to count running calls, so
     * renaming it breaks that helper.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void send(Context context, URLData urlData, RequestParams params, final RequestCallBack<String> callBack) {
        String url = MyApplication.BASE_URL + urlData.getUrl();
        // The params map is changed in place, and an ssid the caller added is replaced by the
        // stored one.
        params.addBodyParameter("ssid", PreferencesUtils.getString(context, "ssid"));
        Request.Builder builder = new Request.Builder();
        // Only the exact lowercase get sends a query string; any other net type, null included,
        // sends a POST form.
        if ("get".equals(urlData.getNetType())) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                // Parameters with a null value are left out, here and in the form below.
                if (param.getValue() != null) {
                    urlBuilder.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            builder.url(urlBuilder.build());
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.getParams().entrySet()) {
                if (param.getValue() != null) {
                    body.add(param.getKey(), param.getValue());
                }
            }
            builder.url(url).post(body.build());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including an error status.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status goes to onFailure with a message such as HTTP 404.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the worker thread, since string() does I/O.
                    final String result = body.string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onResponse(result);
                        }
                    });
                } catch (IOException e) {
                    fail(callBack, e);
                }
            }
        });
    }

    private static void fail(final RequestCallBack<String> callBack, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
