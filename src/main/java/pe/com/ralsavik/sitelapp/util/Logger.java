package pe.com.ralsavik.sitelapp.util;

import android.util.Log;

import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Clase destinada para capturar logs (no vamos usara storage para guardar los mismos)
 *
 */
public class Logger {

    /**
     * Log no estandar de objetos debes estar logueado en consola
     *
     * @param tag Nombre del tag del objeto (para estandarizar el log directo de toda la clase)
     * @param title Nombre que quieres colocar a la linea de log
     * @param object Objeto que tenemos que convertirlo a json para poder visualizarlo
     */
    public static void logObject(final String tag, final String title, final Object object) {
        // Marker text, so a null object still shows up as a recognizable value in the line.
        String objectJson = "__null__";
        if (object != null) {
            objectJson = (new Gson()).toJson(object);
        }
        Logger.logDetail(tag,title,objectJson);
    }


    /**
     * Log no estandar en donde debes estar logueado en consola
     *
     * @param tag Nombre del tag del objeto (no te olvides de cambiarlo o no lo colques asi se va
     *            a su propio tag)
     * @param title Nombre que quieres colocar a la linea de log
     * @param detailedMessage Mensaje de log que quieres colocar
     */
    public static void logDetail(final String tag, final String title, final String detailedMessage) {
        // Title and message are joined by one space.
        logMessage(tag, title + " " + detailedMessage);
    }


    /**
     * Log no estandar  en donde debes estar logueado en consola
     *
     * @param tag Nombre del tag del objeto (no te olvides de cambiarlo o no lo colques asi se va
     *            a su propio tag)
     * @param title Nombre que quieres colocar a la linea de log
     * @param response Respuesta del objeto que se busca mostrar
     */
    public static void logResponse(final String tag, final String title, final Response<?> response) {
        // Only the body is serialized; status code and headers are not part of the line. A null
        // body logs as "__null__".
        logObject(tag, title, response.body());
    }

    /**
     * Recibe los mensajes de log en formato string (no te olvides de colocar el tag)
     *
     * @param tag Nombre del tag del objeto (no te olvides de cambiarlo o no lo colques asi se va
     *            a su propio tag)
     * @param message Mensaje de log
     */
    public static void logMessage(final String tag, final String message) {
        // Only a non-null, non-empty tag passes this check. Callers passing "" or null never get
        // past it.
        if (tag != null && !tag.isEmpty()) {
            Log.d(tag, message);
        }
    }

    /**
     * Envia al log la traza de la excepcion recibida
     *
     * @param tag Nombre del tag del objeto (no te olvides de cambiarlo o no lo colques asi se
     *            va a su propio tag)
     * @param e Objeto de excepcion
     */
    public static void logException(final String tag, final Exception e) {
        // The whole trace text goes through logMessage, so the same tag rule applies.
        logMessage(tag, StackTraces.stackTraceToString(e));
    }
}
