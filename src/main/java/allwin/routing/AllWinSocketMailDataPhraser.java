/*
 * Turns each block of bytes from the device socket into a dispatched event. The text is parsed
 * into a mail message bound to this device, its JSON "event" number is mapped to an AllWinMailMsg,
 * and the handler found by that message's api and the device's devApiType processes it.
 */
package allwin.routing;

import common.LogUtils;

import com.dalterex.app.core.custom.impl.soc.allwin.AllWinMailMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.MailMessage;

import api.ApiDispatcher;
import mail.MailDataListener;
import mailparser.MailParser;

import org.json.JSONObject;

public class AllWinSocketMailDataPhraser implements MailDataListener {
    private static final String TAG = "AllWinSocketMailDataPhraser";
    public static final int HTTP_OK = 200;
    public MailParser parser;
    public Device device;

    public AllWinSocketMailDataPhraser(Device device) {
        this.device = device;
        this.parser = new MailParser();
    }

    @Override
    public void onStatus(int status) {
    }

    @Override
    public void onData(byte[] buff, int len) {
        try {
            // Decoded with the platform default charset. A missing JSON body returns silently and
            // an unmapped event is ignored. Any exception, including a missing "event" key, is
            // logged and swallowed.
            String body = new String(buff, 0, len);
            LogUtils.info(TAG, "------------mail---------------\n" + body);
            MailMessage mail = (MailMessage) parser.parse(body, HTTP_OK);
            mail.device = this.device;
            JSONObject jsonObj = mail.json;
            if (jsonObj == null) {
                return;
            }

            AllWinMailMsg msg = AllWinMailMsg.fromEvent(jsonObj.getInt("event"));
            if (msg != null) {
                ApiDispatcher.getInstance().lookup(msg.api, mail.device.devApiType)
                        .handle((Device) mail.device, msg, jsonObj);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
    }

}
