/*
 * Reads GPS records embedded in a local recording file and writes them to a save file as text, one
 * line per record; the HTTP and track-association entry points pass their work to
 * GpsParserDelegate. phaserLocalFile reads evenly spaced windows of the file and looks for a
 * "freeGPS" tag in each one. It picks a record layout from the bytes after the first tag it finds,
 * then sends each window to the handler for that layout. Each handler decodes fields at fixed
 * offsets, formats a line with date, time, position and speed, and writes it only when
 * ParserUtils.isGpsLineValid accepts it. The fields dataType, count and errCount are reset at the
 * start of each phaserLocalFile call and shared by all handlers during it.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import util.BinaryReader;
import utils.IoUtils;
import common.LogUtils;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import http.HttpClient;

import utils.GpsStringChecks;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

public class NvtSocGpsParser implements IGpsParser {
    private static String TAG = "NvtSocGpsParser";

    /**
     * Layout codes stored in dataType; phaserLocalFile picks one from the bytes after the first
     * tag, except LIANZHONGXIN, which is set only by the fallback after handleNvtData.
     */
    final int dataType_MEIXIN = 1;

    final int dataType_JINGUANG = 2;

    final int dataType_YUACHANG = 3;

    final int dataType_YOUQING = 4;

    final int dataType_LIANZHONGXIN = 5;
final int dataType_JINGUANG_2 = 6;
    final int dataType_VIIDURE = 7;
