/*
 * Public FoxflyException subtype the HTTP provider uses for 404s, other failed statuses and client
 * protocol errors.
 */
package com.rentelor.error;

public class PlainException extends FoxflyException {

   /**
    * Fixed so serialized instances stay compatible across builds.
    */
   private static final long serialVersionUID = 4188849830110519119L;

   /**
    * 用于不想给出详细 message 的时候
    */
   public PlainException() {
      super();
   }

   public PlainException(String message) {
      super(message);
   }

   /**
    * 用于包装其他异常
    */
   public PlainException(Exception e) {
      super(e);
   }
}
