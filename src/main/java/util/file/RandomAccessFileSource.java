/*
 * Adapts a RandomAccessFile to RandomAccessSource by passing each call straight to the wrapped
 * file, which close closes.
 */
package util.file;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSource implements RandomAccessSource {

    public final RandomAccessFile file;

    /**
     * All calls share the file's single pointer, so each read starts where the last read or seek
     * left off.
     */
    public RandomAccessFileSource(RandomAccessFile file) {
        this.file=file;
    }

    @Override
    public void close() throws IOException{
        file.close();
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return file.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return file.read(buffer, offset, count);
    }

    @Override
    public void seek(long offset) throws IOException {
        file.seek(offset);
    }
}
