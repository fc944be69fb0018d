/*
 * Stand-in for the app's backend, which can't be had: a small working server that speaks the
 * JSON of the app's ApiInterface. The API (path /prd/api/v1/) is served over HTTPS with the
 * certificate pinned in src/main/res/raw/cert; the OAuth service (path /prd/oauth2/v1.svc/) over
 * plain HTTP. Both bind 127.0.0.1 on free ports. Every answer is computed from the in-memory
 * state (BackendState) and the request.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import backend.BackendState.CartItem;
import backend.BackendState.Customer;
import backend.BackendState.Device;
import backend.BackendState.Line;
import backend.BackendState.Order;
import backend.BackendState.OrderItem;
import backend.BackendState.Plan;
import backend.BackendState.SentInvoice;

/**
 * The stand-in server. {@link #start()} binds both services; {@link #apiBaseUrl()} and
 * {@link #oauthBaseUrl()} give the base URLs for the app's system properties
 * sitelapp.api.url and sitelapp.oauth.url.
 */
public final class BackendServer {

    static final String API_PATH = "/prd/api/v1/";
    static final String OAUTH_PATH = "/prd/oauth2/v1.svc/";
    static final String KEYSTORE = "stubs/backend/stub-keystore.p12";
    /** The login screen's logo and background, served over plain HTTP as a CDN would. */
    static final String IMAGES = "stubs/backend/img/";
    static final char[] KEYSTORE_PASSWORD = "sitelapp-stub".toCharArray();
    static final long TOKEN_LIFETIME_SECONDS = 3600;
    static final String APP = "app";
    static final String USER = "usuario";

    /** An issued access/refresh token pair; kind is "app" or "usuario". */
    private static final class Token {
        final String kind;
        final String accessToken;
        final String refreshToken;
        final String customerCode;
        long expiresAtMillis;

        Token(String kind, String accessToken, String refreshToken, String customerCode, long expiresAtMillis) {
            this.kind = kind;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.customerCode = customerCode;
            this.expiresAtMillis = expiresAtMillis;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAtMillis;
        }
    }

    /**
     * Ends an endpoint early. Status 200 is a refusal (Result.Success false with MensajeCliente);
     * any other status is sent as that HTTP status.
     */
    private static final class Failure extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private interface Endpoint {
        JsonObject answer(JsonObject request, Token token) throws Failure;
    }

    /** An endpoint and the kind of token it needs in its header, or null for none. */
    private record Route(String tokenKind, Endpoint endpoint) { }

    /** A raw answer set by answerNextCall. */
    private record Answer(int status, String body) { }

    private final BackendState state = new BackendState();
    private final Map<String, Token> tokensByAccess = new HashMap<>();
    private final Map<String, Token> tokensByRefresh = new HashMap<>();
    private final Set<String> authorizationCodes = new HashSet<>();
    private final Map<String, Answer> nextAnswers = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer apiServer;
    private final HttpServer oauthServer;

