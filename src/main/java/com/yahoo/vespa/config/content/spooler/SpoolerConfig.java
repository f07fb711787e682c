/*
 * Describes the spooler configuration: a spool directory, a keep-success flag, size limits, a
 * thread count, failure-time and retry limits, and a list of parsers, each with a class name and
 * key/value parameters. Values are set on nested Builder objects, and build() turns each builder
 * into an instance whose final fields wrap the values in typed nodes, filling in schema defaults
 * for unset top-level fields. Nested lists are built bottom-up: the SpoolerConfig constructor
 * builds each Parsers through createVector, which builds each Parameters the same way. The fields
 * without defaults (classname, key, value) are tracked in each builder's uninitialized set, and
 * build throws while any of them remain. A Producer fills a Builder when dispatchGetConfig hands
 * the builder to it.
 */
package com.yahoo.vespa.config.content.spooler;

import com.yahoo.config.BooleanNode;
import com.yahoo.config.ChangesRequiringRestart;
import com.yahoo.config.ConfigBuilder;
import com.yahoo.config.ConfigInstance;
import com.yahoo.config.InnerNode;
import com.yahoo.config.InnerNodeVector;
import com.yahoo.config.IntegerNode;
import com.yahoo.config.StringNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Top-level config object; the defaults chosen in its constructor mirror the default= entries in
 * CONFIG_DEF_SCHEMA, so a changed default has to be changed in both places.
 */
public final class SpoolerConfig extends ConfigInstance {

    /**
     * One entry of the parsers[] array: a required class name plus a possibly empty list of
     * key/value parameters.
     */
    public final static class Parsers extends InnerNode {

        /**
         * One key/value pair of parsers[].parameters[]; the schema gives neither field a default,
         * so both must be set before build.
         */
        public final static class Parameters extends InnerNode {

            public static class Builder implements ConfigBuilder {
                
                /**
                 * Starts with both field names, and each setter removes its own. Example: calling
                 * only key("a") leaves {"value"}, so build() throws and the message names value.
                 */
                private Set<String> __uninitialized = new HashSet<>(Arrays.asList("key","value"));
            
                public Builder() { }
                /**
                 * Copies through the public setters, so the copy passes the same null checks and
                 * ends with an empty uninitialized set.
                 */
                public Builder(Parameters config) {
                    key(config.key());
                    value(config.value());
                }
                /**
                 * Merges field by field: a value set in __superior replaces this builder's value,
                 * and a null (unset) field in __superior leaves this builder's value as it is.
                 */
                private Builder override(Builder __superior) {
                    if (__superior.key != null) key(__superior.key);
                    if (__superior.value != null) value(__superior.value);
                    return this;
                }
            
                private String key = null;
                /**
                 * Null is rejected here because null is what marks "not set" for override and for
                 * the constructor's default choice.
                 */
                public Builder key(String __value) {
                    if (__value == null) {
                        throw new IllegalArgumentException("Null value is not allowed.");
                    }
                
                    key = __value;
                    __uninitialized.remove("key");
                    return this;
                }
                
                private String value = null;
                public Builder value(String __value) {
                    if (__value == null) {
                        throw new IllegalArgumentException("Null value is not allowed.");
                    }
                
                    value = __value;
                    __uninitialized.remove("value");
                    return this;
                }
                
            
                /**
                 * Goes through the checking constructor, so an incomplete builder fails here with
                 * IllegalArgumentException.
                 */
                public Parameters build() {
                    return new Parameters(this);
                }
            }
            
            private final StringNode key;
            private final StringNode value;
            
            
            public Parameters(Builder builder) {
                this(builder, true);
            }
            /**
             * When false, missing fields become an empty StringNode instead of throwing. Only the
             * public constructor calls this, and it passes true.
             */
            private Parameters(Builder builder, boolean throwIfUninitialized) {
                // Fails before any node is created, so no partly built Parameters escapes.
                if (throwIfUninitialized && !builder.__uninitialized.isEmpty()) {
                    throw new IllegalArgumentException("The following builder parameters for " +
                                                       "spooler.parsers[].parameters[] must be initialized: " +
                                                       builder.__uninitialized);
                }
            
                // The null branches can only be reached through the private constructor with the
                // check switched off; through the public path both fields are non-null by this
                // point.
                key = builder.key == null ? new StringNode() : new StringNode(builder.key);
                value = builder.value == null ? new StringNode() : new StringNode(builder.value);
            }
            
