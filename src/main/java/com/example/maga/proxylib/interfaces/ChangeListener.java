package com.example.maga.proxylib.interfaces;

/**
 * The string gives the type of change that happened.
 */
public interface ChangeListener {
    void onChanged(String type);
}
