package com.d.a;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Stand-in for the typeface helper's collection of faces, which no registry serves: one Typeface
 * for each style (Typeface.NORMAL, BOLD, ...), built with a_3.
 */
public class a_2 {

    private final SparseArray<Typeface> faces = new SparseArray<>();

    /** Returns the face kept for the style, or the normal face when that style has none. */
    public Typeface a(int style) {
        Typeface face = faces.get(style);
        return face != null ? face : faces.get(Typeface.NORMAL);
    }

    /** Builder of the collection. */
    public static class a_3 {

        private final a_2 collection = new a_2();

        public a_3 a(int style, Typeface typeface) {
            collection.faces.put(style, typeface);
            return this;
        }

        public a_2 a() {
            return collection;
        }
    }
}
