package pe.com.ralsavik.sitelapp.util;

import android.graphics.Bitmap;
import android.util.Base64;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase destinada para las funciones genericas (Aquellas que no necesitas el contexto), Son las que hara la logica sobre todo para uso de extraccion de logica genericas.
 *
 */
public final class CommonUtils {

    /**
     * Fill date en los componentes draccion el date escojo
     */
    public static void fillDateFields(final Date date,
                                final EditText year, final EditText month, final EditText day) {
        // The dotted pattern is what splitDate relies on: day at index 0, month at 1 and the
        // four-digit year at 2. The default locale is used.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        final String fecha = simpleDateFormat.format(date);
        final String[] selectedDate = splitDate(fecha);
        year.setText(selectedDate[2]);
        month.setText(selectedDate[1]);
        day.setText(selectedDate[0]);
    }

    /**
     * Nos devuelve un array con la fecha separada en fecha lo separa y lo coloca en un arreglo
     *
     * @param fecha Parametro fecha
     * @return Devuelve un array con las posicion 0 como dia, 1 Como mes y 2 como Año
     */
    public static String[] splitDate(final String fecha) {
        // split takes a regex, so the dot must be escaped. An unescaped dot matches every
        // character and leaves an empty array.
        return fecha.split("\\.");
    }

    /**
     * Convierte un bitmap en un string en base 64 sin saltos de linea
     *
     * @param image Imagen de donde quieres sacar el base 64
     * @param quality Calidad de imagen que desea para el base 64
     * @return Retorna el string en base64
     */
    public static String encodeBitmapToBase64(final Bitmap image, final int quality) {
        final ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel; quality runs from 0 to 100.
        image.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayBitmapStream);
        final byte[] bytes = byteArrayBitmapStream.toByteArray();
        // NO_WRAP keeps the output on a single line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Escoge el valor en string de un objeto que puede venir como null
     *
     * @param object Objeto que puede venir a un valor definido o no
     * @return Si el objeto es null devuelve vacio de lo contrario devuelve su objeto en string
     */
    public static String toStringOrEmpty(final Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * Escoge el valor en string de un objeto que puede venir como null
     *
     * @param object Objeto que puede venir a un valor definido o no
     * @return Si el objeto es null devuelve 0 de lo contrario devuelve su objeto en string
     */
    public static String toStringOrZero(final Object object) {
        // For non-null objects this gives the same text as toString.
        return object == null ? "0" : String.valueOf(object);
    }

    /**
     * Verifica si el variable en string esta null o vacio
     *
     * @param value Objeto que puede venir con valor null u otros
     * @return Devuelve un boolean indicando si esta null o vacio el objeto
     */
    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }


    /***
     * Hace el decode en Base64 dos veces.
     *
     * @param cifrado String a descifrar.
     * @return Devuelve el string descifrado.
     */
    public static String decodeBase64Twice(final String cifrado){
        // The input must be Base64 whose decoded text is itself Base64. Each pass decodes bytes as
        // UTF-8.
        return decodeBase64(decodeBase64(cifrado));
    }

    /**
     * Se encarga de hacer el decode de un texto encodado en Base64.
     *
     * @param cifrado Recibe como parametro, texto encodado en Base64.
     * @return Devuelve el texto desencodado.
     */
    private static String decodeBase64(final String cifrado){
        String json = "";
        try {
            // Only the charset error falls back to "". Malformed Base64 makes decode throw
            // IllegalArgumentException, which is not caught here.
            byte[] data = Base64.decode(cifrado, Base64.NO_WRAP);
            json = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return json;
    }

}
