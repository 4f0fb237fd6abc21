/*
 * Captures a photo with the device camera, compresses it, previews it, and returns a file name and
 * path to the caller through the activity result. The caller supplies the destination path and
 * name as extras. A stored preference picks JPEG or WebP. loadInitialState then either asks about
 * a photo saved in the other format, shows an existing photo, or starts the camera on a temporary
 * file. When the camera result arrives, the temporary file is compressed on an IO coroutine,
 * deleted, and a PreviewPhotoFragment is shown. All steps read shared state from CameraViewModel,
 * so the destination and format values must be set in onCreate before anything else runs.
 */
package com.fenmelor.pic.photocapture

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.fenmelor.pic.R
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import photo.BackPressHandler
import photo.CameraViewModel
import photo.PhotoFiles
import photo.PhotoActionListener
import app.prefs.Preferences2

class CameraActivity : AppCompatActivity(), PhotoActionListener {

    /**
     * Sent with startActivityForResult and matched in onActivityResult, so the two must agree.
     */
    val requestCode = 1
    /**
     * Nothing in this class reassigns it, so resolveMaxDimension always yields 480 and compression
     * uses resolution(480, 640).
     */
    private var maxSize = 640
    /**
     * Quality handed to Compressor's quality constraint, on its 0 to 100 scale.
     */
    private var quality = 90
    lateinit var viewModel: CameraViewModel
    /**
     * Kept so onSaveInstanceState can record whether compression is still running and onDestroy
     * can cancel it.
     */
    private var compressJob: Job? = null

    lateinit var ivPreviewPhoto: ImageView
    lateinit var progress: ConstraintLayout
    lateinit var tvCameraActivityProgress: TextView

    /**
     * Intent extra keys shared with callers, plus one key for saved state.
     */
    companion object {
        val ORIGINAL_PATH_KEY = "original_compressed_file_path"
        val DESTINATION_PATH_KEY = "destination_compressed_file_path"
        val DESTINATION_FILE_NAME_KEY = "destination_compressed_file_name"
        /**
         * When true, the camera opens even if a photo already exists in the selected format.
         */
        val NEW_PHOTO_KEY = "photo_nueva"
        /**
         * Saved-state flag telling a recreated activity to restart an interrupted compression.
         */
        private val COMPRESSING_KEY = "compressing_photo_state"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)

        // Inicializar vistas
        ivPreviewPhoto = findViewById(R.id.imageViewPhotoPreview)
        progress = findViewById(R.id.llProgress)
        tvCameraActivityProgress = findViewById(R.id.tvCameraActivityProgress)

        // The ViewModel outlives configuration changes, so tempPath and the destination values
        // survive a rotation while the camera is open.
        viewModel = ViewModelProvider(this).get(CameraViewModel::class.java)

        var destinationName = intent.getStringExtra(DESTINATION_FILE_NAME_KEY)
        var destinationPath = intent.getStringExtra(DESTINATION_PATH_KEY)
        val newPhoto = intent.getBooleanExtra(NEW_PHOTO_KEY, false)

        // A missing name becomes "empty", so the built file is "empty.jpg" or "empty.webp".
        if (destinationName.isNullOrEmpty()) {
            destinationName = "empty"
        }

        // Finishing without setResult leaves the caller with RESULT_CANCELED.
        if (destinationPath.isNullOrEmpty()) {
            Toast.makeText(
                this,
                getString(R.string.camera_activity_empty_path_received),
                Toast.LENGTH_SHORT
            ).show()
            finish()
            return
        }

        // These must be set before saveFormatPreference and loadInitialState, because both read
        // them through the ViewModel.
        viewModel.destinationFileName.value = destinationName
        viewModel.destinationPath.value = destinationPath

        saveFormatPreference()

        // onSaveInstanceState runs before onDestroy cancels the job, so the flag reflects a
        // compression that was cut off. It is restarted from the tempPath held in the ViewModel.
        if (savedInstanceState?.getBoolean(COMPRESSING_KEY, false) == true) {
            compressImage()
            return
        }

