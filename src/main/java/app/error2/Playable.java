/*
 * Declares a start and stop pair with no arguments or results.
 */
package app.error2;

public interface Playable {
    void start();

    void stop();
}
