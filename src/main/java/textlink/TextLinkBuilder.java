package textlink;

/**
 * The look of the linked parts of a text (TextLinkHelper): colour (0 keeps the text's), underline, text size
 * in px (0 keeps it) and what a tap on a part does.
 */
public class TextLinkBuilder {
    public final int linkColor;
    public final boolean underlined;
    public final int textSize;
    public final OnLinkClickListener onLinkClickListener;

    TextLinkBuilder(Builder b) {
        linkColor = b.linkColor;
        underlined = b.underlined;
        textSize = b.textSize;
        onLinkClickListener = b.onLinkClickListener;
    }

    public interface OnLinkClickListener {
        void onLinkClick(String link);
    }

    public static class Builder {
        int linkColor;
        boolean underlined;
        int textSize;
        OnLinkClickListener onLinkClickListener;

        public Builder setLinkColor(int color) {
            linkColor = color;
            return this;
        }

        public Builder setUnderlined(boolean underlined) {
            this.underlined = underlined;
            return this;
        }

        public Builder setTextSize(int px) {
            textSize = px;
            return this;
        }

        public Builder setOnLinkClickListener(OnLinkClickListener l) {
            onLinkClickListener = l;
            return this;
        }

        public TextLinkBuilder build() {
            return new TextLinkBuilder(this);
        }
    }
}
