package com.dravovio.ff.app.player.core.controller.subtitle

import androidx.viewbinding.ViewBinding
import com.dravovio.pl.base.dialog.BaseDialog
import com.player.ui.databinding.DialogSelectorFileBinding
import viewbinding.requireDialogView

/**
 * Binds DialogSelectorFileBinding to the dialog's existing root view for dialogViewBinding.
 */
class BindingFactory : (BaseDialog) -> ViewBinding {

    override fun invoke(thisRef: BaseDialog): ViewBinding {
        return DialogSelectorFileBinding.bind(requireDialogView(thisRef))
    }
}
