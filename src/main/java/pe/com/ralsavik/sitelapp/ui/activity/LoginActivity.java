/*
 * Runs the login screen. onCreate wires the views, fills labels and hints from the cached login
 * content, and restores the remember-account choice and the last username. A valid tap on the
 * login button starts LoginTask, which works in order: it obtains an authorization code and an app
 * token, reusing any stored in SessionStore, then fetches content and then authenticates the user,
 * retrying each of those two calls once on 401 or 302. On success the content is loaded into
 * ResponseCache, the remember flag is saved and MainActivity is opened. The activity and the task
 * share the view fields and progressDialog.
 */
package pe.com.ralsavik.sitelapp.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;

import java.io.File;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.model.AuthToken;
import pe.com.ralsavik.sitelapp.model.login.LoginRequest;
import pe.com.ralsavik.sitelapp.model.login.LoginResponse;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeResponse;
import pe.com.ralsavik.sitelapp.model.auth.token.TokenExchangeResponse;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.network.ApiRequests;
import pe.com.ralsavik.sitelapp.ui.view.ButtonView;
import pe.com.ralsavik.sitelapp.util.AppUtils;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.KeyboardHelper;
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Response;

/**
 * One onClick handles every clickable view and dispatches on the view id, so each view registered
 * in setListeners needs a matching case there.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private ImageView backgroundImage;
    private ImageView logoImage;
    private EditText dniInput;
    private EditText passwordInput;
    private ButtonView loginButton;
    private TextView messageText;
    private TextView userLabel;
    private TextView forgotPasswordText;
    private TextView rememberAccountText;
    private TextView urlMessageText;
    private TextView errorText;
    private LinearLayout mainLayout;
    private CheckBox rememberCheckBox;
    private LinearLayout forgotPasswordLayout;
    private LinearLayout userLayout;
    /**
     * Created in LoginTask.onPreExecute and dismissed either in onPostExecute or, if the activity
     * is destroyed first, in onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Holds the most recent task so startLogin can refuse to start a second login while one is
     * pending or running, and onDestroy can cancel it.
     */
    private LoginTask loginTask;

    /**
     * Must run before setListeners, bindTexts and setupView, which all dereference these fields
     * without null checks.
     */
    private void initViews() {
        mainLayout = (LinearLayout) findViewById(R.id.llLayout);
        loginButton = (ButtonView) findViewById(R.id.btnLogin);
        userLabel = (TextView) findViewById(R.id.tvAunUsuario);
        forgotPasswordText = (TextView) findViewById(R.id.tvOlvidaContrasena);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        dniInput = (EditText) findViewById(R.id.etDNI);
        messageText = (TextView) findViewById(R.id.tvMensajeLogin);
        rememberAccountText = (TextView) findViewById(R.id.tvRecordarCuenta);
        urlMessageText = (TextView) findViewById(R.id.tvMensajeUrlLogin);
        backgroundImage = (ImageView) findViewById(R.id.imgFondo);
        logoImage = (ImageView) findViewById(R.id.imgLogo);
        errorText = (TextView) findViewById(R.id.tvMensajeError);
        rememberCheckBox = (CheckBox) findViewById(R.id.cbRecordarCuenta);
        userLayout = (LinearLayout) findViewById(R.id.llAunUsuario);
        forgotPasswordLayout = (LinearLayout) findViewById(R.id.llOlvidaContrasena);
    }

    /**
     * Every label, hint and the button color come from ResponseCache.getLogin(), called without a
     * null check, so the cached login content must already be present when this activity is
     * created.
     */
    private void bindTexts() {
        messageText.setText(ResponseCache.getLogin().getLoginTitle());
        dniInput.setHint(ResponseCache.getLogin().getUserFieldText());
        passwordInput.setHint(ResponseCache.getLogin().getPasswordFieldText());
        rememberAccountText.setText(ResponseCache.getLogin().getKeepSessionText());
        loginButton.setText(ResponseCache.getLogin().getLoginButtonName());
        forgotPasswordText.setText(ResponseCache.getLogin().getForgotPasswordText());
        userLabel.setText(ResponseCache.getLogin().getNoAccountText());
        urlMessageText.setText(ResponseCache.getLogin().getUrl());
        loginButton.setColor(ResponseCache.getLogin().getLoginButtonColor());
    }

    private void setupView() {
        int paddingDp = 10;
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels, and the added 0.5 rounds to the nearest pixel instead of
        // truncating: at density 1.5, 10 * 1.5 + 0.5 = 15.5 gives 15, and at density 2.0 it gives
        // 20.
        int paddingPixel = (int) (paddingDp * scale + 0.5f);
        loginButton.setPadding(paddingPixel);

        // The server default takes precedence: if it reads "1" in any case, the box is checked
        // regardless of the stored flag. Otherwise the flag saved after the last successful login
        // decides, and only the exact string "1" checks the box.
        if ("1".equalsIgnoreCase(CommonUtils.toStringOrEmpty(ResponseCache.getLogin().getKeepSessionDefault()))) {
            rememberCheckBox.setChecked(true);
        } else {
            if ("1".equals(SessionStore.getRememberAccountFlag())) {
                rememberCheckBox.setChecked(true);
            } else {
                rememberCheckBox.setChecked(false);
            }
        }

        if (rememberCheckBox.isChecked()) {
            // Only the username is restored. The stored request had its password blanked before it
            // was saved, so the password field always starts empty.
            LoginRequest autenticacionRequest = SessionStore.getAuthRequest();
            if (autenticacionRequest != null) {
                dniInput.setText(CommonUtils.toStringOrEmpty(autenticacionRequest.getUsername()));
            }
        }

        // Hidden at start. onPreExecute hides it again and only the login-error branch of
        // onPostExecute shows it.
        errorText.setVisibility(View.GONE);

        loadBackgroundImage();
        AppUtils.loadLogoImage(logoImage);
    }

    private void loadBackgroundImage() {
        String imagePath = AppUtils.getLoginImagePath();
        File imageFile = new File(imagePath);
        // A missing or undecodable file leaves the layout's default background. Exceptions are
        // logged.
        if (imageFile.exists()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                if (bitmap != null) {
                    backgroundImage.setImageBitmap(bitmap);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The remember text is registered too, so tapping the label toggles the checkbox just like
     * tapping the box itself.
     */
    private void setListeners() {
        loginButton.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        forgotPasswordLayout.setOnClickListener(this);
        rememberAccountText.setOnClickListener(this);
    }

    /**
     * Checks the DNI field first and the password field only when the DNI field has text, so at
     * most one field gets an error and the focus at a time. Clearing the error on a field that
     * passed removes a message left from an earlier attempt. Returns true only when both fields
     * are non-empty.
     */
    private boolean validateInputs() {
        boolean result = false;
        if (AppUtils.isTextEmpty(dniInput)) {
            dniInput.setError(getString(R.string.mensaje_error_ingrese_dni));
            AppUtils.focusAndShowInput(this, dniInput);
        } else {
            dniInput.setError(null);
            if (AppUtils.isTextEmpty(passwordInput)) {
                passwordInput.setError(getString(R.string.mensaje_error_ingrese_password));
                AppUtils.focusAndShowInput(this, passwordInput);
            } else {
                passwordInput.setError(null);
                result = true;
            }
        }

        return result;
    }

    private void openContactActivity() {
        Intent intent = new Intent(this, ContactanosActivity.class);
        startActivity(intent);
    }

    private void startLogin() {
        // Both values are trimmed, so surrounding spaces are never sent to the server.
        String usuario = AppUtils.getTrimmedText(dniInput);
        String contrasena = AppUtils.getTrimmedText(passwordInput);

        LoginRequest autenticacionRequest = new LoginRequest();
        autenticacionRequest.setUsername(usuario);
        autenticacionRequest.setPassword(contrasena);
        autenticacionRequest.setKeepSession(rememberCheckBox.isChecked());

        // An AsyncTask instance can execute only once, so a new one is built for each attempt.
        // Taps that arrive while a task is still pending or running are ignored, which prevents
        // parallel logins.
        if (loginTask == null || loginTask.getStatus() == AsyncTask.Status.FINISHED) {
            loginTask = new LoginTask(autenticacionRequest);
            loginTask.execute();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both the no-account layout and the forgot-password layout open the same contact screen.
        switch (v.getId()) {
            case R.id.tvRecordarCuenta:
                rememberCheckBox.setChecked(!rememberCheckBox.isChecked());
                break;

            case R.id.btnLogin:
                if (validateInputs())
                    startLogin();
                break;

            case R.id.llAunUsuario:
                openContactActivity();
                break;

            case R.id.llOlvidaContrasena:
                openContactActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs before setupView, which reads the remember flag and the saved login request from
        // SessionStore, so setupView restores only what this call leaves in place.
        SessionStore.clearSession();

        initViews();
        setListeners();
        bindTexts();
        setupView();

        // Applied after bindTexts and setupView, so it styles the views once their text is final.
        TypefaceHelper.typeface(this);

        // Attached to the root layout so that a touch anywhere outside an input can hide the
        // keyboard.
        KeyboardHelper.setupHideOnTouch(findViewById(R.id.llLayout), this);

    }

    @Override
    public void onDestroy() {
        // A pending or running task is cancelled so it does not keep working for a destroyed
        // activity, and its progress dialog, which onPostExecute no longer closes, is dismissed.
        // Errors from cancel are only logged.
        if (loginTask != null && !loginTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            try {
                loginTask.cancel(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * A non-static inner class: it reads and writes the activity's views and progressDialog
     * directly. The background step returns one of the four codes below, and onPostExecute maps
     * that code to the UI outcome.
     */
    class LoginTask extends AsyncTask<Void, Void, Integer> {

        /**
         * CODIGO_OK opens the main screen. CODIGO_LOGIN_ERROR shows the server's rejection text.
         * CODIGO_ERROR shows a connection message. CODIGO_ERROR_TOKEN_APP clears the stored app
         * token.
         */
        int CODIGO_OK = 1;
        int CODIGO_LOGIN_ERROR = 2;
        int CODIGO_ERROR = 3;
        int CODIGO_ERROR_TOKEN_APP = 4;

        LoginRequest autenticacionRequest;
        /**
         * Set only after authentication returns 200. The login-error branch reads it to build the
         * message.
         */
        LoginResponse autenticacionResponse;
        /**
         * Kept as a field so onPostExecute, on the UI thread, can load the fetched content into
         * ResponseCache once login succeeds.
         */
        Response<VersionResponse> respObtenerContenidoResponse;
        /**
         * Filled only when authorization reports failure. When non-empty it replaces the generic
         * connection message.
         */
        String errorMessage = "";

        public LoginTask(LoginRequest autenticacionRequest) {
            this.autenticacionRequest = autenticacionRequest;
        }

        @Override
        protected void onPreExecute() {
            // The error from any earlier attempt is cleared before the new attempt starts.
            errorText.setVisibility(View.GONE);
            errorText.setText("");
            errorMessage = "";

            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.progress_cargando));
            // Not cancelable, so the user cannot dismiss it and interact with the form while the
            // requests run.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {

            Logger.logMessage(TAG, "LoginActivity.BackgroundTask iniciando.....");

            // Starts as the generic error, so every early return of result and every exception
            // ends as a connection error unless a later step changes it.
            int result = CODIGO_ERROR;
            try {

                // Authorization runs only when no response is stored. A fetched one is saved only
                // after a 200 status, a success flag and a non-null code, so later attempts can
                // reuse it.
                AuthorizeResponse authorizeResponse = SessionStore.getAuthorizeResponse();
                if (authorizeResponse == null) {
                    Logger.logMessage(TAG, "Entro authorizeResponse == null");

                    Response<AuthorizeResponse> respAuthorizeResponse = ApiRequests.authorize();
                    Logger.logResponse(TAG, "respAuthorizeResponse", respAuthorizeResponse);
                    if(respAuthorizeResponse.code() != 200){
                        Logger.logMessage(TAG, "Entro respAuthorizeResponse.code() != Constantes.HTTP_200");
                        return result;
                    }

                    if (!respAuthorizeResponse.body().getResult().getSuccess()) {
                        Logger.logMessage(TAG, "Entro !respAuthorizeResponse.body().getResult().getSuccess()");

                        String customerMessage = CommonUtils.toStringOrEmpty(respAuthorizeResponse.body().getCustomerMessage());
                        // The customer message is preferred and the result message is the
                        // fallback. For example, when the customer message is empty the result's
                        // message is shown instead.
                        errorMessage = customerMessage.isEmpty() ? CommonUtils.toStringOrEmpty(respAuthorizeResponse.body().getResult().getMessage()) : customerMessage;
                        return result;
                    }

                    if (respAuthorizeResponse.body().getCode() == null) {
                        Logger.logMessage(TAG, "Entro respAuthorizeResponse.body().getCode() == null");
                        return result;
                    }
                    authorizeResponse = respAuthorizeResponse.body();

                    SessionStore.setAuthorizeResponse(authorizeResponse);
                }

                // The app token is exchanged only when none is stored. A missing body or missing
                // access token returns CODIGO_ERROR_TOKEN_APP, and onPostExecute then clears the
                // token so the next attempt requests a new one.
                AuthToken authToken = SessionStore.getAppToken();
                if (authToken == null) {
                    Logger.logMessage(TAG, "Entro tokenApp == null");

                    Response<TokenExchangeResponse> respTokenResponse = ApiRequests.requestToken(authorizeResponse.getCode());
                    if(respTokenResponse.body() == null || respTokenResponse.body().getAccessToken() == null){
                        Logger.logMessage(TAG, "Entro respTokenResponse.body().getAccessToken() == null");
                        return CODIGO_ERROR_TOKEN_APP;
                    }

                    TokenExchangeResponse tokenExchangeResponse = respTokenResponse.body();
                    authToken = new AuthToken(tokenExchangeResponse);
                    SessionStore.setAppToken(authToken);
                }

                // On 401 the token is refreshed, on 302 authorization is redone; then the call is retried once
                respObtenerContenidoResponse = ApiRequests.getContent(SessionStore.getAppToken().getAccessToken());
                if(respObtenerContenidoResponse.code() != 200){
                    Logger.logMessage(TAG, "Entro respObtenerContenidoResponse.code() != Constantes.HTTP_200");

                    // Codes other than 401 and 302 match no case and leave the response unchanged,
                    // so the check after the switch rejects them.
                    switch (respObtenerContenidoResponse.code()) {
                        case 401:
                            Logger.logMessage(TAG, "Entro respObtenerContenidoResponse.code() == Constantes.HTTP_401");
                            ApiRequests.refreshAppToken();
                            respObtenerContenidoResponse = ApiRequests.getContent(SessionStore.getAppToken().getAccessToken());
                            break;

                        // A redirect triggers a full reauthorization: the new authorization and
                        // token replace the stored ones in SessionStore before the single retry.
                        case 302:
                            Logger.logMessage(TAG, "Entro respObtenerContenidoResponse.code() == Constantes.HTTP_302");
                            Response<AuthorizeResponse> respAuthorizeResponse = ApiRequests.authorize();
                            if(respAuthorizeResponse.code() != 200){
                                Logger.logMessage(TAG, "Entro respAuthorizeResponse.code() != Constantes.HTTP_200");
                                return result;
                            }

                            authorizeResponse = respAuthorizeResponse.body();
                            SessionStore.setAuthorizeResponse(authorizeResponse);

                            Response<TokenExchangeResponse> respTokenResponse = ApiRequests.requestToken(authorizeResponse.getCode());
                            if(respTokenResponse.code() != 200){
                                Logger.logMessage(TAG, "Entro respTokenResponse.code() != Constantes.HTTP_200");
                                return CODIGO_ERROR_TOKEN_APP;
                            }

                            authToken = new AuthToken(respTokenResponse.body());
                            SessionStore.setAppToken(authToken);
                            respObtenerContenidoResponse = ApiRequests.getContent(SessionStore.getAppToken().getAccessToken());
                            break;
                    }
                }
                // After at most one retry, anything other than a 200 status with a body counts as
                // a token failure.
                if(respObtenerContenidoResponse.code() != 200){
                    Logger.logMessage(TAG, "Entro respObtenerContenidoResponse.code() != Constantes.HTTP_200");
                    return CODIGO_ERROR_TOKEN_APP;
                }
                if(respObtenerContenidoResponse.body() == null){
                    Logger.logMessage(TAG, "Entro respObtenerContenidoResponse.body() == null");
                    return CODIGO_ERROR_TOKEN_APP;
                }

                // User authentication follows the same pattern as the content call: one retry
                // after a token refresh on 401, or after reauthorization on 302.
                Response<LoginResponse> respAutenticacionResponse = ApiRequests.authenticate(autenticacionRequest);
                if(respAutenticacionResponse.code() != 200){
                    Logger.logMessage(TAG, "Entro respAutenticacionResponse.code() != Constantes.HTTP_200");

                    switch (respAutenticacionResponse.code()) {

                        case 401:
                            Logger.logMessage(TAG, "Entro respAutenticacionResponse.code() == Constantes.HTTP_401");

                            ApiRequests.refreshAppToken();
                            respAutenticacionResponse = ApiRequests.authenticate(autenticacionRequest);
                            break;

                        case 302:
                            Logger.logMessage(TAG, "Entro respAutenticacionResponse.code() == Constantes.HTTP_302");
                            Response<AuthorizeResponse> respAuthorizeResponse = ApiRequests.authorize();
                            if(respAuthorizeResponse.code() != 200){
                                Logger.logMessage(TAG, "Entro respAuthorizeResponse.code() != Constantes.HTTP_200");
                                return result;
                            }

                            authorizeResponse = respAuthorizeResponse.body();
                            SessionStore.setAuthorizeResponse(authorizeResponse);

                            Response<TokenExchangeResponse> respTokenResponse = ApiRequests.requestToken(authorizeResponse.getCode());
                            if(respTokenResponse.code() != 200){
                                Logger.logMessage(TAG, "Entro respTokenResponse.code() != Constantes.HTTP_200");
                                return CODIGO_ERROR_TOKEN_APP;
                            }

                            authToken = new AuthToken(respTokenResponse.body());
                            SessionStore.setAppToken(authToken);

                            respAutenticacionResponse = ApiRequests.authenticate(autenticacionRequest);
                            break;
                    }
                }
                if(respAutenticacionResponse.code() != 200){
                    Logger.logMessage(TAG, "Entro respAutenticacionResponse.code() != Constantes.HTTP_200");
                    return CODIGO_ERROR_TOKEN_APP;
                }

                autenticacionResponse = respAutenticacionResponse.body();
                // Only the exact string "1" counts as valid. Any other value is a rejected login
                // with the server's message, which is a different outcome from a connection
                // failure.
                if (!"1".equals(respAutenticacionResponse.body().getValid())) {
                    Logger.logMessage(TAG, "Entro !Constantes.FLAG_VALIDO.equals(respAutenticacionResponse.body().getValido())");
                    result = CODIGO_LOGIN_ERROR;

                } else {
                    Logger.logMessage(TAG, "La autenticacion ha sido correcta");
                    Logger.logMessage(TAG, "Grabando el dato 'autenticacionRequest' en la sesion....");
                    Logger.logMessage(TAG, "Grabando el dato 'autenticacionResponse' en la sesion....");

                    // The password is blanked before the request is stored, so the stored request
                    // keeps only the username and keep-session choice that setupView later reads.
                    autenticacionRequest.setPassword("");
                    SessionStore.setAuthRequest(autenticacionRequest);
                    SessionStore.setAuthResponse(autenticacionResponse);
                    SessionStore.saveCustomerInfo(autenticacionResponse);

                    result = CODIGO_OK;
                }


            } catch (Exception ex) {
                ex.printStackTrace();
                // Any exception thrown along the way, including one from reading a missing body,
                // becomes the generic connection error.
                result = CODIGO_ERROR;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            Logger.logMessage(TAG, "LoginActivity.BackgroundTask finalizando.....");

            // The dialog is dismissed first in every branch. A cancelled task never reaches
            // onPostExecute, which is why onDestroy dismisses the dialog in that case.
            progressDialog.dismiss();

            // result is unboxed and compared numerically with the int code fields.
            if (result == CODIGO_ERROR) {
                Logger.logMessage(TAG, "Entro result == CODIGO_BLOQUEAR");

                String mensaje = getString(R.string.mensaje_error_conexion);
                mensaje = errorMessage.isEmpty() ? mensaje : errorMessage;
                AppUtils.showToast(mensaje);

            } else if (result == CODIGO_ERROR_TOKEN_APP) {
                Logger.logMessage(TAG, "Entro result == CODIGO_ERROR_TOKEN_APP");

                // The stored app token is dropped, so the next attempt skips reuse and exchanges a
                // new token.
                SessionStore.setAppToken(null);
                AppUtils.showToast(getString(R.string.mensaje_error_conexion_token_app));
            } else if (result == CODIGO_LOGIN_ERROR) {
                Logger.logMessage(TAG, "Entro result == CODIGO_LOGIN_ERROR");

                String mensaje = "";
                // The top-level message is used first, then the result's message, and an empty
                // string when neither exists.
                if (autenticacionResponse.getMessage() != null) {
                    mensaje = autenticacionResponse.getMessage();
                } else if (autenticacionResponse.getResult() != null) {
                    mensaje = autenticacionResponse.getResult().getMessage();
                }

                errorText.setVisibility(View.VISIBLE);
                errorText.setText(mensaje);

                AppUtils.showToast(mensaje);

            } else if (result == CODIGO_OK) {
                Logger.logMessage(TAG, "Entro result == CODIGO_LOGIN_OK");

                // The fetched content fills ResponseCache, and the defaults are loaded only if no
                // content body is held.
                if (respObtenerContenidoResponse != null && respObtenerContenidoResponse.body() != null) {
                    ResponseCache.loadContents(respObtenerContenidoResponse.body());
                } else {
                    ResponseCache.loadDefaults();
                }

                // The flag is saved only after a successful login, and setupView reads it the next
                // time this screen opens.
                if (rememberCheckBox.isChecked()) {
                    SessionStore.setRememberAccountFlag("1");
                } else {
                    SessionStore.setRememberAccountFlag("0");
                }

                // MainActivity is started without finishing this activity.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
            }

        }
    }
}
