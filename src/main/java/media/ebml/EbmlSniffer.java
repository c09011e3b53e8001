package media.ebml;

import a7.j_2;

import java.io.IOException;

import k8.t_2;

/**
 * Sniffs data from an input stream to determine whether it's a valid
 * WebM/Matroska stream.
 */
public final class EbmlSniffer {
  private static final long ID_EBML = 440786851L;
  private static final long LENGTH_UNKNOWN = -1L;

  public final t_2 buffer = new t_2(8);
  public int position;

  /**
   * Peek an EBML varint from the input.
   * @return The parsed varint, or {@code MIN_VALUE} if the varint could not
   *     be parsed.
   */
  public final long readVarint(j_2 input)
      throws IOException, InterruptedException {
    input.peekFully(buffer.a, 0, 1);
    int value = buffer.a[0] & 0xFF;
    if (value == 0) {
      return Long.MIN_VALUE;
    }

    // Determine the number of bytes that the varint is encoded with.
    int bitmask = 0x80;
    int extraBytes = 0;
    while ((value & bitmask) == 0) {
      bitmask >>= 1;
      extraBytes++;
    }

    // Read the remaining bytes.
    value &= ~bitmask;
    input.peekFully(buffer.a, 1, extraBytes);
    for (int i = 0; i < extraBytes; i++) {
      value = (value << 8) + (buffer.a[i + 1] & 0xFF);
    }
    position += extraBytes + 1;
    return value;
  }

  /**
   * Sniffs an initial block of data to determine whether it's a valid WebM/Matroska
   * stream. The input should be in its peek state before calling in order to
   * maintain a consistent stream position.
   */
  public boolean sniff(j_2 input) throws IOException,
      InterruptedException {
    // This streams consists of a header element and a segment element. Read the header element.
    long inputLength = input.getLength();
    long maxSniffingFileLength = 1024;
    long fileLength = (inputLength != LENGTH_UNKNOWN && inputLength <= maxSniffingFileLength)
        ? inputLength : maxSniffingFileLength;
    int headerSize = (int) fileLength;
    input.peekFully(buffer.a, 0, 4);
    long firstId = buffer.F();
    long inputId = firstId;
    position = 4;
    while(inputId != ID_EBML) {
      if (++position == headerSize) {
        return false;
      }
      input.peekFully(buffer.a, 0, 1);
      inputId = (inputId << 8) & 0xFFFFFFFFL | (buffer.a[0] & 0xFF);
    }
    // Read the size of the header element.
    long contentSize = readVarint(input);
    long contentOffset = position;

    // Calculate the end of this element.
    long contentEnd = contentOffset + contentSize;

    if (contentSize == Long.MIN_VALUE
        || ((inputLength != LENGTH_UNKNOWN) && (contentEnd >= inputLength))) {
      return false;
    }

    // Read the contents of the element.
    while (position < contentEnd) {
      long idLength = readVarint(input);
      if (idLength == Long.MIN_VALUE) {
        return false;
      }
      long sizeLength = readVarint(input);
      if (sizeLength < 0 || sizeLength > Integer.MAX_VALUE) {
        return false;
      }

      if (sizeLength != 0) {
        input.advancePeekPosition((int) sizeLength);
        position += sizeLength;
      }
    }
    if (position == contentEnd) {
      return true;
    }

    // The contents went over the end of the header: accept only a header at the start.
    return firstId == ID_EBML;
  }
}
