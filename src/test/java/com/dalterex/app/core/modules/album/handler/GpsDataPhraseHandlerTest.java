/*
 * Tests the GPS text handling behind video tracks. It covers month and day checks, validation of
 * track lines, conversion of an RMC sentence into a track line in the phone's zone, the choice of
 * parser by file ending and then by device, and how every parser answers files that hold no GPS
 * data. Track lines share one layout: date, time, N: latitude, E: longitude, speed, then further
 * fields.
 */
package com.dalterex.app.core.modules.album.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalterex.app.core.modules.album.handler.parser.ICatchSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.IGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.LingDuSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.Mp4BoxGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.NvtSocGpsParser;
import com.dalterex.app.core.modules.album.handler.parser.ParserUtils;
import com.dalterex.app.core.modules.album.handler.parser.TsFileGpsParser;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GpsDataPhraseHandlerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A well-formed line: date, time, latitude and longitude with hemisphere letters, speed in
     * km/h, then fields where "-" means no value, and A: and H: values.
     */
    private static final String LINE = "2024/05/06 12:30:00 N:22.500000 E:113.875000 18.52 km/h - - - A:35.0 H:12.0 -";

    @Test
    public void recordDatesAndTrackLines() {
        // isLineDataValid takes a month and a day. Months 1 to 12 and days 1 to 31 pass, and 0 or
        // values past those ends fail.
        assertTrue(GpsDataPhraseHandler.isLineDataValid(1, 1));
        assertTrue(GpsDataPhraseHandler.isLineDataValid(12, 31));
        assertFalse(GpsDataPhraseHandler.isLineDataValid(0, 6));
        assertFalse(GpsDataPhraseHandler.isLineDataValid(13, 6));
        assertFalse(GpsDataPhraseHandler.isLineDataValid(5, 0));
        assertFalse(GpsDataPhraseHandler.isLineDataValid(5, 32));

        assertTrue(ParserUtils.isGpsLineValid(LINE));
        // the MEIXIN layout has no "km/h" and other trailing fields
        assertTrue(ParserUtils.isGpsLineValid("2024/05/06 12:30:01 N:22.500000 E:113.875000 7 90.00 18.5 - - - 35.00 1 0 100 2"));
        assertFalse(ParserUtils.isGpsLineValid(null));
        // Each replace breaks a single field of LINE: the month becomes 13, or the hour becomes
        // 24.
        assertFalse(ParserUtils.isGpsLineValid(LINE.replace("05/06", "13/06")));
        assertFalse(ParserUtils.isGpsLineValid(LINE.replace("12:30", "24:30")));
        // no fix yet, latitude out of range, no hemisphere letter (a zero byte printed with %c)
        assertFalse(ParserUtils.isGpsLineValid(LINE.replace("22.500000", "0.000000").replace("113.875000", "0.000000")));
        assertFalse(ParserUtils.isGpsLineValid(LINE.replace("22.500000", "95.000000")));
        assertFalse(ParserUtils.isGpsLineValid(LINE.replace("N:", "\0:")));
    }

    @Test
    public void rmcSentenceTimeIsMovedFromUtcToThePhoneZone() {
        TimeZone saved = TimeZone.getDefault();
        // The zone is pinned because the conversion leaves UTC for the default zone, and finally
        // restores it for later tests. The NMEA fields convert as follows: 2230.0000 is 22° 30' =
        // 22.5, 11352.5000 is 113 + 52.5/60 = 113.875, 10.0 knots × 1.852 = 18.52 km/h, and the
        // course 90.0 becomes H:90.0. The leading "xx" before $GPRMC is skipped.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 16:30 UTC on 6 May is 00:30 on 7 May in UTC+8: the date follows the hour
            assertEquals("2024/05/07 00:30:00 N:22.500000 E:113.875000 18.52 km/h - - - - H:90.0 -",
                    ParserUtils.parseVideoGPRMC("xx$GPRMC,163000.00,A,2230.0000,N,11352.5000,E,10.0,90.0,060524,,,A*00"));
            // Status V (no fix) and a sentence other than RMC both give null.
            assertNull(ParserUtils.parseVideoGPRMC("$GPRMC,163000.00,V,,,,,,,060524,,,N*00"));
            assertNull(ParserUtils.parseVideoGPRMC("$GPGGA,163000.00,2230.0000,N,11352.5000,E,1,08"));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void parserIsChosenByFileThenChip() {
        // A .TS ending chooses TsFileGpsParser even for a device whose soc would otherwise pick
        // ICatchSocGpsParser. For other endings the soc or sp field decides. A device with neither
        // set, or no device at all, falls back to Mp4BoxGpsParser.
        Device nvt = new Device();
        nvt.soc = "NVT96670";
        Device icatch = new Device();
        icatch.soc = "iCatch";
        Device lingdu = new Device();
        lingdu.sp = "LING_DU";
        assertTrue(GpsDataPhraseHandler.getGpsParser(icatch, "/a/b.TS") instanceof TsFileGpsParser);
        assertTrue(GpsDataPhraseHandler.getGpsParser(nvt, "/a/b.MP4") instanceof NvtSocGpsParser);
        assertTrue(GpsDataPhraseHandler.getGpsParser(icatch, "/a/b.MP4") instanceof ICatchSocGpsParser);
        assertTrue(GpsDataPhraseHandler.getGpsParser(lingdu, "/a/b.MP4") instanceof LingDuSocGpsParser);
        assertTrue(GpsDataPhraseHandler.getGpsParser(new Device(), "/a/b.MOV") instanceof Mp4BoxGpsParser);
        assertTrue(GpsDataPhraseHandler.getGpsParser(null, "/a/b.MP4") instanceof Mp4BoxGpsParser);
    }

    @Test
    public void filesTooSmallOrWithoutGpsGiveFalseAndNoLines() throws Exception {
        // The 100-byte file is too small, and the 2_100_000-byte file is large but all zeros.
        // Every parser must return false for both and leave the output missing or empty.
        File small = tmp.newFile("small.MP4");
        Files.write(small.toPath(), new byte[100]);
        File empty = tmp.newFile("empty.MP4");
        Files.write(empty.toPath(), new byte[2_100_000]);
        IGpsParser[] parsers = {new TsFileGpsParser(), new NvtSocGpsParser(), new Mp4BoxGpsParser(),
                new ICatchSocGpsParser(), new LingDuSocGpsParser()};
        for (IGpsParser parser : parsers) {
            for (File in : new File[]{small, empty}) {
                File out = new File(tmp.getRoot(), "out.txt");
                assertFalse(parser + " " + in, parser.phaserLocalFile(in.getPath(), out.getPath(), 10));
                assertTrue(parser + " " + in, !out.exists() || out.length() == 0);
                // Deleting the output after each run keeps one parser's leftover file from being
                // checked against the next parser.
                out.delete();
            }
        }
    }
}
