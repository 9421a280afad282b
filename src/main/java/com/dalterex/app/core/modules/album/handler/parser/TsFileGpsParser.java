/*
 * Scans a transport-stream video file block by block, finds GPS records embedded in the blocks,
 * decodes each one into a text line and writes every accepted line to an output file.
 * phaserLocalFile recognises three block headers: "GC" followed by a zero byte, 'G' followed by
 * 0x01 and 0xE4, or, failing both, a "VV-GPSINFO" tag in the bytes after the header. For the "GC"
 * header, the payload layout is detected by searching for marker bytes and is remembered in
 * dataType. One of the handle* decoders then turns the binary fields into a formatted line. The
 * decoders share errCount and can end the scan by throwing once more than five records in a row
 * have a bad date. Remote-file and track-association calls are passed on to GpsParserDelegate with
 * this parser.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import util.BinaryReader;
import utils.IoUtils;
import common.LogUtils;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import http.HttpClient;

import utils.GpsStringChecks;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class TsFileGpsParser implements IGpsParser {
    private static final String TAG = "TsFileGpsParser";

    /**
     * Length of the magic header checked at the start of every block.
     */
    private static final int TS_FLAG_COUNT = 3;
    private static final String TS_VII_FLAG = "VV-GPSINFO";
    /**
     * The VII tag is searched for only in bytes 17 to 26 of the 27 bytes read after the block
     * header.
     */
    private static final int TS_VII_FLAG_COUNT = 27;
    /**
     * 188 is the MPEG transport-stream packet size. The payload is read after the 3-byte header,
     * so it runs 3 bytes into the next block.
     */
    private static final int BLOCK_SIZE = 188;
    private static final int TS_DATA_COUNT = 188;


    /**
     * These buffers are reused for every block and every call, so an instance holds per-call
     * state.
     */
    private final byte[] tsFlagBuffer = new byte[TS_FLAG_COUNT];
    private final byte[] tsViiFlagBuffer = new byte[TS_VII_FLAG_COUNT];
    private final byte[] tsDataBuffer = new byte[TS_DATA_COUNT];

    private final byte[] tsMstar844XDataBuffer = new byte[74];

    /**
     * Format codes kept in dataType. They choose which decoder and payload offset are used.
     */
    final int dataType_MEIXIN = 1;
    final int dataType_JINGUANG = 2;
    final int dataType_YUACHANG = 3;
    final int dataType_LIANZHONGXIN = 4;
    final int dataType_JINGUANG_2 = 5;
    final int dataType_VII = 6;
    final int dataType_LIANZHONGXIN_LOOKING = 7;
    final int dataType_LANBO = 8;
    /**
     * Stays -1 until the first "GC" block is classified. MEIXIN, YUACHANG and LIANZHONGXIN then
     * stay fixed for the rest of the file, while marker-based types are searched for again in each
     * block.
     */
    int dataType = -1;
    int count = 0;
    /**
     * Bad-date counter shared by the decoders. It is reset only by a successful
     * handleLianZhongXinData.
     */
    int errCount = 0;


    @Override
    public boolean phaserLocalFile(String strIn, String strOut, int type) {
        // Fields persist between calls, so each scan starts from an unknown format and zero
        // counts.
        dataType = -1;
        count = 0;
        errCount = 0;
        long beginMili = System.currentTimeMillis();
        boolean result;
        RandomAccessFile random = null;
        FileWriter fw = null;
        try {
            random = new RandomAccessFile(strIn, "r");
            long length = random.length();
            // A file no longer than one block returns false before any output file is created.
            if (length <= BLOCK_SIZE) {
                return false;
            }
            fw = new FileWriter(strOut);
            int seek = 0;
            int index = 0;
            // The condition tests the previous block's seek. For a 400-byte file, blocks start at
            // 0, 188 and 376, and the last one may give short reads that are skipped.
            while (seek + BLOCK_SIZE < length) {
                seek = index * BLOCK_SIZE;
                index++;
                random.seek(seek);
                if (random.read(tsFlagBuffer) != TS_FLAG_COUNT) {
                    continue;
                }

                if (tsFlagBuffer[0] != 'G' || tsFlagBuffer[1] != 'C' || tsFlagBuffer[2] != 0x00) {
                    //try mstar844x gps parser
                    if (tsFlagBuffer[0] != 'G' || tsFlagBuffer[1] != 0x01 || tsFlagBuffer[2] != (byte) 0xe4) {
                        //try vii gps data parser
                        if (random.read(tsViiFlagBuffer) != TS_VII_FLAG_COUNT
                                || !new String(tsViiFlagBuffer, 17, 10).contains(TS_VII_FLAG)) {
                            continue;
                        }

                        if (random.read(tsDataBuffer) != tsDataBuffer.length) {
                            continue;
                        }

                        // The text starts at index 1, skipping the first payload byte, and ends
                        // where findStringEndPos reports.
                        String s = new String(tsDataBuffer, 1,
                                GpsDataPhraseHandler.findStringEndPos(tsDataBuffer, 1)
                                        - 1);

                        if (ParserUtils.isGpsLineValid(s)) {
                            LogUtils.info(TAG, s);
                            fw.write(s);
                            fw.write("\n");
                            count++;
                        }

                        continue;
                    }
                    //mstar844x gps parser support!

                    //skip flag byte
                    random.skipBytes(1);

                    //get gps string data
                    if (random.read(tsMstar844XDataBuffer) != tsMstar844XDataBuffer.length) {
                        continue;
                    }


                    String s = new String(tsMstar844XDataBuffer);

                    if (s.length() > 0) {
                        LogUtils.info(TAG, s);
                        // The raw sentence is converted by parseVideoGPRMC before it is checked
                        // and written.
                        s = ParserUtils.parseVideoGPRMC(s);
                        if (ParserUtils.isGpsLineValid(s)) {
                            fw.write(s);
                            fw.write("\n");
                            count++;
                        }
                    }

                    continue;
                }

                // The payload is read from seek+3, directly after the "GC" header.
                if (random.read(tsDataBuffer) != tsDataBuffer.length) {
                    continue;
                }

                int offset = 0;
                // Marker-based types search each block again so the offset follows the marker. If
                // no marker is found, dataType keeps its earlier value and offset stays 0.
                if (dataType == -1 || dataType == dataType_JINGUANG || dataType == dataType_JINGUANG_2 || dataType == dataType_VII ||
                        dataType == dataType_LIANZHONGXIN_LOOKING || dataType == dataType_LANBO) {
                    // Stops 5 bytes before the end so that pos+4 stays inside the buffer. At each
                    // position the markers are tried in this order: "gps_v", "JHT", "Vii", "LOOK",
                    // then '$' followed by "GP" or "GN".
                    for (int pos = 0; pos < tsDataBuffer.length - 5; pos++) {
                        if (tsDataBuffer[pos] == 'g' && tsDataBuffer[pos + 1] == 'p'
                                && tsDataBuffer[pos + 2] == 's' && tsDataBuffer[pos + 3] == '_'
                                && tsDataBuffer[pos + 4] == 'v') {
                            dataType = dataType_JINGUANG;
                            offset = pos;
                            break;
                        } else if (tsDataBuffer[pos] == 'J' && tsDataBuffer[pos + 1] == 'H' && tsDataBuffer[pos + 2] == 'T') {
                            dataType = dataType_JINGUANG_2;
                            offset = pos;
                            break;
                        } else if (tsDataBuffer[pos] == 'V' && tsDataBuffer[pos + 1] == 'i' && tsDataBuffer[pos + 2] == 'i') {
                            dataType = dataType_VII;
                            offset = pos + 7;
                            break;
                        } else if (tsDataBuffer[pos] == 'L' && tsDataBuffer[pos + 1] == 'O' &&
                                tsDataBuffer[pos + 2] == 'O' && tsDataBuffer[pos + 3] == 'K') {
                            dataType = dataType_LIANZHONGXIN_LOOKING;
                            offset = pos + 8;
                            break;
                        } else if (
                                (tsDataBuffer[pos] == 0x24 && tsDataBuffer[pos + 1] == 'G' && tsDataBuffer[pos + 2] == 'P')
                                        || (tsDataBuffer[pos] == 0x24 && tsDataBuffer[pos + 1] == 'G' && tsDataBuffer[pos + 2] == 'N')) {
                            dataType = dataType_LANBO;
                            offset = pos;
                            break;
                        }
                    }
                    // Falls back when no marker was ever found. Zero bytes at 1 and 2 with byte 8
                    // not 'A' or 'B' mean YUACHANG; anything else means MEIXIN. Neither type is
                    // searched for again.
                    if (dataType == -1) {
                        if (tsDataBuffer[1] == 0 && tsDataBuffer[2] == 0
                                && (tsDataBuffer[8] != 'A' && tsDataBuffer[8] != 'B')) {
                            dataType = dataType_YUACHANG;
                        } else {
                            dataType = dataType_MEIXIN;
                        }
                    }
                }


                String line = "";

                // The fixed-layout decoders all start at payload offset 7.
                if (dataType == dataType_LIANZHONGXIN) {
                    line = handleLianZhongXinData(tsDataBuffer, 7);
                } else if (dataType == dataType_YUACHANG) {
                    // Tries the handleNvtData layout first. If that gives nothing, it tries the
                    // LianZhongXin layout at the same offset and, on success, switches dataType
                    // for the rest of the file.
                    line = handleNvtData(tsDataBuffer, 7);
                    if (GpsStringChecks.isEmpty(line)) {
                        line = handleLianZhongXinData(tsDataBuffer, 7);
                        if (GpsStringChecks.isNotEmpty(line)) {
                            dataType = dataType_LIANZHONGXIN;
                        }
                    }
                } else if (dataType == dataType_JINGUANG || dataType == dataType_JINGUANG_2) {
                    line = handleJinGuangData(tsDataBuffer, offset);
                } else if (dataType == dataType_MEIXIN) {
                    line = handleMeixinXbData(tsDataBuffer, 7);
                } else if (dataType == dataType_VII) {
                    line = new String(tsDataBuffer, offset, GpsDataPhraseHandler.findStringEndPos(tsDataBuffer, offset) - offset);
                } else if (dataType == dataType_LIANZHONGXIN_LOOKING) {
                    // The decoder reads 112 bytes from offset, ending with the last angle double
                    // at offset+104 to offset+112, so the whole range must fit in the 188-byte
                    // buffer.
                    if (offset > 0 && offset + 112 <= tsDataBuffer.length) {
                        line = handleLianZhongXinData(tsDataBuffer, offset);
                    }
                } else if (dataType == dataType_LANBO) {
                    // Takes the NMEA text from '$' up to the end position and converts it with
                    // parseVideoGPRMC.
                    String tempStr = new String(tsDataBuffer, offset, GpsDataPhraseHandler.findStringEndPos(tsDataBuffer, offset) - offset);
                    line = ParserUtils.parseVideoGPRMC(tempStr);
                }

                if (dataType != -1) {
                    LogUtils.info(TAG, line);
                    // Null or rejected lines are logged but not written or counted.
                    if (ParserUtils.isGpsLineValid(line)) {
                        fw.write(line);
                        fw.write("\n");
                        count++;
                    }
                }
            }


        } catch (Exception e) {
            // Any exception ends the scan, including the decoders' IOException after more than
            // five bad dates. Lines already written are kept because the writer is closed in
            // finally.
            LogUtils.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(random);
            IoUtils.closeQuietly(fw);
        }
        // Success means at least one line was written, not that the whole file was read.
        result = count >= 1;
        LogUtils.info(TAG, "cost:" + (System.currentTimeMillis() - beginMili) + ",count:" + count);
        return result;
    }

    @Override
    public boolean phraseHttpTxt(Device hostDevice, VTrack track) {
        // The delegate receives this parser, so the remote work uses this class's methods.
        return GpsParserDelegate.parseHttpTxt(TsFileGpsParser.this, hostDevice, track);
    }

    @Override
    public boolean phaserAssociationEDogTrack(RemoteVideo video, VTrack eDogTrack) {
        return GpsParserDelegate.associateEDogTrack(TsFileGpsParser.this, video, eDogTrack);
    }

    @Override
    public boolean phaserAssociationPhoneTrack(RemoteVideo video, VTrack phoneTrack) {
        return GpsParserDelegate.associatePhoneTrack(TsFileGpsParser.this, video, phoneTrack);
    }


    @Override
    @Deprecated
    public boolean phaserHttpFile(HttpClient httpClient, byte[] buf, long bytesZise, String remoteUrl, String outputPath) {
        FileWriter fw = null;
        // This local count shadows the field, so the field's value is left unchanged.
        int count = 0;
        if (bytesZise <= 0) {
            // An unknown size becomes a 10,000,000-byte upper bound. The loop then usually ends on
            // a failed header read.
            bytesZise = 10000000;//for the default value.
        }
        try {
            fw = new FileWriter(outputPath);
            int seek = 0;
            int index = 0;
            while (seek + BLOCK_SIZE < bytesZise) {
                seek = index * BLOCK_SIZE;
                // A failed header read (past the end of a file of unknown size, or no answer) ends
                // the scan.
                byte[] flags = httpClient.readBytes(remoteUrl, true, seek, TS_FLAG_COUNT);
                if (flags == null || flags.length != TS_FLAG_COUNT) {
                    break;
                }

                // The block index advances only after a header read succeeds.
                index++;

                // A block without the header ends the scan here instead of being skipped as in the
                // local parser.
                if (flags[0] != 'G' || flags[1] != 'C' || flags[2] != 0x00) {
                    break;
                }

                // gps data starts 10 bytes into the block
                seek += 10;

                byte[] data = httpClient.readBytes(remoteUrl, true,
                        seek, TS_DATA_COUNT);
                if (data == null || data.length != TS_DATA_COUNT) {
                    // A short payload read skips only this block.
                    continue;
                }

                // Can throw after more than five bad dates. The exception is caught below, and the
                // method then reports whether any line was written.
                String line = handleLianZhongXinData(data, 0);
                if (ParserUtils.isGpsLineValid(line)) {
                    fw.write(line);
                    fw.write("\n");
                    count++;
                }
            }


        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(fw);
        }
        return count >= 1;
    }


    /**
     * Layout: six 4-byte ints (hour, minute, second, year, month, day), then a valid byte,
     * latitude and longitude hemisphere bytes, and floats for latitude, longitude and speed at +4,
     * +8 and +12. Two more floats follow at +16 and +20.
     */
    private String handleNvtData(byte[] buf, int offset) throws IOException {
        if (dataType == dataType_JINGUANG) {
            offset = offset + 32;
        }
        // The fields span 48 bytes from offset. With the usual offset 7, the check 7 >= 140 fails
        // and decoding goes on.
        if (offset >= buf.length - 48) {
            return null;
        }
        // Adds 8 hours and wraps at 24, so a stored 20 becomes 4.
        int hour = (BinaryReader.readInt(buf, offset) + 8) % 24;
        int min = BinaryReader.readInt(buf, offset + 4);
        int sic = BinaryReader.readInt(buf, offset + 8);
        int year = BinaryReader.readInt(buf, offset + 12);
        int mouth = BinaryReader.readInt(buf, offset + 16);
        int day = BinaryReader.readInt(buf, offset + 20);
        int pos = offset + 24;
        if (!GpsDataPhraseHandler.isLineDataValid(mouth, day)) {
            errCount++;
            // In looking mode, bad dates only return null and never stop the scan.
            if (errCount > 5 && DalterexSDK.appMode != AppMode.looking) {
                throw new IOException("the gps data error count > 5");
            }
            return null;
        }

        // A four-digit year is cut to two digits because the format adds the "20" prefix.
        if (year > 2000) {
            year -= 2000;
        }

        int latType = buf[pos + 1];
        int lonType = buf[pos + 2];
        byte valid = buf[pos];
        float lat = BinaryReader.readFloat(buf, pos + 4);
        float lon = BinaryReader.readFloat(buf, pos + 8);
        float speed = BinaryReader.readFloat(buf, pos + 12);
        pos += 20;
        float height = BinaryReader.readFloat(buf, pos);

        // altitude is stored just before the height field
        float altitude = BinaryReader.readFloat(buf, pos - 4);

        if (GpsDataPhraseHandler.isHightInvalid(height)) {
            height = 0;
        }


        // Converts knots to km/h, so 10 knots becomes 18.52.
        speed *= 1.852f;

        return String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f H:%.1f -", year, mouth, day, hour, min, sic
                , latType, lat, lonType, lon, speed, altitude, height);
    }

    /**
     * The fields start 32 bytes past the matched marker. The ints at +12, +16 and +20 are named
     * mouth, day and year, the validity check gets day and year, and the output prints them in
     * mouth/day/year order.
     */
    private String handleJinGuangData(byte[] buf, int offset) throws IOException {
        offset = offset + 32;
        // JINGUANG needs 48 bytes after offset. JINGUANG_2 reads angles up to offset+56, so a
        // marker at pos 100 (offset 132) is the last one accepted.
        if (offset >= buf.length - 48 || (dataType == dataType_JINGUANG_2 && offset > buf.length - 56)) {
            return null;
        }
        int hour = (BinaryReader.readInt(buf, offset) + 8) % 24;
        int min = BinaryReader.readInt(buf, offset + 4);
        int sic = BinaryReader.readInt(buf, offset + 8);
        int mouth = BinaryReader.readInt(buf, offset + 12);
        int day = BinaryReader.readInt(buf, offset + 16);
        int year = BinaryReader.readInt(buf, offset + 20);
        int pos = offset + 24;
        if (!GpsDataPhraseHandler.isLineDataValid(day, year)) {
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
            return null;
        }

        int latType = buf[pos + 1];
        int lonType = buf[pos + 2];
        byte valid = buf[pos];
        float lat = BinaryReader.readFloat(buf, pos + 4);
        float lon = BinaryReader.readFloat(buf, pos + 8);
        float speed = BinaryReader.readFloat(buf, pos + 12);
        float altitude = BinaryReader.readFloat(buf, pos + 16);

        float height = 0;
        float xAngle = 0;
        float yAngle = 0;
        float zAngle = 0;

        // JINGUANG has height at pos+20, where JINGUANG_2 instead holds three angle floats at
        // pos+20, pos+24 and pos+28.
        if (dataType == dataType_JINGUANG) {
            height = BinaryReader.readFloat(buf, pos + 20);
            if (GpsDataPhraseHandler.isHightInvalid(height)) {
                height = 0;
            }
        } else if (dataType == dataType_JINGUANG_2) {
            xAngle = BinaryReader.readFloat(buf, pos + 20);
            yAngle = BinaryReader.readFloat(buf, pos + 24);
            zAngle = BinaryReader.readFloat(buf, pos + 28);
        }


        speed *= 1.852f;

        String line = null;
        if (dataType == dataType_JINGUANG) {
            line = String.format(Locale.ENGLISH, "%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f H:%.1f -", mouth, day, year, hour, min, sic
                    , latType, lat, lonType, lon, speed, altitude, height);
        } else if (dataType == dataType_JINGUANG_2) {
            // For JINGUANG_2, the field named mouth is the one printed after the "20" prefix, so
            // it is the one reduced by 2000.
            if (mouth > 2000) {
                mouth -= 2000;
            }
            line = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f - -", mouth, day, year, hour, min, sic
                    , latType, lat, lonType, lon, speed, xAngle, yAngle, zAngle, altitude);
        }
        return line;
    }

    /**
     * Reads 112 bytes from offset: six ints (year, month, day, hour, minute, second), then an int
     * hemisphere and a double latitude, an int hemisphere and a double longitude, and doubles for
     * speed, altitude and height. A byte at pos+56 and three angle doubles follow. The buffer must
     * hold all 112 bytes.
     */
    private String handleLianZhongXinData(byte[] buf, int offset) throws IOException {
        int year = BinaryReader.readInt(buf, offset);
        int mouth = BinaryReader.readInt(buf, offset + 4);
        int day = BinaryReader.readInt(buf, offset + 8);
        int hour = (BinaryReader.readInt(buf, offset + 12) + 8) % 24;
        int min = BinaryReader.readInt(buf, offset + 16);
        int sic = BinaryReader.readInt(buf, offset + 20);
        int pos = offset + 24;
        if (!GpsDataPhraseHandler.isLineDataValid(mouth, day)) {
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
            return null;
        }

        if (year > 2000) {
            year -= 2000;
        }
        int type1 = BinaryReader.readInt(buf, pos);
        double lat = BinaryReader.readDouble(buf, pos + 8);
        int type2 = BinaryReader.readInt(buf, pos + 16);
        double lon = BinaryReader.readDouble(buf, pos + 24);
        double speed = BinaryReader.readDouble(buf, pos + 32);

        double altitude = BinaryReader.readDouble(buf, pos + 40);
        double height = BinaryReader.readDouble(buf, pos + 48);
        byte valid = buf[pos + 56];
        double xAngle = BinaryReader.readDouble(buf, pos + 64);
        double yAngle = BinaryReader.readDouble(buf, pos + 72);
        double zAngle = BinaryReader.readDouble(buf, pos + 80);
        // A successful decode clears the shared error count, so only runs of failures can reach
        // the limit.
        errCount = 0;
        // Speed is printed as stored, with no knots conversion, unlike the other decoders.
        return String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f H:%.1f -", year, mouth, day, hour, min, sic
                , type1, lat, type2, lon, speed, xAngle, yAngle, zAngle, altitude, height);
    }


    /**
     * Layout: single-byte flag, year, month, day, hour, minute and second from offset, and the
     * hour is not shifted. The rest starts at offset+8 and runs to offset+36.
     */
    private String handleMeixinXbData(byte[] buf, int offset) throws IOException {
        int flag = buf[offset];
        int year = buf[offset + 1];
        int mouth = buf[offset + 2];
        int day = buf[offset + 3];
        int hour = buf[offset + 4];
        int min = buf[offset + 5];
        int sic = buf[offset + 6];
        int pos = offset + 8;
        if (!GpsDataPhraseHandler.isLineDataValid(mouth, day)) {
            errCount++;
            if (errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
            return null;
        }

        int latType = buf[pos + 1];
        int lonType = buf[pos + 2];
        // Latitude is stored as an int scaled by 10000, so a raw 225000 becomes 22.5.
        double lat = BinaryReader.readInt(buf, pos + 8) / 10000.0;
        int lon = BinaryReader.readInt(buf, pos + 12);
        int speed = BinaryReader.readInt(buf, pos + 20);
        int direction = buf[pos + 3];
        // Altitude is a short in hundredths, so a raw 1234 becomes 12.34.
        double altitude = BinaryReader.readShort(buf, pos + 4) / 100.0;

        int x = BinaryReader.readInt(buf, pos + 16);
        int status = buf[pos + 6];
        // The short at pos+24 is multiplied by 100 before it is printed.
        int speedMax = BinaryReader.readShort(buf, pos + 24) * 100;

        int crc = BinaryReader.readShort(buf, pos + 26);

        String info = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %d %.2f %.1f - - - %.2f %d %d %d %d", year, mouth, day, hour, min, sic
                , latType, lat, lonType, lon / 10000.0, direction, (double) speed, altitude, (double) x, flag, status, speedMax, crc);
        // Only north and east hemispheres are accepted. Any other pair is logged and gives null.
        if (latType == 'N' && lonType == 'E') {
            return info;
        } else {
            LogUtils.warn(TAG, "latDouble error");
        }
        return null;
    }


}
