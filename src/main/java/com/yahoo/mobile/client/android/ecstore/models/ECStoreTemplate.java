/*
 * Parses a store page template response into a list of layout modules, each holding image grids.
 * parse goes through a Parser to parseTemplate, which maps the modules object with Jackson. While
 * mapping, Jackson passes each module's grids value to Module.setGrids, which builds the Grid
 * objects by hand. A missing Result or modules object, or any mapping failure, gives null.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.json.JSONObject;

public class ECStoreTemplate extends ECDataModel {
    public static final String LAYOUT_TYPE_A = "a";
    public static final String LAYOUT_TYPE_B = "b";
    public static final String LAYOUT_TYPE_C = "c";
    public static final String LAYOUT_TYPE_D = "d";
    public static final String LAYOUT_TYPE_E = "e";
    public static final String LAYOUT_TYPE_F = "f";
    public static final String LAYOUT_TYPE_G = "g";
    public static final String LAYOUT_TYPE_H = "h";

    public List<Module> module;

    private static class Parser extends ECDataModelParser {
        @Override
        protected Object doParse(String responseJson) {
            return parseTemplate(responseJson);
        }
    }

    /**
     * Parses the API response into ECStoreTemplate
     */
    private static ECStoreTemplate parseTemplate(String responseJson) {

        try {
            JSONObject result = parseResult(responseJson);
            if (checkNull(result, "Result")) {
                return null;
            } else {
                JSONObject modulesJSON = result.optJSONObject("modules");
                if (checkNull(modulesJSON, "modules")) {
                    return null;
                } else {
                    return mapper.readValue(modulesJSON.toString(), ECStoreTemplate.class);
                }
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static ECStoreTemplate parse(String responseJson) {
        return (ECStoreTemplate) new Parser().parse(responseJson);
    }

    // Mapped by Jackson; setGrids accepts either an array of grids or an
    // object holding a "grid" array.
    public static class Module {
        public String layout;
        public String moduleName;
        public List<Grid> grids;

        public void setGrids(JsonNode gridsNode) {
            if (gridsNode == null)
                return;

            // An object shaped like {"grid": [...]} is unwrapped to its array; a plain array is
            // used as it is.
            if (gridsNode.get("grid") != null && gridsNode.get("grid").isArray())
                gridsNode = gridsNode.get("grid");

            // Any other shape leaves grids as it was, which may be null.
            if (!gridsNode.isArray())
                return;

            // An empty array still yields an empty, non-null list.
            grids = new ArrayList<Grid>();
            if (gridsNode.size() == 0)
                return;

            for (JsonNode grid : gridsNode) {
                // Each grid must contain the gridId, imageUrl, link and alt keys; JSON null values
                // become 0 for gridId and null for the text fields.
                int gridId = grid.get("gridId").isNull() ? 0 : grid.get("gridId").asInt();
                String imageUrl = grid.get("imageUrl").isNull() ? null : grid.get("imageUrl")
                        .asText();
                String link = grid.get("link").isNull() ? null : grid.get("link").asText();
                String alt = grid.get("alt").isNull() ? null : grid.get("alt").asText();
                grids.add(new Grid(gridId, imageUrl, link, alt));
            }

        }
    };

    /**
     * Plain holder that setGrids fills through its constructor, one per grid element.
     */
    public static class Grid {
        public Grid(int gridId, String imageUrl, String link, String alt) {
            this.gridId = gridId;
            this.imageUrl = imageUrl;
            this.link = link;
            this.alt = alt;
        }
        public int gridId;
        public String alt;
        public String imageUrl;
        public String link;
    }
}
