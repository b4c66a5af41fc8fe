/*
 * Checks two download helpers on fixed inputs. IniParser reads a temporary file whose lines probe
 * its section and key rules, and UrlUtils is tested for per-segment encoding and for its http
 * check.
 */
package com.teldefen.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @Test
    public void iniParserReadsSectionsAndKeys() throws Exception {
        File ini = File.createTempFile("service", ".ini");
        // The file has a key before any section, a padded section header, a repeated key, a value
        // containing '=', and a section declared twice.
        Files.write(ini.toPath(), ("LOOSE=1\n  [CUSTOMER]  \nCUSTOMER=teldefen\nCUSTOMER=acme2\na = b=c\n"
                + "[OTHER]\nX=1\n[OTHER]\nY=2\n").getBytes());
        IniParser parser = new IniParser(ini.getPath());
        // A repeated key keeps its last value.
        assertEquals("acme2", parser.getValue("CUSTOMER", "CUSTOMER"));
        // Only the first '=' splits the line, and the spaces around it stay in key and value.
        assertEquals(" b=c", parser.getValue("CUSTOMER", "a "));
        // A key above every section belongs to none, and a missing key in a known section comes
        // back as the string "error".
        assertEquals("error", parser.getValue("CUSTOMER", "LOOSE"));
        // The second [OTHER] replaces the first, so X from the first block is no longer found.
        assertEquals("error", parser.getValue("OTHER", "X"));
        assertEquals("2", parser.getValue("OTHER", "Y"));
        // An unknown section gives null, unlike an unknown key in a known section.
        assertNull(parser.getValue("NONE", "X"));
    }

    @Test
    public void urlsAreEncodedBySegment() {
        // Each path segment is percent-encoded as UTF-8, with a space as %20, while scheme, host
        // and port stay as they are.
        assertEquals("http://cdn.example:8080/apps/%E5%BA%94%E7%94%A8%201.apk",
                UrlUtils.encodeUrl("http://cdn.example:8080/apps/应用 1.apk"));
        assertEquals("http://cdn.example/get.apk?id=7&v=2", UrlUtils.encodeUrl("http://cdn.example/get.apk?id=7&v=2"));
        assertEquals("https://cdn.example/a", UrlUtils.encodeUrl("https://cdn.example/a/"));
        assertEquals("http://cdn.example/a", UrlUtils.encodeUrl("cdn.example/a"));
        assertTrue(UrlUtils.isHttpUrl("http://cdn.example/a"));
        // isHttpUrl accepts the http scheme only, not https and not an empty string.
        assertFalse(UrlUtils.isHttpUrl("https://cdn.example/a"));
        assertFalse(UrlUtils.isHttpUrl(""));
    }
}
