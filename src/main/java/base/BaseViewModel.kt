package base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/** A ViewModel that runs its work in its own scope and tells its screen when it is busy. */
open class BaseViewModel : ViewModel() {
    val loadingLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /** Runs block on the main thread, cancelled with the ViewModel. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)

    /** Runs block on the IO threads, cancelled with the ViewModel. */
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO, block = block)

    fun showLoading() {
        loadingLiveData.postValue(true)
    }

    fun hideLoading() {
        loadingLiveData.postValue(false)
    }

    /** Work begins: the screen shows that it is busy. */
    fun prepare() {
        showLoading()
    }

    /** The tracks are loaded: the screen is no longer busy. */
    fun onTracksLoaded() {
        hideLoading()
    }

    /** Cancels the work started so far; the ViewModel can start new work afterwards. */
    fun cancelRunningTasks() {
        viewModelScope.coroutineContext.cancelChildren()
    }
}
