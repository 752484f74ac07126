// Backend stand-in: the endpoints of tenant services.
package backend;

import java.util.Map;

class ServicesApi {

    static void register(Map<String, Route> routes) {
    }
}
