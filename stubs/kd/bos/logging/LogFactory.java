package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 平台类的替身（stand-in for the host platform's class）：日志写到 java.util.logging。
 */
public class LogFactory {

    public static Log getLog(Class<?> clazz) {
        Logger logger = Logger.getLogger(clazz.getName());
        return e -> logger.log(Level.SEVERE, e.getMessage(), e);
    }
}
