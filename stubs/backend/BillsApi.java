// Backend stand-in: the endpoints of bills, payment, renewal and moving out.
package backend;

import java.util.Map;

class BillsApi {

    static void register(Map<String, Route> routes) {
    }
}
