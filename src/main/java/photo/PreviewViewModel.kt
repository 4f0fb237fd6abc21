package photo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of PreviewPhotoFragment, filled from its arguments: the folder of the new compressed copy,
 * the destination folder and name, the extension, and whether a compressed copy already existed.
 */
class PreviewViewModel : ViewModel() {
    val originalPath = MutableLiveData<String?>()
    val destinationPath = MutableLiveData<String?>()
    val destinationFileName = MutableLiveData<String?>()
    val photoExtension = MutableLiveData<String?>()
    val existiaFotoComprimida = MutableLiveData<Boolean?>()
}
