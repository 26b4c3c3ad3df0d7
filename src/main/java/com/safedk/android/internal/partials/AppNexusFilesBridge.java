/*
 * Gates three file operations for the com.appnexus package on FilesBridge.isFilesEnabled, logging
 * each call first; when the gate is off, the writability check reports false and the stream calls
 * throw instead of touching the file.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppNexusFilesBridge {

    public static boolean fileCanWrite(File targetInstance){
        Logger.d("AppNexusFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AppNexusFilesBridge;->fileCanWrite(Ljava/io/File;)Z");
        // Disabled access reads as not writable, so callers take their no-write path without an
        // exception.
        return FilesBridge.isFilesEnabled("com.appnexus") ? targetInstance.canWrite() : false;
    }

    public static FileOutputStream fileOutputStreamCtor(File f) throws FileNotFoundException {
        Logger.d("AppNexusFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AppNexusFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        // Denial surfaces as FileNotFoundException, the exception the real constructor already
        // declares, so existing catch blocks handle it.
        if (!FilesBridge.isFilesEnabled("com.appnexus")) throw new FileNotFoundException();
        return new FileOutputStream(f);
    }

    public static void fileOutputStreamWrite(FileOutputStream targetInstance,byte[] buffer) throws IOException{
        Logger.d("AppNexusFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/AppNexusFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");
        if (!FilesBridge.isFilesEnabled("com.appnexus")) throw new IOException();
        targetInstance.write(buffer);
    }
}
