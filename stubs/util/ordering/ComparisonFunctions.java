package util.ordering;

// Stand-in for Kotlin's comparison functions facade (kotlin.comparisons.ComparisonsKt), the base of
// ComparableBase. The Kotlin facade is final, so it cannot be extended; no member of it is called.

abstract class ComparisonFunctions {
}
