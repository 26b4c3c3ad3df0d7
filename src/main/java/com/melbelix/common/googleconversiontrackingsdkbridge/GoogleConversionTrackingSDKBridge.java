/*
 * Static helpers that report conversions and switch automated usage reporting on or off through
 * the Google conversion tracking SDK. Each method returns false for a null Activity and skips the
 * SDK. Otherwise it passes the Activity's application context and returns true. No state is
 * shared, so the methods can be called in any order.
 */
package com.melbelix.common.googleconversiontrackingsdkbridge;

import android.app.Activity;
import android.content.Context;

import com.google.ads.conversiontracking.AdWordsAutomatedUsageReporter;
import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class GoogleConversionTrackingSDKBridge {

	public static boolean reportConversion(Activity _root, String _conversionId, String _label, String _value){
		// Starts false and turns true only after the SDK call. True therefore means only that
		// _root was non-null, because the SDK call returns nothing the method could check.
		boolean result = false;
		
		if(_root!=null){
			Context context = _root.getApplicationContext();
			
	        AdWordsConversionReporter.reportWithConversionId(
	            context, // Context
	            _conversionId, // Your Conversion ID
	            _label, // Label
	            _value, // Conv value
	            false // Voids repeated conversions
	        );
	        
	        result = true;
		} 
	
		
		return result;
	}
	
	public static boolean reportConversionRepeating(Activity _root, 
			String _conversionId, 
			String _label, 
			String _value){
		
		// Starts true and is cleared for a null _root, which gives the same results as
		// reportConversion's opposite default.
		boolean result = true;
		
		if(_root!=null){
			Context context = _root.getApplicationContext();
			
			AdWordsConversionReporter.reportWithConversionId(
	            context, // Context
	            _conversionId, // Your Conversion ID
	            _label, // Label
	            _value, // Conv value
	            true // Allow repeated conversions
			);
        } else {
        	result = false;
        }
		return result;
	}
	
	public static boolean enableAutomatedUsageTracker(Activity _root, String _conversionId){
		
		boolean result;
		
		if(_root!=null){
			Context context = _root.getApplicationContext();
			AdWordsAutomatedUsageReporter.enableAutomatedUsageReporting(context, _conversionId);
			result = true;
		}else{
			result = false;
		}
		
		return result;
		
	}
	
	/**
	 * Takes the same conversion ID that was given to enableAutomatedUsageTracker; a null _root
	 * returns false and leaves reporting as it was.
	 */
	public static boolean disableAutomatedUsageTracker(Activity _root, String _conversionId){
		boolean result;
		
		if(_root!=null){
			Context context = _root.getApplicationContext();
			AdWordsAutomatedUsageReporter.disableAutomatedUsageReporting(context, _conversionId);
			result = true;
		}else{
			result = false;
		}
		return result;
	}
}
