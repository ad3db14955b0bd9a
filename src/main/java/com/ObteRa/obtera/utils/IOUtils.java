/*
 * Closes a Closeable quietly: null is skipped, and an IOException from close is printed instead of
 * thrown.
 */
package com.ObteRa.obtera.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具
 */
public class IOUtils {

    /**
     * 关闭流,为空时什么都不做
     */
    public static void close(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
