/*
 * Base of the numbered error exceptions, able to carry either a text message, a wrapped cause, or
 * a structured ErrorInfo, exposed through getErrorInfo.
 */
package com.rentelor.error;

import com.rentelor.type.ErrorInfo;

public class ErrorCodeException extends FoxflyException {

   /**
    * Set only by the ErrorInfo constructor; null after the other three, so callers must check it
    * before use.
    */
   private ErrorInfo errorInfo;

   public ErrorCodeException() {
      super();
   }

   /**
    * 用于描述错误信息为 String 的情况
    */
   public ErrorCodeException(String message) {
      super(message);
   }

   /**
    * 用于包装其他异常
    */
   public ErrorCodeException(Exception e) {
      super(e);
   }

   /**
    * 用于使用 ErrorInfo
    */
   public ErrorCodeException(ErrorInfo errorInfo) {
      // No message is passed up, so the ErrorInfo is the only payload of this exception.
      super();
      this.errorInfo = errorInfo;
   }

   public ErrorInfo getErrorInfo() {
      return errorInfo;
   }

}
