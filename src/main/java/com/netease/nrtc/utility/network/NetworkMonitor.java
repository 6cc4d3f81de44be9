/*
 * Process-wide hub that fans connectivity type changes out to registered NetworkListeners.
 * setEnabled(true) creates one ConnectivityWatcher whose callback copies the observer set and
 * calls each observer with the new type. setEnabled(false) releases the watcher's callbacks and
 * receiver and drops it. Observers can be added or removed at any time, but this class notifies
 * them only while a watcher exists.
 */
package com.netease.nrtc.utility.network;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.engine.impl.EngineContext;
import com.netease.nrtc.utility.ReceiverUtils;

import java.util.HashSet;
import java.util.Set;

public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";

    /**
     * Created lazily by getInstance and never reset in this class.
     */
    private static NetworkMonitor instance = null;

    /**
     * Guards only the observer set; the watcher is guarded by the object's monitor in setEnabled.
     */
    private final Object lock = new Object();
    private final Set<NetworkListener> observers = new HashSet<>();
    private ConnectivityWatcher watcher;

    /**
     * Constructor
     */
    private NetworkMonitor() {
        Trace.info(TAG, "ctor");
    }

    /**
     * Get singleton instance of {@link NetworkMonitor}
     *
     * @return this instance
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Add a network listener for network information.
     *
     * @param observer A listener for networkInformation
     */
    public final void addObserver(NetworkListener observer) {
        // Null observers are ignored; adding one twice keeps a single entry, since the set holds
        // each observer once.
        if (observer == null) {
            return;
        }

        synchronized (lock) {
            observers.add(observer);
        }

        Trace.info(TAG, "add observer " + Integer.toHexString(observer.hashCode()));
    }

    /**
     * Remove a network observer from observer set.
     *
     * @param observer a network listener added before.
     */
    public final void removeObserver(NetworkListener observer) {
        // Null is ignored, and removing an observer that was never added changes nothing.
        if (observer == null) {
            return;
        }

        synchronized (lock) {
            observers.remove(observer);
        }

        Trace.info(TAG, "remove observer " + Integer.toHexString(observer.hashCode()));
    }

    public final synchronized void setEnabled(boolean enabled) {
        if (!enabled) {
            // Disabling when no watcher exists does nothing, and enabling when one exists keeps
            // it, so repeated calls have no further effect.
            if (watcher != null) {
                ConnectivityWatcher current = watcher;
                if (current.networkCallback != null) {
                    current.connectivityDelegate.releaseCallback(current.networkCallback);
                }
                if (current.requestCallback != null) {
                    current.connectivityDelegate.releaseCallback(current.requestCallback);
                }
                // Cleared before unregistering, so this flag no longer reports the receiver as
                // registered.
                if (current.receiverRegistered) {
                    current.receiverRegistered = false;
                    ReceiverUtils.unregisterReceiver(current.context, current);
                }
                watcher = null;
            }
        } else {
            if (watcher == null) {
                // The watcher is given the engine's global context.
                watcher = new ConnectivityWatcher(new ConnectivityWatcher.ConnectivityCallback() {

                    @Override
                    public final void onConnectionTypeChanged(final int type) {
                        Trace.info(TAG, "notify connection type change.");

                        // Dispatch runs on a copy taken under the lock and iterated outside it, so
                        // an observer may add or remove observers during its callback without
                        // changing this iteration; BitrateController, for example, recomputes its
                        // limits and posts its own notification from here.
                        final Set<NetworkListener> copy = new HashSet<>();
                        synchronized (lock) {
                            copy.addAll(observers);
                        }

                        for (NetworkListener o : copy) {
                            o.onNetworkTypeChanged(type);
                        }
                    }

                    // Connect and disconnect events are only logged; observers hear only about
                    // type changes.
                    @Override
                    public final void onNetworkConnect(NetworkInfo2 networkInfo) {
                        Trace.info(TAG, "onNetworkConnect: " + networkInfo.toString());
                    }

                    @Override
                    public final void onNetworkDisconnect(long netId) {
                        Trace.info(TAG, "onNetworkDisconnect: " + netId);
                    }
                }, EngineContext.context);
            }
        }
    }
}
