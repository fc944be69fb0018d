package pe.com.ralsavik.sitelapp.util;

import android.content.Context;
import android.content.SharedPreferences;

import pe.com.ralsavik.sitelapp.app.RALSAVIKAplication;

/**
 * Clase organizadora de la sesion para su administracion
 *
 */
public class SessionPrefs {

    /** Nombre para tag identificador */
    public static String TAG = SessionPrefs.class.getName();

    /**
     * Obtiene el valor almacenado en una variable de sesion
     *
     * @param key Identificador de la variable de sesion
     */
    public static String getSessionValue(final String key) {
        // Both methods must use the same preferences file name. Otherwise values written by one
        // are not seen by the other.
        final Context context = RALSAVIKAplication.getContext();
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "pe.com.ralsavik.sitelapp.SHARED_PREFERENCE_SESSION",
                Context.MODE_PRIVATE);
        // A missing key returns "", the same as a value stored as null. Callers cannot tell unset
        // from empty.
        return sharedPreferences.getString(key, "");
    }

    /**
     * Guarda el valor almacenado en una variable de sesion
     *
     * @param key Identificador de la variable de sesion
     * @param value Valor textual almacenado en una variable de sesion
     */
    public static void putSessionValue(final String key, final String value) {
        final Context context = RALSAVIKAplication.getContext();
        // null is stored as "", so reads never return null for a key written here.
        final String valueAux = value != null ? value : "";
        final SharedPreferences sharedPreferences = context
                .getSharedPreferences("pe.com.ralsavik.sitelapp.SHARED_PREFERENCE_SESSION",
                        Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, valueAux);
        // apply() persists asynchronously. The in-memory value is visible to getSessionValue right
        // away.
        editor.apply();
    }



}
