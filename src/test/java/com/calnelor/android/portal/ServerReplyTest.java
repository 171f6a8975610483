/*
 * Runs the app register request against a local server that answers every request with one chosen
 * HTTP status and body, then checks the YKResult the register callback receives. There are four
 * cases. A nonzero Code with a message fails with that message. A nonzero Code without a message
 * fails with the network message. A status of 500 fails with the network message even though the
 * body's Code is 0. A body that is not JSON fails as a data error.
 */
package com.calnelor.android.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calnelor.android.portal.model.base.YKResult;
import com.calnelor.android.portal.model.managers.YKAppRegisterCallback;
import com.calnelor.android.portal.model.managers.YKAppRegisterManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/**
 * How YKManager reads the server's replies (here through the app register, request 11), against a
 * server that answers each case the stand-in never gives.
 */
public class ServerReplyTest extends PortalTestCase {

    @Test
    public void aNonZeroCodeFailsWithTheServersMessage() throws Exception {
        YKResult r = register(200, "{\"Code\":3,\"message\":\"设备已注册\"}");
        assertFalse(r.isSucceeded());
        assertEquals("设备已注册", r.getMessage());
    }

    @Test
    public void aNonZeroCodeWithoutMessageFailsWithTheNetworkMessage() throws Exception {
        YKResult r = register(200, "{\"Code\":3}");
        assertFalse(r.isSucceeded());
        assertEquals("网络不给力，请稍后再试!", r.getMessage());
    }

    @Test
    public void aFailedTransportFailsWithTheNetworkMessage() throws Exception {
        // The body alone, Code 0, would count as success, so only the 500 status makes this reply
        // fail.
        YKResult r = register(500, "{\"Code\":0}");
        assertFalse(r.isSucceeded());
        assertEquals("网络不给力，请稍后再试!", r.getMessage());
    }

    @Test
    public void anUnparsableBodyIsADataError() throws Exception {
        // The body cannot be parsed, so the result is the data error message rather than the
        // network message that a failed transport gives.
        YKResult r = register(200, "<html>busy</html>");
        assertFalse(r.isSucceeded());
        assertEquals("数据异常", r.getMessage());
    }

    /** Registers the app against a server that answers with this status and body. */
    private static YKResult register(int status, String body) throws Exception {
        // The body is encoded once so that the length sent with the headers is its byte count. The
        // Chinese text takes more bytes than characters.
        final byte[] reply = body.getBytes(StandardCharsets.UTF_8);
        // The first lambda answers each request in the same way. The second runs the register
        // request while the server is up and returns its result.
        return withServer(ex -> {
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            // Headers, with the exact body length, must be sent before the body is written. close
            // then ends the exchange so the client's read completes.
            ex.sendResponseHeaders(status, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        }, () -> {
            // A one-element array, because the anonymous callback can only capture effectively
            // final locals. The callback writes to it and the wait below reads it.
            final YKResult[] result = new YKResult[1];
            YKAppRegisterManager manager = new YKAppRegisterManager(RuntimeEnvironment.getApplication());
            manager.setYkAppRegisterCallback(new YKAppRegisterCallback() {
                @Override
                public void doAppRegisterCallback(YKResult ykResult) {
                    result[0] = ykResult;
                }
            });
            manager.requestAppRegister("860000000000001");
            // The callback arrives asynchronously, so the result is read only once it has been
            // set.
            waitFor("the reply", () -> result[0] != null);
            return result[0];
        });
    }
}
