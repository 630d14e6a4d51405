package measurement;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.tasks.TaskRunnable;
import jobs.JobCallback;

// The upload job's service side: a started job is queued on the UploadController (kind 17), then finished (kind 16).
public final class JobServiceHelper {
    private final JobService service;
    private final UploadController controller;

    public JobServiceHelper(JobService service, UploadController controller) {
        this.service = service;
        this.controller = controller;
    }

    // True: the job runs on until onJobFinished.
    public boolean onStartJob(JobParameters params) {
        controller.getScheduler().post(new TaskRunnable(controller, new TaskRunnable(16, params, new JobCallback(this))));
        return true;
    }

    public void onJobFinished(JobParameters params) {
        service.jobFinished(params, false);
    }
}
