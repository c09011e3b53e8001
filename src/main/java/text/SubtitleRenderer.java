/*
 * Drives a subtitle decoder from the player's render loop and sends its output either to a cue
 * listener or to an EGL renderer that draws frames on a surface. render has two paths: for ASS it
 * throttles decoder position updates and draws each bitmap buffer once; otherwise it steps through
 * event times in an output buffer and publishes cue lists, with PGS cues drawn as frames. Both
 * paths share the input loop, the decoderState drain-and-recreate cycle after a stream change and
 * the key-frame gate set by initDecoder. Surface messages arrive through handleMessage(int,
 * Object), and events go to the optional handler.
 */
package text;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.text.SubtitleDecoderException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import media.ebml.TrackInfo;
import codec.Decoder;
import egl.EglRenderer;
import font.FontProvider;
import output.SubtitleDecoderOutput;
import player.BaseRenderer;
import player.FormatHolder;
import player.RendererCapabilities;
import player.SurfaceOutput;
import player.TextDecodeInfo;
import util.Assertions;
import util.Logger2;
import util.MimeTypes;
import util.Util2;

/**
 * 文本渲染器.
 */
public final class SubtitleRenderer extends BaseRenderer implements Handler.Callback {

    private static final String TAG = "TextRenderer";
    /**
     * Message codes for the cue handler; handleMessage(Message) throws IllegalStateException for
     * any other code.
     */
    private static final int MSG_UPDATE_CUE = 0;//更新字幕
    private static final int MSG_PREPARE_SURFACE = 1;        // 请求准备Surface
    private static final int MSG_RENDERED_FIRST_FRAME = 2;        // 首帧已渲染

    public final CueListener cueListener;
    /**
     * Created on the given looper with this object as callback, so handleMessage(Message) runs on
     * that looper's thread.
     */
    @Nullable
    public final Handler handler;
    public final DecoderFactory decoderFactory;   //字幕解码器工厂
    public final FormatHolder formatHolder;                //输入数据格式
    public final FontProvider fontProvider;
    public RenderEventListener renderListener;      //字幕渲染结果回调

    /**
     * Kept across decoder recreation; initDecoder passes them on only for ASS or PGS streams,
     * while setAttachments passes them to any live decoder.
     */
    public List<TrackInfo> attachments;            //附件列表
    @Nullable
    public Format streamFormat;                           // 字幕数据格式
    @Nullable
    public SubtitleDecoder decoder;                       // 字幕解码器
    @Nullable
    public OutputBuffer currentOutputBuffer;                       // 当前帧缓冲
    /**
     * Decoded buffer not yet due; a new one is fetched from the decoder only while this is null,
     * so at most one is held ahead.
     */
    @Nullable
    public OutputBuffer nextOutputBuffer;                          // 下一帧缓冲
    /**
     * Input buffer taken from the decoder but not yet queued; it is reused across render calls
     * while reads return nothing or a key frame is awaited.
     */
    @Nullable
    public InputBuffer pendingInputBuffer;                         // 解码缓冲
    /**
     * 0 is normal; 1 means a new stream arrived while a decoder existed, so an end-of-stream
     * buffer must be queued; 2 means that buffer is queued, feeding stops, and the decoder is
     * recreated once its end-of-stream output appears.
     */
    public int decoderState;                                    // 解码器状态
    /**
     * Index into currentOutputBuffer's event times; C.INDEX_UNSET when no current buffer is set,
     * which makes getNextEventTimeUs report Long.MAX_VALUE.
     */
    public int nextEventIndex;                                  // 下一个事件索引
    /**
     * Added to the playback position in render only when the sum stays non-negative.
     */
    public long timeOffsetUs;                                   // 时间偏移
    /**
     * In the ASS path this alone decides isEnded, since that path never sets outputEnded.
     */
    public boolean inputEnded;
    public boolean outputEnded;            //输出结束

    public EglRenderer eglRenderer;                // Egl渲染器

