/*
 * Shows one folder of the camera's files in a RemoteFileListLayout, with an optional row of lens
 * tabs. start passes the folder type and the lens positions as intent extras; onCreate reads them
 * back, builds the grid and its title, and adds one tab per lens when there is more than one.
 * showLens is the single path for switching lenses: it sets the grid's position, marks the
 * matching tab and refreshes. Resume and destroy are forwarded to the grid.
 */
package com.dalterex.app.device.custom.xc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalterex.app.R
import com.dalterex.app.ui.handler.album.remote.RemoteFileListLayout
import com.dalterex.base.ui.activity.BaseActivity

/**
 * The camera's files of one folder (type: 0 loop recordings, 1 photos, 2 emergency, 3 parking) in
 * the album grid. With several lenses (positions), a tab per lens picks whose files are shown.
 */
class AlbumFileListByPositionActivity : BaseActivity() {

    companion object {
        const val EXTRA_TYPE = "album_type"
        const val EXTRA_POSITIONS = "album_positions"
        /**
         * Indexed by folder type; onCreate clamps the type, so 7 gets the last title and -1 the
         * first.
         */
        private val TITLES = intArrayOf(
            R.string.category_record_files, R.string.category_snapshot_files,
            R.string.category_emergency_files, R.string.category_parking_files
        )

        @JvmStatic
        fun start(activity: Activity, type: Int, positions: ArrayList<Any>) {
            val intent = Intent(activity, AlbumFileListByPositionActivity::class.java)
                .putExtra(EXTRA_TYPE, type)
                .putIntegerArrayListExtra(EXTRA_POSITIONS, ArrayList(positions.filterIsInstance<Int>()))
            activity.startActivity(intent)
        }
    }

    lateinit var listLayout: RemoteFileListLayout
    private lateinit var lensTabs: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_file_list)
        val type = intent.getIntExtra(EXTRA_TYPE, 0)
        // A missing extra becomes an empty list, which behaves like a single lens: no tabs, and
        // all files shown.
        val positions = intent.getIntegerArrayListExtra(EXTRA_POSITIONS) ?: arrayListOf()
        findViewById<TextView>(R.id.tv_title_back).setText(TITLES[type.coerceIn(0, TITLES.size - 1)])
        findViewById<ImageView>(R.id.iv_title_back_back).setOnClickListener { onBackPressed() }
        // The grid's own order: services, views and adapter, then the first load.
        listLayout = RemoteFileListLayout(this)
        listLayout.currentIndex = type
        listLayout.handleIntent(intent)
        listLayout.deleteSelected()
        findViewById<FrameLayout>(R.id.album_file_list_container).addView(listLayout)
        lensTabs = findViewById(R.id.album_lens_tabs)
        if (positions.size > 1) {
            lensTabs.visibility = View.VISIBLE
            for (position in positions) {
                val tab = layoutInflater.inflate(R.layout.item_album_tab, lensTabs, false) as TextView
                val labels = listLayout.weekdayNames
                // Labels are looked up by 1-based position in weekdayNames; a position outside
                // 1..size, such as 0, is shown as its number.
                tab.text = if (position in 1..labels.size) labels[position - 1] else position.toString()
                // The tag holds the position so showLens can find which tab to mark.
                tab.tag = position
                tab.setOnClickListener { showLens(position) }
                lensTabs.addView(tab)
            }
        }
        // With tabs, the first listed lens opens first; otherwise -1 lists every lens's files.
        showLens(if (positions.size > 1) positions[0] else -1)
        listLayout.setUserVisibleHint(true)
    }

    /** Lists the files of this lens (-1: all). */
    fun showLens(position: Int) {
        listLayout.selectAll()
        listLayout.position = position
        for (i in 0 until lensTabs.childCount) {
            // The tag is compared with equals on the boxed Int, so -1 marks no tab.
            lensTabs.getChildAt(i).isSelected = lensTabs.getChildAt(i).tag == position
        }
        listLayout.refreshFiles()
    }

    /** Back first leaves the selection mode. */
    override fun onBackPressed() {
        if (listLayout.loaded) {
            listLayout.selectAll()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        listLayout.onResume()
    }

    override fun onDestroy() {
        listLayout.bottomMenu.dismiss()
        listLayout.onDestroy()
        super.onDestroy()
    }
}
