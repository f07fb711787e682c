// Stand-in for the config library's ConfigBuilder: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * Marks a builder of a config or of one of its inner nodes.
 */
public interface ConfigBuilder { }
