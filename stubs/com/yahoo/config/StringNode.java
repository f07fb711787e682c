// Stand-in for the config library's StringNode: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * Holds a string value of a config; null when made without one.
 */
public class StringNode {

    private final String value;

    public StringNode() { this(null); }
    public StringNode(String value) { this.value = value; }

    public String value() { return value; }
}
