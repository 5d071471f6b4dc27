// Part of the stand-in for the app's server, which is not available.
package stubs.server;

/** Thrown by an action to answer status 101 with a message. */
public class Refusal extends Exception {
    public Refusal(String message) {
        super(message);
    }
}
