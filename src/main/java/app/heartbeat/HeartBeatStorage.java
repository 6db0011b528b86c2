/*
 * Records, per user agent, the UTC days on which a heartbeat was stored, in a private
 * SharedPreferences file named "FirebaseHeartBeat" plus the given name. storeHeartBeat adds the
 * day to that agent's string set. getHeartBeats reads every set back as a sorted list, and
 * clearHeartBeats empties the file. All three are synchronized on the instance, so their reads and
 * writes do not interleave within this object.
 */
package app.heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Keeps, per user agent, the days on which a heartbeat was stored, in SharedPreferences named by
 * the app name: one heartbeat a day per user agent.
 */
public class HeartBeatStorage {
    private final SharedPreferences preferences;

    public HeartBeatStorage(Context context, String name) {
        preferences = context.getSharedPreferences("FirebaseHeartBeat" + name, Context.MODE_PRIVATE);
    }

    private static String formatDay(long millis) {
        // A new formatter each call, since SimpleDateFormat is not thread-safe; UTC and Locale.US
        // make an instant give the same day string on every device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public synchronized void storeHeartBeat(long millis, String userAgent) {
        // Copied because the set returned by getStringSet must not be modified, and saving that
        // same instance back may not be written.
        Set<String> dates = new HashSet<>(preferences.getStringSet(userAgent, new HashSet<>()));
        // add returns false when the day is already present, so a second heartbeat on the same day
        // writes nothing.
        if (dates.add(formatDay(millis))) {
            preferences.edit().putStringSet(userAgent, dates).commit();
        }
    }

    public synchronized List<HeartBeat> getHeartBeats() {
        List<HeartBeat> heartBeats = new ArrayList<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Only set values are returned; entries of any other type in the file are skipped.
            if (entry.getValue() instanceof Set) {
                List<String> dates = new ArrayList<>();
                for (Object date : (Set<?>) entry.getValue()) {
                    dates.add(String.valueOf(date));
                }
                // Zero-padded year-month-day strings sort in calendar order when sorted as text.
                Collections.sort(dates);
                heartBeats.add(new HeartBeat(entry.getKey(), dates));
            }
        }
        return heartBeats;
    }

    public synchronized void clearHeartBeats() {
        preferences.edit().clear().commit();
    }
}
