package volume;

/** Turns a stream's volume and its maximum into the value VolumeObserver reports. */
public interface VolumeCalculator {
    float calculateVolume(int volume, int maxVolume);
}
