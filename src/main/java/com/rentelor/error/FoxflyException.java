/*
 * Root checked exception of the error package; its constructors are protected, so only subclasses
 * and same-package code can create one.
 */
package com.rentelor.error;

public class FoxflyException extends Exception {

   protected FoxflyException() {

   }

   protected FoxflyException(String message) {
      super(message);
   }

   protected FoxflyException(Exception e) {
      super(e);
   }
}
