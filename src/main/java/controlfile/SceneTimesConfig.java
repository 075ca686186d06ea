/*
 * Holds when and how often a scene may show, read from JSON: an interval, a per-day count and the
 * allowed time windows. Each window is kept twice, as minute-of-day pairs and as the raw strings,
 * in matching order. Both counters default to -1 and the window lists to empty, and parse only
 * replaces a value whose key is present.
 */
package controlfile;

import android.text.TextUtils;
import android.util.Pair;

import com.jalnolin.clean.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneTimesConfig {

    public List<Pair<Integer, Integer>> timeRangesMinutes;
    public List<Pair<String, String>> timeRangesText;
    public long timeInterval;
    public int timesPerDay;

    public SceneTimesConfig() {
        timeRangesMinutes = new ArrayList<>();
        timeRangesText = new ArrayList<>();
        timeInterval = -1;
        timesPerDay = -1;
    }

    private final String timesScopeKey = "scene_times_scope";

    public void parse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("scene_time_interval")) {
                timeInterval = jsonObject.getInt("scene_time_interval");
            }

            if (jsonObject.has("scene_times_per_day")) {
                timesPerDay = jsonObject.getInt("scene_times_per_day");
            }

            // The same array is read twice, and an empty array leaves both lists as they were. An
            // entry without sTime or eTime throws and aborts the parse, with the fields read
            // earlier already set.
            if (jsonObject.has(timesScopeKey)) {
                List<Pair<Integer, Integer>> minuteRanges = parseMinuteRanges(jsonObject.getJSONArray(timesScopeKey));
                if (minuteRanges != null && minuteRanges.size() > 0) {
                    timeRangesMinutes = minuteRanges;
                }

                List<Pair<String, String>> timeRanges = parseTimeRanges(jsonObject.getJSONArray(timesScopeKey));
                if (timeRanges != null && timeRanges.size() > 0) {
                    timeRangesText = timeRanges;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Example: "08:30" gives 8 * 60 + 30 = 510. Null, empty, or text without exactly one colon,
     * such as "8" or "8:30:00", gives -1. Parts that are not integers make parseInt throw a
     * NumberFormatException, and no range is checked, so "25:70" gives 1570.
     */
    public int toMinutes(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        } else {
            String[] split = time.split(":");
            if (split == null || split.length != 2) {
                return -1;
            } else {
                int minute = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
                Logger.d("=======================" + time + ", " + minute);
                return minute;
            }
        }
    }

    /**
     * A time with the wrong shape becomes -1 in its slot instead of dropping the pair; for example
     * {sTime: "9", eTime: "10:00"} gives (-1, 600).
     */
    private List<Pair<Integer, Integer>> parseMinuteRanges(JSONArray jsonArray) {
        List<Pair<Integer, Integer>> rangeList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String startTime = object.getString("sTime");
                String endTime = object.getString("eTime");
                rangeList.add(new Pair<>(toMinutes(startTime), toMinutes(endTime)));
            }
            return rangeList;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Keeps the strings as given, so the text list has the same length and order as the minute
     * list.
     */
    private List<Pair<String, String>> parseTimeRanges(JSONArray jsonArray) {
        List<Pair<String, String>> rangeList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String startTime = object.getString("sTime");
                String endTime = object.getString("eTime");
                rangeList.add(new Pair<>(startTime, endTime));
            }
            return rangeList;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
