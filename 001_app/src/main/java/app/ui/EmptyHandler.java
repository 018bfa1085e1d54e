/*
 * A trace listener with no behaviour; the byte constructor only reaches the private one.
 */
package app.ui;

final class EmptyHandler implements TraceListener {

    private EmptyHandler() {;}

    EmptyHandler(byte b) {
        this();
    }
}
