package com.mellalor.android.ui;

/**
 * Passed through CardItem.filling(); the cards read nothing from it.
 */
public class CardConfig {
}
