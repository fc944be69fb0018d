/*
 * Wraps each remote operation of the app in a blocking Retrofit call that builds the request, runs
 * it on the calling thread, logs it and returns the raw Response for the caller to inspect. OAuth
 * work (authorize, code exchange, refresh, revoke) goes through the OAuth Retrofit client with a
 * fixed client id. Every other endpoint goes through the API Retrofit client and passes an access
 * token read from SessionStore. The refresh methods write renewed tokens back into SessionStore,
 * which is where the later calls read them. So authenticate needs an app token stored first, and
 * the user endpoints need a login response stored first.
 */
package pe.com.ralsavik.sitelapp.network;

import java.io.IOException;

import pe.com.ralsavik.sitelapp.model.AuthToken;
import pe.com.ralsavik.sitelapp.calls2.CallRequest;
import pe.com.ralsavik.sitelapp.calls2.CallDetailResponse;
import pe.com.ralsavik.sitelapp.model.order.ClientPlanRequest;
import pe.com.ralsavik.sitelapp.model.order.ClientResponse;
import pe.com.ralsavik.sitelapp.model.cart.CartResponse;
import pe.com.ralsavik.sitelapp.model.cart.CustomerCode;
import pe.com.ralsavik.sitelapp.dto.position.PositionRequest;
import pe.com.ralsavik.sitelapp.dto.position.MessageResponse;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentCatalogHolder;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentCatalogResponse;
import pe.com.ralsavik.sitelapp.model.version.VersionRequest;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import pe.com.ralsavik.sitelapp.customer.CustomerInfo;
import pe.com.ralsavik.sitelapp.customer.UserFilter;
import pe.com.ralsavik.sitelapp.model.profile.CustomerProfile;
import pe.com.ralsavik.sitelapp.model.profile.CustomerProfileResponse;
import pe.com.ralsavik.sitelapp.model.favorite.FavoriteItem;
import pe.com.ralsavik.sitelapp.model.favorite.FavoriteResponse;
import pe.com.ralsavik.sitelapp.dto.images.ImageData;
import pe.com.ralsavik.sitelapp.model.bill.PhoneBillRequest;
import pe.com.ralsavik.sitelapp.model.bill.PhoneBillResponse;
import pe.com.ralsavik.sitelapp.model.contract.ContractProfileUpdate;
import pe.com.ralsavik.sitelapp.model.contract.ContractProfileResponse;
import pe.com.ralsavik.sitelapp.dto.billing.CustomerRequest;
import pe.com.ralsavik.sitelapp.dto.billing.BillingResponse;
import pe.com.ralsavik.sitelapp.model.login.LoginRequest;
import pe.com.ralsavik.sitelapp.model.login.LoginResponse;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeRequest;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeResponse;
import pe.com.ralsavik.sitelapp.model.auth.refresh.RefreshRequest;
import pe.com.ralsavik.sitelapp.model.auth.refresh.TokenResponse;
import pe.com.ralsavik.sitelapp.model.auth.revoke.RevokeRequest;
import pe.com.ralsavik.sitelapp.model.auth.revoke.RevokeResponse;
import pe.com.ralsavik.sitelapp.model.auth.token.CodeTokenRequest;
import pe.com.ralsavik.sitelapp.model.auth.token.TokenExchangeResponse;
import pe.com.ralsavik.sitelapp.model.order2.OrderRequest;
import pe.com.ralsavik.sitelapp.model.order2.OrderResponse;
import pe.com.ralsavik.sitelapp.model.password.PasswordChangeRequest;
import pe.com.ralsavik.sitelapp.model.password.PasswordChangeResponse;
import pe.com.ralsavik.sitelapp.model.catalog.PlanListResponse;
import pe.com.ralsavik.sitelapp.model.catalog.PlanFilter;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.util.Logger;
import pe.com.ralsavik.sitelapp.util.CommonUtils;
import pe.com.ralsavik.sitelapp.util.AppUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ApiRequests {
    /**
     * Log tag shared by every message in this class; it evaluates to the simple class name.
     */
    private final static String tag = ApiRequests.class.getSimpleName();

    /**
     * Exchanges a code for a token using grant type "app" and returns the response without storing
     * anything, so the caller must check the status and body and save the token itself. Being
     * static synchronized, it shares the class lock with the other synchronized methods here, so
     * only one of them runs at a time.
     */
    public static synchronized Response<TokenExchangeResponse> requestToken(String code) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getOauthRetrofit().create(ApiInterface.class);
        CodeTokenRequest codeTokenRequest = new CodeTokenRequest();
        // The client id is rebuilt from the same encoded constant on every call; the same constant
        // appears in four methods, so a change must be made in each of them.
        codeTokenRequest.setClientId(CommonUtils.decodeBase64Twice("TlRGbE16UXpPRGN0TVdSbVl5MWhNemRoTFRnNU9UWXRNR1l6T1RVM1pHRmtZelZo"));
        codeTokenRequest.setCode(code);
        codeTokenRequest.setGrantType("app");

        Call<TokenExchangeResponse> call = apiInterface.token(codeTokenRequest);
        long start = System.currentTimeMillis();
        // execute() blocks the calling thread until a response arrives. A network failure throws
        // IOException, while an HTTP error status still returns normally with a null body().
        Response<TokenExchangeResponse> response = call.execute();
        long end = System.currentTimeMillis();

        // Only the status code is logged here, not the request or the body, unlike the endpoints
        // that use logResponse.
        Logger.logDetail(tag, "out", String.valueOf(response.code()));
        // Dividing by 1000.0 keeps the fraction: start 1000 ms and end 3250 ms log 2.25 segs,
        // where integer division would log 2. The timing covers only execute(), not building the
        // request.
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Renews the stored app token. It dereferences SessionStore.getAppToken() directly, so an app
     * token must already be stored before this is called.
     */
    public static synchronized void refreshAppToken() throws Exception {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));

        AuthToken appToken = SessionStore.getAppToken();
        // body() is null for a non-2xx reply, which the check below treats the same as missing
        // tokens. An IOException from the call propagates out of this method.
        TokenResponse refreshTokenResponse = refreshToken(appToken.getRefreshToken(), "app").body();

        // The reply is used only if it carries both an access and a refresh token. Otherwise the
        // old app token stays in SessionStore and the failure shows up only in the log.
        if (refreshTokenResponse == null || refreshTokenResponse.getAccessToken() == null || refreshTokenResponse.getRefreshToken() == null) {
            Logger.logMessage(tag, "refreshTokenApp null");
        } else {
            // Replaces the stored app token with a new AuthToken built from the whole refresh
            // reply.
            SessionStore.setAppToken(new AuthToken(refreshTokenResponse));
        }
        Logger.logMessage(tag, String.format("<-- Method %s Fin -->", ApiRequests.currentMethodName()));
    }

    /**
     * Renews the user token that is held inside the stored login response. It dereferences that
     * response directly, so a login must have been stored first.
     */
    public static synchronized void refreshUserToken() throws Exception {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));

        LoginResponse loginResponse = SessionStore.getAuthResponse();
        // Uses the same refresh endpoint as the app token, but with grant type "usuario" and the
        // user's refresh token.
        TokenResponse refreshTokenResponse = refreshToken(loginResponse.getRefreshToken(), "usuario").body();

        if (refreshTokenResponse == null || refreshTokenResponse.getAccessToken() == null || refreshTokenResponse.getRefreshToken() == null) {
            Logger.logMessage(tag, "refreshTokenUsuario null");
        } else {
            // Updates the existing LoginResponse object in place, so every other field of the
            // login stays as it was. Only the access token, refresh token and expiry change.
            loginResponse.setAccessToken(refreshTokenResponse.getAccessToken());
            loginResponse.setRefreshToken(refreshTokenResponse.getRefreshToken());
            loginResponse.setExpiresIn(refreshTokenResponse.getExpiresIn());
        }

        // The response is stored back on both paths. On failure it is the unchanged object, so
        // later user calls keep sending the old access token.
        SessionStore.setAuthResponse(loginResponse);
        Logger.logMessage(tag, String.format("<-- Method %s Fin -->", ApiRequests.currentMethodName()));
    }

    /**
     * Requests content for a fixed set of sections. Unlike the user endpoints, the token comes
     * from the caller and is not read from SessionStore.
     */
    public static synchronized Response<VersionResponse> getContent(String tokenApp) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        VersionRequest versionRequest = new VersionRequest();
        // Fourteen section names fill fourteen %s slots and are joined by commas. If a name is
        // added without adding a %s, String.format silently drops it. If a %s is added without a
        // name, it throws MissingFormatArgumentException.
        versionRequest.setChannel(String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", "login", "contactenos", "cambiar_contrasena",
                "mis_datos", "mis_lineas", "carrito", "planes_del_equipo", "catalogo_por_planes",
                "catalogo_filtros", "catalogo_por_equipos", "wishlist", "catalogo_de_equipo_desde_planes", "detalle_de_linea", "detalle_de_llamadas"));
        // Sends the version number held in ResponseCache together with the channel list.
        versionRequest.setVersionNumber(ResponseCache.getVersion());


        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        Call<VersionResponse> call = apiInterface.obtenerContenido(tokenApp, versionRequest);

        // The request object is logged before execute(), so it appears even if the call then
        // throws.
        Logger.logObject(tag, "in", versionRequest);
        long start = System.currentTimeMillis();
        Response<VersionResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Registers the device with the OAuth server. It is not synchronized, so it can run at the
     * same time as the locked token methods.
     */
    public static Response<AuthorizeResponse> authorize() throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getOauthRetrofit().create(ApiInterface.class);
        AuthorizeRequest authRequest = new AuthorizeRequest();
        authRequest.setResponseType("device");
        authRequest.setRedirectUri("device");
        authRequest.setClientId(CommonUtils.decodeBase64Twice("TlRGbE16UXpPRGN0TVdSbVl5MWhNemRoTFRnNU9UWXRNR1l6T1RVM1pHRmtZelZo"));
        // MAC address, device id and device info come from AppUtils and are sent and logged as
        // part of the request.
        authRequest.setMac(AppUtils.getMacAddress());
        authRequest.setImei(AppUtils.getDeviceId());
        authRequest.setDeviceName(AppUtils.getDeviceInfo());
        Logger.logObject(tag, "in", authRequest);
        Call<AuthorizeResponse> call = apiInterface.authorize(authRequest);
        long start = System.currentTimeMillis();
        Response<AuthorizeResponse> response = call.execute();
        long end = System.currentTimeMillis();
        // For the reply only the status code is logged; the caller reads the body.
        Logger.logDetail(tag, "out", String.valueOf(response.code()));
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Shared refresh call used by refreshAppToken ("app") and refreshUserToken ("usuario"). It is
     * not synchronized itself, but those two callers hold the class lock while it runs.
     */
    public static Response<TokenResponse> refreshToken(String refreshToken, String grantType) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getOauthRetrofit().create(ApiInterface.class);
        RefreshRequest refreshRequest = new RefreshRequest();
        refreshRequest.setClientId(CommonUtils.decodeBase64Twice("TlRGbE16UXpPRGN0TVdSbVl5MWhNemRoTFRnNU9UWXRNR1l6T1RVM1pHRmtZelZo"));
        refreshRequest.setRefreshToken(refreshToken);
        refreshRequest.setGrantType(grantType);

        Call<TokenResponse> call = apiInterface.refreshToken(refreshRequest);
        long start = System.currentTimeMillis();
        // The raw Response is returned; the callers in this class read only body() and ignore the
        // status.
        Response<TokenResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logDetail(tag, "out", String.valueOf(response.code()));
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Revokes a token with type fixed to "usuario". It leaves SessionStore untouched, so clearing
     * the session is up to the caller.
     */
    public static Response<RevokeResponse> revokeToken(String accessToken) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getOauthRetrofit().create(ApiInterface.class);
        RevokeRequest revokeRequest = new RevokeRequest();
        revokeRequest.setClientId(CommonUtils.decodeBase64Twice("TlRGbE16UXpPRGN0TVdSbVl5MWhNemRoTFRnNU9UWXRNR1l6T1RVM1pHRmtZelZo"));
        revokeRequest.setToken(accessToken);
        revokeRequest.setType("usuario");

        Call<RevokeResponse> call = apiInterface.revokeToken(revokeRequest);
        long start = System.currentTimeMillis();
        Response<RevokeResponse> response = call.execute();
        long end = System.currentTimeMillis();
        // Unlike the other OAuth calls, this one logs the full response through logResponse.
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Logs in with the given request, authorized by the stored app token, and returns the response
     * without saving it. The caller stores the LoginResponse that refreshUserToken and the user
     * endpoints later read.
     */
    public static synchronized Response<LoginResponse> authenticate(LoginRequest loginRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        // Reads the app token at call time, so a refreshAppToken that finished just before is
        // picked up. If no app token is stored, this dereference fails.
        String tokenApp = SessionStore.getAppToken().getAccessToken();
        Call<LoginResponse> call = apiInterface.autenticacion(tokenApp, loginRequest);

        long start = System.currentTimeMillis();
        Response<LoginResponse> response = call.execute();
        long end = System.currentTimeMillis();
        // Neither the login request nor the reply body is logged, only the status code.
        Logger.logDetail(tag, "out", String.valueOf(response.code()));
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * This and every method below follow the same pattern. Each reads the user access token from
     * the stored login response when it is called, passes the token and the request to one
     * ApiInterface method, and logs the request, then the full response, then the elapsed time.
     */
    public static Response<PasswordChangeResponse> changePassword(PasswordChangeRequest passwordChangeRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        // No refresh is attempted here; if the token has expired, the caller sees it only in the
        // returned response.
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<PasswordChangeResponse> call = apiInterface.cambiarContrasena(tokenUsuario, passwordChangeRequest);

        long start = System.currentTimeMillis();
        Response<PasswordChangeResponse> response = call.execute();
        long end = System.currentTimeMillis();
        // Neither the password change request nor anything before the call is logged; only the
        // response and the timing are.
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends the customer profile through grabarDatosCliente with the user token.
     */
    public static Response<CustomerProfileResponse> saveCustomerData(CustomerProfile request) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        // The Call is only built here; nothing goes over the network until execute() below, so
        // logging the request in between does not delay or affect it.
        Call<CustomerProfileResponse> call = apiInterface.grabarDatosCliente(tokenUsuario, request);

        Logger.logObject(tag, "in", request);
        long start = System.currentTimeMillis();
        Response<CustomerProfileResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a contract profile update through grabarLinea with the user token.
     */
    public static Response<ContractProfileResponse> saveLine(ContractProfileUpdate request) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<ContractProfileResponse> call = apiInterface.grabarLinea(tokenUsuario, request);

        Logger.logObject(tag, "in", request);
        long start = System.currentTimeMillis();
        Response<ContractProfileResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends the order request through grabarPedido with the user token and returns the raw reply.
     */
    public static Response<OrderResponse> placeOrder(OrderRequest request) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<OrderResponse> call = apiInterface.grabarPedido(tokenUsuario, request);

        Logger.logObject(tag, "in", request);
        long start = System.currentTimeMillis();
        Response<OrderResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a customer code through listarCarrito and returns the cart response.
     */
    public static Response<CartResponse> listCart(CustomerCode cartListRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<CartResponse> call = apiInterface.listarCarrito(tokenUsuario, cartListRequest);

        Logger.logObject(tag, "in", cartListRequest);
        long start = System.currentTimeMillis();
        Response<CartResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a client plan request through agregarCarrito; its reply type is ClientResponse rather
     * than a cart.
     */
    public static Response<ClientResponse> addToCart(ClientPlanRequest request) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<ClientResponse> call = apiInterface.agregarCarrito(tokenUsuario, request);

        Logger.logObject(tag, "in", request);
        long start = System.currentTimeMillis();
        Response<ClientResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a position through quitarCarrito and returns a MessageResponse.
     */
    public static Response<MessageResponse> removeFromCart(PositionRequest position) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<MessageResponse> call = apiInterface.quitarCarrito(tokenUsuario, position);

        Logger.logObject(tag, "in", position);
        long start = System.currentTimeMillis();
        Response<MessageResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends the catalog holder through cargarCatalogoEquipos with the user token and returns the
     * catalog reply.
     */
    public static Response<EquipmentCatalogResponse> loadEquipmentCatalog(EquipmentCatalogHolder inputHolder) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<EquipmentCatalogResponse> call = apiInterface.cargarCatalogoEquipos(tokenUsuario, inputHolder);

        Logger.logObject(tag, "in", inputHolder);
        long start = System.currentTimeMillis();
        Response<EquipmentCatalogResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a PlanFilter through cargarListaPlanesPorEquipo and returns the plan list.
     */
    public static Response<PlanListResponse> listPlansByEquipment(PlanFilter request) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));

        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<PlanListResponse> call = apiInterface.cargarListaPlanesPorEquipo(tokenUsuario, request);

        Logger.logObject(tag, "in", request);
        long start = System.currentTimeMillis();
        Response<PlanListResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a CustomerRequest through obtenerLineas; the reply type is BillingResponse.
     */
    public static Response<BillingResponse> getLines(CustomerRequest linesRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));

        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<BillingResponse> call = apiInterface.obtenerLineas(tokenUsuario, linesRequest);

        Logger.logObject(tag, "in", linesRequest);
        long start = System.currentTimeMillis();
        Response<BillingResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a CallRequest through obtenerDetalleLlamadas and returns the call detail reply.
     */
    public static Response<CallDetailResponse> getCallDetails(CallRequest callDetailRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<CallDetailResponse> call = apiInterface.obtenerDetalleLlamadas(tokenUsuario, callDetailRequest);

        Logger.logObject(tag, "in", callDetailRequest);
        long start = System.currentTimeMillis();
        Response<CallDetailResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a UserFilter through obtenerDatosCliente and returns CustomerInfo directly as the body
     * type.
     */
    public static Response<CustomerInfo> getCustomerData(UserFilter userFilter) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));

        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<CustomerInfo> call = apiInterface.obtenerDatosCliente(tokenUsuario, userFilter);

        Logger.logObject(tag, "in", userFilter);
        long start = System.currentTimeMillis();
        Response<CustomerInfo> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a PhoneBillRequest through enviarFacturaPDF and returns the PhoneBillResponse.
     */
    public static Response<PhoneBillResponse> sendInvoicePdf(PhoneBillRequest pdfRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<PhoneBillResponse> call = apiInterface.enviarFacturaPDF(tokenUsuario, pdfRequest);

        Logger.logObject(tag, "in", pdfRequest);
        long start = System.currentTimeMillis();
        Response<PhoneBillResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends a FavoriteItem through marcarEquipoFavorito and returns the FavoriteResponse.
     */
    public static Response<FavoriteResponse> markFavoriteEquipment(FavoriteItem favoriteEquipmentRequest) throws IOException {
        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));

        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<FavoriteResponse> call = apiInterface.marcarEquipoFavorito(tokenUsuario, favoriteEquipmentRequest);

        Logger.logObject(tag, "in", favoriteEquipmentRequest);
        long start = System.currentTimeMillis();
        Response<FavoriteResponse> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    /**
     * Sends image data through subirImagenCliente. The body type is Object, so callers get
     * whatever the converter builds for Object and must inspect it themselves.
     */
    public static Response<Object> uploadCustomerImage(ImageData request) throws IOException {

        Logger.logMessage(tag, String.format("<-- Method %s Inicio -->", ApiRequests.currentMethodName()));
        ApiInterface apiInterface = RetrofitClient.getApiRetrofit().create(ApiInterface.class);
        String tokenUsuario = SessionStore.getAuthResponse().getAccessToken();
        Call<Object> call = apiInterface.subirImagenCliente(tokenUsuario, request);

        // The whole ImageData request is passed to the logger, just as the other requests are.
        Logger.logObject(tag, "in", request);
        long start = System.currentTimeMillis();
        Response<Object> response = call.execute();
        long end = System.currentTimeMillis();
        Logger.logResponse(tag, "out", response);
        Logger.logMessage(tag, String.format("<-- Method %s Fin ( Response Time: %s segs. ) -->", ApiRequests.currentMethodName(), ((end - start) / 1000.0)));
        return response;
    }

    // Name of the request method being logged, taken from the stack.
    private static String currentMethodName() {
        // The fixed index counts frames from the top of the captured stack. It therefore depends
        // on this helper being called directly from the request method; calling it through another
        // helper would shift the frame and log a different method's name.
        return Thread.currentThread().getStackTrace()[3].getMethodName();
    }
}