            /**
             * Accessors unwrap the nodes and return plain strings.
             */
            public String key() { return key.value(); }
            public String value() { return value.value(); }
                
            
            /**
             * Get the ChangesRequiringRestart instance for this node. No fields here are flagged with "restart",
             * so the returned instance is always empty.
             */
            private ChangesRequiringRestart getChangesRequiringRestart(Parameters newConfig) {
                return new ChangesRequiringRestart("parameters");
            }
            
            /**
             * Builds one Parameters per builder, in list order, through the checking constructor,
             * so a single incomplete builder makes the whole vector fail; an empty list yields an
             * empty vector.
             */
            private static InnerNodeVector<Parameters> createVector(List<Builder> builders) {
                List<Parameters> elems = new ArrayList<>();
                for (Builder b : builders) {
                    elems.add(new Parameters(b));
                }
                return new InnerNodeVector<>(elems);
            }
            
        }

        public static class Builder implements ConfigBuilder {
            
            /**
             * Only classname is required; the parameters list may stay empty.
             */
            private Set<String> __uninitialized = new HashSet<>(Arrays.asList("classname"));
        
            public Builder() { }
            /**
             * Copies each existing Parameters into a fresh builder, so the new builder holds its
             * own list of builders.
             */
            public Builder(Parsers config) {
                classname(config.classname());
                for (Parameters p : config.parameters()) {
                    parameters(new Parameters.Builder(p));
                }
            }
            private Builder override(Builder __superior) {
                if (__superior.classname != null) classname(__superior.classname);
                // Parameters are appended rather than replaced. Example: this builder holds [a]
                // and __superior holds [b], so the result is [a, b]; an empty superior list
                // changes nothing.
                if (__superior.parameters.size() > 0) parameters.addAll(__superior.parameters);
                return this;
            }
        
            private String classname = null;
            public Builder classname(String __value) {
                if (__value == null) {
                    throw new IllegalArgumentException("Null value is not allowed.");
                }
            
                classname = __value;
                __uninitialized.remove("classname");
                return this;
            }
            
            /**
             * Public and mutable; the list setter below stores the given list reference itself, so
             * later changes to that list are seen by this builder.
             */
            public List<Parameters.Builder> parameters = new ArrayList<>();
            public Builder parameters(Parameters.Builder __builder) {
                parameters.add(__builder);
                return this;
            }
            public Builder parameters(List<Parameters.Builder> __builders) {
                parameters = __builders;
                return this;
            }
        
            public Parsers build() {
                return new Parsers(this);
            }
        }
        
        private final StringNode classname;
        private final InnerNodeVector<Parameters> parameters;
        
        
        public Parsers(Builder builder) {
            this(builder, true);
        }
        /**
         * Same required-field check as in Parameters, but naming the spooler.parsers[] path in the
         * message.
         */
        private Parsers(Builder builder, boolean throwIfUninitialized) {
            if (throwIfUninitialized && !builder.__uninitialized.isEmpty()) {
                throw new IllegalArgumentException("The following builder parameters for " +
                                                   "spooler.parsers[] must be initialized: " +
                                                   builder.__uninitialized);
            }
        
            classname = builder.classname == null ? new StringNode() : new StringNode(builder.classname);
            // Building the parameter vector here means an incomplete parameter builder fails the
            // enclosing Parsers build too.
            parameters = Parameters.createVector(builder.parameters);
        }
        
        public String classname() { return classname.value(); }
        public List<Parameters> parameters() { return parameters; }
        public Parameters parameters(int index) { return parameters.get(index); }
            
        
        /**
         * Get the ChangesRequiringRestart instance for this node. No fields here are flagged with "restart",
         * so the returned instance is always empty.
         */
        private ChangesRequiringRestart getChangesRequiringRestart(Parsers newConfig) {
            return new ChangesRequiringRestart("parsers");
        }
        
