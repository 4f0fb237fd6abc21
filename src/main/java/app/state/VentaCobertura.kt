/*
 * Value of a product code with unidades and pack counts; equality compares all three fields.
 */
package app.state

data class VentaCobertura(val codigoProducto: String, val unidades: Int, val pack: Int)
