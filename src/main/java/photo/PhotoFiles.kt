package photo

import java.io.File

object PhotoFiles {
    /**
     * The file "name.ext" inside the folder path; null when path is null. Example: ("/d", "v1_c2",
     * "jpg") gives /d/v1_c2.jpg.
     */
    fun buildFile(path: String?, name: String?, ext: String?): File? {
        return path?.let { File(it, "$name.$ext") }
    }
}