    /**
     * Cleared by a player message; only the ASS branch of render checks it, returning before any
     * decoding.
     */
    public boolean outputEnabled;
    public int videoWidth;                //视频宽
    public int videoHeight;               //视频高
    public SurfaceOutput surface;                         // 输出
    public boolean hasAssStyles;                          // ASS样式
    public boolean hasPgsStyles;
    public boolean firstFrameRendered;                    // 第一帧渲染
    public int surfaceWidth;               // 输出宽高
    public int surfaceHeight;
    /**
     * Set by the surface-ready message; gates the MSG_PREPARE_SURFACE request and, for ASS, the
     * decoder position updates.
     */
    public boolean surfaceReady;                          // 是否就绪
    /**
     * Set by initDecoder when the surface was not ready yet, so the later surface-ready message
     * posts MSG_PREPARE_SURFACE instead.
     */
    public boolean decoderPending;                        // 解码器是否在等待Surface

    /**
     * Default only; the constructor replaces it with DecodeSettings.getMaxDecodeRate().
     */
    public int maxDecodeRate = 20;                            //最大解码fps
    public Context context;
    /**
     * Wall-clock milliseconds of the last accepted position update; 0 means none yet since
     * construction or the last position reset.
     */
    public long lastDecodeTimeMs;                                    //记录上一次送去解码时间
    /**
     * Timestamps younger than one second, oldest first, maintained by recordDecodeTime.
     */
    public final List<Long> recentDecodeTimes;                     //记录最近的解码时间

    /**
     * While true, filled input buffers are not queued to the decoder; cleared by the first key
     * frame or by end of stream.
     */
    public boolean awaitingKeyFrame;                   //等待关键帧

    public SubtitleRenderer(Context context, CueListener cueListener, @Nullable Looper cueHandlerLooper, FontProvider fontProvider, RenderEventListener renderListener) {
        this(context, cueListener, cueHandlerLooper, DecoderFactory.DEFAULT, fontProvider, renderListener);
    }

    /**
     * A null cueHandlerLooper means cues are delivered synchronously on the render thread, and no
     * surface or first-frame events are ever posted.
     */
    public SubtitleRenderer(Context context, CueListener callback, @Nullable Looper cueHandlerLooper, DecoderFactory cueDecoderFactory, FontProvider fontProvider, RenderEventListener renderListener) {
        super(C.TRACK_TYPE_TEXT, TAG);
        outputEnabled = true;
        this.cueListener = Assertions.checkNotNull(callback);
        handler = cueHandlerLooper == null ? null : Util2.createHandler(cueHandlerLooper, this);
        this.decoderFactory = cueDecoderFactory;
        formatHolder = new FormatHolder();
        this.fontProvider = fontProvider;
        this.renderListener = renderListener;
        // Stored as the application context; it is passed to each decoder and to the EGL renderer.
        this.context = context.getApplicationContext();
        recentDecodeTimes = new ArrayList<>();
        maxDecodeRate = DecodeSettings.getMaxDecodeRate();
        surfaceReady = false;
        decoderPending = false;

        surface = null;
    }


    @Override
    public int supportsFormat(Format format) {
        // The decoder factory decides support; a supported format with a crypto type is still
        // refused as DRM, and an unsupported text MIME type is reported as an unsupported subtype
        // rather than an unsupported type.
        if (decoderFactory.supportsFormat(format, fontProvider)) {
            return RendererCapabilities.create((format.exoMediaCryptoType == null ? C.FORMAT_HANDLED : C.FORMAT_UNSUPPORTED_DRM));
        }
        return RendererCapabilities.create((MimeTypes.isText(format.sampleMimeType) ? C.FORMAT_UNSUPPORTED_SUBTYPE : C.FORMAT_UNSUPPORTED_TYPE));
    }

    /**
     * 记录解码时间
     */
    public final void recordDecodeTime() {
        // Drops leading entries at least 1000 ms old, stopping at the first newer one, then
        // appends now. Example: [100, 600, 1300] at 1500 removes 100 (1400 ms old), stops at 600
        // (900 ms) and ends as [600, 1300, 1500].
        long curTime = Calendar.getInstance().getTimeInMillis();
        long timeDispersion = 1000;
        while (!recentDecodeTimes.isEmpty() && timeDispersion >= 1000) {
            long old = recentDecodeTimes.get(0);
            timeDispersion = curTime - old;
            if (timeDispersion >= 1000)
                recentDecodeTimes.remove(0);
        }
        recentDecodeTimes.add(curTime);
    }

