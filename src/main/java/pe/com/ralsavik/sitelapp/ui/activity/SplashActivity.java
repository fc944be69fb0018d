package pe.com.ralsavik.sitelapp.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.login.LoginScreenConfig;
import pe.com.ralsavik.sitelapp.util.AppUtils;

/**
 * Launcher: seeds the screen texts (LoginActivity reads them before any login), fetches the login
 * logo and background named by the cached login content, then opens LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are seeded only when nothing is cached, so login content that is already cached
        // is kept.
        if (ResponseCache.getLogin() == null) {
            ResponseCache.loadDefaults();
        }
        LoginScreenConfig login = ResponseCache.getLogin();
        // Both URLs are resolved here, on the main thread. Either may be null, and a null URL
        // skips that download.
        new ImagesTask().execute(AppUtils.resolveLogoByDensity(this, login), AppUtils.resolveLoginImageByDensity(this, login));
    }

    /** Downloads the logo and the background (when named and changed), off the main thread. */
    class ImagesTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            String logoUrl = urls[0];
            String loginImageUrl = urls[1];
            // A URL equal to the stored one is not fetched again. The stored URL changes only
            // after the file was written, so a failed download is tried again on the next launch.
            if (logoUrl != null && !logoUrl.equals(SessionStore.getLogoUrl())
                    && AppUtils.downloadImageToFile(logoUrl, AppUtils.getLogoPath())) {
                SessionStore.setLogoUrl(logoUrl);
            }
            if (loginImageUrl != null && !loginImageUrl.equals(SessionStore.getLoginImageUrl())
                    && AppUtils.downloadImageToFile(loginImageUrl, AppUtils.getLoginImagePath())) {
                SessionStore.setLoginImageUrl(loginImageUrl);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Login opens after both downloads have finished or been skipped, whatever their
            // outcome.
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }
    }
}
