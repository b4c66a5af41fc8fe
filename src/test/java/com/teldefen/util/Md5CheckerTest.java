/*
 * Checks Md5Checker.verify against a temporary file holding "hello" and that text's well-known
 * MD5. The cases are the exact hash, the hash with one leading extra character, a last digit
 * changed, an empty hash and a missing file.
 */
package com.teldefen.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class Md5CheckerTest {

    @Test
    public void verifiesAFileAgainstItsMd5() throws Exception {
        File file = File.createTempFile("apk", ".apk");
        Files.write(file.toPath(), "hello".getBytes());
        String md5 = "5d41402abc4b2a76b9719d911017c592";
        assertTrue(Md5Checker.verify(md5, file.getPath()));
        // One extra character in front of a correct hash still verifies.
        assertTrue(Md5Checker.verify("X" + md5, file.getPath()));
        assertFalse(Md5Checker.verify("5d41402abc4b2a76b9719d911017c593", file.getPath()));
        // An empty hash and a missing file both give false.
        assertFalse(Md5Checker.verify("", file.getPath()));
        assertFalse(Md5Checker.verify(md5, file.getPath() + ".missing"));
    }
}
