/*
 * Checks the behavior of the spooler config's builders through their public setters and accessors.
 * The tests cover the defaults of an empty builder, nested parser and parameter lists, refusal of
 * missing required fields and null values, copying from a built config, and dispatch to producers.
 * The host-style String setters and the private override are reached through
 * SpoolerConfigExample's reflection helpers. Each test makes its own builders, so no state passes
 * between tests.
 */
package com.yahoo.vespa.config.content.spooler;

import com.yahoo.config.ConfigInstance;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SpoolerConfigTest {

    /**
     * Reads keysAndValues in pairs, with the key at an even index and its value next, adding one
     * parameter per pair in order. For example, ("JsonParser", "strict", "true", "depth", "8")
     * gives strict then depth. An odd count makes keysAndValues[i + 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static SpoolerConfig.Parsers.Builder parser(String classname, String... keysAndValues) {
        SpoolerConfig.Parsers.Builder parser = new SpoolerConfig.Parsers.Builder().classname(classname);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            parser.parameters(new SpoolerConfig.Parsers.Parameters.Builder().key(keysAndValues[i]).value(keysAndValues[i + 1]));
        }
        return parser;
    }

    @Test
    public void emptyBuilderGivesSchemaDefaults() {
        SpoolerConfig config = new SpoolerConfig.Builder().build();
        assertEquals("var/spool/vespa", config.directory());
        assertFalse(config.keepsuccess());
        assertEquals(0, config.maxfailuresize());
        assertEquals(0, config.maxfatalfailuresize());
        assertEquals(0, config.maxsuccesssize());
        assertEquals(10, config.threads());
        assertEquals(259200, config.maxfailuretime());
        assertEquals(5, config.minfailureretries());
        assertEquals(5, config.maxretries());
        // A builder that was never given a parser yields an empty list, not null.
        assertTrue(config.parsers().isEmpty());
    }

    @Test
    public void setValuesAndParsersComeBack() {
        SpoolerConfig config = new SpoolerConfig.Builder()
                .directory("/srv/spool").keepsuccess(true).maxfailuresize(1).maxfatalfailuresize(2)
                .maxsuccesssize(3).threads(4).maxfailuretime(60).minfailureretries(6).maxretries(7)
                .parsers(parser("LineParser", "separator", ","))
                .parsers(parser("JsonParser", "strict", "true", "depth", "8"))
                .build();
        assertEquals("/srv/spool", config.directory());
        assertTrue(config.keepsuccess());
        assertEquals(1, config.maxfailuresize());
        assertEquals(2, config.maxfatalfailuresize());
        assertEquals(3, config.maxsuccesssize());
        assertEquals(4, config.threads());
        assertEquals(60, config.maxfailuretime());
        assertEquals(6, config.minfailureretries());
        assertEquals(7, config.maxretries());
        // Both forms of access, the list's get and the indexed accessor, are used on purpose so
        // that each is checked to return the same nodes.
        assertEquals(2, config.parsers().size());
        assertEquals("LineParser", config.parsers().get(0).classname());
        assertEquals(",", config.parsers(0).parameters(0).value());
        assertEquals("JsonParser", config.parsers(1).classname());
        assertEquals(2, config.parsers(1).parameters().size());
        assertEquals("depth", config.parsers(1).parameters(1).key());
        assertEquals("8", config.parsers(1).parameters().get(1).value());
    }

    @Test
    public void missingRequiredFieldsAndNullValuesAreRefused() {
        // The classname is first checked when the outer config is built, not when the parser
        // builder is added. The message must name the missing field in brackets.
        IllegalArgumentException noClassname = assertThrows(IllegalArgumentException.class,
                () -> new SpoolerConfig.Builder().parsers(new SpoolerConfig.Parsers.Builder()).build());
        assertTrue(noClassname.getMessage(), noClassname.getMessage().contains("[classname]"));

        IllegalArgumentException noValue = assertThrows(IllegalArgumentException.class,
                () -> new SpoolerConfig.Builder().parsers(parser("LineParser")
                        .parameters(new SpoolerConfig.Parsers.Parameters.Builder().key("separator"))).build());
        assertTrue(noValue.getMessage(), noValue.getMessage().contains("[value]"));

        // A parameters builder refuses a missing key at its own build, without any enclosing
        // config.
        IllegalArgumentException noKey = assertThrows(IllegalArgumentException.class,
                () -> new SpoolerConfig.Parsers.Parameters.Builder().value(",").build());
        assertTrue(noKey.getMessage(), noKey.getMessage().contains("[key]"));

        // Null is refused by the setter itself, before any build.
        assertThrows(IllegalArgumentException.class, () -> new SpoolerConfig.Builder().directory(null));
        assertThrows(IllegalArgumentException.class, () -> new SpoolerConfig.Parsers.Builder().classname(null));
    }

    @Test
    public void copyRebuildsSameValuesAndLeavesSourceAlone() {
        SpoolerConfig source = new SpoolerConfig.Builder().directory("/srv/spool").threads(4)
                .parsers(parser("LineParser", "separator", ",")).build();
        SpoolerConfig.Builder copy = new SpoolerConfig.Builder(source);
        SpoolerConfig rebuilt = copy.build();
        assertEquals("/srv/spool", rebuilt.directory());
        assertEquals(4, rebuilt.threads());
        assertEquals(5, rebuilt.maxretries());
        assertEquals("separator", rebuilt.parsers(0).parameters(0).key());

        // Writes straight into the copy's parsers field and then rebuilds. The source still
        // reports one parser with one parameter, which shows the built config holds nothing the
        // builder can change.
        copy.parsers.get(0).parameters(new SpoolerConfig.Parsers.Parameters.Builder().key("quote").value("\""));
        copy.parsers(parser("JsonParser"));
        copy.build();
        assertEquals(1, source.parsers().size());
        assertEquals(1, source.parsers(0).parameters().size());
    }

    @Test
    public void hostTextSettersAndOverride() throws Throwable {
        SpoolerConfig.Builder own = new SpoolerConfig.Builder();
        SpoolerConfigExample.set(own, "keepsuccess", "TRUE");
        assertTrue(own.build().keepsuccess());
        // Only a case-insensitive "true" gives true. Any other text, such as "yes", gives false
        // rather than an error.
        SpoolerConfigExample.set(own, "keepsuccess", "yes");
        assertFalse(own.build().keepsuccess());
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so parsing the text as an int fails.
        assertThrows(NumberFormatException.class, () -> SpoolerConfigExample.set(own, "threads", "3000000000"));

        own.threads(4).maxretries(9).parsers(parser("LineParser")).parsers(parser("CsvParser"));
        SpoolerConfig.Builder superior = new SpoolerConfig.Builder();
        SpoolerConfigExample.set(superior, "threads", "8");
        superior.parsers(parser("JsonParser"));
        // The override hands back the same builder it was called on, merged in place.
        assertSame(own, SpoolerConfigExample.override(own, superior));
        SpoolerConfig merged = own.build();
        // The superior set threads to 8, which replaces own's 4. The superior never set
        // maxretries, so own's 9 stays. Parsers are appended rather than replaced: own's two come
        // first and the superior's one comes last, giving three with JsonParser at index 2.
        assertEquals(8, merged.threads());
        assertEquals(9, merged.maxretries());
        assertEquals(3, merged.parsers().size());
        assertEquals("LineParser", merged.parsers(0).classname());
        assertEquals("JsonParser", merged.parsers(2).classname());
    }

    @Test
    public void dispatchGetConfigFeedsOnlySpoolerProducers() {
        SpoolerConfig.Builder builder = new SpoolerConfig.Builder();
        // The spooler Producer receives the builder itself, so the lambda's threads(2) is written
        // straight into it.
        SpoolerConfig.Producer producer = b -> b.threads(2);
        assertTrue(builder.dispatchGetConfig(producer));
        assertEquals(2, builder.build().threads());
        // A producer that is not a spooler Producer is not fed, and false is returned.
        assertFalse(builder.dispatchGetConfig(new ConfigInstance.Producer() { }));
    }
}