final int dataType_VIIDURE2 = 8;
    /**
     * -1 means no layout detected yet; phaserLocalFile resets it on each call.
     */
    int dataType = -1;

    /**
     * count holds the lines written and decides the result of phaserLocalFile; errCount holds
     * failed date checks, and in most handlers a sixth failure throws.
     */
    int count = 0;
    int errCount = 0;


    public NvtSocGpsParser() {

    }

    /**
     * Passes this parser and the arguments to GpsParserDelegate and returns its result unchanged.
     */
    @Override
    public boolean phraseHttpTxt(Device device , VTrack track) {
        return GpsParserDelegate.parseHttpTxt(this ,   device,  track) ;
    }

    @Override
    public boolean phaserHttpFile(HttpClient httpFileClient, byte[] buf, long lenght, String path, String videoName) {
        return GpsParserDelegate.parseHttpFile(this ,   httpFileClient,   buf,   lenght,   path,   videoName) ;
    }

    @Override
    public boolean phaserAssociationPhoneTrack(RemoteVideo vedio, VTrack track) {
        return GpsParserDelegate.associatePhoneTrack(this ,   vedio, track) ;
    }

    @Override
    public boolean phaserAssociationEDogTrack(RemoteVideo vedio, VTrack track) {
        return GpsParserDelegate.associateEDogTrack(this ,   vedio, track) ;
    }

    /**
     * Returns true once at least one line was written; any exception is logged, including the
     * error-limit IOException from a handler, so an aborted scan still succeeds if earlier lines
     * were written.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public boolean phaserLocalFile(String gpsFileFullPath, String saveFileFullPath, int videoDuration) {
        RandomAccessFile rafFile = null;

        FileWriter fileWriter = null;
        dataType = -1;
        count = 0;
        errCount = 0;
        long start = System.currentTimeMillis();

        try {
            // The writer is opened before the size check, so FileWriter creates or truncates the
            // save file even when the method returns false.
            fileWriter = new FileWriter(saveFileFullPath);
            rafFile = new RandomAccessFile(gpsFileFullPath, "r");
            long fileLen = rafFile.length();

            if (fileLen <= 1024 * 1024) return false;

            if (videoDuration <= 0 || videoDuration > 60 * 60)
                videoDuration = 60;

            // one sample window per second of video
            int seekStep = (int) (fileLen / videoDuration * 0.9);
            // seekStep is the long quotient fileLen / videoDuration scaled by 0.9, so seekNumber
            // comes out slightly above the duration: a 100,000,000-byte file of 60 s gives
            // seekStep 1,499,999 and seekNumber 66. Since fileLen exceeds 1 MiB and the duration
            // is at most 3600, seekStep is at least 261 and the division cannot be by zero.
            int seekNumber = (int) (fileLen / seekStep);
            // Each buffer holds 360 bytes past the step, so consecutive windows overlap and a
            // handler has room to read past a tag found near the end of a step.
            int bufferReadLen = seekStep + 60 * 6;
            int bytReadLen = -1;

            byte[] buf = new byte[bufferReadLen];
            int head1Index = -1;
            for (int i = 0; i < seekNumber; i++) {
                long seekPort = (long) i * seekStep;
                rafFile.seek(seekPort);
                bytReadLen = rafFile.read(buf);
                // Reads shorter than half the buffer are skipped, including -1 at end of file.
                if (bytReadLen < buf.length / 2) continue;
                // The bound keeps buf[j + 6] inside the bytes read, and the scan stops at the
                // first tag in the window.
                for (int j = 0; j < bytReadLen - 7; j++) {
                    head1Index = -1;
                    if ((char) buf[j] == 'f' && (char) buf[j + 1] == 'r' && (char) buf[j + 2] == 'e'
                            && (char) buf[j + 3] == 'e'
                            && (char) buf[j + 4] == 'G'
                            && (char) buf[j + 5] == 'P'
                            && (char) buf[j + 6] == 'S'
                    ) {
                        // Handler offsets are measured from here, 12 bytes after the tag's first
                        // character, which is 5 bytes past its seven letters.
                        head1Index = j + 12;
                    }
                    if (head1Index != -1)
                        break;

                }

                if (head1Index == -1) continue;
                // the record layout is detected once from the first "freeGPS" block
                if (dataType == -1) {
                    if ((char) buf[head1Index] == 'g' && ((char) buf[head1Index + 1] == 'p' && (char) buf[head1Index + 2] == 's')) {
                        dataType = dataType_JINGUANG;
                    } else if ((char) buf[head1Index] == 'J' && ((char) buf[head1Index + 1] == 'H' && (char) buf[head1Index + 2] == 'T')) {
                        dataType = dataType_JINGUANG_2;
                    } else if (((char) buf[head1Index] == 'Y' && ((char) buf[head1Index + 1] == 'O'
                            && (char) buf[head1Index + 2] == 'U'))
                            || ((char) buf[head1Index] == 'A' && ((char) buf[head1Index + 1] == 'E'
                            && (char) buf[head1Index + 2] == 'A' && (char) buf[head1Index + 3] == 'E'))
                            ) {
                        dataType = dataType_YOUQING;
                    } else if ((char) buf[head1Index] == 'V' && ((char) buf[head1Index + 1] == 'i'
                            && (char) buf[head1Index + 2] == 'i')
                    ) {
                        dataType = dataType_VIIDURE;

                    } else if ((char) buf[head1Index] == 'V' && ((char) buf[head1Index + 1] == '2'
                            && (char) buf[head1Index + 2] == 'i'&& (char) buf[head1Index + 3] == 'i')
                    ) {
                        dataType = dataType_VIIDURE2;

                    } else if ((char) buf[head1Index] != 0 && ((char) buf[head1Index + 1] == 0
                            && (char) buf[head1Index + 2] == 0)) {
                        if ((char) buf[head1Index + 3] == 0) {
                            dataType = dataType_YUACHANG;
                        } else {
                            dataType = dataType_MEIXIN;
                        }

                    } else {
                        dataType = dataType_MEIXIN;
                    }
                }
                // JINGUANG, JINGUANG_2 and YUACHANG all reach the final else and are decoded by
                // handleNvtData.
                if (dataType == dataType_MEIXIN) {
                    handleMeixinXbData(fileWriter, buf, head1Index);
                } else if (dataType == dataType_YOUQING) {
                    handleYouQINData(fileWriter, buf, head1Index);

                } else if (dataType == dataType_LIANZHONGXIN) {
                    handleLianZhongXinData(fileWriter, buf, head1Index);

                } else if (dataType == dataType_VIIDURE) {
                    handleViidureData(fileWriter, buf, head1Index);
                }
                else if (dataType == dataType_VIIDURE2) {
                    handleV2iidureData(fileWriter, buf, head1Index);
                }
                else {
                    // when the NVT layout gives no line, the LianZhongXin layout is tried
                    String lineStr = handleNvtData(fileWriter, buf, head1Index);
                    // handleLianZhongXinData returns a non-empty string whenever its date fields
                    // pass the check, so the switch to LIANZHONGXIN can happen even when that line
                    // was not written.
                    if (GpsStringChecks.isEmpty(lineStr)
                            && GpsStringChecks.isNotEmpty(handleLianZhongXinData(fileWriter, buf, head1Index))) {
                        dataType = dataType_LIANZHONGXIN;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(rafFile);
            IoUtils.closeQuietly(fileWriter);
        }
        LogUtils.info(TAG, "cost:" + (System.currentTimeMillis() - start) + ",count:" + count);
        return count >= 1;
    }


    /**
     * Decodes a block of 4-byte fields: six ints from the hour to the day, then state and
     * hemisphere bytes, then floats for latitude, longitude, speed in knots and the value printed
     * as A:.
     */
    private String handleNvtData(FileWriter fileWriter, byte[] buf, int head1Index) throws IOException {


        String lineStr = null;

        if (dataType == dataType_JINGUANG || dataType == dataType_JINGUANG_2) {

            // Both JINGUANG layouts have 32 extra bytes before the shared field block.
            head1Index += 32;
        }

        // Adds 8 to the hour and wraps it at 24, so a raw 20 becomes 4; the date is left
        // unchanged.
        int hour = (((int) BinaryReader.readInt(buf, head1Index)) + 8) % 24;
        int minute = (((int) BinaryReader.readInt(buf, head1Index + 1 * 4)));
        int second =  (int) BinaryReader.readInt(buf, head1Index + 2 * 4);
        int year = (int) BinaryReader.readInt(buf, head1Index + 3 * 4);
        int month =  (int) BinaryReader.readInt(buf, head1Index + 4 * 4);
        int day = (int) BinaryReader.readInt(buf, head1Index + 5 * 4);



        if (GpsDataPhraseHandler.isLineDataValid(month, day)) {
            // The format prints "20" followed by two digits, so 2023 becomes 23 and prints as
            // 2023; a stored 23 prints the same way.
            if (year > 2000) year -= 2000;
            byte offsetByte = buf[head1Index + 6 * 4];
            // The state and hemisphere bytes are printed with %c, so they show as characters.
            int state = buf[head1Index + 6 * 4+1];

            int latHemisphere = buf[head1Index + 6 * 4+2];
            float floatlatitude = BinaryReader.readFloat(buf, head1Index + 7 * 4);
            float floatlongitude = BinaryReader.readFloat(buf, head1Index + 8 * 4);
            float north = BinaryReader.readFloat(buf, head1Index + 9 * 4);
            // knots to km/h
            float speed = north * 1.852f;
            float heigth = BinaryReader.readFloat(buf, head1Index + 10 * 4);

            // JINGUANG adds a float at +44, printed as H:, and sets it to 0 when isHightInvalid
            // rejects it.
            if (dataType == dataType_JINGUANG) {
                float height = BinaryReader.readFloat(buf, head1Index + 11 * 4);
                if (GpsDataPhraseHandler.isHightInvalid(height))
                    height = 0;

                lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f H:%.1f -", year, month, day, hour, minute, second, state, floatlatitude, latHemisphere, floatlongitude, speed, heigth, height);
            }
            else if (dataType == dataType_JINGUANG_2) {

                // JINGUANG_2 reads three floats at +44, +48 and +52 and prints them as the x, y
                // and z values.
                float axisX =  BinaryReader.readFloat(buf, head1Index + 11 * 4);

                float axisY =  BinaryReader.readFloat(buf, head1Index + 12 * 4);

                float axisZ =  BinaryReader.readFloat(buf, head1Index + 13 * 4);
                lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f - -",
                         year, month, day, hour, minute, second, state, floatlatitude, latHemisphere, floatlongitude, speed,axisX,axisY,axisZ, heigth);
            } else {
                lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f - -", year, month, day, hour, minute, second, state, floatlatitude, latHemisphere, floatlongitude, speed, heigth);
            }
            if (ParserUtils.isGpsLineValid(lineStr)) {
                fileWriter.write(lineStr);
                fileWriter.write("\n");
                count += 1;
            }

        } else {
            // Only phaserLocalFile and a written LianZhongXin line reset errCount, so the count
            // builds up across windows; the sixth failure throws, and phaserLocalFile catches it,
            // which ends the scan.
            errCount++;
            if (errCount>5){
                throw new IOException("the gps data error count > 5");
            }

        }
        // The result is null only when the date check fails; a line that fails isGpsLineValid is
        // still returned, but it is not written.
        return lineStr;


    }

    /**
     * This layout stores its record as text, read from 9 bytes after head1Index up to the end
     * position found by findStringEndPos.
     */
    private void handleV2iidureData(FileWriter fileWriter, byte[] buf, int head1Index) throws IOException {


        // The compound assignment changes head1Index before the next line runs, so the string
        // starts at the shifted position.
        int endHeadIndex = GpsDataPhraseHandler.findStringEndPos(buf, head1Index += 9);
        String  lineStr = new String(buf, head1Index, endHeadIndex - head1Index);

        LogUtils.info(TAG, "line:" + lineStr);
        if (ParserUtils.isGpsLineValid(lineStr)) {
            fileWriter.write(lineStr);
            fileWriter.write("\n");
            count += 1;
        }


    }

        /**
         * Uses the same field layout as the base NVT case, starting 76 bytes after head1Index, and
         * prints the same line without the extra fields.
         */
        private String handleViidureData(FileWriter fileWriter, byte[] buf, int head1Index) throws IOException {


        String lineStr = null;

        head1Index += 76;

        int hour = (((int) BinaryReader.readInt(buf, head1Index)) + 8) % 24;
        int minute = (((int) BinaryReader.readInt(buf, head1Index + 1 * 4)));
        int second =  (int) BinaryReader.readInt(buf, head1Index + 2 * 4);
        int year = (int) BinaryReader.readInt(buf, head1Index + 3 * 4);
        int month =  (int) BinaryReader.readInt(buf, head1Index + 4 * 4);
        int day = (int) BinaryReader.readInt(buf, head1Index + 5 * 4);



        if (GpsDataPhraseHandler.isLineDataValid(month, day)) {
            if (year > 2000) year -= 2000;
            byte offsetByte = buf[head1Index + 6 * 4];
            int state = buf[head1Index + 6 * 4+1];

            int latHemisphere = buf[head1Index + 6 * 4+2];
            float floatlatitude = BinaryReader.readFloat(buf, head1Index + 7 * 4);
            float floatlongitude = BinaryReader.readFloat(buf, head1Index + 8 * 4);
            float north = BinaryReader.readFloat(buf, head1Index + 9 * 4);
            // knots to km/h
            float speed = north * 1.852f;
            float heigth = BinaryReader.readFloat(buf, head1Index + 10 * 4);



                lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h - - - A:%.1f - -", year, month, day, hour, minute, second, state, floatlatitude, latHemisphere, floatlongitude, speed, heigth);

            if (ParserUtils.isGpsLineValid(lineStr)) {
                fileWriter.write(lineStr);
                fileWriter.write("\n");
                count += 1;
            }

        } else {
            errCount++;
            if (errCount>5){
                throw new IOException("the gps data error count > 5");
            }
        }
        return lineStr;


    }

    /**
     * Starts with six 4-byte ints from year to second; after them, 8-byte doubles for latitude,
     * longitude, speed, angle, height and three axes sit at fixed positions, ending 112 bytes from
     * head1Index.
     */
    private String handleLianZhongXinData(FileWriter fileWriter, byte[] buf, int head1Index) throws IOException {


        String lineStr;

        int year = (int) BinaryReader.readInt(buf, head1Index);
        int month = (int) BinaryReader.readInt(buf, head1Index + 4);
        int day = (int) BinaryReader.readInt(buf, head1Index + 4 * 2);
        int hour = (((int) BinaryReader.readInt(buf, head1Index + 4 * 3)) + 8) % 24;
        int minute = (((int) BinaryReader.readInt(buf, head1Index + 4 * 4)));
        int second =  (int) BinaryReader.readInt(buf, head1Index + 4 * 5);

        if (GpsDataPhraseHandler.isLineDataValid(month, day)) {
            head1Index += 24;

            if (year > 2000) year -= 2000;
            // The ints at +0 and +16 are printed as the two %c fields, and the doubles at +8 and
            // +24 as latitude and longitude.
            int offsetByte = BinaryReader.readInt(buf, head1Index);
            double latHemisphere = BinaryReader.readDouble(buf,head1Index+8);
            int valid = BinaryReader.readInt(buf, head1Index + 16);
            double lonHemisphere = BinaryReader.readDouble(buf,head1Index+24);
            // Speed is printed as read, with no knot conversion, and the angle is printed as A:.
            double speed = BinaryReader.readDouble(buf,head1Index+32);
            double angle = BinaryReader.readDouble(buf,head1Index+40);
            double height = BinaryReader.readDouble(buf,head1Index+48);
            byte flag = buf[head1Index + 56];

            double gx = BinaryReader.readDouble(buf,head1Index+64);
            double gy = BinaryReader.readDouble(buf,head1Index+72);
            double gz = BinaryReader.readDouble(buf,head1Index+80);

            lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f H:%.1f -",
                    year, month, day, hour, minute, second, offsetByte, latHemisphere, valid, lonHemisphere, speed, gx, gy, gz, angle, height);
            LogUtils.info(TAG, "LINE:" + lineStr);
            if (ParserUtils.isGpsLineValid(lineStr)) {
                fileWriter.write(lineStr);
                fileWriter.write("\n");
                count++;
                // A written line resets errCount, so in this layout only consecutive failures
                // reach the limit.
                errCount = 0;
            }
            return lineStr;

        }else{
            errCount++;
            // The throw also needs dataType to be set; phaserLocalFile assigns it before any
            // handler runs, so inside that method the limit still applies.
            if (errCount>5&&dataType!=-1){
                throw new IOException("the gps data error count > 5");
            }
        }
        return null;


    }

    /**
     * Here latitude and longitude come first, at +24 and +28, followed by six ints from the hour
     * to the day at +32 to +52.
     */
    private void handleYouQINData(FileWriter fileWriter, byte[] buf, int head1Index) throws IOException {

        String lineStr;

        float latitude =  BinaryReader.readFloat(buf, head1Index + 6 * 4);
        float longitude =  BinaryReader.readFloat(buf, head1Index + 7 * 4);
        int hour = (((int) BinaryReader.readInt(buf, head1Index + 8 * 4)) + 8) % 24;
        int minute = (((int) BinaryReader.readInt(buf, head1Index + 9 * 4)));
        int second =  (int) BinaryReader.readInt(buf, head1Index + 10 * 4);
        int year = (int) BinaryReader.readInt(buf, head1Index + 11 * 4);
        int month =  (int) BinaryReader.readInt(buf, head1Index + 12 * 4);
        int day =  (int) BinaryReader.readInt(buf, head1Index + 13 * 4);

        if (GpsDataPhraseHandler.isLineDataValid(month, day)) {
            if (year > 2000) year -= 2000;

            // The byte at +57 and the state byte at +58 are printed as the two %c fields; the byte
            // at +56 is not printed.
            byte latH = buf[head1Index + 14 * 4];
            int lonH = buf[head1Index + 14 * 4+1];
            int state = buf[head1Index + 14 * 4+2];
            // Speed is a float in knots at +80, converted to km/h, so 10 knots gives 18.52; the
            // float at +84 is printed as A:.
            float speed = BinaryReader.readFloat(buf, head1Index + 20 * 4) * 1.852f;
            float height = BinaryReader.readFloat(buf, head1Index + 21 * 4);
            // The axis values stay 0 unless the array holds at least 120 bytes past head1Index,
            // which keeps the reads up to +119 in bounds.
            float axisX = 0, axisY = 0, axisZ = 0;
            // the accelerometer values are only present in longer records
            if (buf.length >= head1Index + 128 - 8) {
                // The division is done in float. A raw value of 100 gives
                // 1300 / 256 = 5.08.
                axisX =   (13 * (int)  BinaryReader.readInt(buf, head1Index + 108)) / 256f;
                axisY =   (13 * (int)  BinaryReader.readInt(buf, head1Index + 112)) / 256f;
                axisZ =   (13 * (int)  BinaryReader.readInt(buf, head1Index + 116)) / 256f;

            }
            lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.2f y:%.2f z:%.2f A:%.1f - -", year, month, day, hour, minute,
                    second, lonH, latitude, state, longitude, speed, axisX, axisY, axisZ, height);
            if (ParserUtils.isGpsLineValid(lineStr)) {
                fileWriter.write(lineStr);
                fileWriter.write("\n");
                count += 1;
            }
        }else{
            errCount++;
            if (errCount>5){
                throw new IOException("the gps data error count > 5");
            }
        }
    }

    /**
     * Decodes up to ten 36-byte records in a row, with single bytes for the year, date and time;
     * the hour is printed without the +8 shift that the other layouts apply.
     */
    private void handleMeixinXbData(FileWriter fileWriter, byte[] buf, int head1Index) throws IOException {
        // A record that fails the date check moves the cursor by only 8 bytes, so ten tries can
        // cover between 80 and 360 bytes.
        for (int j = 0; j < 10; j++) {
            int headByte = (buf[head1Index]);
            int year = (buf[head1Index + 1]);
            int month = (buf[head1Index + 2]);
            int day = (buf[head1Index + 3]);
            int hour = (buf[head1Index + 4]);
            int minute = (buf[head1Index + 5]);
            int second = (buf[head1Index + 6]);

            int sss = (buf[head1Index + 7]);
            if (GpsDataPhraseHandler.isLineDataValid(month, day)) {

                byte offsetByte = buf[head1Index + 8];
                int valid = buf[head1Index + 9];
                int gpsDelay = buf[head1Index + 10];
                int timeNo = (buf[head1Index + 11]);
                // The speed short is in hundredths: 1234 becomes 12.34 and prints as 12.3 through
                // %.1f.
                double speed = BinaryReader.readShort(buf, head1Index + 12) / 100.0;
                int latHemisphere = buf[head1Index + 14];

                // Coordinates are ints in ten-thousandths of a degree, so 225431 becomes 22.5431.
                double latDegree = BinaryReader.readInt(buf, head1Index + 16) / 10000.0;
                double lonDegree = BinaryReader.readInt(buf, head1Index + 20) / 10000.0;
                double U = BinaryReader.readInt(buf, head1Index + 24);
                int dir = (int) BinaryReader.readInt(buf, head1Index + 28);
                // gx is multiplied by 100, while gz is used as read.
                int gx = (int) BinaryReader.readShort(buf, head1Index + 32) * 100;
                int gz = (int) BinaryReader.readShort(buf, head1Index + 34);
                // each valid record is 36 bytes long
                head1Index += 36;

                // The bytes valid and gpsDelay are printed as the two %c fields; timeNo, dir,
                // speed, U, the header byte, the hemisphere byte, gx and gz follow in that order.
                String lineStr = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %d %.2f %.1f - - - %.2f %d %d %d %d",
                        year, month, day, hour, minute, second, valid, latDegree, gpsDelay, lonDegree, timeNo, (double) dir, speed, U, headByte, latHemisphere, gx, gz);

                if (ParserUtils.isGpsLineValid(lineStr)) {
                    fileWriter.write(lineStr);
                    fileWriter.write("\n");
                    count++;
                } else {
                    LogUtils.warn(TAG, "latDouble error");
                }
            } else {
                // There is no error limit in this layout; bad records only move the cursor
                // forward.
                head1Index += 8;
            }

        }
    }

}
