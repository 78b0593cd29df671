/*
 * Starts an HrmsServer on a free port before each test and stops it afterwards, and talks to it
 * over plain HttpURLConnection with JSON bodies that Gson parses. The single test signs in through
 * oauth/token, first with a wrong password and then with the right one. It then uses the token on
 * the device-info call and the app-menu call. Finally it checks that both calls refuse a missing
 * or unknown bearer token with 401.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 4's "done when": sign-in gives a token, a wrong password is refused, calls need the token. */
public class HrmsServerTest {

    private HrmsServer server;
    /**
     * Holds the status of the last response from post(). Because post returns only the body, the
     * test reads this field right after each call.
     */
    private int code;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port. Request paths are then appended to baseUrl()
        // with no leading slash.
        server = HrmsServer.start(0);
    }

    @After
    public void tearDown() {
        // Stopping the server in @After frees the port even when a test fails.
        server.stop();
    }

    private JsonObject post(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // A null token sends no Authorization header at all, which is one of the refusal cases
        // tested below.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode() sends the request and reads the status line; the status is stored
        // before the body is read.
        code = c.getResponseCode();
        // For a status of 400 or above, HttpURLConnection throws from getInputStream(), so error
        // bodies are read from getErrorStream(). Both kinds of body are parsed as JSON objects.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // body as one token.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    private JsonObject login(String password) throws IOException {
        // The credentials travel as query parameters with an empty JSON body; only the password
        // changes between calls.
        return post("oauth/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=password&username=zhangsan&password="
                + password, null, "{}");
    }

    @Test
    public void signInGivesATokenThatTheOtherCallsNeed() throws IOException {
        JsonObject wrong = login("654321");
        // A wrong password gives status 400 with invalid_grant, the OAuth 2 error code for bad
        // credentials.
        assertEquals(400, code);
        assertEquals("invalid_grant", wrong.get("error").getAsString());

        JsonObject ok = login("123456");
        assertEquals(200, code);
        String token = ok.get("access_token").getAsString();
        // The sign-in answer also carries the user id next to the token.
        assertEquals("10001", ok.get("userId").getAsString());

        JsonObject info = post("i/api/device/getInfo", token, "{\"ime\":\"test-device\"}");
        assertEquals("张三", info.getAsJsonObject("userInfo").get("empName").getAsString());

        JsonObject apps = post("i/api/appUpdateSce", token, "{\"appEquipment\":\"Android\"}");
        // Goes to the first menu of the first commonsApplication entry. The key names must match
        // the server's JSON exactly, as they are spelled here.
        JsonObject todo = apps.getAsJsonObject("menuCateories").getAsJsonArray("commonsApplication").get(0).getAsJsonObject()
                .getAsJsonArray("menus").get(0).getAsJsonObject();
        assertEquals("任务", todo.get("menuName").getAsString());
        // menuResource is an absolute address built from the server's own base URL, so it points
        // back at this test server whatever port it got.
        assertEquals(server.baseUrl() + "h5/office.zip", todo.get("menuResource").getAsString());

        // Each protected path is tried twice, once without a header and once with an unknown
        // token, and both attempts must give 401 with invalid_token.
        for (String path : new String[]{"i/api/device/getInfo", "i/api/appUpdateSce"}) {
            for (String bad : new String[]{null, "not-a-token"}) {
                JsonObject refused = post(path, bad, "{}");
                assertEquals(401, code);
                assertEquals("invalid_token", refused.get("error").getAsString());
            }
        }
        // After the refusals the real token still works, here with an empty body, so the rejected
        // calls did not revoke it.
        assertTrue(post("i/api/device/getInfo", token, "{}").get("success").getAsBoolean());
    }
}