        /**
         * Builds the top-level parsers vector one entry at a time, in order, through the checking
         * constructor.
         */
        private static InnerNodeVector<Parsers> createVector(List<Builder> builders) {
            List<Parsers> elems = new ArrayList<>();
            for (Builder b : builders) {
                elems.add(new Parsers(b));
            }
            return new InnerNodeVector<Parsers>(elems);
        }
        
    }

    /**
     * The name, namespace and checksum identify the config definition; the Builder's instance
     * getters return these same constants.
     */
    public static final String CONFIG_DEF_MD5 = "e0e0fb1316922a2fe837696dc296d044";
    public static final String CONFIG_DEF_NAME = "spooler";
    public static final String CONFIG_DEF_NAMESPACE = "vespa.config.content.spooler";
    public static final String CONFIG_DEF_VERSION = "";
    /**
     * One line per field in the form name, type, optional default; the parsers[] lines have no
     * default, which is why their builders track them as required.
     */
    public static final String[] CONFIG_DEF_SCHEMA = {
        "namespace=vespa.config.content.spooler",
        "directory string default=\"var/spool/vespa\"",
        "keepsuccess bool default=false",
        "maxfailuresize int default=0",
        "maxfatalfailuresize int default=0",
        "maxsuccesssize int default=0",
        "threads int default=10",
        "parsers[].classname string",
        "parsers[].parameters[].key string",
        "parsers[].parameters[].value string",
        "maxfailuretime int default=259200",
        "minfailureretries int default=5",
        "maxretries int default=5"
    };
    
    /**
     * Static access to the definition identity without needing an instance.
     */
    public static String getDefMd5() { return CONFIG_DEF_MD5; }
    public static String getDefName() { return CONFIG_DEF_NAME; }
    public static String getDefNamespace() { return CONFIG_DEF_NAMESPACE; }
    public static String getDefVersion() { return CONFIG_DEF_VERSION; }
    
    public SpoolerConfig(Builder builder) {
        this(builder, true);
    }
    /**
     * The top-level builder's uninitialized set starts empty and no setter adds to it, so this
     * check does not fire; unset fields take the defaults below instead.
     */
    private SpoolerConfig(Builder builder, boolean throwIfUninitialized) {
        if (throwIfUninitialized && !builder.__uninitialized.isEmpty()) {
            throw new IllegalArgumentException("The following builder parameters for " +
                                               "spooler must be initialized: " +
                                               builder.__uninitialized);
        }
    
        // Each null field falls back to its schema default. Example: new Builder().build() gives
        // directory "var/spool/vespa", threads 10, maxfailuretime 259200 and maxretries 5.
        directory = builder.directory == null ? new StringNode("var/spool/vespa") : new StringNode(builder.directory);
        keepsuccess = builder.keepsuccess == null ? new BooleanNode(false) : new BooleanNode(builder.keepsuccess);
        maxfailuresize = builder.maxfailuresize == null ? new IntegerNode(0) : new IntegerNode(builder.maxfailuresize);
        maxfatalfailuresize = builder.maxfatalfailuresize == null ? new IntegerNode(0) : new IntegerNode(builder.maxfatalfailuresize);
        maxsuccesssize = builder.maxsuccesssize == null ? new IntegerNode(0) : new IntegerNode(builder.maxsuccesssize);
        threads = builder.threads == null ? new IntegerNode(10) : new IntegerNode(builder.threads);
        // An incomplete parser or parameter builder throws IllegalArgumentException from this
        // line, aborting the whole config build.
        parsers = Parsers.createVector(builder.parsers);
        maxfailuretime = builder.maxfailuretime == null ? new IntegerNode(259200) : new IntegerNode(builder.maxfailuretime);
        minfailureretries = builder.minfailureretries == null ? new IntegerNode(5) : new IntegerNode(builder.minfailureretries);
        maxretries = builder.maxretries == null ? new IntegerNode(5) : new IntegerNode(builder.maxretries);
    }
    
