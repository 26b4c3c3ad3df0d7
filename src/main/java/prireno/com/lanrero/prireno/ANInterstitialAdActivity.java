/*
 * Shows a full-screen banner ad as an interstitial screen and reports its outcome to a Unity game
 * object through UnitySendMessage. onCreate reads the placement, target object and keyword extras
 * from the launching Intent, configures the BannerAdView and starts the load, after which the SDK
 * drives the screen through the AdListener callbacks below. When the ad loads, every WebView child
 * of the banner gets new clients: a failed main page or an unopenable link sends "RequestFailed"
 * and finishes, and each drawn picture wires the close button and schedules it to appear after two
 * seconds. The adSuccess flag, written by these callbacks, decides in onDestroy whether
 * "DidCloseAd" is sent.
 */
package prireno.com.lanrero.prireno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.appnexus.opensdk.AdListener;
import com.appnexus.opensdk.BannerAdView;
import com.appnexus.opensdk.ResultCode;
import com.unity3d.player.UnityPlayer;

public class ANInterstitialAdActivity extends Activity implements AdListener {
    private String m_placementName;
    private BannerAdView m_bannerAdView;
    /**
     * Close button, kept fully transparent from onCreate until showCloseBtn sets its alpha to 1,
     * and with no click listener until the ad first draws.
     */
    private ImageButton button;
    /**
     * Unity object that receives every message sent from here; stays null when the Intent has no
     * gameObjectName extra.
     */
    private String m_gameObjectName;
    private LinearLayout layout;
    /**
     * Guards the close tap so that repeated taps call finish only once; cleared again three
     * seconds after each new picture.
     */
    private boolean disableClicks;
    private Handler handler;
    /**
     * Starts true in onCreate and is cleared by each failure path before it finishes; onDestroy
     * reads it to decide whether to report a normal close.
     */
    private boolean adSuccess;
    private View view;

    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_nexus_banner_view);

        disableClicks = false;

        mActivity = this;
        layout = (LinearLayout) findViewById(R.id.content);
        button = (ImageButton)findViewById(R.id.imageButton2);
        button.setAlpha(0.0f);

        adSuccess = true;
        m_bannerAdView = (BannerAdView)findViewById(R.id.banner);

        Intent intent = getIntent();
        // Every extra is optional, and each one is copied only when present.
        if (intent.hasExtra("placementId")) {
            m_bannerAdView.setPlacementID(intent.getStringExtra("placementId"));
        }

        if (intent.hasExtra("placementName")) {
            m_placementName = intent.getStringExtra("placementName");
        }

        if (intent.hasExtra("gameObjectName")) {
            m_gameObjectName = intent.getStringExtra("gameObjectName");
        }

        // Each targeting extra that is present is passed to the ad request as a custom keyword
        // with the same name as the extra.
        if (intent.hasExtra("sweeps")) {
            m_bannerAdView.addCustomKeywords("sweeps", intent.getStringExtra("sweeps"));
        }

        if (intent.hasExtra("pt1")) {
            m_bannerAdView.addCustomKeywords("pt1", intent.getStringExtra("pt1"));
        }

        if (intent.hasExtra("pt3")) {
            m_bannerAdView.addCustomKeywords("pt3", intent.getStringExtra("pt3"));
        }

        if (intent.hasExtra("pt8")) {
            m_bannerAdView.addCustomKeywords("pt8", intent.getStringExtra("pt8"));
        }

        if (intent.hasExtra("pt9")) {
            m_bannerAdView.addCustomKeywords("pt9", intent.getStringExtra("pt9"));
        }

        if (intent.hasExtra("age")) {
            m_bannerAdView.addCustomKeywords("age", intent.getStringExtra("age"));
        }

        if (intent.hasExtra("gender")) {
            m_bannerAdView.addCustomKeywords("gender", intent.getStringExtra("gender"));
        }

        if (intent.hasExtra("seglist")) {
            m_bannerAdView.addCustomKeywords("seglist", intent.getStringExtra("seglist"));
        }

        // Caps the ad at 683 by 411, turns off public service ads and sets a refresh interval of 0
        // so the banner is loaded once and not refreshed.
        m_bannerAdView.setMaxSize(683, 411);
        m_bannerAdView.setShouldServePSAs(false);
        m_bannerAdView.setAutoRefreshInterval(0);
        // The listener is set before loadAd so that the load result reaches the callbacks of this
        // activity.
        m_bannerAdView.setAdListener(this);
        m_bannerAdView.loadAd();

        Log.d("ANCustom", "OnCreate");
    }

    /**
     * Walks the banner's direct children and reconfigures every WebView among them, because the ad
     * content is rendered there.
     */
    @Override
    public void onAdLoaded(com.appnexus.opensdk.AdView adView) {
        Log.d("ANCustom", "onAdLoaded");

        if (m_bannerAdView != null) {
            for (int j = 0; j < m_bannerAdView.getChildCount(); ++j) {
                view = m_bannerAdView.getChildAt(j);
                if (view instanceof WebView) {
                    ((WebView)view).getSettings().setJavaScriptEnabled(true);
                    ((WebView)view).getSettings().setDomStorageEnabled(true);
                    // Stretches the ad page to fill its parent frame instead of keeping the loaded
                    // ad size.
                    view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    ((WebView)view).setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            Log.d("ANCustom", "onPageFinished");
                        }

                        // Returning false lets the WebView load http and https links itself;
                        // returning true stops that load.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            boolean handled = false;
                            // Non-network URLs are handed to another app and the ad is closed
                            if (!URLUtil.isNetworkUrl(url)) {
                                // A link such as a market or tel URI is sent to whatever app
                                // handles it, in a new task because it leaves the ad screen.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // A null result means no installed app accepts the URI, and
                                // starting it anyway would throw ActivityNotFoundException, so it
                                // is reported as a failed request instead.
                                if(browserIntent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(browserIntent);
                                }
                                else {
                                    adSuccess = false;
                                    Log.d("ANCustom", "shouldOverrideUrlLoading RequestFailed");
                                    UnityPlayer.UnitySendMessage(m_gameObjectName,
                                            "RequestFailed", m_placementName);
                                }
                                // The ad screen closes whether or not the link could be opened.
                                finish();
                                handled = true;
                            }
                            return handled;
                        }

                        // This callback also fires for failed subresources; only a failed main page
                        // fails and closes the ad.
                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request,
                                                    WebResourceError error) {
                            if (!request.isForMainFrame()) {
                                return;
                            }
                            // Cleared so that onDestroy does not also send DidCloseAd after
                            // RequestFailed.
                            adSuccess = false;
                            Log.d("ANCustom", "onReceivedError");
                            UnityPlayer.UnitySendMessage(m_gameObjectName,
                                    "RequestFailed", m_placementName);
                            finish();
                        }
                    });

                    ((WebView)view).setWebChromeClient(new WebChromeClient() {

                        @Override
                        public void onProgressChanged(WebView view, int progress) {
                            Log.d("ANCustom", "onProgressChanged " + progress);
                        }
                    });

                    ((WebView)view).setPictureListener(new WebView.PictureListener() {
                        // Fires each time the page produces a new picture, so the click listener
                        // and both timers are set up again on every redraw.
                        @Override
                        public void onNewPicture(WebView webView, Picture picture) {
                            if (button != null) {
                                button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A tap that arrives while the flag is set is ignored.
                                        if (!disableClicks) {
                                            disableClicks = true;
                                            finish();
                                        }
                                    }
                                });

                                // Three seconds after this picture the tap guard is reset, and any
                                // other pending callbacks of this local handler are dropped.
                                final Handler hideHandler = new Handler();
                                hideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (button != null) {
                                        }
                                        disableClicks = false;
                                        hideHandler.removeCallbacksAndMessages(null);
                                    }
                                }, 3000);
                                // Raises the still-transparent button above the ad WebView so that
                                // it can receive taps.
                                button.bringToFront();
                                button.invalidate();
                                // The close button becomes visible after a short delay
                                handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCloseBtn();
                                    }
                                }, 2000);
                            }
                            // Set on every drawn picture, so a loaded and drawn ad counts as shown,
                            // unless a failure has already ended this screen.
                            if (!isFinishing()) {
                                adSuccess = true;
                            }
                        }
                    });
                }
            }
        } else {
            // Without a banner view there is nothing to show, so the load counts as a failure and
            // the screen closes.
            Log.d("ANCustom", "onAdLoaded Is False");
            adSuccess = false;
            UnityPlayer.UnitySendMessage(m_gameObjectName,
                    "RequestFailed", m_placementName);
            finish();
        }
    }

    /**
     * Makes the close button opaque and keeps it above the ad in z-order; invalidate forces a
     * redraw with the new alpha.
     */
    private void showCloseBtn() {
        button.setAlpha(1.0f);
        button.bringToFront();
        button.invalidate();
    }

    @Override
    protected void onDestroy() {
        Log.d("AppNexus", "onStop m_gameObjectName: " + m_gameObjectName + " placement: " + m_placementName);
        // Sent only while adSuccess is true; each failure path clears it before finishing, so such
        // a close reports RequestFailed only.
        if (adSuccess) {
            UnityPlayer.UnitySendMessage(m_gameObjectName,
                    "DidCloseAd", m_placementName);
        }
        super.onDestroy();
    }

    @Override
    public void onAdRequestFailed(com.appnexus.opensdk.AdView adView, ResultCode resultCode) {
        Log.d("Unity", "onAdRequestFailed Not sure why the ad request failed; try again? Return code ==> "
                + resultCode);
        // The SDK's ResultCode is only logged; Unity receives just the placement name with
        // RequestFailed.
        adSuccess = false;
        UnityPlayer.UnitySendMessage(m_gameObjectName, "RequestFailed",
                m_placementName);
        finish();
    }

    @Override
    public void onAdClicked(com.appnexus.opensdk.AdView adView) {
        Log.d("onAdClicked", "The user clicked your ad.\u00a0 Congrats!");
        // The click is only forwarded; the ad screen stays open.
        UnityPlayer.UnitySendMessage(m_gameObjectName,
                "AdWasClicked", m_placementName);
    }

    @Override
    public void onAdExpanded(com.appnexus.opensdk.AdView adView) {
        Log.d("ANCustom", "onAdExpanded");
    }

    @Override
    public void onAdCollapsed(com.appnexus.opensdk.AdView adView) {
        // Collapsing an expanded ad ends the screen, and onDestroy then reports DidCloseAd if no
        // failure was recorded.
        Log.d("onAdCollapsed", "on ad collapsed");
        finish();
    }
}
