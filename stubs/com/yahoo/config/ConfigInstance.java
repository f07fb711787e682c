// Stand-in for the config library's ConfigInstance: only what SpoolerConfig uses.
package com.yahoo.config;

/**
 * Base of a generated config class.
 */
public abstract class ConfigInstance {

    /**
     * A builder of one config definition, which hands itself to the producers that can fill it.
     */
    public interface Builder extends ConfigBuilder {
        boolean dispatchGetConfig(Producer producer);
        String getDefMd5();
        String getDefName();
        String getDefNamespace();
    }

    /**
     * Something that fills in config builders.
     */
    public interface Producer { }
}
