/*
 * An exception for account requests that carries a short error code, a server message and a
 * status; the code is also the exception message.
 */
package app.account;

import kotlin.jvm.internal.Intrinsics;

public final class AuthException extends Exception {
  public final String code;
  public final String serverMessage;
  public final int status;

  // Bit 2 of defaultsMask selects an empty server message
  public AuthException(String code, int defaultsMask, int status, String serverMessage) {
    // Example: a mask of 6 has the 2 bit set, so the message becomes an empty string whatever
    // serverMessage was.
    this(code, (defaultsMask & 2) != 0 ? "" : serverMessage, status);
  }

  public final String getCode() {
    return code;
  }

  /**
   * serverMessage must not be null, or the check throws; the masked constructor passes an empty
   * string when the 2 bit is set.
   */
  public AuthException(String code, String serverMessage, int status) {
    super(code);
    Intrinsics.checkNotNullParameter(serverMessage, "serverMessage");
    this.code = code;
    this.serverMessage = serverMessage;
    this.status = status;
  }
}
