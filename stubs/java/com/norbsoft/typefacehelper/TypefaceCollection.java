package com.norbsoft.typefacehelper;

import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Stand-in for the typeface helper's collection of faces, which no registry serves: one Typeface
 * for each style (Typeface.NORMAL, BOLD, ...), built with its Builder.
 */
public class TypefaceCollection {

    private final SparseArray<Typeface> faces = new SparseArray<>();

    /** Returns the face kept for the style, or the normal face when that style has none. */
    public Typeface getTypeface(int style) {
        Typeface face = faces.get(style);
        return face != null ? face : faces.get(Typeface.NORMAL);
    }

    /** Builder of the collection. */
    public static class Builder {

        private final TypefaceCollection collection = new TypefaceCollection();

        public Builder set(int style, Typeface typeface) {
            collection.faces.put(style, typeface);
            return this;
        }

        public TypefaceCollection create() {
            return collection;
        }
    }
}
