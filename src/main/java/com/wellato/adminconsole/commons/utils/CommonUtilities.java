package com.wellato.adminconsole.commons.utils;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtilities {

    /**
     * Seeded from the clock at class load and raised by one per call. Ids are unique within one
     * process, but a restart can repeat ids if the last run drew them faster than one per
     * millisecond.
     */
    private static final AtomicLong NUMERIC_ID = new AtomicLong(System.currentTimeMillis());

    /**
     * @return the JSON object that the text holds, or null where it is not one
     */
    public static JSONObject getStringAsJSONObject(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        // Text that parses but is not an object, such as a JSON array, also gives null.
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * @return a numeric id that no earlier call of this process returned
     */
    public static long getNumericId() {
        return NUMERIC_ID.incrementAndGet();
    }
}