        loadInitialState(savedInstanceState, newPhoto)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(COMPRESSING_KEY, compressJob?.isActive == true)
    }

    override fun onDestroy() {
        compressJob?.cancel()
        super.onDestroy()
    }

    /**
     * Turns the stored format into "jpg" or "webp" and writes the normalized value back.
     */
    private fun saveFormatPreference() {
        val temp = Preferences2.getIntegerPreference(
            applicationContext,
            "pref_compressed_format_photo_file_key"
        )

        // -1 is treated as 1, so it gives jpg. Any value other than 1 becomes 2 (webp); for
        // example, a stored 5 yields webp and is saved back as 2.
        val format = if ((if (temp == -1) 1 else temp) == 1) 1 else 2

        when (format) {
            1 -> viewModel.format.value = "jpg"
            2 -> viewModel.format.value = "webp"
            else -> viewModel.format.value = "jpg"
        }

        Preferences2.saveIntegerPreference(
            applicationContext,
            "pref_compressed_format_photo_file_key",
            format
        )
    }

    /**
     * Checks run in a fixed order. First, a file in the other format triggers a dialog. Next, an
     * existing photo without the newPhoto flag, or any recreation, shows the preview only.
     * Otherwise the camera opens.
     */
    private fun loadInitialState(savedInstanceState: Bundle?, newPhoto: Boolean) {
        // Built as path/name.format; it is null only when the path is null.
        val imageFile = getImageFile(
            viewModel.destinationPath.value,
            viewModel.destinationFileName.value
        )

        // El flag solo es relevante la primera vez que carga el activity:
        // si ya tiene foto y newPhoto = true, se fuerza entrar a la camara
        // para reemplazar la foto.
        val hasPhotoInDestinationFile = imageFile?.exists() == true
        val compressedFile = PhotoFiles.buildFile(
            viewModel.destinationPath.value,
            viewModel.destinationFileName.value,
            "jpg"
        )

        val compressedWebpFile = PhotoFiles.buildFile(
            viewModel.destinationPath.value,
            viewModel.destinationFileName.value,
            "webp"
        )

        // These checks come before the newPhoto check, so a photo in the other format always
        // prompts first, even when a new photo was requested.
        if (compressedWebpFile?.exists() == true && viewModel.format.value == "jpg") {
            val bitmap = BitmapFactory.decodeFile(compressedWebpFile?.absolutePath)
            ivPreviewPhoto.setImageBitmap(bitmap)

            val realPath = getString(R.string.camera_activity_existe_foto_distinto_formato)

            showExistingFormatDialog(realPath, compressedWebpFile)

            return
        }

        if (compressedFile?.exists() == true && viewModel.format.value == "webp") {
            val bitmap = BitmapFactory.decodeFile(compressedFile?.absolutePath)
            ivPreviewPhoto.setImageBitmap(bitmap)

            val realPath = getString(R.string.camera_activity_existe_foto_distinto_formato)

            showExistingFormatDialog(realPath, compressedFile)

            return
        }

        // && binds tighter than ||, so this reads (photo exists and not newPhoto) or recreated. On
        // recreation without a photo it returns, so no second camera is started while the first
        // result is pending.
        if (hasPhotoInDestinationFile && !newPhoto || savedInstanceState != null) {
            if (hasPhotoInDestinationFile) {
                showPreviewFragment(true)
            }

            return
        }

        launchCamera()
    }

    /**
     * Cannot be dismissed without a choice. "No" returns the current name with the selected
     * format's extension. "Yes" deletes the other-format file and returns empty name and path.
     */
    private fun showExistingFormatDialog(realPath: String, file: File) {
        val dialog = MaterialDialog(this)
            .title(R.string.dialog_advertencia_title)
            .message(text = realPath)
            .cancelable(false)
            .cancelOnTouchOutside(false)
            .negativeButton(R.string.no) {
                finishWithResult(
                    "${viewModel.destinationFileName.value}.${viewModel.format.value}",
                    viewModel.destinationPath.value
                )
                it.dismiss()
            }.positiveButton(R.string.si) {
                file.delete()
                finishWithResult("", "")
                it.dismiss()
            }
            .icon(res = R.drawable.ic_warning_alert_dialog)

        dialog.show()
    }

    /**
     * Hides the progress overlay so the screen stops looking busy once the error toast appears.
     */
    private fun showError(errorMessage: String?) {
        progress.visibility = View.GONE
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Reported as RESULT_OK with empty strings, the same shape finishWithResult uses for "no
     * photo".
     */
    override fun onCancel() {
        finishWithResult("", "")
    }

    override fun onAccept(destinationFileName: String, destinationFilePath: String) {
        // Reuses the launching intent as result data, so the caller's original extras come back
        // alongside result and path.
        val data = intent ?: Intent()

        data.putExtra("result", "$destinationFileName.${viewModel.format.value}")
        data.putExtra("path", destinationFilePath)

        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Compresses the camera's temporary file into the app's external Pictures directory. This is
     * the directory of getExternalFilesDir, not the destinationPath extra; it has the same name
     * and selected extension. Every outcome is posted back to the main thread.
     */
    private fun compressImage() {
        tvCameraActivityProgress.text =
            getString(R.string.activity_camera_comprimiendo_fotografia_progress_text)
        progress.visibility = View.VISIBLE
        // getExternalFilesDir can return null when shared storage is unavailable; that case is
        // handled inside the coroutine.
        val destinationPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val compressFormat =
            when (viewModel.format.value) {
                "jpg" -> Bitmap.CompressFormat.JPEG
                else -> Bitmap.CompressFormat.WEBP
            }
        // Field values are copied into locals before the coroutine starts.
        val maxSizeValue = maxSize
        val resolutionValue = resolveMaxDimension(maxSizeValue)
        val qualityValue = quality
        // A fresh scope is created on each call and is not tied to the lifecycle. Stopping it
        // relies on compressJob.cancel() in onDestroy.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        compressJob = scope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val originalFile = File(viewModel.tempPath.value)
                    if (destinationPath == null) {
                        // Toasts and view changes must run on the main thread, so each result is
                        // posted with runOnUiThread.
                        runOnUiThread { showCompressError(this@CameraActivity) }
                        return@withContext
                    }

                    val resolvedOutputFile = buildOutputFile(destinationPath)

                    // Scales to at most 480 by 640, then writes with the chosen format and
                    // quality. The size constraint recompresses toward a 300,000-byte target and
                    // writes straight to resolvedOutputFile.
                    val compressedFile =
                        Compressor.compress(this@CameraActivity.applicationContext, originalFile) {
                            resolution(resolutionValue, maxSizeValue)
                            quality(qualityValue)
                            format(compressFormat)
                            size(300_000) // 300KB
                            destination(resolvedOutputFile)
                        }

                    // A missing result is handled like a failure: the overlay is hidden and back
                    // navigation follows.
                    if (compressedFile == null) {
                        runOnUiThread {
                            onCompressNoResult(
                                this@CameraActivity,
                                null
                            )
                        }
                        return@withContext
                    }

                    runOnUiThread {
                        onCompressSuccess(
                            this@CameraActivity,
                            destinationPath,
                            originalFile
                        )
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // e.message may be null; toString() then gives the text "null" shown in the
                    // toast.
                    e.printStackTrace()
                    val message = e.message.toString()
                    runOnUiThread {
                        onCompressException(
                            this@CameraActivity,
                            message
                        )
                    }
                }
            }
        }
    }

    /**
     * Records the output directory as originalPath for the preview fragment and removes the
     * temporary camera file. It then shows the preview with false, whereas an already existing
     * photo is shown with true.
     */
    private fun onCompressSuccess(activity: CameraActivity, originalDir: File, originalFile: File) {
        activity.setOriginalPath(originalDir.absolutePath)
        deleteFile(activity, originalFile)
        showPreviewOnUi(activity, false)
    }

    private fun deleteFile(activity: CameraActivity, file: File) {
        activity.deleteExistingFile(file)
    }

    private fun showPreviewOnUi(activity: CameraActivity, showActionButtons: Boolean) {
        activity.showPreviewFragment(showActionButtons)
    }

    private fun showErrorOnUi(activity: CameraActivity, error: String?) {
        activity.showError(error)
    }

    /**
     * With no preview fragment attached yet, onBackPressed simply finishes the activity.
     */
    private fun onCompressNoResult(activity: CameraActivity, error: String?) {
        showErrorOnUi(activity, error)
        activity.onBackPressed()
    }

    private fun showCompressError(activity: CameraActivity) {
        Toast.makeText(
            activity,
            "No se pudo comprimir la imagen",
            Toast.LENGTH_LONG
        ).show()
    }

    private fun onCompressException(activity: CameraActivity, message: String) {
        showErrorOnUi(activity, message)
        activity.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful capture starts compression. A cancel or error finishes without a
        // result, and the temporary file stays on disk.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            compressImage()
        } else {
            // El usuario canceló o hubo error
            finish()
        }
    }

    /**
     * If the preview fragment implements BackPressHandler, its return value decides whether
     * default back handling runs. Otherwise the activity finishes and super is skipped.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.previewFragmentContainer)

        val handled =
            if (fragment is BackPressHandler) {
                fragment.onBackPressed()
            } else {
                finish()
                false
            }

        if (handled) {
            super.onBackPressed()
        }
    }

    private fun createTempPhotoFile(): File {
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // createTempFile adds a unique segment to the name. The path is stored in the ViewModel so
        // compressImage can find it, even after recreation.
        return File.createTempFile("temp_photo_", ".jpg", storageDir).also {
            viewModel.tempPath.value = it.absolutePath
        }
    }

    private fun deleteExistingFile(file: File) {
        if (file.exists()) {
            file.delete()
        }
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // When no app can handle the capture intent, nothing is launched and the screen stays as
        // it is.
        if (intent.resolveActivity(packageManager) != null) {
            val photoFile: File? =
                try {
                    createTempPhotoFile()
                } catch (ex: IOException) {
                    Toast.makeText(
                        this,
                        getString(R.string.camera_activity_error_tomar_foto) + "\n " + ex.message,
                        Toast.LENGTH_SHORT
                    ).show()

                    // On failure, the activity backs out after the toast, and null skips the
                    // launch below.
                    onBackPressed()
                    null
                }
            photoFile?.also {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(
                    this,
                    "com.fenmelor.pic.fileprovider",
                    it
                )
                // With EXTRA_OUTPUT, the camera writes the full image into the temp file, which is
                // why onActivityResult ignores the returned data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(intent, requestCode)
            }
        }
    }

    /**
     * The result code is always RESULT_OK. An empty name and path is how callers tell that no
     * photo was kept.
     */
    private fun finishWithResult(destinationFileName: String, destinationPath: String?) {
        val data = intent ?: Intent()

        data.putExtra("result", destinationFileName)
        data.putExtra("path", destinationPath)
        setResult(RESULT_OK, data)
        finish()
    }

    private fun getImageFile(destinationPath: String?, destinationFileName: String?): File? {
        return destinationPath?.let { path ->
            File(
                File(path).absolutePath,
                "$destinationFileName.${viewModel.format.value}"
            )
        }
    }

    /**
     * For example, name "IMG1" with format "webp" gives <dir>/IMG1.webp.
     */
    private fun buildOutputFile(destinationPath: File): File {
        val destinationFilePath = "${viewModel.destinationFileName.value}.${viewModel.format.value}"

        return File(
            destinationPath.absolutePath,
            destinationFilePath
        )
    }

    /**
     * Returns the name and path only if a file in the current format exists at the destination;
     * otherwise both are empty. onTakeNewPhoto=true is always set.
     */
    override fun onTakeNewPhoto(name: String, path: String) {
        val data = intent ?: Intent()

        val file =
            PhotoFiles.buildFile(
                viewModel.destinationPath.value,
                viewModel.destinationFileName.value,
                viewModel.format.value
            )

        if (file?.exists() == true) {
            data.putExtra("result", "$name.${viewModel.format.value}")
            data.putExtra("path", path)
        } else {
            data.putExtra("result", "")
            data.putExtra("path", "")
        }

        data.putExtra("onTakeNewPhoto", true)
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Maps a known maximum to its paired dimension, for example 640 to 480 or 1280 to 720. Any
     * other value gives 1024.
     */
    private fun resolveMaxDimension(maxSize: Int): Int {
        return when (maxSize) {
            640 -> 480
            832 -> 624
            1024 -> 768
            1280 -> 720
            else -> 1024
        }
    }

    /**
     * Read later by showPreviewFragment as the fragment's first argument.
     */
    private fun setOriginalPath(path: String) {
        viewModel.originalPath.value = path
    }

    private fun showPreviewFragment(showActionButtons: Boolean) {
        progress.visibility = View.GONE

        val fragment =
            PreviewPhotoFragment.newInstance(
                viewModel.originalPath.value,
                viewModel.destinationPath.value,
                viewModel.destinationFileName.value,
                viewModel.format.value,
                showActionButtons
            )

        // A commit after the state is saved would throw IllegalStateException, so the preview is
        // skipped instead.
        if (supportFragmentManager.isStateSaved) return

        supportFragmentManager.beginTransaction()
            .replace(R.id.previewFragmentContainer, fragment)
            .commit()
    }
}
