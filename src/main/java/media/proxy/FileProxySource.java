/*
 * Feeds FFmpeg from a local file path through a single RandomAccessFile that open creates and
 * close releases. The file pointer holds the position, so read, seek and getPosition all act on
 * it. read, readToBuffer, seek, getSize and getPosition return -1 while no file is open.
 */
package media.proxy;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

import ffmpeg.FFmpegProxy;
import util.PlayerLog;

/**
 * define proxy source for local file type
 */
public class FileProxySource implements FFmpegProxy {

    public RandomAccessFile randomAccessFile;

    @Override
    public long read(byte[] array, long offset, long length) {
        int read = -1;
        try {
            if (randomAccessFile != null) {
                // offset indexes into array. RandomAccessFile.read returns -1 at end of file, and
                // an IOException also leaves -1.
                read = randomAccessFile.read(array, (int) offset, (int) length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return read;
    }

    @Override
    public long readToBuffer(ByteBuffer buffer, long offset, long length) {
        if (randomAccessFile != null) {
            byte[] array = new byte[(int) length];
            try {
                int read = randomAccessFile.read(array, 0, (int) length);
                if (read <= 0) {
                    PlayerLog.error("FFmpegFileProxyImpl", "proxy_read read=" + read);
                } else {
                    PlayerLog.debug("FFmpegFileProxyImpl", "proxy_read read=" + read);
                    // Only the bytes actually read are put, at the buffer's current position.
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
        try {
            if (randomAccessFile != null) {
                return randomAccessFile.length();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public long seek(long offset) {
        try {
            if (randomAccessFile != null) {
                // RandomAccessFile accepts a target past the end of the file, so the returned
                // pointer equals offset; a negative offset throws and gives -1.
                randomAccessFile.seek(offset);
                return randomAccessFile.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public long getPosition() {
        try {
            if (randomAccessFile != null) {
                return randomAccessFile.getFilePointer();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int open(String uri) {
        try {
            // A second open keeps the existing file and returns 0, even for a different uri; a
            // missing or unreadable path returns -1.
            if (randomAccessFile == null) {
                randomAccessFile = new RandomAccessFile(uri, "r");
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int close() {
        try {
            if (randomAccessFile != null) {
                randomAccessFile.close();
                // The field is cleared only after a successful close; if close throws, the
                // reference stays and -1 is returned.
                randomAccessFile = null;
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
