package input;

import android.text.InputFilter;

import com.dalterex.app.core.modules.base.DalterexSDK;

/**
 * Input filters from a string resource that lists the characters allowed (e.g. password_filter): typed
 * characters not in it are dropped.
 */
public final class InputFilters {
    private InputFilters() {
    }

    public static InputFilter[] create(int allowedCharsRes) {
        final String allowed = DalterexSDK.getContext().getString(allowedCharsRes);
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            final StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                if (allowed.indexOf(source.charAt(i)) >= 0) {
                    kept.append(source.charAt(i));
                }
            }
            return kept.length() == end - start ? null : kept;
        }};
    }
}
