// Stand-in for the AppNexus SDK's banner view (the AppNexus SDK is not served here); usable from a
// layout. See AdView for how a request is answered.
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;

public class BannerAdView extends AdView {

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The largest creative size, in pixels. */
    public void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
        this.shouldServePSAs = shouldServePSAs;
    }

    /** Milliseconds between requests after a loaded ad; 0 turns refreshing off. */
    public void setAutoRefreshInterval(int autoRefreshInterval) {
        this.autoRefreshInterval = autoRefreshInterval;
    }
}
