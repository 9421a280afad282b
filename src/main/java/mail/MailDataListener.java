package mail;

/** Receives what a camera pushes on its mail socket: link status, and each message's bytes. */
public interface MailDataListener {
    void onStatus(int status);

    void onData(byte[] buff, int len);
}