    /**
     * 能否送去解码
     */
    public final boolean canDecodeNow() {
        long curTime = Calendar.getInstance().getTimeInMillis();

        //如果是第一次
        if (recentDecodeTimes.isEmpty() && lastDecodeTimeMs == 0) {
            // The first call after construction or a position reset passes at once and starts the
            // clock.
            lastDecodeTimeMs = curTime;
            return true;
        }

        long time = curTime - lastDecodeTimeMs; //与上一次解码时间差
        // Integer milliseconds per decode: a rate of 20 gives 50; maxDecodeRate must be positive
        // or this division throws ArithmeticException.
        long intervalMs = 1000 / maxDecodeRate; //多少毫秒解一帧
        // Fails under the interval; after that the gap must also reach the decoder's average
        // decode time. Example at rate 20: 40 ms fails, 60 ms fails with an average of 80, 90 ms
        // passes and resets the clock.
        if (time < intervalMs)
            return false;

        //平均每帧花了多少时间解码
        if (time >= Assertions.checkNotNull(decoder).getAvgDecodeSpentTime()) {
            lastDecodeTimeMs = curTime;
            return true;
        }
        return false;
    }


    public final void clearOutput() {
        Logger2.i(TAG, "clearOutput");

        // For bitmap styles a freshly allocated decoder image goes through the frame path instead
        // of an empty cue list; without a decoder it falls back to the empty list, which the PGS
        // branch of renderCueList draws nothing for.
        if (hasAssStyles || hasPgsStyles) {
            if (decoder != null) {
                renderOutputFrame(decoder.allocImage());
                return;
            }
        }

        renderCueList(Collections.emptyList());
    }

    public final long getNextEventTimeUs() {

        // Long.MAX_VALUE means no further event in the current buffer, which lets the
        // end-of-stream branch of render proceed.
        if (nextEventIndex == C.INDEX_UNSET) {
            return Long.MAX_VALUE;
        }

        Assertions.checkNotNull(currentOutputBuffer);
        return nextEventIndex < currentOutputBuffer.getEventTimeCount() ? currentOutputBuffer.getEventTime(nextEventIndex) : Long.MAX_VALUE;
    }


    /**
     * 解码失败处理
     */
    public final void handleDecodeError(SubtitleDecoderException e) {

        // Clears what is shown, then releases and recreates the decoder from streamFormat, so
        // streamFormat must still be set; pending input and output buffers are discarded.
        Logger2.e(TAG, "Subtitle decoding failed. streamFormat=" + streamFormat, e);
        //清除当前渲染
        clearOutput();
        resetDecoder();
    }


    /**
     * 初始化解码器
     */
    public final void initDecoder() {

        Logger2.i(TAG, "initDecoder ass=" + hasAssStyles + " pgs=" + hasPgsStyles);

        // Input to the new decoder is held back until a key frame arrives, so decoding starts from
        // a key frame.
        awaitingKeyFrame = true;    //等待关键帧
        decoder = decoderFactory.createDecoder(context, Assertions.checkNotNull(streamFormat), fontProvider);

        // Surface preparation is requested only for bitmap styles; if the surface is not ready,
        // the surface-ready message posts the request later.
        if (hasAssStyles || hasPgsStyles) {
            if (attachments != null) {
                Assertions.checkNotNull(decoder).setAttachments(attachments);
            }

            //如果Surface已经创建，则通知上层
            if (surfaceReady) {
                notifySurfaceReady();
            } else {
                //否则继续等待
                decoderPending = true;
            }

        }
    }

    @Override
    public void finalize() throws Throwable {
        // Stops and releases any EGL renderer still held when the object is finalized.
        Logger2.i(TAG, "finalize");
        releaseEglRenderer();
        super.finalize();
    }

    public final void releaseBuffers() {
        // The pending input buffer is only dropped, while both output buffers are released and
        // cleared and event stepping is reset.
        pendingInputBuffer = null;
        nextEventIndex = C.INDEX_UNSET;
        if (currentOutputBuffer != null) {
            currentOutputBuffer.release();
            currentOutputBuffer = null;
        }
        if (nextOutputBuffer != null) {
            nextOutputBuffer.release();
            nextOutputBuffer = null;
        }
    }

