/*
 * One query entry: a single module, or all of a template's child modules, plus traversal depths.
 */
package app.bundle;

public class BundleQueryItem {
    public int templateId;
    public int moduleId;
    public int upDepth;
    public int downDepth;
    public boolean includeChildren;
}
