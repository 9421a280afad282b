package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Request signing of the account module; the secret key is not decrypted (see decrypt).
 */
public class CryptoUtils {

    // 签名：md5(imei + time + sk)，十六进制小写
    public static String sign(String imei, String time, String sk) {
        try {
            final MessageDigest md = MessageDigest.getInstance("MD5");
            final byte[] d = md.digest((imei + time + sk).getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // The code's hidden strings are not decoded: decrypt gives back no plain text, so the blank secret stays blank
    // and the requests are signed with what it gives.
    public static String decrypt(String data, String key) {
        return "";
    }
}
