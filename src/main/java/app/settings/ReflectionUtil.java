/*
 * Reads a field by name through reflection and lifts access checks on it. getDeclaredField finds
 * only fields declared on the object's own runtime class, not inherited ones, and any failure is
 * printed and returns null.
 */
package app.settings;

import java.lang.reflect.Field;

public class ReflectionUtil {

    public static Object getField(Object object, String fieldName) {
        Object result = null;
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            result = field.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
