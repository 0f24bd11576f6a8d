/*
 * Describes one experiment: its variants keyed by name, the assigned variant name, an optional
 * override and its registry state. Ordering and equality look only at the name of the selected
 * variant, where an override takes precedence over the assignment. A missing variant sorts before
 * any present one.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.Map;

public final class ExperimentInfo implements Comparable {
    public String name;
    public ExperimentState state = ExperimentState.INACTIVE;
    public Map<String, ExperimentVariant> variants = new HashMap<>();
    public String assigned;
    public String overridden;

    public ExperimentInfo() {}

    /**
     * Copies each field, but the variants map is the same object as the source's, not a copy.
     */
    public ExperimentInfo(ExperimentInfo clone) {
        this.name = clone.name;
        this.state = clone.state;
        this.variants = clone.variants;
        this.assigned = clone.assigned;
        this.overridden = clone.overridden;
    }

    @Override
    public int compareTo(Object another) {
        // An argument that is not an ExperimentInfo throws ClassCastException.
        return this.compareVariants((ExperimentInfo)another);
    }

    public String getVariantValue() {
        ExperimentVariant ev = this.getAssignedVariant();
        return (ev != null) ? ev.name : null;
    }

    public ExperimentVariant getAssignedVariant() {
        ExperimentVariant ev = null;

        // A non-null override always decides: "___none___" selects no variant even when one is
        // assigned, and an override naming no key in variants also yields null.
        if(this.overridden != null) {
            if (!this.overridden.equals("___none___")) {
                ev = this.variants.get(this.overridden);
            }
        } else if (this.assigned != null) {
            ev = this.variants.get(this.assigned);
        }

        return ev;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;

        if(o != null) {
            if (o == this) {
                equal = true;
            } else if (this.getClass() == o.getClass()) {
                ExperimentInfo b = (ExperimentInfo) o;
                // Two experiments with different names are equal when their selected variant names
                // match.
                equal = this.compareVariants(b) == 0;
            }
        }

        return equal;
    }

    private int compareVariants(ExperimentInfo b) {
        int k = 1;

        String aVal = this.getVariantValue();
        String bVal = b.getVariantValue();

        // Traced cases: a null and b "x" gives -1, a "x" and b null leaves k at 1, both null gives
        // 0, otherwise String.compareTo decides.
        final boolean lesser = (aVal == null);
        final boolean greater = (bVal == null);

        if(lesser ^ greater) {
            if (lesser) {
                k = -1;
            }
        } else if(lesser && greater) {
            k = 0;
        } else {
            k = aVal.compareTo(bVal);
        }

        return k;
    }

    @Override
    public String toString() {
        return "{" +
                "name=" + name + ", " +
                "variants=" + variants.toString() + ", " +
                "state=" + state.name() + ", " +
                "assigned=" + assigned + ", " +
                "overridden=" + overridden +
                "}";
    }
}
