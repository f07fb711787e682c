// Stand-in for the config library's IntegerNode: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * Holds an int value of a config.
 */
public class IntegerNode {

    private final int value;

    public IntegerNode(int value) { this.value = value; }

    public int value() { return value; }
}
