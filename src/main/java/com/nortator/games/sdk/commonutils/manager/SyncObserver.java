/*
 * A process-wide singleton that passes each (type, state, code) update to every registered
 * listener in registration order; listeners are never removed.
 */
package com.nortator.games.sdk.commonutils.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners of state changes; type 2 is the channel login, false when it ended.
 */
public class SyncObserver {
    public interface OnSyncListener {
        void onSyncUpdate(int type, boolean state, int code);
    }

    private static final SyncObserver INSTANCE = new SyncObserver();
    private final List<OnSyncListener> listeners = new ArrayList<>();

    public static SyncObserver getInstance() {
        return INSTANCE;
    }

    public void addListener(OnSyncListener listener) {
        // A listener already present, by equals, is not added again.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void onSyncUpdate(int type, boolean state, int code) {
        // Iterates a copy, so a listener added during a callback cannot break the loop.
        for (OnSyncListener listener : new ArrayList<>(listeners)) {
            listener.onSyncUpdate(type, state, code);
        }
    }
}
