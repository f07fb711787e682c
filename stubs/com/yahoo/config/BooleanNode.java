// Stand-in for the config library's BooleanNode: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * Holds a boolean value of a config.
 */
public class BooleanNode {

    private final boolean value;

    public BooleanNode(boolean value) { this.value = value; }

    public boolean value() { return value; }
}
