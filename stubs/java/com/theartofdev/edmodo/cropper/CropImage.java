// Stand-in for the image cropper library (com.theartofdev.edmodo:android-image-cropper), which no
// registry serves: only the member the app calls.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public final class CropImage {

    private CropImage() {
    }

    /**
     * The Uri of the image a pick returned: the gallery's data Uri, or, when the intent carries no
     * data (the camera wrote to its output file), the camera temp file Pictures/Temp/IMG_TEMP.jpg
     * that the app hands to the camera.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        if (data != null && data.getData() != null) {
            return data.getData();
        }
        // The library keeps the camera file in its own cache folder.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Temp");
        return Uri.fromFile(new File(dir, "IMG_TEMP.jpg"));
    }
}
