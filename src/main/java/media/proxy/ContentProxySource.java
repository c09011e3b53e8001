/*
 * Feeds FFmpeg with bytes from an Android content URI. open resolves the URI through the
 * ContentResolver to an asset file descriptor, wraps it in a FileInputStream and skips to the
 * start offset plus any pending requestedOffset. Reads then advance currentPosition. The stream
 * only moves forward, so seek either skips ahead or closes and reopens with requestedOffset set.
 * read, seek, getSize and getPosition return -1 until open succeeds.
 */
package media.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import ffmpeg.FFmpegProxy;
import util.PlayerLog;

/**
 * define proxy source for content type
 */
public class ContentProxySource implements FFmpegProxy {

    public final Context context;

    public final String uriString;

    public FileInputStream inputStream;

    /**
     * Length in bytes, or -1 when neither the descriptor nor the file channel reports a size.
     */
    public long fileLength;
    /**
     * Position relative to the content's start, not to the descriptor's offset within the
     * underlying file.
     */
    public long currentPosition;
    /**
     * Set by seek just before reopening, consumed by open, and cleared by close.
     */
    public long requestedOffset;
    public AssetFileDescriptor assetDescriptor;

    public ContentProxySource(Context context, String uriString) {
        this.uriString = uriString;
        this.context = context;
    }

    /**
     * offset indexes into array, not into the content. A count of 0 or -1 is logged as an error
     * and returned, and an IOException gives -1.
     */
    @Override
    public long read(byte[] array, long offset, long length) {
        if (inputStream != null) {
            try {
                int read = inputStream.read(array, (int) offset, (int) length);
                if (read <= 0) {
                    PlayerLog.error("FFmpegContentProxyImpl", "proxy_read read=" + read);
                } else {
                    PlayerLog.debug("FFmpegContentProxyImpl", "proxy_read read=" + read);
                    currentPosition += read;
                }
                return read;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public long readToBuffer(ByteBuffer buffer, long offset, long length) {
        if (inputStream != null) {
            // Bytes pass through a temporary array and are put at the buffer's current position,
            // so the buffer needs room for them.
            byte[] array = new byte[(int) length];
            try {
                int read = inputStream.read(array, 0, (int) length);
                if (read <= 0) {
                    PlayerLog.error("FFmpegContentProxyImpl", "proxy_read read=" + read);
                } else {
                    PlayerLog.debug("FFmpegContentProxyImpl", "proxy_read read=" + read);
                    currentPosition += read;
                    buffer.put(array, 0, read);
                }
                return read;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    @Override
    public long getSize() {
        if (inputStream != null) {
            return fileLength;
        }
        return -1;
    }

    @Override
    public int getSourceType() {
        return 2;
    }

    /**
     * Forward seeks skip on the open stream. Backward seeks cannot rewind a FileInputStream, so
     * the stream is closed and reopened at the target. A short or failed skip returns -1 and
     * leaves the position unchanged. A failed reopen returns -1 with the stream closed.
     */
    @Override
    public long seek(long offset) {
        if (inputStream != null) {
            long position = getPosition();
            if (offset == position) {
                return position;
            }
            if (inputStream != null && offset > position) {
                long skip = 0;
                try {
                    skip = inputStream.skip(offset - position);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (skip == offset - position) {
                    currentPosition += skip;
                    return getPosition();
                }
                return -1;
            }
            // Backward targets land here. close clears requestedOffset, so it must be set after
            // close for open to use it.
            close();
            requestedOffset = offset;
            if (open(uriString) == 0) {
                return getPosition();
            }
            close();
            return -1;
        }
        return -1;
    }

    @Override
    public long getPosition() {
        if (inputStream != null) {
            return currentPosition;
        }
        return -1;
    }

    @Override
    public int open(String uri) {
        // An already open stream is kept and reported as success, so seek's reopen depends on
        // close having cleared it first.
        if (inputStream != null) {
            return 0;
        }
        fileLength = 0;
        currentPosition = 0;
        final Uri contentUri = Uri.parse(uri);
        AssetFileDescriptor descriptor = null;
        ContentResolver cr = context.getContentResolver();
        try {
            descriptor = cr.openAssetFileDescriptor(contentUri, "r");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (descriptor == null) {
            return -1;
        }
        assetDescriptor = descriptor;
        inputStream = new FileInputStream(descriptor.getFileDescriptor());
        long offset = descriptor.getStartOffset();
        long skipped = -1;
        try {
            // skip counts from the file's beginning, so the descriptor offset is subtracted again:
            // with start offset 4096 and requestedOffset 1000, skip(5096) minus 4096 gives 1000,
            // which matches.
            skipped = inputStream.skip(offset + requestedOffset) - offset;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A short or failed skip returns -1 with the stream still assigned; seek closes it in that
        // case.
        if (skipped != requestedOffset) {
            return -1;
        }
        currentPosition += skipped;
        fileLength = descriptor.getLength();
        // When the descriptor reports length -1, the size is derived from the channel. Size 10000,
        // channel position 1000 and skipped 1000 give 10000, while a channel size of 0 gives -1.
        if (fileLength == -1) {
            FileChannel fc = inputStream.getChannel();
            try {
                long size = fc.size();
                fileLength = size == 0 ? -1 : size - fc.position() + skipped;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        PlayerLog.info("FFmpegContentProxyImpl", "proxy_open mFileLength=" + fileLength);
        return 0;
    }

    @Override
    public int close() {
        // Both handles are released and all counters are reset even when closing the stream
        // throws; only that failure makes the result -1.
        int result = 0;
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = -1;
        } finally {
            inputStream = null;
            try {
                if (assetDescriptor != null) {
                    assetDescriptor.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                assetDescriptor = null;
            }
            requestedOffset = 0;
            fileLength = 0;
            currentPosition = 0;
        }

        return result;
    }
}
