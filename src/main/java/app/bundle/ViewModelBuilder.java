/*
 * Builds a JSON view model for a requested module and the modules around it, using ModuleQueries
 * for module data and ResourceCache for template children. buildResults makes the root object with
 * toViewModelJson and adds the modules found by traverse: visible children up to upDepth levels,
 * and links and multilinks up to downDepth levels. It then optionally adds the parent chain from
 * getAncestors, followed by the modules named by each query item with their own traversal. The
 * collected entries are reduced to one per TemplateId and ModuleId, sorted by compareResults and
 * stored under "Results" on the root object. toViewModelJson runs several queries per module and
 * is called again each time a module is reached. JSON errors are logged, leaving partly filled
 * objects instead of throwing.
 */
package app.bundle;

import android.content.Context;
import android.util.Log;

import au.com.welvavan.evie.Models.Bundles.BundleViewModelQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.ResourceCache;

import app.module.ModuleItem;
import app.module.ModuleQueries;

@SuppressWarnings("unchecked")
public class ViewModelBuilder {

    /**
     * Used by every ModuleQueries call and by the ResourceCache lookup.
     */
    private Context context;

    public ViewModelBuilder(Context ctx) {
        context = ctx;
    }

    /**
     * Reads the ids back out of a view model object and attaches the given depths. If TemplateId
     * or ModuleId is missing, the error is logged, and the fields not yet set keep their default
     * of 0.
     */
    private TraversalNode createNode(JSONObject object, int upDepth, int downDepth) {
        TraversalNode result = new TraversalNode(this);
        try {
            result.templateId = object.getInt("TemplateId");
            result.moduleId = object.getInt("ModuleId");
            result.upDepth = upDepth;
            result.downDepth = downDepth;
        } catch (JSONException ex) {
            Log.e("BUNDLE", "Failed to create traversal node", ex);
        }
        return result;
    }

    /**
     * Walks parent links upward from the given module and returns the view model of each parent,
     * nearest first; the start module itself is not included. The walk stops at a module without a
     * parent, at a key already visited, or on getting back to the start, so a parent cycle ends
     * it. For example, C whose parent is B, whose parent is A, returns [B, A].
     */
    private ArrayList getAncestors(int templateId, int moduleId) {

        String targetKey = String.format("%d:%d", templateId, moduleId);

        ArrayList<String> visited = new ArrayList<>();
        ArrayList<JSONObject> output = new ArrayList<>();

        JSONObject parent;
        String parentKey;

        ModuleItem module = ModuleQueries.loadParentModule(context, templateId, moduleId);

        while (module != null) {
            parentKey = String.format("%d:%d", module.getTemplateId(), module.getModuleId());

            if (visited.contains(parentKey) || parentKey.equals(targetKey)) {
                break;
            }

            visited.add(parentKey);

            parent = toViewModelJson(module.getTemplateId(), module.getModuleId());

            output.add(parent);

            module = ModuleQueries.loadParentModule(context, module.getTemplateId(), module.getModuleId());
        }

        return output;
    }

    /**
     * Orders by TemplateId, then SortOrder, then ModuleId, all ascending. So (template 1, sort 99)
     * comes before (template 2, sort 0), and (2, sort 5, module 9) comes before (2, sort 5, module
     * 10). All six values are read before any comparison, so a missing key leaves the result at 0
     * and the two objects count as equal.
     */
    private static int compareResults(JSONObject obj1, JSONObject obj2) {
        int result = 0;
        try {
            int template1 = obj1.getInt("TemplateId");
            int module1 = obj1.getInt("ModuleId");
            int sort1 = obj1.getInt("SortOrder");

            int template2 = obj2.getInt("TemplateId");
            int module2 = obj2.getInt("ModuleId");
            int sort2 = obj2.getInt("SortOrder");

            if (template1 < template2) {
                result = -1;
            } else if (template1 > template2) {
                result = 1;
            } else {
                if (sort1 < sort2) {
                    result = -1;
                } else if (sort1 > sort2) {
                    result = 1;
                } else {
                    if (module1 < module2) {
                        result = -1;
                    } else if (module1 > module2) {
                        result = 1;
                    }
                }
            }
        } catch (JSONException ex) {
            Log.e("BUNDLE", "Failed to compare results", ex);
        }

        return result;
    }

    /**
     * Keeps the first object for each TemplateId:ModuleId key and preserves input order; optInt
     * reads a missing id as 0.
     */
    private static ArrayList<JSONObject> uniqueByKey(ArrayList<JSONObject> items) {
        HashSet<String> keys = new HashSet<>();
        ArrayList<JSONObject> output = new ArrayList<>();
        for (JSONObject item : items) {
            if (keys.add(item.optInt("TemplateId") + ":" + item.optInt("ModuleId"))) {
                output.add(item);
            }
        }
        return output;
    }

