/*
 * Stand-in for the reward-video ad service's AdSdk (an ad service, not served by Maven Central):
 * no video plays; the ad shows and completes at once on the main thread, then rewards with a new
 * order number and closes.
 */
package com.mob.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AdSdk {
    private static final AdSdk instance = new AdSdk();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface RewardVideoAdListener {
        void onAdLoad(String slotId);

        void onVideoCached(String slotId);

        void onAdShow(String slotId);

        void onAdClick(String slotId);

        void onAdClose(String slotId);

        void onVideoComplete(String slotId);

        void onReward(String orderNo);

        void onError(String slotId, int code, String message);
    }

    public static AdSdk getInstance() {
        return instance;
    }

    public void loadRewardVideoAd(Activity activity, final String slotId, boolean playNow, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoad(slotId);
                listener.onVideoCached(slotId);
                listener.onAdShow(slotId);
                listener.onVideoComplete(slotId);
                listener.onReward(UUID.randomUUID().toString().replace("-", ""));
                listener.onAdClose(slotId);
            }
        });
    }
}
