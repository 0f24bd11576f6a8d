package com.yahoo.mobile.client.android.ecstore.yql;

import java.util.ArrayList;
import java.util.List;

/**
 * One name/value pair. type records whether intValue or stringValue is meaningful; the other field
 * keeps its default.
 */
public class Predicate {
    public enum TYPE {
        TYPE_INT, TYPE_STRING
    }

    public String name;
    public int intValue;
    public String stringValue;

    public TYPE type;

    public Predicate(String name, int value) {
        this.name = name;
        this.intValue = value;
        this.type = TYPE.TYPE_INT;
    }

    public Predicate(String name, String value) {
        this.name = name;
        this.stringValue = value;
        this.type = TYPE.TYPE_STRING;
    }

    @Override
    public String toString() {
        // Both forms end with a comma so pairs can be joined directly: ("id", 5) gives id=5, and
        // ("q", "tv") gives q="tv", with the string quoted. A null type throws
        // NullPointerException at the switch.
        String predicate = null;
        switch (type) {
            case TYPE_INT :
                predicate = String.format("%s=%d,", name, intValue);
                break;
            case TYPE_STRING :
                predicate = String.format("%s=\"%s\",", name, stringValue);
                break;
            default :
                break;
        }
        return predicate;
    }

    /**
     * Keeps predicates in the order they were added, duplicates included.
     */
    public static class PredicateBuilder {
        public List<Predicate> predicates;

        public PredicateBuilder() {
            predicates = new ArrayList<Predicate>();
        }

        /**
         * Add an int based predicate
         * 
         * @param key
         *            predicate name
         * @param value
         *            int predicate value
         * @return Instance of this predicate builder object
         */
        public final PredicateBuilder addIntPredicate(final String key, final int value) {
            predicates.add(new Predicate(key, value));
            return this;
        }

        /**
         * Add a String based predicate
         * 
         * @param key
         *            predicate name
         * @param value
         *            String predicate value
         * @return Instance of this predicate builder object
         */
        public final PredicateBuilder addStringPredicate(final String key, final String value) {
            predicates.add(new Predicate(key, value));
            return this;
        }

    }
}
