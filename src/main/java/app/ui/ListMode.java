/*
 * Enum of three constants, NONE, STREAM and TYPE, with no fields or methods.
 */
package app.ui;

public enum ListMode
{
    NONE, 
    STREAM, 
    TYPE;
}
