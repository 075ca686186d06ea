/*
 * Decides from the process name alone whether a process counts as a system process. A null name is
 * treated as one, so it is never offered for clean-up.
 */
package controlfile;

/**
 * Processes of the system that are never offered for clean-up.
 */
public class ProcessFilter {
    public static boolean isSystemProcess(String processName) {
        if (processName == null) {
            return true;
        }
        return processName.equals("system") || processName.equals("android")
                || processName.startsWith("android.process.") || processName.startsWith("com.android.")
                || processName.startsWith("com.google.android.gms") || processName.equals("com.google.process.gapps");
    }
}
