/*
 * Starts ContenidoService whenever it receives a broadcast. The incoming intent is never
 * inspected, so every broadcast delivered here starts the service.
 */
package pe.com.ralsavik.sitelapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceptor extends BroadcastReceiver {

    private static String TAG = BootReceptor.class.getCanonicalName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent pushIntent = new Intent(context, ContenidoService.class);
        context.startService(pushIntent);

    }
}
