/*
 * Keeps the app's screen configuration objects in static fields and mirrors each one as Gson JSON
 * in SessionPrefs, each under its own key. loadContents takes a server VersionResponse, stores its
 * version, and sends each content item, chosen by its URL name, to the matching save method;
 * loadDefaults instead saves newly constructed objects for all fourteen entries. Each save method
 * sets its field and then writes the JSON. Each getter returns its field and reads and parses the
 * stored JSON only while the field is null, so a saved value can be recovered after the static
 * fields are reset. getCatalogMap builds a code-to-title map from the catalog-by-devices entry and
 * is reset whenever that entry is saved.
 */
package pe.com.ralsavik.sitelapp.cache;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.com.ralsavik.sitelapp.model.version.ContentItem;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import pe.com.ralsavik.sitelapp.calls.CallDetailTexts;
import pe.com.ralsavik.sitelapp.config.order.CartResponse;
import pe.com.ralsavik.sitelapp.config.catalog.CatalogByDevicesResponse;
import pe.com.ralsavik.sitelapp.config.catalog.CatalogEntry;
import pe.com.ralsavik.sitelapp.contact.ChannelType;
import pe.com.ralsavik.sitelapp.contact.ContactPage;
import pe.com.ralsavik.sitelapp.contact.ServiceChannel;
import pe.com.ralsavik.sitelapp.config.product.DeviceCatalogFromPlansResponse;
import pe.com.ralsavik.sitelapp.screen.store.StoreTexts;
import pe.com.ralsavik.sitelapp.config.filter.CatalogFiltersResponse;
import pe.com.ralsavik.sitelapp.debt.DebtDetailTexts;
import pe.com.ralsavik.sitelapp.login.LoginScreenConfig;
import pe.com.ralsavik.sitelapp.profile.PersonalDataTexts;
import pe.com.ralsavik.sitelapp.screen.home.HomeConfig;
import pe.com.ralsavik.sitelapp.config.password.ChangePasswordResponse;
import pe.com.ralsavik.sitelapp.screen.storedetail.StoreDetailTexts;
import pe.com.ralsavik.sitelapp.util.Logger;
import pe.com.ralsavik.sitelapp.util.SessionPrefs;

/**
 *
 * Clase que permite almacenar en memoria y en storage todas las configuraciones basicas del App Movil.
 *
 */
public class ResponseCache {

    /**
     * Each of these fields is the in-memory copy of one entry; it starts null and is filled either
     * by its save method or, on the first read, from the stored JSON.
     */
    private static LoginScreenConfig login;
    private static ContactPage contactUs;
    private static ChangePasswordResponse changePassword;
    private static PersonalDataTexts myData;
    private static HomeConfig myLines;
    private static CartResponse cart;
    private static StoreTexts plansOfDevice;
    /**
     * Fully qualified because this is the StoreTexts class from the store package, not the one
     * imported at the top and used for plansOfDevice.
     */
    private static pe.com.ralsavik.sitelapp.store.StoreTexts catalogByPlans;
    private static CatalogFiltersResponse catalogFilters;
    private static CatalogByDevicesResponse catalogByDevices;
    private static StoreDetailTexts wishList;
    private static DeviceCatalogFromPlansResponse deviceCatalogFromPlans;
    private static DebtDetailTexts lineDetail;
    private static CallDetailTexts callDetail;

    /**
     * Derived from catalogByDevices and held only in memory; it is never written to SessionPrefs,
     * so after the fields are reset it is rebuilt on the next getCatalogMap call.
     */
    private static HashMap<String, String> catalogMap;

    /**
     * Returns the cached login config; while the field is null it parses the JSON stored under
     * oCLoginResponse, and when that key holds an empty string it returns null and will try
     * storage again on the next call. Every getter below follows this same pattern with its own
     * key and type.
     */
    public static LoginScreenConfig getLogin(){
        if(login == null){
            String loginString = SessionPrefs.getSessionValue("oCLoginResponse");
            if(!loginString.equals("")){
                Gson gson = new Gson();
                // If null was saved earlier, the stored text is the JSON literal null, which Gson
                // reads back as null, so the field stays null and storage is read again on each
                // call.
                login = gson.fromJson(loginString, LoginScreenConfig.class);
            }
        }
        return login;
    }

    /**
     * Falls back to "0" when nothing has been stored, e.g. on first run the stored value is empty
     * and the result is "0"; saveVersion never writes an empty string, so once a version is stored
     * this fallback no longer applies.
     */
    public static String getVersion(){
        String version =  SessionPrefs.getSessionValue("oCVersion");
        return "".equals(version)?"0":version;
    }

