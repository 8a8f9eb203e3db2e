package qsbk.app.core.net;

import java.util.Map;

/**
 * A callback for a request that sends no parameters.
 */
public abstract class SimpleCallback extends NetworkCallback {

    @Override
    public final Map<String, String> getParams() {
        return null;
    }
}
