/*
 * Abstract base for one tab of an album file list. Subclasses supply loading, refreshing,
 * counting, selection, deletion, intent handling and footer clicks. The base holds the tab's title
 * and index, two selection listeners, and the loaded and userVisible flags that subclasses read
 * and set.
 */
package com.dalterex.app.ui.handler.album;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.CallSuper;

import com.dalterex.app.ui.handler.AbsHandlerViewLayout;

public abstract class AlbumListLayout extends AbsHandlerViewLayout {
    public final static int INDEX_TAB_VIDEO_OR_RECYCLE = 0;
    public final static int INDEX_TAB_IMAGE_OR_EVENT = 1;
    public final static int INDEX_TAB_URGENT = 2;
    public final static int INDEX_TAB_PARK = 3;
    public final static int INDEX_TAB_PIP = 4;
    /**
     * Has the same value, 4, as INDEX_TAB_PIP, so one switch statement cannot use both as case
     * labels.
     */
    public final static int INDEX_TAB_RACE = 4;
    public final static int INDEX_TAB_AUDIO = 5;

    public String tabTitle;
    public int tabIndex;
    public int currentIndex = -1;

    public OnFileSelectListener fileSelectListener;
    public OnFileSelectTypeListener fileSelectTypeListener;

    /**
     * Never set in this class, so subclasses are left to update loaded.
     */
    public boolean loaded = false;
    public boolean userVisible = false;

    public abstract void loadFiles();
    public abstract void refreshFiles();
    public abstract int getFileCount();
    public abstract void clearSelection();
    public abstract void selectAll();
    public abstract void handleIntent(Intent intent);
    public abstract void deleteSelected();

    public abstract void onFooterClick(View view);

    public interface OnFileSelectListener {
        void onFileSelected(int fileType, boolean all, boolean selected);
    }

    public interface OnFileSelectTypeListener {
        void onTypeSelected(int allCount, int selectedCount, int selectedEditableCount);

        void onTypeCleared();
    }

    public AlbumListLayout(Context context) {
        super(context);
    }

    public AlbumListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnFileSelectListener(OnFileSelectListener fileSelectListener) {
        this.fileSelectListener = fileSelectListener;
    }

    public void setOnFileSelectTypeListener(OnFileSelectTypeListener fileSelectTypeListener) {
        this.fileSelectTypeListener = fileSelectTypeListener;
    }

    @CallSuper
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }
}