    public final void releaseEglRenderer() {
        Logger2.i(TAG, "releaseEglRender");
        if (eglRenderer != null) {
            // Stopped before release; the field is nulled so the next real surface creates a fresh
            // renderer.
            eglRenderer.stop();
            eglRenderer.release();
            eglRenderer = null;
        }
    }

    /**
     * 释放字幕解码器
     */
    public final void releaseDecoder() {

        releaseBuffers();
        // Requires a decoder; resetting decoderState to 0 ends any drain started by a stream
        // change.
        Assertions.checkNotNull(decoder).release();
        decoder = null;
        decoderState = 0;
    }

    public final void resetDecoder() {
        // The new decoder is built from streamFormat, which onStreamChanged may have replaced
        // during a drain.
        releaseDecoder();
        initDecoder();
    }

    public final void renderCues(List<Cue> cues) {
        cueListener.onCues(cues);
    }

    public final void renderCueList(List<Cue> cues) {
        // PGS cues carry prepared frames, drawn one by one; an empty list draws nothing.
        if (hasPgsStyles) {

            if (!cues.isEmpty()) {
                for (int i = 0; i < cues.size(); i++) {
                    renderOutputFrame(cues.get(i).outputFrame);
                }
            }
        } else {
            // With a handler the list is posted and delivered on its looper; otherwise cueListener
            // is called on the render thread.
            if (handler != null) {
                handler.obtainMessage(MSG_UPDATE_CUE, cues).sendToTarget();
            } else {
                renderCues(cues);
            }
        }
    }


    /**
     * 传递渲染完成事件
     */
    public void maybeNotifyRenderedFirstFrame() {
        // The flag is set only when a message is posted, so without a handler it stays false;
        // onPositionReset and onDisabled reset it.
        if (!firstFrameRendered) {
            if (handler != null) {
                handler.obtainMessage(MSG_RENDERED_FIRST_FRAME).sendToTarget();
                firstFrameRendered = true;
            }
        }
    }

    public final void onSurfaceChanged(@Nullable SurfaceOutput output) {

        // The EGL renderer is created on the first output with a real surface, sized from the
        // current video size, started, and given an empty frame so something is drawn.
        if (eglRenderer == null && output != null && output.surface != null) {
            Logger2.i(TAG, "onSurfaceChanged create egl render");
            eglRenderer = new EglRenderer(context, 3);
            eglRenderer.setVideoSize(videoWidth, videoHeight);
            eglRenderer.start();
            //设置空数据，以绘制
            eglRenderer.drawEmptyFrame();
        }

        // Every later output, including null, is passed on to the existing renderer.
        if (eglRenderer != null) {
            Logger2.i(TAG, "onSurfaceChanged setSurface");
            eglRenderer.setSurface(output);
        }

    }

    /**
     * 处理输出Surface的size变化
     */
    public final void onSurfaceSizeChanged(int width, int height) {

        Logger2.i(TAG, "onSurfaceSizeChanged width=" + width + " height=" + height);

        // Stored even when no EGL renderer exists yet; a renderer created later in
        // onSurfaceChanged is not given these values.
        surfaceWidth = width;
        surfaceHeight = height;

        if (eglRenderer != null) {
            eglRenderer.setSurfaceSize(width, height);
        }
    }


    public final void notifySurfaceReady() {
        Logger2.i(TAG, "prepareSurfaceView");
        // Precondition: handler must be set, as it is dereferenced without a check.
        handler.obtainMessage(MSG_PREPARE_SURFACE).sendToTarget();
    }

    /**
     * 渲染帧
     */
    public final void renderOutputFrame(SubtitleDecoderOutput.DecoderOutputFrame frame) {

        applyOutputFrame(frame);
    }

