package app.layout;

// Stand-in for the kind of a solver variable (constraint layout solver's SolverVariable.Type) that
// LayoutNode records. Only the kind that LayoutNode uses is here.

public enum ViewType {
    UNKNOWN
}