    /**
     * Breadth-first walk from the given objects. A node follows visible children while its upDepth
     * is below the limit, and follows links plus multilinks while its downDepth is below its
     * limit. Each step raises one of the two counts, which bounds the walk. There is no visited
     * set, so a module reachable by several paths is expanded and emitted each time. With both
     * limits at 1, the start yields children at (1,0) and links at (0,1), and each of those can
     * take its other step to reach (1,1).
     */
    private ArrayList traverse(ArrayList<JSONObject> initialResults, int upDepth, int downDepth) {

        ArrayList<JSONObject> results = new ArrayList<>();

        // With both limits at zero no node could be emitted, so no queries are made.
        if (upDepth == 0 && downDepth == 0) {
            return results;
        }

        LinkedList<TraversalNode> queue = new LinkedList<>();

        for (JSONObject result : initialResults) {
            // Start nodes sit at depth (0,0): they are expanded but never emitted themselves.
            queue.add(createNode(result, 0, 0));
        }

        while (queue.size() > 0) {

            TraversalNode node = queue.remove();

            if ((node.upDepth + 1) <= upDepth) {
                ArrayList<ModuleItem> result = ModuleQueries.loadVisibleChildren(context, node.templateId, node.moduleId);
                for (ModuleItem item : result) {
                    JSONObject object = toViewModelJson(item.getTemplateId(), item.getModuleId());
                    queue.add(createNode(object, node.upDepth + 1, node.downDepth));
                }
            }

            if ((node.downDepth + 1) <= downDepth) {
                ArrayList<ModuleItem> linkedItems = ModuleQueries.loadLinksForModule(context, node.templateId, node.moduleId);

                for (ModuleItem item: linkedItems) {
                    JSONObject object = toViewModelJson(item.getTemplateId(), item.getModuleId());
                    queue.add(createNode(object, node.upDepth, node.downDepth + 1));
                }

                // Multilink groups are keyed by template id. That key, not the item's own template
                // id, is used to build each entry.
                HashMap<Integer, ArrayList<ModuleItem>> linkGroups = ModuleQueries.loadMultilinkMap(context, node.templateId, node.moduleId);

                for(int templateId: linkGroups.keySet()) {
                    ArrayList<ModuleItem> modules = linkGroups.get(templateId);
                    for (ModuleItem item: modules) {
                        JSONObject object = toViewModelJson(templateId, item.getModuleId());
                        queue.add(createNode(object, node.upDepth, node.downDepth + 1));
                    }
                }
            }

            // Only nodes reached by at least one step are returned.
            if (node.upDepth > 0 || node.downDepth > 0) {
                JSONObject object = toViewModelJson(node.templateId, node.moduleId);
                results.add(object);
            }
        }

        // Repeated modules are dropped by TemplateId and ModuleId; buildResults sorts afterwards.
        return uniqueByKey(results);
    }

    /**
     * Assembles one module's view model: ids, parent ids, flags, sort order, images, links,
     * strings and multilink groups, each from its own ModuleQueries call. A module without a
     * parent gets ParentTemplateId and ParentModuleId of 0. On a JSONException the error is
     * logged, and the object is returned with only the keys put before the failure.
     */
    private JSONObject toViewModelJson(int templateId, int moduleId) {

        JSONObject result = new JSONObject();

        try {

            result.put("TemplateId", templateId);
            result.put("ModuleId", moduleId);

            ModuleItem parent = ModuleQueries.loadParentModule(context, templateId, moduleId);

            if (parent != null) {
                result.put("ParentTemplateId", parent.getTemplateId());
                result.put("ParentModuleId", parent.getModuleId());
            } else {
                result.put("ParentTemplateId", 0);
                result.put("ParentModuleId", 0);
            }

            result.put("Flags", ModuleQueries.getModuleFlags(context, templateId, moduleId));

            result.put("SortOrder", ModuleQueries.readSortOrder(context, templateId, moduleId));

            JSONObject imageResults = new JSONObject();

            HashMap<Integer, String> images = ModuleQueries.loadImageFileNames(context, templateId, moduleId);

            // Image and string maps are copied with their integer keys turned into strings, so key
            // 2 becomes "2".
            for (int key : images.keySet()) {
                imageResults.put(String.valueOf(key), images.get(key));
            }

            result.put("Images", imageResults);

            JSONObject linkedModuleResult = new JSONObject();

            ArrayList<ModuleItem> linkedItems = ModuleQueries.loadLinksForModule(context, templateId, moduleId);

            for (ModuleItem item: linkedItems) {
                // Links are keyed by the linked template id, so a later link with the same
                // template id replaces the earlier one.
                linkedModuleResult.put(String.valueOf(item.getTemplateId()), item.getModuleId());
            }

            result.put("Links", linkedModuleResult);

            JSONObject stringResults = new JSONObject();

            HashMap<Integer, String> strings = ModuleQueries.loadModuleStrings(context, templateId, moduleId);

            for (int key : strings.keySet()) {
                stringResults.put(String.valueOf(key), strings.get(key));
            }

            result.put("Strings", stringResults);

            JSONObject multilinks = new JSONObject();

            HashMap<Integer, ArrayList<ModuleItem>> linkGroups = ModuleQueries.loadMultilinkMap(context, templateId, moduleId);

            for(int templateKey: linkGroups.keySet()) {
                ArrayList<ModuleItem> groupResult = linkGroups.get(templateKey);
                JSONArray groupArray = new JSONArray();
                for (ModuleItem item: groupResult) {
                    JSONObject groupItem = new JSONObject();
                    groupItem.put("ModuleId", item.getModuleId());
                    // Within a multilink group, the item's rank is written as SortOrder.
                    groupItem.put("SortOrder", item.getRank());
                    groupArray.put(groupItem);
                }
                multilinks.put(String.valueOf(templateKey), groupArray);
            }

            result.put("Multilinks", multilinks);

        } catch (JSONException ex) {
            Log.e("BUNDLE", "Failed to populate view model result", ex);
        }

        return result;
    }

