/*
 * Gates ten java.io file operations for the com.twitter package on FilesBridge.isFilesEnabled,
 * logging each call first. Query and mutation methods return a neutral value when access is off:
 * false, an empty string or an empty array. The three constructors instead throw
 * FileNotFoundException, so a denied open looks like a missing or unopenable file.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

public class TwitterFilesBridge {

    public static boolean fileDelete(File targetInstance){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileDelete(Ljava/io/File;)Z");
        // A denied delete reports false, the same as a failed delete, so callers cannot tell the
        // two apart.
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.delete() : false;
    }

    public static boolean fileExists(File targetInstance){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileExists(Ljava/io/File;)Z");
        // Denial makes every file appear absent.
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.exists() : false;
    }

    public static String fileGetName(File targetInstance){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");
        // Denial yields an empty string rather than null, so callers that use the name directly do
        // not hit a NullPointerException.
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.getName() : new String();
    }

    public static String fileGetPath(File targetInstance){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.getPath() : new String();
    }

    public static File[] fileListFiles(File targetInstance){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");
        // When disabled the result is a zero-length array, but when enabled listFiles itself
        // returns null for a non-directory or an I/O error, so callers still need a null check.
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.listFiles() : new File[0] ;
    }

    public static boolean fileMkdirs(File targetInstance){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileMkdirs(Ljava/io/File;)Z");
        // False on denial matches mkdirs' own failure value, which it also returns when the
        // directories already exist.
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.mkdirs() : false ;
    }

    public static boolean fileRenameTo(File targetInstance, File path){
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileRenameTo(Ljava/io/File;Ljava/io/File;)Z");
        // Both paths are passed through unchanged; only the gate on the package decides whether
        // the rename is tried.
        return FilesBridge.isFilesEnabled("com.twitter") ? targetInstance.renameTo(path) : false ;
    }

    public static FileOutputStream fileOutputStreamCtor(File f) throws FileNotFoundException {
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");
        if (!FilesBridge.isFilesEnabled("com.twitter")) throw new FileNotFoundException();
        return new FileOutputStream(f);
    }

    public static FileInputStream fileInputStreamCtor(File f) throws FileNotFoundException{
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");
        // Reads use the same isFilesEnabled check as writes.
        if (!FilesBridge.isFilesEnabled("com.twitter")) throw new FileNotFoundException();
        return new FileInputStream(f);
    }

    public static RandomAccessFile randomAccessFileCtor(File f, String mode) throws FileNotFoundException{
        Logger.d("TwitterFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/TwitterFilesBridge;->randomAccessFileCtor(Ljava/io/File;Ljava/lang/String;)Ljava/io/RandomAccessFile;");
        // The mode string is passed unchecked; an invalid mode is only rejected by
        // RandomAccessFile after the gate passes.
        if (!FilesBridge.isFilesEnabled("com.twitter")) throw new FileNotFoundException();
        return new RandomAccessFile(f, mode);
    }

}
