package pe.com.ralsavik.sitelapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Hides the soft keyboard when the user touches anything that is not a text field.
 */
public final class KeyboardHelper {

    private KeyboardHelper() {
    }

    /**
     * Walks the view tree from the given root: every view that is not an EditText hides the
     * keyboard when touched. The touch is not consumed, so clicks still reach the view.
     */
    public static void setupHideOnTouch(View view, final Activity activity) {
        // Text fields are left alone, so tapping one does not hide the keyboard it is about to
        // open.
        if (!(view instanceof EditText)) {
            // Replaces any touch listener the view already had.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(activity);
                    // Returning false lets the view handle the touch as well.
                    return false;
                }
            });
        }

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Covers only the views present now; views added later get no listener.
                setupHideOnTouch(group.getChildAt(i), activity);
            }
        }
    }

    private static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With nothing focused there is no window token, so nothing is hidden.
        if (focused != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
