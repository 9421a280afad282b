/*
 * Checks the track maths of ExifUtils and the unit helpers of SpeedUnitConverter. Each test builds
 * fixes with at() and compares results exactly or within a float tolerance. at() sets only
 * position, speed and timestamp, so each call carries just the fields its assertion depends on.
 */
package exif;

import static org.junit.Assert.assertEquals;

import com.dalterex.app.core.libs.maps.modle.VLatlng;

import org.junit.Test;

import common.SpeedUnitConverter;
import location.GnrmcLocation;

/** The distance, heading and acceleration maths of the phone's track, and the speed unit conversions. */
public class ExifUtilsTest {
    /**
     * The altitude is always 0. Speed is in km/h, as the acceleration comments show: 36 is treated
     * as 10 m/s. Time is in milliseconds.
     */
    private static GnrmcLocation at(double lat, double lng, float kmh, long ms) {
        GnrmcLocation g = new GnrmcLocation();
        g.latLng = new VLatlng(lat, lng, 0);
        g.speed = kmh;
        g.timestamp = ms;
        return g;
    }

    @Test
    public void distanceIsTheGreatCircleAndZeroWithoutAPosition() {
        // One thousandth of a degree of latitude is about 111.2 m anywhere.
        assertEquals(111.2f, ExifUtils.calculateDistance(at(-33.0, -70.0, 0, 0), at(-33.001, -70.0, 0, 0)), 0.1f);
        // One degree of longitude at 60° is half of one at the equator.
        assertEquals(55_597f, ExifUtils.calculateDistance(at(60, 10, 0, 0), at(60, 11, 0, 0)), 100f);
        // A fix built with the default constructor, with no latLng set, gives a distance of
        // exactly 0.
        assertEquals(0f, ExifUtils.calculateDistance(at(30, 114, 0, 0), new GnrmcLocation()), 0f);
        // A fix at exactly 0,0 also counts as having no position: the distance to 30°N 114°E is
        // expected to be 0.
        assertEquals(0f, ExifUtils.calculateDistance(at(0, 0, 0, 0), at(30, 114, 0, 0)), 0f);
    }

    @Test
    public void headingIsClockwiseFromNorthAndMinusOneWithoutMovement() {
        // Each target lies 0.01° from the origin along one axis only, so the expected headings are
        // the four compass points.
        VLatlng origin = new VLatlng(10, 10, 0);
        assertEquals(0f, ExifUtils.calcAzimuth(origin, new VLatlng(10.01, 10, 0)), 0.01f);
        assertEquals(90f, ExifUtils.calcAzimuth(origin, new VLatlng(10, 10.01, 0)), 0.01f);
        assertEquals(180f, ExifUtils.calcAzimuth(origin, new VLatlng(9.99, 10, 0)), 0.01f);
        assertEquals(270f, ExifUtils.calcAzimuth(origin, new VLatlng(10, 9.99, 0)), 0.01f);
        // The same point gives exactly -1 (zero tolerance), which marks that there was no
        // movement.
        assertEquals(-1f, ExifUtils.calcAzimuth(origin, new VLatlng(10, 10, 0)), 0f);
    }

    @Test
    public void accelerationIsInGAndZeroWithoutAPreviousFixOrTime() {
        // 0 to 36 km/h (10 m/s) in 1 s is 10 m/s², about 1.02 g.
        assertEquals(1.02f, ExifUtils.calcAcceleration(at(1, 1, 0, 1000), at(1, 1, 36, 2000)), 0.01f);
        // 36 km/h down to 0 over 2000 ms is -5 m/s², about -0.51 g, so slowing down gives a
        // negative value.
        assertEquals(-0.51f, ExifUtils.calcAcceleration(at(1, 1, 36, 0), at(1, 1, 0, 2000)), 0.01f);
        // Without a previous fix the result is 0.
        assertEquals(0f, ExifUtils.calcAcceleration(null, at(1, 1, 36, 2000)), 0f);
        // Both timestamps are 2000, so no time has passed and the result is 0.
        assertEquals(0f, ExifUtils.calcAcceleration(at(1, 1, 0, 2000), at(1, 1, 36, 2000)), 0f);
    }

    @Test
    public void speedsAndDistancesFollowTheChosenUnit() {
        // 100 km/h is 62.14 mph. The km/h unit leaves the value as it is.
        assertEquals(62.14f, SpeedUnitConverter.convertSpeed(100f, "mph"), 0.01f);
        assertEquals(100f, SpeedUnitConverter.convertSpeed(100f, "km/h"), 0f);
        // "MPH" in capitals still turns 10 km into 6.21 mi, so the unit match ignores case. A null
        // unit returns the distance unchanged.
        assertEquals(6.21f, SpeedUnitConverter.convertDistance(10f, "MPH"), 0.01f);
        assertEquals(10f, SpeedUnitConverter.convertDistance(10f, null), 0f);
        assertEquals("mph", SpeedUnitConverter.getSpeedUnit("mph"));
        assertEquals("km/h", SpeedUnitConverter.getSpeedUnit("km/h"));
        // Only mph switches the pace to minutes per mile. An empty string falls back to min/km.
        assertEquals("min/mi", SpeedUnitConverter.getPaceUnit("mph"));
        assertEquals("min/km", SpeedUnitConverter.getPaceUnit(""));
    }
}
