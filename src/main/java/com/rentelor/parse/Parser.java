/*
 * Turns one raw key-value map into a T, or throws FoxflyException.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;

import java.util.Map;

public interface Parser<T> {
	public T parse(Map<String, Object> rawData) throws FoxflyException;
}