    private BackendServer() throws IOException, GeneralSecurityException {
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), 0);

        apiServer = HttpsServer.create(loopback, 0);
        apiServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        Map<String, Route> api = new HashMap<>();
        api.put("ObtenerContenido", new Route(APP, this::obtenerContenido));
        api.put("Autenticacion", new Route(APP, this::autenticacion));
        api.put("ObtenerDatosCliente", new Route(USER, this::obtenerDatosCliente));
        api.put("GrabarDatosCliente", new Route(USER, this::grabarDatosCliente));
        api.put("SubirImagenCliente", new Route(USER, this::subirImagenCliente));
        api.put("ObtenerLineas", new Route(USER, this::obtenerLineas));
        api.put("EnviarFacturaPDF", new Route(USER, this::enviarFacturaPdf));
        api.put("ObtenerDetalleLlamadas", new Route(USER, this::obtenerDetalleLlamadas));
        api.put("GrabarLinea", new Route(USER, this::grabarLinea));
        api.put("CargarCatalogoEquipos", new Route(USER, this::cargarCatalogoEquipos));
        api.put("CargarListaPlanes", new Route(USER, this::cargarListaPlanes));
        api.put("MarcarEquipoFavorito", new Route(USER, this::marcarEquipoFavorito));
        api.put("AgregarCarrito", new Route(USER, this::agregarCarrito));
        api.put("ListarCarrito", new Route(USER, this::listarCarrito));
        api.put("QuitarCarrito", new Route(USER, this::quitarCarrito));
        api.put("GrabarPedido", new Route(USER, this::grabarPedido));
        api.put("CambiarContrasena", new Route(USER, this::cambiarContrasena));
        apiServer.createContext(API_PATH, exchange -> serve(exchange, API_PATH, api));

        oauthServer = HttpServer.create(loopback, 0);
        Map<String, Route> oauth = new HashMap<>();
        oauth.put("Authorize", new Route(null, this::authorize));
        oauth.put("Token", new Route(null, this::token));
        oauth.put("RefreshToken", new Route(null, this::refreshToken));
        oauth.put("RevokeToken", new Route(null, this::revokeToken));
        oauthServer.createContext(OAUTH_PATH, exchange -> serve(exchange, OAUTH_PATH, oauth));
        oauthServer.createContext("/img/", exchange -> {
            try (exchange) {
                Path file = Path.of(IMAGES, Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
                if (Files.isRegularFile(file)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    /** Starts both services on free loopback ports. */
    public static BackendServer start() throws IOException, GeneralSecurityException {
        BackendServer server = new BackendServer();
        server.apiServer.start();
        server.oauthServer.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("sitelapp.api.url=" + server.apiBaseUrl());
        System.out.println("sitelapp.oauth.url=" + server.oauthBaseUrl());
    }

    public String apiBaseUrl() {
        return "https://127.0.0.1:" + apiServer.getAddress().getPort() + API_PATH;
    }

    public String oauthBaseUrl() {
        return "http://127.0.0.1:" + oauthServer.getAddress().getPort() + OAUTH_PATH;
    }

    public void stop() {
        apiServer.stop(0);
        oauthServer.stop(0);
    }

    /** Test hook: the current app tokens answer 401 until refreshed. */
    public void expireAppTokens() {
        expireTokens(APP);
    }

    /** Test hook: the current user tokens answer 401 until refreshed. */
    public void expireUserTokens() {
        expireTokens(USER);
    }

    /** Test hook: the next call to this service answers this status and raw body instead. */
    public void answerNextCall(String service, int status, String body) {
        synchronized (state) {
            nextAnswers.put(service, new Answer(status, body));
        }
    }

    /** Test hook: requests made while the steps run are answered only once they return. */
    public void holdAnswers(Runnable steps) {
        synchronized (state) {
            steps.run();
        }
    }

    /** The invoices sent by EnviarFacturaPDF, oldest first. */
    public List<SentInvoice> sentInvoices() {
        synchronized (state) {
            return List.copyOf(state.sentInvoices);
        }
    }

    /** The orders placed by GrabarPedido, oldest first. */
    public List<Order> orders() {
        synchronized (state) {
            return List.copyOf(state.orders);
        }
    }

    /** The live record of the customer with this DNI (profile, password, lines, cart), or null. */
    public Customer customer(String documentNumber) {
        synchronized (state) {
            return state.customersByDocument.get(documentNumber);
        }
    }

    private void expireTokens(String kind) {
        synchronized (state) {
            for (Token token : tokensByAccess.values()) {
                if (token.kind.equals(kind)) {
                    token.expiresAtMillis = 0;
                }
            }
        }
    }

    /** TLS from the first provider that offers it: the JDK's, or Conscrypt under Robolectric. */
    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(KEYSTORE))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange exchange, String basePath, Map<String, Route> routes) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(basePath.length());
            if (basePath.equals(API_PATH) && name.startsWith("Imagen/")) {
                serveImage(exchange, name.substring("Imagen/".length()));
                return;
            }
            Answer nextAnswer;
            synchronized (state) {
                nextAnswer = nextAnswers.remove(name);
            }
            if (nextAnswer != null) {
                send(exchange, nextAnswer.status(), "application/json; charset=utf-8", nextAnswer.body().getBytes(StandardCharsets.UTF_8));
                return;
            }
            int status = 200;
            JsonObject answer;
            try {
                Route route = routes.get(name);
                if (route == null) {
                    throw new Failure(404, "Servicio no encontrado: " + name);
                }
                if (!exchange.getRequestMethod().equals("POST")) {
                    throw new Failure(405, "Use POST");
                }
                JsonObject request = parseBody(exchange);
                synchronized (state) {
                    Token token = route.tokenKind() == null ? null : requireToken(exchange, route.tokenKind());
                    answer = route.endpoint().answer(request, token);
                }
            } catch (Failure failure) {
                status = failure.status;
                answer = result(false, failure.getMessage());
                answer.addProperty("MensajeCliente", failure.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer = result(false, "Error del servidor: " + e);
            }
            send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** GET Imagen/OWNER/SIZE.jpg: a photo stored by SubirImagenCliente or GrabarLinea. */
    private void serveImage(HttpExchange exchange, String name) throws IOException {
        String base64 = null;
        String[] parts = name.split("/");
        if (exchange.getRequestMethod().equals("GET") && parts.length == 2) {
            synchronized (state) {
                base64 = storedImage(parts[0], parts[1].replace(".jpg", ""));
            }
        }
        if (base64 == null || base64.isEmpty()) {
            send(exchange, 404, "text/plain", "No encontrado".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", Base64.getDecoder().decode(base64));
        }
    }

    private String storedImage(String owner, String size) {
        Customer customer = state.customersByCode.get(owner);
        if (customer != null) {
            return size.equals("grande") ? customer.largeImage : size.equals("mediana") ? customer.mediumImage : null;
        }
        for (Customer each : state.customersByCode.values()) {
            for (Line line : each.lines) {
                if (line.contractCode.equals(owner)) {
                    return size.equals("alta") ? line.largeImage : size.equals("media") ? line.mediumImage : null;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject parseBody(HttpExchange exchange) throws IOException, Failure {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Failure(400, "El cuerpo de la solicitud no es un objeto JSON.");
    }

    /** The token named in the endpoint's header (TokenApp or TokenUsuario, no "Bearer"); 401 otherwise. */
    private Token requireToken(HttpExchange exchange, String kind) throws Failure {
        String value = exchange.getRequestHeaders().getFirst(kind.equals(APP) ? "TokenApp" : "TokenUsuario");
        Token token = value == null ? null : tokensByAccess.get(value);
        if (token == null || !token.kind.equals(kind)) {
            throw new Failure(401, "Token no válido.");
        }
        if (token.expired()) {
            throw new Failure(401, "Token expirado.");
        }
        return token;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", success);
        result.addProperty("Message", message);
        JsonObject answer = new JsonObject();
        answer.add("Result", result);
        return answer;
    }

    private static JsonObject ok() {
        return result(true, "OK");
    }

    private static JsonObject ok(String customerMessage) {
        JsonObject answer = ok();
        answer.addProperty("MensajeCliente", customerMessage);
        return answer;
    }

    private static Failure refuse(String message) {
        return new Failure(200, message);
    }

    // ---------------------------------------------------------------- request fields

    /** A field as a string, or null when it is absent. */
    private static String text(JsonObject request, String key) throws Failure {
        JsonElement element = request.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive()) {
            throw new Failure(400, key + " debe ser un valor simple.");
        }
        return element.getAsString();
    }

    private static String required(JsonObject request, String key) throws Failure {
        String value = text(request, key);
        if (value == null || value.trim().isEmpty()) {
            throw refuse("Falta el dato " + key + ".");
        }
        return value.trim();
    }

    private static Boolean flag(JsonObject request, String key) throws Failure {
        JsonElement element = request.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new Failure(400, key + " debe ser true o false.");
        }
        return element.getAsBoolean();
    }

    private static int integer(JsonObject request, String key, int absent) throws Failure {
        String value = text(request, key);
        try {
            return value == null || value.isEmpty() ? absent : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new Failure(400, key + " debe ser un número entero.");
        }
    }

    /** An amount bound sent as a string such as "10.0" (or a number); null when absent or empty. */
    private static Double amount(JsonObject request, String key) throws Failure {
        String value = text(request, key);
        try {
            return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, key + " debe ser un monto.");
        }
    }

    private static List<String> codes(JsonObject request, String key) throws Failure {
        List<String> codes = new ArrayList<>();
        JsonElement element = request.get(key);
        if (element == null || element.isJsonNull()) {
            return codes;
        }
        if (!element.isJsonArray()) {
            throw new Failure(400, key + " debe ser una lista.");
        }
        for (JsonElement code : element.getAsJsonArray()) {
            codes.add(code.getAsString());
        }
        return codes;
    }

    private static boolean within(double value, Double from, Double to) {
        return (from == null || value >= from) && (to == null || value <= to);
    }

    // ---------------------------------------------------------------- OAuth

    private JsonObject authorize(JsonObject request, Token none) throws Failure {
        requireClientId(request);
        if (!"device".equals(text(request, "ResponseType")) || !"device".equals(text(request, "RedirectUri"))) {
            throw refuse("ResponseType y RedirectUri deben ser \"device\".");
        }
        String code = secret();
        authorizationCodes.add(code);
        JsonObject answer = ok();
        answer.addProperty("Code", code);
        return answer;
    }

    private JsonObject token(JsonObject request, Token none) throws Failure {
        requireClientId(request);
        if (!APP.equals(text(request, "GrantType"))) {
            throw refuse("GrantType no soportado.");
        }
        if (!authorizationCodes.contains(text(request, "Code"))) {
            throw refuse("El código de autorización no es válido.");
        }
        JsonObject answer = tokenAnswer(issue(APP, null), "AccessToken");
        answer.getAsJsonObject("Result").addProperty("StatusCode", "200");
        return answer;
    }

    private JsonObject refreshToken(JsonObject request, Token none) throws Failure {
        requireClientId(request);
        String grant = text(request, "GrantType");
        if (!APP.equals(grant) && !USER.equals(grant)) {
            throw refuse("GrantType no soportado.");
        }
        Token old = tokensByRefresh.get(text(request, "RefreshToken"));
        if (old == null || !old.kind.equals(grant)) {
            throw refuse("El RefreshToken no es válido.");
        }
        forget(old);
        return tokenAnswer(issue(grant, old.customerCode), "AccesToken");
    }

    private JsonObject revokeToken(JsonObject request, Token none) throws Failure {
        requireClientId(request);
        Token token = tokensByAccess.get(text(request, "Token"));
        if (token == null || !token.kind.equals(text(request, "Tipo"))) {
            throw refuse("El token no existe.");
        }
        forget(token);
        return ok("Sesión cerrada.");
    }

    private static void requireClientId(JsonObject request) throws Failure {
        required(request, "ClientId");
    }

    private Token issue(String kind, String customerCode) {
        long expiresAt = System.currentTimeMillis() + TOKEN_LIFETIME_SECONDS * 1000;
        Token token = new Token(kind, secret(), secret(), customerCode, expiresAt);
        tokensByAccess.put(token.accessToken, token);
        tokensByRefresh.put(token.refreshToken, token);
        return token;
    }

    private void forget(Token token) {
        tokensByAccess.remove(token.accessToken);
        tokensByRefresh.remove(token.refreshToken);
    }

    private static JsonObject tokenAnswer(Token token, String accessKey) {
        JsonObject answer = ok();
        answer.addProperty(accessKey, token.accessToken);
        answer.addProperty("RefreshToken", token.refreshToken);
        answer.addProperty("ExpiresIn", String.valueOf(TOKEN_LIFETIME_SECONDS));
        answer.addProperty("TokenType", "bearer");
        return answer;
    }

    private String secret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---------------------------------------------------------------- content and login (TokenApp)

    private JsonObject obtenerContenido(JsonObject request, Token token) throws Failure {
        JsonArray contents = new JsonArray();
        for (String channel : required(request, "Canal").split(",")) {
            JsonObject texts = ContentTexts.channel(channel.trim().toLowerCase(Locale.ROOT), state,
                    "http://127.0.0.1:" + oauthServer.getAddress().getPort() + "/img/");
            if (texts != null) {
                JsonArray value = new JsonArray();
                value.add(texts);
                JsonObject content = new JsonObject();
                content.addProperty("UrlContenido", channel.trim());
                content.addProperty("ValorContenido", value.toString());
                contents.add(content);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("NroVersion", state.contentVersion);
        answer.add("ContenidoList", contents);
        return answer;
    }

    private JsonObject autenticacion(JsonObject request, Token token) throws Failure {
        Customer customer = state.customersByDocument.get(required(request, "Usuario"));
        if (customer == null || !customer.password.equals(text(request, "Contrasena"))) {
            String message = "El DNI o la contraseña no son correctos.";
            JsonObject answer = result(false, message);
            answer.addProperty("Valido", "0");
            answer.addProperty("MensajeCliente", message);
            return answer;
        }
        Token session = issue(USER, customer.customerCode);
        JsonObject answer = ok();
        answer.addProperty("Valido", "1");
        answer.addProperty("AccessTokenUsuario", session.accessToken);
        answer.addProperty("RefreshToken", session.refreshToken);
        answer.addProperty("ExpiresIn", String.valueOf(TOKEN_LIFETIME_SECONDS));
        answer.addProperty("CodigoCliente", customer.customerCode);
        answer.addProperty("Nombre", customer.firstNames);
        answer.addProperty("PeriodoFacturacion", customer.billingPeriod);
        return answer;
    }

    // ---------------------------------------------------------------- customer (TokenUsuario)

    /** The session's customer; a request naming another customer is refused. */
    private Customer customerOf(Token token, String requestedCode) throws Failure {
        Customer customer = state.customersByCode.get(token.customerCode);
        if (requestedCode != null && !requestedCode.equals(customer.customerCode)) {
            throw refuse("El cliente no corresponde a la sesión.");
        }
        return customer;
    }

    private JsonObject obtenerDatosCliente(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, null);
        if (!customer.documentNumber.equals(required(request, "Usuario"))) {
            throw refuse("El usuario no corresponde a la sesión.");
        }
        JsonObject answer = ok();
        if (Boolean.TRUE.equals(flag(request, "FlgSoloEmpresas"))) {
            JsonArray companies = new JsonArray();
            for (BackendState.Company company : state.companies.values()) {
                JsonObject item = new JsonObject();
                item.addProperty("Codigo", company.code());
                item.addProperty("Descripcion", company.name());
                companies.add(item);
            }
            answer.add("ListaEmpresas", companies);
            return answer;
        }
        BackendState.Company company = state.companies.get(customer.companyCode);
        answer.addProperty("CodigoCliente", customer.customerCode);
        answer.addProperty("Nombres", customer.firstNames);
        answer.addProperty("Apellidos", customer.lastNames);
        answer.addProperty("TipoDocumento", "DNI");
        answer.addProperty("NroDocumento", customer.documentNumber);
        answer.addProperty("TelefonoContacto", customer.contactPhone);
        answer.addProperty("FechaNacimiento", customer.birthDate);
        answer.addProperty("Email", customer.email);
        answer.addProperty("Genero", customer.gender);
        answer.addProperty("EsTrabajadorActivo", customer.activeWorker);
        answer.addProperty("CodigoEmpresa", customer.companyCode);
        answer.addProperty("NombreEmpresa", company == null ? "" : company.name());
        answer.addProperty("CodigoDepartamento", customer.departmentCode);
        answer.addProperty("CodigoProvincia", customer.provinceCode);
        answer.addProperty("CodigoDistrito", customer.districtCode);
        answer.addProperty("Direccion", customer.address);
        answer.addProperty("ImagenMediana", imageUrl(customer.customerCode, "mediana", customer.mediumImage));
        answer.addProperty("CodigoFacebook", customer.facebookCode);
        answer.addProperty("CodigoTwitter", customer.twitterCode);
        answer.addProperty("CodigoGoogle", customer.googleCode);
        answer.addProperty("PeriodoFacturacion", customer.billingPeriod);
        return answer;
    }

    /** Saves the profile; fields left out of the request keep their value. */
    private JsonObject grabarDatosCliente(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        String email = valueOr(request, "Email", customer.email);
        String birthDate = valueOr(request, "FechaNacimiento", customer.birthDate);
        String gender = valueOr(request, "Genero", customer.gender);
        String department = valueOr(request, "CodigoDepartamento", customer.departmentCode);
        String province = valueOr(request, "CodigoProvincia", customer.provinceCode);
        String district = valueOr(request, "CodigoDistrito", customer.districtCode);
        String company = valueOr(request, "CodigoEmpresa", customer.companyCode);
        Boolean activeWorker = flag(request, "EsTrabajadorActivo");

        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw refuse("El correo no es válido.");
        }
        if (!isDate(birthDate)) {
            throw refuse("La fecha de nacimiento debe tener el formato dd.MM.yyyy.");
        }
        if (!gender.equals("1") && !gender.equals("2")) {
            throw refuse("El género debe ser 1 o 2.");
        }
        if (!department.matches("\\d{2}0000") || !province.matches("\\d{4}00") || province.endsWith("0000")
                || !province.startsWith(department.substring(0, 2)) || !district.matches("\\d{6}")
                || district.endsWith("00") || !district.startsWith(province.substring(0, 4))) {
            throw refuse("El departamento, la provincia y el distrito no corresponden.");
        }
        if (!company.isEmpty() && !state.companies.containsKey(company)) {
            throw refuse("La empresa no existe.");
        }
        customer.email = email;
        customer.birthDate = birthDate;
        customer.gender = gender;
        customer.departmentCode = department;
        customer.provinceCode = province;
        customer.districtCode = district;
        customer.companyCode = company;
        customer.contactPhone = valueOr(request, "TelefonoContacto", customer.contactPhone);
        customer.address = valueOr(request, "Direccion", customer.address);
        customer.facebookCode = valueOr(request, "CodigoFacebook", customer.facebookCode);
        customer.twitterCode = valueOr(request, "CodigoTwitter", customer.twitterCode);
        customer.googleCode = valueOr(request, "CodigoGoogle", customer.googleCode);
        if (activeWorker != null) {
            customer.activeWorker = activeWorker;
        }
        return ok("Tus datos fueron guardados.");
    }

    private JsonObject subirImagenCliente(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        customer.largeImage = base64(request, "ImagenGrande");
        customer.mediumImage = base64(request, "ImagenMediana");
        return ok(customer.mediumImage.isEmpty() ? "Se quitó tu foto." : "Tu foto fue guardada.");
    }

    private JsonObject obtenerLineas(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        JsonArray periods = new JsonArray();
        JsonArray lines = new JsonArray();
        for (Line line : customer.lines) {
            for (BackendState.BillingPeriod period : line.billingPeriods) {
                JsonObject item = new JsonObject();
                item.addProperty("CodigoContrato", line.contractCode);
                item.addProperty("FechaInicioPeriodo", period.startDate());
                item.addProperty("PeriodoFacturacion", period.period());
                periods.add(item);
            }
            Plan plan = state.plans.get(line.planCode);
            JsonObject item = new JsonObject();
            item.addProperty("CodigoContrato", line.contractCode);
            item.addProperty("NumeroCelular", line.phoneNumber);
            item.addProperty("AliasModificado", line.alias);
            item.addProperty("FlgAliasModificado", line.alias.isEmpty() ? "F" : "T");
            item.addProperty("NombrePlanContratado", plan.name());
            item.addProperty("CargoFijoSoles", amountText(plan.price()));
            item.addProperty("NombreEquipo", state.devices.get(line.deviceCode).name());
            item.addProperty("Operadora", state.operators.get(plan.operatorCode()).name());
            item.addProperty("FechaApertura", line.openingDate);
            item.addProperty("FechaFinContrato", line.contractEndDate);
            item.addProperty("LimiteCreditoSoles", line.creditLimit);
            item.addProperty("FlgTieneDeuda", line.hasDebt ? "T" : "F");
            item.addProperty("ImagenAlta", imageUrl(line.contractCode, "alta", line.largeImage));
            item.addProperty("ImagenMedia", imageUrl(line.contractCode, "media", line.mediumImage));
            lines.add(item);
        }
        JsonObject answer = ok();
        answer.add("FacturacionList", periods);
        answer.add("LineaList", lines);
        return answer;
    }

    private JsonObject enviarFacturaPdf(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        Line line = lineByPhone(customer, required(request, "NumeroCelular"));
        String month = String.format("%02d", integer(request, "Mes", 0));
        String year = required(request, "Anio");
        String startDate = "01." + month + "." + year;
        if (line.billingPeriods.stream().noneMatch(period -> period.startDate().equals(startDate))) {
            throw refuse("No hay factura de " + month + "/" + year + " para la línea " + line.phoneNumber + ".");
        }
        state.sentInvoices.add(new SentInvoice(customer.customerCode, line.phoneNumber, month, year, customer.email));
        return ok("La factura de " + month + "/" + year + " fue enviada a " + customer.email + ".");
    }

    private JsonObject obtenerDetalleLlamadas(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        Line line = lineByPhone(customer, required(request, "NroTelefono"));
        JsonArray calls = new JsonArray();
        for (BackendState.Call call : line.calls) {
            JsonObject item = new JsonObject();
            item.addProperty("DestinoLlamada", call.destination());
            item.addProperty("AbonadoLlamada", call.subscriber());
            item.addProperty("FechaLLamada", call.date());
            item.addProperty("TiempoAireMinutos", call.airtimeMinutes());
            calls.add(item);
        }
        JsonObject answer = ok();
        answer.add("DetalleLlamadaList", calls);
        return answer;
    }

    private JsonObject grabarLinea(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        String contract = required(request, "CodigoContrato");
        Line line = customer.lines.stream().filter(each -> each.contractCode.equals(contract)).findFirst()
                .orElseThrow(() -> refuse("La línea no pertenece al cliente."));
        if (Boolean.TRUE.equals(flag(request, "FlgAlias"))) {
            line.alias = valueOr(request, "AliasModificado", "").trim();
        }
        if (Boolean.TRUE.equals(flag(request, "FlgQuitarImagen"))) {
            line.largeImage = "";
            line.mediumImage = "";
        } else {
            String large = base64(request, "ImagenAlta");
            if (!large.isEmpty()) {
                line.largeImage = large;
                line.mediumImage = base64(request, "ImagenMedia");
            }
        }
        return ok("Los cambios de la línea fueron guardados.");
    }

    private JsonObject cambiarContrasena(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        if (!customer.documentNumber.equals(required(request, "Usuario"))) {
            throw refuse("El usuario no corresponde a la sesión.");
        }
        if (!customer.password.equals(text(request, "ClaveAntigua"))) {
            throw refuse("La contraseña anterior no es correcta.");
        }
        String newPassword = required(request, "ClaveNueva");
        if (newPassword.length() < 6 || newPassword.equals(customer.password)) {
            throw refuse("La contraseña nueva debe tener al menos 6 caracteres y ser distinta de la anterior.");
        }
        customer.password = newPassword;
        return ok("Tu contraseña fue cambiada.");
    }

    private static Line lineByPhone(Customer customer, String phone) throws Failure {
        for (Line line : customer.lines) {
            if (line.phoneNumber.equals(phone)) {
                return line;
            }
        }
        throw refuse("La línea " + phone + " no pertenece al cliente.");
    }

    private String imageUrl(String owner, String size, String image) {
        return image.isEmpty() ? "" : apiBaseUrl() + "Imagen/" + owner + "/" + size + ".jpg";
    }

    private static String valueOr(JsonObject request, String key, String current) throws Failure {
        String value = text(request, key);
        return value == null ? current : value;
    }

    /** A Base64 image field; "" when absent or empty. */
    private static String base64(JsonObject request, String key) throws Failure {
        String value = valueOr(request, key, "").replaceAll("\\s", "");
        try {
            Base64.getDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            throw refuse(key + " no es una imagen en Base64.");
        }
        return value;
    }

    private static boolean isDate(String value) {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(value);
            return value.matches("\\d{2}\\.\\d{2}\\.\\d{4}");
        } catch (ParseException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- store (TokenUsuario)

    /** Devices matching the filter; PrecioPlanPromocional is the lowest price over the matching plans. */
    private JsonObject cargarCatalogoEquipos(JsonObject request, Token token) throws Failure {
        JsonElement filterElement = request.get("CatalogoEquipo");
        if (filterElement == null || !filterElement.isJsonObject()) {
            throw refuse("Falta el dato CatalogoEquipo.");
        }
        JsonObject filter = filterElement.getAsJsonObject();
        Customer customer = customerOf(token, text(filter, "CodigoCliente"));
        String planCode = valueOr(filter, "CodigoPlan", "");
        if (!planCode.isEmpty() && !state.plans.containsKey(planCode)) {
            throw refuse("El plan " + planCode + " no existe.");
        }
        Double planFrom = amount(filter, "PlanMontoInicio");
        Double planTo = amount(filter, "PlanMontoFinal");
        Double priceFrom = amount(filter, "PrecioMontoInicio");
        Double priceTo = amount(filter, "PrecioMontoFinal");
        List<String> brands = codes(filter, "ListaCodigosMarcas");
        List<String> operators = codes(filter, "ListaCodigosOperadores");
        boolean wishListOnly = Boolean.TRUE.equals(flag(filter, "FlgWishList"));

        JsonArray matches = new JsonArray();
        for (Device device : state.devices.values()) {
            if ((!brands.isEmpty() && !brands.contains(device.brandCode()))
                    || (!operators.isEmpty() && !operators.contains(device.operatorCode()))
                    || (wishListOnly && !customer.favorites.contains(device.code()))) {
                continue;
            }
            Double lowest = null;
            for (Plan plan : state.plansFor(device)) {
                double price = BackendState.devicePrice(device, plan);
                if ((planCode.isEmpty() || plan.code().equals(planCode)) && within(plan.price(), planFrom, planTo)
                        && within(price, priceFrom, priceTo) && (lowest == null || price < lowest)) {
                    lowest = price;
                }
            }
            if (lowest != null) {
                matches.add(deviceJson(device, lowest, customer.favorites.contains(device.code())));
            }
        }
        JsonObject answer = ok();
        answer.add("CatalogoEquipoList", page(filter, matches, answer));
        return answer;
    }

    /** Plans of one device (CodigoEquipo) or of the whole catalogue, with the device price under each. */
    private JsonObject cargarListaPlanes(JsonObject request, Token token) throws Failure {
        customerOf(token, text(request, "CodigoCliente"));
        String deviceCode = valueOr(request, "CodigoEquipo", "");
        Device only = state.devices.get(deviceCode);
        if (!deviceCode.isEmpty() && only == null) {
            throw refuse("El equipo " + deviceCode + " no existe.");
        }
        Double planFrom = amount(request, "PlanMontoInicio");
        Double planTo = amount(request, "PlanMontoFinal");
        Double priceFrom = amount(request, "PrecioMontoInicio");
        Double priceTo = amount(request, "PrecioMontoFinal");
        List<String> brands = codes(request, "ListaCodigosMarcas");
        List<String> operators = codes(request, "ListaCodigosOperadores");

        JsonArray matches = new JsonArray();
        for (Plan plan : state.plans.values()) {
            if ((!operators.isEmpty() && !operators.contains(plan.operatorCode())) || !within(plan.price(), planFrom, planTo)) {
                continue;
            }
            Device cheapest = null;
            double lowest = 0;
            for (Device device : state.devices.values()) {
                double price = BackendState.devicePrice(device, plan);
                if (device.operatorCode().equals(plan.operatorCode()) && (only == null || device == only)
                        && (brands.isEmpty() || brands.contains(device.brandCode()))
                        && within(price, priceFrom, priceTo) && (cheapest == null || price < lowest)) {
                    cheapest = device;
                    lowest = price;
                }
            }
            if (cheapest != null) {
                matches.add(planJson(plan, cheapest, lowest));
            }
        }
        JsonObject answer = ok();
        answer.add("PlanList", page(request, matches, answer));
        return answer;
    }

    /** The Skip/Take slice of the matches (Take defaults to 20); adds PaginacionBaseDTO to the answer. */
    private static JsonArray page(JsonObject request, JsonArray matches, JsonObject answer) throws Failure {
        int skip = Math.max(0, integer(request, "Skip", 0));
        int take = integer(request, "Take", 0);
        take = take <= 0 ? 20 : take;
        JsonArray slice = new JsonArray();
        for (int i = skip; i < matches.size() && i < skip + take; i++) {
            slice.add(matches.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("Skip", skip);
        pagination.addProperty("Take", take);
        pagination.addProperty("Records", slice.size());
        pagination.addProperty("Total", matches.size());
        answer.add("PaginacionBaseDTO", pagination);
        return slice;
    }

    private static JsonObject deviceJson(Device device, double price, boolean favorite) {
        JsonArray features = new JsonArray();
        for (Map.Entry<String, String> feature : device.features().entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("Caracteristica", feature.getKey());
            item.addProperty("Valor", feature.getValue());
            features.add(item);
        }
        JsonObject item = new JsonObject();
        item.addProperty("CodigoEquipo", device.code());
        item.addProperty("NombreEquipo", device.name());
        item.addProperty("ImagenCatalogoEquipo", "");
        item.addProperty("ImagenOperador", "");
        item.addProperty("PrecioPlanPromocional", amountText(price));
        item.addProperty("MarcadoFavorito", favorite);
        item.add("CaracteristicaList", features);
        return item;
    }

    private static JsonObject planJson(Plan plan, Device device, double devicePrice) {
        JsonArray features = new JsonArray();
        for (BackendState.Feature feature : plan.features()) {
            JsonObject item = new JsonObject();
            item.addProperty("Nombre", feature.name());
            item.addProperty("Descripcion", feature.description());
            features.add(item);
        }
        JsonObject item = new JsonObject();
        item.addProperty("CodigoPlan", plan.code());
        item.addProperty("NombrePlan", plan.name());
        item.addProperty("NombreEquipo", device.name());
        item.addProperty("PrecioEquipo", amountText(devicePrice));
        item.addProperty("PrecioPlan", amountText(plan.price()));
        item.addProperty("Color", plan.color());
        item.add("CaracteristicaList", features);
        return item;
    }

    private JsonObject marcarEquipoFavorito(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        Device device = device(required(request, "CodigoEquipo"));
        Boolean favorite = flag(request, "FlgFavorito");
        if (favorite == null) {
            throw refuse("Falta el dato FlgFavorito.");
        }
        if (favorite) {
            customer.favorites.add(device.code());
        } else {
            customer.favorites.remove(device.code());
        }
        return ok(favorite ? "Se guardó en tus favoritos." : "Se quitó de tus favoritos.");
    }

    private JsonObject agregarCarrito(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        Device device = device(required(request, "CodigoEquipo"));
        Plan plan = planFor(device, required(request, "CodigoPlan"));
        customer.cart.add(new CartItem(String.valueOf(customer.nextCartPosition++), device.code(), plan.code()));
        return ok("Se agregó " + device.name() + " con " + plan.name() + " al carrito.");
    }

    private JsonObject listarCarrito(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        JsonArray items = new JsonArray();
        double subtotal = 0;
        for (CartItem cartItem : customer.cart) {
            Device device = state.devices.get(cartItem.deviceCode());
            Plan plan = state.plans.get(cartItem.planCode());
            double price = BackendState.devicePrice(device, plan);
            subtotal += price;
            JsonObject item = new JsonObject();
            item.addProperty("NroPosicion", cartItem.position());
            item.addProperty("CodigoEquipo", device.code());
            item.addProperty("CodigoPlan", plan.code());
            item.addProperty("NombreEquipo", device.name());
            item.addProperty("NombrePlan", plan.name());
            item.addProperty("Precio", soles(price));
            item.addProperty("UrlImagenEquipo", "");
            items.add(item);
        }
        double discount = discount(subtotal, customer.cart.size());
        JsonObject answer = ok();
        answer.add("ListaCarrito", items);
        answer.addProperty("SubTotal", soles(subtotal));
        answer.addProperty("TotalDescuento", soles(discount));
        answer.addProperty("Total", soles(subtotal - discount));
        return answer;
    }

    private JsonObject quitarCarrito(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, text(request, "CodigoCliente"));
        String position = required(request, "NroPosicion");
        if (!customer.cart.removeIf(item -> item.position().equals(position))) {
            throw refuse("El carrito no tiene la posición " + position + ".");
        }
        return ok("Se quitó el equipo del carrito.");
    }

    /** Places the order and takes its items out of the cart. */
    private JsonObject grabarPedido(JsonObject request, Token token) throws Failure {
        Customer customer = customerOf(token, null);
        if (!customer.documentNumber.equals(required(request, "NroDocumento"))
                || !"DNI".equals(text(request, "TipoDocumento"))) {
            throw refuse("El documento no corresponde a la sesión.");
        }
        JsonElement list = request.get("PedidoList");
        if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) {
            throw refuse("El pedido no tiene equipos.");
        }
        List<OrderItem> items = new ArrayList<>();
        double subtotal = 0;
        for (JsonElement element : list.getAsJsonArray()) {
            if (!element.isJsonObject()) {
                throw new Failure(400, "PedidoList debe tener objetos.");
            }
            Device device = device(required(element.getAsJsonObject(), "CodigoEquipo"));
            Plan plan = planFor(device, required(element.getAsJsonObject(), "CodigoPlan"));
            double price = BackendState.devicePrice(device, plan);
            items.add(new OrderItem(device.code(), plan.code(), price));
            subtotal += price;
        }
        for (OrderItem item : items) {
            Iterator<CartItem> cart = customer.cart.iterator();
            while (cart.hasNext()) {
                CartItem cartItem = cart.next();
                if (cartItem.deviceCode().equals(item.deviceCode()) && cartItem.planCode().equals(item.planCode())) {
                    cart.remove();
                    break;
                }
            }
        }
        String orderNumber = "PED-" + state.nextOrderNumber++;
        double total = subtotal - discount(subtotal, items.size());
        state.orders.add(new Order(orderNumber, customer.customerCode, customer.documentNumber,
                valueOr(request, "IpCliente", ""), List.copyOf(items), total));
        JsonObject answer = ok("Tu pedido " + orderNumber + " fue registrado.");
        answer.addProperty("NroPedido", orderNumber);
        return answer;
    }

    private Device device(String code) throws Failure {
        Device device = state.devices.get(code);
        if (device == null) {
            throw refuse("El equipo " + code + " no existe.");
        }
        return device;
    }

    /** The plan, which must be one that the device is sold with. */
    private Plan planFor(Device device, String planCode) throws Failure {
        Plan plan = state.plans.get(planCode);
        if (plan == null || !plan.operatorCode().equals(device.operatorCode())) {
            throw refuse("El plan " + planCode + " no se vende con " + device.name() + ".");
        }
        return plan;
    }

    /** Five percent off when two or more devices are bought together. */
    private static double discount(double subtotal, int count) {
        return count >= 2 ? Math.round(subtotal * 5) / 100.0 : 0;
    }

    private static String amountText(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private static String soles(double amount) {
        return String.format(Locale.US, "S/. %,.2f", amount);
    }
}
