/*
 * Applies one item parser to every map in a list and collects the non-null results, in order, into
 * a new ArrayList.
 */
package com.rentelor.parse;

import com.rentelor.error.FoxflyException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupParser<T> {

    private Parser<T> itemParser;

    public GroupParser(Parser<T> itemParser) {
        this.itemParser = itemParser;
    }

    public List<T> parse(final List<Map<String, Object>> mappers) throws FoxflyException {
        final List<T> result = new ArrayList<T>();
        // A null list throws NullPointerException, which is why callers check for null before
        // calling. Any exception from the item parser stops the whole list.
        for (Map<String, Object> mapper : mappers) {
            final T item = itemParser.parse(mapper);
            // Null items are dropped, so the result can be shorter than the input.
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

}
