package app.repositories

import answers.AppPreferences
import com.fenmelor.pic.model.Articulo

class ArticuloRepository(
    private val cacheCtrl: AppPreferences
) {
    /**
     * Looks the article up in the cached catalog. The declared type is non-null, so a code missing
     * from the catalog throws here.
     */
    fun getByCodigo(codigo: String): Articulo = cacheCtrl.getArticulo(codigo)
}
