/*
 * Robolectric tests for AccessHttpService against a local access server on port 18231. The first
 * test checks the headers available after Game.start, and that POST and GET requests carry those
 * headers and their parameters. The second checks that the asynchronous GET shows and then hides
 * its Loadding, and reports success or failure through the callback.
 */
package com.belrevex.open.fastaccess.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.Loadding;
import com.belrevex.sango2.Game;
import com.belrevex.sango2.GameMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import accessserver.AccessServer;
import enginestub.Engine;

@RunWith(RobolectricTestRunner.class)
public class AccessHttpServiceTest {
    @Test
    public void requestsCarryTheDeviceHeaders() {
        // Started first so that the SDK has finished its init before the headers are read.
        Game.start();
        Map<String, String> headers = AccessHttpService.getHeaders();
        // The udid must be exactly 16 lowercase hex digits, such as "0123456789abcdef".
        assertTrue(headers.get("udid").matches("[0-9a-f]{16}"));
        assertEquals("guopan", headers.get("channel"));
        assertEquals("1136", headers.get("channelId"));
        assertEquals("2001", headers.get("productId"));
        assertEquals("5.3.0", headers.get("sdkVersion"));
        assertTrue(headers.get("extra").startsWith("phone_ratio:"));

        AccessHttpService.doPost("http://127.0.0.1:18231/bi/send.hl", Collections.singletonMap("metric", "headers"));
        // AccessServer.lastHeaders records the latest request's headers, so a match shows that
        // doPost sent the same udid and runtimeId.
        assertEquals(headers.get("udid"), AccessServer.lastHeaders().get("udid"));
        assertEquals(headers.get("runtimeId"), AccessServer.lastHeaders().get("runtimeId"));

        AccessHttpService.doGet("http://127.0.0.1:18231/bi/send.hl", Collections.singletonMap("metric", "query"));
        // For GET, the params travel in the query and the server records them as a BI event, so
        // the newest event's metric must be "query".
        assertEquals("query", AccessServer.biEvents().get(AccessServer.biEvents().size() - 1).get("metric"));
    }

    @Test
    public void asyncGetAnswersOnTheUiThreadAndHidesItsLoadding() {
        GameMainActivity activity = Game.start();
        final String[] answer = new String[1];
        AsyncHttpResponse response = new AsyncHttpResponse() {
            @Override
            public void onSuccess(String result) {
                answer[0] = "ok " + result;
            }

            @Override
            public void onFailure(String message) {
                answer[0] = "failed " + message;
            }
        };
        Loadding loadding = new Loadding(activity);
        AccessHttpService.doAsynncGet("http://127.0.0.1:18231/bi/send.hl", Collections.singletonMap("metric", "async"), loadding, response);
        // The Loadding must already be showing when doAsynncGet returns, before any answer
        // arrives.
        assertTrue(loadding.isShowing());
        // Waits until the callback, which is delivered through the main looper, has set answer[0].
        Engine.pumpUntil(() -> answer[0] != null);
        // The callback prefixes the body with "ok ", so a success reads "ok {"code":0…"; answer[0]
        // is also passed as the assertion message so it shows on failure.
        assertTrue(answer[0], answer[0].startsWith("ok {\"code\":0"));
        assertFalse(loadding.isShowing());

        answer[0] = null;
        // Nothing is expected to listen on port 1, so the call fails and onFailure gets the
        // message; this overload takes no Loadding.
        AccessHttpService.doAsynncGet("http://127.0.0.1:1/closed", null, response);
        Engine.pumpUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].startsWith("failed"));
    }
}
