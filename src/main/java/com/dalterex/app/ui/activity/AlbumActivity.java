/*
 * Runs the phone album as a tab bar over a single container. onCreate builds tabs from two
 * parallel arrays and opens the tab named in the intent. switchTab creates each tab's
 * LocalAlbumListLayout on first visit, caches it by tab index and swaps it into the container.
 * Select mode is shared across tabs and reset on every switch. The button handlers, onResume and
 * refreshAlbum act only on the current tab's layout, while onDestroy destroys every cached one.
 */
package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.ui.handler.album.AlbumListLayout;
import com.dalterex.app.ui.handler.album.local.LocalAlbumListLayout;
import com.dalterex.base.ui.activity.BaseActivity;

import navigation.RegisterNavigator;

/**
 * The album screen: one list per category tab (videos, pictures, warning videos, PiP videos,
 * audio), a "select" mode with select-all and delete. albumMode 0 lists the phone's album.
 * The tab to open comes in the "album_tab" extra (AlbumListLayout.INDEX_TAB_*).
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Parallel to LOCAL_TAB_TITLES: the tab at index i shows title i, so both arrays must keep the
     * same length and order.
     */
    public static final int[] LOCAL_TABS = {AlbumListLayout.INDEX_TAB_VIDEO_OR_RECYCLE,
            AlbumListLayout.INDEX_TAB_IMAGE_OR_EVENT, AlbumListLayout.INDEX_TAB_URGENT,
            AlbumListLayout.INDEX_TAB_PIP, AlbumListLayout.INDEX_TAB_AUDIO};
    private static final int[] LOCAL_TAB_TITLES = {R.string.album_tab_video, R.string.album_tab_image,
            R.string.album_tab_warn, R.string.album_tab_pip, R.string.album_tab_audio};

    public int albumMode;
    public int currentTab;
    /**
     * Keyed by the tab constant, not by position in the bar, and it holds only the tabs visited so
     * far.
     */
    public final SparseArray<AlbumListLayout> albumLayouts = new SparseArray<>();
    public boolean selectMode;
    private FrameLayout container;
    private LinearLayout tabBar;
    private TextView selectButton;
    private View editBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);
        container = findViewById(R.id.album_container);
        tabBar = findViewById(R.id.album_tab_bar);
        selectButton = findViewById(R.id.album_select);
        editBar = findViewById(R.id.album_edit_bar);
        findViewById(R.id.album_back).setOnClickListener(this);
        selectButton.setOnClickListener(this);
        findViewById(R.id.album_select_all).setOnClickListener(this);
        findViewById(R.id.album_delete).setOnClickListener(this);
        for (int i = 0; i < LOCAL_TABS.length; i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_album_tab, tabBar, false);
            tab.setText(LOCAL_TAB_TITLES[i]);
            tab.setTag(LOCAL_TABS[i]);
            // The tag carries the tab constant, both for this listener and for the highlight loop
            // in switchTab.
            tab.setOnClickListener(v -> switchTab((Integer) v.getTag()));
            tabBar.addView(tab);
        }
        // A missing extra opens the first tab. A value not in LOCAL_TABS still gets a layout, but
        // no tab is highlighted.
        int tab = getIntent().getIntExtra(RegisterNavigator.EXTRA_ALBUM_TAB, LOCAL_TABS[0]);
        switchTab(tab);
    }

    /** Shows the list of this tab, made on first use. */
    public void switchTab(int tab) {
        // This runs while currentTab still names the old tab, so it is the old tab's selection
        // that gets cleared.
        setSelectMode(false);
        AlbumListLayout old = albumLayouts.get(currentTab);
        if (old != null) {
            old.setUserVisibleHint(false);
        }
        currentTab = tab;
        AlbumListLayout layout = albumLayouts.get(tab);
        if (layout == null) {
            LocalAlbumListLayout local = new LocalAlbumListLayout(this, null);
            local.tabIndex = tab;
            local.handleIntent(getIntent());
            layout = local;
            albumLayouts.put(tab, layout);
        }
        // The container holds only the shown layout; hidden ones are detached but stay cached with
        // their state.
        container.removeAllViews();
        container.addView(layout);
        layout.setUserVisibleHint(true);
        // Files load only on a tab's first visit; later visits reuse the list until refreshAlbum
        // reloads it.
        if (!layout.loaded) {
            layout.loadFiles();
        }
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View child = tabBar.getChildAt(i);
            child.setSelected((Integer) child.getTag() == tab);
        }
    }

    public void setSelectMode(boolean select) {
        selectMode = select;
        selectButton.setText(select ? R.string.cancel : R.string.album_select);
        editBar.setVisibility(select ? View.VISIBLE : View.GONE);
        AlbumListLayout layout = albumLayouts.get(currentTab);
        // Leaving select mode clears the current selection, while entering it flags a
        // LocalAlbumListLayout. On the very first switch no layout exists yet, so only the button
        // and the edit bar change.
        if (!select && layout != null) {
            layout.clearSelection();
        } else if (layout instanceof LocalAlbumListLayout) {
            ((LocalAlbumListLayout) layout).selectMode = true;
        }
    }

    /** Reloads the shown list. */
    public void refreshAlbum() {
        AlbumListLayout layout = albumLayouts.get(currentTab);
        if (layout != null) {
            layout.refreshFiles();
        }
    }

    @Override
    public void onClick(View v) {
        // Looked up before branching, so select-all and delete do nothing if no tab has been
        // opened.
        AlbumListLayout layout = albumLayouts.get(currentTab);
        int id = v.getId();
        if (id == R.id.album_back) {
            finish();
        } else if (id == R.id.album_select) {
            setSelectMode(!selectMode);
        } else if (id == R.id.album_select_all && layout != null) {
            layout.selectAll();
        } else if (id == R.id.album_delete && layout != null) {
            layout.deleteSelected();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlbumListLayout layout = albumLayouts.get(currentTab);
        if (layout != null) {
            layout.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Destroys every cached layout, including the hidden ones, not only the one on screen.
        for (int i = 0; i < albumLayouts.size(); i++) {
            albumLayouts.valueAt(i).onDestroy();
        }
        super.onDestroy();
    }
}
