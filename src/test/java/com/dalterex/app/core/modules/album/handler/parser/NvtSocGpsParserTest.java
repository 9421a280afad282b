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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NvtSocGpsParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final int FILE_SIZE = 2_000_000;
    private static final int DURATION = 10;
    /** With 2,000,000 bytes and 10 s the parser reads 11 windows 180,000 bytes apart. */
    private static final int STEP = 180_000;

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A "freeGPS" block (data 12 bytes after the 'f') in each window; the record's second is the window number. */
    private List<String> parse(String name, java.util.function.IntFunction<byte[]> record) throws Exception {
        ByteBuffer file = ByteBuffer.allocate(FILE_SIZE);
        for (int i = 0; i <= 10; i++) {
            file.position(i * STEP + 1000);
            file.put("freeGPS".getBytes(StandardCharsets.US_ASCII));
            file.position(i * STEP + 1012);
            file.put(record.apply(i));
        }
        File in = tmp.newFile(name + ".MP4");
        Files.write(in.toPath(), file.array());
        File out = new File(tmp.getRoot(), name + ".txt");
        assertTrue(name, new NvtSocGpsParser().phaserLocalFile(in.getPath(), out.getPath(), DURATION));
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(name, 11, lines.size());
        return lines;
    }

    @Test
    public void eachVendorLayoutGivesOneLinePerWindow() throws Exception {
        // "gps" (JINGUANG): 32 bytes, then hour..day, hemisphere bytes, floats (speed in knots)
        List<String> lines = parse("jinguang", s -> le(80).put("gps".getBytes()).position(32)
                .putInt(4).putInt(30).putInt(s).putInt(2024).putInt(5).putInt(6)
                .put((byte) 'A').put((byte) 'N').put((byte) 'E').put((byte) 0)
                .putFloat(22.5f).putFloat(113.875f).putFloat(10f).putFloat(35f).putFloat(12f).array());
        assertEquals("2024/05/06 12:30:03 N:22.500000 E:113.875000 18.52 km/h - - - A:35.0 H:12.0 -", lines.get(3));

        // "YOU" (YOUQING): floats first, then the time, hemisphere bytes at 57/58, g-sensor ints at 108..
        lines = parse("youqing", s -> le(120).put("YOU".getBytes()).position(24)
                .putFloat(22.5f).putFloat(113.875f).putInt(4).putInt(30).putInt(s).putInt(2024).putInt(5).putInt(6)
                .put((byte) 'A').put((byte) 'N').put((byte) 'E').position(80).putFloat(10f).putFloat(35f)
                .position(108).putInt(256).putInt(512).putInt(0).array());
        assertEquals("2024/05/06 12:30:00 N:22.500000 E:113.875000 18.52 km/h x:13.00 y:26.00 z:0.00 A:35.0 - -",
                lines.get(0));

        // "V2ii": the track line itself as text 9 bytes in
        lines = parse("v2ii", s -> le(120).put("V2ii".getBytes()).position(9)
                .put(String.format("2024/05/06 12:30:%02d N:22.5 E:113.875 18.52 km/h - - - - - -", s).getBytes()).array());
        assertEquals("2024/05/06 12:30:10 N:22.5 E:113.875 18.52 km/h - - - - - -", lines.get(10));

        // no marker (MEIXIN): byte date/time, N/E bytes, scaled ints; no hour shift
        lines = parse("meixin", s -> le(36).put(new byte[]{1, 24, 5, 6, 12, 30, (byte) s, 0, 0, 'N', 'E', 7})
                .putShort((short) 1852).putShort((short) 0).putInt(225000).putInt(1138750).putInt(35).putInt(90)
                .putShort((short) 1).putShort((short) 2).array());
        assertEquals("2024/05/06 12:30:01 N:22.500000 E:113.875000 7 90.00 18.5 - - - 35.00 1 0 100 2", lines.get(1));

        // 2-digit year with zero bytes after it: tried as NVT first, then kept as LianZhongXin
        lines = parse("lianzhongxin", s -> le(112).putInt(24).putInt(5).putInt(6).putInt(4).putInt(30).putInt(s)
                .putInt('N').putInt(0).putDouble(22.5).putInt('E').putInt(0).putDouble(113.875)
                .putDouble(36).putDouble(90).putDouble(12).putLong(0).putDouble(0.1).putDouble(0.2).putDouble(0.3).array());
        assertEquals("2024/05/06 12:30:05 N:22.500000 E:113.875000 36.00 km/h x:0.100 y:0.200 z:0.300 A:90.0 H:12.0 -",
                lines.get(5));
    }
}
