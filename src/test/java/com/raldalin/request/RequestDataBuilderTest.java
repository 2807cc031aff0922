/*
 * Tests the device request body that the adapters send. pair and join rebuild the expected text
 * from StringTable entries: a pair is a key, a separator and a value, and pairs are joined by a
 * second separator. The first test fixes the device id and access values, checks that null, empty
 * or blank extra data gives the same body with a channel pair taken from StringTable, then stores
 * a channel and passes extra data. The second runs a local HTTP server, points a PostRequest
 * subclass at it, and checks the answer returned and the start and end of the posted body.
 */
package com.raldalin.request;

import android.content.Context;
import android.provider.Settings;

import com.raldalin.common.StringTable;
import com.raldalin.request.post.PostRequest;
import com.raldalin.util.PropertyUtil;
import com.sun.net.httpserver.HttpServer;
import com.telrelix.PaymentSdkV2.SdkTestSupport;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The adapters' device request. */
public class RequestDataBuilderTest extends SdkTestSupport {

    /**
     * The value is appended with string concatenation, so numbers such as 12 appear as their
     * decimal text.
     */
    private static String pair(int key, Object value) {
        return StringTable.getString(key) + StringTable.getString(655361) + value;
    }

    private static String join(String... pairs) {
        return String.join(StringTable.getString(655360), pairs);
    }

    // Device, locale, access and channel pairs, blank extra data dropped
    @Test
    public void buildJoinsThePairsAndDropsBlankExtraData() {
        Context ctx = context();
        Settings.System.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        ctx.getSharedPreferences(PropertyUtil.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString("access_key", "key-1").putString("access_id", "id-1").commit();
        // The expected pairs, in the order the builder must produce them.
        String head = join(pair(655369, "dev-1"), pair(655370, ctx.getPackageName()),
                pair(655371, Locale.getDefault().getLanguage()), pair(655372, Locale.getDefault().getCountry()),
                pair(655373, "key-1"), pair(655374, "id-1"));

        String body = join(head, pair(655375, StringTable.getString(655381)));
        // Each blank value must give the same body, with nothing appended after the channel pair.
        for (String blank : new String[]{null, "", "  "}) {
            assertEquals(body, RequestDataBuilder.buildRequestData(ctx, blank));
        }
        ctx.getSharedPreferences(PropertyUtil.SETTINGS_NAME, Context.MODE_PRIVATE).edit()
                .putString(StringTable.getString(655380), "chan-7").commit();
        // With a stored channel the channel pair takes its value, and extra data follows as one
        // more joined element.
        assertEquals(join(head, pair(655375, "chan-7"), "x"), RequestDataBuilder.buildRequestData(ctx, "x"));
    }

    // execute posts the body with appId, channelId and sdkVersion and returns the answer
    @Test
    public void executePostsTheBodyAndReturnsTheAnswer() throws Exception {
        final AtomicReference<String> received = new AtomicReference<String>();
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                out.write(b);
            }
            received.set(out.toString("UTF-8"));
            // The content length of 2 matches the two bytes of "ok".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        final String url = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
        try {
            String answer = new PostRequest(context(), "app-9", 12, 3) {
                @Override
                protected String getUrl() {
                    return url;
                }
            }.execute();
            assertEquals("ok", answer);
            // pair(655369, "") is the device key and its separator without a value, so only the
            // opening of the body is checked.
            assertTrue(received.get(), received.get().startsWith(pair(655369, "")));
            // join with a leading empty string starts with the pair separator, so the three pairs
            // must follow earlier data rather than begin the body.
            assertTrue(received.get(), received.get().endsWith(join("", pair(655362, "app-9"),
                    pair(655363, 12), pair(655364, 3))));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }
}
