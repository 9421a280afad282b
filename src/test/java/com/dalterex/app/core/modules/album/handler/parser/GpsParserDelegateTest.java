/*
 * Tests the parser methods that fetch GPS text from a camera over HTTP, read a camera file in byte
 * ranges, and cut a phone or e-dog track to a video's time span. A local HttpServer serves byte
 * arrays from the files map and answers ranged requests, so the parsers go through real requests.
 * StorageMgr.USER_TRACK_PATH is pointed into a temporary folder, so every track the parsers write,
 * and every VTrack local path the tests read, lands there. Different parser classes are used for
 * these methods throughout.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.sun.net.httpserver.HttpServer;

import http.HttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GpsParserDelegateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * L0 is a valid track line, and L1 is the same line one second later.
     */
    private static final String L0 = "2024/05/06 12:30:00 N:22.500000 E:113.875000 18.52 km/h - - - - - -";
    private static final String L1 = L0.replace("12:30:00", "12:30:01");

    /** The camera's HTTP file server: files by path, byte ranges answered 206, ranges past the end 416. */
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;
    private String ip;

    @Before
    public void setUp() throws Exception {
        StorageMgr.USER_TRACK_PATH = tmp.newFolder("track").getPath() + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = files.get(ex.getRequestURI().getPath());
            int code = body == null ? 404 : 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (body != null && range != null) {
                // A header such as "bytes=32-" loses its "bytes=" prefix, and the split with limit
                // -1 keeps the empty end of an open range. On a 100-byte file that gives from 32
                // and to 99, so a 206 with 68 bytes; "bytes=100-" gives 416 with no body.
                String[] r = range.substring(6).split("-", -1);
                int from = Integer.parseInt(r[0]);
                int to = r[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(r[1]), body.length - 1);
                code = from >= body.length ? 416 : 206;
                body = code == 416 ? null : Arrays.copyOfRange(body, from, to + 1);
            }
            // With the HttpServer API, a length of -1 sends no body, which covers 404 and 416.
            ex.sendResponseHeaders(code, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
            ex.close();
        });
        server.start();
        ip = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void cameraGpsTextIsFetchedIntoTheVideoTrack() throws Exception {
        // The camera file holds a valid line, a line that is not GPS, and an RMC sentence. Only
        // two lines are kept. The converted RMC time depends on the zone, so only its position and
        // speed are compared.
        files.put("/GPSdata/20240506123000.TXT", (L0 + "\r\nnot gps\r\n"
                + "$GPRMC,043001.00,A,2230.0000,N,11352.5000,E,10.0,90.0,060524,,,A*00\r\n").getBytes());
        Device device = new Device();
        device.ipAddrStr = "127.0.0.1";
        device.httpPort = server.getAddress().getPort();
        VTrack track = new VTrack("DCIM/Movie/20240506123000.MP4");
        track.setRemoteUrl("/GPSdata/20240506123000.TXT");

        assertTrue(new NvtSocGpsParser().phraseHttpTxt(device, track));
        List<String> lines = Files.readAllLines(new File(track.getLocalUrl()).toPath());
        assertEquals(2, lines.size());
        assertEquals(L0, lines.get(0));
        assertTrue(lines.get(1).contains(" N:22.500000 E:113.875000 18.52 km/h"));

        // A remote file that answers 404 gives false and leaves no local track file.
        VTrack missing = new VTrack("DCIM/Movie/x.MP4");
        missing.setRemoteUrl("/GPSdata/x.TXT");
        assertFalse(new TsFileGpsParser().phraseHttpTxt(device, missing));
        assertFalse(missing.exist());
    }

    @Test
    public void cameraGpsFileIsReadInRangesThroughTheBuffer() throws Exception {
        files.put("/GPSdata/B.TXT", (L0 + "\n" + L1 + "\n").getBytes());

        // The 32-byte buffer is smaller than the two-line file, so the lines must be rebuilt
        // across several ranged reads. The output lands at the track path of B.MP4.
        assertTrue(new Mp4BoxGpsParser().phaserHttpFile(new HttpClient(), new byte[32], files.get("/GPSdata/B.TXT").length,
                ip, "/GPSdata/B.TXT"));
        assertEquals(Arrays.asList(L0, L1), Files.readAllLines(new File(new VTrack("B.MP4").getLocalUrl()).toPath()));
    }

    @Test(timeout = 20000)
    public void remoteTsOfUnknownSizeEndsAtItsEnd() throws Exception {
        // The file is cut to three whole 188-byte packets. With size 0 passed, the parser must
        // stop at the file's end, for example on the server's 416, and the test timeout catches a
        // read loop that never ends.
        File local = TsFileGpsParserTest.tsFile(tmp.newFile("c.TS"), TsFileGpsParserTest.lianZhongXinRecord(0),
                TsFileGpsParserTest.lianZhongXinRecord(1), TsFileGpsParserTest.lianZhongXinRecord(2));
        // three whole packets; the data of the last one (read 10 bytes in, 188 long) runs past the end
        files.put("/c.TS", Arrays.copyOf(Files.readAllBytes(local.toPath()), 188 * 3));
        File out = new File(tmp.getRoot(), "c.txt");

        assertTrue(new TsFileGpsParser().phaserHttpFile(new HttpClient(), null, 0, "http://" + ip + "/c.TS", out.getPath()));
        assertEquals(2, Files.readAllLines(out.toPath()).size());
    }

    @Test
    public void phoneAndEDogTracksAreCutToTheVideoTime() throws Exception {
        File phone = tmp.newFile("PTrack_1_a.txt");
        // The lines fall 1 s before the start, at the start, at start + 60 s and 1 s after that.
        // With duration 60, only the two lines at the bounds are kept, so both ends count as
        // inside.
        Files.write(phone.toPath(), Arrays.asList(L0.replace("12:30:00", "12:29:59"), L0,
                L0.replace("12:30:00", "12:31:00"), L0.replace("12:30:00", "12:31:01")));
        VTrack phoneTrack = new VTrack();
        phoneTrack.setLocalUrl(phone.getPath());
        RemoteVideo video = new RemoteVideo();
        video.remoteUrl = "DCIM/Movie/20240506123000.MP4";
        // startTime is in seconds, parsed in the default zone from the same digits as the video's
        // name.
        video.startTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).parse("20240506123000").getTime() / 1000;
        video.duration = 60;

        assertTrue(new LingDuSocGpsParser().phaserAssociationPhoneTrack(video, phoneTrack));
        List<String> lines = Files.readAllLines(new File(new VTrack(video.remoteUrl).getLocalUrl()).toPath());
        assertEquals(Arrays.asList(L0, L0.replace("12:30:00", "12:31:00")), lines);

        // Moving the start an hour later leaves no line inside the span, so the e-dog association
        // returns false.
        video.startTime += 3600;
        assertFalse(new ICatchSocGpsParser().phaserAssociationEDogTrack(video, phoneTrack));
    }
}
