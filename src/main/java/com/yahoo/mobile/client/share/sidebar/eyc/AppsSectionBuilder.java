package com.yahoo.mobile.client.share.sidebar.eyc;

import android.content.Context;

import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.util.Util;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builder of sidebar menu section for apps and links
 * 
 */
public class AppsSectionBuilder {

    final Context context;
    
    final SidebarMenu menu;
    
    /**
     * Defaults to "yahoo" and keeps it when the constructor gets null. EYCTask compares this value
     * with "yahoo" to choose between the apps section and the partner apps section.
     */
    String partner = "yahoo";
    
    /**
     * Each flag is flipped once with getAndSet in EYCTask, so icons are fetched only for the first
     * merge of each list.
     */
    AtomicBoolean appsInitialized = new AtomicBoolean(false);
    AtomicBoolean linksInitialized = new AtomicBoolean(false);
    
    /**
     * Application builder constructor
     */
    public AppsSectionBuilder(Context context, SidebarMenu menu, String partner) {
        this.context = context;
        if (partner != null) {
            this.partner = partner;
        }
        this.menu = menu;
    }
    
    /**
     * @param section - the current "Apps" section to add the items to.
     */
    final void mergeItems(SidebarMenuSection section, List<SidebarMenuItem> appItems) {
        String ownPackage = context.getPackageName();
        for (SidebarMenuItem item : appItems) {
            final String packageName = item.packageName;
            
            // Apps that don't have a package name or link to a URL can be ignored
            // We'll also drop any items that launch the current app
            if (Util.isEmpty(packageName) && Util.isEmpty(item.url)
                    || ownPackage == null
                    || ownPackage.equals(packageName)) {
                continue;
            }
            
            boolean found = false;
            
            // Replace an existing item with the same package name in place
            List<SidebarMenuItem> existingItems;
            // The outer loop walks a view of the same list that the inner iterator changes. The
            // break after the replacement must stay, or the outer iterator would continue over a
            // modified list.
            existingItems = Collections.unmodifiableList(section.items);
            for (SidebarMenuItem existingItem : existingItems) {
                if (null == existingItem.packageName) {
                    continue;
                }
                
                if (existingItem.packageName.equals(item.packageName)) {
                    found = true;
                    
                    int position = 0;
                    Iterator<SidebarMenuItem> i = section.items.iterator();
                    while (i.hasNext()) {
                        SidebarMenuItem current = i.next();
                        if (current == existingItem) {
                            i.remove();
                            // The replacement keeps the old rank and position, so the section
                            // order does not change.
                            item.rank = current.rank;
                            section.items.add(position, item);
                            
                            item.attachMenu(section.menu);
                            item.setParent(section);
                            
                            break;
                        }
                        position++;
                    }
                    
                    break;
                }
            }
            
            if (!found) {
                section.addItem(item);
            }
        }
    }
}
