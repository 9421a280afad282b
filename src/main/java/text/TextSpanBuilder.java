/*
 * A builder that takes a colour, a text and a TextView; all three must be set before onClick,
 * which reads the fields. onClick turns every match of Android's WEB_URL pattern into an
 * underlined, coloured ClickableSpan and passes the whole text and the matched address to the
 * listener.
 */
package text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;

/**
 * Shows a text in a TextView with each web address in it coloured and tappable (onClick gets the text and
 * the address).
 */
public class TextSpanBuilder {
    /**
     * Stays 0, which is a fully transparent colour, if color() is never called, and
     * updateDrawState applies it as is.
     */
    private int color;
    private String text;
    private TextView view;

    public interface OnLinkClick {
        void onClick(String text, String url);
    }

    public TextSpanBuilder color(int color) {
        this.color = color;
        return this;
    }

    public TextSpanBuilder text(String text) {
        this.text = text;
        return this;
    }

    public TextSpanBuilder into(TextView view) {
        this.view = view;
        return this;
    }

    public void onClick(OnLinkClick listener) {
        final SpannableString span = new SpannableString(text);
        final Matcher m = Patterns.WEB_URL.matcher(text);
        while (m.find()) {
            final String url = m.group();
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onClick(text, url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(true);
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
