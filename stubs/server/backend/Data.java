// Stand-in for the app's backend server: the static data (lines, stops, prices, schedules, pages)
// read from stubs/server/data.json, and the timetable arithmetic built on it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Data {

    static class Stop {
        String id, name, desc;
        double lat, lng;
        int min;   // minutes after the line's departure
        int seq;   // 1-based, set on load
    }

    static class Line {
        String id, name, cityCode, company, vehicleNo, vehicleDesc, vehicleTel, groupChatId, departure;
        String desc, arrange, explain, typeName;
        int seats, tag, checkType, enrolled, saleDays;
        boolean buyReturn;
        List<Integer> runDays;
        Map<String, Integer> prices;
        List<String> reminds, images;
        List<Stop> stops;

        int depMinute() {
            String[] p = departure.split(":");
            return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        }

        String time(Stop s) {
            int m = depMinute() + s.min;
            return String.format(Locale.US, "%02d:%02d", m / 60 % 24, m % 60);
        }

        Stop stop(String id) {
            for (Stop s : stops) if (s.id.equals(id)) return s;
            return null;
        }

        Stop first() { return stops.get(0); }

        Stop last() { return stops.get(stops.size() - 1); }

        boolean runsOn(String date) {
            return runDays.contains(weekday(parse(date)));
        }

        long departs(String date) {
            return parse(date) + depMinute() * 60000L;
        }

        double km() {
            double d = 0;
            for (int i = 1; i < stops.size(); i++) d += Data.km(stops.get(i - 1), stops.get(i));
            return d;
        }

        /** The next n run days whose departure is still ahead of now. */
        List<String> nextRunDates(long now, int n) {
            List<String> out = new ArrayList<String>();
            for (int i = 0; i < 62 && out.size() < n; i++) {
                String d = day(parse(day(now)) + i * 86400000L + 3600000L);
                if (runsOn(d) && departs(d) > now) out.add(d);
            }
            return out;
        }

        /** Run days of the month holding date (yyyy-MM-dd) whose departure is after now. */
        List<String> monthRunDates(String date, long now) {
            List<String> out = new ArrayList<String>();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(parse(date));
            int month = c.get(Calendar.MONTH);
            c.set(Calendar.DAY_OF_MONTH, 1);
            while (c.get(Calendar.MONTH) == month) {
                String d = day(c.getTimeInMillis());
                if (runsOn(d) && departs(d) > now) out.add(d);
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
            return out;
        }

        /**
         * Where today's bus is at time t: {lat, lng, stopSeq (last stop passed), speed km/h,
         * minutes since departure}, or null while it is not on the road.
         */
        double[] position(long t) {
            String d = day(t);
            if (!runsOn(d)) return null;
            double e = (t - departs(d)) / 60000.0;
            if (e < 0 || e > last().min) return null;
            for (int i = 1; i < stops.size(); i++) {
                Stop a = stops.get(i - 1), b = stops.get(i);
                if (e <= b.min) {
                    double span = Math.max(b.min - a.min, 1);
                    double f = (e - a.min) / span;
                    double speed = Data.km(a, b) / (span / 60.0);
                    return new double[]{a.lat + (b.lat - a.lat) * f, a.lng + (b.lng - a.lng) * f, a.seq, speed, e};
                }
            }
            return null;
        }
    }

    static class Banner {
        String img, clickUrl;
        int width, height;
    }

    static class VoucherGift {
        String title, ticketType;
        int amount, voucherCls, days;
    }

    /** A stop of the city bus lines. */
    static class BusStop {
        String id, name;
        double lat, lng;
    }

    /** A city bus line: ids[0] runs the stops as listed, ids[1] backwards. */
    static class BusLine {
        long[] ids;
        String name, cityCode, startTime, endTime;
        double price;
        int interval;
        List<String> stops;
    }

    int payMinutes, refundMinutes, returnDiscountPercent, smsMinutes, busStopMinutes;
    double busNearbyKm;
    List<BusStop> busStops;
    List<BusLine> busLines;
    List<JsonObject> busUpdates;
    double searchKm;
    Map<String, String> ticketTypeNames, ticketRules, pages;
    List<Line> lines, recruitLines, activityLines;
    Map<String, List<Banner>> banners;
    List<VoucherGift> newUserVouchers;
    List<JsonObject> mallItems;
    JsonElement notice, ticketNotice, update;
    JsonObject pay;

    static Data load(File f) throws Exception {
        Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8);
        try {
            Data d = new Gson().fromJson(r, Data.class);
            List<Line> all = new ArrayList<Line>(d.lines);
            all.addAll(d.recruitLines);
            all.addAll(d.activityLines);
            for (Line l : all)
                for (int i = 0; i < l.stops.size(); i++) l.stops.get(i).seq = i + 1;
            return d;
        } finally {
            r.close();
        }
    }

    Line line(String id) {
        for (Line l : lines) if (l.id.equals(id)) return l;
        return null;
    }

    static Line find(List<Line> ls, String id) {
        for (Line l : ls) if (l.id.equals(id)) return l;
        return null;
    }

    // ---- time and distance helpers ----

    static String day(long t) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(t));
    }

    static String stamp(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(t));
    }

    static long parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException(day);
        }
    }

    /** 1 = Monday .. 7 = Sunday. */
    static int weekday(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        int w = c.get(Calendar.DAY_OF_WEEK) - 1;
        return w == 0 ? 7 : w;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        double h = a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b;
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static double km(Stop a, Stop b) {
        return km(a.lat, a.lng, b.lat, b.lng);
    }
}
