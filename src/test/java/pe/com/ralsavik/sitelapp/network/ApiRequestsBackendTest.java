/*
 * Calls ApiRequests against the BackendServer from TestSupport, one step of the sign-in chain at a
 * time, and checks the HTTP codes and bodies. Each test starts from a fresh server, builds the app
 * token and the user login through the same chain, and keeps them in SessionStore, from which
 * later calls read their tokens. The expiry and revocation tests then change the server's token
 * state and call again, so the order of these steps matters.
 */
package pe.com.ralsavik.sitelapp.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import pe.com.ralsavik.sitelapp.TestSupport;
import pe.com.ralsavik.sitelapp.cache.ResponseCache;
import pe.com.ralsavik.sitelapp.cache.SessionStore;
import pe.com.ralsavik.sitelapp.customer.CustomerInfo;
import pe.com.ralsavik.sitelapp.customer.UserFilter;
import pe.com.ralsavik.sitelapp.model.AuthToken;
import pe.com.ralsavik.sitelapp.model.auth.authorize.AuthorizeResponse;
import pe.com.ralsavik.sitelapp.model.auth.revoke.RevokeResponse;
import pe.com.ralsavik.sitelapp.model.auth.token.TokenExchangeResponse;
import pe.com.ralsavik.sitelapp.model.login.LoginRequest;
import pe.com.ralsavik.sitelapp.model.login.LoginResponse;
import pe.com.ralsavik.sitelapp.model.version.VersionResponse;
import retrofit2.Response;

/**
 * ApiRequests against the backend stand-in (stubs/backend), in the order the app's screens use
 * them.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsBackendTest {

    /**
     * These credentials match the customer that TestSupport's backend accepts, so authenticate
     * with them is expected to succeed.
     */
    private static final String DNI = TestSupport.DNI;
    private static final String PASSWORD = TestSupport.PASSWORD;

    /**
     * Kept per test so a test can expire the tokens this server issued.
     */
    private BackendServer server;

    @Before
    public void startServer() {
        server = TestSupport.backend();
    }

    @Test
    public void loginOrderAuthorizesGetsTokenContentAndSignsIn() throws Exception {
        // authorize returns a one-time code; only that code can be exchanged for the app token
        // below.
        Response<AuthorizeResponse> authorize = ApiRequests.authorize();
        assertEquals(200, authorize.code());
        assertTrue(authorize.body().getResult().getSuccess());
        assertNotNull(authorize.body().getCode());

        Response<TokenExchangeResponse> token = ApiRequests.requestToken(authorize.body().getCode());
        assertNotNull(token.body().getAccessToken());
        // The app token goes into SessionStore before anything that needs it; getContent below is
        // handed the token read back from there.
        SessionStore.setAppToken(new AuthToken(token.body()));

        Response<VersionResponse> content = ApiRequests.getContent(SessionStore.getAppToken().getAccessToken());
        assertEquals(200, content.code());
        // The server sends 14 content entries, one per screen, before any user has signed in.
        assertEquals(14, content.body().getContents().size());
        ResponseCache.loadContents(content.body());
        // Loading the content parses the catalogue filters out of it, so the first filter group's
        // title proves that entry made it through.
        assertEquals("MARCA", ResponseCache.getCatalogFilters().getFilterGroups().get(0).getTitle());

        Response<LoginResponse> login = ApiRequests.authenticate(loginRequest(PASSWORD));
        assertEquals(200, login.code());
        // Valid is a string flag: "1" accepts the login, "0" refuses it.
        assertEquals("1", login.body().getValid());
        assertEquals("CL00123", login.body().getClientCode());
        assertNotNull(login.body().getAccessToken());
    }

    @Test
    public void expiredUserTokenIsRefreshedAndTheCallRetriedOnce() throws Exception {
        signIn();
        String expired = SessionStore.getAuthResponse().getAccessToken();
        // From here on, the access token kept in SessionStore is one the server no longer accepts.
        server.expireUserTokens();

        // The direct call is not retried: it returns 401 as is.
        assertEquals(401, ApiRequests.getCustomerData(profileFilter()).code());
        // refreshUserToken replaces the access token inside the login response kept in
        // SessionStore, which is what the retried call and the assertion below read.
        ApiRequests.refreshUserToken();
        Response<CustomerInfo> retried = ApiRequests.getCustomerData(profileFilter());

        assertNotEquals(expired, SessionStore.getAuthResponse().getAccessToken());
        assertEquals(200, retried.code());
        assertTrue(retried.body().getResult().getSuccess());
    }

    @Test
    public void wrongPasswordIsRefusedWithAMessage() throws Exception {
        obtainAppToken();

        Response<LoginResponse> login = ApiRequests.authenticate(loginRequest("not-the-password"));

        // A wrong password is not an HTTP error: the call still answers 200 and reports the
        // refusal in Valid and a message.
        assertEquals(200, login.code());
        assertEquals("0", login.body().getValid());
        assertFalse(login.body().getMessage().isEmpty());
    }

    @Test
    public void revokedUserTokenIsNoLongerAccepted() throws Exception {
        signIn();
        String accessToken = SessionStore.getAuthResponse().getAccessToken();

        Response<RevokeResponse> revoke = ApiRequests.revokeToken(accessToken);

        assertTrue(revoke.body().getResult().getSuccess());
        // After revocation the same call that worked with the token answers 401.
        assertEquals(401, ApiRequests.getCustomerData(profileFilter()).code());
    }

    /**
     * Runs authorize and the token exchange and keeps the app token, the part of signIn that a
     * login attempt needs first.
     */
    private static void obtainAppToken() throws Exception {
        String code = ApiRequests.authorize().body().getCode();
        SessionStore.setAppToken(new AuthToken(ApiRequests.requestToken(code).body()));
    }

    /** Signs in the way LoginActivity does and keeps the login response in SessionStore. */
    private static void signIn() throws Exception {
        obtainAppToken();
        SessionStore.setAuthResponse(ApiRequests.authenticate(loginRequest(PASSWORD)).body());
    }

    private static LoginRequest loginRequest(String password) {
        LoginRequest request = new LoginRequest();
        request.setUsername(DNI);
        request.setPassword(password);
        // The login asks the server to keep the session.
        request.setKeepSession(true);
        return request;
    }

    private static UserFilter profileFilter() {
        UserFilter filter = new UserFilter();
        // The profile is looked up by the same DNI that signed in; companies are not the only
        // records asked for.
        filter.setUser(DNI);
        filter.setOnlyCompanies(false);
        return filter;
    }
}
