package entity;

/** A row of a track list: a day header or a track. */
public interface BaseTrackViewItem {
    boolean isHeader();
}
