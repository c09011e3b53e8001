/*
 * Defines the authentication message types exchanged with Flutter and a codec that encodes each of
 * them as a tagged map. Each type converts itself to a string-keyed map in toMap and is rebuilt by
 * a static fromMap. AuthCodec writes tag 128, 129 or 130 before the map and dispatches on that tag
 * when reading, and enum values travel as their integer index. AuthResult and UserInfo enforce
 * required fields in their setters, so building or decoding one with a required value missing
 * throws IllegalStateException.
 */
package app.pigeon;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.StandardMessageCodec;

/**
 * Message types, codec and host API used for authentication.
 */
public class AuthApiMessages {

  /** Callback that delivers an asynchronous result. */
  public interface AuthReply<T> {
    /**
     * This interface has only a success path and no separate error callback.
     */
    public void success(T result);
  }
  /** Authentication calls handled on the native side. */
  public interface AuthHostApi {

    /**
     * Takes the provider wrapped in AuthTypeHolder rather than the bare enum, which is the form
     * the codec carries under tag 128.
     */
    public void logoutAuthBy(@NonNull AuthTypeHolder typeHolder);

    public @NonNull Boolean isExistGoogleService();

    /**
     * Returns nothing directly; the AuthResult is handed back through result.
     */
    public void authBy(@NonNull AuthTypeHolder typeHolder, AuthReply<AuthResult> result);

    public void logoutSuccess();

    public void loginSuccess();

    /**
     * Like authBy, this answers through the callback, here with a UserInfo.
     */
    public void getAllUserInfo(AuthReply<UserInfo> result);

    public void onContentChangeNotifyNative();
  }

  /**
   * Enum of a list of supported Auth providers.
   */
  public enum AuthType {
    /**
     * Indices 0 to 2 follow declaration order. AuthTypeHolder.fromMap and AuthResult.fromMap rely
     * on this when they decode with values()[index].
     */
    apple(0),

    google(1),

    facebook(2);

    public int index;

    private AuthType(final int index) {
      this.index = index;
    }

    public static int indexOf(AuthType enumValue){
      return enumValue.index;
    }
  }

  /**
   * Holds the selected {@link AuthType}.
   */
  public static class AuthTypeHolder {
    public @Nullable AuthType authType;
    public @Nullable AuthType getAuthType() { return authType; }

    public void setAuthType(@Nullable AuthType setterArg) {
      this.authType = setterArg;
    }

