/*
 * Stand-in for the app's bundled, obfuscated copy of org.json's JSONArray: the framework's JSONArray under the
 * names the code calls; nested objects and arrays are held as d and b_2, errors thrown as c.
 */
package b.b;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

public class b_2 extends JSONArray {

    public b_2() {
    }

    public b_2(String json) throws c {
        this(parse(json));
    }

    public b_2(Collection<?> items) {
        this(new JSONArray(items));
    }

    b_2(JSONArray from) {
        for (int i = 0; i < from.length(); i++) {
            super.put(d.in(from.opt(i)));
        }
    }

    private static JSONArray parse(String json) throws c {
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public b_2 put(Object value) {
        super.put(d.in(value));
        return this;
    }

    @Override
    public Object get(int index) throws c {
        try {
            return super.get(index);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public String getString(int index) throws c {
        try {
            return super.getString(index);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public b_2 getJSONArray(int index) throws c {
        try {
            return (b_2) super.getJSONArray(index);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    @Override
    public d getJSONObject(int index) throws c {
        try {
            return (d) super.getJSONObject(index);
        } catch (JSONException e) {
            throw c.of(e);
        }
    }

    /** length */
    public int a() {
        return length();
    }

    /** put */
    public b_2 a(Object value) {
        return put(value);
    }

    /** get */
    public Object b(int index) throws c {
        return get(index);
    }

    /** getString */
    public String i(int index) throws c {
        return getString(index);
    }

    /** getJSONArray */
    public b_2 k(int index) throws c {
        return getJSONArray(index);
    }

    /** getJSONObject */
    public d l(int index) throws c {
        return getJSONObject(index);
    }

    /** getJSONArray, as the renamed copies call it */
    public b_2 getJsonArray(int index) throws c {
        return getJSONArray(index);
    }

    /** getJSONObject, as the renamed copies call it */
    public d getObject(int index) throws c {
        return getJSONObject(index);
    }

    /** put, as the renamed copies call it */
    public b_2 add(d value) {
        return put(value);
    }
}
