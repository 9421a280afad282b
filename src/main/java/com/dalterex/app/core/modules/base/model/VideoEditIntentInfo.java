/*
 * Carries the video editor's launch arguments across an Intent as a Parcelable; the constructor
 * sets the source and cut limits, the AI template is attached afterwards through
 * setAiTemplateInfo, and writeToParcel and the Parcel constructor move all six fields in one fixed
 * order.
 */
package com.dalterex.app.core.modules.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalterex.app.core.modules.skin.model.AiTemplateInfo;

/**
 * What the video editor is opened with: the source, its length (ms), the allowed cut lengths (ms) and the launch
 * type (2: the edit result goes back to the caller).
 */
public class VideoEditIntentInfo implements Parcelable {
    /**
     * Cut limits in ms, as given by the caller; nothing here checks that min is at most max or
     * that they fit the source length.
     */
    private long minCropDuration;
    private long maxCropDuration;
    private int launchType;
    private String srcVideoPath;
    private long srcVideoDuration;
    private AiTemplateInfo aiTemplateInfo;

    /**
     * Leaves aiTemplateInfo null; a caller that needs a template calls setAiTemplateInfo before
     * the info is put into an Intent, since only what is set when writeToParcel runs travels.
     */
    public VideoEditIntentInfo(int launchType, String srcVideoPath, long srcVideoDuration, long minCropDuration,
            long maxCropDuration) {
        this.launchType = launchType;
        this.srcVideoPath = srcVideoPath;
        this.srcVideoDuration = srcVideoDuration;
        this.minCropDuration = minCropDuration;
        this.maxCropDuration = maxCropDuration;
    }

    /**
     * Must read in the write order: min cut, max cut, launch type, path, source length, template;
     * the long and int reads depend on that order, so a change to one order must be made in the
     * other.
     */
    protected VideoEditIntentInfo(Parcel in) {
        minCropDuration = in.readLong();
        maxCropDuration = in.readLong();
        launchType = in.readInt();
        srcVideoPath = in.readString();
        srcVideoDuration = in.readLong();
        aiTemplateInfo = (AiTemplateInfo) in.readSerializable();
    }

    public static final Creator<VideoEditIntentInfo> CREATOR = new Creator<VideoEditIntentInfo>() {
        @Override
        public VideoEditIntentInfo createFromParcel(Parcel in) {
            return new VideoEditIntentInfo(in);
        }

        @Override
        public VideoEditIntentInfo[] newArray(int size) {
            return new VideoEditIntentInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(minCropDuration);
        dest.writeLong(maxCropDuration);
        dest.writeInt(launchType);
        dest.writeString(srcVideoPath);
        dest.writeLong(srcVideoDuration);
        dest.writeSerializable(aiTemplateInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getMinCropDuration() {
        return minCropDuration;
    }

    public long getMaxCropDuration() {
        return maxCropDuration;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getSrcVideoPath() {
        return srcVideoPath;
    }

    public long getSrcVideoDuration() {
        return srcVideoDuration;
    }

    public AiTemplateInfo getAiTemplateInfo() {
        return aiTemplateInfo;
    }

    public void setAiTemplateInfo(AiTemplateInfo aiTemplateInfo) {
        this.aiTemplateInfo = aiTemplateInfo;
    }
}
