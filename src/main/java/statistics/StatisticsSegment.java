package statistics;

import java.text.SimpleDateFormat;
import java.util.Locale;

import location.GnrmcLocation;

/**
 * One row of a track's statistics: a stretch of the track (about a kilometre) from startPoint to
 * endPoint with its distance, duration, time since the track began and average speed as texts.
 */
public class StatisticsSegment {
    public final String title;
    public GnrmcLocation startPoint;
    public GnrmcLocation endPoint;
    private String distance = "";
    private String segmentDuration = "";
    private String elapsedTime = "";
    private String averageSpeed = "";

    public StatisticsSegment(String title, GnrmcLocation startPoint) {
        this.title = title;
        this.startPoint = startPoint;
        this.endPoint = startPoint;
    }

    public void addPoint(GnrmcLocation point) {
        endPoint = point;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return clock(startPoint);
    }

    public String getEndTime() {
        return clock(endPoint);
    }

    /** The segment's own duration. */
    public String getTime() {
        return segmentDuration;
    }

    public String getDistance() {
        return distance;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public String getAverageSpeed() {
        return averageSpeed;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setSegmentDuration(String segmentDuration) {
        this.segmentDuration = segmentDuration;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setAverageSpeed(String averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    private static String clock(GnrmcLocation point) {
        return point == null ? "" : new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(point.time);
    }
}
