// Stand-in for the HyprMX SDK's offer screen (the HyprMX SDK is not served here): shows the offer;
// its button completes it (RESULT_OK), back cancels it. With no offer it closes at once.
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class HyprMXOfferActivity extends Activity {
    static final String EXTRA_TITLE = "com.hyprmx.offerTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title == null) {
            finish();
            return;
        }
        Button complete = new Button(this);
        complete.setText(title);
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        setContentView(complete);
    }
}