    /**
     * On a failed result only the message is logged and every cached entry stays as it was; on
     * success the items are parsed and saved one at a time, so an item that fails to parse is
     * skipped without stopping the rest.
     */
    public static void loadContents(VersionResponse response){
        Logger.logMessage("","Cargando contenido a partir de dato 'obtenerContenidoResponse'........");
        if (!response.getResult().getSuccess()) {
            Logger.logMessage("",response.getResult().getMessage());
        } else {
            // The version is saved before any item is parsed, so it is recorded even when some
            // items later fail to parse.
            saveVersion(response.getVersionNumber());

            // Items are handled in list order, so if two items share a URL name the later one
            // overwrites the earlier in both memory and storage.
            for (ContentItem content : response.getContents()) {

                String url = content.getContentUrl();
                String contentJson = content.getContentValue();

                try {
                    // Cada contenido llega como arreglo JSON; solo se usa el primer elemento
                    JSONArray array = new JSONArray(contentJson);
                    // getJSONObject(0) throws JSONException when the array is empty or its first
                    // element is not an object, and the catch below then skips this item.
                    JSONObject object = array.getJSONObject(0);
                    // The single object is turned back into text so Gson can map only this object
                    // onto the target class.
                    String itemJson = object.toString();

                    Gson gson = new Gson();

                    // URL names are compared ignoring case, so "LOGIN" and "login" both match; a
                    // name that is not in this chain is silently ignored and nothing is saved for
                    // it.
                    if (url.equalsIgnoreCase("login")) {
                        ResponseCache.saveLogin(gson.fromJson(itemJson, LoginScreenConfig.class));
                    } else if (url.equalsIgnoreCase("contactenos")) {
                        ResponseCache.saveContactUs(gson.fromJson(itemJson, ContactPage.class));
                    } else if(url.equalsIgnoreCase("cambiar_contrasena")) {
                        ResponseCache.saveChangePassword(gson.fromJson(itemJson, ChangePasswordResponse.class));
                    } else if(url.equalsIgnoreCase("mis_datos")) {
                        ResponseCache.saveMyData(gson.fromJson(itemJson, PersonalDataTexts.class));
                    } else if(url.equalsIgnoreCase("mis_lineas")) {
                        ResponseCache.saveMyLines(gson.fromJson(itemJson, HomeConfig.class));
                    } else if(url.equalsIgnoreCase("carrito")) {
                        ResponseCache.saveCart(gson.fromJson(itemJson, CartResponse.class));
                    } else if(url.equalsIgnoreCase("planes_del_equipo")) {
                        // Uses the StoreTexts imported at the top; catalogo_por_planes below uses
                        // the other StoreTexts class, from the store package.
                        ResponseCache.savePlansOfDevice(gson.fromJson(itemJson, StoreTexts.class));
                    } else if(url.equalsIgnoreCase("catalogo_por_planes")) {
                        ResponseCache.saveCatalogByPlans(gson.fromJson(itemJson, pe.com.ralsavik.sitelapp.store.StoreTexts.class));
                    } else if(url.equalsIgnoreCase("catalogo_filtros")) {
                        ResponseCache.saveCatalogFilters(gson.fromJson(itemJson, CatalogFiltersResponse.class));
                    } else if(url.equalsIgnoreCase("catalogo_por_equipos")) {
                        // Saving this entry also clears catalogMap, so later getCatalogMap calls
                        // reflect the new catalog.
                        ResponseCache.saveCatalogByDevices(gson.fromJson(itemJson, CatalogByDevicesResponse.class));
                    } else if(url.equalsIgnoreCase("wishlist")) {
                        ResponseCache.saveWishList(gson.fromJson(itemJson, StoreDetailTexts.class));
                    } else if(url.equalsIgnoreCase("catalogo_de_equipo_desde_planes")) {
                        ResponseCache.saveDeviceCatalogFromPlans(gson.fromJson(itemJson, DeviceCatalogFromPlansResponse.class));
                    } else if(url.equalsIgnoreCase("detalle_de_linea")) {
                        ResponseCache.saveLineDetail(gson.fromJson(itemJson, DebtDetailTexts.class));
                    } else if(url.equalsIgnoreCase("detalle_de_llamadas")) {
                        ResponseCache.saveCallDetail(gson.fromJson(itemJson, CallDetailTexts.class));
                    }

                } catch (JSONException | JsonParseException e) {
                    // Gson's syntax errors are subclasses of JsonParseException, so malformed item
                    // JSON also ends up here; the item is skipped and its earlier cached value
                    // stays in place.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites all fourteen entries in memory and storage with newly constructed objects, so any
     * content loaded earlier is lost, while the stored version is left untouched. Only the contact
     * page is filled in, with the channels from buildContactItems; every other object holds
     * whatever its no-argument constructor sets.
     */
    public static void loadDefaults(){
        Logger.logMessage("","Cargando contenido por defecto....");

        saveLogin(new LoginScreenConfig());
        ContactPage contactPage = new ContactPage();
        // The four channels are set before saving, so the stored JSON already contains them.
        contactPage.setChannels(buildContactItems());
        saveContactUs(contactPage);
        saveChangePassword(new ChangePasswordResponse());

        saveMyData(new PersonalDataTexts());
        saveMyLines(new HomeConfig());
        saveCart(new CartResponse());

        savePlansOfDevice(new StoreTexts());
        saveCatalogByPlans(new pe.com.ralsavik.sitelapp.store.StoreTexts());
        saveCatalogFilters(new CatalogFiltersResponse());

        saveCatalogByDevices(new CatalogByDevicesResponse());

        saveWishList(new StoreDetailTexts());
        saveDeviceCatalogFromPlans(new DeviceCatalogFromPlansResponse());
        saveLineDetail(new DebtDetailTexts());
        saveCallDetail(new CallDetailTexts());
    }

    public static ContactPage getContactUs(){

        // Same lazy read as getLogin, under oCContactenosResponse, which saveContactUs writes.
        if(contactUs==null){
            String contactUsString = SessionPrefs.getSessionValue("oCContactenosResponse");
            if(!contactUsString.equals("")){
                Gson gson = new Gson();
                contactUs = gson.fromJson(contactUsString, ContactPage.class);
            }
        }
        return contactUs;
    }

    public static ChangePasswordResponse getChangePassword(){

        // Lazy read under oCCambiarContrasenaResponse; the key must match the one in
        // saveChangePassword or a saved value will never be found.
        if(changePassword==null){
            String changePasswordString = SessionPrefs.getSessionValue("oCCambiarContrasenaResponse");
            if(!changePasswordString.equals("")){
                Gson gson = new Gson();
                changePassword = gson.fromJson(changePasswordString, ChangePasswordResponse.class);
            }
        }
        return changePassword;
    }

    public static PersonalDataTexts getMyData(){

        if(myData==null){
            String myDataString = SessionPrefs.getSessionValue("oCMisDatosResponse");
            if(!myDataString.equals("")){
                Gson gson = new Gson();
                myData = gson.fromJson(myDataString, PersonalDataTexts.class);
            }
        }
        return myData;
    }

    public static HomeConfig getMyLines(){

        // Reads the home configuration stored by saveMyLines under oCMisLineasResponse.
        if(myLines==null){
            String myLinesString = SessionPrefs.getSessionValue("oCMisLineasResponse");
            if(!myLinesString.equals("")){
                Gson gson = new Gson();
                myLines = gson.fromJson(myLinesString, HomeConfig.class);
            }
        }
        return myLines;
    }

    public static CartResponse getCart(){

        if(cart==null){
            String cartString = SessionPrefs.getSessionValue("oCCarritoResponse");
            if(!cartString.equals("")){
                Gson gson = new Gson();
                cart = gson.fromJson(cartString, CartResponse.class);
            }
        }
        return cart;
    }

    /**
     * Returns the StoreTexts class imported at the top, while getCatalogByPlans returns the
     * store-package class; the two are stored under different keys.
     */
    public static StoreTexts getPlansOfDevice(){

        if(plansOfDevice==null){
            String plansOfDeviceString = SessionPrefs.getSessionValue("oCPlanesDelEquipoResponse");
            if(!plansOfDeviceString.equals("")){
                Gson gson = new Gson();
                plansOfDevice = gson.fromJson(plansOfDeviceString, StoreTexts.class);
            }
        }
        return plansOfDevice;
    }

    public static pe.com.ralsavik.sitelapp.store.StoreTexts getCatalogByPlans(){

        if(catalogByPlans==null){
            String catalogByPlansString = SessionPrefs.getSessionValue("oCCatalogoPorPlanesResponse");
            if(!catalogByPlansString.equals("")){
                Gson gson = new Gson();
                catalogByPlans = gson.fromJson(catalogByPlansString, pe.com.ralsavik.sitelapp.store.StoreTexts.class);
            }
        }
        return catalogByPlans;
    }

    public static CatalogFiltersResponse getCatalogFilters(){

        if(catalogFilters==null){
            String filtersString = SessionPrefs.getSessionValue("oCCatalogoFiltrosResponse");
            if(!filtersString.equals("")){
                Gson gson = new Gson();
                catalogFilters = gson.fromJson(filtersString, CatalogFiltersResponse.class);
            }
        }
        return catalogFilters;
    }

    public static CatalogByDevicesResponse getCatalogByDevices(){

        if(catalogByDevices==null){
            // Unlike the other keys this one has no Response suffix; it must stay identical to the
            // key written in saveCatalogByDevices.
            String catalogByDevicesString = SessionPrefs.getSessionValue("oCCatalogoPorEquipos");
            if(!catalogByDevicesString.equals("")){
                Gson gson = new Gson();
                catalogByDevices = gson.fromJson(catalogByDevicesString, CatalogByDevicesResponse.class);
            }
        }
        return catalogByDevices;
    }

    public static StoreDetailTexts getWishList(){

        if(wishList==null){
            String wishListString = SessionPrefs.getSessionValue("oCWishListResponse");
            if(!wishListString.equals("")){
                Gson gson = new Gson();
                wishList = gson.fromJson(wishListString, StoreDetailTexts.class);
            }
        }
        return wishList;
    }

    public static DeviceCatalogFromPlansResponse getDeviceCatalogFromPlans(){

        if(deviceCatalogFromPlans==null){
            String deviceCatalogFromPlansString = SessionPrefs.getSessionValue("oCCatalogoDeEquipoDesdePlanesResponse");
            if(!deviceCatalogFromPlansString.equals("")){
                Gson gson = new Gson();
                deviceCatalogFromPlans = gson.fromJson(deviceCatalogFromPlansString, DeviceCatalogFromPlansResponse.class);
            }
        }
        return deviceCatalogFromPlans;
    }

    public static DebtDetailTexts getLineDetail(){

        // Reads DebtDetailTexts under oCDetalleLineaResponse, the key that saveLineDetail writes
        // for detalle_de_linea content.
        if(lineDetail==null){
            String lineDetailString = SessionPrefs.getSessionValue("oCDetalleLineaResponse");
            if(!lineDetailString.equals("")){
                Gson gson = new Gson();
                lineDetail = gson.fromJson(lineDetailString, DebtDetailTexts.class);
            }
        }
        return lineDetail;
    }

    public static CallDetailTexts getCallDetail(){

        // Same lazy read as the other getters, under oCDetalleLlamadasResponse.
        if(callDetail==null){
            String callDetailString = SessionPrefs.getSessionValue("oCDetalleLlamadasResponse");
            if(!callDetailString.equals("")){
                Gson gson = new Gson();
                callDetail = gson.fromJson(callDetailString, CallDetailTexts.class);
            }
        }
        return callDetail;
    }

    /**
     * The map is built on the first call, and again after saveCatalogByDevices has dropped it.
     * When two entries share a code, HashMap.put keeps the description of the last one.
     */
    public static HashMap<String, String> getCatalogMap(){
        if(catalogMap == null){
            catalogMap = new HashMap<String, String>();
            // getCatalogByDevices may itself load the catalog from storage here; each entry adds
            // its type value as the key and its type title as the value, so an entry whose type
            // has value V and title T maps V to T.
            for (CatalogEntry entry : getCatalogByDevices().getFeatureImages()) {
                catalogMap.put(entry.getType().getValue(), entry.getType().getTitle());
            }
        }
        return catalogMap;
    }

    /**
     * Every save method has this shape: the field is set first, then serialization is tried, and
     * if Gson throws, an empty string is stored. The in-memory value still answers until the
     * fields are reset; after that the getter finds the empty string and returns null.
     */
    public static void savePlansOfDevice(StoreTexts response){
        plansOfDevice = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            // Passing null stores the JSON text null; see getLogin for how that reads back.
            responseJson = gson.toJson(plansOfDevice);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCPlanesDelEquipoResponse", responseJson);
    }

    public static void saveCatalogFilters(CatalogFiltersResponse response){
        catalogFilters = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(catalogFilters);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCCatalogoFiltrosResponse", responseJson);
    }

    public static void saveCatalogByDevices(CatalogByDevicesResponse response){
        catalogByDevices = response;
        // Dropping the map makes the next getCatalogMap rebuild it from this response instead of
        // returning codes from the previous catalog.
        catalogMap = null;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(catalogByDevices);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCCatalogoPorEquipos", responseJson);
    }


    public static void saveCatalogByPlans(pe.com.ralsavik.sitelapp.store.StoreTexts response){
        catalogByPlans = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(catalogByPlans);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCCatalogoPorPlanesResponse", responseJson);
    }


    /**
     * Stores the wishlist texts under oCWishListResponse, the key getWishList reads.
     */
    public static void saveWishList(StoreDetailTexts response){
        wishList = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(wishList);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCWishListResponse", responseJson);
    }

    /**
     * Used both by loadContents for carrito content and by loadDefaults with an empty
     * CartResponse.
     */
    public static void saveCart(CartResponse response){
        cart = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(cart);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCCarritoResponse", responseJson);
    }

    public static void saveDeviceCatalogFromPlans(DeviceCatalogFromPlansResponse response){
        deviceCatalogFromPlans = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(deviceCatalogFromPlans);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCCatalogoDeEquipoDesdePlanesResponse", responseJson);
    }

    /**
     * Writes under the key getLineDetail reads; the class is DebtDetailTexts, although the content
     * name is detalle_de_linea.
     */
    public static void saveLineDetail(DebtDetailTexts response){
        lineDetail = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(lineDetail);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCDetalleLineaResponse", responseJson);
    }

    public static void saveCallDetail(CallDetailTexts response){
        callDetail = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(callDetail);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCDetalleLlamadasResponse", responseJson);
    }

    /**
     * Skips an empty version, so an empty value from the server keeps the previous version and
     * getVersion does not drop back to "0".
     */
    public static void saveVersion(String response){
        if(!"".equals(response)) {
            SessionPrefs.putSessionValue("oCVersion", response);
        }
    }

    /**
     * Writes under oCLoginResponse, the same key getLogin reads; the two must stay in step.
     */
    public static void saveLogin(LoginScreenConfig response){
        login = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(login);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCLoginResponse", responseJson);
    }

    public static void saveMyData(PersonalDataTexts response){

        myData = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(myData);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCMisDatosResponse", responseJson);
    }

    public static void saveMyLines(HomeConfig response){

        myLines = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(myLines);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCMisLineasResponse", responseJson);
    }

    /**
     * Also called by loadDefaults with the page holding the four channels from buildContactItems.
     */
    public static void saveContactUs(ContactPage response){
        contactUs = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(contactUs);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCContactenosResponse", responseJson);
    }

    public static void saveChangePassword(ChangePasswordResponse response){

        changePassword = response;
        String responseJson = "";

        try {
            Gson gson = new Gson();
            responseJson = gson.toJson(changePassword);
        }catch (Exception e){
            e.printStackTrace();
        }

        SessionPrefs.putSessionValue("oCCambiarContrasenaResponse", responseJson);
    }


    /**
     * Builds the four fixed contact channels used by loadDefaults, in the order they are added.
     * The first and fourth share the type value TEL; only the first carries a map value, and the
     * others get an empty string.
     */
    private static List<ServiceChannel> buildContactItems(){

        List<ServiceChannel> channels = new ArrayList<>();

        ServiceChannel channel1 = new ServiceChannel();
        ChannelType type1 = new ChannelType();
        type1.setValue("TEL");
        type1.setTitle("Teléfono");
        channel1.setType(type1);
        channel1.setTitle("Tienda");
        channel1.setValue("Av. Ejemplo 123 Piso 2 Lima");
        channel1.setMapValue("-12.0000000000000,-77.0000000000000,13z");
        channels.add(channel1);

        ServiceChannel channel2 = new ServiceChannel();
        ChannelType type2 = new ChannelType();
        type2.setValue("COR");
        type2.setTitle("Correo");
        channel2.setType(type2);
        channel2.setTitle("Correo");
        channel2.setValue("contacto@tienda.example");
        channel2.setMapValue("");
        channels.add(channel2);

        ServiceChannel channel3 = new ServiceChannel();
        ChannelType type3 = new ChannelType();
        type3.setValue("POR");
        type3.setTitle("Portal");
        channel3.setType(type3);
        channel3.setTitle("Nuevo Portal");
        channel3.setValue("www.tienda.example");
        channel3.setMapValue("");
        channels.add(channel3);

        ServiceChannel channel4 = new ServiceChannel();
        ChannelType type4 = new ChannelType();
        type4.setValue("TEL");
        type4.setTitle("Teléfono");
        channel4.setType(type4);
        channel4.setTitle("Teléfono");
        channel4.setValue("01 5550100");
        channel4.setMapValue("");
        channels.add(channel4);


        return channels;
    }
}
