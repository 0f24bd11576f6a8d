/*
 * Marks the Observable as changed before notifyObservers, because without setChanged no registered
 * observer would receive the string.
 */
package com.yahoo.uda.yi13n;

import java.util.Observable;

public final class ChangeNotifier extends Observable {
    public final void notifyChange(String data) {
        setChanged();
        notifyObservers(data);
    }
}
