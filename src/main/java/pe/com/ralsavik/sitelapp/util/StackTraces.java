package pe.com.ralsavik.sitelapp.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraces {

    /**
     * Obtiene el error capturado como string
     *
     * @return devuelve le error como string
     */
    public static String stackTraceToString(final Throwable e) {
        // The PrintWriter writes into the StringWriter, so the buffer holds the same trace text
        // printStackTrace would print.
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw, true);
        e.printStackTrace(pw);
        return sw.getBuffer().toString();
    }
}
