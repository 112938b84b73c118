/*
 * Thin error-logging entry point that delegates entirely to FileLogger.error.
 */
package utils;

import app.log.FileLogger;

public class LogUtil {

    // 错误日志同时写入当天的日志文件
    public static void e(String tag, String msg) {
        FileLogger.error(tag, msg);
    }
}
