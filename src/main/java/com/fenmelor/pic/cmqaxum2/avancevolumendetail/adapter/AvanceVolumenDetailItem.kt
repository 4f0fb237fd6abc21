/*
 * Pairs a name with a float amount; instances are Java-serializable.
 */
package com.fenmelor.pic.cmqaxum2.avancevolumendetail.adapter

import java.io.Serializable

class AvanceVolumenDetailItem(val name:String, val amount:Float): Serializable
