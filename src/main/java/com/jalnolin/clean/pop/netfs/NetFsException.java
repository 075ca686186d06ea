package com.jalnolin.clean.pop.netfs;

/**
 * A network file system (cloud drive) operation failed.
 */
public class NetFsException extends Exception {
    public NetFsException(String message, Throwable cause) {
        super(message, cause);
    }
}
