/*
 * Handles the basic device commands. buildRequest produces the logon and logout payload from the
 * device's app IP, and the clock payload from the current local time. parseResponse passes a
 * successful base-info reply to BasicResultParser. Any other api gets an empty request string, and
 * its replies are ignored.
 */
package app.command;

import app.parser.BasicResultParser;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.TransportRequest;
import com.dalterex.libs.transport.model.TransportResponse;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

public class BasicCommandHandler extends BaseCommandHandler {
    public BasicResultParser basicParser = new BasicResultParser();

    public BasicCommandHandler() {
    }

    @Override
    public void parseResponse(AbsApi api, TransportResponse response) {
        // Replies are processed only when they are a MapResponse with returnValue 0 and non-null
        // data.
        if (response instanceof MapResponse) {
            if (response.returnValue == 0) {
                Map<String, Object> value = ((MapResponse) response).data;
                if (value == null) {
                    return;
                }

                Device device = (Device) response.device;
                switch (api) {
                    case Basic_Device_GetBaseinfo:
                        basicParser.parseBaseInfo(device, value);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String buildRequest(AbsApi api, TransportRequest parms) {
        // The device is needed only by the logon and logout cases, and both dereference it.
        Device device = (Device) parms.device;
        switch (api) {
            case Basic_Auth_Logon:
            case Basic_Auth_Logout:
                return device.appIp;

            case Basic_Device_SetDate:
                // Takes the current time in the default time zone each time it is called.
                Calendar calendar = new GregorianCalendar();
                // Produces 14 digits: year, month, day, hour, minute and second, each zero-padded.
                // Calendar.MONTH is zero-based, so a month field of 0 becomes "01". Locale.ENGLISH
                // keeps the digits ASCII whatever the default locale.
                return String.format(Locale.ENGLISH, "%04d%02d%02d%02d%02d%02d",
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

            default:
                return "";
        }
    }
}
