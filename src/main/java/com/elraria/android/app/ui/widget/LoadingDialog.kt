/*
 * A centered progress dialog with a transparent window background, built from the dialog_progress
 * layout. Because it is not cancelable, the base back handling does nothing, so onBackPressed
 * dismisses it itself while it is showing.
 */
package com.elraria.android.app.ui.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity

import com.elraria.android.app.R

class LoadingDialog(
    context: Context
) : Dialog(context,R.style.progress_dialog) {
    init {
        setContentView(R.layout.dialog_progress)
        setCancelable(false)
    }

    override fun onStart() {
        super.onStart()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setGravity(Gravity.CENTER)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        if(isShowing()) {
            dismiss()
        }
    }

}
