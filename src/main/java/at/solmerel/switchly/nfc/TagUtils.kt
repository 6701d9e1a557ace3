/*
 * Reads a tag's id bytes and writes bytes as uppercase hex, two digits per byte, with no
 * separators.
 */
package at.solmerel.switchly.nfc

import android.nfc.Tag

object TagUtils {
    /** The tag's id bytes; empty for no tag or no id. */
    fun getId(tag: Tag?): ByteArray = tag?.id ?: ByteArray(0)

    /**
     * For example, bytes 0x04 and 0xA1 become "04A1".
     */
    fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it) }
}
