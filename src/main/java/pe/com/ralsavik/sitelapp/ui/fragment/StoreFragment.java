/*
 * Lets the logged-in user change their password. onCreateView labels the form from the cached
 * content and wires the button to changePassword. changePassword checks the fields in order and,
 * when all pass, builds a request with the stored username and customer code, then starts a
 * ChangePasswordTask unless one is still running. The task calls the service in the background,
 * refreshes the token and asks once more on a 401, and returns one of three statuses.
 * onPostExecute chooses a toast text, preferring the content's messages over the built-in strings
 * or the server's message, and clears the fields only on success.
 */
package pe.com.ralsavik.sitelapp.ui.fragment;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.config.password.ChangePasswordResponse;
import pe.com.ralsavik.sitelapp.model.password.PasswordChangeRequest;
import pe.com.ralsavik.sitelapp.model.password.PasswordChangeResponse;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;

import retrofit2.Response;

/**
 * Change of password (drawer "Cambio de contraseña"): the current password, the new one and its
 * confirmation, sent with CambiarContrasena for the logged-in user. Texts and the outcome messages
 * come from ResponseCache.getChangePassword().
 */
public class StoreFragment extends BaseFragment {
    /**
     * Bound once in onCreateView and reused by changePassword and the task callbacks.
     */
    private LinearLayout formLayout;
    private TextView subtitleLabel, oldPasswordLabel, newPasswordLabel, confirmPasswordLabel;
    private EditText oldPasswordText, newPasswordText, confirmPasswordText;
    private ButtonView acceptButton;
    /**
     * The only task reference: it blocks double taps and is cancelled in cancelTasks.
     */
    private ChangePasswordTask changeTask;

