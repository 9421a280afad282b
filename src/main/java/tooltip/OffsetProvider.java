package tooltip;

/** Shift applied to the picture-in-picture from its default place. */
public interface OffsetProvider {
    int getOffsetX(LayoutRect rect);

    int getOffsetY(LayoutRect rect);
}
