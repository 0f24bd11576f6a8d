// Stand-in for the cwac-endless fork's refresh-complete listener (the fork is not served).
package com.commonsware.cwac.endless;

/** Told each time an EndlessAdapter has finished loading a page (a refresh included). */
public interface OnRefreshCompleteListener {
    void onRefreshComplete();
}
