package event

import android.os.Bundle

/**
 * Makes the Bundles that events carry. Keys: "int_data", "long_data", "float_data", "bool_data",
 * "string_data", "serializable_data", "parcelable_data"; progress uses "int_arg1" (position ms),
 * "int_arg2" (duration ms), "int_arg3" (buffered percent).
 */
object EventBundles {
    fun obtain(): Bundle = Bundle()

    fun create(): Bundle = obtain()
}
