/*
 * Static helpers that pass conversion reports, automated usage reporting switches and click
 * referrers on to the Google conversion tracking SDK. Each method that takes an Activity returns
 * false for a null Activity without calling the SDK. Otherwise it hands the SDK the application
 * context and returns true. No state is kept between calls.
 */
package com.melbelix.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class GoogleConversionTrackingSDKBridge {

	public static boolean reportConversion(Activity _root,
			String _conversionId, String _label, String _value) {
		boolean result = false;
		if (_root != null) {
			Context context = _root.getApplicationContext();
			// The final false marks the conversion as non-repeatable; reportConversionRepeating
			// makes the same call but passes true.
			AdWordsConversionReporter.reportWithConversionId(context,
					_conversionId, _label, _value, false);
			result = true;
		}
		return result;
	}

	public static boolean reportConversionRepeating(Activity _root,
			String _conversionId, String _label, String _value) {
		boolean result = true;
		if (_root != null) {
			Context context = _root.getApplicationContext();

			AdWordsConversionReporter.reportWithConversionId(context,
					_conversionId, _label, _value, true);
		} else {
			result = false;
		}
		return result;
	}

	public static boolean enableAutomatedUsageTracker(Activity _root,
			String _conversionId) {
		boolean result;
		if (_root != null) {
			Context context = _root.getApplicationContext();
			AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(
					context, _conversionId);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean disableAutomatedUsageTracker(Activity _root,
			String _conversionId) {
		boolean result;
		if (_root != null) {
			Context context = _root.getApplicationContext();
			AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(
					context, _conversionId);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Unlike the other methods, this takes a Context directly, has no null check and returns
	 * nothing, so _context reaches the SDK as given.
	 */
	public static void registerReferrer(Context _context, Uri _clickUri) {
		AdWordsConversionReporter.registerReferrer(_context, _clickUri);
	}
}
