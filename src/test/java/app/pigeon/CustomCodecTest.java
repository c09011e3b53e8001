/*
 * Tests the Pigeon codec for the auth messages three ways: a list of all three custom types
 * encoded and decoded on the Java side, a UserInfo arriving as Dart would send it with small
 * numbers as 32-bit ints, and a UserInfo whose required field is null. decodeFromDart builds the
 * Dart-shaped bytes, and userMap supplies the field values both Dart-shaped tests start from.
 */
package app.pigeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CustomCodecTest {
  private static final AuthApiMessages.AuthCodec CODEC = AuthApiMessages.AuthCodec.INSTANCE;

  /** A custom value as Dart writes it: the tag byte, then its map with ints that fit as Integer. */
  private static Object decodeFromDart(int tag, Map<String, Object> map) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // The tag byte goes first so the decoder routes the map that follows to the matching custom
    // type; with 130 the result is cast to UserInfo. Writing the map through the codec's own
    // writeValue gives it the standard encoding, where an Integer stays a 32-bit int rather than a
    // Long.
    stream.write(tag);
    CODEC.writeValue(stream, map);
    return CODEC.decodeMessage(ByteBuffer.wrap(stream.toByteArray()));
  }

  private static Map<String, Object> userMap() {
    Map<String, Object> map = new HashMap<>();
    for (String key : Arrays.asList("uid", "openId", "nickname", "avatar")) {
      map.put(key, key + "-1");
    }
    for (String key : Arrays.asList("usedStorage", "wholeStorage", "vipEnd", "vipLv", "vipSubPid", "vipSubSource")) {
      map.put(key, 3);
    }
    return map;
  }

  @Test
  public void eachTagRoundTripsToItsType() {
    AuthApiMessages.AuthTypeHolder holder = new AuthApiMessages.AuthTypeHolder();
    holder.setAuthType(AuthApiMessages.AuthType.facebook);
    AuthApiMessages.AuthResult result = new AuthApiMessages.AuthResult.AuthResultBuilder()
        .setAuthType(AuthApiMessages.AuthType.apple).setSuccess(true).setAuthToken("t").build();
    AuthApiMessages.UserInfo user = AuthApiMessages.UserInfo.fromMap(userMap());

    List<?> back = (List<?>) CODEC.decodeMessage(CODEC.encodeMessage(Arrays.asList(holder, result, user)));

    // Decoded objects are compared through toMap, so every field, the enum auth types included,
    // must survive the trip.
    assertEquals(holder.toMap(), ((AuthApiMessages.AuthTypeHolder) back.get(0)).toMap());
    assertEquals(result.toMap(), ((AuthApiMessages.AuthResult) back.get(1)).toMap());
    assertEquals(user.toMap(), ((AuthApiMessages.UserInfo) back.get(2)).toMap());
  }

  @Test
  public void anIntegerFromDartIsWidenedToLong() {
    AuthApiMessages.UserInfo user = (AuthApiMessages.UserInfo) decodeFromDart(130, userMap());
    assertEquals(Long.valueOf(3), user.vipEnd);
  }

  @Test
  public void aNullRequiredFieldIsRejected() {
    Map<String, Object> map = userMap();
    map.put("nickname", null);
    IllegalStateException e = assertThrows(IllegalStateException.class, () -> decodeFromDart(130, map));
    assertEquals("Nonnull field \"nickname\" is null.", e.getMessage());
  }
}
