/*
 * Page template settings read from one JSON object by parse. They include element lists for the
 * subheader and for content groups, plus a view model query decoded with Gson when a bundle name
 * is present. Element lists become ElementDescriptor objects, and findElement searches the content
 * groups in order. Required keys throw JSONException when absent, while optional ones fall back to
 * 0, an empty string or empty lists.
 */
package app.pages;

import au.com.welvavan.evie.Models.Bundles.BundleViewModelQuery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TemplateConfig {

    public int templateId;
    public int parentTemplateId;
    public int childTemplateId;
    public int pageType;
    public int pageStyle;
    public int headerType;
    public int notesType;
    public int favType;
    public int shareType;
    public int categoryType;

    public boolean hasBanner;
    public boolean hasDocuments;
    public boolean hasFooter;

    public ArrayList subheaderElements;
    /**
     * One list per group in JSON order; never null after parse.
     */
    public ArrayList<ArrayList<ElementDescriptor>> contentGroups;

    public String bundle;
    /**
     * Set only when bundle is non-empty; otherwise it is left unchanged, null on a new instance.
     */
    public BundleViewModelQuery viewModelQuery;

    private ArrayList parseElements(JSONArray jsonList) throws JSONException {
        ArrayList resultList = new ArrayList();
        for (int index = 0; index < jsonList.length(); ++index) {
            JSONObject jsonItem = jsonList.getJSONObject(index);
            ElementDescriptor item = new ElementDescriptor();
            // Any element lacking a required key aborts the whole parse.
            item.parse(jsonItem);
            resultList.add(item);
        }

        return resultList;
    }

    public ElementDescriptor findElement(int elementType) {
        // parse must run first, since contentGroups is null until then. Returns the first match
        // across groups in order, or null; e.g. groups of types [2,5] and [5], searched for 5,
        // return the element in the first group.
        for (Object thing : this.contentGroups) {
            for (ElementDescriptor element : (ArrayList<ElementDescriptor>) thing) {
                if (element.elementType == elementType) {
                    return element;
                }
            }
        }

        return null;
    }

    public void parse(JSONObject config) throws JSONException {
        this.templateId = config.getInt("templateId");
        this.parentTemplateId = config.getInt("parentTemplateId");
        this.childTemplateId = config.getInt("childTemplateId");
        this.pageType = config.getInt("pageType");
        this.pageStyle = config.getInt("pageStyle");
        this.headerType = config.getInt("headerType");
        // Any value other than 1, such as 2, reads as false.
        this.hasBanner = config.getInt("hasBanner") == 1;
        this.hasDocuments = config.getInt("hasDocuments") == 1;
        this.categoryType = config.getInt("categoryType");
        // Optional keys; missing ones default to 0.
        this.notesType = config.has("notesType") ? config.getInt("notesType") : 0;
        this.favType = config.has("favType") ? config.getInt("favType") : 0;
        this.shareType = config.has("shareType") ? config.getInt("shareType") : 0;
        this.bundle = config.has("bundle") ? config.getString("bundle") : "";

        if (config.has("subheaderElements")) {
            this.subheaderElements = this.parseElements(config.getJSONArray("subheaderElements"));
        } else {
            this.subheaderElements = new ArrayList();
        }

        // Replaced on every parse, so a reused instance drops its earlier groups.
        this.contentGroups = new ArrayList();

        if (config.has("contentGroups")) {
            JSONArray jsonGroups = config.getJSONArray("contentGroups");
            for (int index = 0; index < jsonGroups.length(); ++index) {
                JSONArray jsonElements = jsonGroups.getJSONArray(index);
                this.contentGroups.add(this.parseElements(jsonElements));
            }
        }

        // parse the bundle query
        if (!this.bundle.isEmpty()) {
            String queryJson;
            if (config.has("viewModelQuery")) {
                queryJson = config.getJSONObject("viewModelQuery").toString();
            } else {
                // With a bundle but no query object, an empty JSON object is decoded, giving a
                // query with default field values.
                queryJson = "{}";
            }

            Gson decoder = new GsonBuilder().create();
            this.viewModelQuery = (BundleViewModelQuery) decoder.fromJson(queryJson, BundleViewModelQuery.class);
        }
    }
}
