// Stand-in for the Tapjoy SDK's content screen (the Tapjoy SDK is not served here): shows the
// placement's content; closing it (back) dismisses the content.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class TJContentActivity extends Activity {
    private TJPlacement placement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placement = TJPlacement.sShowing;
        TJPlacement.sShowing = null;
        if (placement == null) {
            finish();
            return;
        }
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(TJPlacement.EXTRA_PLACEMENT_NAME));
        setContentView(text);
        placement.shown();
    }

    @Override
    protected void onDestroy() {
        if (placement != null && !isChangingConfigurations()) {
            placement.dismissed();
        }
        super.onDestroy();
    }
}
