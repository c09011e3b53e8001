/*
 * Supplies the dialog's view binding by binding DialogSelectorFileBinding to the root view that
 * DialogBindings finds for the given dialog.
 */
package com.dravovio.ff.app.player.core.controller.subtitle

import com.dravovio.app.ui.fbase.BaseDialog
import com.player.ui.databinding.DialogSelectorFileBinding
import dialogbinding.DialogBindings

class BindingFactory : (BaseDialog) -> DialogSelectorFileBinding {

    override fun invoke(thisRef: BaseDialog): DialogSelectorFileBinding {
        return DialogSelectorFileBinding.bind(DialogBindings.getRootView(thisRef))
    }
}