    public final void applyOutputFrame(SubtitleDecoderOutput.DecoderOutputFrame frame) {
        // Null frames are ignored; without an EGL renderer the frame goes to cueListener instead.
        if (frame == null)
            return;
        if (eglRenderer != null) {
            //直接丢去渲染
            eglRenderer.queueFrame(frame);

            // A negative pts asks the EGL renderer to assign one itself; otherwise the frame's own
            // pts is used.
            if (frame.pts < 0)
                eglRenderer.renderWithAutoPts();    //下流自动分配pts
            else {
                eglRenderer.renderWithPts();    //设置pts
            }

        } else {
            cueListener.onOutputFrame(frame);
        }
    }

    @Override
    public TextDecodeInfo textDecodeInfo() {
        Decoder decoder = this.decoder;
        if (decoder == null)
            return null;

        // Null without a decoder; the last two fields are filled with -1.
        return new TextDecodeInfo(decoder.getName(), decoder.getType(), -1, -1);
    }

    @Override
    public long getEffectNum() {
        // 0 when there is no decoder.
        return decoder != null ? decoder.getEffectNum() : 0;
    }

    @Override
    public void setTimeOffset(long offsetUs) {
        timeOffsetUs = offsetUs;
    }

    @Override
    public boolean isEnded() {
        // ASS output buffers are released right after drawing and outputEnded stays false there,
        // so that path ends on input instead.
        return hasAssStyles ? inputEnded : outputEnded;
    }

    @Override
    public boolean isReady() {
        // Always true, regardless of decoder or buffer state.
        return true;
    }

