/*
 * Shows a device's tracks in a tab: initView links list clicks to the detail screen and links the
 * view model's metadata and loading LiveData to the list and the progress indicator. Each time the
 * tab appears, a sync is started through the view model. Pause, resume and view destruction are
 * passed on to the list view.
 */
package com.dalterex.app.device.track

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import app.trackstats.TrackStatisticsViewModel

import com.dalterex.app.core.modules.netdev.model.DevTrack
import com.dalterex.app.databinding.FragmentTabTrackListBinding
import com.dalterex.base.ui.fragment.AbsViewBindingFragment

import navigation.TrackNavigator

class TrackListTabFragment : AbsViewBindingFragment<FragmentTabTrackListBinding>() {
    private val viewModel: TrackStatisticsViewModel by viewModels()

    override fun initView() {
        super.initView()
        binding.trackListView.setListener(::openTrackDetail)

        viewModel.metadataLiveData.observe(viewLifecycleOwner) {
            // The list gets null as its first argument and the metadata as its second, on each
            // emission for as long as the view lifecycle lasts.
            binding.trackListView.setData(null, it)
        }

        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            binding.waitProgress.isVisible = it
        }
    }

    override fun onTabFragmentAppear() {
        // Tracks are synced every time the tab appears, not only on the first appearance.
        refreshTracks()
    }

    fun refreshTracks() {
        viewModel.syncStickTrack()
    }
    private fun openTrackDetail(track: DevTrack) {
        TrackNavigator.open(baseActivity, track)
    }

    override fun onDestroyView() {
        // The list view is notified before the superclass runs its own teardown.
        binding.trackListView.onDestroy()
        super.onDestroyView()
    }
    override fun onPause() {
        binding.trackListView.onPause()
        super.onPause()
    }
    override fun onResume() {
        binding.trackListView.onResume()
        super.onResume()
    }

}
