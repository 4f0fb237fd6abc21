/*
 * Shows a captured photo for review and lets the user accept it, retake it, discard it, or switch
 * the saved compression format. newInstance packs the paths, file name, extension and a
 * compressed-file flag into the arguments. onViewCreated copies these into PreviewViewModel, and
 * every later action rebuilds file paths from those values through PhotoFiles.buildFile. Accepting
 * copies the photo from the original folder to the destination folder and removes the other-format
 * copy; discarding deletes the destination file. Results reach the host through
 * PhotoActionListener, and accepting or discarding finishes the activity.
 */
package com.fenmelor.pic.photocapture

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.fenmelor.pic.R
import java.io.IOException
import kotlin.io.FileAlreadyExistsException
import kotlin.io.NoSuchFileException
import photo.BackPressHandler
import photo.PhotoFiles
import photo.PhotoActionListener
import photo.PreviewViewModel
import app.prefs.Preferences2

/**
 * Serves as the back-press handler for its host as well as the preview screen.
 */
class PreviewPhotoFragment : Fragment(), BackPressHandler {

    /**
     * Scoped to this fragment in onCreateView; holds the argument values that the click handlers
     * and file helpers read later.
     */
    lateinit var viewModel: PreviewViewModel

    //vistas
    lateinit var btnJPGFormat: Button
    lateinit var btnWEBPFormat: Button
    lateinit var ivPhoto: ImageView
    lateinit var tvFormatoActual: TextView
    /**
     * Starts hidden and is shown in onViewCreated only when the arguments say a compressed copy
     * already exists at the destination.
     */
    lateinit var btnBorrarFoto: AppCompatImageButton

    /**
     * Set in onAttach and used as the dialog context, so the dialogs must not be built before
     * attachment.
     */
    lateinit var contexto: Context
    /**
     * Stays null when the host does not implement PhotoActionListener, so every callback below is
     * skipped silently.
     */
    var listener: PhotoActionListener? = null

