/*
 * A static facade over the DVToolCore singleton: each method fetches DVToolCore.getInstance() and
 * forwards its arguments unchanged, either to a core method or to one of the core's manager fields
 * (devInfoManager, settingManager, fileListManager, fileExtInfoManager, downloadManager,
 * dvCtrlProvider). The class keeps no state of its own, so all shared state lives in that one core
 * instance. Int, boolean and JSON results come straight from the core without being checked or
 * converted here.
 */
package com.lanterel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import dvcore.DVToolCore;

public class W18DVToolApi {

    /**
     * Both initTool overloads set up the same singleton: this one through initWithActivity, the
     * Application overload below through initWithApplication.
     */
    public static void initTool(Activity applicationContext){ DVToolCore.getInstance().initWithActivity(applicationContext); }

    public static void initTool(Application applicationContext){
        DVToolCore.getInstance().initWithApplication(applicationContext);
    }



    /**
     * Without a position, this forwards to initVideoView; the overload below adds left and top and
     * goes to initVideoViewWithPosition instead.
     */
    public static int initVideoView(Context context, RelativeLayout displayView, int ratioWidth, int ratioHeight){
        return DVToolCore.getInstance().initVideoView(context,displayView,ratioWidth, ratioHeight);
    }

    public static int initVideoView(Context context, RelativeLayout displayView, int left, int top, int ratioWidth, int ratioHeight){
        return DVToolCore.getInstance().initVideoViewWithPosition(context,displayView,left, top, ratioWidth, ratioHeight);
    }

    /**
     * Later ratio changes go to the core; the two getters below read the current width and height
     * ratio back from it.
     */
    public static int changeVideoViewRatio(int widthRatio, int heightRatio){
        return DVToolCore.getInstance().changeVideoViewRatio(widthRatio, heightRatio);
    }
    public static int getRenderViewRatioWidth(){
        return DVToolCore.getInstance().getRenderViewRatioWidth();
    }

    public static int getRenderViewRatioHeight(){
        return DVToolCore.getInstance().getRenderViewRatioHeight();
    }


    public static int setClearColor(float red, float green, float blue, float alpha){
        return DVToolCore.getInstance().setClearColor(red, green, blue, alpha);
    }

    /**
     * Sets the ratio size handed to the core for shot-cut capture; getShotCut below only forwards
     * the request and returns the core's int.
     */
    public static int setShotCutSize(int ratioWidth, int ratioHeight){
        return DVToolCore.getInstance().setShotCutSize(ratioWidth, ratioHeight);
    }

    public static int getShotCut(){
        return DVToolCore.getInstance().getShotCut();
    }

    public static int startVideoStream(){
        return DVToolCore.getInstance().startVideoStream();
    }

    public static int stopVideoStream(){
        return DVToolCore.getInstance().stopVideoStream();
    }

    public static void searchDevice(){
        DVToolCore.getInstance().searchDevice();
    }

    public static void disConnectDevice(){
        DVToolCore.getInstance().disconnectDevice();
    }

    public static boolean isDeviceConnected(){
        return DVToolCore.getInstance().isDeviceConnected();
    }

    /**
     * Device info and settings are read from the core's manager fields on every call, so each call
     * sees the current manager object.
     */
    public static JSONObject getDevInfos(){
        return DVToolCore.getInstance().devInfoManager.getDevInfos();
    }

    public static JSONObject getSetData(String key){
        return DVToolCore.getInstance().settingManager.getSetData(key);
    }

    public static JSONArray getAllSetData(){
        return DVToolCore.getInstance().settingManager.getAllSetData();
    }

    public static int updateDevStatus(){
        return DVToolCore.getInstance().updateDevStatus();
    }

    /**
     * The file-list readers all use the core's fileListManager: the whole list newest first, the
     * first requiredCounts entries, or the entries between fromIndex and toIndex. Only
     * refreshFileData goes through the core itself.
     */
    public static int getAllFileCount(){
        return DVToolCore.getInstance().fileListManager.getAllFileCount();
    }

    public static int refreshFileData(){
        return DVToolCore.getInstance().refreshFileData();
    }

    public static JSONArray getAllFilesOrderByTimeDESC(){
        return DVToolCore.getInstance().fileListManager.getAllFilesOrderByTimeDesc();
    }

    public static JSONArray getFilesOrderByTimeWithLength(int requiredCounts){
        return DVToolCore.getInstance().fileListManager.getFilesWithLength(requiredCounts);
    }

    public static JSONArray getFilesOrderByTimeIndexAndLength(int fromIndex, int toIndex){
        return DVToolCore.getInstance().fileListManager.getFilesByIndexRange(fromIndex, toIndex);
    }

    public static int deleteDevFile(String fileName){
        return DVToolCore.getInstance().deleteDevFile(fileName);
    }

    public static int stopGetThumbs(){
        return DVToolCore.getInstance().fileExtInfoManager.stopGetThumbs();
    }

    public static int cleanCache(){
        return DVToolCore.getInstance().fileExtInfoManager.cleanCache();
    }

    public static void getFileExtInfos(String fileName, String type, String priority, String tag){
        DVToolCore.getInstance().fileExtInfoManager.getFileExtInfos(fileName, type, priority, tag);
    }

    public static void getFileExtInfosFileSize(String fileName, String tag){
        DVToolCore.getInstance().fileExtInfoManager.getFileSize(fileName, tag);
    }
    /**
     * The range overload passes a start index and count, plus an extra mode string that the
     * single-file overload does not take.
     */
    public static void getFileExtInfos(int startIndex, int fileCounts, String type, String priority, String tag, String mode){
        DVToolCore.getInstance().fileExtInfoManager.getFileExtInfosByRange(startIndex, fileCounts, type, priority, tag, mode);
    }

    /**
     * The listener is set on the core itself, while downloadFile and downloadCancel below go to
     * the core's downloadManager.
     */
    public static void setDownloadCallbackListener(W18DLToolCallbackListener callbackListener){
        DVToolCore.getInstance().setDownloadCallbackListener(callbackListener);
    }

    public static void downloadFile(String linkedDir, String filePath, String linkedFileName){
        DVToolCore.getInstance().downloadManager.downloadFile(linkedDir, filePath, linkedFileName);
    }

    public static void downloadCancel(){
        DVToolCore.getInstance().downloadManager.downloadCancel();
    }

    /**
     * This is the only method here that checks a core field for null. When dvCtrlProvider is unset
     * it returns null, so callers must handle a null DVCtrlApi.
     */
    public static DVCtrlApi getDVCtrl(){
        if(null != DVToolCore.getInstance().dvCtrlProvider){
            return DVToolCore.getInstance().dvCtrlProvider.getDVCtrl();
        }
        return null;
    }

}
