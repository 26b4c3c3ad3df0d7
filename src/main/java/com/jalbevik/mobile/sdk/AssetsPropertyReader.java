/*
 * Loads a java.util.Properties from a named asset file through the Context's AssetManager.
 */
package com.jalbevik.mobile.sdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a properties file from the app's assets.
 */
class AssetsPropertyReader {

    private final Context context;

    AssetsPropertyReader(Context context) {
        this.context = context;
    }

    Properties getProperties(String fileName) throws IOException {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open(fileName);
        try {
            // The stream is closed in finally, so it is released even when load throws an
            // IOException, which then reaches the caller.
            properties.load(in);
        } finally {
            in.close();
        }
        return properties;
    }
}
