/*
 * Part of the stand-in portal server (see PortalServer): writes JSON text from maps, lists,
 * arrays, strings, numbers and booleans, with the JDK alone.
 */
package com.sydevo.stub;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns nested maps, collections, object arrays, numbers, booleans and null into compact JSON text
 * by recursive descent from write(Object). map() builds insertion-ordered objects, so keys come
 * out in argument order. Any other object, and every map key, is written as a JSON string of its
 * text form.
 */
public final class Json {
    private Json() {
    }

    /** An ordered map from alternating keys and values. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        // An odd argument count throws ArrayIndexOutOfBoundsException on the last key, and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans go out unquoted via their toString, for example 1 or true.
            out.append(value);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeString(String.valueOf(entry.getKey()), out);
                out.append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection || value instanceof Object[]) {
            // Collections are copied to an array in iteration order so both kinds share one loop;
            // primitive arrays are not Object[] and fall to the string branch.
            Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value;
            out.append('[');
            for (int i = 0; i < items.length; i++) {
                if (i > 0) {
                    out.append(',');
                }
                write(items[i], out);
            }
            out.append(']');
        } else {
            writeString(value.toString(), out);
        }
    }

    private static void writeString(String s, StringBuilder out) {
        out.append('"');
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\t': out.append("\\t"); break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
            }
        }
        out.append('"');
    }
}