    /**
     * contexto is set before the cast. A host that is not a PhotoActionListener leaves listener
     * null, so retake, accept and discard notifications become no-ops.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            contexto = context
            listener = context as PhotoActionListener
        } catch (e: ClassCastException) {
            Log.e(TAG, "onAttach: ${e.message}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_preview_photo, container, false)

        // ViewModelProvider(this) keys the model to this fragment instance, not to the activity.
        viewModel = ViewModelProvider(this).get(PreviewViewModel::class.java)

        //vistas
        this.btnJPGFormat = view.findViewById(R.id.btPhotoJPGFormat)
        this.btnWEBPFormat = view.findViewById(R.id.btPhotoWEBPFormat)
        this.ivPhoto = view.findViewById(R.id.imageViewFoto)
        this.tvFormatoActual = view.findViewById(R.id.textViewFormatoActual)
        val buttonAddPhoto = view.findViewById<AppCompatImageButton>(R.id.buttonNuevaFoto)
        val buttonAcceptPhoto = view.findViewById<AppCompatImageButton>(R.id.buttonAceptarFoto)
        btnBorrarFoto = view.findViewById(R.id.buttonBorrarFoto)
        // Hidden here before onViewCreated decides whether a saved compressed photo exists.
        this.btnBorrarFoto.visibility = View.GONE

        //click listeners
        buttonAddPhoto.setOnClickListener {
            // Retaking passes the destination name and path, which are still null if onViewCreated
            // has not run yet.
            this.listener?.onTakeNewPhoto(this.viewModel.destinationFileName.value, this.viewModel.destinationPath.value)
        }

        buttonAcceptPhoto.setOnClickListener {
            saveAndFinish()
        }

        this.btnBorrarFoto.setOnClickListener {
            val dialogTitle = getString(R.string.preview_photo_fragment_delete_photo_message)
            this.showDeletePhotoDialogAlert(dialogTitle)
        }

        btnJPGFormat.setOnClickListener {
            val dialogTitle = getString(R.string.preview_photo_fragment_changed_to_jpg_formatdialog_message)
            // Format code 1 stands for JPG and 2 for WEBP; updateFormatButtons reads the same
            // codes back from the preference.
            this.showChangedFormatPhotoDialogAlert(dialogTitle, 1)
        }

        this.btnWEBPFormat.setOnClickListener {
            val dialogTitle = getString(R.string.preview_photo_fragment_changed_to_jpg_formatdialog_message)
            this.showChangedFormatPhotoDialogAlert(dialogTitle, 2)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //argumentos fragment
        this.viewModel.originalPath.value = this.arguments?.getString(CameraActivity.ORIGINAL_PATH_KEY)
        this.viewModel.destinationPath.value = this.arguments?.getString(CameraActivity.DESTINATION_PATH_KEY)
        this.viewModel.destinationFileName.value = this.arguments?.getString(CameraActivity.DESTINATION_FILE_NAME_KEY)
        this.viewModel.photoExtension.value = this.arguments?.getString("photo_extension_file")
        this.viewModel.existiaFotoComprimida.value = this.arguments?.getBoolean("photo_exisitia_compressed_file")

        //archivo original
        val originalPhotoFile = PhotoFiles.buildFile(
            this.viewModel.originalPath.value,
            this.viewModel.destinationFileName.value,
            this.viewModel.photoExtension.value
        )

        //ruta de la imagen a mostrar en la pantalla
        var photoPathToShow = originalPhotoFile?.absolutePath
        // The non-null assertion requires the fragment to have arguments. When arguments exist,
        // getBoolean yields false for a missing key.
        val existeCompressedPhoto = this.viewModel.existiaFotoComprimida.value!!
        // When the flag is true, the preview shows destinationPath/name.ext; otherwise it shows
        // the uncompressed file under originalPath.
        if (existeCompressedPhoto) {
            val photoPathCompressed = PhotoFiles.buildFile(
                this.viewModel.destinationPath.value,
                this.viewModel.destinationFileName.value,
                this.viewModel.photoExtension.value
            )
            photoPathToShow = photoPathCompressed?.absolutePath
            this.btnBorrarFoto.visibility = View.VISIBLE
        }

        //actualizar botons de format
        this.updateFormatButtons()

        //actualizar formato actual
        val currentFormatTextViewString = getString(R.string.fragment_preview_photo_formato_actual_text)
        // For extension "webp" this gives "WEBP". A null extension becomes "NULL" through
        // toString.
        val currentFormatString = this.viewModel.photoExtension.value.toString().toUpperCase()
        this.tvFormatoActual.text = "$currentFormatTextViewString $currentFormatString"

        //mostrar imagen
        val bitmap = BitmapFactory.decodeFile(photoPathToShow)
        this.ivPhoto.setImageBitmap(bitmap)
    }

    private fun updateFormatButtons() {
        // The button shown offers the other format. For example, a stored value of 1 (JPG) hides
        // the JPG button and shows WEBP. Any value other than 1 shows JPG instead.
        val compressionFormat = Preferences2.getIntegerPreference(this.context, "pref_compressed_format_photo_file_key")
        if (compressionFormat == 1) {
            this.btnJPGFormat.visibility = View.GONE
            this.btnWEBPFormat.visibility = View.VISIBLE
        } else {
            this.btnJPGFormat.visibility = View.VISIBLE
            this.btnWEBPFormat.visibility = View.GONE
        }
    }

    /**
     * Leaves only the current extension's file in the destination folder. With extension "jpg",
     * name.webp is deleted if present, and with "webp", name.jpg is deleted. Any other extension
     * deletes nothing.
     */
    private fun deleteOtherFormatFiles() {
        val originalPhotoJpgFile = PhotoFiles.buildFile(
            this.viewModel.destinationPath.value,
            this.viewModel.destinationFileName.value,
            "jpg"
        )
        val originalPhotoWebpFile = PhotoFiles.buildFile(
            this.viewModel.destinationPath.value,
            this.viewModel.destinationFileName.value,
            "webp"
        )
        // Both files are built from the destination path, so the uncompressed original under
        // originalPath is never touched here.
        if (originalPhotoWebpFile != null && originalPhotoWebpFile.exists() && this.viewModel.photoExtension.value == "jpg") {
            //eliminar webp
            originalPhotoWebpFile.delete()
        }
        if (originalPhotoJpgFile != null && originalPhotoJpgFile.exists() && this.viewModel.photoExtension.value == "webp") {
            //eliminar jpg
            originalPhotoJpgFile.delete()
        }
    }

    private fun showChangedFormatPhotoDialogAlert(dialogMessage: String, formatType: Int) {
        // Two actions share this dialog: cancel only dismisses it, while accept stores the format
        // and requests a new capture.
        MaterialDialog(this.contexto, MaterialDialog.DEFAULT_BEHAVIOR).show {

            title(R.string.preview_photo_fragment_format_changed_format_dialog_title)
            message(null, dialogMessage, null)
            cancelOnTouchOutside(true)
            cancelable(true)

            positiveButton(R.string.cancelar) {
                it.dismiss()
            }

            // The button in the negative slot carries the accept label and does the work. Saving
            // the preference first means the retake is compressed in the newly chosen format. This
            // fragment does not finish the activity here.
            negativeButton(R.string.accept) {
                //modificar compressed format en preferencia
                Preferences2.saveIntegerPreference(it.context, "pref_compressed_format_photo_file_key", formatType)
                //debe hacer clic en nueva foto
                //pasar paths
                this@PreviewPhotoFragment.listener?.onTakeNewPhoto(this@PreviewPhotoFragment.viewModel.destinationFileName.value, this@PreviewPhotoFragment.viewModel.destinationPath.value)
                it.dismiss()
            }

            icon(R.drawable.ic_info_alert_dialog)
        }
    }

    /**
     * Confirms before discardPhoto runs; the accept button again sits in the negative slot.
     */
    private fun showDeletePhotoDialogAlert(dialogMessage: String) {
        MaterialDialog(this.contexto, MaterialDialog.DEFAULT_BEHAVIOR).show {

            title(R.string.dialog_advertencia_title)
            message(null, dialogMessage, null)
            cancelOnTouchOutside(true)
            cancelable(true)

            positiveButton(R.string.cancelar) {
                it.dismiss()
            }

            negativeButton(R.string.accept) {
                this@PreviewPhotoFragment.discardPhoto()
                it.dismiss()
            }

            icon(R.drawable.ic_warning_alert_dialog)
        }
    }

