/*
 * Sends a web page link, with a title, a description and a thumbnail taken from a drawable, to
 * WeChat through one shared API object. getInstance creates that object once, registered with the
 * app id string resource, and later calls reuse it whatever context they pass. A caller builds a
 * ShareContentWebpage and passes it with a share type to shareByWeixin.
 */
package com.synerel.housekeeper.jy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.synerel.housekeeper.jy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to a WeChat chat (0) or to moments (1).
 */
public class WeixinShareManager {
    private static WeixinShareManager instance;
    private final Context context;
    private final IWXAPI api;

    private WeixinShareManager(Context context) {
        // Only the application context is kept, so the singleton does not hold the Activity passed
        // to the first call.
        this.context = context.getApplicationContext();
        String appId = context.getString(R.string.weixin_app_id);
        api = WXAPIFactory.createWXAPI(this.context, appId);
        api.registerApp(appId);
    }

    public static synchronized WeixinShareManager getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinShareManager(context);
        }
        return instance;
    }

    public void shareByWeixin(ShareContentWebpage content, int shareType) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(content.url));
        message.title = content.title;
        message.description = content.content;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), content.pictureResource);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 is ignored; the PNG bytes become the message
        // thumbnail.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        message.thumbData = bytes.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time in milliseconds makes the transaction string differ between calls.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Type 0 picks a chat; every other value, not only 1, picks moments.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * As an inner class it is created through a manager instance, as manager.new
     * ShareContentWebpage(...).
     */
    public class ShareContentWebpage {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }
    }
}
