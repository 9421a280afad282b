/*
 * Checks that LingDuSocGpsParser reads $GPRMC sentences from raw file bytes but dates its points
 * from the file name, one second apart.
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
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LingDuSocGpsParserTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pointsAreOneSecondApartFromTheFileNameTime() throws Exception {
        // Both copies say 04:30:00 on 06/05/24, yet the output starts at 12:30:00 from the name
        // 2024_0506_123000. Latitude 2230.0000 is 22 degrees 30 minutes, so 22.5; 10.0 knots times
        // 1.852 is 18.52, written rounded as 19 km/h.
        String rmc = "$GPRMC,043000.00,A,2230.0000,N,11352.5000,E,10.0,90.0,060524,,,A*00\r\n";
        File in = tmp.newFile("2024_0506_123000_001.MP4");
        Files.write(in.toPath(), ("\0\0moov" + rmc + "\0\0" + rmc).getBytes());
        File out = new File(tmp.getRoot(), "a.txt");

        assertTrue(new LingDuSocGpsParser().phaserLocalFile(in.getPath(), out.getPath(), 2));

        assertEquals(Arrays.asList("2024/05/06 12:30:00 N:22.500000 E:113.875000 19 km/h - - - - - -",
                        "2024/05/06 12:30:01 N:22.500000 E:113.875000 19 km/h - - - - - -"),
                Files.readAllLines(out.toPath()));
    }
}
