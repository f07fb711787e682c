// Stand-in for the config library's ChangesRequiringRestart: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * The changes between two configs that need a restart, for the named config or node.
 */
public class ChangesRequiringRestart {

    private final String name;

    public ChangesRequiringRestart(String name) { this.name = name; }
}
