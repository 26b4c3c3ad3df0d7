package com.melbelix.lotto;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (no test): runs the app in Robolectric. Android launches PCHLottoMainActivity with the
 * deep link given as the first argument, then the Unity scripts' part is played through the bridges,
 * printing what each returned.
 */
public class Start {

    static String link;

    public static void main(String[] args) {
        link = args.length > 0 ? args[0] : "lottoblast://start";
        Result result = new JUnitCore().run(App.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("failed: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class App {

        @Test
        public void run() throws Exception {
            Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            PCHLottoMainActivity activity = Robolectric.buildActivity(PCHLottoMainActivity.class, launch).setup().get();
            System.out.println("getLaunchURL() = " + PCHLottoMainActivity.getLaunchURL());
        }
    }
}
