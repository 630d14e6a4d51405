package jobs;

import measurement.JobServiceHelper;

// The upload job's side that its finishing work (kind 16) reports to.
public final class JobCallback {
    public final JobServiceHelper service;

    public JobCallback(JobServiceHelper service) {
        this.service = service;
    }
}
