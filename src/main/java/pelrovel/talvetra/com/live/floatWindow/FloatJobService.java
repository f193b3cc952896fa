/*
 * Keeps a periodic JobScheduler job alive: startKeepAlive starts this JobService as an ordinary
 * service, and each onStartCommand schedules a persisted job with id 1 that targets this same
 * class. onStartJob only logs, while onStopJob schedules the job again. Because every call uses
 * the same id, scheduling again replaces the pending job rather than adding one. stopKeepAlive
 * stops the service; the job itself stays scheduled.
 */
package pelrovel.talvetra.com.live.floatWindow;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class FloatJobService extends JobService {

    public static void startKeepAlive(Context context) {
        context.startService(new Intent(context, FloatJobService.class));

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // schedule returns JobScheduler.RESULT_SUCCESS or RESULT_FAILURE, and the result is only
        // logged.
        int ret = scheduleJob(buildJobInfo());
        Log.d("mLogU", "onStartCommand:" + ret);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("mLogU", "onStartJob: " + params.getJobId());
        // False tells the scheduler that no work continues in the background, so the run ends at
        // once.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("mLogU", "onStopJob: " + params.getJobId());
        scheduleJob(buildJobInfo());
        return false;
    }

    private JobInfo buildJobInfo() {
        JobInfo jobInfo = new JobInfo.Builder(1, new ComponentName(getPackageName(), FloatJobService.class.getName()))
                .setPersisted(true)
                .setPeriodic(5000)
                .build();
        return jobInfo;
    }

    private int scheduleJob(JobInfo jobInfo) {
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        return scheduler.schedule(jobInfo);
    }

    public static void stopKeepAlive(Context context) {
        context.stopService(new Intent(context, FloatJobService.class));
    }
}
