/*
 * Scans a recording file block by block for embedded JSON GPS records that start with {"H and end
 * at the next }, turns each into a space-separated track line and writes the valid ones, one per
 * line, to the track file. phaserLocalFile drives the scan and calls phraseOneBlockGpsJson once
 * per record. count and errCount are instance state, reset at the start of each local-file parse.
 * The HTTP and track-association methods hand this parser to GpsParserDelegate.
 */
package com.dalterex.app.core.modules.album.handler.parser;

import com.dalterex.app.core.modules.album.handler.GpsDataPhraseHandler;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.model.VTrack;
import com.dalterex.app.core.modules.camera.model.Device;

import http.HttpClient;

import utils.IoUtils;
import common.LogUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Writer;

import org.json.JSONObject;

public class ICatchSocGpsParser implements IGpsParser{
    private static String TAG = "ICatchSocGpsParser";
    /**
     * Size of one read (188000 bytes); records are searched within one block at a time.
     */
    private static final int BLOCK_SIZE = 188 * 1000;
    private final byte[] tsDataBuffer = new byte[BLOCK_SIZE];
    int count = 0;
    /**
     * count holds the lines written and errCount the records with an invalid date, both for the
     * current parse only.
     */
    int errCount = 0;

    @Override
    public boolean phaserLocalFile(String mp4FileName, String trackFileName, int mediaDuration) {
        RandomAccessFile ts_r = null;
        Writer writer = null;
        count = 0;
        errCount = 0;
        try {
            ts_r = new RandomAccessFile(mp4FileName, "r");
            long fileLen = ts_r.length();
            // A file of at most one block is rejected before any track file is created.
            if(fileLen <= BLOCK_SIZE) {
                return false;
            }
            // limit the scanned length by the media duration
            if(mediaDuration > 0) {
                // Integer arithmetic: a mediaDuration of 120 limits the scan to 120 * 100000 / 60
                // = 200000 bytes. The limit is checked only between blocks, so the last block may
                // run past it.
                fileLen = mediaDuration * 100000 / 60;
            }
            int readLen;
            int readPos = 0;
            writer = new FileWriter(trackFileName);
            while (readPos < fileLen) {
                readLen = ts_r.read(tsDataBuffer);
                if(readLen < 0) {
                    break;
                }
                readPos += readLen;
                int offset = 0;
                // The readLen - 3 bound keeps the prefix comparison at offset+2 inside the bytes
                // just read.
                while (offset < (readLen - 3)) {
                    // check the {"H prefix
                    boolean foundDataPrefix = false;
                    while (offset < (readLen - 3)) {
                        if(tsDataBuffer[offset] == '{' && tsDataBuffer[offset+1] == '\"' && tsDataBuffer[offset+2] == 'H') {
                            foundDataPrefix = true;
                            break;
                        } else {
                            offset++;
                        }
                    }
                    if(!foundDataPrefix) {
                        break;
                    }
                    // find data end flag '}'
                    int gpsStartPos = offset;
                    // findStringEndPos searches to the end of the whole buffer, not readLen, so an
                    // end at or beyond readLen lies in bytes left over from an earlier read. In
                    // that case, or when no } is found, the rest of this block is dropped and
                    // scanning resumes with the next read.
                    int gpsEndPos = findStringEndPos(tsDataBuffer, offset, '}');
                    if(gpsEndPos > 0 && gpsEndPos < readLen) {
                        offset = gpsEndPos + 1;
                        String gpsLineJsonStr = new String(tsDataBuffer, gpsStartPos, gpsEndPos - gpsStartPos + 1);
                        LogUtils.warn(TAG, "gps info:" + gpsLineJsonStr);
                        // A malformed record throws here and the outer catch ends the whole scan;
                        // lines already written stay in the file and still count toward the
                        // result.
                        JSONObject gpsJson = new JSONObject(gpsLineJsonStr);
                        String resultLine = phraseOneBlockGpsJson(gpsJson);
                        if(ParserUtils.isGpsLineValid(resultLine)) {
                            writer.write(resultLine);
                            writer.write("\n");
                            count++;
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            IoUtils.closeQuietly(ts_r);
            IoUtils.closeAll(writer);
        }
        LogUtils.warn(TAG, "phrase data count :" + count);
        // The parse succeeds when at least one line was written.
        return count < 1 ? false : true;
    }

    // Converts one GPS JSON record (MYear, MMonth, MDay, MHour, MMinute, MSecond, NS, OLatitude, EW, OLongitude, Speed, GsensorX/Y/Z) into a track line
    private String phraseOneBlockGpsJson(JSONObject jsonObject) throws IOException {
        StringBuilder line = new StringBuilder();
        String year = jsonObject.optString("MYear");
        String month = jsonObject.optString("MMonth");
        String day = jsonObject.optString("MDay");
        // A month or day that is not an integer throws NumberFormatException, which ends the scan
        // in phaserLocalFile. An invalid date returns null, and the sixth invalid date throws
        // IOException, which aborts the file.
        if(!GpsDataPhraseHandler.isLineDataValid(Integer.valueOf(month), Integer.valueOf(day))) {
            errCount++;
            if(errCount > 5) {
                throw new IOException("the gps data error count > 5");
            }
            return null;
        }
        line.append(year).append("/").append(month).append("/").append(day).append(" ");
        line.append(jsonObject.optString("MHour")).append(":").append(jsonObject.optString("MMinute")).append(":")
                .append(jsonObject.optString("MSecond")).append(" ");
        line.append(jsonObject.optString("NS")).append(":").append(jsonObject.optString("OLatitude")).append(" ")
                .append(jsonObject.optString("EW")).append(":").append(jsonObject.optString("OLongitude")).append(" ")
                .append(1.852f * Float.valueOf(jsonObject.optString("Speed")))
                .append(" km/h ");
        line.append("x:").append(jsonObject.optString("GsensorX")).append(" ");
        line.append("y:").append(jsonObject.optString("GsensorY")).append(" ");
        line.append("z:").append(jsonObject.optString("GsensorZ")).append(" ");
        line.append("-").append(" ");
        line.append("-").append(" ");
        line.append("-");
        return line.toString();
    }

    /**
     * Returns the index of the first endFlag byte at or after startOffset, or -1 if there is none.
     * The search runs to the end of the array, so callers must bound the result themselves.
     */
    public static int findStringEndPos(byte[] buffer, int startOffset, char endFlag) {
        while (startOffset < buffer.length) {
            if(buffer[startOffset] == endFlag) {
                return startOffset;
            } else {
                startOffset++;
            }
        }
        return -1;
    }

    @Override
    public boolean phraseHttpTxt(Device device, VTrack vTrack) {
        // Remote parsing and track association are handled by GpsParserDelegate, which receives
        // this parser.
        return GpsParserDelegate.parseHttpTxt(this, device, vTrack);
    }

    @Override
    public boolean phaserHttpFile(HttpClient httpClient, byte[] buffer, long fileSize, String ip, String fileUrl) {
        return GpsParserDelegate.parseHttpFile(this, httpClient, buffer, fileSize, ip, fileUrl);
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
