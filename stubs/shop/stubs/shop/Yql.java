/*
 * Stand-in for the shop's YQL service: parses the YQL statements that the app sends in its "q"
 * parameter (select ... from TABLE[(a,b)] where k="v" and ..., insert into TABLE (cols) values
 * (vals), delete from TABLE where ...).
 */
package stubs.shop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Yql {
    /** "select", "insert" or "delete". */
    final String verb;
    /** The table without its "ecstore." or other first part, e.g. "app.get_cart_list". */
    final String table;
    /** The numbers in parentheses after a selected table, e.g. (1,6). */
    final List<String> args = new ArrayList<String>();
    /** The where clause's key=value pairs, and for an insert its columns with their values. */
    final Map<String, String> where = new LinkedHashMap<String, String>();

    private final String text;
    private int pos;

    Yql(String statement) {
        text = statement.trim();
        verb = word().toLowerCase();
        if (verb.equals("select")) {
            expect("*");
            expect("from");
        } else if (verb.equals("insert")) {
            expect("into");
        } else if (verb.equals("delete")) {
            expect("from");
        } else {
            throw new IllegalArgumentException("not a statement: " + statement);
        }
        String name = word();
        table = name.substring(name.indexOf('.') + 1);
        skipSpaces();
        if (verb.equals("insert")) {
            List<String> columns = list();
            expect("values");
            List<String> values = list();
            for (int i = 0; i < columns.size() && i < values.size(); i++) {
                where.put(columns.get(i), values.get(i));
            }
            return;
        }
        if (peek() == '(') {
            args.addAll(list());
        }
        skipSpaces();
        if (pos < text.length()) {
            expect("where");
            while (true) {
                skipSpaces();
                int eq = text.indexOf('=', pos);
                String key = text.substring(pos, eq).trim();
                pos = eq + 1;
                skipSpaces();
                where.put(key, value());
                skipSpaces();
                if (pos >= text.length() || text.charAt(pos) == ';') {
                    break;
                }
                expect("and");
            }
        }
    }

    String get(String key) {
        return where.get(key);
    }

    int getInt(String key, int fallback) {
        try {
            return Integer.parseInt(where.get(key));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : 0;
    }

    private void skipSpaces() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private String word() {
        skipSpaces();
        int start = pos;
        while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != '('
                && text.charAt(pos) != ';') {
            pos++;
        }
        return text.substring(start, pos);
    }

    private void expect(String word) {
        String found = word();
        if (!found.equalsIgnoreCase(word)) {
            throw new IllegalArgumentException("expected " + word + " at " + pos + " in " + text);
        }
    }

    /** A quoted ("..." or '...', with backslash escapes) or bare value. */
    private String value() {
        char quote = peek();
        if (quote == '"' || quote == '\'') {
            StringBuilder sb = new StringBuilder();
            pos++;
            while (pos < text.length() && text.charAt(pos) != quote) {
                char c = text.charAt(pos++);
                if (c == '\\' && pos < text.length()) {
                    c = text.charAt(pos++);
                }
                sb.append(c);
            }
            pos++;
            return sb.toString();
        }
        int start = pos;
        while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && text.charAt(pos) != ','
                && text.charAt(pos) != ')' && text.charAt(pos) != ';') {
            pos++;
        }
        return text.substring(start, pos);
    }

    /** A parenthesised, comma-separated list of values. */
    private List<String> list() {
        skipSpaces();
        List<String> items = new ArrayList<String>();
        pos++;
        while (true) {
            skipSpaces();
            if (peek() == ')') {
                pos++;
                return items;
            }
            items.add(value());
            skipSpaces();
            if (peek() == ',') {
                pos++;
            }
        }
    }
}
