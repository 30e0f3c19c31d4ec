/*
 * Single hook, fired whenever an answer widget receives user input.
 */
package app.interactive;

/**
 * Told when the user gives input to an answer widget.
 */
public interface AnswerInputListener {
    void onInput();
}
