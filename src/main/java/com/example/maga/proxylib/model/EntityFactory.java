package com.example.maga.proxylib.model;

/**
 * Creates entities through their public no-argument constructor.
 */
public final class EntityFactory {
    /**
     * 通过反射调用无参构造器创建 Entity
     */
    public static Entity newEntity(Class clx) throws IllegalAccessException, InstantiationException {
        // Throws InstantiationException for abstract classes or classes without a no-argument
        // constructor, and IllegalAccessException if that constructor is not accessible.
        return (Entity) clx.newInstance();
    }
}
