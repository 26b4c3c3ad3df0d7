/*
 * Reports each thread start or executor submission from com.twitter to
 * ThreadBridge.sendThreadReport, then performs the call; nothing is blocked.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.utils.Logger;

import java.util.concurrent.Executor;

public class TwitterThreadBridge {

    public static void threadStart(Thread targetInstance){
        Logger.d("TwitterThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/TwitterThreadBridge;->threadStart(Ljava/lang/Thread;)V");
        // The report is sent before start, so it is still sent if start throws for a thread
        // already started.
        ThreadBridge.sendThreadReport("com.twitter");
        targetInstance.start();
    }

    public static void executorExecute(Executor targetInstance,Runnable command){
        Logger.d("TwitterThread|SafeDK: Partial-Thread> Lcom/safedk/android/internal/partials/TwitterThreadBridge;->executorExecute(Ljava/util/concurrent/Executor;Ljava/lang/Runnable;)V");
        ThreadBridge.sendThreadReport("com.twitter");
        targetInstance.execute(command);
    }

}
