// Stand-in for the runtime-permission library (com.permission.runtime), not served by any registry.
package com.permission.runtime;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
