/*
 * Gives parsers lenient converters from decoded map values: anything that is a Number is accepted
 * by each numeric method, and missing values yield false, zero or null. asBoolean and asString
 * cast directly, so a value of another type throws ClassCastException, which the subclasses' parse
 * methods catch and wrap.
 */
package com.rentelor.parse;

public abstract class AbstractParser<T> implements Parser<T> {

    public boolean asBoolean(Object value) {
        return value == null ? false : (Boolean) value;
    }

    public float asFloat(Object value) {
        return value instanceof Number ? ((Number) value).floatValue() : 0.0f;
    }

    public double asDouble(Object value) {
        // Only this converter also parses strings: "2.5" gives 2.5, and a non-numeric string
        // throws NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : (value instanceof String ? Double.valueOf((String) value) : 0.0);
    }

    public int asInt(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long asLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0l;
    }

    public String asString(Object value) {
        return value == null ? null : (String) value;
    }

}
