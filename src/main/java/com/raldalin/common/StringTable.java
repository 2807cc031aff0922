package com.raldalin.common;

/**
 * STAND-IN. The real table hides the adapters' own strings behind these ids; they are not
 * decoded here. Each id gets a stand-in value that is not its text, "st" and the id in hex, so
 * keys built from them stay distinct. What depends on the real text (the class name that init
 * checks, the endpoint URL) does not work with these values: see the README.
 */
public class StringTable {

    public static String getString(int id) {
        return "st" + Integer.toHexString(id);
    }
}
