/*
 * Single-method callback handing one string value to its receiver.
 */
package app.ui2;

public interface StringListener {
    void deliver(String value);
}
