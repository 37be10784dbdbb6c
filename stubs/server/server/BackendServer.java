// Stand-in for the app's backend: a small in-memory HTTP server (JDK HttpServer + Gson) seeded from backend-seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.jalrivik.basic.rest.domain.CheckoutBundledItem;
import io.jalrivik.basic.rest.domain.CheckoutItem;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteAddon;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProduct;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteProductInfo;
import io.jalrivik.basic.rest.domain.ConsumerFavouriteVariant;
import io.jalrivik.basic.rest.domain.NumberStatus;
import io.jalrivik.basic.rest.domain.ProductDetailRecommendations;
import io.jalrivik.basic.rest.domain.ProductDetailsForRecommendation;
import io.jalrivik.basic.rest.domain.ProductRecommendationResponse;
import io.jalrivik.basic.rest.domain.ProductRecommendationSummaryAtCheckout;
import io.jalrivik.basic.rest.domain.PurchaseOrderItem;
import io.jalrivik.basic.rest.domain.DeliveryGatewayInfo;
import io.jalrivik.basic.rest.domain.PurchaseDeliveryInfo;
import io.jalrivik.basic.rest.domain.PurchaseHistory;
import io.jalrivik.basic.rest.domain.SessionAccount;
import io.jalrivik.basic.rest.request.CheckoutRequest;
import io.jalrivik.basic.rest.request.GetUserRewardsLaterRequest;
import io.jalrivik.basic.rest.request.NumberVerificationRequest;
import io.jalrivik.basic.rest.request.PgwPaymentInitRequest;
import io.jalrivik.basic.rest.request.PromoCodeReserveRequest;
import io.jalrivik.basic.rest.request.RecommendationRequest;
import io.jalrivik.basic.rest.request.RecordPayPalPaymentRequest;
import io.jalrivik.basic.rest.request.RecoverAccountRequest;
import io.jalrivik.basic.rest.request.RecoverAccountRequestV2;
import io.jalrivik.basic.rest.request.RedeemableRewards;
import io.jalrivik.basic.rest.request.SignInRequest;
import io.jalrivik.basic.rest.request.SignUpRequest;
import io.jalrivik.basic.rest.request.TokenRefreshRequest;
import io.jalrivik.basic.rest.response.Announcement;
import io.jalrivik.basic.rest.response.AnnouncementLayout;
import io.jalrivik.basic.rest.response.AnnouncementResponse;
import io.jalrivik.basic.rest.response.Auth;
import io.jalrivik.basic.rest.response.BusinessInfoResponse;
import io.jalrivik.basic.rest.response.BusinessStoresResponse;
import io.jalrivik.basic.rest.response.CheckoutResponse;
import io.jalrivik.basic.rest.response.ConsumerTermsResponse;
import io.jalrivik.basic.rest.response.CustomerPointsResponse;
import io.jalrivik.basic.rest.response.EmailVerificationResponse;
import io.jalrivik.basic.rest.response.ErrorMessage;
import io.jalrivik.basic.rest.response.ErrorResponse;
import io.jalrivik.basic.rest.response.MobileNumberVerificationResponse;
import io.jalrivik.basic.rest.response.PayCorpPaymentInitializeResponse;
import io.jalrivik.basic.rest.response.ProductResponse;
import io.jalrivik.basic.rest.response.PromoCodeCallBackSuccessResponse;
import io.jalrivik.basic.rest.response.PromoCodeReserveResponse;
import io.jalrivik.basic.rest.response.PurchaseHistoryResponse;
import io.jalrivik.basic.rest.response.RewardsCustomerCreationResponse;
import io.jalrivik.basic.rest.response.SignInResponse;
import io.jalrivik.basic.rest.response.SignUpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend the app talks to, for tests and the launcher. State lives in memory; the seed
 * (business, stores with a stamp card, catalogue, announcements, notifications, reward campaigns,
 * promo codes) is read from
 * stubs/server/server/backend-seed.json, and the business id from the app's
 * {@code internal_app_id} string in src/main/res/values/strings.xml (paths relative to the
 * working directory, the project root under Maven).
 *
 * <p>{@link #start()} binds a free loopback port, sets the system property {@code backend.url}
 * (which AppConstants reads once, when first loaded) and returns the base URL. When that property
 * already names a loopback port, start() binds that same port, so a second server in one JVM
 * answers at the URL the app already holds. {@link #stop()} frees the port. Tests read
 * {@link #lastVerificationCode()} (email, mobile and number codes), get a "forgot password" code
 * with {@link #recoveryCode(String)}, shorten token lifetimes with
 * {@link #setTokenLifetime(long)}, and confirm a payment with {@link #markPaid(String)}: a card
 * payment's init answers a page on this server (/pay/{id}), and its completion (or a PayPal
 * record) answers PAY-E-1005 until then. {@link #expirePromoReservations()} runs the promo code
 * reservations' time out.
 *
 * <p>Protected paths want {@code Authorization: Bearer <access token>} and answer 401 for a
 * missing, unknown or expired one. Errors are ErrorResponse bodies (code, message, errors).
 */
public class BackendServer {
    private static final Path SEED = Paths.get("stubs", "server", "server", "backend-seed.json");
    private static final Path STRINGS = Paths.get("src", "main", "res", "values", "strings.xml");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long RESERVATION_MILLIS = 15 * 60 * 1000L;

    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject seed;
    private final String appId;
    private final JsonObject business;
    private final Map<String, Store> stores = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> bundles = new HashMap<>();
    private final Map<String, JsonObject> campaigns = new LinkedHashMap<>();
    private final Map<String, Promo> promos = new HashMap<>();
    private final Map<String, JsonObject> inStoreSales = new HashMap<>();
    private final Set<String> claimedSales = new HashSet<>();

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Grant> accessTokens = new HashMap<>();
    private final Map<String, Grant> refreshTokens = new HashMap<>();
    private final Map<String, User> recoveryCodes = new HashMap<>();
    private final Map<String, User> devices = new HashMap<>();
    private final Map<String, String> numberCodes = new HashMap<>();
    private final Set<String> verifiedNumbers = new HashSet<>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, Reservation> reservations = new HashMap<>();
    private final Map<String, Reservation> stampReservations = new LinkedHashMap<>();
    private long tokenLifetime = 3600;
    private String lastVerificationCode;
    private int sequence = 1000;
    private final String startedAt = java.time.Instant.now().toString();

    private volatile HttpServer http;
    private String baseUrl;

    public BackendServer() {
        try (Reader reader = Files.newBufferedReader(SEED, StandardCharsets.UTF_8)) {
            JsonReader json = new JsonReader(reader);
            json.setLenient(true);
            seed = JsonParser.parseReader(json).getAsJsonObject();
            Matcher m = Pattern.compile("<string name=\"internal_app_id\">([^<]+)</string>")
                    .matcher(new String(Files.readAllBytes(STRINGS), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IllegalStateException("internal_app_id is missing from " + STRINGS);
            }
            appId = m.group(1).trim();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the backend seed", e);
        }
        business = seed.getAsJsonObject("business");
        business.addProperty("businessId", appId);
        for (JsonElement e : seed.getAsJsonArray("stores")) {
            Store s = new Store(e.getAsJsonObject());
            stores.put(s.id, s);
        }
        indexCatalogue(seed.getAsJsonObject("catalogue"));
        for (JsonElement e : seed.getAsJsonArray("campaigns")) {
            campaigns.put(str(e, "id"), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("promoCodes")) {
            Promo p = GSON.fromJson(e, Promo.class);
            promos.put(p.code.toUpperCase(), p);
        }
        for (JsonElement e : seed.getAsJsonArray("inStoreSales")) {
            inStoreSales.put(str(e, "merchantScanId"), e.getAsJsonObject());
        }
        registerRoutes();
    }

    // ---- the API for tests and the launcher

    public String start() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        Matcher known = Pattern.compile("^http://(127\\.0\\.0\\.1|localhost):(\\d+)$")
                .matcher(System.getProperty("backend.url", ""));
        http = null;
        if (known.matches()) {
            try {
                http = HttpServer.create(new InetSocketAddress(loopback, Integer.parseInt(known.group(2))), 0);
            } catch (BindException e) {
                http = null;
            }
        }
        if (http == null) {
            http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        http.createContext("/", this::exchange);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        System.setProperty("backend.url", baseUrl);
        business.getAsJsonObject("businessTermConditionDetails").addProperty("termAndConditionsUrl", baseUrl + "/terms");
        business.addProperty("termsAndConditionsUrl", baseUrl + "/terms");
        return baseUrl;
    }

    /** Not synchronized: HttpServer.stop waits for the dispatcher, which may wait for this object. */
    public void stop() {
        HttpServer running = http;
        http = null;
        if (running != null) {
            running.stop(0);
        }
    }

    /** The last email or mobile verification code the server sent. */
    public synchronized String lastVerificationCode() {
        return lastVerificationCode;
    }

    /** What the backend would email on "forgot password": a one-time code for the account. */
    public synchronized String recoveryCode(String username) {
        User u = users.get(key(username));
        if (u == null) {
            throw new IllegalArgumentException("No account " + username);
        }
        String code = token();
        recoveryCodes.put(code, u);
        return code;
    }

    /** The gateway's (or PayPal's) confirmation that the purchase's payment went through. */
    public synchronized void markPaid(String transactionId) {
        Purchase p = purchases.get(transactionId);
        if (p == null) {
            throw new IllegalArgumentException("No purchase " + transactionId);
        }
        if (p.payment == null) {
            p.payment = new Payment();
            p.payment.purchase = p;
            p.payment.amount = p.totalAmount;
        }
        p.payment.paid = true;
    }

    /** The time of every promo code reservation made so far runs out. */
    public synchronized void expirePromoReservations() {
        reservations.values().forEach(res -> res.expiresAt = 0);
    }

    /** Lifetime in seconds of the access tokens issued from now on. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    /** Sets (or adds) one of the business's store front configurations, as its dashboard does. */
    public synchronized void setStoreFrontConfig(String name, String value) {
        JsonArray configs = business.getAsJsonObject("storeFrontConfigurations").getAsJsonArray("configs");
        for (JsonElement e : configs) {
            if (name.equals(str(e, "name"))) {
                e.getAsJsonObject().addProperty("value", value);
                return;
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("name", name);
        config.addProperty("value", value);
        configs.add(config);
    }

    /** Turns one of the business's settings on or off, as its dashboard does. */
    public synchronized void setBusinessSetting(String name, boolean value) {
        business.addProperty(name, value);
    }

    /** Publishes new terms: every user has to accept them again. */
    public synchronized void reissueTerms() {
        seed.addProperty("termsVersion", String.valueOf(seed.get("termsVersion").getAsInt() + 1));
    }

    /** From now on calls to the path get this body, or a server error when it is null. */
    public synchronized void answer(String method, String pattern, Object body) {
        routes.add(0, new Route(method, pattern, false, c -> {
            if (body == null) {
                throw fail(500, "GEN-E-1000", "Internal error");
            }
            return body;
        }));
    }

    // ---- routing

    private interface Handler {
        Object handle(Call c);
    }

    /** A path pattern such as "/business/{id}/user/login"; each {name} matches one segment. */
    private static final class Route {
        final String method;
        final Pattern path;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String pattern, boolean signedIn, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(pattern.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)"));
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    private static final class Call {
        Matcher params;
        JsonElement body;
        String token;
        Grant grant;
        User user;

        String param(String name) {
            try {
                return URLDecoder.decode(params.group(name), "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                return null;
            }
        }

        <T> T body(Class<T> type) {
            if (body == null || !body.isJsonObject()) {
                throw fail(400, "GEN-E-1002", "A JSON body is required");
            }
            return GSON.fromJson(body, type);
        }
    }

    private static final class Html {
        final String text;

        Html(String text) {
            this.text = text;
        }
    }

    private static final class Failure extends RuntimeException {
        final int status;
        final ErrorResponse body;

        Failure(int status, ErrorResponse body) {
            super(body.getCode());
            this.status = status;
            this.body = body;
        }
    }

    private static Failure fail(int status, String code, String message) {
        return fail(status, code, message, null);
    }

    private static Failure fail(int status, String code, String message, List<ErrorMessage> errors) {
        ErrorResponse body = new ErrorResponse();
        body.setCode(code);
        body.setMessage(message);
        body.setErrors(errors);
        return new Failure(status, body);
    }

    private void on(String method, String pattern, boolean signedIn, Handler handler) {
        routes.add(new Route(method, pattern, signedIn, handler));
    }

    private void registerRoutes() {
        // AuthApi
        on("POST", "/business/{id}/user/login", false, this::signIn);
        on("POST", "/business/{id}/user/create", false, this::signUp);
        on("POST", "/business/{id}/user/recover", false, this::recoverAccount);
        on("PUT", "/business/{id}/user/changePassword", false, this::resetPassword);
        on("POST", "/business/{id}/user/access-token/refresh", false, this::refresh);
        on("POST", "/business/{id}/user/auto-create", false, this::autoCreate);
        on("POST", "/business/{id}/msisdn/verify", false, this::verifyNumber);
        on("POST", "/business/{id}/msisdn/verify/{code}", false, this::checkNumberCode);
        // OrderThrottlingApi
        on("GET", "/business/{id}/stores/details", false, this::storeDetails);
        on("POST", "/business/{id}/stores/{store}/preferred", true, this::preferStore);
        on("POST", "/business/{id}/throttlingCounter", false, c -> throttle(store(c)));
        // ConsumerApi
        on("GET", "/business/{id}/verify/msisdn", true, c -> sendCode(c, true));
        on("GET", "/business/{id}/verify/email", true, c -> sendCode(c, false));
        on("GET", "/business/{id}/verify/msisdn/{code}", true, c -> checkCode(c, true));
        on("GET", "/business/{id}/verify/email/{code}", true, c -> checkCode(c, false));
        on("GET", "/business/order-ahead/{id}/user", true, c -> entry(known(c)));
        on("PATCH", "/business/order-ahead/{id}/user", true, this::updateConsumer);
        on("PUT", "/business/order-ahead/{id}/user/changePassword", true, this::changePassword);
        on("POST", "/business/order-ahead/{id}/user/deactivate", true, this::deactivate);
        on("GET", "/business/{id}/payments/jalrivik-pgw/cof-manage-link", true, this::cofLink);
        on("GET", "/business/order-ahead/{id}/term-condition/check", true, c -> terms(known(c)));
        on("POST", "/business/order-ahead/{id}/term-condition/accept", true, this::acceptTerms);
        on("POST", "/business/{id}/user/logout", true, this::logout);
        // AnnouncementApi
        on("GET", "/business/order-ahead/{id}/announcements", false, this::announcements);
        // the notification lists the tabs fetch
        on("GET", "/business/{id}/notifications/messages", true, c -> notifications(c, "messages"));
        on("GET", "/business/{id}/notifications/topics", false, c -> notifications(c, "topics"));
        // CheckoutApi; the purchase lookup and gateway completion URLs RestClient calls; the purchase the tasks read
        on("POST", "/business/{id}/purchases/checkBill", true, c -> quote(store(c), c.user, c.body(CheckoutRequest.class)));
        on("POST", "/business/{id}/purchases/sync-customer", true, this::syncCustomer);
        on("POST", "/business/{id}/purchases/delivery/quotations", true, this::deliveryQuotation);
        on("POST", "/business/{id}/purchases", true, this::createPurchase);
        on("DELETE", "/business/{id}/purchases/{trx}", true, this::cancelPurchase);
        on("GET", "/business/{id}/purchases/{trx}", true, c -> history(own(c)));
        on("POST", "/business/{id}/purchases/{trx}/payments/paypal", true, this::recordPayPal);
        on("GET", "/business/{id}/purchases/lookup/start/{start}/limit/{limit}", true, this::lookup);
        on("POST", "/business/{id}/purchases/{trx}/payments/{gateway}/init", true, this::initPayment);
        on(null, "/business/{id}/purchases/{trx}/payments/{gateway}/complete", true, this::completePayment);
        // PromoCodeApi
        on("POST", "/business/{id}/promoCodes/reserve", true, this::reservePromo);
        on("DELETE", "/business/{id}/promoCodes/reserve/{reservation}", true, this::cancelPromo);
        // the stamp card's free items CartHelper puts in the cart
        on("GET", "/business/{id}/stamp-card/redeemables", true, this::stampCardItems);
        // RewardsApi
        on("POST", "/business/{id}/rewards/customer/create", true, this::enrol);
        on("GET", "/business/{id}/rewards/customer", true, this::customerPoints);
        on("GET", "/business/{id}/rewards/campaigns", false, c -> rewardsList(c, null));
        on("GET", "/business/{id}/rewards/campaigns/eligible/{subtotal}", false,
                c -> rewardsList(c, Double.parseDouble(c.param("subtotal"))));
        on("GET", "/business/{id}/rewards/purchase/{trx}/points", true, this::points);
        on("GET", "/business/{id}/rewards/purchase/{trx}/potentialPoints", true, this::points);
        on("GET", "/business/{id}/rewards", true, this::campaigns);
        // the catalogue, favourites and recommendations the tasks fetch
        on("GET", "/business/{id}/catalogue", false, this::catalogue);
        on("GET", "/business/{id}/products/{product}", false, this::product);
        on("GET", "/business/{id}/favourites", true, this::favourites);
        on("GET", "/business/{id}/recommendations/products/{product}", false, this::recommend);
        on("GET", "/business/{id}/recommendations/products/{product}/variants/{sku}", false, this::recommend);
        on("POST", "/business/{id}/recommendations/checkout", false, this::recommendAtCheckout);
        // pages of the stand-in's card gateway and delivery tracking
        on("POST", "/pgw/api/v1/consumer/login/token", true, this::loginToken);
        on("GET", "/pay/{payment}", false, this::paymentPage);
        on("GET", "/track/{trx}", false, c -> new Html("<html><body><h1>Delivery</h1><p>Order "
                + c.param("trx") + ": " + (purchases.containsKey(c.param("trx")) ? purchases.get(c.param("trx")).purchaseStatus : "unknown")
                + "</p></body></html>"));
        on("GET", "/terms", false, c -> new Html("<html><body><h1>Terms and conditions</h1><p>Version "
                + seed.get("termsVersion").getAsString() + "</p></body></html>"));
    }

    private void exchange(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json";
        String out;
        try {
            Object result;
            synchronized (this) {
                result = dispatch(ex);
            }
            if (result instanceof Html) {
                type = "text/html";
                out = ((Html) result).text;
            } else {
                out = result == null ? "{}" : GSON.toJson(result);
            }
        } catch (Failure f) {
            status = f.status;
            out = GSON.toJson(f.body);
        } catch (JsonParseException | IllegalStateException | IllegalArgumentException | ClassCastException e) {
            status = 400;
            out = GSON.toJson(fail(400, "GEN-E-1002", "Bad request: " + e).body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(fail(500, "GEN-E-1000", "Internal error: " + e).body);
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher params = route.path.matcher(path);
            if (!params.matches()) {
                continue;
            }
            pathKnown = true;
            if (route.method != null && !route.method.equals(ex.getRequestMethod())) {
                continue;
            }
            Call c = new Call();
            c.params = params;
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            c.body = text.trim().isEmpty() ? null : JsonParser.parseString(text);
            authenticate(c, ex.getRequestHeaders().getFirst("Authorization"), route.signedIn);
            return route.handler.handle(c);
        }
        throw fail(pathKnown ? 405 : 404, "GEN-E-1001", "No " + ex.getRequestMethod() + " " + ex.getRequestURI());
    }

    /** Takes "Bearer x" or a bare token; a public path treats a bad token as no token. */
    private void authenticate(Call c, String header, boolean required) {
        String token = header == null ? "" : header.replaceFirst("(?i)^Bearer\\s*", "").trim();
        c.token = token.isEmpty() ? null : token;
        Grant g = c.token == null ? null : accessTokens.get(c.token);
        boolean valid = g != null && g.expiresAt > System.currentTimeMillis() && g.user.active;
        if (required && !valid) {
            throw fail(401, "SI-E-1011", "Your session has expired. Please sign in again.");
        }
        c.grant = valid ? g : null;
        c.user = valid ? g.user : null;
    }

    // ---- accounts and tokens

    private static final class User {
        String username;
        String firstName;
        String lastName;
        String msisdn;
        String birthday;
        boolean isAgreedToEmailPromotions;
        boolean enrolledForRewards;
        boolean msisdnVerified;
        boolean emailVerified;
        boolean active = true;
        transient String password;
        transient boolean temporaryPassword;
        transient String termsVersion;
        transient String preferredStore;
        transient String msisdnCode;
        transient String emailCode;
    }

    private static final class Grant {
        final User user;
        final String access;
        final String refresh;
        final long expiresAt;

        Grant(User user, String access, String refresh, long expiresAt) {
            this.user = user;
            this.access = access;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }
    }

    private String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String key(String username) {
        return username == null ? "" : username.trim().toLowerCase();
    }

    private Auth issue(User u) {
        Grant g = new Grant(u, token(), token(), System.currentTimeMillis() + tokenLifetime * 1000L);
        accessTokens.put(g.access, g);
        refreshTokens.put(g.refresh, g);
        Auth auth = new Auth();
        auth.setAccessToken(g.access);
        auth.setRefreshToken(g.refresh);
        auth.setExpiresIn(tokenLifetime);
        return auth;
    }

    private void revoke(Grant g) {
        accessTokens.remove(g.access);
        refreshTokens.remove(g.refresh);
    }

    private JsonObject entry(User u) {
        return GSON.toJsonTree(u).getAsJsonObject();
    }

    private SignInResponse signedIn(User u) {
        SignInResponse r = new SignInResponse();
        r.setAuth(issue(u));
        r.setAccount(GSON.fromJson(entry(u), SessionAccount.class));
        r.setWarnings(Collections.emptyList());
        if (u.temporaryPassword) {
            ErrorMessage warning = new ErrorMessage();
            warning.setCode("SI-W-1001");
            r.setWarnings(Collections.singletonList(warning));
        }
        return r;
    }

    private void checkBusiness(Call c) {
        if (!appId.equals(c.param("id"))) {
            throw fail(404, "BIS-E-1001", "Unknown business " + c.param("id"));
        }
    }

    private Object signIn(Call c) {
        checkBusiness(c);
        SignInRequest r = c.body(SignInRequest.class);
        User u = users.get(key(r.getUsername()));
        if (!"password".equals(r.getGrantType()) || u == null || !u.active || !u.password.equals(r.getPassword())) {
            throw fail(401, "SI-E-1007", "The email or password is incorrect.");
        }
        return signedIn(u);
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean strongPassword(String p) {
        return p != null && p.length() >= 8 && p.matches(".*\\p{L}.*") && p.matches(".*\\d.*");
    }

    private static boolean validBirthday(String b) {
        try {
            return java.time.LocalDate.parse(b).isBefore(java.time.LocalDate.now().plusDays(1));
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
    }

    private Object signUp(Call c) {
        checkBusiness(c);
        SignUpRequest r = c.body(SignUpRequest.class);
        if (blank(r.getFirstName())) {
            throw fail(400, "SI-E-1001", "Please enter your name.");
        } else if (blank(r.getUsername())) {
            throw fail(400, "SI-E-1002", "Please enter your email address.");
        } else if (!r.getUsername().trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw fail(400, "SI-E-1006", "Please enter a valid email address.");
        } else if (blank(r.getMsisdn())) {
            throw fail(400, "SI-E-1005", "Please enter your mobile number.");
        } else if (blank(r.getPassword())) {
            throw fail(400, "SI-E-1003", "Please enter a password.");
        } else if (!strongPassword(r.getPassword())) {
            throw fail(400, "SI-E-1004", "A password needs 8 characters with a letter and a digit.");
        } else if (!blank(r.getBirthday()) && !validBirthday(r.getBirthday())) {
            throw fail(400, "SI-E-1013", "Please enter a valid birthday.");
        } else if (users.containsKey(key(r.getUsername()))) {
            throw fail(409, "SI-E-1008", "An account with this email already exists.");
        }
        User u = new User();
        u.username = r.getUsername().trim();
        u.firstName = r.getFirstName();
        u.lastName = r.getLastName();
        u.msisdn = r.getMsisdn();
        u.birthday = blank(r.getBirthday()) ? null : r.getBirthday();
        u.password = r.getPassword();
        u.isAgreedToEmailPromotions = r.isAgreedToEmailPromotions();
        u.enrolledForRewards = r.isAgreedForRewardsEnrollment();
        users.put(key(u.username), u);
        return signedUp(u);
    }

    private SignUpResponse signedUp(User u) {
        SignInResponse in = signedIn(u);
        SignUpResponse out = new SignUpResponse();
        out.setAuth(in.getAuth());
        out.setAccount(in.getAccount());
        return out;
    }

    private Object recoverAccount(Call c) {
        checkBusiness(c);
        RecoverAccountRequest r = c.body(RecoverAccountRequest.class);
        User u = r.getCode() == null ? null : recoveryCodes.get(r.getCode());
        if (u == null || !u.username.equalsIgnoreCase(String.valueOf(r.getUsername()).trim())) {
            throw fail(400, "SI-E-1009", "This recovery link is not valid any more.");
        }
        if (!strongPassword(r.getPassword())) {
            throw fail(400, "SI-E-1004", "A password needs 8 characters with a letter and a digit.");
        }
        recoveryCodes.remove(r.getCode());
        u.password = r.getPassword();
        u.temporaryPassword = false;
        return signedIn(u);
    }

    /** The bearer is a recovery code, or the access token of an account signed in with a temporary password. */
    private Object resetPassword(Call c) {
        checkBusiness(c);
        User u = c.token == null ? null : recoveryCodes.get(c.token);
        if (u == null) {
            authenticate(c, c.token, true);
            u = c.user;
        }
        RecoverAccountRequestV2 r = c.body(RecoverAccountRequestV2.class);
        if (!strongPassword(r.getNewPassword())) {
            throw fail(400, "SI-E-1004", "A password needs 8 characters with a letter and a digit.");
        }
        recoveryCodes.remove(c.token);
        u.password = r.getNewPassword();
        u.temporaryPassword = false;
        return null;
    }

    private Object refresh(Call c) {
        checkBusiness(c);
        TokenRefreshRequest r = c.body(TokenRefreshRequest.class);
        Grant old = r.getRefreshToken() == null ? null : refreshTokens.get(r.getRefreshToken());
        if (!"refresh_token".equals(r.getGrantType()) || old == null || !old.user.active
                || (c.token != null && !c.token.equals(old.access))) {
            throw fail(401, "SI-E-1010", "Your session has expired. Please sign in again.");
        }
        revoke(old);
        return issue(old.user);
    }

    /** A consumer bound to the device id, with a temporary password; the same device gets the same account. */
    private Object autoCreate(Call c) {
        checkBusiness(c);
        JsonObject r = c.body(JsonObject.class);
        String device = r.has("deviceId") ? r.get("deviceId").getAsString() : null;
        if (blank(device)) {
            throw fail(400, "GEN-E-1002", "A device id is required");
        }
        User u = devices.get(device);
        if (u == null || !u.active) {
            u = new User();
            u.username = "device-" + device + "@devices.invalid";
            u.password = token();
            u.temporaryPassword = true;
            users.put(key(u.username), u);
            devices.put(device, u);
        }
        return signedUp(u);
    }

    /** A number verified with its code, or by an account, is VERIFIED; any other gets a code (a new one on retry). */
    private Object verifyNumber(Call c) {
        checkBusiness(c);
        NumberVerificationRequest r = c.body(NumberVerificationRequest.class);
        String number = r.getMobileNumber();
        if (blank(number)) {
            throw fail(400, "VER-E-1002", "Please enter your mobile number.");
        }
        NumberStatus out = new NumberStatus();
        out.setMobileNumber(number);
        if (verifiedNumbers.contains(number) || users.values().stream().anyMatch(u -> u.msisdnVerified && number.equals(u.msisdn))) {
            out.setStatus(NumberStatus.Status.VERIFIED);
            return out;
        }
        if (r.isRetry() || !numberCodes.containsKey(number)) {
            lastVerificationCode = String.format("%06d", random.nextInt(1_000_000));
            numberCodes.put(number, lastVerificationCode);
        }
        out.setStatus(NumberStatus.Status.PENDING_VERIFICATION);
        return out;
    }

    private Object checkNumberCode(Call c) {
        checkBusiness(c);
        String number = c.body(NumberVerificationRequest.class).getMobileNumber();
        if (number == null || !c.param("code").equals(numberCodes.get(number))) {
            throw fail(400, "VER-E-1001", "The verification code is not valid.");
        }
        numberCodes.remove(number);
        verifiedNumbers.add(number);
        NumberStatus out = new NumberStatus();
        out.setMobileNumber(number);
        out.setStatus(NumberStatus.Status.VERIFIED);
        return out;
    }

    private Object logout(Call c) {
        known(c);
        revoke(c.grant);
        return null;
    }

    // ---- business and stores

    private static final class Store {
        final String id;
        final JsonObject info;
        final Set<String> unavailable = new HashSet<>();
        final double deliveryFee;
        final int maxOrders;
        final int windowMinutes;
        final JsonElement announcementLayout;
        final JsonObject stampCard;

        Store(JsonObject seed) {
            info = seed.getAsJsonObject("info");
            id = info.get("businessId").getAsString();
            for (JsonElement sku : seed.getAsJsonArray("unavailable")) {
                unavailable.add(sku.getAsString());
            }
            deliveryFee = seed.get("deliveryFee").getAsDouble();
            maxOrders = seed.getAsJsonObject("throttling").get("maxOrders").getAsInt();
            windowMinutes = seed.getAsJsonObject("throttling").get("windowMinutes").getAsInt();
            announcementLayout = seed.get("announcementLayout");
            stampCard = seed.getAsJsonObject("stampCard");
        }
    }

    private Store store(Call c) {
        Store s = stores.get(c.param("id"));
        if (s == null) {
            throw fail(404, "BIS-E-1002", "Unknown store " + c.param("id"));
        }
        return s;
    }

    /** Paths about the consumer or the catalogue take the business id or a store id. */
    private User known(Call c) {
        if (!appId.equals(c.param("id")) && !stores.containsKey(c.param("id"))) {
            throw fail(404, "BIS-E-1001", "Unknown business " + c.param("id"));
        }
        return c.user;
    }

    private BusinessStoresResponse storeDetails(Call c) {
        checkBusiness(c);
        User u = c.user;
        BusinessStoresResponse r = new BusinessStoresResponse();
        r.setBusinessSummary(GSON.fromJson(business, BusinessInfoResponse.class));
        List<BusinessInfoResponse> summaries = new ArrayList<>();
        for (Store s : stores.values()) {
            summaries.add(GSON.fromJson(s.info, BusinessInfoResponse.class));
        }
        r.setStoredSummaries(summaries);
        Store preferred = u == null || u.preferredStore == null ? null : stores.get(u.preferredStore);
        r.setPreferredBusiness(preferred == null ? null : GSON.fromJson(preferred.info, BusinessInfoResponse.class));
        return r;
    }

    private Object preferStore(Call c) {
        checkBusiness(c);
        if (!stores.containsKey(c.param("store"))) {
            throw fail(404, "BIS-E-1002", "Unknown store " + c.param("store"));
        }
        c.user.preferredStore = c.param("store");
        return storeDetails(c);
    }

    private int recentOrders(Store s) {
        long since = System.currentTimeMillis() - s.windowMinutes * 60_000L;
        int n = 0;
        for (Purchase p : purchases.values()) {
            n += p.storeId.equals(s.id) && p.createdAt >= since && !"CANCELLED".equals(p.purchaseStatus) ? 1 : 0;
        }
        return n;
    }

    /** A store takes at most maxOrders orders in windowMinutes. */
    private Object throttle(Store s) {
        if (recentOrders(s) >= s.maxOrders) {
            throw fail(429, "PUR-E-1011", "The store is busy. Please try again in a few minutes.");
        }
        return null;
    }

    private Object announcements(Call c) {
        known(c);
        List<Announcement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("announcements")) {
            Announcement a = GSON.fromJson(e, Announcement.class);
            if (a.isActive() && (a.getBusinessIds() == null || a.getBusinessIds().contains(c.param("id")))) {
                list.add(a);
            }
        }
        list.sort(Comparator.comparingInt(Announcement::getPriority));
        AnnouncementResponse r = new AnnouncementResponse();
        Store s = stores.get(c.param("id"));
        r.setLayout(AnnouncementLayout.valueOf((s != null && s.announcementLayout != null
                ? s.announcementLayout : seed.get("announcementLayout")).getAsString()));
        r.setAnnouncements(list);
        return r;
    }

    /** The store's messages (sent to every user) or the topics it sends about. */
    private Object notifications(Call c, String list) {
        known(c);
        return seed.getAsJsonObject("notifications").getAsJsonArray(list);
    }

    // ---- the consumer

    private Object sendCode(Call c, boolean msisdn) {
        User u = known(c);
        if (msisdn && blank(u.msisdn)) {
            throw fail(400, "VER-E-1002", "There is no mobile number on this account.");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        if (msisdn) {
            u.msisdnCode = code;
        } else {
            u.emailCode = code;
        }
        lastVerificationCode = code;
        return msisdn ? new MobileNumberVerificationResponse() : new EmailVerificationResponse();
    }

    private Object checkCode(Call c, boolean msisdn) {
        User u = known(c);
        String expected = msisdn ? u.msisdnCode : u.emailCode;
        if (expected == null) {
            throw fail(400, "VER-E-1002", "No verification code was sent.");
        } else if (!expected.equals(c.param("code"))) {
            throw fail(400, "VER-E-1001", "The verification code is not valid.");
        }
        if (msisdn) {
            u.msisdnVerified = true;
            u.msisdnCode = null;
        } else {
            u.emailVerified = true;
            u.emailCode = null;
        }
        return null;
    }

    /** A JSON Patch array of "replace" operations on the consumer's own fields. */
    private Object updateConsumer(Call c) {
        User u = known(c);
        if (c.body == null || !c.body.isJsonArray()) {
            throw fail(400, "GEN-E-1002", "A JSON Patch array is required");
        }
        for (JsonElement e : c.body.getAsJsonArray()) {
            JsonObject op = e.getAsJsonObject();
            JsonElement value = op.get("value");
            String text = value == null || value.isJsonNull() ? null : value.getAsString();
            if (!"replace".equals(op.get("op").getAsString())) {
                throw fail(400, "GEN-E-1002", "Unsupported operation " + op.get("op"));
            }
            switch (op.get("path").getAsString().replaceFirst("^/", "")) {
                case "firstName":
                    if (blank(text)) {
                        throw fail(400, "SI-E-1001", "Please enter your name.");
                    }
                    u.firstName = text;
                    break;
                case "lastName":
                    u.lastName = text;
                    break;
                case "msisdn":
                    if (blank(text)) {
                        throw fail(400, "SI-E-1005", "Please enter your mobile number.");
                    }
                    u.msisdnVerified &= text.equals(u.msisdn);
                    u.msisdn = text;
                    break;
                case "birthday":
                    if (text != null && !validBirthday(text)) {
                        throw fail(400, "SI-E-1013", "Please enter a valid birthday.");
                    }
                    u.birthday = text;
                    break;
                case "isAgreedToEmailPromotions":
                    u.isAgreedToEmailPromotions = value.getAsBoolean();
                    break;
                default:
                    throw fail(400, "GEN-E-1002", "Cannot change " + op.get("path").getAsString());
            }
        }
        return entry(u);
    }

    /** Reads the body's currentPassword and newPassword. */
    private Object changePassword(Call c) {
        User u = known(c);
        JsonObject r = c.body(JsonObject.class);
        String current = r.has("currentPassword") ? r.get("currentPassword").getAsString() : null;
        String next = r.has("newPassword") ? r.get("newPassword").getAsString() : null;
        if (current == null || !current.equals(u.password)) {
            throw fail(400, "SI-E-1014", "The current password is incorrect.");
        } else if (!strongPassword(next)) {
            throw fail(400, "SI-E-1004", "A password needs 8 characters with a letter and a digit.");
        }
        u.password = next;
        u.temporaryPassword = false;
        return null;
    }

    private Object deactivate(Call c) {
        User u = known(c);
        u.active = false;
        for (Grant g : new ArrayList<>(accessTokens.values())) {
            if (g.user == u) {
                revoke(g);
            }
        }
        return entry(u);
    }

    /** The app reads nothing from the link's answer. */
    private Object cofLink(Call c) {
        known(c);
        return null;
    }

    private ConsumerTermsResponse terms(User u) {
        ConsumerTermsResponse r = new ConsumerTermsResponse();
        r.setUpdatedToLatest(seed.get("termsVersion").getAsString().equals(u.termsVersion));
        return r;
    }

    private Object acceptTerms(Call c) {
        User u = known(c);
        u.termsVersion = seed.get("termsVersion").getAsString();
        return terms(u);
    }

    // ---- catalogue and pricing

    private static final class Product {
        String id;
        String category;
        JsonObject json;
        String image;
        double basePrice;
        double taxPercentage;
        final Map<String, Double> variants = new LinkedHashMap<>();
        final Map<String, Double> addOns = new HashMap<>();
    }

    private static String str(JsonElement o, String name) {
        JsonElement v = o.getAsJsonObject().get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static double amount(JsonObject holder, String name) {
        JsonElement price = holder.get(name);
        return price == null || price.isJsonNull() ? 0 : price.getAsJsonObject().get("amount").getAsDouble();
    }

    private static JsonArray array(JsonObject o, String name) {
        return o.has(name) ? o.getAsJsonArray(name) : new JsonArray();
    }

    private void indexCatalogue(JsonObject catalogue) {
        for (JsonElement category : catalogue.getAsJsonArray("categories")) {
            for (JsonElement details : category.getAsJsonObject().getAsJsonArray("productsFullDetails")) {
                JsonObject summary = details.getAsJsonObject().getAsJsonObject("productSummary");
                Product p = new Product();
                p.json = details.getAsJsonObject().getAsJsonObject("product");
                p.id = str(p.json, "productId");
                p.category = str(category.getAsJsonObject().get("category"), "id");
                p.image = str(summary, "image");
                p.basePrice = summary.getAsJsonObject("price").get("lowest").getAsDouble();
                p.taxPercentage = p.json.get("taxPercentage").getAsDouble();
                if (p.json.has("variants")) {
                    for (JsonElement type : p.json.getAsJsonObject("variants").getAsJsonArray("types")) {
                        p.variants.put(str(type, "sku"), amount(type.getAsJsonObject(), "price"));
                    }
                }
                for (JsonElement addOn : array(p.json, "addOns")) {
                    for (JsonElement type : addOn.getAsJsonObject().getAsJsonArray("types")) {
                        for (JsonElement sub : type.getAsJsonObject().getAsJsonArray("subTypes")) {
                            p.addOns.put(str(sub, "sku"), amount(sub.getAsJsonObject(), "price"));
                        }
                    }
                }
                products.put(p.id, p);
            }
        }
        for (JsonElement bundle : catalogue.getAsJsonArray("bundles")) {
            bundles.put(str(bundle, "bundleId"), bundle.getAsJsonObject());
        }
    }

    /** A store's catalogue leaves out the products it marks unavailable; the business id gets them all. */
    private Object catalogue(Call c) {
        known(c);
        JsonObject r = seed.getAsJsonObject("catalogue").deepCopy();
        Store s = stores.get(c.param("id"));
        for (JsonElement category : s == null ? new JsonArray() : r.getAsJsonArray("categories")) {
            category.getAsJsonObject().getAsJsonArray("productsFullDetails").asList()
                    .removeIf(d -> s.unavailable.contains(str(d.getAsJsonObject().get("product"), "productId")));
        }
        r.addProperty("lastUpdatedTime", startedAt);
        return r;
    }

    /** The product with its full description in place of the catalogue's TOO_LARGE_CONTENT marker. */
    private Object product(Call c) {
        known(c);
        Product p = products.get(c.param("product"));
        if (p == null) {
            throw fail(404, "GEN-E-1001", "Unknown product " + c.param("product"));
        }
        JsonObject r = p.json.deepCopy();
        JsonObject full = seed.getAsJsonObject("descriptions");
        if (full.has(p.id)) {
            r.add("description", full.get(p.id));
        }
        return r;
    }

    private ProductResponse offer(Product p, String storeId, double above) {
        JsonObject json = p.json.deepCopy();
        if (json.has("variants")) {
            JsonArray types = new JsonArray();
            for (JsonElement type : json.getAsJsonObject("variants").getAsJsonArray("types")) {
                if (p.variants.get(str(type, "sku")) > above) {
                    types.add(type);
                }
            }
            json.getAsJsonObject("variants").add("types", types);
        }
        ProductResponse r = GSON.fromJson(json, ProductResponse.class);
        Store s = stores.get(storeId);
        r.setActiveForOrderAhead(s == null || !s.unavailable.contains(p.id));
        return r;
    }

    private static ProductDetailRecommendations recommendations(String type, List<ProductResponse> products) {
        ProductDetailRecommendations r = new ProductDetailRecommendations();
        r.setRecommendationSubTypes(type);
        r.setRecommendedProducts(products);
        return r;
    }

    /**
     * Up-sell: the same product's dearer variants (after a variant was chosen) and the other
     * products of its category; cross-sell: the products of the other categories.
     */
    private Object recommend(Call c) {
        known(c);
        Product base = products.get(c.param("product"));
        if (base == null) {
            throw fail(404, "GEN-E-1001", "Unknown product " + c.param("product"));
        }
        List<ProductResponse> up = new ArrayList<>();
        List<ProductResponse> cross = new ArrayList<>();
        Double chosen = c.param("sku") == null ? null : base.variants.get(c.param("sku"));
        if (chosen != null && base.variants.values().stream().anyMatch(price -> price > chosen)) {
            up.add(offer(base, c.param("id"), chosen));
        }
        for (Product p : products.values()) {
            if (p != base) {
                (p.category.equals(base.category) ? up : cross).add(offer(p, c.param("id"), -1));
            }
        }
        ProductRecommendationResponse r = new ProductRecommendationResponse();
        r.setRecommendationResponses(List.of(recommendations("UP_SELL", up), recommendations("CROSS_SELL", cross)));
        return r;
    }

    /** Products of the categories the cart does not touch yet. */
    private Object recommendAtCheckout(Call c) {
        known(c);
        Set<String> categories = new HashSet<>();
        RecommendationRequest r = c.body(RecommendationRequest.class);
        for (ProductDetailsForRecommendation item : r.getBaseProductList() == null
                ? Collections.<ProductDetailsForRecommendation>emptyList() : r.getBaseProductList()) {
            Product p = products.get(item.getProductId());
            if (p != null) {
                categories.add(p.category);
            }
        }
        List<ProductResponse> list = new ArrayList<>();
        for (Product p : products.values()) {
            if (!categories.contains(p.category)) {
                list.add(offer(p, c.param("id"), -1));
            }
        }
        ProductRecommendationSummaryAtCheckout out = new ProductRecommendationSummaryAtCheckout();
        out.setProductList(list);
        return out;
    }

    /** The user's favourites: the lines they order, the most ordered first. */
    private Object favourites(Call c) {
        known(c);
        Map<String, ConsumerFavouriteProduct> favourites = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (Purchase purchase : purchases.values()) {
            if (purchase.user != c.user || "CANCELLED".equals(purchase.purchaseStatus)
                    || (!appId.equals(c.param("id")) && !purchase.storeId.equals(c.param("id")))) {
                continue;
            }
            for (JsonElement line : purchase.lines) {
                Product p = products.get(str(line, "productId"));
                if (p == null) {
                    continue;
                }
                String sku = str(line, "variantId");
                JsonArray addOns = array(line.getAsJsonObject(), "addOnSubTypeIds");
                String key = p.id + "|" + sku + "|" + addOns;
                counts.merge(key, line.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
                if (!favourites.containsKey(key)) {
                    favourites.put(key, favourite(purchase.storeId, p, sku, addOns));
                }
            }
        }
        List<String> keys = new ArrayList<>(favourites.keySet());
        keys.sort(Comparator.comparing(counts::get).reversed());
        List<ConsumerFavouriteProduct> list = new ArrayList<>();
        for (String key : keys) {
            list.add(favourites.get(key));
        }
        return list;
    }

    private static ConsumerFavouriteProduct favourite(String storeId, Product p, String sku, JsonArray addOns) {
        ConsumerFavouriteProduct f = new ConsumerFavouriteProduct();
        f.setBusinessId(storeId);
        ConsumerFavouriteProductInfo info = new ConsumerFavouriteProductInfo();
        info.setId(p.id);
        info.setName(str(p.json, "name"));
        f.setProductInfo(info);
        for (JsonElement type : p.json.has("variants") ? p.json.getAsJsonObject("variants").getAsJsonArray("types") : new JsonArray()) {
            if (str(type, "sku").equals(sku)) {
                ConsumerFavouriteVariant variant = new ConsumerFavouriteVariant();
                variant.setId(sku);
                variant.setName(str(p.json.get("variants"), "name"));
                variant.setVariantTypeName(str(type, "name"));
                f.setVariant(variant);
            }
        }
        List<ConsumerFavouriteAddon> list = new ArrayList<>();
        for (JsonElement id : addOns) {
            ConsumerFavouriteAddon addOn = new ConsumerFavouriteAddon();
            addOn.setId(id.getAsString());
            list.add(addOn);
        }
        f.setAddons(list);
        return f;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static ErrorMessage unavailable(String productId, String variantId) {
        ErrorMessage m = new ErrorMessage();
        m.setCode("PUR-E-1006");
        m.setProductId(productId);
        m.setVariantId(variantId);
        return m;
    }

    /** Prices the lines from the catalogue; the quote JSON is also what a purchase records. */
    private JsonObject quote(Store s, User u, CheckoutRequest r) {
        List<ErrorMessage> missing = new ArrayList<>();
        JsonArray lines = new JsonArray();
        double subTotal = 0;
        double tax = 0;
        boolean taxInclusive = s.info.has("taxInclusivePricing") && s.info.get("taxInclusivePricing").getAsBoolean();
        for (CheckoutItem item : r.getPurchases() == null ? Collections.<CheckoutItem>emptyList() : r.getPurchases()) {
            Product p = products.get(item.getProductId());
            Double unit = p == null ? null : item.getVariantId() == null ? Double.valueOf(p.basePrice) : p.variants.get(item.getVariantId());
            // A tax-inclusive store's price holds the product's tax, as the app shows it (the add-ons' as they are).
            unit = unit == null || !taxInclusive ? unit : unit * (1 + p.taxPercentage / 100);
            for (String addOn : item.getAddOnSubTypeIds() == null ? Collections.<String>emptyList() : item.getAddOnSubTypeIds()) {
                Double price = p == null ? null : p.addOns.get(addOn);
                unit = unit == null || price == null ? null : unit + price;
            }
            if (unit == null || item.getQuantity() < 1 || s.unavailable.contains(item.getProductId())
                    || (item.getVariantId() != null && s.unavailable.contains(item.getVariantId()))) {
                missing.add(unavailable(item.getProductId(), item.getVariantId()));
                continue;
            }
            double total = round(unit * item.getQuantity());
            subTotal += total;
            tax += taxInclusive ? 0 : total * p.taxPercentage / 100;
            JsonObject line = line(item.getProductId(), item.getVariantId(), item.getQuantity(), unit, total);
            line.add("addOnSubTypeIds", GSON.toJsonTree(item.getAddOnSubTypeIds() == null ? Collections.emptyList() : item.getAddOnSubTypeIds()));
            lines.add(line);
        }
        for (CheckoutBundledItem item : r.getBundledPurchases() == null ? Collections.<CheckoutBundledItem>emptyList() : r.getBundledPurchases()) {
            Double unit = bundles.containsKey(item.getBundleId()) ? bundles.get(item.getBundleId()).get("price").getAsDouble() : null;
            if (unit == null || item.getQuantity() < 1 || s.unavailable.contains(item.getBundleId())) {
                missing.add(unavailable(item.getBundleId(), null));
                continue;
            }
            double total = round(unit * item.getQuantity());
            subTotal += total;
            JsonObject line = line(null, null, item.getQuantity(), unit, total);
            line.addProperty("bundleId", item.getBundleId());
            lines.add(line);
        }
        if (!missing.isEmpty()) {
            throw fail(409, "PUR-E-1006", "Some items in your cart are not available.", missing);
        } else if (lines.size() == 0) {
            throw fail(400, "PUR-E-1001", "Your cart is empty.");
        }
        double discount = 0;
        String reservationId = r.getPromoReservationId();
        if (!blank(reservationId)) {
            Reservation res = reservations.get(reservationId);
            if (res == null || res.user != u || !res.storeId.equals(s.id) || !"RESERVED".equals(res.state)
                    || expire(res)) {
                throw fail(400, "PRO-E-1005", "The promo code reservation has expired. Please remove the code and apply it again.");
            }
            discount += res.promo.discount(subTotal);
        }
        int pointsSpent = 0;
        for (RedeemableRewards reward : r.getRedeemableRewards() == null ? Collections.<RedeemableRewards>emptyList() : r.getRedeemableRewards()) {
            JsonObject campaign = campaigns.get(reward.getRewardsId());
            if (campaign == null || u == null || !u.enrolledForRewards
                    || subTotal < campaign.get("minimumSubtotal").getAsDouble()) {
                throw fail(400, "RWD-E-1001", "This reward can not be used for this order.");
            }
            pointsSpent += campaign.get("requiredPoints").getAsInt();
            discount += campaign.get("discountAmount").getAsDouble();
        }
        if (pointsSpent > 0 && pointsSpent > availablePoints(u)) {
            throw fail(400, "RWD-E-1004", "You do not have enough points for these rewards.");
        }
        discount = Math.min(round(discount), subTotal);
        double delivery = "DELIVER".equals(r.getCollectionMethod()) ? s.deliveryFee : 0;
        JsonObject q = new JsonObject();
        q.add("lines", lines);
        q.addProperty("subTotal", round(subTotal));
        q.addProperty("discount", discount);
        q.addProperty("tax", round(tax));
        q.addProperty("deliveryCharge", delivery);
        q.addProperty("pointsSpent", pointsSpent);
        q.addProperty("totalAmount", round(subTotal - discount + tax + delivery + r.getTipAmount()));
        return q;
    }

    private static JsonObject line(String productId, String variantId, int quantity, double unit, double total) {
        JsonObject line = new JsonObject();
        line.addProperty("productId", productId);
        line.addProperty("variantId", variantId);
        line.addProperty("quantity", quantity);
        line.addProperty("unitPrice", round(unit));
        line.addProperty("lineTotal", total);
        return line;
    }

    private Object deliveryQuotation(Call c) {
        Store s = store(c);
        quote(s, c.user, c.body(CheckoutRequest.class));
        JsonObject r = new JsonObject();
        r.addProperty("deliveryCharge", s.deliveryFee);
        return r;
    }

    // ---- purchases and payments

    private static final class Purchase {
        String transactionId;
        String orderNumber;
        String storeId;
        String paymentMethod;
        String collectionMethod;
        String pickupMethodSubtype;
        String purchaseStatus = "PENDING";
        User user;
        double totalAmount;
        int pointsSpent;
        boolean rewards;
        boolean paid;
        long createdAt = System.currentTimeMillis();
        Reservation reservation;
        Payment payment;
        JsonArray lines = new JsonArray();

        boolean settled() {
            return paid || "CASH_ON_COLLECT".equals(paymentMethod) || "COMPLETED".equals(purchaseStatus);
        }
    }

    private static final class Payment {
        String id;
        Purchase purchase;
        String gateway;
        double amount;
        String redirectUrl;
        boolean paid;
    }

    private Object createPurchase(Call c) {
        Store s = store(c);
        CheckoutRequest r = c.body(CheckoutRequest.class);
        throttle(s);
        JsonObject q = quote(s, c.user, r);
        List<String> stampIds = r.getStampCardReservationIds() == null ? Collections.<String>emptyList() : r.getStampCardReservationIds();
        for (String id : stampIds) {
            Reservation res = stampReservations.get(id);
            if (res == null || res.user != c.user || !res.storeId.equals(s.id) || !"RESERVED".equals(res.state)) {
                throw fail(400, "STC-E-1001", "This stamp card item can not be redeemed any more.");
            }
        }
        stampIds.forEach(id -> stampReservations.get(id).state = "USED");
        Purchase p = newPurchase(s, c.user);
        p.paymentMethod = r.getPaymentMethod();
        p.collectionMethod = r.getCollectionMethod();
        p.pickupMethodSubtype = r.getPickupMethodSubtype();
        p.totalAmount = q.get("totalAmount").getAsDouble();
        p.pointsSpent = q.get("pointsSpent").getAsInt();
        if (!blank(r.getPromoReservationId())) {
            p.reservation = reservations.get(r.getPromoReservationId());
            p.reservation.state = "USED";
        }
        p.lines = q.getAsJsonArray("lines");
        CheckoutResponse out = new CheckoutResponse();
        out.setTransactionId(p.transactionId);
        out.setOrderNumber(p.orderNumber);
        out.setTotalAmount(p.totalAmount);
        out.setPaymentMethod(p.paymentMethod);
        out.setCollectionMethod(p.collectionMethod);
        return out;
    }

    private Purchase newPurchase(Store s, User u) {
        Purchase p = new Purchase();
        p.transactionId = "trx-" + (++sequence);
        p.orderNumber = String.valueOf(sequence);
        p.storeId = s.id;
        p.user = u;
        p.rewards = u.enrolledForRewards;
        purchases.put(p.transactionId, p);
        return p;
    }

    private Purchase own(Call c) {
        Purchase p = purchases.get(c.param("trx"));
        if (p == null || p.user != c.user || !p.storeId.equals(c.param("id"))) {
            throw fail(404, "PUR-E-1002", "Unknown purchase " + c.param("trx"));
        }
        return p;
    }

    private PurchaseHistory history(Purchase p) {
        PurchaseHistory h = new PurchaseHistory();
        h.setTransactionId(p.transactionId);
        h.setPurchaseStatus(p.purchaseStatus);
        h.setPickupMethodSubtype(p.pickupMethodSubtype);
        h.setTotalAmount(p.totalAmount);
        List<PurchaseOrderItem> entries = new ArrayList<>();
        for (JsonElement line : p.lines) {
            Product product = products.get(str(line, "productId"));
            JsonObject bundle = bundles.get(str(line, "bundleId"));
            PurchaseOrderItem item = new PurchaseOrderItem();
            item.setImage(product != null ? product.image : bundle.getAsJsonArray("images").get(0).getAsString());
            entries.add(item);
        }
        h.setPurchaseEntries(entries);
        if ("DELIVER".equals(p.collectionMethod)) {
            DeliveryGatewayInfo gateway = new DeliveryGatewayInfo();
            gateway.setTrackingUrl(baseUrl + "/track/" + p.transactionId);
            gateway.setDeliveryEstimatedTime(java.time.Instant.ofEpochMilli(p.createdAt + 45 * 60_000L).toString());
            h.setDeliveryInfo(new PurchaseDeliveryInfo());
            h.getDeliveryInfo().setDeliveryGatewayInfo(gateway);
        }
        return h;
    }

    private Object lookup(Call c) {
        Store s = store(c);
        List<PurchaseHistory> list = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            if (p.user == c.user && p.storeId.equals(s.id)) {
                list.add(0, history(p));
            }
        }
        int start = Math.min(Integer.parseInt(c.param("start")), list.size());
        PurchaseHistoryResponse r = new PurchaseHistoryResponse();
        r.setPurchases(new ArrayList<>(list.subList(start, Math.min(start + Integer.parseInt(c.param("limit")), list.size()))));
        return r;
    }

    private Object cancelPurchase(Call c) {
        Purchase p = own(c);
        if (p.paid || !"PENDING".equals(p.purchaseStatus)) {
            throw fail(400, "PUR-E-1004", "This order can not be cancelled any more.");
        }
        p.purchaseStatus = "CANCELLED";
        if (p.reservation != null) {
            p.reservation.state = "CANCELLED";
            p.reservation.promo.usesLeft++;
        }
        return history(p);
    }

    private Object initPayment(Call c) {
        PgwPaymentInitRequest r = c.body(PgwPaymentInitRequest.class);
        // The app takes a CreditCall payment on its PayCorp page, so the page completes at PayCorp's URL.
        String gateway = "creditcall".equals(c.param("gateway")) ? "paycorp" : c.param("gateway");
        return startPayment(own(c), gateway, r.getAmount(), r.getRedirectUrl());
    }

    /** The payment gateway's one-time login: the card page for one of the user's purchases. */
    private Object loginToken(Call c) {
        JsonObject r = c.body(JsonObject.class);
        Purchase p = r.has("code") ? purchases.get(r.get("code").getAsString()) : null;
        if (p == null || p.user != c.user) {
            throw fail(404, "PUR-E-1002", "Unknown purchase " + r.get("code"));
        }
        return startPayment(p, null, p.totalAmount, null);
    }

    /** A card page for the purchase; a payment without a gateway completes through any gateway's URL. */
    private PayCorpPaymentInitializeResponse startPayment(Purchase p, String gateway, double amount, String redirectUrl) {
        if (p.paid || !"PENDING".equals(p.purchaseStatus)) {
            throw fail(400, "PAY-E-1001", "This order can not be paid any more.");
        } else if (Math.abs(amount - p.totalAmount) > 0.005) {
            throw fail(400, "PAY-E-1002", "The amount does not match the order total.");
        }
        Payment pay = new Payment();
        pay.id = "pay-" + (++sequence);
        pay.purchase = p;
        pay.gateway = gateway;
        pay.amount = amount;
        pay.redirectUrl = blank(redirectUrl) ? String.format("%s/business/%s/purchases/%s/payments/%s/complete",
                baseUrl, p.storeId, p.transactionId, gateway == null ? "card" : gateway) : redirectUrl;
        payments.put(pay.id, pay);
        p.payment = pay;
        PayCorpPaymentInitializeResponse out = new PayCorpPaymentInitializeResponse();
        out.setPaymentUrl(baseUrl + "/pay/" + pay.id);
        return out;
    }

    private Object completePayment(Call c) {
        Purchase p = own(c);
        if (p.payment == null || (p.payment.gateway != null && !p.payment.gateway.equals(c.param("gateway")))) {
            throw fail(400, "PAY-E-1006", "No payment was started for this order.");
        } else if (!p.payment.paid) {
            throw fail(402, "PAY-E-1005", "The payment was not completed.");
        }
        return paid(p);
    }

    private Object paid(Purchase p) {
        p.paid = true;
        return null;
    }

    private Object recordPayPal(Call c) {
        Purchase p = own(c);
        if (blank(c.body(RecordPayPalPaymentRequest.class).getPaymentId())) {
            throw fail(400, "GEN-E-1002", "A PayPal payment id is required");
        } else if (p.payment == null || !p.payment.paid) {
            throw fail(402, "PAY-E-1005", "The payment was not completed.");
        }
        return paid(p);
    }

    private Object paymentPage(Call c) {
        Payment pay = payments.get(c.param("payment"));
        if (pay == null) {
            throw fail(404, "PAY-E-1006", "Unknown payment");
        }
        return new Html("<html><body><h1>Card payment</h1><p>Order " + pay.purchase.orderNumber + ": "
                + pay.amount + "</p><a href=\"" + pay.redirectUrl + "\">Continue</a></body></html>");
    }

    // ---- promo codes

    private static final class Promo {
        String code;
        double percent;
        double minimumAmount;
        int usesLeft;

        double discount(double subTotal) {
            return round(subTotal * percent / 100);
        }
    }

    private static final class Reservation {
        String id;
        Promo promo;
        User user;
        String storeId;
        long expiresAt;
        String state = "RESERVED";
    }

    /** An expired reservation gives its use back. */
    private boolean expire(Reservation res) {
        if ("RESERVED".equals(res.state) && res.expiresAt < System.currentTimeMillis()) {
            res.state = "EXPIRED";
            res.promo.usesLeft++;
        }
        return "EXPIRED".equals(res.state);
    }

    private Object reservePromo(Call c) {
        Store s = store(c);
        PromoCodeReserveRequest r = c.body(PromoCodeReserveRequest.class);
        Promo promo = r.getPromoCode() == null ? null : promos.get(r.getPromoCode().trim().toUpperCase());
        reservations.values().forEach(this::expire);
        if (promo == null) {
            throw fail(404, "PRO-E-1001", "This promo code is not valid.");
        } else if (r.getAmount() < promo.minimumAmount) {
            throw fail(400, "PRO-E-1002", "This promo code needs an order of at least " + promo.minimumAmount + ".");
        } else if (promo.usesLeft <= 0) {
            throw fail(409, "PRO-E-1003", "This promo code has been used up.");
        }
        Reservation res = new Reservation();
        res.id = "res-" + (++sequence);
        res.promo = promo;
        res.user = c.user;
        res.storeId = s.id;
        res.expiresAt = System.currentTimeMillis() + RESERVATION_MILLIS;
        promo.usesLeft--;
        reservations.put(res.id, res);
        PromoCodeReserveResponse out = new PromoCodeReserveResponse();
        out.setTransactionId(res.id);
        return out;
    }

    private Object cancelPromo(Call c) {
        store(c);
        Reservation res = reservations.get(c.param("reservation"));
        if (res == null || res.user != c.user || !"RESERVED".equals(res.state)) {
            throw fail(404, "PRO-E-1004", "Unknown promo code reservation.");
        }
        res.state = "CANCELLED";
        res.promo.usesLeft++;
        return new PromoCodeCallBackSuccessResponse();
    }

    // ---- stamp card: a stamp for each unit of the card's product in the user's settled orders at the store

    /**
     * The free items the user's stamps earned, each held by a reservation until an order redeems
     * it; every free item (held or redeemed) takes the card's number of stamps.
     */
    private Object stampCardItems(Call c) {
        Store s = store(c);
        JsonArray items = new JsonArray();
        if (s.stampCard == null) {
            return items;
        }
        Product product = products.get(str(s.stampCard, "productId"));
        int perItem = s.stampCard.get("stampsPerFreeItem").getAsInt();
        int stamps = 0;
        for (Purchase p : purchases.values()) {
            if (p.user != c.user || !p.storeId.equals(s.id) || !p.settled() || "CANCELLED".equals(p.purchaseStatus)) {
                continue;
            }
            for (JsonElement line : p.lines) {
                stamps += product.id.equals(str(line, "productId")) ? line.getAsJsonObject().get("quantity").getAsInt() : 0;
            }
        }
        List<Reservation> held = new ArrayList<>();
        for (Reservation res : stampReservations.values()) {
            if (res.user == c.user && res.storeId.equals(s.id)) {
                stamps -= perItem;
                if ("RESERVED".equals(res.state)) {
                    held.add(res);
                }
            }
        }
        for (; stamps >= perItem; stamps -= perItem) {
            Reservation res = new Reservation();
            res.id = "stamp-" + (++sequence);
            res.user = c.user;
            res.storeId = s.id;
            stampReservations.put(res.id, res);
            held.add(res);
        }
        JsonElement variant = product.json.getAsJsonObject("variants").getAsJsonArray("types").get(0);
        for (Reservation res : held) {
            JsonObject item = new JsonObject();
            item.addProperty("reservationId", res.id);
            item.addProperty("productId", product.id);
            item.addProperty("productName", str(product.json, "name"));
            item.addProperty("image", product.image);
            item.addProperty("quantity", 1);
            JsonObject type = new JsonObject();
            type.addProperty("typeSku", str(variant, "sku"));
            type.addProperty("typeName", str(variant, "name"));
            item.add("variant", type);
            items.add(item);
        }
        return items;
    }

    // ---- rewards: points come from settled purchases made while enrolled

    private int earned(Purchase p) {
        double rate = seed.getAsJsonObject("rewards").get("pointsPerCurrencyUnit").getAsDouble();
        return (int) Math.floor(p.totalAmount * rate);
    }

    private int availablePoints(User u) {
        int points = 0;
        for (Purchase p : purchases.values()) {
            if (p.user == u && !"CANCELLED".equals(p.purchaseStatus)) {
                points += (p.rewards && p.settled() ? earned(p) : 0) - p.pointsSpent;
            }
        }
        return points;
    }

    private Object enrol(Call c) {
        User u = known(c);
        RewardsCustomerCreationResponse r = new RewardsCustomerCreationResponse();
        r.setSuccess(!u.enrolledForRewards);
        r.setErrorMessage(u.enrolledForRewards ? "You are already enrolled for rewards." : null);
        u.enrolledForRewards = true;
        return r;
    }

    /** A customer who is not enrolled holds no points (the app then offers enrolment). */
    private Object customerPoints(Call c) {
        User u = known(c);
        CustomerPointsResponse r = new CustomerPointsResponse();
        r.setAvailablePoints(u.enrolledForRewards ? availablePoints(u) : 0);
        return r;
    }

    private Object campaigns(Call c) {
        User u = known(c);
        JsonObject r = new JsonObject();
        r.add("campaigns", GSON.toJsonTree(campaigns.values()));
        r.addProperty("availablePoints", u.enrolledForRewards ? availablePoints(u) : 0);
        return r;
    }

    /**
     * All campaigns, or (for a subtotal) those whose minimum it reaches and, for a signed-in member,
     * whose points they hold.
     */
    private Object rewardsList(Call c, Double subTotal) {
        known(c);
        JsonArray list = new JsonArray();
        int points = c.user != null && c.user.enrolledForRewards ? availablePoints(c.user) : Integer.MAX_VALUE;
        for (JsonObject campaign : campaigns.values()) {
            if (subTotal == null || (campaign.get("minimumSubtotal").getAsDouble() <= subTotal
                    && campaign.get("requiredPoints").getAsInt() <= points)) {
                list.add(campaign);
            }
        }
        JsonObject r = new JsonObject();
        r.add("rewardsList", list);
        return r;
    }

    /** The app reads nothing from a sale's points; only the purchase is checked. */
    private Object points(Call c) {
        own(c);
        return null;
    }

    /** Claims an in-store sale (by the id printed on its receipt) for the signed-in member. */
    private Object syncCustomer(Call c) {
        Store s = store(c);
        GetUserRewardsLaterRequest r = c.body(GetUserRewardsLaterRequest.class);
        JsonObject sale = inStoreSales.get(r.getMerchantScanId());
        if (sale == null || !s.id.equals(str(sale, "storeId"))) {
            throw fail(404, "RWD-E-1002", "This receipt is not known.");
        } else if (!c.user.enrolledForRewards) {
            throw fail(400, "RWD-E-1001", "You are not enrolled for rewards.");
        } else if (!claimedSales.add(r.getMerchantScanId())) {
            throw fail(409, "RWD-E-1003", "This receipt has already been claimed.");
        }
        Purchase p = newPurchase(s, c.user);
        p.purchaseStatus = "COMPLETED";
        p.totalAmount = sale.get("totalAmount").getAsDouble();
        p.createdAt = 0; // a past sale, outside any throttling window
        return null;
    }
}
