/*
 * Extracts a GPS track from an MP4 file using one of two layouts and writes the valid track lines
 * to the track file. It first looks in the first moov box for children whose type contains gps;
 * such a box holds a table of record positions and lengths, and handleLianZhongXinData decodes
 * each binary record. Only when no such box exists does it fall back to a top-level skip box,
 * check its framing and copy fixed-size text lines with phraseBytesDataBlock. count, errCount and
 * dataType are instance state, and only the first two are reset per call.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.MovieBox;
import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import collection.CollectionUtil;
import utils.GpsStringChecks;
import common.SpeedUnitConverter;

import http.HttpClient;

import util.BinaryReader;
import utils.IoUtils;
import common.LogUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Locale;

public class Mp4BoxGpsParser implements IGpsParser{
    private static final String TAG = "Mp4BoxGpsParser";
    /**
     * Width of the text field in each block of the skip-box layout; a block is 4 header bytes
     * followed by these 128 bytes.
     */
    private static final int BLOCK_BUFFER_SIZE = 128;

    private int count = 0;
    private int errCount = 0;

    /**
     * Layout of gps-box records without the LOOK marker. It stays -1 until a record decodes at
     * offset 16 into a valid GPS string. It is not reset between calls, so a layout detected in
     * one file carries over to later files parsed by the same instance.
     */
    private int dataType = -1;
    private static final int dataType_LIANZHONGXIN = 5;

    @Override
    public boolean phaserLocalFile(String mp4FileName, String trackFileName, int mediaDuration) {
        FileWriter gpsFileWriter = null;
        RandomAccessFile startOffsetAccessFD = null;
        RandomAccessFile mp4FileAccessFD = null;
        IsoFile isoFile = null;
        IsoFile originIsoFile = null;
        count = 0;
        errCount = 0;
        try {
            originIsoFile = new IsoFile(mp4FileName);
            isoFile = originIsoFile;
            List<MovieBox> moov = isoFile.getBoxes(MovieBox.class);
            boolean phraseOK = false;
            if (moov != null && moov.size() > 0) {
                MovieBox movieBox = moov.get(0);
                List<Box> moovBoxList = movieBox.getBoxes();
                if(moovBoxList != null) {
                    for(Box box : moovBoxList) {
                        LogUtils.warn(TAG, box.getType() + ":" + box.getOffset() + ",size:" + box.getSize());
                        // Any moov child whose type contains gps marks the file as handled, even
                        // when its offset or size rules out reading it, and that also skips the
                        // skip-box fallback.
                        if(box.getType().contains("gps")) {
                            long gpsOffset = box.getOffset();
                            if(gpsOffset > 0) {
                                // has gps track info
                                mp4FileAccessFD = new RandomAccessFile(mp4FileName, "r");
                                startOffsetAccessFD = mp4FileAccessFD;
                                gpsFileWriter = new FileWriter(trackFileName);
                                mp4FileAccessFD.seek(gpsOffset);
                                long gpsIndexDataSize = box.getSize();
                                LogUtils.warn(TAG, "gpsIndexDataSize:" + gpsIndexDataSize);
                                // The box is read into memory only when it is non-empty and
                                // smaller than 1 MB (1048576 bytes).
                                if(gpsIndexDataSize > 0 && gpsIndexDataSize < 1048576) {
                                    // max data length must small than 1MB
                                    byte[] gpsFileDataBuffer = new byte[(int) gpsIndexDataSize];
                                    mp4FileAccessFD.read(gpsFileDataBuffer);
                                    // Box layout: a 32-bit line count at byte 12, then a table of
                                    // 8-byte entries from byte 16.
                                    long gpsLineCount = BinaryReader.readUInt32(gpsFileDataBuffer, 12);
                                    LogUtils.warn(TAG, "gps line count:" + gpsLineCount);
                                    int offset = 16;
                                    byte[] lineData = null;
                                    long mp4FileLength = mp4FileAccessFD.length();
                                    // Stops at the stated count or when the next 8-byte entry
                                    // would not fit in the box; a 40-byte box holds at most three
                                    // entries, at 16, 24 and 32.
                                    for(int i=0;i<gpsLineCount && offset + 8 <= gpsFileDataBuffer.length;i++) {
                                        // posHighByte is used as the record's absolute file
                                        // position and posLowByte as its length.
                                        int posHighByte = BinaryReader.readUInt32(gpsFileDataBuffer, offset);
                                        int posLowByte = BinaryReader.readUInt32(gpsFileDataBuffer, offset+4);
                                        offset+=8;
                                        // A non-positive length, or a record reaching past the end
                                        // of the file, stops the whole table walk, not just this
                                        // entry. Summing as long keeps the addition from
                                        // overflowing int.
                                        if(posHighByte < 0 || posLowByte <= 0 || (long) posHighByte + posLowByte > mp4FileLength) {
                                            LogUtils.warn(TAG, "gps line position out of file:" + posHighByte + "/" + posLowByte);
                                            break;
                                        }
                                        mp4FileAccessFD.seek(posHighByte);
                                        // The buffer is sized from the first record's length and
                                        // reused, so every later record is read as that many bytes
                                        // from its own position.
                                        if(lineData == null) {
                                            lineData = new byte[posLowByte];
                                        }
                                        mp4FileAccessFD.read(lineData);
                                        // LOOK marker
                                        if(lineData[16] == 'L' && lineData[17] == 'O' && lineData[18] == 'O' && lineData[19] == 'K') {
                                            handleLianZhongXinData(gpsFileWriter, lineData, 24);
                                        }else {
                                            // While the layout is still unknown, each unmarked
                                            // record is probed at offset 16. The probe call itself
                                            // writes a valid line, and a valid result fixes
                                            // dataType for the records that follow.
                                            if(dataType == -1) {
                                                String dataVal = handleLianZhongXinData(gpsFileWriter, lineData, 16);
                                                if(GpsStringChecks.isValidGpsString(dataVal)) {
                                                    dataType = dataType_LIANZHONGXIN;
                                                }
                                            }else {
                                                if(dataType == dataType_LIANZHONGXIN) {
                                                    handleLianZhongXinData(gpsFileWriter, lineData, 16);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            phraseOK = true;
                        }
                    }
                }
            }
            // Fallback layout, used only when no gps box was found in moov; it matches a top-level
            // box whose type contains skip, ignoring case.
            if(!phraseOK) {
                Box skipGpsBox = CollectionUtil.find(isoFile.getBoxes(), candidate -> candidate.getType().toLowerCase(Locale.ENGLISH).contains("skip"));
                if(skipGpsBox != null) {
                    long gpsOffset = skipGpsBox.getOffset();
                    if(gpsOffset > 0) {
                        mp4FileAccessFD = new RandomAccessFile(mp4FileName, "r");
                        startOffsetAccessFD = mp4FileAccessFD;
                        mp4FileAccessFD.seek(gpsOffset);
                        long headDataSize = skipGpsBox.getSize();
                        LogUtils.warn(TAG,  "skipBox gpsIndexDataSize:" + headDataSize);
                        if(headDataSize > 0 && headDataSize < 1048576) {
                            byte[] headDataBuffer = new byte[(int) headDataSize];
                            mp4FileAccessFD.read(headDataBuffer);
                            // The box must end with the four bytes &&&& followed by a 32-bit size
                            // equal to the box size. Otherwise nothing is parsed and the method
                            // returns false with count 0.
                            String flag = new String(headDataBuffer, (int) headDataSize - 8, 4);
                            if(flag.equalsIgnoreCase("&&&&")) {
                                long sizeCheck = SpeedUnitConverter.readUInt32(headDataBuffer, (int) headDataSize - 4);
                                if(headDataSize == sizeCheck) {
                                    LogUtils.warn(TAG, "get gps all block data success.");
                                    // The box's leading 32-bit size must match as well; a mismatch
                                    // returns false at once, and the finally block still closes
                                    // the file.
                                    long headDataSize2 = SpeedUnitConverter.readUInt32(headDataBuffer, 0);
                                    if (headDataSize2 == sizeCheck) {
                                        flag = new String(headDataBuffer, 4, 4);
                                        if (flag.equalsIgnoreCase("skip")) {
                                            // Data starting with FH at byte 8 is not parsed, and
                                            // no track file is created.
                                            if (!new String(headDataBuffer, 8, 2).equals("FH") && !flag.equals("****")) {
                                                gpsFileWriter = new FileWriter(trackFileName);
                                                // Text blocks start at byte 28 of the box.
                                                phraseBytesDataBlock(headDataBuffer, 28, gpsFileWriter);
                                            }
                                        } else {
                                            LogUtils.warn(TAG, "get file gps headDataSize flag error:" + flag);
                                            return false;
                                        }
                                    } else {
                                        LogUtils.warn(TAG, "get file gps headDataSize size error:" + headDataSize2 + "/" + sizeCheck);
                                        return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            IoUtils.closeAll(gpsFileWriter);
            IoUtils.closeAll(startOffsetAccessFD);
            IoUtils.closeAll(originIsoFile);
        }
        boolean ret = count >= 1;
        LogUtils.warn(TAG, "gps count:" + count + ",ret:" + ret);
        return ret;
    }

    private void phraseBytesDataBlock(byte[] dataBytes, int off, FileWriter gpsFileWriter) throws IOException {
        // each block: 4 bytes header followed by BLOCK_BUFFER_SIZE bytes of line data
        while (off <= (dataBytes.length - BLOCK_BUFFER_SIZE - 4)) {
            long timeMillis = SpeedUnitConverter.readUInt32(dataBytes, off);
            off += 4;
            // The line text runs from just after the header to the end position found by
            // GpsDataPhraseHandler.findStringEndPos. The next block starts 128 bytes after the
            // header, whatever the length of the text.
            int endPos = GpsDataPhraseHandler.findStringEndPos(dataBytes, off);
            String line = new String(dataBytes, off, endPos - off);
            LogUtils.warn(TAG, "get gps line:" + line);
            if(ParserUtils.isGpsLineValid(line)) {
                gpsFileWriter.write(line);
                gpsFileWriter.write("\n");
                count++;
            }
            off+=BLOCK_BUFFER_SIZE;
        }
    }

    //保存连中心数据
    private String handleLianZhongXinData(FileWriter gpsFileWriter, byte[] data, int offset) throws IOException {
        // Decodes one binary record starting at offset and writes it when valid; returns null when
        // month and day fail isLineDataValid. The record spans offset + 112 bytes: six 4-byte date
        // and time ints, then 88 bytes of position, motion and axis fields.
        String line = null;
        int s = offset;
        //年月日
        int year = BinaryReader.readInt(data,s);
        int month = BinaryReader.readInt(data,s+4);
        int day = BinaryReader.readInt(data,s+8);
        //时分秒
        int hour = BinaryReader.readInt(data,s+12);
        // Shifts the hour by 8 and wraps it into 0-23, so 20 becomes 4.
        hour+=8;
        hour = hour%24;
        int minute = BinaryReader.readInt(data,s+16);
        int second = BinaryReader.readInt(data,s+20);
        s = s + 24;
        if(GpsDataPhraseHandler.isLineDataValid(month, day)) {
            // The year is cut to two digits for the 20%02d pattern, so both 2023 and 23 print as
            // 2023.
            if(year > 2000) {
                year = year - 2000;
            }
            //纬度标识
            int latitudedirection = BinaryReader.readInt(data,s);
            //纬度
            double latitude = BinaryReader.readDouble(data,s+8);
            //经度标识
            int longitudedirection = BinaryReader.readInt(data,s+16);
            //经度
            double longitude = BinaryReader.readDouble(data,s+24);
            //速度
            double speed = BinaryReader.readDouble(data,s+32);
            // Elevation at +40 and direction at +48 are written to the A: and H: fields with one
            // decimal.
            double elevation = BinaryReader.readDouble(data,s+40);
            double direction = BinaryReader.readDouble(data,s+48);
            byte flagByte = data[s+56];
            //三轴值
            double xaxisvalue = BinaryReader.readDouble(data,s+64);
            double yaxisvalue = BinaryReader.readDouble(data,s+72);
            double zaxisvalue = BinaryReader.readDouble(data,s+80);

            // %c prints the direction ints as characters, so 78 prints N and 83 prints S.
            // Locale.ENGLISH keeps dots as decimal separators.
            line = String.format(Locale.ENGLISH, "20%02d/%02d/%02d %02d:%02d:%02d %c:%f %c:%f %.2f km/h x:%.3f y:%.3f z:%.3f A:%.1f H:%.1f -",
                    year, month, day, hour, minute, second, latitudedirection, latitude,
                    longitudedirection, longitude, speed, xaxisvalue, yaxisvalue, zaxisvalue, elevation, direction);
            LogUtils.warn(TAG, "LINE:" + line);
            if(ParserUtils.isGpsLineValid(line)) {
                gpsFileWriter.write(line);
                gpsFileWriter.write("\n");
                count++;
                errCount = 0;
            }
        }
        // The line is returned even when it fails validation, so the caller can test it during
        // layout detection.
        return line;
    }

    @Override
    public boolean phraseHttpTxt(Device device, VTrack vTrack) {
        // Remote parsing and track association are handled by GpsParserDelegate, which receives
        // this parser.
        return GpsParserDelegate.parseHttpTxt(this, device, vTrack);
    }

    @Override
    public boolean phaserHttpFile(HttpClient httpClient, byte[] buffer, long trackFileSize, String ip, String fileUrl) {
        return GpsParserDelegate.parseHttpFile(this, httpClient, buffer, trackFileSize, ip, fileUrl);
    }

    @Override
    public boolean phaserAssociationEDogTrack(RemoteVideo remoteVideo, VTrack vTrack) {
        return GpsParserDelegate.associateEDogTrack(this, remoteVideo, vTrack);
    }

    @Override
    public boolean phaserAssociationPhoneTrack(RemoteVideo remoteVideo, VTrack vTrack) {
        return GpsParserDelegate.associatePhoneTrack(this, remoteVideo, vTrack);
    }
}
