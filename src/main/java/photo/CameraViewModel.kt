package photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of CameraActivity that outlives a configuration change: where the compressed photo goes
 * (path and name without extension), its format ("jpg" or "webp"), the camera's temporary capture
 * and the folder that holds the compressed copy.
 */
class CameraViewModel : ViewModel() {
    val destinationFileName = MutableLiveData<String>()
    val destinationPath = MutableLiveData<String>()
    val format = MutableLiveData<String>()
    val tempPath = MutableLiveData<String>()
    val originalPath = MutableLiveData<String>()
}
