// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdNative (not the vendor's code): there is no ad server, so every load answers on the main looper with a loaded ad that shows nothing (an empty view, an express one of the size its slot asks for) and plays no video; a slot without a code id, or one listed in NO_FILL, answers "no ad" instead.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TTAdNative {

    /** Pangle's "no ad" error code. */
    private static final int ERROR_NO_AD = 20001;

    /** Code ids this stand-in has no ad for (a test may add some to reach the app's no-ad paths). */
    public static final Set<String> NO_FILL = Collections.synchronizedSet(new HashSet<String>());

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    private boolean noFill(AdSlot adSlot) {
        return adSlot == null || TextUtils.isEmpty(adSlot.getCodeId()) || NO_FILL.contains(adSlot.getCodeId());
    }

    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(adSlot)) {
                    listener.onError(ERROR_NO_AD, "no ad");
                } else {
                    listener.onSplashAdLoad(new SplashAd());
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(adSlot)) {
                    listener.onError(ERROR_NO_AD, "no ad");
                } else {
                    listener.onRewardVideoAdLoad(new RewardVideoAd());
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill(adSlot)) {
                    listener.onError(ERROR_NO_AD, "no ad");
                } else {
                    listener.onNativeExpressAdLoad(Collections.<TTNativeExpressAd>singletonList(new ExpressAd(adSlot)));
                }
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    /** Shown as an empty view; once the app listens, it is shown and runs out its time. */
    private class SplashAd implements TTSplashAd {
        private final View view = new View(context);

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public int getInteractionType() {
            return 2;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, getInteractionType());
                    listener.onAdTimeOver();
                }
            });
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    /** Plays nothing: shown, watched to the end, reward verified, closed. */
    private class RewardVideoAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showRewardVideoAd(Activity activity) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == null) {
                        return;
                    }
                    listener.onAdShow();
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 0, "");
                    listener.onAdClose();
                }
            });
        }
    }

    /** An empty view of the slot's accepted size in dp, rendered at once. */
    private class ExpressAd implements TTNativeExpressAd {
        private final View view = new View(context);
        private final float width;
        private final float height;
        private ExpressAdInteractionListener listener;

        ExpressAd(AdSlot adSlot) {
            width = adSlot.getExpressViewAcceptedWidth();
            height = adSlot.getExpressViewAcceptedHeight();
            float density = context.getResources().getDisplayMetrics().density;
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
        }

        @Override
        public View getExpressAdView() {
            return view;
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void render() {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
                listener.onAdShow(view, 2);
            }
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }
}
