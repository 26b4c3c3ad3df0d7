/*
 * Shows that PCHLottoMainActivity keeps the launch URL in static state: a later start with a MAIN
 * intent and no data leaves the earlier deep link, query string included, as getLaunchURL's
 * result.
 */
package com.melbelix.lotto;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void deepLinkIsKeptAcrossLaterStartsWithoutData() {
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("lottoblast://ticket/42?ref=mail"));
        Robolectric.buildActivity(PCHLottoMainActivity.class, deepLink).setup();
        assertEquals("lottoblast://ticket/42?ref=mail", PCHLottoMainActivity.getLaunchURL());

        Robolectric.buildActivity(PCHLottoMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        assertEquals("lottoblast://ticket/42?ref=mail", PCHLottoMainActivity.getLaunchURL());
    }
}
