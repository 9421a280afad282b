/*
 * Tests ConfigCommandHandler in both directions. parseResponse turns a camera's reply value into
 * an index in device.params, and buildRequest turns the stored index back into the string the
 * camera expects. The reply and request helpers each wrap one call on the fresh Device from setUp.
 * resolveCommand prefers a name from the device's command map over the default. The SDK is
 * initialised in setUp, and the speed-unit test reads its config through configMgr.
 */
package app.command;

import static org.junit.Assert.assertEquals;

import app.params.RequestParams;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceCmdMap;
import com.dalterex.libs.transport.model.MapResponse;
import com.dalterex.libs.transport.model.TransportRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The config codec's rules in both directions, and the command-name lookup. */
@RunWith(RobolectricTestRunner.class)
public class ConfigCommandHandlerTest {
    private final ConfigCommandHandler codec = new ConfigCommandHandler();
    private Device device;

    @Before
    public void setUp() {
        DalterexSDK.init(RuntimeEnvironment.getApplication());
        device = new Device();
    }

    /**
     * The response carries only a value entry and the given return value;
     * refusedReplyChangesNothing passes a non-zero returnValue to mark a refused reply.
     */
    private void reply(AbsApi api, int returnValue, String value) {
        MapResponse r = new MapResponse();
        r.device = device;
        r.returnValue = returnValue;
        r.data = Collections.singletonMap("value", value);
        codec.parseResponse(api, r);
    }

    /**
     * param becomes the TransportRequest payload; with null the stored index in device.params is
     * sent, and with a number that index is sent instead.
     */
    private String request(AbsApi api, Object param) {
        return codec.buildRequest(api, new TransportRequest(device, param));
    }

    @Test
    public void rearMirrorKeepsTheCamerasForm() {
        // A reply of 1 is stored as 1 and, since it came as a digit, goes back as 1. After OFF
        // arrives, index 1 goes out as ON, so the reply form decides the request form.
        reply(AbsApi.Config_Rear_Mirror, 0, "1");
        assertEquals(1, device.params.rearMirror);
        assertEquals("1", request(AbsApi.Config_Rear_Mirror, null));
        reply(AbsApi.Config_Rear_Mirror, 0, "OFF");
        assertEquals(0, device.params.rearMirror);
        device.params.rearMirror = 1;
        assertEquals("ON", request(AbsApi.Config_Rear_Mirror, null));
    }

    @Test
    public void parkingDurationIsNumberOrLabel() {
        // 24H is at index 1 of these labels. The _1 command's plain number 5 is kept as 5 and sent
        // back as digits.
        device.params.timelapseRecDurationLabels = new String[]{"12H", "24H", "48H"};
        reply(AbsApi.Config_Parking_DurationLimit, 0, "24H");
        assertEquals(1, device.params.timelapseRecDuration);
        assertEquals("24H", request(AbsApi.Config_Parking_DurationLimit, null));
        reply(AbsApi.Config_Parking_DurationLimit_1, 0, "5");
        assertEquals(5, device.params.timelapseRecDuration);
        assertEquals("5", request(AbsApi.Config_Parking_DurationLimit_1, null));
        // A label that none of the device's labels matches is kept as -1 and sent as that number.
        reply(AbsApi.Config_Parking_DurationLimit, 0, "72H");
        assertEquals(-1, device.params.timelapseRecDuration);
        assertEquals("-1", request(AbsApi.Config_Parking_DurationLimit, null));
        device.params.timelapseRecDuration = 1;
        // Once the labels are marked as coming from the app's XML, index 1 goes out as the number
        // 1, not its label.
        device.params.timelapseRecDurationLabelsFromAppXml = true;
        assertEquals("1", request(AbsApi.Config_Parking_DurationLimit, null));
    }

    @Test
    public void onOffAndUnknownValues() {
        // An unknown on/off word stores -1, which this command sends as OFF. For the cycle switch,
        // a missing value also becomes -1, and it is sent as the string -1.
        reply(AbsApi.Config_Video_Horizontal_MIRROR, 0, "maybe");
        assertEquals(-1, device.params.horizontalMirrorMode);
        assertEquals("OFF", request(AbsApi.Config_Video_Horizontal_MIRROR, null));
        reply(AbsApi.Config_Cycle_Rec_Switch, 0, null);
        assertEquals("-1", request(AbsApi.Config_Cycle_Rec_Switch, null));
        device.sp = "JUNTAIDA";
        reply(AbsApi.Config_Parking_TimeLapseSwitch, 0, "ON");
        assertEquals("ON", request(AbsApi.Config_Parking_TimeLapseSwitch, null));
        // The speaker level is sent from the caller's index, not from the stored one.
        device.params.voiceSpeakerOptions = new String[]{"OFF", "LOW", "HIGH"};
        device.params.voiceSpeaker = 0;
        assertEquals("HIGH", request(AbsApi.Config_Voice_SpeakerLevel, 2));
    }

    @Test
    public void speedUnitFollowsTheCamera() {
        device.params.speedUnitOptions = new String[]{"KMH", "MPH"};
        device.params.speedUnitLabels = new String[]{"km/h", "mph"};
        // MPH is index 1 of the options, so its label mph is written both to the live config and
        // to the config saved through configDao.
        reply(AbsApi.Config_UNIT_SPEED, 0, "MPH");
        assertEquals("mph", DalterexSDK.configMgr.config.getSpeedUnit());
        assertEquals("mph", DalterexSDK.configMgr.configDao.load().speedUnit);
        // KNOTS is not among the options: the index becomes -1 while the speed unit stays mph.
        reply(AbsApi.Config_UNIT_SPEED, 0, "KNOTS");
        assertEquals(-1, device.params.speedUnit);
        assertEquals("mph", DalterexSDK.configMgr.config.getSpeedUnit());
    }

    @Test
    public void refusedReplyChangesNothing() {
        device.params.videoOsd = 0;
        // returnValue 5 marks the reply as refused, so videoOsd keeps 0 though the value is 1.
        reply(AbsApi.Config_Video_Watermark, 5, "1");
        assertEquals(0, device.params.videoOsd);
    }

    @Test
    public void deviceCommandNameWinsOverTheDefault() {
        // Without a cmdMap the command name is the AbsApi constant's name. A map entry replaces
        // it, here with osd.cgi, and commands missing from the map keep their default.
        assertEquals("Config_Video_Watermark", codec.resolveCommand(AbsApi.Config_Video_Watermark, device));
        device.cmdMap = new DeviceCmdMap();
        device.cmdMap.getCommands().put("Config_Video_Watermark", new RequestParams("osd.cgi"));
        assertEquals("osd.cgi", codec.resolveCommand(AbsApi.Config_Video_Watermark, device));
        assertEquals("Config_Video_OSD_GPS", codec.resolveCommand(AbsApi.Config_Video_OSD_GPS, device));
    }
}
