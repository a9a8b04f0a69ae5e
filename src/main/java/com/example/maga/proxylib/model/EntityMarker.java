package com.example.maga.proxylib.model;

/**
 * <p>Entity 的一个标识.
 */
public interface EntityMarker {
}
