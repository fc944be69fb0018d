package com.d.a;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the typeface helper, which no registry serves: keeps the collection of faces given
 * at start and applies it to the TextViews of what it is handed, keeping each view's style.
 */
public class b_2 {

    private static a_2 collection;

    public static void a(a_2 faces) {
        collection = faces;
    }

    public static void a(Activity activity) {
        a(activity.getWindow().getDecorView());
    }

    public static void a(View view) {
        if (collection == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(collection.a(current != null ? current.getStyle() : Typeface.NORMAL));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                a(group.getChildAt(i));
            }
        }
    }
}
