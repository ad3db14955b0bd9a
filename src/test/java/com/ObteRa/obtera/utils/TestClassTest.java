/*
 * Swaps System.out for a UTF-8 byte buffer around TestClass.main and checks the captured text,
 * restoring the real stream in finally even if main throws.
 */
package com.ObteRa.obtera.utils;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertTrue;

/** TestClass's own main: the multiples of 7 up to 50 and their sum. */
public class TestClassTest {

    @Test
    public void mainPrintsTheMultiplesOfSevenUpToFiftyAndTheirSum() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            TestClass.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Decoded with the same charset the capturing stream used, so the Chinese text compares
        // correctly.
        String printed = bytes.toString("UTF-8");
        assertTrue(printed.contains("7的倍数为:49"));
        assertTrue(!printed.contains("7的倍数为:56"));
        // The last multiple is 49, so the sum is 7+14+…+49 = 7×28 = 196.
        assertTrue(printed.endsWith("1~50之间7的倍数之和为：196" + System.lineSeparator()));
    }
}
