package start;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * The device's equalizer: its bands range -1500..1500 mB, at 0 until set (the host's default
 * parameter is 4 bytes, where a band level is a short).
 */
@Implements(value = Equalizer.class, isInAndroidSdk = false)
public class EqualizerBands extends ShadowEqualizer {
  @Override
  protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer key) {
    int param = key.order(ByteOrder.nativeOrder()).getInt(0);
    ByteBuffer value = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
    if (param == Equalizer.PARAM_LEVEL_RANGE) {
      value.putShort((short) -1500).putShort((short) 1500);
    } else if (param == Equalizer.PARAM_BAND_LEVEL) {
      value = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort((short) 0);
    } else if (param == Equalizer.PARAM_CENTER_FREQ) {
      value.putInt(60_000);
    } else {
      return super.getDefaultParameter(key);
    }
    value.rewind();
    return Optional.of(value);
  }
}
