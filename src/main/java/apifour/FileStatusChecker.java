package apifour;

import com.dalterex.app.core.modules.camera.model.Device;

/** Asks a protocol-4 camera whether its files can be read now (status 0 = yes). */
public final class FileStatusChecker {
    private FileStatusChecker() {
    }

    public static final class Result {
        public final int status;

        public Result(int status) {
            this.status = status;
        }
    }

    public static Result check(Device device, Connection connection) {
        if (connection == null) {
            return new Result(-1);
        }
        return new Result(connection.send("CTP_FILE_STATUS").code);
    }

    /** The camera is on protocol 4 and its session answers the file status with 0. */
    public static boolean checkStatus(Device device) {
        return device != null && device.devApiType == 4 && check(device, ConnectionHolder.getConnection()).status == 0;
    }
}
