/*
 * Maps a LayoutMode's integer mode to an OffsetProvider that computes x and y offsets from a
 * LayoutRect. A null mode, mode 0, or any mode other than 2, 3 or 4 yields null, so callers must
 * handle a missing provider.
 */
package app.dialog;

import tooltip.LayoutRect;

import tooltip.OffsetProvider;

import layout.LayoutMode;

/**
 * 帮助类，构造不同的Callback对象
 */
public abstract class CallbackFactory {

    public static OffsetProvider fromLayout(LayoutMode mode) {
        if (mode == null || mode.getMode() == 0) {
            return null;
        }
        // Mode 4 gives zero offsets on both axes. Mode 2 shifts only vertically, by y1 minus y2,
        // and mode 3 shifts only horizontally, by x1 minus x2. For example, y1 of 40 and y2 of 10
        // gives a y offset of 30.
        switch (mode.getMode()) {
            case 4:
                return new OffsetProvider() {
                    @Override
                    public int getOffsetX(LayoutRect rect) {
                        return 0;
                    }

                    @Override
                    public int getOffsetY(LayoutRect rect) {
                        return 0;
                    }
                };
            case 2:
                return new OffsetProvider() {
                    @Override
                    public int getOffsetX(LayoutRect rect) {
                        return 0;
                    }

                    @Override
                    public int getOffsetY(LayoutRect rect) {
                        return rect.y1 - rect.y2;
                    }
                };
            case 3:
                return new OffsetProvider() {
                    @Override
                    public int getOffsetX(LayoutRect rect) {
                        return rect.x1 - rect.x2;
                    }

                    @Override
                    public int getOffsetY(LayoutRect rect) {
                        return 0;
                    }
                };
            default:
                return null;
        }
    }
}
