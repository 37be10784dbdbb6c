package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import io.jalrivik.basic.rest.response.SignInResponse;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BackendServerTest {
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private BackendServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        base = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Response post(String path, String json) throws Exception {
        RequestBody body = RequestBody.create(MediaType.get("application/json"), json);
        return client.newCall(new Request.Builder().url(base + "/business/" + server.getAppId() + path).post(body).build()).execute();
    }

    @Test
    public void signedUpUserSignsInWithPasswordAndReadsOwnAccount() throws Exception {
        assertEquals(200, post("/user/create", "{\"firstName\":\"Ann\",\"msisdn\":\"+15550111\","
                + "\"username\":\"ann@example.com\",\"password\":\"secret123\"}").code());
        String login = "{\"username\":\"ann@example.com\",\"password\":\"%s\",\"grantType\":\"password\"}";
        assertEquals(401, post("/user/login", String.format(login, "secret124")).code());

        SignInResponse signIn = gson.fromJson(post("/user/login", String.format(login, "secret123")).body().string(), SignInResponse.class);
        Response account = client.newCall(new Request.Builder()
                .url(base + "/business/order-ahead/" + server.getAppId() + "/user")
                .header("Authorization", "Bearer " + signIn.getAuth().getAccessToken()).build()).execute();

        assertEquals(200, account.code());
        assertEquals("ann@example.com", gson.fromJson(account.body().string(), JsonObject.class).get("username").getAsString());
    }
}
