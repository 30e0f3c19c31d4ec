/*
 * One queued module in ViewModelBuilder.traverse, with the child and link steps taken.
 */
package app.bundle;

class TraversalNode {

    final ViewModelBuilder owner;
    public int templateId;
    public int moduleId;
    public int upDepth;
    public int downDepth;

    TraversalNode(ViewModelBuilder viewModel) {
        owner = viewModel;
    }
}
