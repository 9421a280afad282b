package apifour;

import com.dalterex.libs.transport.model.RspMsg;

/** A session with a camera on command protocol 4 (CTP). mode 1 = the camera is in browse mode. */
public interface Connection {
    int getMode();

    RspMsg send(Object message);
}
