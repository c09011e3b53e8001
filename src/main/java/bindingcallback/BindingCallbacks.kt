package bindingcallback

import androidx.viewbinding.ViewBinding

object BindingCallbacks {
    /** The view-destroyed callback that does nothing. */
    @JvmStatic
    fun empty(): (ViewBinding) -> Unit = {}
}
