// Stand-in for the app's API server: the state (tables) its endpoints read and change (stubs/, see README).
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's state, shared by the parts' endpoints: what requests change, answers are
 * computed from. Each part keeps the tables it owns here or in its own Api class.
 */
public class Store {

    /** Tables of records by name, e.g. "goods", "users"; each record is a field map. */
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    public List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first record of a table whose field equals the value, or null. */
    public Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(value).equals(String.valueOf(row.get(field)))) {
                return row;
            }
        }
        return null;
    }
}
