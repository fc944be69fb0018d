/*
 * Static session cache shared across the app. Each setter stores its value in a static field and
 * writes it through to SessionPrefs under a fixed key: objects as Gson JSON, plain strings as
 * given. Object getters return the field and read the key back only when the field is null, so
 * after a process restart the first call rebuilds the value from storage. Customer code, name,
 * billing period, remember flag and image URLs have no field and always read SessionPrefs.
 * saveCustomerInfo fills the customer code, name and billing period from either a login response
 * or a customer record.
 */
package pe.com.ralsavik.sitelapp.cache;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import pe.com.ralsavik.sitelapp.model.login.LoginRequest;
import pe.com.ralsavik.sitelapp.model.login.LoginResponse;
import pe.com.ralsavik.sitelapp.model.AuthToken;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeResponse;
import pe.com.ralsavik.sitelapp.customer.CustomerInfo;
import pe.com.ralsavik.sitelapp.dto.billing.ContractBillingItem;
import pe.com.ralsavik.sitelapp.dto.billing.LineItem;
import pe.com.ralsavik.sitelapp.util.SessionPrefs;

/**
 * Session state kept in memory and mirrored to persistent storage as JSON;
 * getters reload from storage when the in-memory value is missing.
 */
public class SessionStore {

    /**
     * For the object-valued fields, null means not loaded yet in this process, which makes the
     * matching getter fall back to SessionPrefs.
     */
    private static LoginRequest currentAuthRequest;
    private static LoginResponse currentAuthResponse;
    private static AuthorizeResponse currentAuthorizeResponse;
    private static AuthToken appToken;
    private static LineItem currentLine;
    private static String contentLoadedFlag;
    private static String showTutorialFlag;
    private static List<ContractBillingItem> currentBillingList;

    /**
     * Takes Object so that both LoginResponse and CustomerInfo can feed it. Any other type, and
     * null, matches neither branch and writes nothing.
     */
    public static void saveCustomerInfo(Object customerInfo) {
        if (customerInfo instanceof LoginResponse) {
            LoginResponse response = (LoginResponse) customerInfo;
            setCustomerCode(response.getClientCode());
            setCustomerName(response.getName());
            setBillingPeriod(response.getBillingPeriod());
        } else if (customerInfo instanceof CustomerInfo) {
            CustomerInfo response = (CustomerInfo) customerInfo;
            setCustomerCode(response.getCustomerCode());
            // The name stored for a CustomerInfo is its first names value only.
            setCustomerName(response.getFirstNames());
            setBillingPeriod(response.getBillingPeriod());
        }
    }

