package volume;

/** * 音量变化监听 */
public interface VolumeListener {
    /** * 音量变化 * @param volume 当前音量 */
    void onVolumeChanged(float volume);
}
