package util;

/**
 * Reads numbers out of byte arrays. The device GPS records are little-endian structs, so readShort,
 * readInt, readFloat and readDouble read little-endian; readUInt32 reads the big-endian 32-bit
 * values of MP4 box data.
 */
public final class BinaryReader {

    private BinaryReader() {
    }

    public static int readUnsignedByte(byte[] data, int offset) {
        return data[offset] & 0xff;
    }

    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8);
    }

    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff)
                | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16
                | (data[offset + 3] & 0xff) << 24;
    }

    public static long readLong(byte[] data, int offset) {
        return (readInt(data, offset) & 0xffffffffL) | ((long) readInt(data, offset + 4)) << 32;
    }

    public static float readFloat(byte[] data, int offset) {
        return Float.intBitsToFloat(readInt(data, offset));
    }

    public static double readDouble(byte[] data, int offset) {
        return Double.longBitsToDouble(readLong(data, offset));
    }

    /** Big-endian, as MP4 boxes store it; values past 0x7fffffff come back negative. */
    public static int readUInt32(byte[] data, int offset) {
        return (data[offset] & 0xff) << 24
                | (data[offset + 1] & 0xff) << 16
                | (data[offset + 2] & 0xff) << 8
                | (data[offset + 3] & 0xff);
    }

    /**
     * Whether deleting an album file needs the system's consent (Android 11+ for files outside the
     * app's own folders). The album lives in the app's own folder, which never needs it.
     */
    public static boolean needsDeleteRequest() {
        String root = com.dalterex.app.core.modules.base.service.StorageMgr.ROOT_PATH;
        android.content.Context context = com.dalterex.app.core.modules.base.DalterexSDK.getContext();
        java.io.File own = context.getExternalFilesDir(null);
        boolean appOwn = root == null || root.startsWith(context.getFilesDir().getAbsolutePath())
                || (own != null && root.startsWith(own.getAbsolutePath()));
        return android.os.Build.VERSION.SDK_INT >= 30 && !appOwn;
    }
}
