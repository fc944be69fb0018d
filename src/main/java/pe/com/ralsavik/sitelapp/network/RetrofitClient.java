/*
 * Builds and caches two Retrofit instances: one for the main API and one for the OAuth service,
 * each with 60-second connect and read timeouts and Gson conversion. The API client trusts only
 * the certificate read from the raw cert resource, through a keystore built in
 * createSslSocketFactory. The OAuth client uses OkHttp's default TLS trust. Each instance is
 * created on first request and reused afterwards; if creation fails, null is returned and the next
 * call tries again.
 */
package pe.com.ralsavik.sitelapp.network;

import android.content.Context;

import okhttp3.OkHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import pe.com.ralsavik.sitelapp.R;
import pe.com.ralsavik.sitelapp.app.RALSAVIKAplication;
import pe.com.ralsavik.sitelapp.util.Logger;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Stays null until getApiRetrofit first succeeds, and stays null again after a failed build.
     */
    private static Retrofit apiRetrofit = null;
    private static Retrofit oauthRetrofit = null;

    /**
     * Loads one X.509 certificate from the raw resource into an empty in-memory keystore as the
     * only trust anchor, then builds a TLS socket factory whose trust managers check server chains
     * against it.
     */
    public static SSLSocketFactory createSslSocketFactory(Context context) throws CertificateException, KeyStoreException, IOException, NoSuchAlgorithmException, KeyManagementException {

        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream caInput = context.getResources().openRawResource(R.raw.cert);
        Certificate ca = cf.generateCertificate(caInput);
        caInput.close();


        // BKS is the Bouncy Castle keystore type available on Android.
        KeyStore ks = KeyStore.getInstance("BKS");
        // A keystore must be loaded before entries can be added; passing null for both stream and
        // password creates an empty one.
        ks.load(null, null);
        ks.setCertificateEntry("ca", ca);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);

        final TrustManager[] trustManagers = tmf.getTrustManagers();
        final TrustManager[] wrappedTrustManagers = wrapTrustManagers(trustManagers);
        // Create an SSLContext that uses our TrustManager

        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null SecureRandom makes
        // the provider use its default source.
        sslContext.init(null, wrappedTrustManagers, null);
        return sslContext.getSocketFactory();
    }

    /**
     * Reads the application context from RALSAVIKAplication, so that context must already be set
     * before the first call.
     */
    public static Retrofit getApiRetrofit() {

        if (apiRetrofit == null) {
            try {
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .sslSocketFactory(createSslSocketFactory(RALSAVIKAplication.getContext()));

                apiRetrofit = new Retrofit.Builder()

                        .baseUrl(System.getProperty("sitelapp.api.url", "https://secure.telecom-app.example/prd/api/v1/"))
                        .client(builder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

            }catch (Exception ex){
                // Any failure, including a missing or unreadable certificate, is only logged.
                // apiRetrofit stays null, so this method returns null and callers must handle
                // that.
                Logger.logException("",ex);
            }
        }
        return apiRetrofit;
    }

    private static TrustManager[] wrapTrustManagers(TrustManager[] trustManagers) {
        // Casts the first manager the factory returned; a ClassCastException would follow if it
        // were not an X509TrustManager. Each method of the returned wrapper simply delegates to
        // that manager.
        final X509TrustManager originalTrustManager = (X509TrustManager) trustManagers[0];
        return new TrustManager[] {
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        originalTrustManager.checkClientTrusted(chain, authType);
                    }
                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                        originalTrustManager.checkServerTrusted(chain, authType);
                    }
                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return originalTrustManager.getAcceptedIssuers();
                    }
                }
        };
    }


    /**
     * No sslSocketFactory is set here, so the OAuth client checks server certificates against the
     * platform's default trust store, not the raw cert resource.
     */
    public static Retrofit getOauthRetrofit() {
        if (oauthRetrofit == null) {
            try {

                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS);

                oauthRetrofit = new Retrofit.Builder()
                        .baseUrl(System.getProperty("sitelapp.oauth.url", "https://secure.telecom-app.example/prd/oauth2/v1.svc/"))
                        .client(builder.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

            }catch (Exception ex){
                Logger.logException("",ex);
            }
        }
        return oauthRetrofit;
    }

}
