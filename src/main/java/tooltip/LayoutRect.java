package tooltip;

/**
 * Two rectangles' reference corners: (x1, y1) where the picture-in-picture would sit by default, (x2, y2) where
 * its chosen corner is.
 */
public class LayoutRect {
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public LayoutRect(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
