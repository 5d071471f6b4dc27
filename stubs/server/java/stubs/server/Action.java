// Part of the stand-in for the app's server, which is not available.
package stubs.server;

/** One server action, chosen by the form field {@code act}. Returns the answer's {@code data} value. */
@FunctionalInterface
public interface Action {
    Object handle(Request req) throws Refusal;
}
