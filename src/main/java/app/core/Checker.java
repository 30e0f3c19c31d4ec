/*
 * Single-method contract letting an implementation report whether it is valid.
 */
package app.core;

public interface Checker {
    boolean isValid();
}
