// Stand-in backend: one area of the app's interfaces (orders, bills, wallet, ...) with its console commands.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

interface Area {
    /** The answer to the logged-in user's call of that interface, or null when it is not this area's. */
    JSONObject handle(String name, State.User user, JSONObject req) throws JSONException;

    /** Runs a console command (its words); what it printed, or null when the command is not this area's. */
    default String command(String[] words) throws JSONException {
        return null;
    }
}
