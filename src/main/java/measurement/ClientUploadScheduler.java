/*
 * Points at the app's measurement job service by component name, reports whether the app declares
 * that service, and schedules an upload job for it that needs a network and waits a given delay.
 * onInitialize must run before either call, since both use the component name it builds.
 */
package measurement;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.measurement.zzih;

// Schedules client uploads as jobs of the app's measurement job service.
public final class ClientUploadScheduler extends Component {
    private ComponentName jobService;

    public ClientUploadScheduler(ServiceHost host) {
        super(host);
    }

    @Override
    public void onInitialize() {
        jobService = new ComponentName(((MeasurementHost) host).context, "com.google.android.gms.measurement.AppMeasurementJobService");
    }

    public zzih getUploadEligibility() {
        try {
            ((MeasurementHost) host).context.getPackageManager().getServiceInfo(jobService, 0);
            // The package manager lookup throws when the service is not declared, and that case
            // maps to SERVICE_NOT_DECLARED.
            return zzih.CLIENT_UPLOAD_ELIGIBLE;
        } catch (PackageManager.NameNotFoundException e) {
            return zzih.SERVICE_NOT_DECLARED;
        }
    }

    public void scheduleUpload(Long delayMillis) {
        Context context = ((MeasurementHost) host).context;
        JobScheduler jobs = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job id is the hash of a string built from the package name, so each app always uses
        // one id, and scheduling again replaces that app's pending upload job.
        jobs.schedule(new JobInfo.Builder(("measurement-client-upload:" + context.getPackageName()).hashCode(), jobService)
                .setMinimumLatency(delayMillis)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
        ((MeasurementHost) host).log.verbose.log(delayMillis, "Scheduled client upload. Delay in millis");
    }
}
