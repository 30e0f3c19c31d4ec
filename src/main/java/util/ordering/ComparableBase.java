/*
 * Abstract subclass of ComparisonFunctions that adds no members of its own.
 */
package util.ordering;

abstract class ComparableBase extends ComparisonFunctions
{
};