    private final StringNode directory;
    private final BooleanNode keepsuccess;
    private final IntegerNode maxfailuresize;
    private final IntegerNode maxfatalfailuresize;
    private final IntegerNode maxsuccesssize;
    private final IntegerNode threads;
    private final InnerNodeVector<Parsers> parsers;
    private final IntegerNode maxfailuretime;
    private final IntegerNode minfailureretries;
    private final IntegerNode maxretries;
    
    public String directory() { return directory.value(); }
    public boolean keepsuccess() { return keepsuccess.value(); }
    public int maxfailuresize() { return maxfailuresize.value(); }
    public int maxfatalfailuresize() { return maxfatalfailuresize.value(); }
    public int maxsuccesssize() { return maxsuccesssize.value(); }
    public int threads() { return threads.value(); }
    /**
     * Returns the parsers vector itself, not a copy made here.
     */
    public List<Parsers> parsers() { return parsers; }
    public Parsers parsers(int index) { return parsers.get(index); }
    public int maxfailuretime() { return maxfailuretime.value(); }
    public int minfailureretries() { return minfailureretries.value(); }
    public int maxretries() { return maxretries.value(); }
        
    
    /**
     * Get the ChangesRequiringRestart instance for this config. No fields here are flagged with "restart",
     * so the returned instance is always empty.
     */
    private ChangesRequiringRestart getChangesRequiringRestart(SpoolerConfig newConfig) {
        return new ChangesRequiringRestart("spooler");
    }
    
    /**
     * Returns false, matching the empty restart-change sets returned by every
     * getChangesRequiringRestart in this class.
     */
    private static boolean containsFieldsFlaggedWithRestart() {
        return false;
    }
    
    /**
     * Collects top-level values; every field is optional, and a field left unset gets its default
     * when build() runs.
     */
    public static class Builder implements ConfigInstance.Builder {
        
        /**
         * Stays empty because no top-level field is required.
         */
        private Set<String> __uninitialized = new HashSet<>();
    
        public Builder() { }
        /**
         * After copying, every scalar field is non-null, so using such a builder as a superior in
         * override replaces every scalar value.
         */
        public Builder(SpoolerConfig config) {
            directory(config.directory());
            keepsuccess(config.keepsuccess());
            maxfailuresize(config.maxfailuresize());
            maxfatalfailuresize(config.maxfatalfailuresize());
            maxsuccesssize(config.maxsuccesssize());
            threads(config.threads());
            for (Parsers p : config.parsers()) {
                parsers(new Parsers.Builder(p));
            }
            maxfailuretime(config.maxfailuretime());
            minfailureretries(config.minfailureretries());
            maxretries(config.maxretries());
        }
        /**
         * Scalar fields set in __superior win; parser builders are appended to the existing list
         * rather than replacing it.
         */
        private Builder override(Builder __superior) {
            if (__superior.directory != null) directory(__superior.directory);
            if (__superior.keepsuccess != null) keepsuccess(__superior.keepsuccess);
            if (__superior.maxfailuresize != null) maxfailuresize(__superior.maxfailuresize);
            if (__superior.maxfatalfailuresize != null) maxfatalfailuresize(__superior.maxfatalfailuresize);
            if (__superior.maxsuccesssize != null) maxsuccesssize(__superior.maxsuccesssize);
            if (__superior.threads != null) threads(__superior.threads);
            if (__superior.parsers.size() > 0) parsers.addAll(__superior.parsers);
            if (__superior.maxfailuretime != null) maxfailuretime(__superior.maxfailuretime);
            if (__superior.minfailureretries != null) minfailureretries(__superior.minfailureretries);
            if (__superior.maxretries != null) maxretries(__superior.maxretries);
            return this;
        }
    
        private String directory = null;
        /**
         * Rejects null but does not touch __uninitialized, since directory has a default.
         */
        public Builder directory(String __value) {
            if (__value == null) {
                throw new IllegalArgumentException("Null value is not allowed.");
            }
        
            directory = __value;
            return this;
        }
        
