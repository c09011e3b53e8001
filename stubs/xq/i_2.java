// Stand-in for Flutter's MessageCodec, under the short name the pigeon code uses.
package xq;

import java.nio.ByteBuffer;

public interface i_2<T> {
  ByteBuffer encodeMessage(T message);

  T decodeMessage(ByteBuffer message);
}
