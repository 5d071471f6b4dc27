// Part of the stand-in for the app's server, which is not available.
package stubs.server;

/** An action's answer with a status of its own (some acts answer success with 3666, not 100). */
public final class Reply {
    final int status;
    final String ret;
    final Object data;

    public Reply(int status, String ret, Object data) {
        this.status = status;
        this.ret = ret;
        this.data = data;
    }
}
