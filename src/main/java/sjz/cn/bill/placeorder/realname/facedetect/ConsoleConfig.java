/*
 * Holds face-liveness and image-quality settings read from a JSON object. parseFromJSONObject
 * fills the fields, and the getters then hand them to callers. A new object has the local check
 * off, random order off and an empty action list, so parsing must happen first for the getters to
 * carry meaning. Action names in the JSON become library liveness types through a shared static
 * lookup table.
 */
package sjz.cn.bill.placeorder.realname.facedetect;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsoleConfig {

    private boolean isCheckLocalImageQuality = false;
    private float illumination;
    private float blur;
    private float occlusion;
    private boolean isFaceVerifyRandom = false;
    private List<LivenessTypeEnum> actions = new ArrayList<LivenessTypeEnum>();
    private String onlineImageQuality;
    private String onlineLivenessQuality;
    static final String ACTION_RANDOM = "random";

    /**
     * Maps the JSON action names to liveness types. It is filled once in the static block and
     * shared by all instances.
     */
    static Map<String, LivenessTypeEnum> actionKVMap = new HashMap<>();
    static {
        actionKVMap.put("eye", LivenessTypeEnum.Eye);
        actionKVMap.put("mouth", LivenessTypeEnum.Mouth);
        actionKVMap.put("headLeft", LivenessTypeEnum.HeadLeft);
        actionKVMap.put("headDown", LivenessTypeEnum.HeadDown);
        actionKVMap.put("headRight", LivenessTypeEnum.HeadRight);
        actionKVMap.put("headUp", LivenessTypeEnum.HeadUp);
    }

    public boolean isCheckLocalImageQuality(boolean defaultToUse) {
        return isCheckLocalImageQuality;
    }

    public float getOcclusion(float defaultValue) {
        return occlusion;
    }

    public float getIllumination(float defaultValue) {
        return illumination;
    }

    public float getBlur(float defaultValue) {
        return blur;
    }

    public boolean isFaceVerifyRandom(boolean defaultValue) {
        return isFaceVerifyRandom;
    }

    public List<LivenessTypeEnum> getActions(List<LivenessTypeEnum> defaultValue) {
        return actions;
    }

    public String getOnlineImageQuality(String defaultValue) {
        return onlineImageQuality;
    }

    public String getOnlineLivenessQuality(String defaultValue) {
        return onlineLivenessQuality;
    }

    public static String getActionRandom(String defaultValue) {
        return ACTION_RANDOM;
    }

    public ConsoleConfig () {

    }

    /**
     * Every key read here is required. A missing key or wrong type makes the org.json getters
     * throw JSONException, and fields set before that point stay changed.
     */
    public void parseFromJSONObject(JSONObject jsonObject) throws JSONException {
        // Only the value 1 turns the check on. Any other number leaves the flag as it was, which
        // is false on a new object.
        int isCheckLocalImageQuality = jsonObject.getInt("localImageQualityCheck");
        if (isCheckLocalImageQuality == 1) {
            this.isCheckLocalImageQuality = true;
        }
        JSONObject localImageQuality = jsonObject.getJSONObject("localImageQuality");
        occlusion = (float) localImageQuality.getDouble("occlusion");
        illumination = (float) localImageQuality.getDouble("illumination");;
        blur = (float) localImageQuality.getDouble("blur");;
        // Random order is chosen only on an exact, case-sensitive match with ACTION_RANDOM.
        String actionOrder = jsonObject.getString("faceVerifyActionOrder");
        if (ACTION_RANDOM.equals(actionOrder)) {
            isFaceVerifyRandom = true;
        }
        onlineImageQuality = jsonObject.getString("onlineImageQuality");
        onlineLivenessQuality = jsonObject.getString("onlineLivenessQuality");

        // Entries are appended in array order, so a second parse adds to the earlier actions. A
        // name absent from actionKVMap adds null.
        JSONArray actionArray = jsonObject.getJSONArray("faceVerifyAction");
        for (int i = 0; i < actionArray.length(); ++i) {
            String action = actionArray.getString(i);
            actions.add(actionKVMap.get(action));
        }
    }
}
