/*
 * Wraps one object and gives reflective read and write access to its fields by name. The search
 * starts at the object's runtime class and then climbs through each superclass. The first
 * declaration found wins, so a shadowing field hides the one above it.
 */
package com.evrovan.toptennews.common.util.reflect;

import java.lang.reflect.Field;

/**
 * Reads and writes a (private) field of an object by name, looking through its superclasses.
 */
public class FieldAccessor {
    private final Object target;

    private FieldAccessor(Object target) {
        this.target = target;
    }

    public static FieldAccessor of(Object target) {
        return new FieldAccessor(target);
    }

    private Field find(String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // This lifts Java access checks so private fields can be used. It runs on every
                // lookup, because nothing is cached.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // Look in the superclass.
            }
        }
        throw new NoSuchFieldException(name);
    }

    public <T> T get(String name, Class<T> type) throws NoSuchFieldException, IllegalAccessException {
        // type.cast throws ClassCastException when the value is not of the given type. A primitive
        // field's value arrives boxed, so ask for Integer.class rather than int.class.
        return type.cast(find(name).get(target));
    }

    public void set(String name, Object value) throws NoSuchFieldException, IllegalAccessException {
        find(name).set(target, value);
    }
}
