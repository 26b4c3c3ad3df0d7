// Stand-in for the SafeDK runtime's DexBridge (an SDK monitor that is not served here).
// Which SDKs are disabled is the system property "safedk.disabled": package names split by commas.
// All SDKs are enabled while it is unset.
package com.safedk.android.internal;

import android.net.Uri;

import com.safedk.android.analytics.StartTimeStats;

import java.util.Arrays;
import java.util.HashMap;

public class DexBridge {

    public static final String DISABLED_PROPERTY = "safedk.disabled";

    public static boolean isSDKEnabled(String sdkPackage) {
        String disabled = System.getProperty(DISABLED_PROPERTY, "");
        return !Arrays.asList(disabled.split("\\s*,\\s*")).contains(sdkPackage);
    }

    /**
     * Takes "package|signature" and starts measuring the signature while that package is enabled;
     * returns whether it is.
     */
    public static boolean startMeasureIfSDKEnabled(String packageAndSignature) {
        int bar = packageAndSignature.indexOf('|');
        String sdkPackage = packageAndSignature.substring(0, bar);
        boolean enabled = isSDKEnabled(sdkPackage);
        if (enabled) {
            StartTimeStats.getInstance().startMeasure(sdkPackage, packageAndSignature.substring(bar + 1));
        }
        return enabled;
    }

    /**
     * An empty object of the type a descriptor such as "Ljava/lang/String;" names: "" for a string,
     * an empty map, Uri.EMPTY, a new object of a class with a public no-argument constructor, and
     * null for an interface, an enum or a class with no such constructor.
     */
    public static Object generateEmptyObject(String typeDescriptor) {
        String className = typeDescriptor.substring(1, typeDescriptor.length() - 1).replace('/', '.');
        if (className.equals("java.lang.String")) {
            return "";
        }
        if (className.equals("java.util.Map")) {
            return new HashMap<Object, Object>();
        }
        if (className.equals("android.net.Uri")) {
            return Uri.EMPTY;
        }
        try {
            return Class.forName(className).getConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
