/*
 * Compares tag UIDs after removing colons and spaces and uppercasing both.
 */
package at.solmerel.switchly.nfc

object Uids {
    /** Two UIDs name the same tag regardless of letter case and of `:` or space separators. */
    fun matches(a: String, b: String): Boolean = normalize(a) == normalize(b)

    /**
     * For example, "04:a1 b2" and "04A1B2" both become "04A1B2".
     */
    private fun normalize(uid: String) = uid.filterNot { it == ':' || it == ' ' }.uppercase()
}
