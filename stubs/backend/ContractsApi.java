// Backend stand-in: the endpoints of contracts and identity.
package backend;

import java.util.Map;

class ContractsApi {

    static void register(Map<String, Route> routes) {
    }
}
