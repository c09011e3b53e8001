package dialogbinding

import android.view.View
import androidx.viewbinding.ViewBinding
import by.kirich1409.viewbindingdelegate.LazyViewBindingProperty
import by.kirich1409.viewbindingdelegate.ViewBindingProperty
import com.dravovio.app.ui.fbase.BaseDialog

/** View bindings of a [BaseDialog]'s layout, made on first read and kept for the dialog's life. */
object DialogBindings {

    /**
     * A dialog's content view lives as long as the dialog, so [onViewDestroyed] is never due; it
     * is taken for the callers' form.
     */
    @JvmStatic
    fun <D : BaseDialog, T : ViewBinding> viewBinding(
        dialog: D,
        onViewDestroyed: (T) -> Unit,
        viewBinder: (D) -> T
    ): ViewBindingProperty<D, T> = LazyViewBindingProperty(viewBinder)

    /** The view inflated from the dialog's layout; the dialog must have been created (shown). */
    @JvmStatic
    fun getRootView(dialog: BaseDialog): View =
        checkNotNull(dialog.rootView) { "the dialog's view is not created yet" }

    @JvmStatic
    fun getContentView(dialog: BaseDialog): View = getRootView(dialog)
}
