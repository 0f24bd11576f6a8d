/*
 * Indexes experiments by name and by each property key that any of their variants sets. replaceAll
 * resets both indexes. merge applies fetched updates, but an experiment with a property already
 * read or defaulted keeps its old data and only has its state changed. refreshFrom re-indexes
 * copies that carry over the override and state of the experiment they replace. Mutating methods
 * synchronize on the registry instance, which ConfigEvaluator also locks around getByKey.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>Stores experiment assignment and state.</p>
 */
public class ExperimentRegistry {

    private final Map<String, ExperimentInfo> nameIndex = new HashMap();
    /**
     * When two experiments set the same property, the one indexed later owns the key.
     */
    private final Map<PropertyKey, ExperimentInfo> propertyIndex = new HashMap<PropertyKey, ExperimentInfo>();

    /**
     * Replace all experiments in this registry.
     * @param experiments the experiments to index
     */
    public synchronized void replaceAll(Collection<ExperimentInfo> experiments) {
        this.clearIndexes();
        if(experiments != null) {
            this.indexAll(experiments);
        }
    }

    /**
     * Returns the experiment previously stored under the same name, or null if there was none.
     */
    private synchronized ExperimentInfo index(ExperimentInfo ex) {
        for (ExperimentVariant node : ex.variants.values()) {
            for (PropertyKey key : node.values.keySet()) {
                propertyIndex.put(key, ex);
            }
        }
        return nameIndex.put(ex.name, ex);
    }

    private synchronized void indexAll(Collection<? extends ExperimentInfo> experiments) {
        if (experiments != null) {
            for (ExperimentInfo ex : experiments) {
                index(ex);
            }
        }
    }

    /**
     * Clear out all indexes.
     */
    private synchronized void clearIndexes() {
        nameIndex.clear();
        propertyIndex.clear();
    }

    /**
     * Not synchronized itself; callers hold the registry's monitor, as ConfigEvaluator does.
     */
    public ExperimentInfo getByKey(PropertyKey key) {
        return propertyIndex.get(key);
    }

    public synchronized void merge(final Collection<? extends ExperimentInfo> updates, final ConfigPreferences settings) {

        if(settings.debugEnabled) {
            Log.debug("YCONFIG", "merge original data:" + nameIndex.values().toString());
            Log.debug("YCONFIG", "new data:" + updates.toString());
            Log.debug("YCONFIG", "defaulted properties:" + settings.getDefaultedKeys().toString());
            Log.debug("YCONFIG", "read properties:" + settings.getReadKeys().toString());
        }

        for (ExperimentInfo update : updates) {

            // Null means none of the update's property keys was defaulted or read, so the update
            // is indexed and replaces the stored entry. Otherwise only the state of the stored
            // experiment with that name changes, and if there is none the update is dropped.
            ExperimentState ex = stateFor(update, settings);

            if (ex == null) {
                index(update);
            } else {
                ExperimentInfo existing = this.nameIndex.get(update.name);
                if (existing != null) existing.state = ex;
            }
        }
    }

    public synchronized void refreshFrom(final Collection<? extends ExperimentInfo> updates) {
        for (ExperimentInfo update : updates) {
            ExperimentInfo patched = new ExperimentInfo(update);
            // Indexed before patching; the index holds this same object, so the override and state
            // set below show up in the registry.
            ExperimentInfo existing = index(patched);
            if (existing != null) {
                patched.overridden = existing.overridden;
                patched.state = existing.state;
            }
        }
    }

    /**
     * Stops at the first key found in either set, and for a single key the defaulted check comes
     * first. Across keys, the iteration order of the variant map and its key sets decides whether
     * a read or a defaulted key is met first.
     */
    private static ExperimentState stateFor(final ExperimentInfo target, final ConfigPreferences s) {
        ExperimentState ex = null;

        Set<PropertyKey> defaulted = s.getDefaultedKeys();
        Set<PropertyKey> read = s.getReadKeys();
        Collection<ExperimentVariant> nodes = target.variants.values();

        l: for (final ExperimentVariant node : nodes) {
            for (final PropertyKey key : node.values.keySet()) {
                if (defaulted.contains(key)) {
                    if(s.debugEnabled) {
                        Log.debug("YCONFIG", "disqualified:" + target.name);
                    }
                    ex = ExperimentState.DISQUALIFIED;
                    break l;
                }

                if (read.contains(key)) {
                    if(s.debugEnabled) {
                        Log.debug("YCONFIG", "already read:" + target.name);
                    }
                    ex = ExperimentState.FROZEN;
                    break l;
                }
            }
        }
        return ex;
    }

    @SuppressWarnings("unchecked")
    public synchronized Map<String, ExperimentInfo> getAll() { return Collections.unmodifiableMap(nameIndex); }

    public synchronized int size() { return nameIndex.size(); }

}
