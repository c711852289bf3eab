/*
 * Tests FacebookApi's sign-in, friend-list fetch, event logging and page links. A local HTTP
 * server answers friend-list requests, and its address is set in the graph.url system property for
 * each test. signIn feeds a prepared result intent back to the game activity as the sign-in
 * screen's answer. The friend fetch completes asynchronously, so await polls until the expected
 * script or log appears.
 */
package com.tool.third;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpServer;
import com.x.tp.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.facebook.FacebookActivity;

public class FacebookApiTest extends AppHost {
    private HttpServer graph;
    /**
     * Filled from the server's handler thread with one path?query entry per request.
     */
    private final List<String> requests = new ArrayList<>();

    /** The graph host: friends of u1, an answer without data for u2, an error for anyone else. */
    @Before
    public void startGraph() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        graph = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        graph.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.add(path + "?" + exchange.getRequestURI().getQuery());
            // The bodies are a data array with one friend for u1, a summary without data for u2,
            // and an error for any other path.
            String body = path.equals("/u1/friends") ? "{\"data\":[{\"id\":\"2\",\"name\":\"O'Neil\"}]}"
                    : path.equals("/u2/friends") ? "{\"summary\":{\"total_count\":0}}" : "{\"error\":\"no\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A body that contains "error" is sent with status 500, and any other with 200.
            exchange.sendResponseHeaders(body.contains("error") ? 500 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        graph.start();
        System.setProperty("graph.url", "http://127.0.0.1:" + graph.getAddress().getPort());
    }

    @After
    public void stopGraph() {
        graph.stop(0);
        // Stopping with no delay and clearing the property keeps each test's server separate.
        System.clearProperty("graph.url");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds; each round idles the main looper so
        // results posted there are delivered before the check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Builds the sign-in screen's reply: the token, the user ID and the permissions that were
     * granted.
     */
    private static Intent signedIn(String token, String userId, String... permissions) {
        return new Intent().putExtra(FacebookActivity.EXTRA_TOKEN, token).putExtra(FacebookActivity.EXTRA_USER_ID, userId)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(Arrays.asList(permissions)));
    }

    /** The game asks to sign in; the sign-in screen's result comes back to the game's activity. */
    private void signIn(int resultCode, Intent result) {
        FacebookApi.facebookLogin("onLogin", "onFriends");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
        // Every sign-in asks for these three permissions, and the user is not signed in until the
        // reply arrives.
        assertEquals(Arrays.asList("public_profile", "email", "user_friends"),
                screen.intent.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS));
        assertFalse(FacebookApi.isLoggedIn());
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
    }

    @Test
    public void signInSendsTheTokenThenTheFriends() throws Exception {
        start(launchIntent());
        signIn(Activity.RESULT_OK, signedIn("tok1", "u1", "public_profile", "user_friends"));

        await(() -> scripts().size() == 2);
        // The login answer is two digits and then the token: 0 for success, then 1 because
        // user_friends was granted. The friend list follows as JSON inside single quotes, with its
        // apostrophe escaped.
        assertEquals(Arrays.asList("onLogin('01tok1')", "onFriends('[{\"id\":\"2\",\"name\":\"O\\'Neil\"}]')"), scripts());
        // The user ID goes in the path and the token in the query.
        assertEquals(Arrays.asList("/u1/friends?access_token=tok1"), requests);
        assertTrue(FacebookApi.isLoggedIn());
    }

    @Test
    public void signInBranches() throws Exception {
        start(launchIntent());
        signIn(Activity.RESULT_OK, signedIn("tok2", "u2", "public_profile"));
        // Without user_friends the second digit is 0, yet the friends request is still made; u2's
        // answer has no data array, so an error is logged and no friends script is sent.
        await(() -> logged(FacebookApi.TAG, "error friends data"));
        assertEquals(Arrays.asList("onLogin('00tok2')"), scripts());

        signIn(Activity.RESULT_OK, signedIn("tok3", "u3", "user_friends"));
        await(() -> logged(FacebookApi.TAG, "friends error HTTP 500"));
        // An error extra makes the sign-in fail even with RESULT_OK, and a cancel fails too; both
        // answer '1' and make no request.
        signIn(Activity.RESULT_OK, signedIn("tok4", "u1", "user_friends").putExtra(FacebookActivity.EXTRA_ERROR, "denied"));
        signIn(Activity.RESULT_CANCELED, null);
        // Runs anything still posted before the scripts are compared.
        shadowOf(getMainLooper()).idle();

        assertEquals(Arrays.asList("onLogin('00tok2')", "onLogin('01tok3')", "onLogin('1')", "onLogin('1')"), scripts());
        assertFalse(FacebookApi.isLoggedIn());
        // Only u2 and u3 were asked for friends; u3's 500 answer was logged and sent no script.
        assertEquals(2, requests.size());
    }

    @Test
    public void eventsAreLoggedByName() {
        start(launchIntent());
        FacebookApi.logEvent("register");
        FacebookApi.logEvent("level_up");
        FacebookApi.logCustomEvent("coins", "12.5");

        List<String> events = logs("AppEvents");
        // "register" is logged under the standard name fb_mobile_complete_registration, other
        // names as given, and a custom event as its name then its value; only the last three
        // messages are compared, because other messages may come earlier under the same tag.
        assertEquals(Arrays.asList("fb_mobile_complete_registration", "level_up", "coins 12.5"),
                events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void pageUrlFollowsTheFacebookApp() {
        start(launchIntent());
        String url = "https://www.facebook.com/examplegame";
        FacebookApi.openUrl(url);
        // Without the Facebook app installed, openUrl opens the plain web URL.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        app.versionCode = 3002850;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        assertEquals("fb://facewebmodal/f?href=" + url, FacebookApi.getFacebookPageURL(url));
        app.versionCode = 3002849;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        assertEquals("fb://page/ExampleGamePage", FacebookApi.getFacebookPageURL(url));
    }
}
