package kd.bos.logging;

/**
 * 平台接口的替身（stand-in for the host platform's interface）：日志。
 */
public interface Log {

    void error(Throwable e);
}
