/*
 * Checks that LocalProxyServer relays a camera file to a player and answers later byte ranges from
 * its cache. Before each test a 200000-byte random file is written into the camera's media
 * directory, and each test gets a fresh temporary cache directory. The proxied URL is the proxy's
 * loopback port followed by the whole camera URL as its path. cam.served records each request the
 * camera answered, so its size shows whether a request reached the camera. The shared cache is
 * read through HttpProxyServer's static methods, and HttpProxyServer is stopped after every test.
 */
package app.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.camera.CameraTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import proxy.LocalProxyServer;
import standin.DashCamStandIn;

/** The loopback caching proxy serves a camera file to the player, with ranges, the second time from its cache. */
@RunWith(RobolectricTestRunner.class)
public class HttpProxyServerTest {
    private DashCamStandIn cam;
    private byte[] video;
    private String url;
    private File cacheDir;

    @Before
    public void setUp() throws Exception {
        cam = CameraTestRig.startCam();
        video = new byte[200_000];
        // The fixed seed makes the file's content the same on every run, so a byte mismatch
        // reproduces.
        new Random(7).nextBytes(video);
        File f = new File(cam.mediaDir, "DCIM/Movie/20260101_100000_F.MP4");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), video);
        // The path matches the file written under mediaDir, so the camera serves exactly those
        // bytes.
        url = "http://127.0.0.1:" + DashCamStandIn.HTTP_PORT + "/DCIM/Movie/20260101_100000_F.MP4";
        // A fresh directory per test keeps an earlier test's cached file from turning a first
        // request into a cache hit.
        cacheDir = Files.createTempDirectory("proxy").toFile();
    }

    @After
    public void tearDown() {
        HttpProxyServer.stop();
        if (cam != null) cam.stop();
    }

    /**
     * Sends an optional Range header and reads the whole body until read reports the end. It
     * returns the status code, the body and the Content-Range header at indexes 0, 1 and 2.
     */
    private static Object[] get(String url, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        int code = c.getResponseCode();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) out.write(b, 0, n);
        }
        return new Object[]{code, out.toByteArray(), c.getHeaderField("Content-Range")};
    }

    @Test
    public void servesTheFileThenRangesFromItsCache() throws Exception {
        LocalProxyServer proxy = new LocalProxyServer(url, cacheDir.getPath());
        proxy.start(true);
        String proxied = String.format("http://127.0.0.1:%s/%s", proxy.getPort(), url);

        Object[] first = get(proxied, null);
        assertEquals(200, first[0]);
        assertArrayEquals(video, (byte[]) first[1]);
        assertEquals(1, cam.served.size());
        ProxyCacheFile cached = HttpProxyServer.getProxyCache().findFile(url);
        // Caching can finish after the client has read the body, so the test waits up to 30 s for
        // the file to be complete before asking for a range.
        assertTrue(CameraTestRig.await(cached::isComplete, 30_000));

        Object[] second = get(proxied, "bytes=1000-1999");
        assertEquals(206, second[0]);
        // The range is inclusive, so 1000-1999 is 1000 bytes, and the total after the slash is the
        // full 200000.
        assertEquals("bytes 1000-1999/200000", second[2]);
        assertArrayEquals(Arrays.copyOfRange(video, 1000, 2000), (byte[]) second[1]);
        assertEquals("the second request never reached the camera", 1, cam.served.size());
        proxy.stop();
    }

    @Test
    public void aRangeNotYetCachedIsFetchedAndOnlyCompleteFilesSurviveARestart() throws Exception {
        LocalProxyServer proxy = new LocalProxyServer(url, cacheDir.getPath());
        proxy.start(true);
        String proxied = String.format("http://127.0.0.1:%s/%s", proxy.getPort(), url);

        // An open-ended range from 150000 covers bytes 150000 to 199999, which is 50000 bytes.
        Object[] tail = get(proxied, "bytes=150000-");
        assertEquals(206, tail[0]);
        assertEquals("bytes 150000-199999/200000", tail[2]);
        assertArrayEquals(Arrays.copyOfRange(video, 150000, 200000), (byte[]) tail[1]);
        // The second space-separated token of the recorded request is the Range the camera
        // received, so the proxy passed the tail range upstream unchanged.
        assertEquals("bytes=150000-", cam.served.get(0).split(" ")[1]);
        ProxyCacheFile cached = HttpProxyServer.getProxyCache().findFile(url);
        assertFalse("bytes that do not continue the cached part are not kept", cached.isComplete());
        // The tail does not start where the cached part ends (at 0), so the cached length stays 0.
        assertEquals(0, cached.getCachedLength());

        Object[] head = get(proxied, "bytes=0-99999");
        assertArrayEquals(Arrays.copyOfRange(video, 0, 100000), (byte[]) head[1]);
        // This range starts at 0 and continues the empty cache, so 100000 bytes are kept.
        assertEquals(100000, cached.getCachedLength());
        File partial = new File(cached.filePath);
        assertTrue(partial.isFile());

        // A restart drops a partial file, keeps a complete one.
        HttpProxyServer.stop();
        assertFalse(partial.exists());
        // The same LocalProxyServer is started again, and its port is read anew because it may
        // differ.
        proxy.start(true);
        proxied = String.format("http://127.0.0.1:%s/%s", proxy.getPort(), url);
        get(proxied, null);
        ProxyCacheFile again = HttpProxyServer.getProxyCache().findFile(url);
        assertTrue(CameraTestRig.await(again::isComplete, 30_000));
        HttpProxyServer.stop();
        assertTrue(new File(again.filePath).isFile());
        // The complete file outlives the stop with all 200000 bytes.
        assertEquals(200000, new File(again.filePath).length());
    }
}
