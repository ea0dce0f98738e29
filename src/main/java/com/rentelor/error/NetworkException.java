/*
 * FoxflyException subtype the HTTP provider throws around any IOException, keeping the original as
 * cause.
 */
package com.rentelor.error;

public class NetworkException extends FoxflyException {

   /**
    * 用于不想给出详细 message 的时候
    */
   public NetworkException() {
      super();
   }

   public NetworkException(String message) {
      super(message);
   }

   /**
    * 用于包装其他异常
    */
   public NetworkException(Exception e) {
      super(e);
   }
}
