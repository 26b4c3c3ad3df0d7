// Stand-in for the HyprMX SDK's offer (the HyprMX SDK is not served here).
package com.hyprmx.android.sdk.api.data;

public class Offer {
    private final String id;
    private final String title;

    public Offer(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
