/*
 * Checks two start-up effects of the app under Robolectric: the application class exposes the
 * running context, and TypefaceHelper restyles a view tree away from the default face. It also
 * checks that ResponseCache turns a parsed VersionResponse into its version, login texts and
 * catalogue map. Both tests read and write static state, and so does the rest of the suite.
 */
package pe.com.ralsavik.sitelapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.norbsoft.typefacehelper.TypefaceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsWithItsContextAndFonts() {
        // The static getContext must hand back the same object Robolectric built as the
        // application context, so views built from it below belong to the running app.
        assertSame(RuntimeEnvironment.getApplication().getApplicationContext(), RALSAVIKAplication.getContext());

        LinearLayout root = new LinearLayout(RALSAVIKAplication.getContext());
        TextView label = new TextView(RALSAVIKAplication.getContext());
        root.addView(label);
        // TypefaceHelper walks the whole tree from root, so the nested label gets the app's face;
        // a default face on it means the helper was never set up.
        TypefaceHelper.typeface(root);
        assertNotEquals(Typeface.DEFAULT, label.getTypeface());
    }

    @Test
    public void loadedContentsReadBackThroughTheCache() {
        // Each ValorContenido is itself JSON held in a string, so its quotes are escaped twice;
        // ResponseCache parses it again according to the screen named in UrlContenido.
        String json = "{\"NroVersion\":\"7\",\"Result\":{\"Success\":true,\"Message\":\"\"},\"ContenidoList\":["
                + "{\"UrlContenido\":\"LOGIN\",\"ValorContenido\":\"[{\\\"TextoTitulo\\\":\\\"Bienvenido\\\"}]\"},"
                + "{\"UrlContenido\":\"catalogo_por_equipos\",\"ValorContenido\":"
                + "\"[{\\\"ListaImagenesCaracteristicas\\\":[{\\\"Tipo\\\":{\\\"Value\\\":\\\"PR\\\",\\\"Title\\\":\\\"Procesador\\\"}}]}]\"}]}";

        ResponseCache.loadContents(new Gson().fromJson(json, VersionResponse.class));

        assertEquals("7", ResponseCache.getVersion());
        assertEquals("Bienvenido", ResponseCache.getLogin().getLoginTitle());
        // The catalogue map is keyed by each type's Value and holds its Title, so "PR" reads back
        // as "Procesador".
        assertEquals("Procesador", ResponseCache.getCatalogMap().get("PR"));
    }
}
