/*
 * Builds a VolumeObserver from its four arguments without registering it, so callers must still
 * call register and, later, unregister.
 */
package volume;

import android.content.Context;
import android.os.Handler;

public class VolumeObserverFactory {

    /** 实例化一个VolumeObserver对象 **/
    public VolumeObserver createVolumeObserver(Handler handler, Context context, VolumeCalculator calculator, VolumeListener listener) {
        return new VolumeObserver(handler, context, calculator, listener);
    }
}
