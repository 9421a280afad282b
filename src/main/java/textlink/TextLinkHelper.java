/*
 * Copies the text into a SpannableStringBuilder and, for each non-empty part, applies the
 * TextLinkBuilder's colour, underline and size spans to the part's first occurrence. setLinks also
 * adds a ClickableSpan for each part it finds and enables LinkMovementMethod. format only styles
 * the parts, and appends any part the text lacks.
 */
package textlink;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Styles parts of a text: each given part found in the text gets the TextLinkBuilder's look (and, in
 * setLinks, its tap action).
 */
public final class TextLinkHelper {
    private TextLinkHelper() {
    }

    /** Shows text in the view with each link part clickable. */
    public static void setLinks(TextView view, String text, TextLinkBuilder style, String... links) {
        view.setText(build(text, style, true, links));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** The text with each part styled; a part the text does not hold is appended after a space. */
    public static CharSequence format(String text, TextLinkBuilder style, String... parts) {
        return build(text, style, false, parts);
    }

    private static CharSequence build(String text, TextLinkBuilder style, boolean clickable, String... parts) {
        // A null text becomes empty, so format appends every part and setLinks styles none.
        final SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        for (final String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            // Only the first occurrence is styled, and the search runs over the growing builder,
            // so it can match a part appended earlier.
            int start = sb.toString().indexOf(part);
            if (start < 0) {
                if (clickable) {
                    continue;
                }
                // Example: with text "Terms" and the missing part "Privacy", the result is "Terms
                // Privacy", with the spans from 6 to 13.
                sb.append(' ');
                start = sb.length();
                sb.append(part);
            }
            final int end = start + part.length();
            // A colour of zero or a size of zero or less means the text keeps its own, so no span
            // is set.
            if (style.linkColor != 0) {
                sb.setSpan(new ForegroundColorSpan(style.linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.underlined) {
                sb.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.textSize > 0) {
                sb.setSpan(new AbsoluteSizeSpan(style.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A null listener leaves the found parts styled but not clickable.
            if (clickable && style.onLinkClickListener != null) {
                sb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        style.onLinkClickListener.onLinkClick(part);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Overrides ClickableSpan's default look (always underlined, in the link
                        // colour) so that it follows the builder's underline flag and colour.
                        ds.setUnderlineText(style.underlined);
                        if (style.linkColor != 0) {
                            ds.setColor(style.linkColor);
                        }
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return sb;
    }
}
