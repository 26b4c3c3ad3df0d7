// Stand-in for the Tapjoy SDK's placement (the Tapjoy SDK is not served here). There is no Tapjoy
// server: a request while connected, for a non-empty placement name, gets content at once (the
// placement's name shown by TJContentActivity); otherwise it fails. Answers come on the main thread.
// Shown content is used up; onContentDismiss comes when its screen closes.
package com.tapjoy;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    static final String EXTRA_PLACEMENT_NAME = "com.tapjoy.placementName";
    static TJPlacement sShowing;

    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!Tapjoy.isConnected()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(1, "Tapjoy is not connected"));
                } else if (name == null || name.isEmpty()) {
                    listener.onRequestFailure(TJPlacement.this, new TJError(2, "No placement name"));
                } else {
                    listener.onRequestSuccess(TJPlacement.this);
                    contentReady = true;
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady || !Tapjoy.isConnected()) {
            return;
        }
        contentReady = false;
        sShowing = this;
        Intent intent = new Intent(Tapjoy.getContext(), TJContentActivity.class)
                .putExtra(EXTRA_PLACEMENT_NAME, name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Tapjoy.getContext().startActivity(intent);
    }

    void shown() {
        listener.onContentShow(this);
    }

    void dismissed() {
        listener.onContentDismiss(this);
    }
}
