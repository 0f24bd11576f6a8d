package com.yahoo.mobile.client.share.sidebar.util;

import android.content.Context;

import com.yahoo.mobile.client.share.sidebar.AppsSectionCustomization;
import com.yahoo.mobile.client.share.sidebar.SidebarMenu;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuSection;
import com.yahoo.mobile.client.share.sidebar.edit.EditModeConfig;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a sidebar menu from XML:
 * <pre>
 * &lt;sidebar identity="true" search="false"&gt;
 *     &lt;section id="..." key="..." title="@string/..." collapsible="false" movable="true" removable="false"&gt;
 *         &lt;item id="..." key="..." title="@string/..." icon="@drawable/..."/&gt;
 *     &lt;/section&gt;
 *     &lt;apps partner="..." links="true" sites="true" visibility="..."/&gt;
 *     &lt;tools settings="true" help="true" feedback="true" share="true" rate="true"/&gt;
 * &lt;/sidebar&gt;
 * </pre>
 * Ids name the app's id resources; texts and icons are literal or name a resource. The identity
 * and search rows show unless turned off; the EYC apps section shows when an apps element is
 * there, its attributes going into the customization; a tools element adds the tools section
 * with the rows its attributes turn on.
 */
public class XmlMenuParser {

    public SidebarMenu parse(XmlPullParser parser, InputStream in, Context context,
            AppsSectionCustomization appsSectionCustom) throws XmlPullParserException, IOException {
        parser.setInput(in, null);
        SidebarMenu menu = new SidebarMenu();
        menu.showApps = false;
        SidebarMenuSection section = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "section".equals(parser.getName())) {
                menu.addSection(section);
                section = null;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if ("sidebar".equals(tag)) {
                if (!flag(parser, "identity", true)) {
                    menu.identity = null;
                }
                if (!flag(parser, "search", true)) {
                    menu.search = null;
                }
            } else if ("section".equals(tag)) {
                section = new SidebarMenuSection(menu);
                section.id = id(context, parser);
                section.key = parser.getAttributeValue(null, "key");
                section.title = text(context, parser, "title");
                section.collapsible = flag(parser, "collapsible", false);
                boolean movable = flag(parser, "movable", false);
                boolean removable = flag(parser, "removable", false);
                if (movable || removable) {
                    EditModeConfig config = new EditModeConfig();
                    config.movable = movable;
                    config.removable = removable;
                    section.setEditModeConfig(config);
                }
            } else if ("item".equals(tag) && section != null) {
                SidebarMenuItem item = new SidebarMenuItem(section);
                item.setItemId(id(context, parser));
                item.key = parser.getAttributeValue(null, "key");
                item.setTitle(text(context, parser, "title"));
                String icon = parser.getAttributeValue(null, "icon");
                if (icon != null) {
                    item.setIconResId(resource(context, icon, "drawable"));
                }
                section.addItem(item);
            } else if ("apps".equals(tag)) {
                menu.showApps = true;
                if (appsSectionCustom != null) {
                    appsSectionCustom.partnerId = parser.getAttributeValue(null, "partner");
                    appsSectionCustom.linksEnabled = flag(parser, "links", true);
                    appsSectionCustom.sitesEnabled = flag(parser, "sites", true);
                    appsSectionCustom.visibility = parser.getAttributeValue(null, "visibility");
                }
            } else if ("tools".equals(tag)) {
                menu.ensureToolsSection(context, new boolean[] {flag(parser, "settings", true),
                        flag(parser, "help", true), flag(parser, "feedback", true),
                        flag(parser, "share", true), flag(parser, "rate", true)});
            }
        }
        return menu;
    }

    private static boolean flag(XmlPullParser parser, String name, boolean missing) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? missing : Boolean.parseBoolean(value);
    }

    private static int id(Context context, XmlPullParser parser) {
        String name = parser.getAttributeValue(null, "id");
        return name == null ? 0 : resource(context, name, "id");
    }

    /** The attribute's text, or the string resource it names as "@string/name". */
    private static String text(Context context, XmlPullParser parser, String attribute) {
        String value = parser.getAttributeValue(null, attribute);
        if (value != null && value.startsWith("@string/")) {
            return context.getString(resource(context, value, "string"));
        }
        return value;
    }

    /** The app's resource of this type named "name", "@type/name" or "@+id/name"; 0 if none. */
    private static int resource(Context context, String name, String type) {
        String plain = name.substring(name.indexOf('/') + 1);
        return context.getResources().getIdentifier(plain, type, context.getPackageName());
    }
}
