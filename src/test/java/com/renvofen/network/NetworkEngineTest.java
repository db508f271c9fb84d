package com.renvofen.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvofen.utilities.StringUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The engine against a loopback server whose answer depends on the path: /ok, /fail, /picture,
 * /slow (late and empty), or a number, the HTTP status to answer ("/500").
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkEngineTest {

    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private String receivedType;
    private byte[] receivedBody;
    private Integer result;

    private final NetworkRequestDelegate recorder = new NetworkRequestDelegate() {
        public void requestFinished(NetworkRequest request) { result = 0; }
        public void requestFailed(NetworkRequest request, int errorCode) { result = errorCode; }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            receivedType = exchange.getRequestHeaders().getFirst("Content-Type");
            receivedBody = readAll(exchange.getRequestBody());
            String answer = path.equals("/ok") ? "<response status=\"ok\"><login token=\"t1\"/></response>"
                    : path.equals("/fail") ? "<response status=\"fail\"><error code=\"7\" method=\"login\">Wrong password</error></response>"
                    : path.equals("/picture") ? "JPEGDATA" : "";
            if (path.equals("/slow")) {
                try { Thread.sleep(1500); } catch (InterruptedException e) { }
            }
            int status = path.matches("/\\d+") ? Integer.parseInt(path.substring(1)) : 200;
            exchange.sendResponseHeaders(status, answer.isEmpty() ? -1 : answer.length());
            OutputStream out = exchange.getResponseBody();
            out.write(answer.getBytes());
            out.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private int run(NetworkRequest request) throws Exception {
        request.setDelegate(recorder);
        request.startAsynchronous();
        long end = System.currentTimeMillis() + 10000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    @Test
    public void loginPostsTheFormAndTheAnswerIsParsed() throws Exception {
        NetworkLoginRequest request = new NetworkLoginRequest(base + "/ok", "a@b.c", "p w", null);
        assertEquals(0, run(request));
        assertEquals("email=a%40b.c&password=p+w", new String(receivedBody));
        assertEquals("application/x-www-form-urlencoded", receivedType);
        assertEquals("t1", request.content().getSubnodeByName("login").getAttribute("token"));
        assertNull(request.errors());
        assertTrue(request.elapsedMilliseconds() >= 0);
    }

    @Test
    public void failAnswerBecomesServerError() throws Exception {
        NetworkXmlRequest request = new NetworkXmlRequest(base + "/fail", null);
        assertEquals(0, run(request));
        ServerError error = request.errors();
        assertEquals(7, error.code);
        assertEquals("Wrong password", error.details);
    }

    @Test
    public void failuresReportHttpStatusConnectionAndTimeout() throws Exception {
        assertEquals(500, run(new NetworkXmlRequest(base + "/500", null)));
        result = null;
        NetworkXmlRequest slow = new NetworkXmlRequest(base + "/slow", null);
        slow.setRequestTimeout(300);
        assertEquals(NetworkRequest.kNetworkRequestErrorCodeTimeOut, run(slow));
        result = null;
        server.stop(0);
        NetworkXmlRequest refused = new NetworkXmlRequest(base + "/ok", null);
        assertEquals(NetworkRequest.kNetworkRequestErrorCodeConnection, run(refused));
        assertTrue(refused.getError() != null);
    }

    @Test
    public void downloadLandsInTheFileOnlyOn200() throws Exception {
        String dir = new File(folder.getRoot(), "images").getPath();
        assertEquals(0, run(NetworkFileRequest.createFileRequest(base + "/picture", "a.jpg", dir)));
        assertEquals("JPEGDATA", new String(Files.readAllBytes(new File(dir, "a.jpg").toPath())));
        result = null;
        assertEquals(404, run(NetworkFileRequest.createFileRequest(base + "/404", "b.jpg", dir)));
        assertFalse(new File(dir, "b.jpg").exists());
    }

    @Test
    public void uploadSendsTheFileAsMultipart() throws Exception {
        File picture = folder.newFile("photo.jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        assertEquals(0, run(new NetworkFileUploadRequest(base + "/ok", picture, "photo.jpg")));
        assertEquals("multipart/form-data; boundary=" + NetworkRequest.kBoundary, receivedType);
        String body = new String(receivedBody, "ISO-8859-1");
        assertTrue(body.contains("name=\"image\"; filename=\"photo.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n\u0001\u0002\u0003\r\n--" + NetworkRequest.kBoundary + "--"));
    }

    @Test
    public void pendingRepetitionIsReturnedInsteadOfQueued() {
        ConnectionEngineQueue queue = new ConnectionEngineQueue();
        NetworkFileRequest first = NetworkFileRequest.createFileRequest(base + "/picture", "a.jpg", "dir");
        assertNull(queue.addOperationWithoutRepetition(first));
        assertSame(first, queue.addOperationWithoutRepetition(NetworkFileRequest.createFileRequest(base + "/picture", "a.jpg", "dir")));
        assertNull(queue.addOperationWithoutRepetition(NetworkFileRequest.createFileRequest(base + "/picture", "b.jpg", "dir")));
        assertNull(queue.addOperationWithoutRepetition(new NetworkFileUploadRequest(base + "/ok", "a.jpg", null, new byte[1])));
        assertNull(queue.addOperationWithoutRepetition(new NetworkFileUploadRequest(base + "/ok", "a.jpg", null, new byte[1])));
    }

    @Test
    public void base64RoundTrip() {
        byte[] data = {0, -1, 'a', 'b'};
        assertEquals("AP9hYg==", StringUtil.base64Encode(data));
        assertArrayEquals(data, StringUtil.base64Decode("AP9h\nYg=="));
    }
}
