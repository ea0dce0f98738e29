/*
 * Holds no state of its own; the wrapped exception goes to the parent constructor as given.
 */
package com.rentelor.error;

/**
 * Thrown by the parsers when a reply does not have the shape they read; it wraps the cause.
 */
public class ParseException extends FoxflyException {

   private static final long serialVersionUID = -2304512784325873351L;

   public ParseException(Exception e) {
      super(e);
   }
}
