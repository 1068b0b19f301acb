// Stand-in helper for Firebase Firestore: stores values as Firestore does (integers as Long, floating point as
// Double, maps and lists copied, beans as maps of their properties), orders them and maps documents onto beans.
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {
    private Values() {
    }

    static Object normalize(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof FieldValue) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Collection) return toList((Collection<?>) v);
        // Any other object, such as a Date, GeoPoint or DocumentReference, becomes a map of its
        // getters here, whereas Firestore stores those as their own value types.
        return toMap(v);
    }

    static List<Object> toList(Collection<?> values) {
        List<Object> list = new ArrayList<>();
        for (Object o : values) list.add(normalize(o));
        return list;
    }

    /** A map (copied) or a bean (its getters and public fields) as a document's fields. */
    static Map<String, Object> toMap(Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) map.put(String.valueOf(e.getKey()), normalize(e.getValue()));
            return map;
        }
        try {
            for (Method m : data.getClass().getMethods()) {
                String n = m.getName();
                // Annotations such as @Exclude and @PropertyName are not read here, unlike
                // Firestore's own mapping of beans.
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() > 0 || m.getDeclaringClass() == Object.class) continue;
                int prefix = n.startsWith("get") ? 3 : n.startsWith("is") && m.getReturnType() == boolean.class ? 2 : 0;
                if (prefix > 0 && n.length() > prefix)
                    map.put(Character.toLowerCase(n.charAt(prefix)) + n.substring(prefix + 1), normalize(m.invoke(data)));
            }
            for (Field f : data.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers())) map.put(f.getName(), normalize(f.get(data)));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize object of class " + data.getClass().getName(), e);
        }
        return map;
    }

    /** Writes fields into doc; FieldValue.delete() removes a field; deep merges nested maps too. */
    @SuppressWarnings("unchecked")
    static void merge(Map<String, Object> doc, Map<String, Object> fields, boolean deep) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object old = doc.get(e.getKey()), v = e.getValue();
            if (v == FieldValue.delete()) doc.remove(e.getKey());
            else if (deep && old instanceof Map && v instanceof Map) merge((Map<String, Object>) old, (Map<String, Object>) v, true);
            else doc.put(e.getKey(), v);
        }
    }

    /** Firestore's order of types: null, booleans, numbers, strings, lists, maps. */
    static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : v instanceof List ? 4 : 5;
    }

    static int compare(Object a, Object b) {
        int r = Integer.compare(rank(a), rank(b));
        if (r != 0 || a == null) return r;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
        if (a instanceof Number) {
            double x = ((Number) a).doubleValue(), y = ((Number) b).doubleValue();
            // NaN compares equal to every number here, whereas Firestore sorts NaN before all
            // other numbers.
            return x < y ? -1 : x > y ? 1 : 0;
        }
        if (a instanceof String) { // by code point, which is the order of their UTF-8 bytes
            int[] x = ((String) a).codePoints().toArray(), y = ((String) b).codePoints().toArray();
            for (int i = 0; i < x.length && i < y.length; i++) if (x[i] != y[i]) return Integer.compare(x[i], y[i]);
            return Integer.compare(x.length, y.length);
        }
        if (a instanceof List) {
            List<?> x = (List<?>) a, y = (List<?>) b;
            for (int i = 0; i < x.size() && i < y.size(); i++) {
                int c = compare(x.get(i), y.get(i));
                if (c != 0) return c;
            }
            return Integer.compare(x.size(), y.size());
        }
        // Maps are ordered by their text form here; Firestore orders maps by their keys and then
        // their values.
        return a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    /** Maps fields onto a new T by its setters ("set" + field name) or public fields; other fields are skipped. */
    static <T> T toBean(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String name = e.getKey();
                Method setter = null;
                for (Method m : type.getMethods())
                    if (m.getParameterCount() == 1 && !Modifier.isStatic(m.getModifiers()) && !name.isEmpty()
                            && (m.getName().equals("set" + name) || m.getName().equals("set" + Character.toUpperCase(name.charAt(0)) + name.substring(1))))
                        setter = m;
                Field field = null;
                if (setter == null) for (Field f : type.getFields()) if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) field = f;
                if (setter == null && field == null) continue;
                Type target = setter != null ? setter.getGenericParameterTypes()[0] : field.getGenericType();
                Class<?> raw = (Class<?>) (target instanceof ParameterizedType ? ((ParameterizedType) target).getRawType() : target);
                if (e.getValue() == null && raw.isPrimitive()) continue;
                Object value = convert(e.getValue(), raw, name, type);
                if (setter != null) setter.invoke(bean, value);
                else field.set(bean, value);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of class " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object v, Class<?> t, String name, Class<?> owner) {
        // A list goes onto a List property as stored, with its elements left unconverted;
        // Firestore converts each element to the list's declared element type.
        if (v == null || t.isInstance(v)) return v;
        if (v instanceof Number) {
            Number n = (Number) v;
            // A long outside the int range is truncated here, whereas Firestore throws.
            if (t == int.class || t == Integer.class) return n.intValue();
            if (t == long.class || t == Long.class) return n.longValue();
            if (t == double.class || t == Double.class) return n.doubleValue();
            if (t == float.class || t == Float.class) return n.floatValue();
        }
        if (t == boolean.class && v instanceof Boolean) return v;
        if (v instanceof Map && !t.isPrimitive() && !t.getName().startsWith("java.")) return toBean((Map<String, Object>) v, t);
        throw new RuntimeException("Could not deserialize object. Failed to convert value of type " + v.getClass().getName()
                + " to " + t.getName() + " (found in field '" + name + "' of " + owner.getName() + ")");
    }
}
