package com.mellalor.android.ui;

/**
 * Passed through CardItem.filling(); the cards call nothing on it.
 */
public interface CardActionHandler {
}
