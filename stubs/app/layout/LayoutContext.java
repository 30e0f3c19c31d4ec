package app.layout;

// Stand-in for the constraint layout solver's system (LinearSystem) that LayoutNode passes on to its
// children when its value is final. No member of it is called.

public interface LayoutContext {
}
