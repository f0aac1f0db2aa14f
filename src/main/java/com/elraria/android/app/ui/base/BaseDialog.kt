/*
 * Base for the app's dialogs: a subclass supplies a layout id and init(view). onCreateView removes
 * the title, makes the background transparent, inflates rootView and blocks the back key.
 * onViewCreated then calls init, and each onStart calls the setDialog hook. onDismiss notifies one
 * optional listener.
 */
package com.elraria.android.app.ui.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import android.content.DialogInterface

abstract class BaseDialog : DialogFragment() {

    private var onDismissListener: OnDismissListener? = null

    protected lateinit var rootView: View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestFeature is accepted only before the window's content is set, which DialogFragment
        // does after onCreateView returns.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        rootView = inflater.inflate(getLayoutId(), container, false)
        // Consume the back key so it does not close the dialog
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            // Returning true for back stops dismissal; other keys return false and keep default
            // handling.
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = keyCode == KeyEvent.KEYCODE_BACK
        })
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    override fun onStart() {
        super.onStart()
        setDialog()
    }

    fun show(manager: FragmentManager) {
        // The tag is the class's simple name, so instances of one dialog class share it.
        show(manager, this.javaClass.simpleName)
    }

    fun setOnDismissListener(onDismissListener: OnDismissListener) {
        this.onDismissListener = onDismissListener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.dismiss()
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun init(view: View)

    open fun setDialog() {}

    interface OnDismissListener {
        fun dismiss()
    }
}
