package http2;

import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.internal.http2.ErrorCode;

/**
 * Thrown when a stream was reset with an {@link ErrorCode}.
 */
public final class StreamResetException extends IOException {
  public final ErrorCode errorCode;

  public StreamResetException(ErrorCode errorCode) {
    super("stream was reset: " + errorCode);
    // super() must run first, so the message is built before this check runs.
    Intrinsics.checkNotNullParameter(errorCode, "errorCode");
    this.errorCode = errorCode;
  }
}
