/*
 * Reads private fields and calls private methods by name through reflection, looking only at
 * members declared on the object's own runtime class and not on its superclasses. Lookup failures
 * in the field helpers become null.
 */
package cn.hzw.graffiti.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {

    public static Field getField(Class<?> clazz, String fieldName) {
        if (clazz == null) {
            return null;
        }

        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (Throwable t) {
        }

        return field;
    }

    public static Object getValue(Object obj, String fieldName) {
        Field field = getField(obj.getClass(), fieldName);
        if (field == null) {
            return null;
        }

        field.setAccessible(true);
        try {
            return field.get(obj);
        } catch (Throwable t) {
        }
        // A field that holds null also returns null here, so callers cannot tell a missing field
        // from a null value.
        return null;
    }


    private static Method getMethod(Class<?> clz, String invokeMethodName, Class<?>[] argTypes) {
        if (clz == null) {
            return null;
        }

        Method method = null;
        try {
            method = clz.getDeclaredMethod(invokeMethodName, argTypes);

            if (method == null) {
                return null;
            }

            method.setAccessible(true);
        } catch (Throwable t) {
            return null;
        }

        return method;
    }

    public static Object invokeMethod(Object object, String invokeMethodName, Object... argValues) throws Throwable {
        // Parameter types are taken from the arguments' runtime classes, so the lookup matches
        // only a method whose declared types equal them exactly. A null argument leaves its type
        // slot null.
        Class<?>[] argTypes = null;
        if (argValues != null) {
            argTypes = new Class<?>[argValues.length];
            for (int i = 0; i < argValues.length; i++) {
                if (argValues[i] != null) {
                    argTypes[i] = argValues[i].getClass();
                }
            }
        }
        Method method = getMethod(object.getClass(), invokeMethodName, argTypes);
        return method.invoke(object, argValues);
    }

}