    /**
     * If Gson throws, the stack trace is printed and an empty string is saved, which
     * getBillingList treats as nothing saved. A null list becomes the JSON text null.
     */
    public static void setBillingList(List<ContractBillingItem> list) {
        SessionStore.currentBillingList = list;
        String json = "";
        try {
            json = new Gson().toJson(currentBillingList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentFacturacionList", json);
    }

    public static List<ContractBillingItem> getBillingList() {

        // A cached list is returned as it is, even if the stored JSON has since changed.
        if(SessionStore.currentBillingList == null)
        {
            // equals is called on the result, so this must be non-null; an empty string means
            // nothing was saved.
            String json = SessionPrefs.getSessionValue("currentFacturacionList");
            // The anonymous TypeToken keeps the generic element type, so Gson builds
            // ContractBillingItem objects rather than generic maps.
            if(!json.equals(""))
                SessionStore.currentBillingList = new Gson().fromJson(json,
                        new TypeToken<ArrayList<ContractBillingItem>>(){}.getType());
        }
        return SessionStore.currentBillingList;
    }

    /**
     * Same write-through pattern as setBillingList, under the key currentAutenticacionRequest.
     */
    public static void setAuthRequest(LoginRequest authRequest) {
        SessionStore.currentAuthRequest = authRequest;
        String json = "";
        try {
            json = new Gson().toJson(currentAuthRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentAutenticacionRequest", json);
    }

    public static LoginRequest getAuthRequest() {
        if(SessionStore.currentAuthRequest == null)
        {
            String json = SessionPrefs.getSessionValue("currentAutenticacionRequest");
            if(!json.equals(""))
                SessionStore.currentAuthRequest = new Gson().fromJson(json, LoginRequest.class);
        }
        return SessionStore.currentAuthRequest;
    }

    /**
     * Serializes the argument rather than the field; both are the same object, since the field was
     * just assigned.
     */
    public static void setAuthResponse(LoginResponse authResponse) {
        SessionStore.currentAuthResponse = authResponse;
        String json = "";
        try {
            json = new Gson().toJson(authResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentAutenticacionResponse", json);
    }

    public static LoginResponse getAuthResponse() {
        if(SessionStore.currentAuthResponse == null)
        {
            String json = SessionPrefs.getSessionValue("currentAutenticacionResponse");
            if(!json.equals(""))
                SessionStore.currentAuthResponse = new Gson().fromJson(json, LoginResponse.class);
        }
        return SessionStore.currentAuthResponse;
    }

    /**
     * Stored under tokenApp, so getAppToken can restore the token lazily after a restart.
     */
    public static void setAppToken(AuthToken authToken) {
        SessionStore.appToken = authToken;
        String json = "";
        try {
            json = new Gson().toJson(appToken);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SessionPrefs.putSessionValue("tokenApp", json);
    }

    public static AuthToken getAppToken() {
        if(SessionStore.appToken == null)
        {
            String json = SessionPrefs.getSessionValue("tokenApp");
            if(!json.equals(""))
                SessionStore.appToken = new Gson().fromJson(json, AuthToken.class);
        }
        return SessionStore.appToken;
    }

    /**
     * Same pattern again, under currentAuthorizeResponse; getAuthorizeResponse parses it back as
     * an AuthorizeResponse.
     */
    public static void setAuthorizeResponse(AuthorizeResponse authorizeResponse) {
        SessionStore.currentAuthorizeResponse = authorizeResponse;
        String json = "";
        try {
            json = new Gson().toJson(currentAuthorizeResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentAuthorizeResponse", json);
    }

    public static AuthorizeResponse getAuthorizeResponse() {
        if(SessionStore.currentAuthorizeResponse == null)
        {
            String json = SessionPrefs.getSessionValue("currentAuthorizeResponse");
            if(!json.equals(""))
                SessionStore.currentAuthorizeResponse = new Gson().fromJson(json, AuthorizeResponse.class);
        }
        return SessionStore.currentAuthorizeResponse;
    }

    /**
     * Holds the chosen line, stored under "currentLineaList".
     */
    public static void setCurrentLine(LineItem line) {
        // The caller's object is kept by reference, so later changes to it, such as a new alias,
        // are seen by getCurrentLine until the process ends.
        SessionStore.currentLine = line;
        String json = "";
        try {
            json = new Gson().toJson(currentLine);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        SessionPrefs.putSessionValue("currentLineaList", json);
    }

    public static LineItem getCurrentLine() {
        if(SessionStore.currentLine == null)
        {
            String json = SessionPrefs.getSessionValue("currentLineaList");
            if(!json.equals(""))
                SessionStore.currentLine = new Gson().fromJson(json, LineItem.class);
        }
        return SessionStore.currentLine;
    }

    /**
     * Passing null stores the JSON text null, not an empty string. getAuthResponse and
     * getCurrentLine then parse that text back to null and return null. The auth request,
     * authorize response, token, billing list, customer code and flags are left as they were.
     */
    public static void clearSession() {
        setAuthResponse(null);
        setCustomerName(null);
        setCurrentLine(null);
    }

    /**
     * Flags are plain strings and are written as given, without JSON encoding.
     */
    public static void setContentLoadedFlag(String contentLoadedFlag) {
        SessionStore.contentLoadedFlag = contentLoadedFlag;
        SessionPrefs.putSessionValue("flagContenidoCargado", contentLoadedFlag);
    }

    public static void setShowTutorialFlag(String showTutorialFlag) {
        SessionStore.showTutorialFlag = showTutorialFlag;
        SessionPrefs.putSessionValue("flagMostrarTutorial", showTutorialFlag);
    }

    public static void setRememberAccountFlag(String rememberAccountFlag) {
        SessionPrefs.putSessionValue("flagRecordarCuenta", rememberAccountFlag);
    }

    /**
     * Reads storage directly rather than the showTutorialFlag field, so it reflects only what
     * setShowTutorialFlag last wrote there.
     */
    public static String getShowTutorialFlag() {
        return SessionPrefs.getSessionValue("flagMostrarTutorial");
    }

    public static String getBillingPeriod() {
        return SessionPrefs.getSessionValue("periodoFacturacion");
    }

    /**
     * Called directly, and also by saveCustomerInfo from either response type.
     */
    public static void setBillingPeriod(String billingPeriod) {
        SessionPrefs.putSessionValue("periodoFacturacion", billingPeriod);
    }

    /**
     * Written by saveCustomerInfo after login or a customer lookup, and read back by
     * getCustomerCode.
     */
    public static void setCustomerCode(String clientCode) {
        SessionPrefs.putSessionValue("codigoCliente", clientCode);
    }

    public static void setCustomerName(String customerName) {
        SessionPrefs.putSessionValue("nombreCliente", customerName);
    }

    public static String getCustomerName() {
        return SessionPrefs.getSessionValue("nombreCliente");
    }

    public static String getCustomerCode(){
        return SessionPrefs.getSessionValue("codigoCliente");
    }

    public static String getRememberAccountFlag() {
        return SessionPrefs.getSessionValue("flagRecordarCuenta");
    }

    /**
     * The logo and login image URLs are stored only as strings in SessionPrefs, with no in-memory
     * copy.
     */
    public static void setLogoUrl(String logoUrl)
    {
        SessionPrefs.putSessionValue("urlImagenLogo", logoUrl);
    }

    public static String getLogoUrl()
    {
        return SessionPrefs.getSessionValue("urlImagenLogo");
    }

    public static void setLoginImageUrl(String loginImageUrl)
    {
        SessionPrefs.putSessionValue("urlImagenLogin", loginImageUrl);
    }

    public static String getLoginImageUrl()
    {
        return SessionPrefs.getSessionValue("urlImagenLogin");
    }
}