    @Override
    public boolean isDecoderReleasedComplete() {
        return decoder == null || decoder.isReleasedComplete();
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {

        if (hasAssStyles || hasPgsStyles) {
            // Surface and size messages are handled only for bitmap styles; the output is also
            // kept in the surface field.
            if (messageType == 1000009) {
                // 设置输出
                setOutput(surface = (SurfaceOutput) message);

            } else if (messageType == 10103) {
                // 输出Surface尺寸变化
                Point wh = (Point) message;
                onSurfaceSizeChanged(wh.x, wh.y);
            }
        }

        // The surface-ready message is handled for every style; if initDecoder was waiting, the
        // preparation request is posted now, and decoderPending stays set.
        if (messageType == 1000010) {
            surfaceReady = true;
            if (decoderPending) {
                //Surface已经创建，通知上层
                notifySurfaceReady();
            }
        } else if (messageType == 1000011) {
            outputEnabled = false;
        }

        // Every message, handled here or not, is also passed to BaseRenderer.
        super.handleMessage(messageType, message);
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_UPDATE_CUE:
                // msg.obj is the list posted by renderCueList.
                renderCues((List<Cue>) msg.obj);
                return true;
            case MSG_PREPARE_SURFACE:
                if (renderListener != null) {
                    renderListener.onPrepareSurface();
                }
                return true;
            case MSG_RENDERED_FIRST_FRAME:
                if (renderListener != null) {
                    renderListener.onRenderedFirstFrame();
                }
                return true;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {

        // ASS streams take this branch and return from it; every other format, PGS included, uses
        // the code after it.
        if (hasAssStyles) {
            if (!outputEnabled) {
                return;
            }

            // The offset applies only if the result is non-negative: position 1,000,000 with
            // offset -2,000,000 stays 1,000,000.
            if (positionUs + timeOffsetUs >= 0) {
                positionUs += timeOffsetUs;
            }

            if (nextOutputBuffer == null) {

                try {

                    //限制送去解码的频率
                    if (surfaceReady && canDecodeNow()) {
                        // Reached only with a ready surface and the throttle passing; the queried
                        // time is the playback position minus the stream offset.
                        long subsync = getStreamOffsetUs();
                        long timeus = positionUs - subsync;    //需要查询的字幕PTS
                        Assertions.checkNotNull(decoder).setPositionUs(timeus);
                    }

                    // Output is polled on every call even when no position was sent, and each
                    // buffer received is timed.
                    nextOutputBuffer = Assertions.checkNotNull(decoder).dequeueOutputBuffer();

                    if (nextOutputBuffer != null) {
                        recordDecodeTime();
                    }

                } catch (SubtitleDecoderException e) {
                    handleDecodeError(e);
                    return;
                }
            }

            // Buffers are fetched in any state, but shown, and input fed, only when the state is
            // 2.
            if (getState() != 2) {
                return;
            }

            boolean renderedOutputBufferChanged = false;
            if (currentOutputBuffer != null) {

                // 当前字幕已到显示时间
                boolean curEnded = currentOutputBuffer.timeUs <= positionUs;

                renderedOutputBufferChanged = curEnded;
            }

            if (nextOutputBuffer != null) {
                // 解码器结束
                if (nextOutputBuffer.isEndOfStream()) {
                    // An end-of-stream output only acts when nothing is due this call: in drain
                    // state 2 the decoder is recreated, otherwise buffers are released.
                    if (!renderedOutputBufferChanged) {
                        if (decoderState == 2) {
                            // We need to reinitialize the decoder.
                            resetDecoder();
                        } else {
                            // 解码器结束
                            releaseBuffers();
                        }
                    }

                } else {

                    // A buffer whose time has come replaces the current one; one more than 200,000
                    // µs ahead is released unseen, freeing the slot for the next dequeue. Example
                    // at 5,000,000: a buffer at 5,150,000 is kept, one at 5,300,000 dropped.
                    if (nextOutputBuffer.timeUs <= positionUs) {
                        // 字幕激活
                        if (currentOutputBuffer != null) {
                            currentOutputBuffer.release();
                        }

                        currentOutputBuffer = nextOutputBuffer;
                        nextOutputBuffer = null;
                        renderedOutputBufferChanged = true;
                    } else if (Math.abs(nextOutputBuffer.timeUs - positionUs) > 200000) {
                        // 字幕太远
                        nextOutputBuffer.release();
                        nextOutputBuffer = null;
                    }
                }
            }

            if (renderedOutputBufferChanged) {
                // Render current cue list 渲染当前字幕事件

                Assertions.checkNotNull(currentOutputBuffer);

                // The bitmap is drawn once and its buffer released at once, so this path holds no
                // current buffer between calls.
                renderOutputFrame(currentOutputBuffer.getRgbaBuffer());
                currentOutputBuffer.release();
                currentOutputBuffer = null;
                maybeNotifyRenderedFirstFrame();
            }

            // 判断解码器状态
            if (decoderState == 2) {
                // In state 2 the end-of-stream buffer is already queued, and no input is fed until
                // the decoder is recreated.
                return;
            }

            try {
                // 解码数据循环解码
                while (!inputEnded) {
                    if (pendingInputBuffer == null) {
                        // Without a free input buffer, feeding stops until the next render call.
                        pendingInputBuffer = Assertions.checkNotNull(decoder).dequeueInputBuffer();
                        if (pendingInputBuffer == null) {
                            return;
                        }
                    }

                    // After a stream change the pending buffer is sent as end of stream instead of
                    // data, moving the state to 2.
                    if (decoderState == 1) {
                        pendingInputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                        Assertions.checkNotNull(decoder).queueInputBuffer(pendingInputBuffer);
                        pendingInputBuffer = null;

                        decoderState = 2;
                        return;
                    }

                    // Fills the pending buffer; any result other than buffer-read or nothing-read
                    // loops again with the same buffer.
                    int result = readSource(formatHolder, pendingInputBuffer, false);

                    if (result == C.RESULT_BUFFER_READ) {

                        // 数据结束
                        if (pendingInputBuffer.isEndOfStream()) {
                            // End of stream also opens the key-frame gate so the end-of-stream
                            // buffer is queued.
                            inputEnded = true;
                            awaitingKeyFrame = false;
                        } else {
                            Format format = formatHolder.format;
                            // Without a known format the buffer stays pending for the next call.
                            if (format == null) {
                                return;
                            }

                            pendingInputBuffer.subsampleOffsetUs = format.subsampleOffsetUs;
                            pendingInputBuffer.flip();
                            // The gate opens at the first key frame and stays open; until then the
                            // filled buffer is kept and overwritten by the next read.
                            awaitingKeyFrame &= !pendingInputBuffer.isKeyFrame();
                        }
                        if (!awaitingKeyFrame) {
                            Assertions.checkNotNull(decoder).queueInputBuffer(pendingInputBuffer);
                            pendingInputBuffer = null;
                        }
                    } else if (result == C.RESULT_NOTHING_READ) {
                        return;
                    }
                }
            } catch (SubtitleDecoderException e) {
                handleDecodeError(e);
            }
            return;
        }

        // Non-ASS path: the same non-negative offset rule, and nothing at all is done once output
        // has ended.
        if (positionUs + timeOffsetUs >= 0) {
            positionUs += timeOffsetUs;
        }
        if (outputEnded) {
            return;
        }
        if (nextOutputBuffer == null) {
            // Here the position is sent on every call while no buffer is held, with neither
            // throttling nor the stream offset.
            Assertions.checkNotNull(decoder).setPositionUs(positionUs);
            try {
                nextOutputBuffer = Assertions.checkNotNull(decoder).dequeueOutputBuffer();
            } catch (SubtitleDecoderException e) {
                handleDecodeError(e);
                return;
            }
        }

        if (getState() != 2) {
            return;
        }

        boolean textRendererNeedsUpdate = false;
        if (currentOutputBuffer != null) {
            // 查询需要显示的字幕
            long nextEventTimeUs = getNextEventTimeUs();
            // Steps past every event already reached. Example: events at 1 s, 3 s, 5 s, index 1,
            // position 4 s: 3 s is passed, the index becomes 2, 5 s stops the loop and an update
            // is due.
            while (nextEventTimeUs <= positionUs) {
                nextEventIndex++;
                nextEventTimeUs = getNextEventTimeUs();
                textRendererNeedsUpdate = true;
            }
        }

        if (nextOutputBuffer != null) {
            // 解码器结束
            if (nextOutputBuffer.isEndOfStream()) {
                // End of stream acts only once the current buffer has no events left and nothing
                // changed this call; outside state 2 it sets outputEnded, which stops later render
                // calls.
                if (!textRendererNeedsUpdate && getNextEventTimeUs() == Long.MAX_VALUE) {
                    if (decoderState == 2) {
                        // 重新init
                        resetDecoder();
                    } else {
                        // 解码器结束
                        releaseBuffers();
                        outputEnded = true;
                    }
                }
            } else if (nextOutputBuffer.timeUs <= positionUs) {
                // 字幕激活
                if (currentOutputBuffer != null) {
                    currentOutputBuffer.release();
                }
                // The new buffer's event index is looked up at the current position before it
                // becomes current.
                nextEventIndex = nextOutputBuffer.getNextEventTimeIndex(positionUs);
                currentOutputBuffer = nextOutputBuffer;
                nextOutputBuffer = null;
                textRendererNeedsUpdate = true;
            }
        }

        if (textRendererNeedsUpdate) {
            // Render current cue list
            Assertions.checkNotNull(currentOutputBuffer);

            // Cues are fetched for the offset-adjusted position, and the first-frame notice
            // follows the first update.
            renderCueList(currentOutputBuffer.getCues(positionUs));
            maybeNotifyRenderedFirstFrame();
        }

        // 判断解码器状态
        if (decoderState == 2) {
            return;
        }

        // Same feeding loop as the ASS path: state 1 queues end of stream, and reads are held back
        // until a key frame.
        try {
            // 解码数据循环解码
            while (!inputEnded) {
                if (pendingInputBuffer == null) {
                    pendingInputBuffer = Assertions.checkNotNull(decoder).dequeueInputBuffer();
                    if (pendingInputBuffer == null) {
                        return;
                    }
                }

                if (decoderState == 1) {
                    pendingInputBuffer.setFlags(C.BUFFER_FLAG_END_OF_STREAM);
                    Assertions.checkNotNull(decoder).queueInputBuffer(pendingInputBuffer);
                    pendingInputBuffer = null;

                    decoderState = 2;
                    return;
                }

                int result = readSource(formatHolder, pendingInputBuffer, false);

                if (result == C.RESULT_BUFFER_READ) {

                    // 数据结束
                    if (pendingInputBuffer.isEndOfStream()) {
                        inputEnded = true;
                        awaitingKeyFrame = false;
                    } else {
                        Format format = formatHolder.format;
                        if (format == null) {
                            return;
                        }

                        pendingInputBuffer.subsampleOffsetUs = format.subsampleOffsetUs;
                        pendingInputBuffer.flip();
                        awaitingKeyFrame &= !pendingInputBuffer.isKeyFrame();
                    }
                    if (!awaitingKeyFrame) {
                        Assertions.checkNotNull(decoder).queueInputBuffer(pendingInputBuffer);
                        pendingInputBuffer = null;
                    }
                } else if (result == C.RESULT_NOTHING_READ) {
                    return;
                }
            }
        } catch (SubtitleDecoderException e) {
            handleDecodeError(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void onPositionReset(long positionUs, boolean joining) {

        Logger2.i(TAG, "onPositionReset positionUs=" + positionUs);
        // A seek re-arms the first-frame notice and clears displayed output before buffers are
        // dropped.
        firstFrameRendered = false;
        clearOutput();

        inputEnded = false;
        outputEnded = false;
        // During a stream-change drain the decoder is recreated; otherwise it is flushed, which
        // requires a decoder, and the throttle is cleared so the next canDecodeNow passes at once.
        if (decoderState != 0) {
            resetDecoder();
        } else {
            releaseBuffers();
            Assertions.checkNotNull(decoder).flush();
            recentDecodeTimes.clear();
            lastDecodeTimeMs = 0;
        }
    }

    @Override
    public void onStreamChanged(Format[] formats, long offsetUs) {
        Logger2.i(TAG, "handleMessage onStreamChanged");

        // Only the first format is used.
        streamFormat = formats[0];

        int width = videoWidth = streamFormat.width;
        int height = videoHeight = streamFormat.height;

        // Rotation by 90 or 270 swaps the dimensions: 1920×1080 at 90 degrees gives videoWidth
        // 1080 and videoHeight 1920.
        int rotation = streamFormat.rotationDegrees;
        if (rotation == 90 || rotation == 270) {
            videoWidth = height;
            videoHeight = width;
        }
        // Style flags are recomputed here, before any old decoder drains, so render switches paths
        // on its next call.
        hasAssStyles = "text/x-ssa".equals(streamFormat.sampleMimeType);
        hasPgsStyles = "application/pgs".equals(streamFormat.sampleMimeType);

        // An existing decoder is not replaced here; state 1 makes render send end of stream and
        // recreate it with this format once it drains.
        if (decoder != null) {
            decoderState = 1;
        } else {
            initDecoder();
        }

        // Only an existing EGL renderer gets the new size here; one created later takes it in
        // onSurfaceChanged.
        if (eglRenderer != null) {
            eglRenderer.setVideoSize(videoWidth, videoHeight);
        }
    }

    @Override
    public void onDisabled() {
        Logger2.i(TAG, "onDisabled");
        firstFrameRendered = false;

        if (hasAssStyles || hasPgsStyles) {
            streamFormat = null;
            // The EGL renderer is resumed just long enough to draw the cleared output, then paused
            // again.
            if (eglRenderer != null) {
                eglRenderer.resume();
            }
            clearOutput();

            if (eglRenderer != null) {
                eglRenderer.pause();
            }

        } else {
            streamFormat = null;
            clearOutput();
        }

        // Requires a decoder; the EGL renderer is kept, only paused.
        releaseDecoder();
    }

    @Override
    public void onStarted() {
        Logger2.i(TAG, "onStarted");
        // Paired with onStopped, which pauses the same renderer.
        if (eglRenderer != null) {
            eglRenderer.resume();
        }
    }

    @Override
    public void onStopped() {
        Logger2.i(TAG, "onStopped");
        if (eglRenderer != null) {
            eglRenderer.pause();
        }
    }

    public final void setOutput(SurfaceOutput surface) {
        onSurfaceChanged(surface);
    }


    /**
     * 获取附件
     */
    @Override
    public List<TrackInfo> getAttachments() {
        return attachments;
    }

    /**
     * 设置附件
     */
    @Override
    public void setAttachments(List<TrackInfo> attachments) {

        // A null list is ignored and the previous one kept.
        if (attachments == null)
            return;

        this.attachments = attachments;

        // The live decoder gets them at once, whatever the style; decoders created later get them
        // from initDecoder.
        if (decoder != null) {
            Assertions.checkNotNull(decoder).setAttachments(attachments);
        }
    }
}