        /**
         * Boxed types let null stand for "unset"; the public setters take primitives, so callers
         * cannot pass null through them.
         */
        private Boolean keepsuccess = null;
        public Builder keepsuccess(boolean __value) {
        
            keepsuccess = __value;
            return this;
        }
        /**
         * Boolean.valueOf maps "true" in any letter case to true and every other string to false,
         * so a misspelled value silently becomes false.
         */
        private Builder keepsuccess(String __value) {
            return keepsuccess(Boolean.valueOf(__value));
        }
        
        private Integer maxfailuresize = null;
        public Builder maxfailuresize(int __value) {
        
            maxfailuresize = __value;
            return this;
        }
        /**
         * Integer.valueOf throws NumberFormatException on non-numeric text such as "ten"; a valid
         * result is unboxed into the int setter.
         */
        private Builder maxfailuresize(String __value) {
            return maxfailuresize(Integer.valueOf(__value));
        }
        
        private Integer maxfatalfailuresize = null;
        public Builder maxfatalfailuresize(int __value) {
        
            maxfatalfailuresize = __value;
            return this;
        }
        private Builder maxfatalfailuresize(String __value) {
            return maxfatalfailuresize(Integer.valueOf(__value));
        }
        
        private Integer maxsuccesssize = null;
        public Builder maxsuccesssize(int __value) {
        
            maxsuccesssize = __value;
            return this;
        }
        private Builder maxsuccesssize(String __value) {
            return maxsuccesssize(Integer.valueOf(__value));
        }
        
        private Integer threads = null;
        public Builder threads(int __value) {
        
            threads = __value;
            return this;
        }
        private Builder threads(String __value) {
            return threads(Integer.valueOf(__value));
        }
        
        /**
         * Same sharing rule as the nested parameters list: the list setter stores the caller's
         * list reference.
         */
        public List<Parsers.Builder> parsers = new ArrayList<>();
        public Builder parsers(Parsers.Builder __builder) {
            parsers.add(__builder);
            return this;
        }
        public Builder parsers(List<Parsers.Builder> __builders) {
            parsers = __builders;
            return this;
        }
        
        private Integer maxfailuretime = null;
        public Builder maxfailuretime(int __value) {
        
            maxfailuretime = __value;
            return this;
        }
        private Builder maxfailuretime(String __value) {
            return maxfailuretime(Integer.valueOf(__value));
        }
        
        private Integer minfailureretries = null;
        public Builder minfailureretries(int __value) {
        
            minfailureretries = __value;
            return this;
        }
        private Builder minfailureretries(String __value) {
            return minfailureretries(Integer.valueOf(__value));
        }
        
        private Integer maxretries = null;
        public Builder maxretries(int __value) {
        
            maxretries = __value;
            return this;
        }
        private Builder maxretries(String __value) {
            return maxretries(Integer.valueOf(__value));
        }
        
    
        /**
         * Hands this builder only to producers implementing this class's Producer interface and
         * returns true; for any other producer it returns false and leaves the builder untouched.
         */
        @Override
        public final boolean dispatchGetConfig(ConfigInstance.Producer producer) {

            if (producer instanceof Producer) {
                ((Producer)producer).getConfig(this);
                return true;
            }
            return false;
        }
        
        /**
         * Instance versions of the static identity getters, required by ConfigInstance.Builder.
         */
        @Override
        public final String getDefMd5() {
            return CONFIG_DEF_MD5;
        }
    
        @Override
        public final String getDefName() {
            return CONFIG_DEF_NAME;
        }
    
        @Override
        public final String getDefNamespace() {
            return CONFIG_DEF_NAMESPACE;
        }
        
        /**
         * Defaults are applied inside the constructor, so an empty builder still produces a
         * complete config.
         */
        public SpoolerConfig build() {
            return new SpoolerConfig(this);
        }
    
    }
    
    /**
     * Implementers fill the given Builder in getConfig; dispatchGetConfig is what calls it.
     */
    public interface Producer extends ConfigInstance.Producer {
    
    
        public void getConfig(Builder builder);
    }

}
