// Backend stand-in: one endpoint. It returns the envelope's "data" (a Gson JsonElement, a String
// or null for none) or throws ApiError for an error envelope.
package backend;

import java.util.Map;

public interface Route {
    Object handle(Map<String, String> form, Exchange ctx);
}
