package zj

/** A controller that follows the page's player being attached and detached. */
interface ControllerExtension {
    fun onExtensionBind()

    fun onExtensionUnbind()
}
