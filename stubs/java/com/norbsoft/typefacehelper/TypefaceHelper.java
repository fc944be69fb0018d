package com.norbsoft.typefacehelper;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the typeface helper, which no registry serves: keeps the collection of faces given
 * at start and applies it to the TextViews of what it is handed, keeping each view's style.
 */
public class TypefaceHelper {

    private static TypefaceCollection collection;

    public static void init(TypefaceCollection faces) {
        collection = faces;
    }

    public static void typeface(Activity activity) {
        typeface(activity.getWindow().getDecorView());
    }

    public static void typeface(View view) {
        if (collection == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(collection.getTypeface(current != null ? current.getStyle() : Typeface.NORMAL));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                typeface(group.getChildAt(i));
            }
        }
    }
}
