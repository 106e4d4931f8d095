/*
 * Walks a parsed JSON tree of Maps and Lists along a dotted path such as a.b[2].c, returning null
 * as soon as a key is missing.
 */
package com.dorvano.tablet.util;

import java.util.List;
import java.util.Map;

public class JsonUtil {

    @SuppressWarnings("unchecked")
    public static Object getObjectByJsonPath(Object json, String query) {
        String[] paths = query.split("\\.");
        Object resultJson = json;
        for(int i = 0; i<paths.length; i++) {
            String key = paths[i];
            int index = -1;

            // A segment ending in ] is split into a key and one list index, so b[2] reads key b
            // and then element 2 of that list.
            if(key.trim().endsWith("]")) {
                String[] parts = key.split("\\[");
                index = Integer.parseInt(parts[1].replace("]", ""));
                key = parts[0];
            }

            resultJson = ((Map<String, Object>)resultJson).get(key);
            if (resultJson == null){
                return null;
            }

            if(index >= 0){
                resultJson = ((List<Object>)resultJson).get(index);
            }
        }
        return resultJson;
    }
}
