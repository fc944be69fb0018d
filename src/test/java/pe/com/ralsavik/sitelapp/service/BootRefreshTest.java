/*
 * Checks how stored content is refreshed: a boot broadcast leads to ContenidoService, which
 * fetches content from the backend and saves its newer version, and a content entry that cannot be
 * parsed for its screen is skipped while the entries after it load. The first test needs an app
 * token in SessionStore before the service runs, since the fetch needs one. The second changes the
 * cached contact page and puts it back afterwards.
 */
package pe.com.ralsavik.sitelapp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.google.gson.Gson;

import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.contact.ContactPage;
import pe.com.ralsavik.sitelapp.model.AuthToken;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import pe.com.ralsavik.sitelapp.network.ApiRequests;

@RunWith(RobolectricTestRunner.class)
public class BootRefreshTest {

    @Test
    public void bootStartsTheServiceWhichStoresFreshContent() throws Exception {
        TestSupport.backend();
        String code = ApiRequests.authorize().body().getCode();
        SessionStore.setAppToken(new AuthToken(ApiRequests.requestToken(code).body()));
        // Marks the cached content as version "0", older than the "3" the backend serves, so the
        // service has something new to store.
        ResponseCache.saveVersion("0");

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Running the main looper delivers the broadcast to its receiver; Robolectric only records
        // the startService call it makes, so the service is started by hand below.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ContenidoService.class.getName(), started.getComponent().getClassName());

        // create alone runs the service's start-up, which is where the content fetch begins; the
        // wait below then polls the cache for the new version.
        ServiceController<ContenidoService> service = Robolectric.buildService(ContenidoService.class, started).create();
        try {
            TestSupport.until(() -> "3".equals(ResponseCache.getVersion()));
        } finally {
            // Destroyed even when the wait fails, so no running service is left for the tests
            // after it.
            service.destroy();
        }
    }

    @Test
    public void aContentThatDoesNotFitItsScreenIsSkippedAndTheRestStored() {
        // Single quotes are accepted by Gson's lenient parsing; the first contact entry has an
        // object where the title text belongs, so it cannot be read as the contact page, while the
        // second can.
        String contents = "{'NroVersion':'5','Result':{'Success':true},'ContenidoList':["
                + "{'UrlContenido':'contactenos','ValorContenido':\"[{'TituloContactenos':{}}]\"},"
                + "{'UrlContenido':'contactenos','ValorContenido':\"[{'TituloContactenos':'Escríbenos'}]\"}]}";
        // ResponseCache is static and shared by every test, so the contact page held before is
        // saved and put back in the finally block.
        ContactPage before = ResponseCache.getContactUs();
        try {
            ResponseCache.loadContents(new Gson().fromJson(contents, VersionResponse.class));
            assertEquals("Escríbenos", ResponseCache.getContactUs().getTitle());
        } finally {
            ResponseCache.saveContactUs(before);
        }
    }
}
