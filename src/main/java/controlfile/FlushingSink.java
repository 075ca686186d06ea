/*
 * An event sink that also receives a flush call carrying a boolean flag.
 */
package controlfile;

public interface FlushingSink extends EventSink {
    void onFlush(boolean invokePerformed);
}
