package pay;

/**
 * Stand-in for the payment services (WeChat Pay, Alipay, Google Play Billing), which are not part of this
 * build: every payment answers unpaid. Only test code may set {@link #answerPaid}.
 */
public final class PayClient {
    /** What the stand-in answers; false (unpaid) unless a test sets it. */
    public static boolean answerPaid = false;

    private PayClient() {
    }

    /** Pays for the package by the method (0 WeChat Pay, 1 Alipay, 2 Google Play); true when paid. */
    public static boolean pay(int method, String packetId) {
        return answerPaid;
    }
}
