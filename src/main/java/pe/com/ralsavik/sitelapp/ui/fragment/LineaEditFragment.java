/*
 * Edits the alias and photo of the line held in SessionStore and sends the changes to the server.
 * The photo dialog starts the camera or gallery, each result is forwarded to LineaFotoActivity
 * through its static imageUri, and when that activity returns the fragment reads the static
 * photoBitmap to show it and mark the photo as changed. Deleting a photo only sets flags and swaps
 * views locally. The save button validates the alias, recomputes aliasChanged and calls save only
 * when something changed. save builds a ContractProfileUpdate from the three flags and the encoded
 * bitmaps and runs SaveLineaTask, which on success clears the static bitmaps and returns home.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.theartofdev.edmodo.cropper.CropImage;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.dto.billing.LineItem;
import pe.com.ralsavik.sitelapp.model.contract.ContractProfileResponse;
import pe.com.ralsavik.sitelapp.model.contract.ContractProfileUpdate;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.activity.LineaFotoActivity;
import pe.com.ralsavik.sitelapp.ui.activity.MainActivity;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

import retrofit2.Response;

public class LineaEditFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance and outlives the fragment; read after the
     * 333 and 444 results and in save, and cleared by delete and by a successful save.
     */
    public static Bitmap photoBitmap;
    /**
     * Encoded only together with photoBitmap; cleared by a successful save but not by delete.
     */
    public static Bitmap thumbnailBitmap;
    public static String TAG = LineaEditFragment.class.getName();
    /**
     * Output location given to the camera; passed to LineaFotoActivity when the 111 result
     * arrives.
     */
    private Uri photoUri;
    private LinearLayout formLayout;
    private ButtonView saveButton;
    private EditText aliasEdit;
    private TextView phoneText;
    public CircularImageView avatarImage;
    public ImageView placeholderAvatar;
    private TextView errorText;
    private SaveLineaTask saveTask;

    /**
     * These three flags decide what save() puts in the request; a picked photo resets
     * photoRemoved, and a later delete leaves photoChanged set with photoBitmap cleared.
     */
    private boolean aliasChanged = false;
    private boolean photoRemoved = false;
    private boolean photoChanged = false;
    /**
     * Alias shown at load time; isAliasChanged compares the edited text against it.
     */
    private String originalAlias = "";

    private View rootView;
    /**
     * Cast from the host in each onCreateView, so the host must be a MainActivity; used to call
     * showHome after a successful save.
     */
    private MainActivity activity;

    /**
     * Sets the inherited tag field to this class's fully qualified name.
     */
    public static BaseFragment newInstance() {
        BaseFragment fragment = new LineaEditFragment();
        fragment.tag = LineaEditFragment.class.getName();
        return fragment;
    }

    private void bindViews() {
        initBaseViews(rootView);
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        saveButton = (ButtonView) rootView.findViewById(R.id.btnGuardar);
        aliasEdit = (EditText) rootView.findViewById(R.id.etNombre);
        phoneText = (TextView) rootView.findViewById(R.id.tvNumeroCelular);
        avatarImage = (CircularImageView) rootView.findViewById(R.id.imgAvatar);
        placeholderAvatar = (ImageView) rootView.findViewById(R.id.imgSinAvatar);
        errorText = (TextView) rootView.findViewById(R.id.tvMensajeError);
    }

    private void setListeners() {
        saveButton.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        placeholderAvatar.setOnClickListener(this);
    }

    private void setSaveButtonText() {
        String title = getString(R.string.button_guardar);
        saveButton.setText(title);
    }

    private void setSaveButtonPadding() {
        // Converts 10 dp to pixels, with the added 0.5 making the int cast round to nearest: at
        // density 1.5, 15 + 0.5 = 15.5 gives 15; at 2.625, 26.25 + 0.5 = 26.75 gives 26.
        int padding = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        saveButton.setPadding(padding);
    }

    /**
     * An empty image URL shows the placeholder; otherwise Picasso loads the image into the
     * circular view in the background.
     */
    private void loadData() {
        LineItem line = SessionStore.getCurrentLine();
        originalAlias = CommonUtils.toStringOrEmpty(line.getModifiedAlias());
        String phoneNumber = CommonUtils.toStringOrEmpty(line.getPhoneNumber());
        String imageUrl = CommonUtils.toStringOrEmpty(line.getHighImage());
        phoneText.setText(phoneNumber);
        aliasEdit.setText(originalAlias);
        if (imageUrl.isEmpty()) {
            placeholderAvatar.setVisibility(View.VISIBLE);
            avatarImage.setVisibility(View.GONE);
        } else {
            placeholderAvatar.setVisibility(View.GONE);
            avatarImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(imageUrl).into(avatarImage);
        }
    }

    /**
     * On an empty alias the field gets an error, is focused with the keyboard shown and false is
     * returned; otherwise any earlier error is cleared.
     */
    private boolean validateAlias() {
        boolean valid = true;
        if (AppUtils.isTextEmpty(aliasEdit)) {
            aliasEdit.setError(getString(R.string.mensaje_error_ingrese_alias));
            AppUtils.focusAndShowInput(getActivity(), aliasEdit);
            valid = false;
        } else {
            aliasEdit.setError(null);
        }
        return valid;
    }

    /**
     * The comparison ignores case: an original "Ana" and an edited "ANA" count as unchanged, so no
     * save is sent for that alone.
     */
    private boolean isAliasChanged() {
        String newAlias = AppUtils.getTrimmedText(aliasEdit);
        return !originalAlias.equalsIgnoreCase(newAlias);
    }

    /**
     * The tapped entry is matched by comparing its text with the same resource strings. Delete
     * changes only flags and views here; nothing reaches the server until save.
     */
    private void showPhotoDialog() {
        final String PHOTO_CAMERA = getString(R.string.mensaje_camara);
        final String PHOTO_GALLERY = getString(R.string.mensaje_galeria);
        final String PHOTO_DELETE = getString(R.string.mensaje_eliminar);
        final String PHOTO_CANCEL = getString(R.string.mensaje_cancelar);
        final String title = getString(R.string.mensaje_anadir_foto);

        final CharSequence[] items = {PHOTO_CAMERA, PHOTO_GALLERY, PHOTO_DELETE, PHOTO_CANCEL};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(PHOTO_CAMERA)) {
                    takePhoto();
                } else if (items[item].equals(PHOTO_GALLERY)) {
                    pickFromGallery();
                } else if (items[item].equals(PHOTO_DELETE)) {
                    // thumbnailBitmap is left as is, but save encodes only when both bitmaps are
                    // non-null, so clearing photoBitmap alone leaves the image data empty.
                    photoRemoved = true;
                    LineaEditFragment.photoBitmap = null;
                    avatarImage.setVisibility(View.GONE);
                    placeholderAvatar.setVisibility(View.VISIBLE);
                } else if (items[item].equals(PHOTO_CANCEL)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 222: image picked from the gallery
        startActivityForResult(intent, 222);
    }

    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The URI is stored in a field because the camera result arrives later in
        // onActivityResult, which hands it on for cropping.
        photoUri = AppUtils.getTempImageUri();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 111: photo taken with the camera
        startActivityForResult(intent, 111);
    }

    /**
     * The request starts with no removal, an empty alias and the alias flag false; the flag blocks
     * below override only what changed. An encoding failure hides progress, shows a toast and
     * returns before any request is built.
     */
    private void save() {
        LineItem lineItem = SessionStore.getCurrentLine();
        String photoData = "";
        String thumbnailData = "";

        // Both bitmaps are encoded at quality 85; if either is null the image strings stay empty.
        if (LineaEditFragment.photoBitmap != null && LineaEditFragment.thumbnailBitmap != null) {
            try {
                photoData = CommonUtils.encodeBitmapToBase64(photoBitmap, 85);
                thumbnailData = CommonUtils.encodeBitmapToBase64(thumbnailBitmap, 85);
            } catch (Exception ex) {
                hideProgress();
                AppUtils.showToast(getString(R.string.mensaje_error_procesando_foto));
                return;
            }
        }
        String newAlias = AppUtils.getTrimmedText(aliasEdit);


        ContractProfileUpdate request = new ContractProfileUpdate();
        request.setContractCode(lineItem.getContractCode());
        request.setCustomerCode(SessionStore.getCustomerCode());
        request.setRemoveImage(false);
        request.setModifiedAlias("");
        request.setAliasFlag(false);



        // Without an alias change the request carries an empty alias with the flag false.
        if (aliasChanged) {
            request.setModifiedAlias(newAlias);
            request.setAliasFlag(aliasChanged);
        }

        if (photoRemoved) {
            request.setHighResImage("");
            request.setMediaImage("");
            request.setRemoveImage(photoRemoved);
        }

        // Runs after the removal block. Both flags are set only when the photo was deleted after a
        // pick; photoBitmap is then null, so the images stay empty and removeImage stays true.
        if (photoChanged) {
            request.setHighResImage(photoData);
            request.setMediaImage(thumbnailData);
        }

        // Same single-task guard as elsewhere: a save still pending or running makes another click
        // a no-op.
        if (saveTask == null || saveTask.getStatus() == AsyncTask.Status.FINISHED) {
            saveTask = new SaveLineaTask(request);
            saveTask.execute();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Refreshed on every call, even when the cached rootView is reused.
        activity = (MainActivity) getActivity();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mis_lineas_editar, null);
            bindViews();
            setListeners();
            setSaveButtonText();
            setSaveButtonPadding();
            loadData();
        }
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any result other than RESULT_OK, such as the user backing out, changes neither the flags
        // nor the views.
        if (resultCode == Activity.RESULT_OK) {

            // Gallery pick: crop the chosen image (result 444)
            if (requestCode == 222) {

                // CropImage works out the URI from the pick result, and it is handed on through
                // LineaFotoActivity's static field because the intent carries no extras.
                LineaFotoActivity.imageUri = CropImage.getPickImageResultUri(getActivity(), data);

                Intent intent = new Intent(getActivity(), LineaFotoActivity.class);
                startActivityForResult(intent, 444);

            }
            // Camera capture: crop the taken photo (result 333)
            if (requestCode == 111) {

                LineaFotoActivity.imageUri = photoUri;

                Intent intent = new Intent(getActivity(), LineaFotoActivity.class);
                startActivityForResult(intent, 333);

            }


            // The 444 and 333 results are handled the same way; if photoBitmap is still null the
            // avatar and flags stay as they were.
            if (requestCode == 444) {


                if (LineaEditFragment.photoBitmap != null) {

                    avatarImage.setImageBitmap(LineaEditFragment.photoBitmap);
                    // Clearing the shared URI once the bitmap is taken leaves no stale source for
                    // the next pick.
                    LineaFotoActivity.imageUri = null;
                    photoChanged = true;
                    photoRemoved = false;
                    placeholderAvatar.setVisibility(View.GONE);
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }

            // Camera path: same handling as the gallery result above.
            if (requestCode == 333) {

                if (LineaEditFragment.photoBitmap != null) {

                    avatarImage.setImageBitmap(LineaEditFragment.photoBitmap);
                    LineaFotoActivity.imageUri = null;
                    photoChanged = true;
                    photoRemoved = false;
                    placeholderAvatar.setVisibility(View.GONE);
                    avatarImage.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onClick(View view) {
        // aliasChanged is recomputed on each click, so an alias edited and then changed back no
        // longer counts as a change.
        if (view.getId() == R.id.btnGuardar) {
            if (validateAlias()) {
                aliasChanged = isAliasChanged();
                // With no change at all only a short toast is shown and no request is sent.
                if (aliasChanged || photoRemoved || photoChanged) {
                    save();
                } else {
                    AppUtils.showShortToast(getString(R.string.form_mis_mensaje_modificar_alias_imagen));
                }


            }
        } else if (view.getId() == R.id.imgAvatar || view.getId() == R.id.imgSinAvatar) {
            showPhotoDialog();
        }
    }

    class SaveLineaTask extends AsyncTask<Void, Void, Integer> {

        /**
         * RESULT_ERROR means an exception was thrown, RESULT_HTTP_ERROR means the final status was
         * not 200, RESULT_OK means status 200 with the body stored.
         */
        int RESULT_ERROR = 0;
        int RESULT_HTTP_ERROR = 1;
        int RESULT_OK = 2;

        ContractProfileUpdate request;
        ContractProfileResponse responseBody;
        Exception error;

        public SaveLineaTask(ContractProfileUpdate request) {
            this.request = request;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int result;
            try {
                // Traced: 401 then 200 gives RESULT_OK; 401 twice gives RESULT_HTTP_ERROR, since
                // only one retry is made.
                Response<ContractProfileResponse> response = ApiRequests.saveLine(request);

                // Unauthorized: refresh the token and retry once
                if (response.code() == 401) {
                    ApiRequests.refreshUserToken();
                    response = ApiRequests.saveLine(request);
                }

                if (response.code() != 200) {
                    result = RESULT_HTTP_ERROR;
                } else {
                    responseBody = response.body();
                    result = RESULT_OK;
                }
            } catch (Exception ex) {
                error = ex;
                ex.printStackTrace();
                result = RESULT_ERROR;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Hides the error from an earlier failed save before the new attempt.
            errorText.setVisibility(View.GONE);
            showProgress(getString(R.string.progress_guardando));
        }

        @Override
        protected void onCancelled() {
            hideProgress();
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Progress is hidden first, so it is cleared whatever the outcome.
            hideProgress();

            if (result == RESULT_ERROR) {
                AppUtils.showErrorToast(getString(R.string.mensaje_error_conexion), error);
            } else if (result == RESULT_HTTP_ERROR) {
                handleHttpError();
            } else if (result == RESULT_OK) {
                // On success the static bitmaps are cleared so a later edit does not resend this
                // photo. The default success toast appears only when both the body message and the
                // result message are empty; then the host goes home.
                if (responseBody.getResult().getSuccess()) {
                    LineaEditFragment.thumbnailBitmap = null;
                    LineaEditFragment.photoBitmap = null;
                    String message = CommonUtils.toStringOrEmpty(responseBody.getMessage());
                    message = message.isEmpty() ? CommonUtils.toStringOrEmpty(responseBody.getResult().getMessage()) : message;
                    if (message.isEmpty()) {
                        AppUtils.showLongToast(getString(R.string.mensaje_exito_grabado));
                    }
                    activity.showHome();
                } else {
                    // On failure the body message is preferred over the result message, and it is
                    // shown both as a toast and in the error text.
                    String message = CommonUtils.toStringOrEmpty(responseBody.getMessage());
                    if (message.isEmpty()) {
                        message = responseBody.getResult().getMessage();
                    }
                    AppUtils.showToast(message);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(message);
                }
            }
        }
    }

}
