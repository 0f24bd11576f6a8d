/*
 * Keeps up to ten recent search keywords, newest first, and persists them through PreferenceUtils
 * as one string with entries separated by ";". The list is read from preferences on the first
 * loadHistory call and then kept in memory. addKeyword and clearHistory write the whole list back
 * after each change. It is a lazily created singleton; enabled starts from the stored preference
 * and blocks addKeyword when false.
 */
package com.yahoo.mobile.client.android.ecstore.search;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

import java.util.ArrayList;

public class SearchHistoryManager extends SearchSuggestionDataSourceManager  {

    private volatile static SearchHistoryManager instance = null;
    public ArrayList<String> history = null;
    /**
     * Set after the first load, so later loadHistory calls reuse the in-memory list instead of
     * re-reading preferences.
     */
    private boolean historyLoaded = false;
    boolean enabled = PreferenceUtils.isSearchHistoryEnabled();

    private SearchHistoryManager() {
        history = new ArrayList<>(10);
        historyLoaded = false;
    }
    
    public static SearchHistoryManager getInstance() {
        if(instance == null) {
            synchronized(SearchHistoryManager.class) {
                if(instance == null) {
                    instance = new SearchHistoryManager();
                }
            }
        }
        
        return instance;
    }

    public final void loadHistory() {
        if (!historyLoaded) {
            String allHistory = PreferenceUtils.getSearchHistory();
            // Empty pieces are dropped, so an empty stored string gives an empty list and "a;;b"
            // gives [a, b] rather than blank entries.
            String[] kws = allHistory.split(";");
            int l = kws.length;
            history.clear();
            for (int i = 0; i < l; ++i) {
                if (! kws[i].isEmpty()) {
                    history.add(kws[i]);
                }
            }
            
            historyLoaded = true;
        }
    }

    public final synchronized void addKeyword(String keyword) {
        if (!enabled) return;

        loadHistory();
        // ";" separates stored entries, so it is stored as a space inside a keyword.
        keyword = keyword.replace(";", " ");
        if (!keyword.isEmpty()) {
            // check if already inside
            boolean isExist = false;
            int index = -1;

            for (int i = 0, l = history.size(); i < l; ++i) {
                if (TextUtils.equals(keyword, history.get(i))) {
                    index = i;
                    isExist = true;
                    break;
                }
            }

            // A repeated keyword is moved to the front rather than duplicated, so [a, b, c] plus b
            // gives [b, a, c]. A new keyword arriving when there are already ten entries first
            // drops the last, oldest one, which keeps the size at ten.
            if (isExist == true) {
                //move to first  if already existed, remove it in list
                history.remove(index);
            } else {
                //when not existed -- and history has 10 entries, remove the last (oldest) one
                if (history.size() >= 10) {
                    history.remove(history.size() - 1);
                }
            }

            //add to first
            history.add(0, keyword);

            // The full list is rewritten to preferences after every add, joined with ";".
            StringBuffer buffer = new StringBuffer();
            for (int i = 0, l = history.size(); i < l; ++i) {
                if (i != 0) {
                    buffer.append(";");
                }
                buffer.append(history.get(i));
            }

            PreferenceUtils.setSearchHistory(buffer.toString());
        }
    }

    public final synchronized void clearHistory() {
        // Loading first marks the history as loaded, so a later loadHistory keeps the emptied
        // list.
        loadHistory();
        history.clear();
        PreferenceUtils.setSearchHistory("");
    }
}
