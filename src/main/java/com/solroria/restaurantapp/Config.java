/*
 * Holds the start page address and a flag that forces the splash timer off.
 */
package com.solroria.restaurantapp;

public class Config {
    public static final String INITIAL_URL = "https://restaurant-ordering.example/restauracje";
    public static final Boolean SKIP_SPLASH_TIMEOUT = false;
}
