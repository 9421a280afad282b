/*
 * attach starts a daemon thread that connects to the camera's address on MAIL_PORT with a 3-second
 * timeout and reports status 1 to the mail parser. The thread then feeds the parser each whole
 * message read by readMessage until the stream ends, an I/O error occurs or detach clears
 * attached. After that the parser gets status 0. The listener hears socketStopped(-1) only when
 * the loop ended without detach. detach closes the socket the thread stored, which ends a blocked
 * read.
 */
package apione;

import allwin.routing.AllWinSocketMailDataPhraser;

import com.dalterex.app.core.modules.camera.model.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import common.LogUtils;
import devicelink.ShakeHandler;
import mail.MailDataListener;

/**
 * The push-mail socket of command protocol 1: a TCP link to the camera's MAIL_PORT on which it
 * sends HTTP-style messages ("HTTP/1.1 200 OK", Content-Length, a blank line, a JSON body). Each
 * message goes whole to the mail listener.
 */
public class MailSocketShakeHandler extends ShakeHandler {
    private static final String TAG = "MailSocketShakeHandler";
    public static int MAIL_PORT = 8083;

    private volatile boolean attached;
    private volatile Socket socket;
    private Thread reader;

    @Override
    public void attach(final Device device, final Listener listener) {
        attached = true;
        final MailDataListener mail = new AllWinSocketMailDataPhraser(device);
        reader = new Thread(() -> run(device, listener, mail), "MailSocket");
        reader.setDaemon(true);
        reader.start();
    }

    private void run(Device device, Listener listener, MailDataListener mail) {
        try (Socket s = new Socket()) {
            // Stored before connecting so that detach can close a socket that is still connecting.
            socket = s;
            s.connect(new InetSocketAddress(device.ipAddrStr, MAIL_PORT), 3000);
            mail.onStatus(1);
            InputStream in = s.getInputStream();
            byte[] msg;
            // attached is checked only between messages. A read that is waiting is ended by detach
            // closing the socket.
            while (attached && (msg = readMessage(in)) != null) {
                mail.onData(msg, msg.length);
            }
        } catch (IOException e) {
            LogUtils.warn(TAG, "mail socket: " + e.getMessage());
        }
        mail.onStatus(0);
        if (attached) {
            listener.socketStopped(-1);
        }
    }

    /** One message: header lines to the blank line, then Content-Length bytes; null at the end. */
    static byte[] readMessage(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int contentLength = 0;
        StringBuilder line = new StringBuilder();
        while (true) {
            int c = in.read();
            if (c < 0) return null;
            head.write(c);
            if (c == '\n') {
                String l = line.toString().trim();
                line.setLength(0);
                if (l.isEmpty()) {
                    // head already holds this line's bytes. A size of 2 or less means the blank
                    // line came before any header ("\n" or "\r\n"), so blank lines between
                    // messages are dropped rather than read as an empty header.
                    if (head.size() <= 2) {
                        head.reset();
                        continue;
                    }
                    break;
                }
                if (l.toLowerCase(Locale.ENGLISH).startsWith("content-length:")) {
                    // 15 is the length of "content-length:", e.g. "Content-Length: 42" gives 42.
                    contentLength = Integer.parseInt(l.substring(15).trim());
                }
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        // Without a Content-Length line the body is empty, and the message is the header alone.
        byte[] body = new byte[contentLength];
        int off = 0;
        while (off < contentLength) {
            int n = in.read(body, off, contentLength - off);
            if (n < 0) return null;
            off += n;
        }
        // The bytes returned are header plus body, the whole message as the camera sent it.
        head.write(body);
        return head.toByteArray();
    }

    @Override
    public void detach() {
        attached = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
