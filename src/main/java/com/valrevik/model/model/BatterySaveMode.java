/*
 * Describes one power-saving profile: an id, a name, screen brightness, sleep timeout and six
 * on/off switches. It converts to and from org.json objects and arrays. outputJSON writes the same
 * ten keys that the JSON constructors read, so a mode survives a round trip, and the static
 * helpers map whole arrays element by element. Setters return this for chaining; modeId has no
 * setter and is set only by the constructors.
 */
package com.valrevik.model.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatterySaveMode {
    public long modeId;
    public String name;
    public int screenLight;
    public int sleepTime;
    public boolean wifi;
    public boolean bluetooth;
    public boolean vibrate;
    public boolean touchFeedback;
    public boolean silent;
    public boolean mobileNetwork;

    /**
     * These keys are shared by the readers and outputJSON. Every get call below throws when its
     * key is missing, so changing a key makes JSON written under the old name unreadable.
     */
    private static final String MODE_ID = "mode_id";
    private static final String NAME_KEY = "name_key";
    /**
     * screenLight is stored under this brightness key, and sleepTime under the timeout key.
     */
    private static final String BRIGHTNESS_KEY = "my_mode_brightness_key";
    private static final String TIMEOUT_KEY = "my_mode_timeout_key";
    private static final String WIFI_KEY = "my_mode_wifi_key";
    private static final String BLUETOOTH_KEY = "my_mode_bluetooth_key";
    private static final String VIBRATE_KEY = "my_mode_vibrate_key";
    private static final String TOUCH_FEEDBACK_KEY = "touch_feedback_key";
    private static final String SILENT_KEY = "silent_key";
    private static final String MOBILE_NETWORK_KEY = "mobile_network";



    public BatterySaveMode(long modeId, String name, int screenLight, int sleepTime,
                           boolean wifi, boolean bluetooth, boolean vibrate, boolean touchFeedback,
                           boolean silent, boolean mobileNetwork){
        this.modeId = modeId;
        this.name = name;
        this.screenLight = screenLight;
        this.sleepTime = sleepTime;
        this.wifi = wifi;
        this.bluetooth = bluetooth;
        this.vibrate= vibrate;
        this.touchFeedback = touchFeedback;
        this.silent = silent;
        this.mobileNetwork = mobileNetwork;
    }

    /**
     * Parses JSON object text. Throws JSONException if the text is not an object, or if any of the
     * ten keys is absent or cannot be read as the field's type.
     */
    public BatterySaveMode(String mode_string) throws JSONException {
        JSONObject obj = new JSONObject(mode_string);
        this.modeId = obj.getLong(MODE_ID);
        this.name = obj.getString(NAME_KEY);
        this.screenLight = obj.getInt(BRIGHTNESS_KEY);
        this.sleepTime = obj.getInt(TIMEOUT_KEY);
        this.wifi = obj.getBoolean(WIFI_KEY);
        this.bluetooth = obj.getBoolean(BLUETOOTH_KEY);
        this.vibrate= obj.getBoolean(VIBRATE_KEY);
        this.touchFeedback = obj.getBoolean(TOUCH_FEEDBACK_KEY);
        this.silent = obj.getBoolean(SILENT_KEY);
        this.mobileNetwork = obj.getBoolean(MOBILE_NETWORK_KEY);
    }

    /**
     * Performs the same reads as the string constructor, for an object that is already parsed,
     * such as an element of an array.
     */
    public BatterySaveMode(JSONObject obj) throws JSONException {
        this.modeId = obj.getLong(MODE_ID);
        this.name = obj.getString(NAME_KEY);
        this.screenLight = obj.getInt(BRIGHTNESS_KEY);
        this.sleepTime = obj.getInt(TIMEOUT_KEY);
        this.wifi = obj.getBoolean(WIFI_KEY);
        this.bluetooth = obj.getBoolean(BLUETOOTH_KEY);
        this.vibrate= obj.getBoolean(VIBRATE_KEY);
        this.touchFeedback = obj.getBoolean(TOUCH_FEEDBACK_KEY);
        this.silent = obj.getBoolean(SILENT_KEY);
        this.mobileNetwork = obj.getBoolean(MOBILE_NETWORK_KEY);
    }

    public JSONObject outputJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(MODE_ID, modeId);
        // A null name is not written, because JSONObject.put with a null value removes the key;
        // reading the result back would then throw at NAME_KEY.
        obj.put(NAME_KEY, name);
        obj.put(BRIGHTNESS_KEY, screenLight);
        obj.put(TIMEOUT_KEY, sleepTime);
        obj.put(WIFI_KEY, wifi);
        obj.put(BLUETOOTH_KEY, bluetooth);
        obj.put(VIBRATE_KEY, vibrate);
        obj.put(TOUCH_FEEDBACK_KEY, touchFeedback);
        obj.put(SILENT_KEY, silent);
        obj.put(MOBILE_NETWORK_KEY, mobileNetwork);
        return obj;
    }

    public static List<BatterySaveMode> createBatterySaveModeArray(String array_str) throws JSONException {
        JSONArray array = new JSONArray(array_str);
        List<BatterySaveMode> modeArray = new ArrayList<>();
        // The first element that is not an object, or that lacks a key, throws, and no partial
        // list is returned. An empty array gives an empty list.
        for(int i = 0; i < array.length(); ++i){
            JSONObject obj = array.getJSONObject(i);
            modeArray.add(new BatterySaveMode(obj));
        }
        return modeArray;
    }

    public static List<BatterySaveMode> createBatterySaveModeArray(JSONArray array) throws JSONException {
        List<BatterySaveMode> modeArray = new ArrayList<>();
        for(int i = 0; i < array.length(); ++i){
            JSONObject obj = array.getJSONObject(i);
            modeArray.add(new BatterySaveMode(obj));
        }
        return modeArray;
    }

    public static JSONArray createJSONArray(List<BatterySaveMode> modeArray) throws JSONException {
        JSONArray array = new JSONArray();
        // Entries keep the list's order, so createBatterySaveModeArray rebuilds them in the same
        // sequence. A null element throws NullPointerException.
        for(BatterySaveMode mode : modeArray){
            array.put(mode.outputJSON());
        }
        return array;
    }

    public int getScreenLight() {
        return screenLight;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public boolean isWifi() {
        return wifi;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isTouchFeedback() {
        return touchFeedback;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isMobileNetwork() {
        return mobileNetwork;
    }

    public String getName() {
        return name;
    }

    /**
     * Setters change this instance and return it, as in mode.setWifi(false).setSilent(true); call
     * copy first to leave the original unchanged.
     */
    public BatterySaveMode setName(String name) {
        this.name = name;
        return this;
    }

    public BatterySaveMode setScreenLight(int screenLight) {
        this.screenLight = screenLight;
        return this;
    }

    public BatterySaveMode setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
        return this;
    }

    public BatterySaveMode setWifi(boolean wifi) {
        this.wifi = wifi;
        return this;
    }

    public BatterySaveMode setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
        return this;
    }

    public BatterySaveMode setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
        return this;
    }

    public BatterySaveMode setTouchFeedback(boolean touchFeedback) {
        this.touchFeedback = touchFeedback;
        return this;
    }

    public BatterySaveMode setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public BatterySaveMode setMobileNetwork(boolean mobileNetwork) {
        this.mobileNetwork = mobileNetwork;
        return this;
    }

    /**
     * Every field is a primitive or a String, so the copy can be changed through its setters
     * without affecting this mode.
     */
    public BatterySaveMode copy(){
        return new BatterySaveMode(modeId, name, screenLight, sleepTime,
                wifi, bluetooth, vibrate, touchFeedback, silent, mobileNetwork);
    }
}
