package protocol;

import com.dalterex.libs.transport.model.HisiP2PResponse;

/** Reads the result a HiSilicon P2P camera puts in its reply ("result"); the transport code when absent. */
public final class ParamReader {
    private ParamReader() {
    }

    public static long readResult(HisiP2PResponse resp) {
        String r = resp.data == null ? null : resp.data.get("result");
        if (r == null) return resp.errorCode;
        try {
            return Long.parseLong(r.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
