/*
 * Checks that ICatchSocGpsParser turns JSON GPS records buried in an otherwise zero-filled MP4
 * into one track line each: the file is built in memory, written to a temporary folder and parsed
 * with duration 0, and the text output is read back.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ICatchSocGpsParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void jsonRecordsBecomeTrackLines() throws Exception {
        // All zeros except the records, so the first record starts at byte 5000 and nothing useful
        // sits at the start of the file.
        byte[] file = new byte[200_000];
        int pos = 5000;
        for (int s = 0; s < 3; s++) {
            String json = "{\"HDOP\":\"0.9\",\"MYear\":\"2024\",\"MMonth\":\"05\",\"MDay\":\"06\",\"MHour\":\"12\","
                    + "\"MMinute\":\"30\",\"MSecond\":\"0" + s + "\",\"NS\":\"N\",\"OLatitude\":\"22.500000\","
                    + "\"EW\":\"E\",\"OLongitude\":\"113.875000\",\"Speed\":\"10\",\"GsensorX\":\"0.1\","
                    + "\"GsensorY\":\"0.2\",\"GsensorZ\":\"0.3\"}";
            byte[] b = json.getBytes();
            System.arraycopy(b, 0, file, pos, b.length);
            // Each record is followed by 100 zero bytes before the next one begins.
            pos += b.length + 100;
        }
        File in = tmp.newFile("a.MP4");
        Files.write(in.toPath(), file);
        File out = new File(tmp.getRoot(), "a.txt");

        assertTrue(new ICatchSocGpsParser().phaserLocalFile(in.getPath(), out.getPath(), 0));

        List<String> lines = Files.readAllLines(out.toPath());
        // Index 1 is the record whose MSecond is "01".
        assertEquals(3, lines.size());
        // speed in knots: 10 kn = 18.52 km/h
        assertEquals("2024/05/06 12:30:01 N:22.500000 E:113.875000 18.52 km/h x:0.1 y:0.2 z:0.3 - - -", lines.get(1));
    }
}
