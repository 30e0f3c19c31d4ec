/*
 * The three-way outcome of the condition form of ConditionEvaluator.evaluate.
 */
package app.conditions;

/**
 * Outcome of a condition: EMPTY when there is nothing to test, which callers treat as passing,
 * EQUALIF when it holds and NOTEQUALIF when it does not.
 */
public enum ConditionResult {
    EMPTY,
    EQUALIF,
    NOTEQUALIF
}
