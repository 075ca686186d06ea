package com.jalnolin.clean.biz.cards.cardfactory;

/**
 * Whether the app a recommendation card points to is installed.
 */
public class AppInstallChecker {
    public static boolean isInstalled(String packageName) {
        return com.jalnolin.clean.pop.utils.AppInstallChecker.isInstalled(packageName);
    }
}
