/*
 * Feeds subtitle events from input buffers into an AssLibrary and hands rendered images back in
 * output buffers. The constructor writes the font config, sends the joined codec private data and
 * starts the font cache build. decode only forwards events. Images are made by setPositionUs,
 * which renders at the playback time, and collected by dequeueOutputBuffer, which fills a free
 * buffer through getImage.
 */
package com.google.android.exoplayer2.ext.libass;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import c8.f_2;
import c8.j_2;

import com.google.android.exoplayer2.text.SubtitleDecoderException;

import i7.a_2;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;

import n8.j0_2;
import n8.m_2;
import n8.t_2;

import ng.c_2;

import r6.h_2;

import u6.i_2;

public final class AssSubtitleDecoder extends h_2<c8.h_2, j_2, SubtitleDecoderException> implements f_2 {
    private static final String TAG = "AssSubtitleDecoder";
    private final AssLibrary mAssLibrary;
    private c_2 mCoreCallback;
    public long playbackPositionUs;
    private final String relativeConfigPath = "ass_mudule";
    private final String font_config = "fonts.conf";
    private long lastTimeUs = 0;
    private final String name = "LibAssDecoder";

    @Override
    public SubtitleDecoderException createUnexpectedDecodeException(Throwable error) {
        return new SubtitleDecoderException("Unexpected decode error", error);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public final SubtitleDecoderException decode(c8.h_2 inputBuffer, j_2 outputBuffer, boolean reset) {
        // An input whose g is still the -1 from createInputBuffer sends nothing, and neither does
        // one carrying the Integer.MIN_VALUE flag. Otherwise the bytes in c are read as UTF-8, and
        // d and g are passed as the time and duration.
        if (inputBuffer.g >= 0 && !inputBuffer.getFlag(Integer.MIN_VALUE)) {
            this.mAssLibrary.sendAssSubtitle(Charset.forName("utf-8").decode(inputBuffer.c).toString(), inputBuffer.d, inputBuffer.g);
        }
        // Every input ends with a flagged output and no error; images come only from
        // dequeueOutputBuffer.
        outputBuffer.setFlags(Integer.MIN_VALUE);
        return null;
    }

    @Override
    public final c8.h_2 createInputBuffer() {
        c8.h_2 inputBuffer = new c8.h_2();
        inputBuffer.g = -1L;
        return inputBuffer;
    }

    @Override
    public final j_2 createOutputBuffer() {
        return new AssSubtitleOutputBuffer(this);
    }

    public int getVideoOutputMode() {
        return r6.c_2.b(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public AssSubtitleDecoder(Context context, @Nullable List<byte[]> list, c_2 coreCallback, int width, int height) throws InterruptedException {
        super(new c8.h_2[2], new j_2[2]);
        setInitialInputBufferSize(1024);
        this.mCoreCallback = coreCallback;
        AssUtil.checkConfigFile(context);
        this.mAssLibrary = new AssLibrary(width, height, AssUtil.getFonsconfPath(context));
        StringBuilder sb = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            for (byte[] data : list) {
                // An entry ending in carriage return (13), line feed (10) and one more byte is cut
                // by two bytes, and its new last byte is set to 10. For example, with 10 bytes, 13
                // at index 7 and 10 at index 8, the copy keeps indexes 0 to 7 and index 7 becomes
                // 10. Each result is inserted at the front, so the entries end up in reverse list
                // order.
                if (data.length <= 3 || data[data.length - 3] != 13 || data[data.length - 2] != 10) {
                    sb.insert(0, j0_2.w(data));
                } else {
                    int length = data.length - 2;
                    byte[] trimmed = new byte[length];
                    System.arraycopy(data, 0, trimmed, 0, data.length - 2);
                    trimmed[length - 1] = 10;
                    sb.insert(0, j0_2.w(trimmed));
                }
            }
        }
        m_2.f(TAG, "structure CodecPrivate=" + sb.toString());
        this.mAssLibrary.sendAssCodecPrivate(sb.toString());
        AssUtil.prepareCache(context, this.mAssLibrary);
        // The short wait lets the cache build finish before the first check. If it has not
        // finished, p0 is called and the callback is stored in AssUtil, whose onCachePrepared
        // calls I1 once and then clears it.
        Thread.sleep(20L);
        if (AssUtil.isCachePrepared(context, this.mAssLibrary)) {
            this.mCoreCallback.I1();
            m_2.c(TAG, "assfont's cache had loaded");
            return;
        }
        this.mCoreCallback.p0();
        AssUtil.setCoreCallback(coreCallback);
        m_2.c(TAG, " loading assfont's cache");
    }

    @Override
    public void setPositionUs(long positionUs) {
        // Positions earlier than the last accepted one are ignored until flush sets lastTimeUs
        // back to 0. After a seek, earlier times render again.
        if (this.lastTimeUs > positionUs) {
            return;
        }
        this.lastTimeUs = positionUs;
        this.playbackPositionUs = positionUs;
        if (positionUs >= 0) {
            this.mAssLibrary.render(positionUs);
        }
    }

    @Override
    public void setAttachments(List<a_2> list) {
        m_2.f(TAG, "setAttachments");
        if (list != null && !list.isEmpty()) {
            Iterator<a_2> it = list.iterator();
            while (it.hasNext()) {
                a_2 next = it.next();
                // Only the two font MIME types with a file name qualify. The part before the last
                // dot becomes the font name, so "Arial.ttf" gives "Arial" and "a.b.ttf" gives "b";
                // names with no dot are skipped.
                if (("application/vnd.ms-opentype".equalsIgnoreCase(next.b) || "application/x-truetype-font".equalsIgnoreCase(next.b)) && next.a != null) {
                    String[] split = next.a.split("\\.");
                    if (split.length >= 2) {
                        t_2 data = next.c;
                        if (data != null && next.c.c() != null && next.c.e() > 0) {
                            m_2.f(TAG, "setAttachments font=" + split[split.length - 2]);
                            this.mAssLibrary.sendAssFont(split[split.length - 2], next.c.c(), next.c.e());
                            // Fonts that were sent are removed from the caller's list, and the
                            // others stay.
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public i_2.a_2 allocImage() {
        return this.mAssLibrary.allocImage();
    }

    @Override
    public long getAvgDecodeSpentTime() {
        return this.mAssLibrary.getAvgDecodeSpentTime();
    }

    @Override
    public long getEffectNum() {
        return this.mAssLibrary.getEffectNum();
    }

    @Override
    @Nullable
    public j_2 dequeueOutputBuffer() throws SubtitleDecoderException {
        if (this.mAssLibrary == null) {
            return null;
        }
        j_2 outputBuffer;
        // Takes the top buffer of the inherited available pool while holding lock.
        synchronized (this.lock) {
            if (this.released || this.availableOutputBufferCount <= 0) {
                return null;
            }
            j_2[] buffers = this.availableOutputBuffers;
            int i = this.availableOutputBufferCount - 1;
            this.availableOutputBufferCount = i;
            outputBuffer = buffers[i];
        }
        // Each output buffer allocates its image once and reuses it on later dequeues.
        if (outputBuffer.rgbaBuffer == null) {
            outputBuffer.rgbaBuffer = this.mAssLibrary.allocImage();
            if (outputBuffer.rgbaBuffer == null) {
                outputBuffer.release();
                return null;
            }
        }
        // On success, the buffer takes the image time and the pending skipped count, then goes
        // into queuedOutputBuffers for the base method to hand out. With no image, release puts it
        // back in the pool.
        if (this.mAssLibrary.getImage(outputBuffer.rgbaBuffer)) {
            outputBuffer.setFlags(1);
            outputBuffer.timeUs = outputBuffer.rgbaBuffer.c;
            synchronized (this.lock) {
                outputBuffer.skippedOutputBufferCount = this.skippedOutputBufferCount;
                this.skippedOutputBufferCount = 0;
                this.queuedOutputBuffers.addLast(outputBuffer);
            }
            return super.dequeueOutputBuffer();
        }
        outputBuffer.release();
        return null;
    }

    @Override
    public void releaseOutputBuffer(j_2 outputBuffer) {
        super.releaseOutputBuffer(outputBuffer);
    }

    @Override
    public void flush() {
        // Resetting lastTimeUs lets setPositionUs accept times earlier than those before the
        // flush.
        this.lastTimeUs = 0L;
        this.mAssLibrary.flush();
        m_2.f(TAG, "flush");
        super.flush();
    }

    @Override
    public void release() {
        m_2.f(TAG, "release");
        // The base class stops the decode thread first, so the native handle is freed only after
        // no decode call can still use it.
        super.release();
        this.mAssLibrary.release();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getType() {
        return this.name;
    }

    @Override
    public int getDecoderMode() {
        return r6.c_2.a(this);
    }
}
