package media.ebml;

import a7.j_2;

import java.io.IOException;

import k8.t_2;

/**
 * Reads EBML varints.
 */
public final class VarintReader {
  /**
   * Value returned by the read methods when the first byte has no valid length or the length
   * exceeds the allowed maximum.
   */
  public static final int EBML_VARINT_MAYBE_END = -2;

  /**
   * Value returned by the read methods when the end of the input has been reached.
   */
  public static final int END_OF_INPUT = -1;

  /**
   * Used to parse varints
   */
  public static final long[] lengthMasks =
      new long[] {
          0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L,
      };

  public final byte[] buffer;

  /** Current stage of varint reading. */
  public int readState;
  /** The length of the varint that has been read. */
  public int varintLength;

  public VarintReader() {
    buffer = new byte[8];
  }

  /** Returns the length of the varint. */
  public int getVarintLength() {
    return varintLength;
  }

  /** Returns the length in bytes of the value encoded by first byte of a varint. */
  public static int lengthOf(int firstByte) {
    int length = -1;
    for (int mask = 0; mask < lengthMasks.length; mask++) {
      if ((lengthMasks[mask] & firstByte) != 0) {
        length = mask + 1;
        break;
      }
    }
    return length;
  }

  /**
   * Reads the enclosed value as unsigned long.
   * @param source The input array.
   * @param length The length, in bytes.
   * @param removeLengthMask Whether the length mask bit is cleared from the first byte.
   * @param offset The index of the first byte.
   * @return The unpacked value.
   */
  public static long unpack(byte[] source, int length, boolean removeLengthMask, int offset) {
    long value = source[offset] & 0xFF;
    if (removeLengthMask) {
      value &= ~lengthMasks[length - 1];
    }
    for (int i = 1; i < length; i++) {
      value <<= 8;
      value |= (source[i] & 0xFF);
    }
    return value;
  }

  /**
   * Reads a varint from {@code input}.
   *
   * @param input Input from which to read the varint.
   * @param assumeValidVarint Whether the end of input may be reached before the first byte.
   * @param removeLengthMask {@code true} to return the variable length integer without the length
   *     mask bit set. {@code false} to return unmodified data.
   * @param maximumAllowedLength The maximum allowed length for the varint in bytes.
   * @return The varint, {@link #END_OF_INPUT} if the end of input has been reached, or {@link
   *     #EBML_VARINT_MAYBE_END} if the length is invalid or exceeds the maximum allowed length.
   * @throws IOException If a problem occurs reading from the input.
   * @throws InterruptedException If the thread is interrupted.
   */
  public long readVarint(j_2 input,boolean assumeValidVarint,boolean removeLengthMask, int maximumAllowedLength) throws IOException, InterruptedException {
    if (readState == 0) {
      // Read just the first byte.
      if (!input.readFully(buffer, 0, 1, assumeValidVarint)) {
        return END_OF_INPUT;
      }
      varintLength = lengthOf(buffer[0] & 0xFF);
      if (varintLength == -1) {
        return EBML_VARINT_MAYBE_END;
      }
      readState = 1;
    }
    if (varintLength > maximumAllowedLength) {
      readState = 0;
      return EBML_VARINT_MAYBE_END;
    }
    // Read the remaining bytes.
    if (varintLength != 1) {
      input.readFully(buffer, 1, varintLength - 1);
    }
    readState = 0;
    return unpack(buffer, varintLength, removeLengthMask, 0);
  }

  /**
   * Reads a varint from {@code source} in the same way as {@link #readVarint}.
   */
  public long readVarintFromBuffer(t_2 source, boolean assumeValidVarint, boolean removeLengthMask, int maximumAllowedLength) throws IOException, InterruptedException {
    if (readState == 0) {
      // Read just the first byte.
      if (source.a() < 1) {
        return END_OF_INPUT;
      }
      source.f(buffer, 0, 1);
      varintLength = lengthOf(buffer[0] & 0xFF);
      if (varintLength == -1) {
        return EBML_VARINT_MAYBE_END;
      }
      readState = 1;
    }
    if (varintLength > maximumAllowedLength) {
      readState = 0;
      return EBML_VARINT_MAYBE_END;
    }
    // Read the remaining bytes.
    if (varintLength != 1) {
      source.j(buffer, 1, varintLength - 1);
    }
    readState = 0;
    return unpack(buffer, varintLength, removeLengthMask, 0);
  }

  /** Resets {@link VarintReader} allowing to start reading a new varint. */
  public void clearState() {
    readState = 0;
    varintLength = 0;
  }
}
