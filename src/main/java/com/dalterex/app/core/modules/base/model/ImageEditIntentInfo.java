/*
 * Carries the photo editor's launch arguments across an Intent as a Parcelable: writeToParcel
 * flattens the three fields and CREATOR rebuilds them through the Parcel constructor.
 */
package com.dalterex.app.core.modules.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalterex.app.core.modules.skin.model.AiTemplateInfo;

/** What the photo editor is opened with: the photo, the launch type (1: for an AI template) and the template. */
public class ImageEditIntentInfo implements Parcelable {
    private String srcImagePath;
    private int launchType;
    private AiTemplateInfo aiTemplateInfo;

    public ImageEditIntentInfo(String srcImagePath, int launchType, AiTemplateInfo aiTemplateInfo) {
        this.srcImagePath = srcImagePath;
        this.launchType = launchType;
        this.aiTemplateInfo = aiTemplateInfo;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (path, launch type,
     * template); adding or reordering a field in one place but not the other shifts every later
     * read.
     */
    protected ImageEditIntentInfo(Parcel in) {
        srcImagePath = in.readString();
        launchType = in.readInt();
        aiTemplateInfo = (AiTemplateInfo) in.readSerializable();
    }

    public static final Creator<ImageEditIntentInfo> CREATOR = new Creator<ImageEditIntentInfo>() {
        @Override
        public ImageEditIntentInfo createFromParcel(Parcel in) {
            return new ImageEditIntentInfo(in);
        }

        @Override
        public ImageEditIntentInfo[] newArray(int size) {
            return new ImageEditIntentInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(srcImagePath);
        dest.writeInt(launchType);
        // The template travels as a Serializable, so its whole object graph is serialized, and a
        // null template reads back as null.
        dest.writeSerializable(aiTemplateInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSrcImagePath() {
        return srcImagePath;
    }

    public int getLaunchType() {
        return launchType;
    }

    public AiTemplateInfo getAiTemplateInfo() {
        return aiTemplateInfo;
    }
}
