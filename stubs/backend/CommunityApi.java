// Backend stand-in: the endpoints of messages and community.
package backend;

import java.util.Map;

class CommunityApi {

    static void register(Map<String, Route> routes) {
    }
}
