package mailparser;

import com.dalterex.libs.transport.model.MailMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one pushed mail: an HTTP-style message ("HTTP/1.1 200 OK", headers, a blank line, a
 * JSON body) or a bare JSON body. json is null when the body is not a JSON object.
 */
public class MailParser {

    public Object parse(String text, int defaultStatus) {
        MailMessage mail = new MailMessage();
        mail.status = defaultStatus;
        String body = text;
        if (text.startsWith("HTTP/")) {
            int eol = text.indexOf('\n');
            String[] statusLine = (eol < 0 ? text : text.substring(0, eol)).trim().split(" ");
            if (statusLine.length > 1) {
                try {
                    mail.status = Integer.parseInt(statusLine[1]);
                } catch (NumberFormatException ignored) {
                    // keep the default status
                }
            }
            int blank = text.indexOf("\r\n\r\n");
            int skip = 4;
            if (blank < 0) {
                blank = text.indexOf("\n\n");
                skip = 2;
            }
            body = blank < 0 ? "" : text.substring(blank + skip);
        }
        mail.body = body;
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                mail.json = new JSONObject(trimmed);
            } catch (JSONException e) {
                mail.json = null;
            }
        }
        return mail;
    }
}
