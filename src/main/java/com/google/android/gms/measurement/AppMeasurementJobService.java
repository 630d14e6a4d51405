package com.google.android.gms.measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;

import measurement.InitConfig;
import measurement.JobServiceHelper;
import measurement.MeasurementHost;
import measurement.UploadController;

// The upload job service Android starts: a started job goes to its UploadController through a JobServiceHelper.
public final class AppMeasurementJobService extends JobService {
    private JobServiceHelper helper;

    @Override
    public void onCreate() {
        helper = new JobServiceHelper(this, new UploadController(new MeasurementHost(this, new InitConfig(null, null, null))));
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        return helper.onStartJob(params);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
