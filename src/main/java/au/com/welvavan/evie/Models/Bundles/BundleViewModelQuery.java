package au.com.welvavan.evie.Models.Bundles;

import java.util.ArrayList;

import app.bundle.BundleQueryItem;

/**
 * The view model a web bundle asks for: its own module (the fields inherited) plus further items,
 * read from a template's "viewModelQuery" or a page's viewmodelquery message.
 */
public class BundleViewModelQuery extends BundleQueryItem {
    public ArrayList<BundleQueryItem> items = new ArrayList<>();
}
