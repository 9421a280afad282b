/*
 * Checks the two ways Mp4BoxGpsParser finds GPS data in a hand-built MP4: a "gps " box inside moov
 * that lists where binary LOOK records sit in mdat, and, when that box is absent, fixed-size text
 * blocks inside a skip box. The helper parse writes the bytes, runs phaserLocalFile with duration
 * 0 and returns the output lines.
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
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Mp4BoxGpsParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A 16-byte ftyp box, size then type, that opens both test files.
     */
    private static final byte[] FTYP = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};

    private List<String> parse(String name, byte[] mp4) throws Exception {
        File in = tmp.newFile(name + ".MP4");
        Files.write(in.toPath(), mp4);
        File out = new File(tmp.getRoot(), name + ".txt");
        assertTrue(new Mp4BoxGpsParser().phaserLocalFile(in.getPath(), out.getPath(), 0));
        return Files.readAllLines(out.toPath());
    }

    @Test
    public void gpsBoxInMoovIndexesLookRecords() throws Exception {
        int records = 3;
        int gpsBoxSize = 16 + 8 * records;
        // With 3 records the gps box is 16 + 24 = 40 bytes, so mdat starts at 16 + 8 + 40 = 64 and
        // its first record at 72.
        int mdatStart = 16 + 8 + gpsBoxSize;
        ByteBuffer f = ByteBuffer.allocate(mdatStart + 8 + 136 * records);
        f.put(FTYP).putInt(8 + gpsBoxSize).put("moov".getBytes());
        // "gps " box (big-endian): version, record count, then (position, length) per record
        f.putInt(gpsBoxSize).put("gps ".getBytes()).putInt(0).putInt(records);
        for (int i = 0; i < records; i++) {
            f.putInt(mdatStart + 8 + 136 * i).putInt(136);
        }
        f.putInt(8 + 136 * records).put("mdat".getBytes());
        for (int i = 0; i < records; i++) {
            ByteBuffer r = ByteBuffer.allocate(136).order(ByteOrder.LITTLE_ENDIAN);
            r.position(16);
            r.put("LOOK".getBytes()).position(24);
            // Records are little-endian, unlike the big-endian boxes; the hour is stored as 4 and
            // printed as 12.
            r.putInt(2024).putInt(5).putInt(6).putInt(4).putInt(30).putInt(i);
            r.putInt('N').putInt(0).putDouble(22.5).putInt('E').putInt(0).putDouble(113.875);
            // Speed 36 is printed unchanged as 36.00 km/h, and the next two doubles appear as
            // A:35.0 and H:90.0.
            r.putDouble(36).putDouble(35).putDouble(90).putLong(0).putDouble(0.1).putDouble(0.2).putDouble(0.3);
            f.put(r.array());
        }

        List<String> lines = parse("gpsbox", f.array());
        assertEquals(3, lines.size());
        assertEquals("2024/05/06 12:30:02 N:22.500000 E:113.875000 36.00 km/h x:0.100 y:0.200 z:0.300 A:35.0 H:90.0 -",
                lines.get(2));
    }

    @Test
    public void withoutGpsBoxTheSkipBoxTextBlocksAreRead() throws Exception {
        int blocks = 2;
        // 28 bytes of box header and padding, two blocks of a 4-byte index plus 128 bytes of text,
        // then an 8-byte trailer: 28 + 264 + 8 = 300.
        int skipSize = 28 + 132 * blocks + 8;
        ByteBuffer f = ByteBuffer.allocate(16 + skipSize);
        f.put(FTYP).putInt(skipSize).put("skip".getBytes()).position(16 + 28);
        for (int i = 0; i < blocks; i++) {
            byte[] text = Arrays.copyOf(String.format("2024/05/06 12:30:%02d N:22.5 E:113.875 18.52 km/h - - - - - -", i)
                    .getBytes(), 128);
            f.putInt(i).put(text);
        }
        // The trailer is "&&&&" followed by the skip box size.
        f.put("&&&&".getBytes()).putInt(skipSize);

        List<String> lines = parse("skip", f.array());
        assertEquals(Arrays.asList("2024/05/06 12:30:00 N:22.5 E:113.875 18.52 km/h - - - - - -",
                "2024/05/06 12:30:01 N:22.5 E:113.875 18.52 km/h - - - - - -"), lines);
    }
}
