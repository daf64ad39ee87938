/*
 * Holds request parameters in insertion order; adding a name again replaces its value but keeps
 * its first position.
 */
package com.synerel.housekeeper.jy.utils.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        params.put(name, value);
    }

    Map<String, String> getParams() {
        return params;
    }
}
