package com.yahoo.vespa.config.content.spooler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Does the config host's part: applies each name=value argument through the builder's String
 * setter of that name, merges that builder into one holding a parser, builds and prints the config.
 */
public class SpoolerConfigExample {

    public static void main(String[] args) throws Throwable {
        SpoolerConfig.Builder payload = new SpoolerConfig.Builder();
        for (String arg : args) {
            String[] nameValue = arg.split("=", 2);
            set(payload, nameValue[0], nameValue[1]);
        }
        SpoolerConfig.Builder builder = new SpoolerConfig.Builder()
                .parsers(new SpoolerConfig.Parsers.Builder()
                        .classname("LineParser")
                        .parameters(new SpoolerConfig.Parsers.Parameters.Builder().key("separator").value(",")));
        SpoolerConfig config = override(builder, payload).build();

        System.out.println("directory " + config.directory());
        System.out.println("keepsuccess " + config.keepsuccess());
        System.out.println("maxfailuresize " + config.maxfailuresize());
        System.out.println("maxfatalfailuresize " + config.maxfatalfailuresize());
        System.out.println("maxsuccesssize " + config.maxsuccesssize());
        System.out.println("threads " + config.threads());
        for (int i = 0; i < config.parsers().size(); i++) {
            SpoolerConfig.Parsers parser = config.parsers(i);
            System.out.println("parsers[" + i + "].classname " + parser.classname());
            for (int j = 0; j < parser.parameters().size(); j++) {
                System.out.println("parsers[" + i + "].parameters[" + j + "].key " + parser.parameters(j).key());
                System.out.println("parsers[" + i + "].parameters[" + j + "].value " + parser.parameters(j).value());
            }
        }
        System.out.println("maxfailuretime " + config.maxfailuretime());
        System.out.println("minfailureretries " + config.minfailureretries());
        System.out.println("maxretries " + config.maxretries());
    }

    /** Calls the builder's setter of the given name that takes a String, as the host does with a payload. */
    static void set(SpoolerConfig.Builder builder, String name, String value) throws Throwable {
        invoke(builder, SpoolerConfig.Builder.class.getDeclaredMethod(name, String.class), value);
    }

    /** Calls the builder's private override, merging the superior into it. */
    static SpoolerConfig.Builder override(SpoolerConfig.Builder builder, SpoolerConfig.Builder superior) throws Throwable {
        return (SpoolerConfig.Builder) invoke(builder,
                SpoolerConfig.Builder.class.getDeclaredMethod("override", SpoolerConfig.Builder.class), superior);
    }

    private static Object invoke(Object target, Method method, Object argument) throws Throwable {
        method.setAccessible(true);
        try {
            return method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