    /**
     * Copies a raw map into a JSONObject, storing each value as its toString text, so Integer 3
     * becomes "3". A null map gives an empty object. A key that is not a String, or a null value,
     * throws and is caught below.
     */
    public JSONObject mapToJson(HashMap jsonMap) {
        JSONObject objectMap = new JSONObject();

        if (jsonMap != null) {
            try {
                for (Map.Entry pair : (Set<Map.Entry>) jsonMap.entrySet()) {
                    objectMap.put((String) pair.getKey(), pair.getValue().toString());
                }
            } catch (Exception ex) {
                // A failing entry ends the copy; the entries added so far are returned.
            }
        }

        return objectMap;
    }

    /**
     * The returned object is the root module's view model with a "Results" array added. It is also
     * the only start node of the root traversal.
     */
    public JSONObject buildResults(BundleViewModelQuery viewModelQuery) {

        ResourceCache resourceCache = ResourceCache.getInstance(context);

        JSONObject result = toViewModelJson(viewModelQuery.templateId, viewModelQuery.moduleId);

        ArrayList<JSONObject> resultTree = new ArrayList<>();

        resultTree.addAll(traverse(new ArrayList(Arrays.asList(result)), viewModelQuery.upDepth, viewModelQuery.downDepth));

        // The query's includeChildren flag adds the root's parent chain from getAncestors.
        if (viewModelQuery.includeChildren) {
            ArrayList<JSONObject> ancestors = getAncestors(viewModelQuery.templateId, viewModelQuery.moduleId);
            resultTree.addAll(ancestors);
        }

        // Tracks only modules added directly by query items; overlap with traversal or ancestor
        // entries is removed later by uniqueByKey.
        ArrayList<String> seenItems = new ArrayList<>();

        for (BundleQueryItem item: viewModelQuery.items) {

            // Skip invalid template ids.
            if (item.templateId < 1) {
                continue;
            }

            // A positive moduleId names one module. Zero or less stands for every child module id
            // that ResourceCache lists for the template.
            if (item.moduleId > 0) {

                String uniqueKey = String.format("%d:%d", item.templateId, item.moduleId);

                // A repeated item is skipped entirely, including its traversal below.
                if (seenItems.contains(uniqueKey)) {
                    continue;
                }

                resultTree.add(toViewModelJson(item.templateId, item.moduleId));
                seenItems.add(uniqueKey);

                if (item.includeChildren) {
                    ArrayList<JSONObject> ancestors = getAncestors(item.templateId, item.moduleId);
                    resultTree.addAll(ancestors);
                }
            } else {

                HashSet<Integer> moduleIds = resourceCache.getChildModuleIds(item.templateId);

                // This continue also skips the item's traversal.
                if (moduleIds.isEmpty()) {
                    continue;
                }

                for (int moduleId: moduleIds) {

                    String uniqueKey = String.format("%d:%d", item.templateId, moduleId);

                    if (seenItems.contains(uniqueKey) == false) {
                        resultTree.add(toViewModelJson(item.templateId, moduleId));
                        seenItems.add(uniqueKey);

                        if (item.includeChildren) {
                            ArrayList<JSONObject> ancestors = getAncestors(item.templateId, moduleId);
                            resultTree.addAll(ancestors);
                        }
                    }
                }
            }

            // Traversal starts from a copy of everything collected so far, not just this item's
            // modules, and uses this item's depths. Entries from the root and from earlier items
            // are therefore expanded again.
            ArrayList reducedList = new ArrayList<JSONObject>(resultTree);
            resultTree.addAll(traverse(reducedList, item.upDepth, item.downDepth));
        }

        // Duplicates from the root traversal, the ancestors and the item traversals collapse here,
        // keeping the first object for each key.
        ArrayList<JSONObject> uniqueList = uniqueByKey(resultTree);

        // Sorting gives a fixed order.
        Collections.sort(uniqueList, (obj1, obj2) -> compareResults(obj1, obj2));

        try {
            // If this fails, the root is returned without a Results key.
            result.put("Results", new JSONArray(uniqueList));
        } catch (JSONException ex) {
            Log.e("BUNDLE", "Failed to add results", ex);
        }

        return result;
    }

}
