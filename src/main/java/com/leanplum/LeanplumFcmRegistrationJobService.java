/*
 * Job-scheduler service that, when started, asks LeanplumNotificationHelper to start the push
 * registration service for "FCM" and reports the job as already finished. The onStartJob and
 * onStopJob overrides each log the call and return false at once unless DexBridge.isSDKEnabled
 * reports "com.leanplum" enabled. When it is enabled, they bracket the matching safedk_ body with
 * StartTimeStats startMeasure and stopMeasure calls. Construction follows the same log, start and
 * stop sequence around the private constructor.
 */
package com.leanplum;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Tells lint that the class relies on API 21 classes such as JobService; the annotation does not
 * itself stop the class from loading on older devices.
 */
@TargetApi(21)
public class LeanplumFcmRegistrationJobService extends JobService {
  /**
   * A fixed job ID; JobScheduler treats a new job scheduled under an ID that is already pending as
   * replacing the earlier one.
   */
  public static final int JOB_ID = -32373478;

  private LeanplumFcmRegistrationJobService(StartTimeStats startTimeStats) {
    Logger.d("Leanplum|SafeDK: Execution> Lcom/leanplum/LeanplumFcmRegistrationJobService;-><init>()V");
    DexBridge.startMeasureIfSDKEnabled("com.leanplum|Lcom/leanplum/LeanplumFcmRegistrationJobService;-><init>()V");
  }

  public LeanplumFcmRegistrationJobService() {
    this(logConstruction());
    StartTimeStats.getInstance().stopMeasure("Lcom/leanplum/LeanplumFcmRegistrationJobService;-><init>()V");
  }

  // Logs the construction before delegating and hands over the stats collector used for measuring it.
  private static StartTimeStats logConstruction() {
    Logger.d("Leanplum|SafeDK: Execution> Lcom/leanplum/LeanplumFcmRegistrationJobService;-><init>()V");
    return StartTimeStats.getInstance();
  }

  /**
   * Returning false tells JobScheduler the work is complete when this method returns, so no later
   * jobFinished call is expected.
   */
  public boolean safedk_LeanplumFcmRegistrationJobService_onStartJob_f6b041513800939c7e0de1d7afbba334(JobParameters jobParameters) {
    LeanplumNotificationHelper.startPushRegistrationService(this, "FCM");
    return false;
  }

  /**
   * Returning false asks JobScheduler not to reschedule the job when it is stopped early.
   */
  public boolean safedk_LeanplumFcmRegistrationJobService_onStopJob_8685a52c1978b12941d2b50e4dd4244b(JobParameters jobParameters) {
    return false;
  }

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    Logger.d("Leanplum|SafeDK: Execution> Lcom/leanplum/LeanplumFcmRegistrationJobService;->onStartJob(Landroid/app/job/JobParameters;)Z");
    // With the SDK disabled, the job is reported finished without doing anything, so the
    // registration helper is never called.
    if (!DexBridge.isSDKEnabled("com.leanplum")) {
      return false;
    }
    // Measurement starts only after the enable check, so disabled runs are never timed.
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.leanplum",
        "Lcom/leanplum/LeanplumFcmRegistrationJobService;->onStartJob(Landroid/app/job/JobParameters;)Z");
    boolean result = safedk_LeanplumFcmRegistrationJobService_onStartJob_f6b041513800939c7e0de1d7afbba334(jobParameters);
    instance.stopMeasure("Lcom/leanplum/LeanplumFcmRegistrationJobService;->onStartJob(Landroid/app/job/JobParameters;)Z");
    return result;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    Logger.d("Leanplum|SafeDK: Execution> Lcom/leanplum/LeanplumFcmRegistrationJobService;->onStopJob(Landroid/app/job/JobParameters;)Z");
    // Same gate as onStartJob: a disabled SDK reports false without calling the safedk_ body.
    if (!DexBridge.isSDKEnabled("com.leanplum")) {
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.leanplum",
        "Lcom/leanplum/LeanplumFcmRegistrationJobService;->onStopJob(Landroid/app/job/JobParameters;)Z");
    boolean result = safedk_LeanplumFcmRegistrationJobService_onStopJob_8685a52c1978b12941d2b50e4dd4244b(jobParameters);
    instance.stopMeasure("Lcom/leanplum/LeanplumFcmRegistrationJobService;->onStopJob(Landroid/app/job/JobParameters;)Z");
    return result;
  }
}
