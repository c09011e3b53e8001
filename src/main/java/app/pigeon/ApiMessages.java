/*
 * Defines the request-status enum, the response record with its builder, and a codec that carries
 * that record across a Flutter message channel. ApiResponse.toMap flattens a response to a
 * string-keyed map and stores the status as its integer index. ApiCodec.writeValue writes tag 128
 * followed by that map, and readValueOfType turns a tag-128 value back into an ApiResponse through
 * fromMap. ApiHostApi lists the request calls whose outcomes come back through ApiCallback, and
 * errorToMap turns a throwable into a message/code/details map.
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
 * Message types, codec and host API used for network requests.
 */
public class ApiMessages {

  /** Callback that delivers an asynchronous result or an error. */
  public interface ApiCallback<T> {
    public void success(T result);
    public void onError(Throwable error);
  }
  /** Request calls handled on the native side. */
  public interface ApiHostApi {

    public void get(
      @NonNull String path,
      @Nullable Map<String, String> headers,
      @Nullable Map<String, Object> signal,
      ApiCallback<ApiResponse> result); 

    public void put(
      @NonNull String path,
      @Nullable Map<String, String> headers,
      @Nullable Map<String, Object> body,
      ApiCallback<ApiResponse> result); 

    public void post(
      @NonNull String path,
      @Nullable Map<String, String> headers,
      @Nullable Map<String, Object> body,
      @NonNull byte[] signal,
      ApiCallback<ApiResponse> result); 

    public void setConfig(@NonNull Map<String, Object> config);

    public @NonNull Map<String, Object> getConfig();
  }

  /**
   * Enum of API request statuses.
   */
  public enum ApiStatus {
    /**
     * Each index equals the constant's position in declaration order. ApiResponse.fromMap looks
     * the status up with values()[index], so reordering or renumbering the constants changes how
     * stored indices decode.
     */
    ok(0),

    invalidData(1),

    httpFailed(2),

    serverError(3),

    otherError(4);

    public int index;

    private ApiStatus(final int index) {
      this.index = index;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static int indexOf(ApiStatus enumValue){
      return enumValue.index;
    }
  }

  /**
   * Status, error code, message and payload of a request.
   */
  public static class ApiResponse {
    public @Nullable ApiStatus status;

    public void setStatus(@Nullable ApiStatus setterArg) {
      this.status = setterArg;
    }

    public @Nullable Long errorCode;

    public void setErrorCode(@Nullable Long setterArg) {
      this.errorCode = setterArg;
    }

    public @Nullable String msg;

    public void setMsg(@Nullable String setterArg) {
      this.msg = setterArg;
    }

    public @Nullable Object data;

    public void setData(@Nullable Object setterArg) {
      this.data = setterArg;
    }

    public ApiResponse() {}

    public static final class ApiResponseBuilder {
      public @Nullable ApiStatus status;
      public @NonNull ApiResponseBuilder setStatus(@Nullable ApiStatus setterArg) {
        this.status = setterArg;
        return this;
      }
      public @Nullable Long errorCode;
      public @NonNull ApiResponseBuilder setErrorCode(@Nullable Long setterArg) {
        this.errorCode = setterArg;
        return this;
      }
      public @Nullable String msg;
      public @Nullable Object data;
      /**
       * Copies all four builder fields into a fresh ApiResponse, including msg and data, which are
       * assigned directly on the builder. None is required, so an empty builder yields a response
       * whose fields are all null.
       */
      public @NonNull ApiResponse build() {
        ApiResponse pigeonReturn = new ApiResponse();
        pigeonReturn.setStatus(status);
        pigeonReturn.setErrorCode(errorCode);
        pigeonReturn.setMsg(msg);
        pigeonReturn.setData(data);
        return pigeonReturn;
      }
    }
    /**
     * Every key is present even when its field is null. The status is stored as its index, so
     * serverError becomes 3.
     */
    public @NonNull Map<String, Object> toMap() {
      Map<String, Object> toMapResult = new HashMap<>();
      toMapResult.put("status", (status == null) ? null : status.index);
      toMapResult.put("errorCode", errorCode);
      toMapResult.put("msg", msg);
      toMapResult.put("data", data);
      return toMapResult;
    }
    @NonNull
    public static ApiResponse fromMap(@NonNull Map<String, Object> map) {
      ApiResponse pigeonResult = new ApiResponse();
      Object status = map.get("status");
      // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException, and a value that is not an
      // Integer throws ClassCastException.
      pigeonResult.setStatus(status == null ? null : ApiStatus.values()[(int)status]);
      Object errorCode = map.get("errorCode");
      // The number may arrive as Integer or Long. An Integer is widened, so 7 becomes 7L, and any
      // other type throws ClassCastException.
      pigeonResult.setErrorCode(errorCode == null ? null : errorCode instanceof Integer ? Long.valueOf((Integer)errorCode) : (Long)errorCode);
      pigeonResult.setMsg((String)map.get("msg"));
      pigeonResult.setData(map.get("data"));
      return pigeonResult;
    }
  }

  /** Codec that writes {@link ApiResponse} as a map tagged with type byte 128. */
  public static class ApiCodec extends StandardMessageCodec {
    public static final ApiCodec INSTANCE = new ApiCodec();
    @Override
    public Object readValueOfType(byte type, @NonNull ByteBuffer buffer) {
      switch (type) {
        case (byte)128:
          return ApiResponse.fromMap((Map<String, Object>) readValue(buffer));
        default:
          return super.readValueOfType(type, buffer);
      }
    }
    @Override
    public void writeValue(@NonNull ByteArrayOutputStream stream, Object value)     {
      if (value instanceof ApiResponse) {
        // The tag byte comes first so readValueOfType can dispatch on it. The map that follows
        // goes through the superclass encoding.
        stream.write(128);
        writeValue(stream, ((ApiResponse) value).toMap());
      } else 
{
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
   * Builds three entries: message from toString, code from the simple class name, and details from
   * the cause and the full stack trace. For new IllegalStateException("x") with no cause, message
   * is "java.lang.IllegalStateException: x", code is "IllegalStateException", and details starts
   * with "Cause: null".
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
