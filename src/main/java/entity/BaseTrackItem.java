package entity;

/** A row of a track list that the row says the kind of. */
public abstract class BaseTrackItem implements BaseTrackViewItem {
    @Override
    public abstract boolean isHeader();
}
