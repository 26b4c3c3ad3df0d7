// Stand-in for the AppNexus SDK's ad view (the AppNexus SDK is not served here). There is no ad
// server: a request for a placement id renders a local HTML creative (placement and keywords) in a
// WebView child and reports onAdLoaded; a request with an empty or absent placement id fails with
// INVALID_REQUEST, or shows a public-service creative when PSAs are allowed.
package com.appnexus.opensdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> keywords = new LinkedHashMap<String, String>();
    private String placementId;
    private AdListener adListener;
    boolean shouldServePSAs = true;
    int autoRefreshInterval;
    int maxWidth;
    int maxHeight;

    AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlacementID(String placementId) {
        this.placementId = placementId;
    }

    public void addCustomKeywords(String key, String value) {
        keywords.put(key, value);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Requests an ad; the answer comes on the main thread. */
    public void loadAd() {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                answerRequest();
            }
        });
    }

    private void answerRequest() {
        removeAllViews();
        boolean placed = placementId != null && !placementId.isEmpty();
        if (!placed && !shouldServePSAs) {
            if (adListener != null) {
                adListener.onAdRequestFailed(this, ResultCode.INVALID_REQUEST);
            }
            return;
        }
        StringBuilder html = new StringBuilder("<html><body style=\"margin:0\"><div style=\"width:")
                .append(maxWidth).append("px;height:").append(maxHeight).append("px\"><p>");
        html.append(placed ? "Ad for placement " + Html.escapeHtml(placementId) : "Public service announcement");
        html.append("</p><ul>");
        for (Map.Entry<String, String> e : keywords.entrySet()) {
            html.append("<li>").append(Html.escapeHtml(e.getKey())).append(": ")
                    .append(Html.escapeHtml(String.valueOf(e.getValue()))).append("</li>");
        }
        html.append("</ul></div></body></html>");
        CreativeWebView webView = new CreativeWebView(getContext());
        webView.loadData(html.toString(), "text/html", "UTF-8");
        addView(webView);
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
        if (autoRefreshInterval > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    answerRequest();
                }
            }, autoRefreshInterval);
        }
    }

    /** The creative's WebView: a tap on it is a click on the ad; each drawing is a new picture. */
    private class CreativeWebView extends WebView {
        private WebView.PictureListener pictureListener;

        CreativeWebView(Context context) {
            super(context);
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && adListener != null) {
                        adListener.onAdClicked(AdView.this);
                    }
                    return false;
                }
            });
        }

        @Override
        @SuppressWarnings("deprecation")
        public void setPictureListener(WebView.PictureListener listener) {
            pictureListener = listener;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (pictureListener != null) {
                pictureListener.onNewPicture(this, null);
            }
        }
    }
}
