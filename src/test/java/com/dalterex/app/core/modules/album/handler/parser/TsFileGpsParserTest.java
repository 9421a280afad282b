/*
 * Checks that TsFileGpsParser reads GPS records from 188-byte packets, trying the NVT record
 * layout first and reading packets it rejects as LianZhongXin records. Helpers build the packets
 * and the two record layouts; each test parses a temporary .TS file and compares the written track
 * lines.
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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TsFileGpsParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** 188-byte packets "GC\0" + payload; the record starts 10 bytes into the packet; one empty packet ends the file. */
    static File tsFile(File file, byte[]... records) throws Exception {
        // One more packet than records; that last packet stays all zero and ends the file.
        ByteBuffer b = ByteBuffer.allocate(188 * (records.length + 1));
        for (int i = 0; i < records.length; i++) {
            b.position(188 * i);
            b.put(new byte[]{'G', 'C', 0});
            // Bytes 3 to 9 of each packet stay zero; the payload starts at byte 10.
            b.position(188 * i + 10);
            b.put(records[i]);
        }
        Files.write(file.toPath(), b.array());
        return file;
    }

    /** The NVT layout: hour, minute, second, year, month, day, then valid/N/E bytes and floats. */
    static byte[] nvtRecord(int second) {
        // Six ints, four bytes and five floats fill exactly 48 bytes.
        ByteBuffer b = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(4).putInt(30).putInt(second).putInt(2024).putInt(5).putInt(6);
        b.put((byte) 'A').put((byte) 'N').put((byte) 'E').put((byte) 0);
        // Latitude, longitude, speed in knots, then the values printed as A: and H:.
        b.putFloat(22.5f).putFloat(113.875f).putFloat(10f).putFloat(35f).putFloat(12f);
        return b.array();
    }

    /** The LianZhongXin layout: year..second ints, then 8-byte slots. */
    static byte[] lianZhongXinRecord(int second) {
        // Six ints, two (int, int, double) groups, three doubles, a long and three doubles: 24 +
        // 32 + 24 + 8 + 24 = 112 bytes.
        ByteBuffer b = ByteBuffer.allocate(112).order(ByteOrder.LITTLE_ENDIAN);
        // The year comes first here, where the NVT layout expects the hour.
        b.putInt(2024).putInt(5).putInt(6).putInt(4).putInt(30).putInt(second);
        b.putInt('N').putInt(0).putDouble(22.5).putInt('E').putInt(0).putDouble(113.875);
        b.putDouble(36).putDouble(35).putDouble(12).putLong(1).putDouble(0.1).putDouble(0.2).putDouble(0.3);
        return b.array();
    }

    @Test
    public void nvtPacketsGiveOneLinePerRecord() throws Exception {
        File ts = tsFile(tmp.newFile("a.TS"), nvtRecord(0), nvtRecord(1), nvtRecord(2));
        File out = new File(tmp.getRoot(), "a.txt");

        assertTrue(new TsFileGpsParser().phaserLocalFile(ts.getPath(), out.getPath(), 3));

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(3, lines.size());
        // stored hour 4 is written +8 h; 10 knots are 18.52 km/h
        assertEquals("2024/05/06 12:30:00 N:22.500000 E:113.875000 18.52 km/h - - - A:35.0 H:12.0 -", lines.get(0));
        assertEquals("2024/05/06 12:30:02 N:22.500000 E:113.875000 18.52 km/h - - - A:35.0 H:12.0 -", lines.get(2));
    }

    @Test
    public void packetsTheNvtLayoutRejectsAreReadAsLianZhongXin() throws Exception {
        File ts = tsFile(tmp.newFile("b.TS"), lianZhongXinRecord(0), lianZhongXinRecord(1));
        File out = new File(tmp.getRoot(), "b.txt");

        assertTrue(new TsFileGpsParser().phaserLocalFile(ts.getPath(), out.getPath(), 2));

        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(2, lines.size());
        // Speed 36 is printed as stored, 36.00 km/h, with no knot conversion as in the NVT case.
        assertEquals("2024/05/06 12:30:01 N:22.500000 E:113.875000 36.00 km/h x:0.100 y:0.200 z:0.300 A:35.0 H:12.0 -",
                lines.get(1));
    }
}