    public AuthTypeHolder() {}

    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      // A null authType is stored as a null entry, so the key is always present.
      toMapResult.put("authType", (authType == null) ? null : authType.index);
      return toMapResult;
    }
    @NonNull
    public static AuthTypeHolder fromMap(@NonNull Map<String, Object> map) {
      AuthTypeHolder pigeonResult = new AuthTypeHolder();
      Object authType = map.get("authType");
      // A stored index of 1 decodes to the second constant. A negative index, or one of 3 or more,
      // throws ArrayIndexOutOfBoundsException, and a missing key leaves authType null.
      pigeonResult.setAuthType(authType == null ? null : AuthType.values()[(int)authType]);
      return pigeonResult;
    }
  }

  /**
   * Result of an authorization request.
   */
  public static class AuthResult {
    public @Nullable AuthType authType;

    public void setAuthType(@Nullable AuthType setterArg) {
      this.authType = setterArg;
    }

    /**
     * This field is required, yet it is null on a freshly constructed AuthResult until setSuccess
     * runs.
     */
    public @NonNull Boolean success;

    public void setSuccess(@NonNull Boolean setterArg) {
      // Throws instead of storing null. Both build and fromMap pass through this check.
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"success\" is null.");
          }
      this.success = setterArg;
    }

    public @Nullable String authToken;

    public void setAuthToken(@Nullable String setterArg) {
      this.authToken = setterArg;
    }

    public @Nullable String avatarUrl;

    public void setAvatarUrl(@Nullable String setterArg) {
      this.avatarUrl = setterArg;
    }

    public @Nullable String message;

    public void setMessage(@Nullable String setterArg) {
      this.message = setterArg;
    }

    public @Nullable Map<String, Object> extInfo;

    public void setExtInfo(@Nullable Map<String, Object> setterArg) {
      this.extInfo = setterArg;
    }

    public AuthResult() {}

    public static final class AuthResultBuilder {
      public @Nullable AuthType authType;
      public @NonNull AuthResultBuilder setAuthType(@Nullable AuthType setterArg) {
        this.authType = (AuthType) setterArg;
        return this;
      }
      /**
       * Unlike the field in AuthResult, the builder's success may be null. The check is deferred
       * to build, so a builder that never had setSuccess called fails there.
       */
      public @Nullable Boolean success;
      public @NonNull AuthResultBuilder setSuccess(@NonNull Boolean setterArg) {
        this.success = (Boolean) setterArg;
        return this;
      }
      public @Nullable String authToken;
      public @NonNull AuthResultBuilder setAuthToken(@Nullable String setterArg) {
        this.authToken = (String) setterArg;
        return this;
      }
      public @Nullable String avatarUrl;
      public @NonNull AuthResultBuilder setAvatarUrl(@Nullable String setterArg) {
        this.avatarUrl = (String) setterArg;
        return this;
      }
      public @Nullable String message;
      public @NonNull AuthResultBuilder setMessage(@Nullable String setterArg) {
        this.message = (String) setterArg;
        return this;
      }
      public @Nullable Map<String, Object> extInfo;
      /**
       * Setters run in field order, so a null success throws after authType has already been set
       * on an instance that is then dropped. The other five fields accept null.
       */
      public @NonNull AuthResult build() {
        AuthResult pigeonReturn = new AuthResult();
        pigeonReturn.setAuthType(authType);
        pigeonReturn.setSuccess(success);
        pigeonReturn.setAuthToken(authToken);
        pigeonReturn.setAvatarUrl(avatarUrl);
        pigeonReturn.setMessage(message);
        pigeonReturn.setExtInfo(extInfo);
        return pigeonReturn;
      }
    }
    /**
     * Keys are always written, and each null field becomes a null entry. extInfo is stored as the
     * same map reference.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("authType", (authType == null) ? null : authType.index);
      toMapResult.put("success", (success == null) ? null : success);
      toMapResult.put("authToken", (authToken == null) ? null : authToken);
      toMapResult.put("avatarUrl", (avatarUrl == null) ? null : avatarUrl);
      toMapResult.put("message", (message == null) ? null : message);
      toMapResult.put("extInfo", (extInfo == null) ? null : extInfo);
      return toMapResult;
    }
    @NonNull
    public static AuthResult fromMap(@NonNull Map<String, Object> map) {
      AuthResult pigeonResult = new AuthResult();
      Object authType = map.get("authType");
      pigeonResult.setAuthType(authType == null ? null : AuthType.values()[(int)authType]);
      Object success = map.get("success");
      // A missing or null success value throws IllegalStateException from setSuccess, and a value
      // that is not a Boolean throws ClassCastException.
      pigeonResult.setSuccess((Boolean)success);
      Object authToken = map.get("authToken");
      pigeonResult.setAuthToken((String)authToken);
      Object avatarUrl = map.get("avatarUrl");
      pigeonResult.setAvatarUrl((String)avatarUrl);
      Object message = map.get("message");
      pigeonResult.setMessage((String)message);
      // The cast is unchecked, so the map's keys and values are not inspected here.
      pigeonResult.setExtInfo((Map<String, Object>)map.get("extInfo"));
      return pigeonResult;
    }
  }

  /**
   * Account and storage details of the signed-in user.
   */
  public static class UserInfo {
    public @Nullable String token;

    public void setToken(@Nullable String setterArg) {
      this.token = setterArg;
    }

    public @Nullable String refreshToken;

    public void setRefreshToken(@Nullable String setterArg) {
      this.refreshToken = setterArg;
    }

    /**
     * From uid onward every field is required, and its setter throws IllegalStateException on
     * null. Only token and refreshToken may be absent.
     */
    public @NonNull String uid;

    public void setUid(@NonNull String setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"uid\" is null.");
          }
      this.uid = setterArg;
    }

    public @NonNull String openId;

    public void setOpenId(@NonNull String setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"openId\" is null.");
          }
      this.openId = setterArg;
    }

    public @NonNull String nickname;

    public void setNickname(@NonNull String setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"nickname\" is null.");
          }
      this.nickname = setterArg;
    }

    public @NonNull String avatar;

    public void setAvatar(@NonNull String setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"avatar\" is null.");
          }
      this.avatar = setterArg;
    }

    /**
     * The six Long fields from here down follow the same null rule as uid.
     */
    public @NonNull Long usedStorage;

    public void setUsedStorage(@NonNull Long setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"usedStorage\" is null.");
          }
      this.usedStorage = setterArg;
    }

    public @NonNull Long wholeStorage;

    public void setWholeStorage(@NonNull Long setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"wholeStorage\" is null.");
          }
      this.wholeStorage = setterArg;
    }

    public @NonNull Long vipEnd;

    public void setVipEnd(@NonNull Long setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"vipEnd\" is null.");
          }
      this.vipEnd = setterArg;
    }

    public @NonNull Long vipLv;

    public void setVipLv(@NonNull Long setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"vipLv\" is null.");
          }
      this.vipLv = setterArg;
    }

    public @NonNull Long vipSubPid;

    public void setVipSubPid(@NonNull Long setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"vipSubPid\" is null.");
          }
      this.vipSubPid = setterArg;
    }

    public @NonNull Long vipSubSource;

    public void setVipSubSource(@NonNull Long setterArg) {
      if (setterArg == null) {
            throw new IllegalStateException("Nonnull field \"vipSubSource\" is null.");
          }
      this.vipSubSource = setterArg;
    }

    public UserInfo() {}

    /**
     * All builder fields are nullable and its setters do no checks. Required values are checked
     * only when build copies them into a UserInfo.
     */
    public static final class UserInfoBuilder {
      public @Nullable String token;
      public @NonNull UserInfoBuilder setToken(@Nullable String setterArg) {
        this.token = (String) setterArg;
        return this;
      }
      public @Nullable String refreshToken;
      public @NonNull UserInfoBuilder setRefreshToken(@Nullable String setterArg) {
        this.refreshToken = (String) setterArg;
        return this;
      }
      public @Nullable String uid;
      public @NonNull UserInfoBuilder setUid(@NonNull String setterArg) {
        this.uid = (String) setterArg;
        return this;
      }
      public @Nullable String openId;
      public @NonNull UserInfoBuilder setOpenId(@NonNull String setterArg) {
        this.openId = (String) setterArg;
        return this;
      }
      public @Nullable String nickname;
      public @NonNull UserInfoBuilder setNickname(@NonNull String setterArg) {
        this.nickname = (String) setterArg;
        return this;
      }
      public @Nullable String avatar;
      public @NonNull UserInfoBuilder setAvatar(@NonNull String setterArg) {
        this.avatar = (String) setterArg;
        return this;
      }
      public @Nullable Long usedStorage;
      public @NonNull UserInfoBuilder setUsedStorage(@NonNull Long setterArg) {
        this.usedStorage = (Long) setterArg;
        return this;
      }
      public @Nullable Long wholeStorage;
      public @NonNull UserInfoBuilder setWholeStorage(@NonNull Long setterArg) {
        this.wholeStorage = (Long) setterArg;
        return this;
      }
      public @Nullable Long vipEnd;
      public @NonNull UserInfoBuilder setVipEnd(@NonNull Long setterArg) {
        this.vipEnd = (Long) setterArg;
        return this;
      }
      public @Nullable Long vipLv;
      public @NonNull UserInfoBuilder setVipLv(@NonNull Long setterArg) {
        this.vipLv = (Long) setterArg;
        return this;
      }
      public @Nullable Long vipSubPid;
      public @NonNull UserInfoBuilder setVipSubPid(@NonNull Long setterArg) {
        this.vipSubPid = (Long) setterArg;
        return this;
      }
      public @Nullable Long vipSubSource;
      public @NonNull UserInfoBuilder setVipSubSource(@NonNull Long setterArg) {
        this.vipSubSource = (Long) setterArg;
        return this;
      }
      /**
       * The first null required field, in setter order, throws. For example, a builder with uid
       * set but no openId fails at setOpenId.
       */
      public @NonNull UserInfo build() {
        UserInfo pigeonReturn = new UserInfo();
        pigeonReturn.setToken(token);
        pigeonReturn.setRefreshToken(refreshToken);
        pigeonReturn.setUid(uid);
        pigeonReturn.setOpenId(openId);
        pigeonReturn.setNickname(nickname);
        pigeonReturn.setAvatar(avatar);
        pigeonReturn.setUsedStorage(usedStorage);
        pigeonReturn.setWholeStorage(wholeStorage);
        pigeonReturn.setVipEnd(vipEnd);
        pigeonReturn.setVipLv(vipLv);
        pigeonReturn.setVipSubPid(vipSubPid);
        pigeonReturn.setVipSubSource(vipSubSource);
        return pigeonReturn;
      }
    }
    /**
     * Writes all twelve keys even when a value is null.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("token", token);
      toMapResult.put("refreshToken", refreshToken);
      toMapResult.put("uid", uid);
      toMapResult.put("openId", openId);
      toMapResult.put("nickname", nickname);
      toMapResult.put("avatar", avatar);
      toMapResult.put("usedStorage", usedStorage);
      toMapResult.put("wholeStorage", wholeStorage);
      toMapResult.put("vipEnd", vipEnd);
      toMapResult.put("vipLv", vipLv);
      toMapResult.put("vipSubPid", vipSubPid);
      toMapResult.put("vipSubSource", vipSubSource);
      return toMapResult;
    }
    @NonNull
    public static UserInfo fromMap(@NonNull Map<String, Object> map) {
      UserInfo pigeonResult = new UserInfo();
      // A null token or refreshToken is accepted, but a null value from uid through avatar throws
      // IllegalStateException. A value that is not a String throws ClassCastException.
      pigeonResult.setToken((String)map.get("token"));
      pigeonResult.setRefreshToken((String)map.get("refreshToken"));
      pigeonResult.setUid((String)map.get("uid"));
      pigeonResult.setOpenId((String)map.get("openId"));
      pigeonResult.setNickname((String)map.get("nickname"));
      pigeonResult.setAvatar((String)map.get("avatar"));
      Object usedStorage = map.get("usedStorage");
      // Numbers may arrive as Integer or Long, so an Integer is widened first; {"usedStorage":
      // 512} yields 512L. A null or missing value still reaches the setter and throws
      // IllegalStateException.
      pigeonResult.setUsedStorage(usedStorage == null ? null : usedStorage instanceof Integer ? Long.valueOf((Integer)usedStorage) : (Long)usedStorage);
      Object wholeStorage = map.get("wholeStorage");
      pigeonResult.setWholeStorage(wholeStorage == null ? null : wholeStorage instanceof Integer ? Long.valueOf((Integer)wholeStorage) : (Long)wholeStorage);
      Object vipEnd = map.get("vipEnd");
      pigeonResult.setVipEnd(vipEnd == null ? null : vipEnd instanceof Integer ? Long.valueOf((Integer)vipEnd) : (Long)vipEnd);
      Object vipLv = map.get("vipLv");
      pigeonResult.setVipLv(vipLv == null ? null : vipLv instanceof Integer ? Long.valueOf((Integer)vipLv) : (Long)vipLv);
      Object vipSubPid = map.get("vipSubPid");
      pigeonResult.setVipSubPid(vipSubPid == null ? null : vipSubPid instanceof Integer ? Long.valueOf((Integer)vipSubPid) : (Long)vipSubPid);
      Object vipSubSource = map.get("vipSubSource");
      pigeonResult.setVipSubSource(vipSubSource == null ? null : vipSubSource instanceof Integer ? Long.valueOf((Integer)vipSubSource) : (Long)vipSubSource);
      return pigeonResult;
    }
  }

  /** Codec that writes the message types above as maps tagged with type bytes 128 to 130. */
  public static class AuthCodec extends StandardMessageCodec {
    public static final AuthCodec INSTANCE = new AuthCodec();
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      // For tags 128 to 130, the result of readValue(buffer) is cast to a map and passed to the matching
      // fromMap. Every other tag goes to the superclass.
      switch (type) {
        case (byte)128:
          return AuthTypeHolder.fromMap((Map<String, Object>) readValue(buffer));
        case (byte)129:
          return AuthResult.fromMap((Map<String, Object>) readValue(buffer));
        case (byte)130:
          return UserInfo.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value)     {
      if (value instanceof AuthTypeHolder) {
        // write(int) keeps the low 8 bits. 128 is read back as the signed byte -128, which equals
        // (byte)128 in readValueOfType.
        stream.write(128);
        // toMap returns a HashMap, which matches none of the three checks, so this recursive call
        // reaches super.writeValue.
        writeValue(stream, ((AuthTypeHolder) value).toMap());
      } else 
      if (value instanceof AuthResult) {
        // Tag 129 marks an AuthResult, which readValueOfType sends back to AuthResult.fromMap.
        stream.write(129);
        writeValue(stream, ((AuthResult) value).toMap());
      } else 
      if (value instanceof UserInfo) {
        // Tag 130 marks a UserInfo, decoded by UserInfo.fromMap.
        stream.write(130);
        writeValue(stream, ((UserInfo) value).toMap());
      } else 
{
        // Any other value, including the maps produced by toMap, uses the standard encoding.
        super.writeValue(stream, value);
      }
    }
  }

   /**
    * Returns the errorToMap result, typed as a raw Map.
    */
   public static @NonNull Map wrapError(@NonNull Throwable exception) {
    return errorToMap(exception);
  }

  /**
   * Puts message from toString, code from the simple class name, and details built from the cause
   * and the full stack trace.
   */
  public static @NonNull Map<String, Object> errorToMap(@NonNull Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    errorMap.put("message", exception.toString());
    errorMap.put("code", exception.getClass().getSimpleName());
    errorMap.put(
        "details", "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }
}