    /**
     * The steps run in this order: copy the original over the destination, remove the
     * opposite-format file, delete the original, notify the listener, then finish. If the copy
     * fails, a toast is shown and the method returns early, leaving the original and the saved
     * photo in place and the activity open.
     */
    private fun saveAndFinish() {

        //rutas de archivos
        var originalPhotoFile = PhotoFiles.buildFile(
            this.viewModel.originalPath.value,
            this.viewModel.destinationFileName.value,
            this.viewModel.photoExtension.value
        )
        // Source and destination share the file name and extension and differ only in folder.
        val destinationPhotoFile = PhotoFiles.buildFile(
            this.viewModel.destinationPath.value,
            this.viewModel.destinationFileName.value,
            this.viewModel.photoExtension.value
        )

        //copiar imagen al destino
        if (destinationPhotoFile != null && originalPhotoFile != null) {
            try {
                // Overwrite is true, so an existing destination file is replaced.
                // NoSuchFileException and FileAlreadyExistsException are subclasses of
                // IOException, so they must be caught before the general IOException clause.
                originalPhotoFile.copyTo(destinationPhotoFile, true)
            } catch (noSuchFileException: NoSuchFileException) {
                noSuchFileException.printStackTrace()
                Toast.makeText(this@PreviewPhotoFragment.activity, noSuchFileException.message, Toast.LENGTH_SHORT).show()
                return
            } catch (fileAlreadyExistsException: FileAlreadyExistsException) {
                fileAlreadyExistsException.printStackTrace()
                Toast.makeText(this@PreviewPhotoFragment.activity, fileAlreadyExistsException.message, Toast.LENGTH_SHORT).show()
                return
            } catch (ioException: IOException) {
                ioException.printStackTrace()
                Toast.makeText(this@PreviewPhotoFragment.activity, ioException.message, Toast.LENGTH_SHORT).show()
                return
            }
        }

        //eliminar formato contrario (si existe), una vez guardada la nueva
        this.deleteOtherFormatFiles()

        try {
            //eliminar la imagen original
            originalPhotoFile?.delete()
            this@PreviewPhotoFragment.listener?.onAccept(this@PreviewPhotoFragment.viewModel.destinationFileName.value, this@PreviewPhotoFragment.viewModel.destinationPath.value)

            // Finishing follows the onAccept call, so the host receives the result while it is
            // still running.
            this.activity?.finish()

        } catch (noSuchFileException: NoSuchFileException) {
            noSuchFileException.printStackTrace()
            Toast.makeText(this@PreviewPhotoFragment.activity, noSuchFileException.message, Toast.LENGTH_SHORT).show()
            return
        } catch (fileAlreadyExistsException: FileAlreadyExistsException) {
            fileAlreadyExistsException.printStackTrace()
            Toast.makeText(this@PreviewPhotoFragment.activity, fileAlreadyExistsException.message, Toast.LENGTH_SHORT).show()
            return
        } catch (ioException: IOException) {
            ioException.printStackTrace()
            Toast.makeText(this@PreviewPhotoFragment.activity, ioException.message, Toast.LENGTH_SHORT).show()
            return
        }
    }

    /**
     * Deletes only the destination copy and leaves the file under originalPath in place. onCancel
     * fires only if that file existed, but the activity finishes either way.
     */
    private fun discardPhoto() {
        //destination file
        val photoFile = PhotoFiles.buildFile(
            this.viewModel.destinationPath.value,
            this.viewModel.destinationFileName.value,
            this.viewModel.photoExtension.value
        )
        if (photoFile != null && photoFile.exists()) {
            photoFile.delete()
            this@PreviewPhotoFragment.listener?.onCancel()
        }

        this.activity?.finish()
    }

    /**
     * Always returns true, regardless of fragment state.
     */
    override fun onBackPressed(): Boolean {
        return true
    }

    companion object {
        /**
         * Holds the class's toString form, "class" followed by the qualified name, and is used as
         * the log tag.
         */
        val TAG: String = PreviewPhotoFragment::class.java.toString()

        /**
         * Any of the strings may be null and is stored as given. The boolean decides whether the
         * preview shows the destination copy and the delete button.
         */
        fun newInstance(originalPath: String?,
                        destinationPath: String?,
                        destinationFileName: String?,
                        extensionType: String?,
                        existsInCompressedPath: Boolean): PreviewPhotoFragment {
            val fragment = PreviewPhotoFragment()
            val bundle = Bundle()
            bundle.putString(CameraActivity.ORIGINAL_PATH_KEY, originalPath)
            bundle.putString(CameraActivity.DESTINATION_PATH_KEY, destinationPath)
            bundle.putString(CameraActivity.DESTINATION_FILE_NAME_KEY, destinationFileName)
            bundle.putString("photo_extension_file", extensionType)
            bundle.putBoolean("photo_exisitia_compressed_file", existsInCompressedPath)
            fragment.arguments = bundle
            return fragment
        }
    }
}
