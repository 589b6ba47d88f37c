/*
 * Assigns each distinct object a stable int id, numbered from 0 in first-seen order by equals and
 * hashCode; for example a, b, a gives 0, 1, 0.
 */
package com.pelvolin.im.chat.gui.adapter;

import java.util.HashMap;

public class ObjectIdMapper {
    private HashMap<Object, Integer> idMap;

    public ObjectIdMapper() {


    }

    public int getId(Object obj) {
        if (null == idMap) {
            idMap = new HashMap<>();
        }
        if (!idMap.containsKey(obj)) {
            idMap.put(obj, idMap.size());
        }
        return idMap.get(obj);
    }

}
