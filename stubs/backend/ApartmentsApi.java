// Backend stand-in: the endpoints of finding and booking.
package backend;

import java.util.Map;

class ApartmentsApi {

    static void register(Map<String, Route> routes) {
    }
}
