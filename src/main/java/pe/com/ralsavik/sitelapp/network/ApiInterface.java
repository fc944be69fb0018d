/*
 * Declares the Retrofit HTTP endpoints the app calls. Each method maps to a relative path, sends
 * its argument as the JSON request body, and returns an unexecuted Call that the caller must run
 * with execute or enqueue. The base URL and JSON converter come from whichever Retrofit instance
 * creates this interface. Most calls carry a session token in the TokenUsuario header. Two carry
 * the app-level TokenApp header instead, and five send no header at all.
 */
package pe.com.ralsavik.sitelapp.network;

import pe.com.ralsavik.sitelapp.model.order.ClientPlanRequest;
import pe.com.ralsavik.sitelapp.model.order.ClientResponse;
import pe.com.ralsavik.sitelapp.model.login.LoginRequest;
import pe.com.ralsavik.sitelapp.model.login.LoginResponse;
import pe.com.ralsavik.sitelapp.model.password.PasswordChangeRequest;
import pe.com.ralsavik.sitelapp.model.password.PasswordChangeResponse;
import pe.com.ralsavik.sitelapp.model.catalog.PlanFilter;
import pe.com.ralsavik.sitelapp.model.catalog.PlanListResponse;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentCatalogHolder;
import pe.com.ralsavik.sitelapp.model.catalog2.EquipmentCatalogResponse;
import pe.com.ralsavik.sitelapp.model.bill.PhoneBillRequest;
import pe.com.ralsavik.sitelapp.model.bill.PhoneBillResponse;
import pe.com.ralsavik.sitelapp.model.profile.CustomerProfile;
import pe.com.ralsavik.sitelapp.model.profile.CustomerProfileResponse;
import pe.com.ralsavik.sitelapp.model.contract.ContractProfileResponse;
import pe.com.ralsavik.sitelapp.model.contract.ContractProfileUpdate;
import pe.com.ralsavik.sitelapp.model.order2.OrderRequest;
import pe.com.ralsavik.sitelapp.model.order2.OrderResponse;
import pe.com.ralsavik.sitelapp.model.cart.CartResponse;
import pe.com.ralsavik.sitelapp.model.cart.CustomerCode;
import pe.com.ralsavik.sitelapp.model.favorite.FavoriteItem;
import pe.com.ralsavik.sitelapp.model.favorite.FavoriteResponse;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeRequest;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeResponse;
import pe.com.ralsavik.sitelapp.model.auth.refresh.RefreshRequest;
import pe.com.ralsavik.sitelapp.model.auth.refresh.TokenResponse;
import pe.com.ralsavik.sitelapp.model.auth.revoke.RevokeRequest;
import pe.com.ralsavik.sitelapp.model.auth.revoke.RevokeResponse;
import pe.com.ralsavik.sitelapp.model.auth.token.CodeTokenRequest;
import pe.com.ralsavik.sitelapp.model.auth.token.TokenExchangeResponse;
import pe.com.ralsavik.sitelapp.model.version.VersionRequest;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import pe.com.ralsavik.sitelapp.customer.CustomerInfo;
import pe.com.ralsavik.sitelapp.customer.UserFilter;
import pe.com.ralsavik.sitelapp.calls2.CallDetailResponse;
import pe.com.ralsavik.sitelapp.calls2.CallRequest;
import pe.com.ralsavik.sitelapp.dto.billing.BillingResponse;
import pe.com.ralsavik.sitelapp.dto.billing.CustomerRequest;
import pe.com.ralsavik.sitelapp.dto.position.MessageResponse;
import pe.com.ralsavik.sitelapp.dto.position.PositionRequest;
import pe.com.ralsavik.sitelapp.dto.images.ImageData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Login goes out with the TokenApp header, so it needs only the app token and no user session
     * token.
     */
    @POST("Autenticacion")
    Call<LoginResponse> autenticacion(@Header("TokenApp") String tokenapp, @Body LoginRequest jsonRequest);

    /**
     * From here on, methods taking TokenUsuario need a user token. The header value is sent
     * exactly as passed, so callers must supply it in whatever form the server expects.
     */
    @POST("CambiarContrasena")
    Call<PasswordChangeResponse> cambiarContrasena(@Header("TokenUsuario") String tokenusuario, @Body PasswordChangeRequest jsonRequest);

    @POST("CargarCatalogoEquipos")
    Call<EquipmentCatalogResponse> cargarCatalogoEquipos(@Header("TokenUsuario") String tokenusuario, @Body EquipmentCatalogHolder jsonRequest);

    /**
     * The Java method name differs from the server path CargarListaPlanes, so search by path when
     * matching this call to server-side behaviour.
     */
    @POST("CargarListaPlanes")
    Call<PlanListResponse> cargarListaPlanesPorEquipo(@Header("TokenUsuario") String tokenusuario, @Body PlanFilter jsonRequest);

    @POST("EnviarFacturaPDF")
    Call<PhoneBillResponse> enviarFacturaPDF(@Header("TokenUsuario") String tokenusuario, @Body PhoneBillRequest jsonRequest);

    @POST("GrabarDatosCliente")
    Call<CustomerProfileResponse> grabarDatosCliente(@Header("TokenUsuario") String tokenusuario, @Body CustomerProfile jsonRequest);

    @POST("GrabarLinea")
    Call<ContractProfileResponse> grabarLinea(@Header("TokenUsuario") String tokenusuario, @Body ContractProfileUpdate jsonRequest);

    @POST("GrabarPedido")
    Call<OrderResponse> grabarPedido(@Header("TokenUsuario") String tokenusuario, @Body OrderRequest jsonRequest);

    @POST("ListarCarrito")
    Call<CartResponse> listarCarrito(@Header("TokenUsuario") String tokenusuario, @Body CustomerCode jsonRequest);

    @POST("MarcarEquipoFavorito")
    Call<FavoriteResponse> marcarEquipoFavorito(@Header("TokenUsuario") String tokenusuario, @Body FavoriteItem jsonRequest);

    /**
     * The second endpoint that authenticates with the app token rather than a user token; it
     * returns the VersionResponse model.
     */
    @POST("ObtenerContenido")
    Call<VersionResponse> obtenerContenido(@Header("TokenApp") String tokenapp, @Body VersionRequest jsonRequest);

    /**
     * The refreshcache=1 query string is fixed in the path, so every call made through this method
     * sends it and callers cannot leave it out.
     */
    @POST("ObtenerDatosCliente?refreshcache=1")
    Call<CustomerInfo> obtenerDatosCliente(@Header("TokenUsuario") String tokenusuario, @Body UserFilter jsonRequest);

    @POST("ObtenerDetalleLlamadas")
    Call<CallDetailResponse> obtenerDetalleLlamadas(@Header("TokenUsuario") String tokenusuario, @Body CallRequest jsonRequest);

    /**
     * The response type is shared with obtenerLineas2 below, so both are parsed into the same
     * BillingResponse model.
     */
    @POST("ObtenerLineas")
    Call<BillingResponse> obtenerLineas(@Header("TokenUsuario") String tokenusuario, @Body CustomerRequest jsonRequest);

    /**
     * A GET with no header and no body, unlike obtenerLineas. The relative path resolves against
     * the same base URL as the other methods.
     */
    @GET("23ll6")
    Call<BillingResponse> obtenerLineas2();

    @POST("QuitarCarrito")
    Call<MessageResponse> quitarCarrito(@Header("TokenUsuario") String tokenusuario, @Body PositionRequest jsonRequest);

    /**
     * No header is sent; any token data for the refresh travels inside the RefreshRequest body.
     */
    @POST("RefreshToken")
    Call<TokenResponse> refreshToken(@Body RefreshRequest jsonRequest);

    /**
     * Like refreshToken, this sends no header, so the request body alone must identify what is
     * revoked.
     */
    @POST("RevokeToken")
    Call<RevokeResponse> revokeToken(@Body RevokeRequest jsonRequest);

    /**
     * Declared as Call<Object>, so Gson parses the reply into generic maps, lists, strings and
     * numbers instead of a model class; callers must inspect those structures themselves.
     */
    @POST("SubirImagenCliente")
    Call<Object> subirImagenCliente(@Header("TokenUsuario") String tokenusuario, @Body ImageData jsonRequest);


    @POST("AgregarCarrito")
    Call<ClientResponse> agregarCarrito(@Header("TokenUsuario") String tokenusuario, @Body ClientPlanRequest jsonRequest);

    /**
     * Authorize and Token send no header; their request bodies carry everything the server needs.
     */
    @POST("Authorize")
    Call<AuthorizeResponse> authorize(@Body AuthorizeRequest jsonRequest);

    @POST("Token")
    Call<TokenExchangeResponse> token(@Body CodeTokenRequest jsonRequest);

}
