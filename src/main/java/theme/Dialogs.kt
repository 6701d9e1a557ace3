/*
 * Shows a dialog from its builder, then recolours its standard buttons with the theme's primary
 * colour.
 */
package theme

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/** Shows the dialog with its buttons in the theme colour. */
fun showDialog(builder: MaterialAlertDialogBuilder): AlertDialog {
    // The buttons exist only after the dialog is shown, so the recolouring has to follow this
    // call.
    val dialog = builder.show()
    val color = ThemeColors.primary(builder.context)
    for (which in listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
        // getButton gives null for a button the dialog lacks, and that button is skipped.
        dialog.getButton(which)?.setTextColor(color)
    }
    return dialog
}
