/*
 * Keeps a background refresh of app content running while the service lives. onCreate schedules a
 * Timer that fires immediately and then every 1,800,000 ms (30 minutes). On each tick with network
 * available, it starts a ContentTask unless the previous one is still running. The task fetches
 * content with the stored app token and hands the response body to ResponseCache. onDestroy
 * cancels the timer, and START_STICKY asks the system to recreate the service after it is killed.
 */
package pe.com.ralsavik.sitelapp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Response;

public class ContenidoService extends Service {

    private static final String TAG = ContenidoService.class.getSimpleName();

    /**
     * Only accessed from onCreate, onDestroy and cancelTimer; null means no schedule is active.
     */
    public Timer timer;
    /**
     * Read and replaced from the Timer thread only; it holds the most recent task so its status
     * can be checked on the next tick.
     */
    ContentTask contentTask;
    private Context context;


    /**
     * Timer.cancel stops future runs but does not interrupt a tick that is already executing.
     * Setting the field to null lets onCreate detect that a new Timer is needed.
     */
    private void cancelTimer() {
        if (timer != null) {
            try {
                Logger.logMessage(TAG, "Cancelando timer......");
                timer.cancel();
                timer = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.logMessage(TAG, "ContenidoService iniciando......");

        context = getApplicationContext();

        // Clears any earlier timer before creating a new one, so only one schedule exists per
        // service instance.
        cancelTimer();

        if (timer == null) {
            Logger.logMessage(TAG, "Creando nuevo timer.....");
            timer = new Timer();
            // Refresh the content every 30 minutes
            timer.schedule(new TimerTask() {
                               @Override
                               public void run() {
                                   // Without network, the tick is skipped entirely and the next
                                   // attempt comes 30 minutes later.
                                   if (AppUtils.isNetworkAvailable(context)) {

                                       if (contentTask == null) {
                                           contentTask = new ContentTask();
                                       }

                                       // A RUNNING task fails this check, so a tick that arrives
                                       // while a fetch is in progress does nothing; at most one
                                       // fetch runs at a time. A freshly built task is PENDING and
                                       // passes.
                                       if (contentTask.getStatus().equals(AsyncTask.Status.PENDING)
                                               || contentTask.getStatus().equals(AsyncTask.Status.FINISHED)
                                               ) {
                                           contentTask = new ContentTask();
                                           // A task object can run only once, so a new one is
                                           // built before each execution.
                                           contentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

                                       }

                                   }
                               }
                           }
                    , 0L, 1800000L);
        }


    }

    @Override
    public void onDestroy() {
        Logger.logMessage(TAG, "onDestroy");
        cancelTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.logMessage(TAG, "onStartCommand");
        return Service.START_STICKY;
    }

    /**
     * A raw AsyncTask; doInBackground forwards to fetchContent, and the result is always null and
     * unused.
     */
    private class ContentTask extends AsyncTask {

        protected Void fetchContent(Void... voids) {

            Logger.logMessage(TAG, "ContenidoService.TaskContenido iniciando.....");

            try {
                // No request is sent until an app access token exists in SessionStore; until then,
                // every tick ends here.
                if (SessionStore.getAppToken() == null || SessionStore.getAppToken().getAccessToken() == null) {
                    return null;
                }
                Response<VersionResponse> respObtenerContenidoResponse;
                respObtenerContenidoResponse = ApiRequests.getContent(SessionStore.getAppToken().getAccessToken());
                // A null response or empty body leaves ResponseCache untouched, so the previously
                // loaded contents remain.
                if (respObtenerContenidoResponse != null && respObtenerContenidoResponse.body() != null) {
                    Logger.logMessage(TAG, "Entro respObtenerContenidoResponse != null && respObtenerContenidoResponse.body() != null");
                    ResponseCache.loadContents(respObtenerContenidoResponse.body());
                }
            } catch (Exception e) {
                // Errors are only printed, so a failed fetch leaves the task FINISHED and the next
                // tick tries again.
                e.printStackTrace();
            }


            Logger.logMessage(TAG, "ContenidoService.TaskContenido ha finalizado.");
            return null;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchContent((Void[]) params);
        }
    }

}
