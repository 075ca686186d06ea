/*
 * Wraps each remote call in a one-shot bind. It binds with BIND_AUTO_CREATE to the service
 * matching the "ESPermMgrService" action, makes one call through PermMgrProxy once connected, then
 * unbinds that same connection. Because the bind completes asynchronously, results reach callers
 * only through callbacks. checkPermissionGranted moves its calls to a worker thread, runs a
 * request-and-poll loop on the service state, and delivers the answer through StringUtils.post.
 */
package controlfile;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.StringUtils;

public class PermMgrServiceHelper {

    /**
     * Always returns null; the value arrives later in callback.onValueReceived, and is null if the
     * remote call threw.
     */
    public static String queryPermissionValue(final String key, final String defaultValue, final StringCallback callback) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                String result = null;
                PermMgrService.PermMgrStub.PermMgrProxy remoteService = new PermMgrService.PermMgrStub.PermMgrProxy(service);
                try {
                    result = remoteService.queryPermissionValue(key, defaultValue);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The callback runs on the thread that delivers onServiceConnected, before the
                // unbind.
                callback.onValueReceived(result);
                // Unbinding with this ends the one-shot binding; each helper call creates a fresh
                // connection.
                FileExplorerApplication.getInstance().unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {

            }
        };
        // Every helper binds with this same action; BIND_AUTO_CREATE starts the service if it is
        // not already running.
        Intent intent = new Intent("ESPermMgrService");
        FileExplorerApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        return null;
    }

    /**
     * No callback: the caller gets no result, and a RemoteException is only printed.
     */
    public static void setPermissionValue(final String key, final String value) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                PermMgrService.PermMgrStub.PermMgrProxy remoteService = new PermMgrService.PermMgrStub.PermMgrProxy(service);
                try {
                    remoteService.setPermissionValue(key, value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                FileExplorerApplication.getInstance().unbindService(this);

            }

            @Override
            public void onServiceDisconnected(ComponentName className) {

            }
        };
        Intent intent = new Intent("ESPermMgrService");
        FileExplorerApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The value is forwarded as the service's defaultValue parameter.
     */
    public static void removePermissionValue(final String key, final String value) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                PermMgrService.PermMgrStub.PermMgrProxy remoteService = new PermMgrService.PermMgrStub.PermMgrProxy(service);
                try {
                    remoteService.removePermissionValue(key, value);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                FileExplorerApplication.getInstance().unbindService(this);

            }

            @Override
            public void onServiceDisconnected(ComponentName className) {

            }
        };
        Intent intent = new Intent("ESPermMgrService");
        FileExplorerApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void checkPermissionGranted(final BooleanCallback callback) {
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, final IBinder service) {
                // Kept so the worker thread can unbind this same connection in its finally block.
                final ServiceConnection connection = this;
                // The remote calls block and the loop sleeps, so they run off the thread that
                // delivered the connection.
                new Thread() {
                    public void run() {
                        PermMgrService.PermMgrStub.PermMgrProxy remoteService = new PermMgrService.PermMgrStub.PermMgrProxy(service);
                        try {
                            final boolean isGranted = remoteService.isPermissionGranted();
                            // Already granted: report true without requesting. The finally block
                            // still unbinds.
                            if (isGranted) {
                                StringUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onPermissionResult(isGranted);
                                    }
                                });
                                return;
                            }

                            int permissionState = remoteService.getPermissionState();
                            // Only states 0 and 3 trigger a request; any other state skips the
                            // loop and goes straight to the final answer.
                            if (permissionState == 0 || permissionState == 3) {
                                remoteService.requestPermission(false);

                                // poll the service state until the request settles
                                while (true) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                    }

                                    permissionState = remoteService.getPermissionState();
                                    // State 1 keeps polling every 50 ms with no upper bound, and 3
                                    // and 4 stop at once. Values with no branch, such as 0, also
                                    // keep polling.
                                    if (permissionState == 1) {
                                        continue;
                                    } else if (permissionState == 3) {
                                        break;
                                    } else if (permissionState == 2) {
                                        // State 2 allows up to 20 checks 100 ms apart, about 2
                                        // seconds, leaving early once granted; the outer loop ends
                                        // either way.
                                        for (int i = 0; i < 20; ++i) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                            }

                                            boolean grantedNow = remoteService.isPermissionGranted();
                                            if (grantedNow) {
                                                break;
                                            }
                                        }
                                        break;
                                    } else if (permissionState == 4) {
                                        break;
                                    }
                                }
                            }

                            // States 3 and 4 give false without asking; any other state asks the
                            // service again. Example: state 2 with a grant seen on the fifth check
                            // gives true.
                            final boolean grantedAfterRequest = permissionState == 3 || permissionState == 4 ? false : remoteService.isPermissionGranted();
                            StringUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPermissionResult(grantedAfterRequest);
                                }
                            });
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // On this path the callback is also delivered through post.
                            StringUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onPermissionResult(false);
                                }
                            });
                        } finally {
                            // Runs on every path, including the early return for an already
                            // granted permission.
                            FileExplorerApplication.getInstance().unbindService(connection);
                        }
                    }
                }.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        };
        Intent intent = new Intent("ESPermMgrService");
        FileExplorerApplication.getInstance().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Receives the final grant result, delivered through StringUtils.post.
     */
    public interface BooleanCallback {
        void onPermissionResult(boolean granted);
    }

    /**
     * Receives the looked-up value, or null when the remote call failed.
     */
    public interface StringCallback {
        void onValueReceived(String value);
    }
}
