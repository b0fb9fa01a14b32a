/*
 * Stand-in for the app's bundled, obfuscated copy of org.json's JSONObject: the framework's JSONObject under the
 * names the code calls; nested objects and arrays are held as d and b_2, errors thrown as c.
 */
package b.b;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d extends JSONObject {

    /** JSONObject.NULL */
    public static final Object a = JSONObject.NULL;

    public d() {
    }

    public d(String json) throws c {
        this(parse(json));
    }

    private static JSONObject parse(String json) throws c {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    public d(Map<?, ?> map) {
        this(new JSONObject(map));
    }

    d(JSONObject from) {
        copy(from);
    }

    private void copy(JSONObject from) {
        try {
            for (Iterator<String> it = from.keys(); it.hasNext(); ) {
                String key = it.next();
                super.put(key, in(from.opt(key)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e); // names and values of a parsed object are valid
        }
    }

    /** A nested org.json value as d / b_2; other values as they are. */
    static Object in(Object value) {
        if (value instanceof JSONObject && !(value instanceof d)) {
            return new d((JSONObject) value);
        }
        if (value instanceof JSONArray && !(value instanceof b_2)) {
            return new b_2((JSONArray) value);
        }
        return value;
    }

    @Override
    public d put(String name, Object value) throws c {
        try {
            super.put(name, in(value));
            return this;
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public d put(String name, boolean value) throws c {
        return put(name, (Object) value);
    }

    @Override
    public d put(String name, double value) throws c {
        return put(name, (Object) value);
    }

    @Override
    public d put(String name, int value) throws c {
        return put(name, (Object) value);
    }

    @Override
    public d put(String name, long value) throws c {
        return put(name, (Object) value);
    }

    @Override
    public Object get(String name) throws c {
        try {
            return super.get(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public boolean getBoolean(String name) throws c {
        try {
            return super.getBoolean(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public double getDouble(String name) throws c {
        try {
            return super.getDouble(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public int getInt(String name) throws c {
        try {
            return super.getInt(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public long getLong(String name) throws c {
        try {
            return super.getLong(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public String getString(String name) throws c {
        try {
            return super.getString(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public b_2 getJSONArray(String name) throws c {
        try {
            return (b_2) super.getJSONArray(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public d getJSONObject(String name) throws c {
        try {
            return (d) super.getJSONObject(name);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    /** put */
    public d a(String name, Object value) throws c {
        return put(name, value);
    }

    public d a(String name, boolean value) throws c {
        return put(name, value);
    }

    public d a(String name, double value) throws c {
        return put(name, value);
    }

    public d a(String name, int value) throws c {
        return put(name, value);
    }

    public d a(String name, long value) throws c {
        return put(name, value);
    }

    /** putOpt */
    public d b(String name, Object value) throws c {
        return name == null || value == null ? this : put(name, value);
    }

    /** remove */
    public Object b(String name) {
        return remove(name);
    }

    /** isNull */
    public boolean c(String name) {
        return isNull(name);
    }

    /** has */
    public boolean d(String name) {
        return has(name);
    }

    /** get */
    public Object e(String name) throws c {
        return get(name);
    }

    /** getBoolean */
    public boolean g(String name) throws c {
        return getBoolean(name);
    }

    /** getDouble */
    public double h(String name) throws c {
        return getDouble(name);
    }

    /** getInt */
    public int i(String name) throws c {
        return getInt(name);
    }

    /** getLong */
    public long k(String name) throws c {
        return getLong(name);
    }

    /** getString */
    public String l(String name) throws c {
        return getString(name);
    }

    /** getJSONArray */
    public b_2 n(String name) throws c {
        return getJSONArray(name);
    }

    /** getJSONObject */
    public d p(String name) throws c {
        return getJSONObject(name);
    }

    /** getJSONArray, as the renamed copies call it */
    public b_2 getArray(String name) throws c {
        return getJSONArray(name);
    }

    /** getJSONObject, as the renamed copies call it */
    public d getObject(String name) throws c {
        return getJSONObject(name);
    }

    /** getJSONObject, as the renamed copies call it */
    public d getJsonObject(String name) throws c {
        return getJSONObject(name);
    }
}
