package com.yahoo.platform.mobile.crt;

/**
 * An execution domain: the dispatcher keeps one serial task queue per domain, keyed by its name.
 */
public class Domain {
    private final String name;

    public Domain(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Domain && o.getClass() == getClass() && name.equals(((Domain) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
