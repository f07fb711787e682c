// Stand-in for the config library's InnerNode: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * Base of a config's nested struct or array element.
 */
public abstract class InnerNode { }
