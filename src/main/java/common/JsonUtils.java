/*
 * fromJson builds an instance and fills the fields of its class and superclasses, converting each
 * JSON value by its field type in value. value recurses into read for nested objects and into
 * itself for list items. toJson goes the other way through write. Collections become arrays, and
 * other objects become JSON objects of their non-null fields. A reflection or cast failure makes
 * fromJson or toJson return null instead of throwing.
 */
package common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * JSON to and from plain objects through their non-static fields (primitives, strings, lists, nested
 * objects). fromJson returns null for text that is not a JSON object.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(Class<T> cls, String json) {
        if (json == null) {
            return null;
        }
        try {
            // Text that is not a JSON object, or any field that fails to convert, ends in the
            // catch and returns null.
            return (T) read(cls, new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static Object parseObject(Class<?> cls, String json) {
        return fromJson(cls, json);
    }

    public static String toJson(Object o) {
        try {
            // String.valueOf gives the JSON text, or "null" for a null object.
            return String.valueOf(write(o));
        } catch (Exception e) {
            return null;
        }
    }

    private static Object read(Class<?> cls, JSONObject o) throws Exception {
        // The class needs an accessible no-argument constructor; otherwise newInstance throws and
        // fromJson returns null.
        final Object obj = cls.getDeclaredConstructor().newInstance();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Fields that are static, final, absent or JSON null are skipped and keep their
                // constructor values.
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !o.has(f.getName()) || o.isNull(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(obj, value(f.getType(), f.getGenericType(), o.get(f.getName())));
            }
        }
        return obj;
    }

    private static Object value(Class<?> type, Type generic, Object v) throws Exception {
        // Numbers are truncated to the field type, so 2.9 in an int field gives 2. A non-number
        // throws ClassCastException.
        if (type == int.class || type == Integer.class) return ((Number) v).intValue();
        if (type == long.class || type == Long.class) return ((Number) v).longValue();
        if (type == double.class || type == Double.class) return ((Number) v).doubleValue();
        if (type == float.class || type == Float.class) return ((Number) v).floatValue();
        // A boolean given as text is true only for "true", ignoring case; any other text gives
        // false.
        if (type == boolean.class || type == Boolean.class) return v instanceof Boolean ? v : Boolean.parseBoolean(String.valueOf(v));
        if (type == String.class) return String.valueOf(v);
        if (List.class.isAssignableFrom(type) && v instanceof JSONArray) {
            Class<?> item = Object.class;
            // The item type comes only from a plain class argument. List<Object> or a wildcard
            // keeps the raw JSON items.
            if (generic instanceof ParameterizedType) {
                final Type t = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (t instanceof Class) item = (Class<?>) t;
            }
            final JSONArray arr = (JSONArray) v;
            final List<Object> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                list.add(item == Object.class ? arr.get(i) : value(item, item, arr.get(i)));
            }
            return list;
        }
        // Any other field type given a JSON object is read recursively. Other values are stored as
        // they are, and set fails if the types disagree.
        if (v instanceof JSONObject) return read(type, (JSONObject) v);
        return v;
    }

    private static Object write(Object o) throws Exception {
        if (o == null) return JSONObject.NULL;
        if (o instanceof String || o instanceof Number || o instanceof Boolean) return o;
        if (o instanceof Collection) {
            final JSONArray arr = new JSONArray();
            for (Object item : (Collection<?>) o) arr.put(write(item));
            return arr;
        }
        final JSONObject json = new JSONObject();
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Null fields are left out, so reading the text back leaves them at their
                // constructor values.
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                final Object v = f.get(o);
                if (v != null) json.put(f.getName(), write(v));
            }
        }
        return json;
    }
}
