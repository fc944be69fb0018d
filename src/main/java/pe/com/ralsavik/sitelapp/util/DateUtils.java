package pe.com.ralsavik.sitelapp.util;

import android.util.Patterns;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks on the text of date and e-mail fields.
 */
public class DateUtils {

    /**
     * True when the whole value is a real date in the given pattern, e.g. "31.01.2020" with
     * "dd.MM.yyyy"; "31.02.2020", "" and null are not.
     */
    public static boolean isValidDate(String value, String pattern) {
        if (value == null) {
            return false;
        }
        // A fixed locale keeps parsing independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // Non-lenient, so "31.02.2020" is refused instead of rolling over into March.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        // This parse returns null instead of throwing. The index check refuses trailing text, e.g.
        // "31.01.2020x".
        return format.parse(value, position) != null && position.getIndex() == value.length();
    }

    /**
     * True when the value is an e-mail address such as "ana@correo.pe"; "" and null are not.
     */
    public static boolean isValidEmail(String value) {
        return value != null && Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