    public static BaseFragment newInstance() {
        BaseFragment fragment = new StoreFragment();
        fragment.tag = StoreFragment.class.getName();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cambio_contrasena, container, false);
        formLayout = (LinearLayout) rootView.findViewById(R.id.llForm);
        subtitleLabel = (TextView) rootView.findViewById(R.id.tvSubTitulo);
        oldPasswordLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaContrasenaAnterior);
        newPasswordLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaContrasenaNueva);
        confirmPasswordLabel = (TextView) rootView.findViewById(R.id.tvEtiquetaContrasenaConfirmar);
        oldPasswordText = (EditText) rootView.findViewById(R.id.etContrasenaAnterior);
        newPasswordText = (EditText) rootView.findViewById(R.id.etContrasenaNueva);
        confirmPasswordText = (EditText) rootView.findViewById(R.id.etContrasenaConfirmar);
        acceptButton = (ButtonView) rootView.findViewById(R.id.btnAceptar);

        ChangePasswordResponse texts = ResponseCache.getChangePassword();
        try {
            // Color.parseColor throws on a colour text it cannot parse, which the catch absorbs.
            formLayout.setBackgroundColor(Color.parseColor(texts.getBackgroundColor()));
        } catch (Exception e) {
            // not a valid colour: the layout's background stays
        }
        subtitleLabel.setText(texts.getSubtitle());
        // A null or empty subtitle is hidden, so no blank line takes space.
        subtitleLabel.setVisibility(CommonUtils.isNullOrEmpty(texts.getSubtitle()) ? View.GONE : View.VISIBLE);
        oldPasswordLabel.setText(texts.getPreviousPasswordText());
        newPasswordLabel.setText(texts.getNewPasswordText());
        confirmPasswordLabel.setText(texts.getConfirmPasswordText());
        acceptButton.setText(texts.getButtonText());
        acceptButton.setColor(texts.getButtonColor());

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        return rootView;
    }

    /** Each field is checked in order; the first one refused gets the error and the focus. */
    private void changePassword() {
        // Clears the previous errors so that only the new first failure shows.
        oldPasswordText.setError(null);
        newPasswordText.setError(null);
        confirmPasswordText.setError(null);

        if (AppUtils.isTextEmpty(oldPasswordText)) {
            refuse(oldPasswordText, getString(R.string.mensaje_error_ingrese_contrasena_anterior));
        } else if (AppUtils.isTextEmpty(newPasswordText)) {
            refuse(newPasswordText, getString(R.string.mensaje_error_ingrese_contrasena_nueva));
        } else if (AppUtils.isTextEmpty(confirmPasswordText)) {
            refuse(confirmPasswordText, getString(R.string.mensaje_error_confirme_contrasena));
        } else if (!confirmPasswordText.getText().toString().equals(newPasswordText.getText().toString())) {
            // The comparison is exact and case-sensitive. For example, new "Clave1" and
            // confirmation "clave1" fail here and mark the confirmation field.
            refuse(confirmPasswordText, getString(R.string.mensaje_error_contrasenas_no_coinciden));
        } else {
            // The request is built only after every check has passed.
            PasswordChangeRequest request = new PasswordChangeRequest();
            request.setOldPassword(oldPasswordText.getText().toString());
            request.setNewPassword(newPasswordText.getText().toString());
            // The username comes from the login request kept in the session.
            request.setUsername(SessionStore.getAuthRequest().getUsername());
            request.setClientCode(SessionStore.getCustomerCode());

            // A tap while a change is still running is ignored.
            if (changeTask == null || changeTask.getStatus() == AsyncTask.Status.FINISHED) {
                // A new task is created each time because an AsyncTask instance can execute only
                // once.
                changeTask = new ChangePasswordTask(request);
                changeTask.execute();
            }
        }
    }

    private void refuse(EditText field, String message) {
        // setError shows the message on the field.
        field.setError(message);
        // AppUtils also gives the refused field the focus.
        AppUtils.focusAndShowInput(getActivity(), field);
    }

    /** The text's message, or the fallback when the content left it empty. */
    private static String messageOr(String message, String fallback) {
        // For example, messageOr("", "Error") gives "Error" and messageOr("Listo", "Error") gives
        // "Listo".
        return CommonUtils.isNullOrEmpty(message) ? fallback : message;
    }

    @Override
    protected void cancelTasks() {
        // Cancels only an unfinished task. cancel(true) makes AsyncTask call onCancelled instead
        // of onPostExecute.
        if (changeTask != null && !changeTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            changeTask.cancel(true);
        }
    }

    class ChangePasswordTask extends AsyncTask<Void, Void, Integer> {
        /**
         * statusError is an exception, statusFailed is an answer other than 200 after the retry,
         * and statusOk means the body was read into response.
         */
        final int statusError = 0;
        final int statusFailed = 1;
        final int statusOk = 2;
        PasswordChangeRequest request;
        PasswordChangeResponse response;
        Exception error;

        ChangePasswordTask(PasswordChangeRequest request) {
            this.request = request;
        }

        @Override
        protected void onPreExecute() {
            // Only the dialog is shown; this screen has no status text to hide.
            showProgress(getString(R.string.progress_enviando));
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                Response<PasswordChangeResponse> serverResponse = ApiRequests.changePassword(request);
                // Retry once with a refreshed token when unauthorized
                if (serverResponse.code() == 401) {
                    ApiRequests.refreshUserToken();
                    serverResponse = ApiRequests.changePassword(request);
                }
                // A non-200 answer here gives a toast and does not move to login.
                if (serverResponse.code() != 200) {
                    return statusFailed;
                }
                // Read on the background thread and kept for onPostExecute.
                response = serverResponse.body();
                return statusOk;
            } catch (Exception ex) {
                error = ex;
                ex.printStackTrace();
                return statusError;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            hideProgress();
            ChangePasswordResponse texts = ResponseCache.getChangePassword();

            // For an exception, uses the content's error message, or the connection string when
            // that is empty, and passes along the caught exception.
            if (result == statusError) {
                AppUtils.showErrorToast(messageOr(texts.getErrorMessage(), getString(R.string.mensaje_error_conexion)), error);
            } else if (result == statusFailed) {
                // For a refused HTTP answer, uses the content's error message, or the
                // service-error string when that is empty.
                AppUtils.showToast(messageOr(texts.getErrorMessage(), getString(R.string.mensaje_error_servicio)));
            } else {
                // The server's own message stands in when the content has no text for the outcome.
                String serverMessage = messageOr(response.getMessage(), response.getResult().getMessage());
                // Boolean.TRUE.equals treats a null success flag as failure.
                if (Boolean.TRUE.equals(response.getResult().getSuccess())) {
                    // The fields are cleared only on success; after a refusal the typed values
                    // stay for editing.
                    oldPasswordText.setText("");
                    newPasswordText.setText("");
                    confirmPasswordText.setText("");
                    AppUtils.showToast(messageOr(texts.getSuccessMessage(), serverMessage));
                } else {
                    // Used when the server answered 200 but did not allow the change.
                    AppUtils.showToast(messageOr(texts.getNotAllowedMessage(), serverMessage));
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Dismisses the dialog only; no message is shown for a cancelled change.
            hideProgress();
        }
    }
}
