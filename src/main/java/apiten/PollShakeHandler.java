package apiten;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import java.util.Timer;
import java.util.TimerTask;

import command.CmdSender;
import devicelink.ShakeHandler;

/**
 * The link of command protocol 10, which has no push socket: the camera's mailbox is asked every
 * PERIOD_MS; three failed asks in a row count as the link lost.
 */
public class PollShakeHandler extends ShakeHandler {
    public static int PERIOD_MS = 4000;
    private Timer timer;
    private int failures;

    @Override
    public synchronized void attach(final Device device, final Listener listener) {
        failures = 0;
        timer = new Timer("PollShakeHandler", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (CmdSender.send(device, AbsApi.Basic_Msg_MailBox, null).isSuccess()) {
                    failures = 0;
                } else if (++failures >= 3) {
                    detach();
                    listener.socketStopped(-1);
                }
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    @Override
    public synchronized void detach() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
