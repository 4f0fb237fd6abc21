/*
 * Holds a three-part version packed into one Int, with one byte per part, so ordering, equality
 * and hashing all compare the packed value.
 */
package util.compat

class Version(
    val major: Int,
    val minor: Int,
    val patch: Int,
) : Comparable<Version> {
    val packed = pack(major, minor, patch)

    /**
     * Both packed values stay below 2^24, so their difference cannot overflow.
     */
    override fun compareTo(other: Version) = packed - other.packed

    fun pack(major: Int, minor: Int, patch: Int): Int {
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }

        // Example: 1.5.30 packs to 65536 + 1280 + 30 = 66846.
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun equals(other: Any?) = this === other || other is Version && packed == other.packed

    override fun hashCode() = packed.hashCode()

    override fun toString() = "$major.$minor.$patch"

    companion object {
        val current: Version = defaultVersion()
    }
}
