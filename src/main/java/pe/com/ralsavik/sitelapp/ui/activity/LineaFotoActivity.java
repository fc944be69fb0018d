/*
 * Lets the user crop a picture to a fixed aspect ratio and hands the result back through static
 * fields. The static imageUri has to be set before this screen starts, because setupCropper reads
 * it during onCreate to load the image into the cropper, locked to aspectRatio. The crop button
 * scales the crop into a large photo and a small thumbnail and stores both in LineaEditFragment's
 * static bitmaps. It then finishes with RESULT_OK, so the caller can read the bitmaps once that
 * result arrives.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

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
import pe.com.ralsavik.sitelapp.ui.fragment.LineaEditFragment;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;

public class LineaFotoActivity extends AppCompatActivity {

	public static Uri imageUri;
	Context context;

    private CropImageView cropView;
    private ButtonView cropButton;

    /**
     * Width and height parts of the crop box ratio; the default 1:1 gives a square crop.
     */
    public Pair<Integer, Integer> aspectRatio = new Pair<>(1, 1);

    private void findViews() {
        cropButton = (ButtonView) findViewById(R.id.btnRecortar);
        cropView = (CropImageView) findViewById(R.id.cropImageView);
    }

    private void initButtonText() {
        String buttonText = getString(R.string.button_recortar);
        cropButton.setText(buttonText);
    }

    private void setListeners() {
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap croppedImage = cropView.getCroppedImage();
                // When the cropper returns no image, the click does nothing and the screen stays
                // open.
                if (croppedImage != null) {
                    // extractThumbnail scales and centre-crops to exactly the sizes given, so the
                    // same crop yields one bitmap at the large ImageSizes dimensions and one at
                    // the small ones.
                    Bitmap photo =  ThumbnailUtils.extractThumbnail(croppedImage, ImageSizes.largeImageWidth, ImageSizes.largeImageHeight);
                    Bitmap thumbnail =  ThumbnailUtils.extractThumbnail(croppedImage, ImageSizes.smallImageWidth, ImageSizes.smallImageHeight);

                    LineaEditFragment.photoBitmap = photo;
                    LineaEditFragment.thumbnailBitmap = thumbnail;

                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void setupCropper(){
        cropView.setImageUriAsync(imageUri);
        cropView.setAspectRatio(aspectRatio.first, aspectRatio.second);
        cropView.setFixedAspectRatio(true);
        // With auto-zoom off, the image stays at its fitted scale while the user moves the crop
        // window.
        cropView.setAutoZoomEnabled(false);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linea_foto);

		this.context = this;
        findViews();
        initButtonText();
        setListeners();
        setupCropper();
	}
}
