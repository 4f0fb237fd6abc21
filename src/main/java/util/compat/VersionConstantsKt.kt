/*
 * Builds the version that Version.current is initialized with.
 */
package util.compat

fun defaultVersion(): Version = Version(1, 5, 30)
