/*
 * Exercises MyHttpUtils against a real local HttpServer started on a free port for each test: form
 * and JSON posts, a multipart upload, image display and voice playback. Requests run off the test
 * thread, while results, toasts and images arrive through the main looper. Tests therefore poll
 * with await, which idles the Robolectric main looper between checks. The server records the last
 * request's Content-Type and body for the assertions, and answers with the reply field, or with
 * 404 on /missing.
 */
package com.sytetor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.sytetor.model.ResponseModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MyHttpUtilsTest {
    private static final String OK = "{\"code\":\"200\",\"message\":\"ok\"}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final MyHttpUtils utils = new MyHttpUtils(context);
    /**
     * Results are queued so that the test thread can poll for them.
     */
    private final LinkedBlockingQueue<ResponseModel> results = new LinkedBlockingQueue<ResponseModel>();
    private final MyHttpUtils.HttpCallback callback = new MyHttpUtils.HttpCallback() {
        @Override
        public void over(ResponseModel rm) {
            results.add(rm);
        }
    };
    /**
     * A linked map keeps insertion order, so form and JSON bodies list a before b, which the exact
     * body assertions need.
     */
    private final Map<String, String> pairs = new LinkedHashMap<String, String>();
    private HttpServer server;
    /**
     * These fields are volatile because the server handler runs on its own thread: it reads reply,
     * which tests set, and writes gotType and gotBody, which tests read.
     */
    private volatile byte[] reply = OK.getBytes(StandardCharsets.UTF_8);
    private volatile String gotType;
    private volatile String gotBody;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            gotType = exchange.getRequestHeaders().getFirst("Content-Type");
            gotBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // /missing answers 404 with no body (length -1 in sendResponseHeaders), to drive the
            // failure image and the false report.
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : reply.length);
            exchange.getResponseBody().write(missing ? new byte[0] : reply);
            exchange.close();
        });
        server.start();
        pairs.put("a", "1");
        // A space in a value checks encoding: the form body gives x+y, while JSON keeps x y.
        pairs.put("b", "x y");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Binds a free port and closes it on return, so nothing listens at the URL it gives and
     * connections there fail.
     */
    private static String deadUrl() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    /** Runs the main looper until the value is there. */
    private static <V> V await(Callable<V> value) throws Exception {
        // Up to 500 tries with 10 ms sleeps, about 5 seconds, before failing; idling first runs
        // posted main-thread work such as callbacks and toasts.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            V v = value.call();
            // null means the value is not there yet, so a supplier must give null until it is
            // ready, as poll and getTextOfLatestToast do.
            if (v != null) return v;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private ResponseModel result() throws Exception {
        return await(results::poll);
    }

    private static String toast() throws Exception {
        return await(ShadowToast::getTextOfLatestToast);
    }

    @Test
    public void doPostSendsAFormAndHandsOnTheAnswer() throws Exception {
        utils.doPost(url("/p"), pairs, callback, false);
        ResponseModel rm = result();
        assertEquals("200", rm.getCode());
        assertEquals("ok", rm.getMessage());
        assertTrue(gotType.startsWith("application/x-www-form-urlencoded"));
        // Form encoding joins the pairs with & in map order and turns the space into +.
        assertEquals("a=1&b=x+y", gotBody);
    }

    @Test
    public void postSendsJsonAndReturnsTheAnswer() throws Exception {
        // post returns the reply body as text directly, rather than through a callback.
        assertEquals(OK, MyHttpUtils.post(url("/j"), "{\"a\":1}"));
        assertTrue(gotType.startsWith("application/json"));
        assertEquals("{\"a\":1}", gotBody);
    }

    @Test
    public void doOkHttpPostSendsTheMapAsJson() throws Exception {
        utils.doOkHttpPost(url("/j"), pairs, callback, false);
        assertEquals("ok", result().getMessage());
        assertTrue(gotType.startsWith("application/json"));
        // Map values are sent as JSON strings, in map order.
        assertEquals("{\"a\":\"1\",\"b\":\"x y\"}", gotBody);
    }

    @Test
    public void runUploadsTheFileAndKeys() throws Exception {
        File file = File.createTempFile("voice", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes(StandardCharsets.UTF_8));
        utils.run("key1", "sid1", url("/u"), file.getPath(), callback, false);
        assertTrue(result().isOk());
        assertTrue(gotType.startsWith("multipart/form-data"));
        // The part name and the filename are fixed by MyHttpUtils, whatever the temp file is
        // called.
        assertTrue(gotBody.contains("name=\"UploadForm[imageFile]\";filename=\"temp.jpg\""));
        assertTrue(gotBody.contains("JPEGDATA"));
        // (?s) lets . span line breaks; each key must be a form field whose value follows the
        // blank line after its part headers.
        assertTrue(gotBody.matches("(?s).*name=\"ak\".*\r\n\r\nkey1\r\n.*"));
        assertTrue(gotBody.matches("(?s).*name=\"session_id\".*\r\n\r\nsid1\r\n.*"));
    }

    @Test
    public void answersThatAreNotJsonGiveMinus1100() throws Exception {
        // A non-JSON reply with status 200; both post paths must turn it into code -1100.
        reply = "oops".getBytes(StandardCharsets.UTF_8);
        utils.doPost(url("/p"), pairs, callback, true);
        assertEquals("-1100", result().getCode());
        utils.doOkHttpPost(url("/j"), pairs, callback, true);
        assertEquals("-1100", result().getCode());
    }

    @Test
    public void unreachableServersGiveMinus1111AndToast() throws Exception {
        // post gives null when the connection fails, instead of throwing.
        assertNull(MyHttpUtils.post(deadUrl(), "{}"));
        utils.doPost(deadUrl(), pairs, callback, true);
        assertEquals("-1111", result().getCode());
        assertEquals("网络异常", toast());
        // Reset, so the next await sees a new toast rather than the first one.
        ShadowToast.reset();
        // A null map is accepted here and still gets as far as the connection error.
        utils.doOkHttpPost(deadUrl(), null, callback, true);
        assertEquals("-1111", result().getCode());
        assertEquals("网络异常", toast());
    }

    @Test
    public void aNullUrlToastsAndSendsNothing() throws Exception {
        utils.doPost(null, pairs, callback, true);
        assertEquals("路径错误", toast());
        utils.doOkHttpPost(null, pairs, callback, true);
        // No result was queued, and the server saw no request.
        assertTrue(results.isEmpty());
        assertNull(gotBody);
    }

    private void servePng() throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3x2 image, so its width and height tell a decoded bitmap apart from the fallback
        // drawables.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        reply = png.toByteArray();
    }

    @Test
    public void showImageShowsTheServedImageOrTheFailureImage() throws Exception {
        servePng();
        ImageView iv = new ImageView(context);
        utils.showImage(url("/i.png"), iv, null);
        assertEquals(3, ((BitmapDrawable) await(iv::getDrawable)).getBitmap().getWidth());

        ImageView failed = new ImageView(context);
        // On a 404, the given color resource is shown as a ColorDrawable.
        utils.showImage(url("/missing"), failed, android.R.color.black);
        assertEquals(Color.BLACK, ((ColorDrawable) await(failed::getDrawable)).getColor());
        ImageView fallback = new ImageView(context);
        utils.showImage(deadUrl(), fallback, null);
        // With no failure image given, a transparent color is shown.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) await(fallback::getDrawable)).getColor());
    }

    @Test
    public void showImageWithCallbackSetsTheBitmapAndReports() throws Exception {
        servePng();
        final LinkedBlockingQueue<Boolean> reports = new LinkedBlockingQueue<Boolean>();
        Callback report = new Callback() {
            @Override
            public void run(boolean success) {
                reports.add(success);
            }
        };
        ImageView iv = new ImageView(context);
        // The callback form reports true once the bitmap is set, and false on a 404.
        utils.showImage(url("/i.png"), iv, null, report);
        assertTrue(await(reports::poll));
        assertEquals(2, ((BitmapDrawable) iv.getDrawable()).getBitmap().getHeight());
        utils.showImage(url("/missing"), new ImageView(context), null, report);
        assertFalse(await(reports::poll));
    }

    @Test
    public void playVoiceKeepsTheViewUnclickableUntilTheClipEnds() {
        String url = "http://127.0.0.1/clip.mp3";
        // Registers fake media for the URL with Robolectric: 1000 ms long, with a 100 ms
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 100));
        MediaPlayer mp = new MediaPlayer();
        View view = new View(context);
        utils.playVoice(url, mp, view);
        // The view is made unclickable as soon as playback is asked for, before preparation ends.
        assertFalse(view.isClickable());
        // By 200 ms the 100 ms preparation is over and the clip plays; at 1200 ms the 1000 ms clip
        // has ended and the view is clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(mp.isPlaying());
        assertFalse(view.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(view.isClickable());
    }

    @Test
    public void playVoiceMakesTheViewClickableAgainOnErrors() {
        String bad = "http://127.0.0.1/bad.mp3";
        // setDataSource throws IOException for this URL, so the view must be clickable again at
        // once.
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("bad"));
        View view = new View(context);
        utils.playVoice(bad, new MediaPlayer(), view);
        assertTrue(view.isClickable());

        String broken = "http://127.0.0.1/broken.mp3";
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // Preparation takes no time here (delay 0), and an error is raised 300 ms into playback;
        // by 400 ms the error path has made the view clickable again.
        info.scheduleErrorAtOffset(300, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(broken), info);
        utils.playVoice(broken, new MediaPlayer(), view);
        assertFalse(view.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(view.isClickable());
    }
}
