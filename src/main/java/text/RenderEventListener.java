/*
 * Callbacks SubtitleRenderer posts via its handler: surface preparation, first subtitle frame.
 */
package text;

public interface RenderEventListener {

    /**
     * 请求准备输出Surface
     */
    void onPrepareSurface();

    /**
     * 首帧已渲染
     */
    void onRenderedFirstFrame();
}
