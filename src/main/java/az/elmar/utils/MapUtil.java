package az.elmar.utils;

import java.util.HashMap;

public class MapUtil {

    /** Pairs up the arguments: key, value, key, value... */
    public static HashMap<Object, Object> generateHashMap(Object... keysAndValues) {
        HashMap<Object, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
