package hex;

/** Bytes as hexadecimal text. */
public final class ByteUtils {
    private ByteUtils() {
    }

    /** Two lower-case hex digits per byte, or null for null. */
    public static String toHexString(byte[] data) {
        if (data == null) return null;
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }
}
