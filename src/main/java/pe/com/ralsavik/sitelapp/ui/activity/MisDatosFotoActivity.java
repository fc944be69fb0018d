/*
 * Lets the user crop the image at photoUri inside a fixed square window. On confirm it makes a
 * large and a small scaled bitmap, stores them in MisDatosFragment's static fields and finishes
 * with RESULT_OK. photoUri must be set before this activity starts, since onCreate loads it.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Pair;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.imagesize.ImageSizes;
import pe.com.ralsavik.sitelapp.ui.fragment.MisDatosFragment;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;

public class MisDatosFotoActivity extends AppCompatActivity {

    private ButtonView cropButton;

    /**
     * Static input read once by setupCropImage during onCreate. The caller has to assign it before
     * launching.
     */
    public static Uri photoUri;

    private CropImageView cropImageView;

    Context context;

    /**
     * The 1:1 ratio, together with setFixedAspectRatio(true), keeps the crop window square.
     */
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linea_foto);
        context = this;
        bindViews();
        setupButtonText();
        setupCropListener();
        setupCropImage();
    }

    private void bindViews() {
        cropButton = (ButtonView) findViewById(R.id.btnRecortar);
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);
    }

    private void setupButtonText() {
        String buttonText = getString(R.string.button_recortar);
        cropButton.setText(buttonText);
    }

    private void setupCropListener() {
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap croppedImage = cropImageView.getCroppedImage();
                // While no cropped image is available, a tap does nothing and the activity stays
                // open.
                if (croppedImage != null) {
                    // extractThumbnail scales and center-crops the square crop to the exact sizes
                    // in ImageSizes, producing the large image and the small thumbnail.
                    Bitmap photo = ThumbnailUtils.extractThumbnail(croppedImage,
                            ImageSizes.largeImageWidth,
                            ImageSizes.largeImageHeight);
                    Bitmap photoThumbnail = ThumbnailUtils.extractThumbnail(croppedImage,
                            ImageSizes.smallImageWidth,
                            ImageSizes.smallImageHeight);
                    // The bitmaps are handed over through static fields and set before setResult
                    // and finish, so they are in place when the result is delivered.
                    MisDatosFragment.photo = photo;
                    MisDatosFragment.photoThumbnail = photoThumbnail;
                    MisDatosFotoActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void setupCropImage() {
        cropImageView.setImageUriAsync(photoUri);
        cropImageView.setAspectRatio(aspectRatio.first, aspectRatio.second);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAutoZoomEnabled(false);
    }
}
