/*
 * Chooses which percentage the item grid shows: daily pages use REAL and every other time type
 * uses TENDENCIA.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumen.adapter

enum class PercentTypeToShow {
    TENDENCIA, REAL
}
