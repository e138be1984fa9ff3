// Stand-in for the app's backend server: answers each reqType the app posts, from the kept state
// (users, orders, tickets, wallet, ...) and the static data in data.json.
//
// msgCodes: 1001 unknown request, 2001 bad or missing parameter, 2002 mobile already registered,
// 2003 unknown account or wrong password, 2004 SMS code wrong or expired, 2005 session no longer
// valid (logged in on another device, or password reset), 2006 not found, 2007 not allowed in this
// state, 2008 balance too low, 2009 seats full, 2010 already bought, 2011 not today's ticket,
// 2012 already used, 2034 already enrolled.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Api {

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final int UNKNOWN = 1001, BAD = 2001, EXISTS = 2002, BAD_LOGIN = 2003, BAD_CODE = 2004,
            SESSION = 2005, NOT_FOUND = 2006, STATE = 2007, BALANCE = 2008, FULL = 2009, BOUGHT = 2010,
            NOT_TODAY = 2011, USED = 2012, ENROLLED = 2034;

    static class User {
        String id, mobile, pwd, name, img, device;
        boolean session;
        int gender, integral;
        double balance;
        JsonObject detail;
        Set<String> favs = new LinkedHashSet<String>(), wants = new LinkedHashSet<String>();
        List<JsonObject> walletLog = new ArrayList<JsonObject>(), integralLog = new ArrayList<JsonObject>();
        List<JsonObject> messages = new ArrayList<JsonObject>(), addrs = new ArrayList<JsonObject>();
        List<Voucher> vouchers = new ArrayList<Voucher>();
    }

    static class Voucher {
        String id, title, ticketType;
        int amount, cls;
        long expire;
        boolean used;
    }

    static class Order {
        String id, no, kind, type, route, up, down, route2, up2, down2, payType, channel, voucher, clientStatus, validDate;
        User user;
        int takeType, status; // status: 0 unpaid, 1 paid, 3 refund under way, 4 refunded, -1 cancelled
        double amount, paidAmount;
        long created, paid;
        List<Ticket> tickets = new ArrayList<Ticket>();
    }

    static class Ticket {
        String id, route, up, down, date, qr;
        Order order;
        boolean leg2, checked, untaken;
    }

    /** One way to buy a ticket type on a line between two stops. */
    static class Option {
        Data.Line l;
        Data.Stop up, down;
        String type;
        List<String> dates;
        int price, discount;
        boolean allow, full;
    }

    final Data data;
    final Random rnd = new SecureRandom();
    final String secret = Long.toHexString(rnd.nextLong());
    long offset;
    int seq = 10000;
    String base, okMsg;
    JsonObject extra;
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, String[]> sms = new HashMap<String, String[]>();
    final List<Order> orders = new ArrayList<Order>();
    final Map<String, List<JsonObject>> comments = new HashMap<String, List<JsonObject>>();
    final Map<String, Map<String, String[]>> enrolls = new HashMap<String, Map<String, String[]>>();
    final List<JsonObject> requests = new ArrayList<JsonObject>(), feedback = new ArrayList<JsonObject>();

    Api(Data data) {
        this.data = data;
    }

    long now() {
        return System.currentTimeMillis() + offset;
    }

    String next() {
        return String.valueOf(++seq);
    }

    synchronized JsonObject handle(JsonObject q, String base) {
        this.base = base;
        okMsg = "成功";
        extra = new JsonObject();
        String type = s(q, "reqType");
        JsonObject d = q.has("datas") && q.get("datas").isJsonObject() ? q.getAsJsonObject("datas") : new JsonObject();
        expireOrders();
        JsonObject r;
        try {
            JsonElement res = dispatch(type == null ? "" : type, q, d);
            r = reply(true, 0, okMsg);
            if (res != null) r.add("results", res);
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) r.add(e.getKey(), e.getValue());
        } catch (Fail f) {
            r = reply(false, f.code, f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = reply(false, BAD, "请求参数有误: " + e);
        }
        return r;
    }

    JsonObject reply(boolean ok, int code, String msg) {
        return obj("success", ok, "msgCode", code, "msg", msg, "timestamp", now());
    }

    JsonElement dispatch(String t, JsonObject q, JsonObject d) {
        switch (t) {
            // account
            case "CommonSmsCodeGain": return smsCodeGain(d);
            case "PassengerRegist": return regist(q, d);
            case "PassengerLogin": return login(q, d);
            case "PassengerIsEffective": return isEffective(q, d);
            case "PassengerResetPwd": return resetPwd(d);
            case "PassengerAlterPwd": return alterPwd(d);
            case "passengerLoginVerify": return loginVerify(d);
            case "passengerLoginAlter": return loginAlter(q, d);
            case "PassengerDetailGet": return detailGet(q, d);
            case "PassengerDetailUpdate": return detailUpdate(q, d);
            case "PassengerRegistDetail": me(q, d).detail = d; return null;
            case "PassengerAlterImg": return alterImg(d);
            // addresses
            case "PassengerAddrSave": return addrSave(q, d);
            case "PassengerAddrUpdate": return addrUpdate(me(q, d), d, false);
            case "PassengerAddrGain": return addrGain(q, d);
            case "PassengerAddrDel": return addrDel(q, d);
            // lines
            case "PassengerRouteNearly": return routeNearly(q, d);
            case "PassengerRouteSearch": return routeSearch(q, d);
            case "PassengerRouteNameSearchAll": return routeNameSearch(q, d);
            case "PassengerRouteDetail": return routeDetail(d);
            case "PassengerTicketTypeGain": return ticketTypes(d);
            case "PassengerOrderOption": return orderOption(d);
            case "PassengerRouteReturn": return routeReturn(q, d);
            case "PassengerTreasure": return treasure(q, d);
            case "PassengerRouteWantRide": return wantRide(q, d);
            case "PassengerRouteCommentGain": return commentGain(d);
            case "PassengerRouteCommentAdd": return commentAdd(q, d);
            case "CommonRealtimeGain": return commonRealtime(d);
            case "PassengerGainRealtime": return gainRealtime(d);
            case "CommonCityImgGain": return banners(q, d);
            // orders and pay
            case "PassengerOrderGenerate": return orderGenerate(q, d);
            case "PassengerOrderPaying": return orderList(q, d, true);
            case "PassengerOrderPaid": return orderList(q, d, false);
            case "PassengerOrderCancel": return orderCancel(q, d);
            case "PassengerOrderPaidCheck": return paidCheck(q, d);
            case "PassengerOrderPayingCheck": return payingCheck(d);
            case "PassengerOrderPaidCall": return paidCall(q, d);
            case "PassengerOrderRefund": return orderRefund(q, d);
            case "AliPayUnifiedOrder": return aliPay(d);
            case "WxPayUnifiedorder": return wxPay(q, d);
            case "PassengerMyWalletPay": return walletPay(q, d);
            // tickets
            case "PassengerMyTicket": return myTicket(q, d);
            case "PassengerMyTicketMonth": return myTicketMonth(q, d);
            case "PassengerMyTicketDays": return myTicketDays(q, d);
            case "PassengerMyTicketRefund": return untakeSeat(q, d);
            case "PassengerSeftCheckTicket": return selfCheck(q, d);
            // wallet, vouchers, score
            case "PassengerMyWallet": return wallet(me(q, d));
            case "PassengerMyWalletRecharge": return recharge(q, d);
            case "PassengerMyWalletDetail": return walletDetail(q, d);
            case "PassengerMyWalletTransfer": return transfer(q, d);
            case "PassengerVoucherGain": return voucherGain(q, d);
            case "PassengerMyIntegralDetail": return integralDetail(q, d);
            case "DuibaLoginUrl": return mallUrl(q, d);
            // messages, feedback
            case "PassengerMessage": return messages(q, d);
            case "PassengerMessageNewest": return messageNewest(q, d);
            case "PassengerFeedbackAdd": return feedbackAdd(q, d);
            // recruiting and new lines
            case "PassengerPrepareRouteSearch": return recruitSearch(q, d);
            case "PassengerPrepareRouteNameSearch": return recruitNameSearch(q, d);
            case "PassengerPrepareRouteDetail": return recruitDetail(q, d);
            case "PassengerPrepareRouteEnroll": return enroll(q, d);
            case "PassengerMyPrepareRouteEnroll": return myEnrolls(q, d);
            case "CancelMyPrepareRouteEnroll": return cancelEnroll(q, d);
            case "PassengerPrepareRouteRequest": return newLineRequest(q, d);
            case "PassengerMyPrepareRouteRequest": return myRequests(q, d);
            case "CancelMyPrepareRouteRequest": return cancelRequest(d);
            // activity (special) lines
            case "PassengerActivityRouteNearly": return activityNearly(q, d);
            case "PassengerActivityStopGain": return activityStops(d);
            case "PassengerActivityOrderGenerate": return activityOrder(q, d);
            // city bus query
            case "BusRouteSearch": return busRouteSearch(q, d);
            case "BusStopSearch": return busStopSearch(q, d);
            case "BusStopRoute": return busStopRoute(q, d);
            case "BusRouteStop": return busRouteStop(d);
            case "BusRealtime": return obj("buses", busPositions(busDir(d), now()));
            case "BusRouteNearby": return busNearby(q, d);
            case "BusReport": return busReport(q, d);
            case "BusUpdateCount": return obj("count", busUpdates(q, d).size());
            case "BusUpdateInfo": return obj("updates", busUpdates(q, d));
            default:
                throw new Fail(UNKNOWN, "未知的请求类型: " + t);
        }
    }

    // ---------------------------------------------------------------- account

    JsonElement smsCodeGain(JsonObject d) {
        String tel = mobile(s(d, "registTel"));
        // Only the four-digit code and the time it was made are stored, for checkCode to compare.
        // No text message is sent to the phone, although the reply says one was, so the code can
        // be read only from this state.
        sms.put(tel, new String[]{String.format("%04d", rnd.nextInt(10000)), String.valueOf(now())});
        okMsg = "验证码已发送";
        return null;
    }

    void checkCode(String tel, String code) {
        String[] c = sms.get(tel);
        if (c == null || !c[0].equals(code) || now() - Long.parseLong(c[1]) > data.smsMinutes * 60000L)
            throw new Fail(BAD_CODE, "验证码错误或已过期");
        sms.remove(tel);
    }

    JsonElement regist(JsonObject q, JsonObject d) {
        String tel = mobile(s(d, "loginId")), pwd = need(d, "loginPwd");
        if (byMobile(tel) != null) throw new Fail(EXISTS, "该手机号已注册");
        checkCode(tel, s(d, "checkCode"));
        User u = new User();
        u.id = next();
        u.mobile = tel;
        u.pwd = pwd;
        u.name = empty(s(d, "name")) ? "乘客" + tel.substring(7) : s(d, "name");
        u.gender = i(d, "gender", 0);
        users.put(u.id, u);
        startSession(u, q);
        for (Data.VoucherGift g : data.newUserVouchers) {
            Voucher v = new Voucher();
            v.id = next();
            v.title = g.title;
            v.ticketType = g.ticketType;
            v.amount = g.amount;
            v.cls = g.voucherCls;
            v.expire = now() + g.days * 86400000L;
            u.vouchers.add(v);
        }
        message(u, "注册成功", "欢迎使用定制公交！新用户班车券已放入您的账户。");
        okMsg = "注册成功";
        return obj("passengerId", u.id, "loginId", u.mobile, "name", u.name);
    }

    JsonElement login(JsonObject q, JsonObject d) {
        User u = checkPwd(s(d, "loginId"), s(d, "loginPwd"));
        startSession(u, q);
        return obj("passengerId", u.id, "passengerName", u.name, "imgUrl", u.img);
    }

    void startSession(User u, JsonObject q) {
        u.session = true;
        u.device = s(q, "deviceId");
    }

    User checkPwd(String tel, String pwd) {
        User u = byMobile(tel);
        if (u == null) throw new Fail(BAD_LOGIN, "该手机号尚未注册");
        if (!u.pwd.equals(pwd)) throw new Fail(BAD_LOGIN, "密码错误");
        return u;
    }

    JsonElement isEffective(JsonObject q, JsonObject d) {
        User u = me(q, d);
        String login = s(d, "passengerLoginId");
        if (login != null && !login.equals(u.mobile)) throw new Fail(SESSION, "登录已失效，请重新登录");
        return null;
    }

    JsonElement resetPwd(JsonObject d) {
        String tel = mobile(s(d, "loginId")), pwd = need(d, "loginPwd");
        User u = byMobile(tel);
        if (u == null) throw new Fail(BAD_LOGIN, "该手机号尚未注册");
        checkCode(tel, s(d, "checkCode"));
        u.pwd = pwd;
        u.session = false;
        okMsg = "密码已重置，请重新登录";
        return null;
    }

    JsonElement alterPwd(JsonObject d) {
        User u = byMobile(s(d, "loginId"));
        if (u == null) throw new Fail(BAD_LOGIN, "该手机号尚未注册");
        if (!u.pwd.equals(s(d, "loginOldPwd"))) throw new Fail(BAD_LOGIN, "原密码错误");
        u.pwd = need(d, "loginNewPwd");
        okMsg = "密码修改成功";
        return null;
    }

    JsonElement loginVerify(JsonObject d) {
        checkPwd(s(d, "loginId"), s(d, "loginPwd"));
        return null;
    }

    JsonElement loginAlter(JsonObject q, JsonObject d) {
        User u = me(q, d);
        String tel = mobile(s(d, "newLoginId"));
        if (byMobile(tel) != null) throw new Fail(EXISTS, "该手机号已注册");
        checkCode(tel, s(d, "checkCode"));
        u.mobile = tel;
        okMsg = "手机号已更换";
        return null;
    }

    JsonElement detailGet(JsonObject q, JsonObject d) {
        User u = me(q, d);
        return obj("passengerId", u.id, "passengerName", u.name, "gender", u.gender);
    }

    JsonElement detailUpdate(JsonObject q, JsonObject d) {
        User u = me(q, d);
        if (!empty(s(d, "passengerName"))) u.name = s(d, "passengerName");
        if (!empty(s(d, "gender"))) u.gender = i(d, "gender", u.gender);
        return null;
    }

    JsonElement alterImg(JsonObject d) {
        User u = byMobile(s(d, "loginId"));
        if (u == null) throw new Fail(NOT_FOUND, "用户不存在");
        u.img = need(d, "imgUrl");
        return null;
    }

    // ---------------------------------------------------------------- addresses

    JsonElement addrSave(JsonObject q, JsonObject d) {
        User u = me(q, d);
        if (d.has("addrs") && d.get("addrs").isJsonArray())
            for (JsonElement e : d.getAsJsonArray("addrs")) addrUpdate(u, e.getAsJsonObject(), true);
        return null;
    }

    JsonElement addrUpdate(User u, JsonObject a, boolean create) {
        JsonObject old = null;
        for (JsonObject x : u.addrs) if (s(x, "addrId").equals(s(a, "addrId"))) old = x;
        if (old == null) {
            if (!create) throw new Fail(NOT_FOUND, "地址不存在");
            old = obj("addrId", next(), "createDate", Data.stamp(now()));
            u.addrs.add(old);
        }
        for (String k : new String[]{"name", "detail", "lat", "lng", "cityCode"})
            if (s(a, k) != null) old.addProperty(k, s(a, k));
        if (s(a, "type") != null) old.addProperty("type", i(a, "type", 3));
        return null;
    }

    JsonElement addrGain(JsonObject q, JsonObject d) {
        User u = me(q, d);
        String city = s(d, "cityCode");
        JsonArray a = new JsonArray();
        for (JsonObject x : u.addrs) if (city == null || city.equals(s(x, "cityCode"))) a.add(x);
        return obj("passengerId", u.id, "addrs", a);
    }

    JsonElement addrDel(JsonObject q, JsonObject d) {
        // the app sends only the address id: the address is found by it among all users'
        for (User u : users.values())
            for (Iterator<JsonObject> it = u.addrs.iterator(); it.hasNext(); )
                if (s(it.next(), "addrId").equals(s(d, "addrId"))) {
                    it.remove();
                    return null;
                }
        throw new Fail(NOT_FOUND, "地址不存在");
    }

    // ---------------------------------------------------------------- lines

    JsonObject routeItem(Data.Line l, User u, int upSeq, int downSeq) {
        JsonArray names = new JsonArray();
        for (Data.Stop s : l.stops) names.add(s.name);
        return obj("routeId", l.id, "routeName", l.name, "startStopName", l.first().name, "startTime", l.time(l.first()),
                "endStopName", l.last().name, "endTime", l.time(l.last()), "upStopSequence", upSeq, "downStopSequence", downSeq,
                "routeTag", u != null && u.favs.contains(l.id) ? -1 : l.tag, "orderStatus", orderStatus(u, l.id),
                "allowBuy", !l.prices.isEmpty(), "stopNames", names);
    }

    /** 1 when the user holds a paid ticket still to ride on the line, 0 when an order awaits payment, else -1. */
    int orderStatus(User u, String routeId) {
        int st = -1;
        String today = Data.day(now());
        for (Order o : orders)
            if (o.user == u && (o.status == 0 || o.status == 1))
                for (Ticket t : o.tickets)
                    if (t.route.equals(routeId) && t.date.compareTo(today) >= 0) st = Math.max(st, o.status == 1 ? 1 : 0);
        return st;
    }

    JsonElement routeNearly(JsonObject q, JsonObject d) {
        final User u = opt(q, d);
        final double lat = dbl(d, "lat", dbl(q, "latitude", 0)), lng = dbl(d, "lng", dbl(q, "longitude", 0));
        List<Data.Line> ls = inCity(data.lines, city(q, d));
        java.util.Collections.sort(ls, new java.util.Comparator<Data.Line>() {
            public int compare(Data.Line a, Data.Line b) {
                int fa = u != null && u.favs.contains(a.id) ? 0 : 1, fb = u != null && u.favs.contains(b.id) ? 0 : 1;
                return fa != fb ? fa - fb : Double.compare(nearest(a, lat, lng), nearest(b, lat, lng));
            }
        });
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : ls) items.add(routeItem(l, u, 0, 0));
        return lineResult(u, d, city(q, d), items);
    }

    JsonObject lineResult(User u, JsonObject d, String city, List<JsonObject> items) {
        return paged(d, "routes", items, "passengerId", u == null ? null : u.id, "cityCode", city);
    }

    /** {page, row, count, key: that page of items} plus the given extra pairs. */
    static JsonObject paged(JsonObject d, String key, List<JsonObject> items, Object... more) {
        int page = Math.max(i(d, "page", 1), 1), row = i(d, "row", 10);
        JsonObject o = obj(more);
        o.add(key, page(items, page, row));
        for (Object[] kv : new Object[][]{{"page", page}, {"row", row}, {"count", items.size()}}) o.add((String) kv[0], json(kv[1]));
        return o;
    }

    JsonElement routeSearch(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : inCity(data.lines, city(q, d))) {
            int[] m = match(l, dbl(d, "startLat", 0), dbl(d, "startLng", 0), s(d, "startKey"),
                    dbl(d, "endLat", 0), dbl(d, "endLng", 0), s(d, "endKey"));
            if (m != null) items.add(routeItem(l, u, m[0], m[1]));
        }
        return lineResult(u, d, city(q, d), items);
    }

    JsonElement routeNameSearch(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : byName(data.lines, city(q, d), s(d, "routeName"))) items.add(routeItem(l, u, 0, 0));
        return lineResult(u, d, city(q, d), items);
    }

    List<Data.Line> byName(List<Data.Line> ls, String city, String name) {
        List<Data.Line> out = new ArrayList<Data.Line>();
        for (Data.Line l : inCity(ls, city))
            if (empty(name) || l.name.toLowerCase(Locale.US).contains(name.trim().toLowerCase(Locale.US))) out.add(l);
        return out;
    }

    /**
     * Up/down stop sequences (1-based) of a trip on l from point/keyword 1 to point/keyword 2, {0, 0}
     * when neither side is given, or null when the line does not serve the trip.
     */
    int[] match(Data.Line l, double lat1, double lng1, String key1, double lat2, double lng2, String key2) {
        int n = l.stops.size();
        int up = pick(l, lat1, lng1, key1, 0, n - 2);
        if (up == -1) return null;
        int down = pick(l, lat2, lng2, key2, up == -2 ? 1 : up + 1, n - 1);
        if (down == -1) return null;
        if (up == -2 && down == -2) return new int[]{0, 0};
        return new int[]{up == -2 ? 1 : up + 1, down == -2 ? n : down + 1};
    }

    /** Index of the stop in [from, to] nearest the point (within searchKm) or named by key; -2 = nothing asked, -1 = none. */
    int pick(Data.Line l, double lat, double lng, String key, int from, int to) {
        if (lat != 0 && lng != 0) {
            int best = -1;
            for (int k = from; k <= to; k++) {
                Data.Stop s = l.stops.get(k);
                double dk = Data.km(s.lat, s.lng, lat, lng);
                if (dk <= data.searchKm && (best < 0 || dk < Data.km(l.stops.get(best).lat, l.stops.get(best).lng, lat, lng))) best = k;
            }
            return best;
        }
        if (!empty(key)) {
            for (int k = from; k <= to; k++) {
                String nm = l.stops.get(k).name;
                if (nm.contains(key.trim()) || key.contains(nm)) return k;
            }
            return -1;
        }
        return -2;
    }

    double nearest(Data.Line l, double lat, double lng) {
        double m = Double.MAX_VALUE;
        for (Data.Stop s : l.stops) m = Math.min(m, Data.km(s.lat, s.lng, lat, lng));
        return m;
    }

    JsonElement routeDetail(JsonObject d) {
        Data.Line l = line(s(d, "routeId"));
        List<String> next = l.nextRunDates(now(), 1);
        List<JsonObject> cs = comments(l.id);
        double sum = 0;
        for (JsonObject c : cs) sum += c.get("grade").getAsInt();
        return obj("routeId", l.id, "routeName", l.name, "startStopName", l.first().name, "startStopTime", l.time(l.first()),
                "endStopName", l.last().name, "endStopTime", l.time(l.last()), "monthTicket", price(l, "M"), "dayTicket", price(l, "D"),
                "distance", String.format(Locale.US, "%.1f", l.km()), "duration", String.valueOf(l.last().min), "stopSequence", 0,
                "gradeAvg", cs.isEmpty() ? 0 : Math.round(sum / cs.size() * 10) / 10.0, "commentCount", cs.size(),
                "remainTicketCount", next.isEmpty() ? 0 : seatsLeft(l, next.get(0)), "groupChatId", l.groupChatId,
                "leasecompanyName", l.company, "routePaths", paths(l), "routeReminds", l.reminds, "routeStops", stops(l));
    }

    int price(Data.Line l, String k) {
        Integer p = l.prices.get(k);
        return p == null ? -1 : p;
    }

    JsonArray paths(Data.Line l) {
        JsonArray a = new JsonArray();
        for (Data.Stop s : l.stops) a.add(s.lat + "," + s.lng);
        return a;
    }

    JsonArray stops(Data.Line l) {
        JsonArray a = new JsonArray();
        for (Data.Stop s : l.stops) {
            int toNext = s.seq < l.stops.size() ? l.stops.get(s.seq).min - s.min : 0;
            a.add(obj("stopId", s.id, "stopName", s.name, "stopSeq", s.seq, "stopLat", String.valueOf(s.lat),
                    "stopLng", String.valueOf(s.lng), "directDesc", s.desc, "arrvieTime", l.time(s),
                    "stopImgUrl", base + "/img/stop-" + s.id + ".png?w=320&h=200", "toNextMinute", String.valueOf(toNext)));
        }
        return a;
    }

    Option option(String routeId, String upId, String downId, String type) {
        Data.Line l = line(routeId);
        Option o = new Option();
        o.l = l;
        o.type = type;
        Data.Stop[] st = trip(l, upId, downId);
        o.up = st[0];
        o.down = st[1];
        long now = now();
        int month = price(l, "M");
        if ("D".equals(type)) {
            o.dates = l.nextRunDates(now, 1);
            o.price = price(l, "D");
        } else if ("CM".equals(type) || "M".equals(type)) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            if ("M".equals(type)) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, 1);
            }
            String ref = Data.day(c.getTimeInMillis());
            o.dates = l.monthRunDates(ref, now);
            int all = l.monthRunDates(ref, 0).size();
            o.price = month < 0 || "M".equals(type) ? month : Math.round(month * o.dates.size() / (float) Math.max(all, 1));
        } else {
            throw new Fail(BAD, "不支持的车票类型");
        }
        o.allow = o.price > 0 && !o.dates.isEmpty();
        for (String dt : o.dates) if (seatsLeft(l, dt) <= 0) o.full = true;
        o.discount = o.price - o.price * data.returnDiscountPercent / 100;
        return o;
    }

    /** Boarding and alighting stops of l (first and last when not given); fails unless up comes before down. */
    static Data.Stop[] trip(Data.Line l, String upId, String downId) {
        Data.Stop up = empty(upId) ? l.first() : l.stop(upId), down = empty(downId) ? l.last() : l.stop(downId);
        if (up == null || down == null || up.seq >= down.seq) throw new Fail(BAD, "上下车站点有误");
        return new Data.Stop[]{up, down};
    }

    String validDate(List<String> dates) {
        if (dates.isEmpty()) return "";
        return dates.size() == 1 ? dates.get(0) : dates.get(0) + "至" + dates.get(dates.size() - 1);
    }

    JsonObject optionJson(Option o) {
        return obj("upStopId", o.up.id, "downStopId", o.down.id, "orderAmount", o.price, "discountOrderAmount", o.discount,
                "ticketType", o.type, "ticketTypeName", data.ticketTypeNames.get(o.type), "allowBuy", o.allow,
                "seatFull", o.full, "orderDate", validDate(o.dates));
    }

    JsonElement ticketTypes(JsonObject d) {
        Data.Line l = line(s(d, "routeId"));
        JsonArray a = new JsonArray();
        for (String t : new String[]{"D", "CM", "M"})
            if (l.prices.containsKey(t.equals("CM") ? "M" : t)) a.add(optionJson(option(l.id, null, null, t)));
        return obj("routeId", l.id, "ticketTypePrices", a);
    }

    JsonElement orderOption(JsonObject d) {
        Option o = option(s(d, "routeId"), s(d, "upStopId"), s(d, "downStopId"), s(d, "ticketType"));
        JsonObject j = optionJson(o);
        j.addProperty("routeId", o.l.id);
        j.addProperty("buyReturn", o.l.buyReturn);
        return j;
    }

    JsonElement routeReturn(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        Data.Stop from = anyStop(s(d, "upStopId")), to = anyStop(s(d, "downStopId"));
        if (from == null || to == null) throw new Fail(NOT_FOUND, "站点不存在");
        String type = empty(s(d, "ticketType")) ? "D" : s(d, "ticketType");
        JsonArray a = new JsonArray();
        for (Data.Line l : inCity(data.lines, city(q, d))) {
            if (l.stop(from.id) != null || l.stop(to.id) != null) continue;
            int[] m = match(l, from.lat, from.lng, null, to.lat, to.lng, null);
            if (m == null || !l.prices.containsKey("CM".equals(type) ? "M" : type)) continue;
            Option o = option(l.id, l.stops.get(m[0] - 1).id, l.stops.get(m[1] - 1).id, type);
            a.add(obj("routeId", l.id, "routeName", l.name, "upStopId", o.up.id, "upStopName", o.up.name, "upStopTime", l.time(o.up),
                    "downStopId", o.down.id, "downStopName", o.down.name, "downStopTime", l.time(o.down),
                    "orderAmount", o.price, "discountOrderAmount", o.discount, "orderStatus", orderStatus(u, l.id),
                    "seatFull", o.full, "allowBuy", o.allow, "routeStops", stops(l)));
        }
        return obj("backRoutes", a);
    }

    JsonElement treasure(JsonObject q, JsonObject d) {
        User u = me(q, d);
        String id = line(s(d, "routeId")).id, st = s(d, "status");
        if ("1".equals(st)) {
            u.favs.add(id);
            okMsg = "收藏成功";
        } else if ("-1".equals(st)) {
            u.favs.remove(id);
            okMsg = "已取消收藏";
        } else {
            throw new Fail(BAD, "收藏状态有误");
        }
        return null;
    }

    JsonElement wantRide(JsonObject q, JsonObject d) {
        User u = me(q, d);
        okMsg = u.wants.add(line(s(d, "routeId")).id) ? "已记录您的乘车意向" : "您已提交过乘车意向";
        return null;
    }

    List<JsonObject> comments(String routeId) {
        List<JsonObject> c = comments.get(routeId);
        if (c == null) comments.put(routeId, c = new ArrayList<JsonObject>());
        return c;
    }

    JsonElement commentGain(JsonObject d) {
        Data.Line l = line(s(d, "routeId"));
        List<JsonObject> c = comments(l.id);
        extra.addProperty("routeId", l.id);
        return paged(d, "routeComments", c);
    }

    JsonElement commentAdd(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Data.Line l = line(s(d, "routeId"));
        int grade = i(d, "grade", 0);
        if (grade < 1 || grade > 5) throw new Fail(BAD, "请为线路评分");
        String content = need(d, "content");
        comments(l.id).add(0, obj("id", Integer.parseInt(next()), "passengerId", u.id, "passengerName", u.name,
                "passengerImgUrl", u.img, "content", content, "createDate", Data.stamp(now()), "grade", grade));
        okMsg = "评论成功";
        return null;
    }

    // ---------------------------------------------------------------- city bus query

    final List<JsonObject> busReports = new ArrayList<JsonObject>();

    /** One direction of a city bus line. */
    class BusDir {
        final Data.BusLine l;
        final int dir;
        final List<String> stops;

        BusDir(Data.BusLine l, int dir) {
            this.l = l;
            this.dir = dir;
            stops = new ArrayList<String>(l.stops);
            if (dir == 1) java.util.Collections.reverse(stops);
        }

        JsonObject row() {
            return obj("routeId", l.ids[dir], "routeName", l.name, "routeDestination", stops.get(stops.size() - 1), "cityCode", l.cityCode);
        }

        /** Minutes after midnight of each departure of the day. */
        List<Integer> departures() {
            List<Integer> out = new ArrayList<Integer>();
            for (int m = minutes(l.startTime); m <= minutes(l.endTime); m += l.interval) out.add(m);
            return out;
        }
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static double minuteOfDay(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + (c.get(Calendar.SECOND) * 1000 + c.get(Calendar.MILLISECOND)) / 60000.0;
    }

    List<BusDir> busDirs(String city) {
        List<BusDir> out = new ArrayList<BusDir>();
        for (Data.BusLine l : data.busLines)
            if (l.cityCode.equals(city)) {
                out.add(new BusDir(l, 0));
                out.add(new BusDir(l, 1));
            }
        return out;
    }

    BusDir busDir(JsonObject d) {
        long id = (long) dbl(d, "routeId", -1);
        for (Data.BusLine l : data.busLines)
            for (int k = 0; k < 2; k++) if (l.ids[k] == id) return new BusDir(l, k);
        throw new Fail(BAD, "线路不存在");
    }

    Data.BusStop busStop(String name) {
        for (Data.BusStop s : data.busStops) if (s.name.equals(name)) return s;
        throw new IllegalStateException("no stop " + name);
    }

    JsonElement busRouteSearch(JsonObject q, JsonObject d) {
        String key = need(d, "key").trim();
        JsonArray a = new JsonArray();
        for (BusDir r : busDirs(city(q, d))) if (r.l.name.contains(key)) a.add(r.row());
        return obj("routes", a);
    }

    JsonElement busStopSearch(JsonObject q, JsonObject d) {
        String key = need(d, "key").trim();
        Set<String> names = new LinkedHashSet<String>();
        for (BusDir r : busDirs(city(q, d))) for (String s : r.stops) if (s.contains(key)) names.add(s);
        JsonArray a = new JsonArray();
        for (String n : names) a.add(obj("stopId", busStop(n).id, "stopName", n, "cityCode", city(q, d)));
        return obj("stops", a);
    }

    JsonElement busStopRoute(JsonObject q, JsonObject d) {
        String name = need(d, "stopName");
        JsonArray a = new JsonArray();
        for (BusDir r : busDirs(city(q, d))) {
            int k = r.stops.indexOf(name);
            if (k >= 0) {
                JsonObject row = r.row();
                row.addProperty("stopSeq", k);
                a.add(row);
            }
        }
        return obj("routes", a);
    }

    JsonElement busRouteStop(JsonObject d) {
        BusDir r = busDir(d);
        JsonArray stops = new JsonArray();
        for (int k = 0; k < r.stops.size(); k++) {
            Data.BusStop s = busStop(r.stops.get(k));
            stops.add(obj("stopId", s.id, "stopName", s.name, "stopSeq", k, "stopLat", s.lat, "stopLng", s.lng));
        }
        JsonObject o = r.row();
        o.addProperty("pairId", r.l.ids[1 - r.dir]);
        o.addProperty("price", money(r.l.price) + "元");
        o.addProperty("runTime", r.l.startTime + "-" + r.l.endTime);
        o.add("stops", stops);
        return o;
    }

    /** The buses of r on the road at t: stopSeq (0-based index of the last stop passed), lat, lng. */
    JsonArray busPositions(BusDir r, long t) {
        JsonArray a = new JsonArray();
        double m = minuteOfDay(t), step = data.busStopMinutes;
        int last = r.stops.size() - 1;
        for (int dep : r.departures()) {
            double e = m - dep;
            if (e < 0 || e > last * step) continue;
            int k = Math.min((int) (e / step), last - 1);
            double f = (e - k * step) / step;
            Data.BusStop s1 = busStop(r.stops.get(k)), s2 = busStop(r.stops.get(k + 1));
            a.add(obj("stopSeq", k, "lat", s1.lat + (s2.lat - s1.lat) * f, "lng", s1.lng + (s2.lng - s1.lng) * f));
        }
        return a;
    }

    /** The next bus to reach stop seq (0-based) of r after t: {stops still to go (-1 before it leaves), minutes}, or null. */
    int[] busArrival(BusDir r, int seq, long t) {
        double m = minuteOfDay(t), step = data.busStopMinutes;
        for (int dep : r.departures()) {
            double at = dep + seq * step;
            if (at < m) continue;
            int stops = dep <= m ? seq - (int) ((m - dep) / step) : -1;
            return new int[]{stops, (int) Math.ceil(at - m)};
        }
        return null;
    }

    JsonElement busNearby(JsonObject q, JsonObject d) {
        double lat = dbl(d, "lat", dbl(q, "latitude", 0)), lng = dbl(d, "lng", dbl(q, "longitude", 0));
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.BusLine l : data.busLines) {
            if (!l.cityCode.equals(city(q, d))) continue;
            Data.BusStop near = null;
            for (String n : l.stops) {
                Data.BusStop s = busStop(n);
                if (Data.km(s.lat, s.lng, lat, lng) <= data.busNearbyKm
                        && (near == null || Data.km(s.lat, s.lng, lat, lng) < Data.km(near.lat, near.lng, lat, lng))) near = s;
            }
            if (near == null) continue;
            int metres = (int) Math.round(Data.km(near.lat, near.lng, lat, lng) * 1000);
            JsonArray lines = new JsonArray();
            for (int k = 0; k < 2; k++) {
                BusDir r = new BusDir(l, k);
                JsonObject row = r.row();
                int seq = r.stops.indexOf(near.name);
                int[] next = busArrival(r, seq, now());
                row.add("stopName", json(near.name));
                row.add("stopSeq", json(seq));
                row.add("distance", json(metres));
                row.add("startTime", json(l.startTime));
                row.add("endTime", json(l.endTime));
                row.add("arriveStops", json(next == null ? -1 : next[0]));
                row.add("arriveMinute", json(next == null ? -1 : next[1]));
                lines.add(row);
            }
            items.add(obj("distance", metres, "lines", lines));
        }
        java.util.Collections.sort(items, new java.util.Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return a.get("distance").getAsInt() - b.get("distance").getAsInt();
            }
        });
        return obj("routes", items);
    }

    JsonElement busReport(JsonObject q, JsonObject d) {
        need(d, "routeName");
        mobile(need(d, "phone"));
        JsonObject r = d.deepCopy();
        r.addProperty("cityCode", city(q, d));
        r.addProperty("createDate", Data.stamp(now()));
        busReports.add(r);
        okMsg = "提交成功，感谢您的反馈";
        return null;
    }

    List<JsonObject> busUpdates(JsonObject q, JsonObject d) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject u : data.busUpdates) if (city(q, d).equals(s(u, "cityCode"))) out.add(u);
        return out;
    }

    // ---------------------------------------------------------------- realtime

    JsonElement commonRealtime(JsonObject d) {
        JsonArray a = new JsonArray();
        for (String id : strings(d, "routeIds")) {
            Data.Line l = anyLine(id);
            double[] p = l == null ? null : l.position(now());
            if (p != null)
                a.add(obj("routeId", l.id, "lat", p[0], "lng", p[1], "stopSequence", (int) p[2], "vehicleNo", l.vehicleNo,
                        "speed", Math.round(p[3] * 10) / 10.0));
        }
        return obj("realtimes", a);
    }

    JsonElement gainRealtime(JsonObject d) {
        JsonArray a = new JsonArray();
        long now = now();
        if (d.has("routeIds") && d.get("routeIds").isJsonArray())
            for (JsonElement e : d.getAsJsonArray("routeIds")) {
                JsonObject r = e.getAsJsonObject();
                Data.Line l = anyLine(s(r, "routeId"));
                if (l == null) continue;
                Data.Stop st = l.stop(s(r, "stopId"));
                if (st == null) st = l.first();
                double[] p = l.position(now);
                a.add(obj("routeId", l.id, "vehicleNo", l.vehicleNo, "stopSequence", p == null ? 0 : (int) p[2],
                        "lng", p == null ? 0.0 : p[1], "lat", p == null ? 0.0 : p[0], "speed", p == null ? 0.0 : Math.round(p[3] * 10) / 10.0,
                        "arriveKm", arriveKm(l, st, p), "arriveMinute", arrive(l, st, now),
                        "sysTimestamp", String.valueOf(now), "startTime", l.departure));
            }
        return obj("routeRealtimes", a);
    }

    /** Minutes until today's bus reaches s; -2 not yet departed, -1 already passed, -3 no run today. */
    int arrive(Data.Line l, Data.Stop s, long t) {
        String day = Data.day(t);
        if (!l.runsOn(day)) return -3;
        double e = (t - l.departs(day)) / 60000.0;
        if (e < 0) return -2;
        if (e > s.min) return -1;
        return (int) Math.ceil(s.min - e);
    }

    int arriveKm(Data.Line l, Data.Stop s, double[] p) {
        int passed = p == null ? 0 : (int) p[2];
        if (p == null || s.seq <= passed) return 0;
        Data.Stop nx = l.stops.get(passed);
        double k = Data.km(p[0], p[1], nx.lat, nx.lng);
        for (int j = passed + 1; j < s.seq; j++) k += Data.km(l.stops.get(j - 1), l.stops.get(j));
        return (int) Math.round(k);
    }

    JsonElement banners(JsonObject q, JsonObject d) {
        String city = city(q, d);
        JsonArray a = new JsonArray();
        List<Data.Banner> bs = data.banners.get(city);
        if (bs != null)
            for (Data.Banner b : bs)
                a.add(obj("imgUrl", base + "/img/" + b.img + ".png?w=" + b.width + "&h=" + b.height, "clickUrl", base + b.clickUrl,
                        "width", b.width, "height", b.height));
        return obj("cityCode", city, "cityImgs", a);
    }

    // ---------------------------------------------------------------- orders

    int seatsLeft(Data.Line l, String date) {
        int n = 0;
        for (Order o : orders)
            if (o.status == 0 || o.status == 1)
                for (Ticket t : o.tickets) if (t.route.equals(l.id) && t.date.equals(date) && !t.untaken) n++;
        return l.seats - n;
    }

    void checkBuy(User u, Data.Line l, List<String> dates, boolean allow, boolean full) {
        if (!allow) throw new Fail(STATE, "该线路暂不出售此类车票");
        if (full) throw new Fail(FULL, "座位已满");
        for (Order o : orders)
            if (o.user == u && (o.status == 0 || o.status == 1))
                for (Ticket t : o.tickets)
                    if (t.route.equals(l.id) && dates.contains(t.date) && !t.untaken)
                        throw new Fail(BOUGHT, "您已有" + t.date + " " + l.name + "的车票或待支付订单");
    }

    Order newOrder(User u, String kind, String type, double amount) {
        Order o = new Order();
        o.id = next();
        o.no = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now())) + o.id;
        o.user = u;
        o.kind = kind;
        o.type = type;
        o.amount = amount;
        o.created = now();
        orders.add(o);
        return o;
    }

    void addTickets(Order o, Data.Line l, Data.Stop up, Data.Stop down, List<String> dates, boolean leg2) {
        for (String dt : dates) {
            Ticket t = new Ticket();
            t.id = next();
            t.order = o;
            t.route = l.id;
            t.up = up.id;
            t.down = down.id;
            t.date = dt;
            t.leg2 = leg2;
            t.qr = "PB|" + t.id + "|" + dt + "|" + l.id + "|" + o.user.id + "|" + sign(t.id + dt + o.user.id).substring(0, 16);
            o.tickets.add(t);
        }
        if (leg2) {
            o.route2 = l.id;
            o.up2 = up.id;
            o.down2 = down.id;
        } else {
            o.route = l.id;
            o.up = up.id;
            o.down = down.id;
            o.validDate = validDate(dates);
        }
    }

    JsonElement orderGenerate(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Option a = option(s(d, "routeId"), s(d, "upStopId"), s(d, "downStopId"), s(d, "ticketType"));
        Option b = i(d, "takeType", 0) == 1 ? option(s(d, "secondRouteId"), s(d, "secondUpStopId"), s(d, "secondDownStopId"), a.type) : null;
        checkBuy(u, a.l, a.dates, a.allow, a.full);
        if (b != null) checkBuy(u, b.l, b.dates, b.allow, b.full);
        Order o = newOrder(u, "T", a.type, b == null ? a.price : a.discount + b.discount);
        o.takeType = b == null ? 0 : 1;
        addTickets(o, a.l, a.up, a.down, a.dates, false);
        if (b != null) addTickets(o, b.l, b.up, b.down, b.dates, true);
        JsonObject j = obj("orderId", o.id, "orderNumber", o.no, "orderAmount", money(o.amount), "orderPayingRemainTime", data.payMinutes,
                "takeType", o.takeType, "routeId", a.l.id, "routeName", a.l.name, "upStopName", a.up.name, "upStopTime", a.l.time(a.up),
                "downStopName", a.down.name, "downStopTime", a.l.time(a.down), "validDate", o.validDate);
        if (b != null) {
            j.addProperty("secondRouteId", b.l.id);
            j.addProperty("secondRouteName", b.l.name);
            j.addProperty("secondUpStopName", b.up.name);
            j.addProperty("secondDownStopName", b.down.name);
            j.addProperty("secondUpStopTime", b.l.time(b.up));
        }
        return j;
    }

    void expireOrders() {
        for (Order o : orders)
            if (o.status == 0 && !"R".equals(o.kind) && now() - o.created > data.payMinutes * 60000L) {
                o.status = -1;
                o.voucher = null;
            }
    }

    Order order(User u, String no, String id) {
        for (Order o : orders)
            if ((u == null || o.user == u) && (o.no.equals(no) || o.id.equals(id))) return o;
        throw new Fail(NOT_FOUND, "订单不存在");
    }

    void needUnpaid(Order o) {
        if (o.status == 1 || o.status == 3 || o.status == 4) throw new Fail(STATE, "订单已支付");
        if (o.status != 0) throw new Fail(STATE, "订单已失效，请重新下单");
    }

    String lastDate(Order o) {
        String m = "";
        for (Ticket t : o.tickets) if (t.date.compareTo(m) > 0) m = t.date;
        return m;
    }

    JsonObject orderPay(Order o) {
        Data.Line l = anyLine(o.route);
        Data.Stop up = l.stop(o.up), down = l.stop(o.down);
        int remain = (int) Math.max(0, (o.created + data.payMinutes * 60000L - now()) / 1000);
        int status = o.status == 1 && lastDate(o).compareTo(Data.day(now())) < 0 ? -100 : o.status;
        JsonObject j = obj("orderId", o.id, "orderNumber", o.no, "payAmount", money(o.status == 0 ? o.amount : o.paidAmount),
                "routeId", l.id, "routeName", l.name, "upStopId", up.id, "upStopName", up.name, "upStopTime", l.time(up),
                "downStopId", down.id, "downStopName", down.name, "downStopTime", l.time(down), "status", status, "orderCls", 0,
                "orderStatus", o.status, "remainPayingSeconds", o.status == 0 ? remain : 0, "takeType", o.takeType,
                "ticketType", o.type, "createDate", Data.stamp(o.created), "payDate", o.paid == 0 ? null : Data.stamp(o.paid),
                "payType", o.payType, "cityCode", l.cityCode);
        if (o.route2 != null) {
            Data.Line l2 = anyLine(o.route2);
            Data.Stop u2 = l2.stop(o.up2), d2 = l2.stop(o.down2);
            for (Object[] kv : new Object[][]{{"secondRouteId", l2.id}, {"secondRouteName", l2.name}, {"secondUpStopId", u2.id}, {"secondUpStopName", u2.name},
                    {"secondUpStopTime", l2.time(u2)}, {"secondDownStopId", d2.id}, {"secondDownStopName", d2.name},
                    {"secondDownStopTime", l2.time(d2)}})
                j.addProperty((String) kv[0], (String) kv[1]);
        }
        return j;
    }

    JsonElement orderList(JsonObject q, JsonObject d, boolean paying) {
        User u = me(q, d);
        JsonArray a = new JsonArray();
        for (int k = orders.size() - 1; k >= 0; k--) {
            Order o = orders.get(k);
            if (o.user == u && !"R".equals(o.kind) && (paying ? o.status == 0 : o.status > 0)) a.add(orderPay(o));
        }
        return obj(paying ? "orderPayings" : "orderPaids", a);
    }

    JsonElement orderCancel(JsonObject q, JsonObject d) {
        Order o = order(me(q, d), s(d, "orderNumber"), s(d, "orderId"));
        needUnpaid(o);
        o.status = -1;
        o.voucher = null;
        okMsg = "订单已取消";
        return null;
    }

    Voucher voucher(User u, String id) {
        for (Voucher v : u.vouchers) if (v.id.equals(id)) return v;
        return null;
    }

    double paying(Order o) {
        Voucher v = o.voucher == null ? null : voucher(o.user, o.voucher);
        return Math.max(o.amount - (v == null ? 0 : v.amount), 0);
    }

    JsonElement paidCheck(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Order o = order(u, s(d, "orderNumber"), null);
        Voucher v = o.voucher == null ? null : voucher(u, o.voucher);
        return obj("orderNumber", o.no, "usedVoucherAmount", v == null ? 0 : v.amount, "walletAmount", round2(u.balance),
                "paidTag", v == null ? 0 : 1, "payingAmount", paying(o));
    }

    /** Puts the voucher on the order (or takes it off when id is empty), as the pay screen chose. */
    void attach(Order o, String id) {
        if (empty(id)) {
            o.voucher = null;
            return;
        }
        Voucher v = voucher(o.user, id);
        if (v == null) throw new Fail(NOT_FOUND, "班车券不存在");
        if (v.used) throw new Fail(USED, "班车券已经使用过了");
        if (v.expire < now()) throw new Fail(STATE, "班车券已经过期了");
        if (!fits(v, o.type)) throw new Fail(STATE, "该班车券不适用于此车票");
        for (Order x : orders)
            if (x != o && x.status == 0 && id.equals(x.voucher)) throw new Fail(STATE, "该班车券已用于其他待支付订单");
        o.voucher = id;
    }

    boolean fits(Voucher v, String type) {
        return v.ticketType == null || v.ticketType.equals(type) || ("M".equals(v.ticketType) && "CM".equals(type));
    }

    JsonElement payingCheck(JsonObject d) {
        Order o = order(null, s(d, "orderNumber"), s(d, "orderId"));
        needUnpaid(o);
        attach(o, s(d, "voucherPassengerId"));
        return null;
    }

    JsonElement paidCall(JsonObject q, JsonObject d) {
        Order o = order(me(q, d), s(d, "orderNumber"), null);
        o.clientStatus = s(d, "statusCode");
        okMsg = o.status == 1 ? "支付成功" : "订单尚未支付";
        return null;
    }

    JsonElement aliPay(JsonObject d) {
        Order o = order(null, s(d, "outTradeNo"), null);
        needUnpaid(o);
        o.channel = "2";
        return aliData(o, s(d, "subject"), s(d, "body"));
    }

    JsonObject aliData(Order o, String subject, String body) {
        // The trade fields sit flat in the query string and the whole string is signed by sign():
        // a SHA-256 hex digest keyed with a random value made when the object is built. Alipay's
        // app payment string differs: it carries the trade fields inside a biz_content JSON, adds
        // method, charset and sign_type, and is signed with the merchant's RSA key.
        String info = "app_id=" + data.pay.get("aliAppId").getAsString() + "&out_trade_no=" + o.no + "&subject=" + enc(subject)
                + "&body=" + enc(body) + "&total_amount=" + String.format(Locale.US, "%.2f", Math.max(paying(o), 0.01))
                + "&timestamp=" + enc(Data.stamp(now()));
        return obj("alipayUnifiedorderResponseData", info + "&sign=" + sign(info), "orderNumber", o.no);
    }

    JsonElement wxPay(JsonObject q, JsonObject d) {
        Order o = order(me(q, d), s(d, "orderNumber"), null);
        needUnpaid(o);
        attach(o, s(d, "voucherId"));
        o.channel = "4";
        return wxData(o);
    }

    JsonObject wxData(Order o) {
        String app = data.pay.get("wxAppId").getAsString(), mch = data.pay.get("wxMchId").getAsString();
        // The prepay id is built here from a hash of the order number and creation time; WeChat
        // Pay issues it from its unified order call instead. The pay sign is the first 32 hex
        // digits of the keyed SHA-256 in upper case. WeChat Pay instead signs the sorted fields
        // plus the merchant API key with MD5 or HMAC-SHA256.
        String prepay = "wx" + sign(o.no + o.created).substring(0, 30), nonce = Long.toHexString(rnd.nextLong());
        String ts = String.valueOf(now() / 1000);
        String sign = sign("appid=" + app + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mch
                + "&prepayid=" + prepay + "&timestamp=" + ts).substring(0, 32).toUpperCase(Locale.US);
        return obj("prepay_id", prepay, "code_url", "weixin://wxpay/bizpayurl?pr=" + prepay.substring(2, 12), "return_code", "SUCCESS",
                "result_code", "SUCCESS", "return_msg", "OK", "appid", app, "mch_id", mch, "pay_nonce_str", nonce,
                "pay_timestamp", ts, "pay_sign", sign, "package_val", "Sign=WXPay", "orderNumber", o.no);
    }

    JsonElement walletPay(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Order o = order(u, s(d, "orderNumber"), null);
        needUnpaid(o);
        if ("R".equals(o.kind)) throw new Fail(STATE, "充值订单不能用钱包支付");
        double pay = paying(o);
        if (u.balance + 1e-9 < pay) throw new Fail(BALANCE, "账户余额不足，请充值或选择其他支付方式");
        u.balance = round2(u.balance - pay);
        walletLog(u, -pay, 1);
        settle(o, "6", pay);
        okMsg = "支付成功";
        return obj("passengerId", u.id, "remainAmount", String.format(Locale.US, "%.2f", u.balance), "orderNumber", o.no);
    }

    /** Billing hook: the payment gateway confirms the order (only test code calls this). */
    synchronized void markPaid(String no) {
        expireOrders();
        Order o = order(null, no, null);
        if (o.status != 0) throw new IllegalStateException("order " + no + " is not awaiting payment");
        double pay = paying(o);
        settle(o, o.channel == null ? "0" : o.channel, "R".equals(o.kind) ? o.amount : Math.max(pay, 0.01));
    }

    void settle(Order o, String payType, double pay) {
        User u = o.user;
        o.status = 1;
        o.payType = payType;
        o.paid = now();
        o.paidAmount = round2(pay);
        if ("R".equals(o.kind)) {
            u.balance = round2(u.balance + o.amount);
            walletLog(u, o.amount, 0);
            message(u, "充值成功", "您的钱包已充值" + money(o.amount) + "元。");
            return;
        }
        Voucher v = o.voucher == null ? null : voucher(u, o.voucher);
        if (v != null) v.used = true;
        int add = (int) Math.floor(pay);
        if (add > 0) {
            u.integral += add;
            u.integralLog.add(0, obj("createDate", Data.stamp(now()), "tag", 0, "integral", u.integral, "addIntegral", add));
        }
        message(u, "购票成功", "订单" + o.no + "（" + anyLine(o.route).name + "）已支付，有效日期" + o.validDate + "。");
    }

    JsonElement orderRefund(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Order o = order(u, s(d, "orderNumber"), null);
        if (o.status == 3 || o.status == 4) throw new Fail(STATE, "该订单已申请退票");
        if (o.status != 1) throw new Fail(STATE, "该订单不能退票");
        long limit = now() + data.refundMinutes * 60000L;
        for (Ticket t : o.tickets)
            if (t.checked || t.untaken || anyLine(t.route).departs(t.date) < limit) throw new Fail(STATE, "已过退票时间，不能退票");
        if ("6".equals(o.payType)) {
            u.balance = round2(u.balance + o.paidAmount);
            walletLog(u, o.paidAmount, 2);
            o.status = 4;
        } else {
            // Orders paid outside the wallet stay at status 3 here. No call to Alipay or WeChat
            // Pay returns the money, and nothing here moves these orders on to status 4.
            o.status = 3;
        }
        message(u, "退票已受理", "订单" + o.no + "退票已受理，" + money(o.paidAmount) + "元" + (o.status == 4 ? "已退回钱包。" : "将原路退回。"));
        okMsg = "退票申请已受理";
        return null;
    }

    // ---------------------------------------------------------------- tickets

    JsonElement myTicket(JsonObject q, JsonObject d) {
        User u = me(q, d);
        long now = now();
        String today = Data.day(now);
        JsonArray a = new JsonArray();
        for (Order o : orders) {
            if (o.user != u || o.status != 1 || "R".equals(o.kind)) continue;
            for (boolean leg2 : new boolean[]{false, true}) {
                List<Ticket> ts = new ArrayList<Ticket>();
                for (Ticket t : o.tickets) if (t.leg2 == leg2) ts.add(t);
                Ticket cur = null;
                for (Ticket t : ts) {
                    Data.Line l = anyLine(t.route);
                    boolean over = t.date.compareTo(today) < 0 || (t.date.equals(today) && now > l.departs(t.date) + l.stop(t.down).min * 60000L);
                    if (!over && !t.untaken) {
                        cur = t;
                        break;
                    }
                }
                if (cur != null) a.add(ticketRoute(o, cur, ts, now));
            }
        }
        return obj("ticketRoutes", a);
    }

    JsonObject ticketRoute(Order o, Ticket t, List<Ticket> ts, long now) {
        Data.Line l = anyLine(t.route);
        Data.Stop up = l.stop(t.up), down = l.stop(t.down);
        boolean today = t.date.equals(Data.day(now));
        return obj("routeId", l.id, "routeName", l.name, "vehicleNo", l.vehicleNo, "vehicleDesc", l.vehicleDesc,
                "vehicleTel", l.vehicleTel, "startDate", ts.get(0).date, "endDate", ts.get(ts.size() - 1).date,
                "arriveKm", today ? arriveKm(l, up, l.position(now)) : 0, "arriveMinute", today ? arrive(l, up, now) : -2,
                "checkTicketType", l.checkType, "cityCode", l.cityCode, "qrCode", t.checked ? "" : t.qr, "orderNumber", o.no,
                "ticketId", t.id, "ticketType", "CM".equals(o.type) ? "M" : o.type, "ticketCls", 0, "upStopId", up.id,
                "upStopName", up.name, "upStopSeq", up.seq, "upTime", l.time(up), "downStopId", down.id, "downStopName", down.name,
                "downStopSeq", down.seq, "downTime", l.time(down), "date", t.date);
    }

    JsonElement myTicketMonth(JsonObject q, JsonObject d) {
        User u = me(q, d);
        JsonObject byOrder = new JsonObject();
        for (String no : strings(d, "orderNumbers")) {
            JsonArray a = new JsonArray();
            for (Order o : orders)
                if (o.user == u && o.no.equals(no) && o.status == 1)
                    for (Ticket t : o.tickets)
                        if (!t.untaken && !t.checked) a.add(obj("date", t.date, "qrCode", t.qr, "ticketId", t.id));
            byOrder.add(no, a);
        }
        return obj("passengerId", u.id, "orderTickets", byOrder);
    }

    boolean canSkip(Ticket t) {
        return !t.checked && !t.untaken && anyLine(t.route).departs(t.date) > now();
    }

    JsonElement myTicketDays(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Order o = order(u, s(d, "orderNumber"), null);
        String[] week = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        JsonArray a = new JsonArray();
        for (Ticket t : o.tickets)
            if (empty(s(d, "routeId")) || t.route.equals(s(d, "routeId")))
                a.add(t.id + "," + t.date.substring(5, 7) + "月" + t.date.substring(8) + "日 " + week[Data.weekday(Data.parse(t.date))]
                        + "," + (canSkip(t) ? "0" : "1"));
        return obj("passengerId", u.id, "orderNumber", o.no, "days", a);
    }

    JsonElement untakeSeat(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Order o = order(u, s(d, "orderNumber"), null);
        Ticket t = null;
        for (Ticket x : o.tickets) if (x.id.equals(s(d, "ticketId"))) t = x;
        if (t == null) throw new Fail(NOT_FOUND, "车票不存在");
        if (o.status != 1 || !canSkip(t)) throw new Fail(STATE, "该日车票不能申请不坐");
        t.untaken = true;
        double back = round2(o.paidAmount / o.tickets.size());
        u.balance = round2(u.balance + back);
        walletLog(u, back, 2);
        okMsg = t.date + "不坐已提交，" + money(back) + "元已退回钱包";
        return null;
    }

    JsonElement selfCheck(JsonObject q, JsonObject d) {
        User u = me(q, d);
        for (Order o : orders)
            if (o.user == u && o.status == 1)
                for (Ticket t : o.tickets)
                    if (t.id.equals(s(d, "ticketId"))) {
                        if (t.checked) throw new Fail(USED, "车票已经验过了");
                        if (t.untaken) throw new Fail(USED, "该日车票已申请不坐");
                        if (!t.date.equals(Data.day(now()))) throw new Fail(NOT_TODAY, "只能验当天的车票");
                        t.checked = true;
                        okMsg = "验票成功";
                        return null;
                    }
        throw new Fail(NOT_FOUND, "车票不存在");
    }

    // ---------------------------------------------------------------- wallet, vouchers, score

    JsonElement wallet(User u) {
        return obj("passengerId", u.id, "integral", u.integral, "walletAmount", round2(u.balance));
    }

    void walletLog(User u, double add, int tag) {
        u.walletLog.add(0, obj("createDate", Data.stamp(now()), "amount", round2(u.balance), "addAmount", round2(add), "tag", tag));
    }

    JsonElement recharge(JsonObject q, JsonObject d) {
        User u = me(q, d);
        double amount = round2(dbl(d, "amount", 0));
        String type = s(d, "payType");
        if (amount <= 0) throw new Fail(BAD, "请输入充值金额");
        if (!"A".equals(type) && !"W".equals(type)) throw new Fail(BAD, "请选择支付方式");
        Order o = newOrder(u, "R", "R", amount);
        o.channel = "A".equals(type) ? "2" : "4";
        return "A".equals(type) ? aliData(o, "钱包充值", "钱包充值" + money(amount) + "元") : wxData(o);
    }

    JsonElement walletDetail(JsonObject q, JsonObject d) {
        User u = me(q, d);
        return paged(d, "walletDetails", u.walletLog, "passengerId", u.id);
    }

    JsonElement transfer(JsonObject q, JsonObject d) {
        User u = me(q, d);
        int amount = i(d, "transferAmount", 0);
        if (amount <= 0) throw new Fail(BAD, "请输入提现金额");
        if (u.balance + 1e-9 < amount) throw new Fail(BALANCE, "账户余额不足");
        // A withdrawal only lowers the balance and adds a log entry with tag 3. No payment goes
        // out through any channel.
        u.balance = round2(u.balance - amount);
        walletLog(u, -amount, 3);
        okMsg = "提现申请已提交";
        return null;
    }

    JsonElement voucherGain(JsonObject q, JsonObject d) {
        User u = me(q, d);
        String type = s(d, "ticketType");
        List<JsonObject> ok = new ArrayList<JsonObject>(), rest = new ArrayList<JsonObject>();
        for (Voucher v : u.vouchers) {
            if (!empty(type) && !fits(v, type)) continue;
            boolean expired = v.expire < now();
            JsonObject j = obj("amount", v.amount, "expireDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(v.expire)),
                    "ticketType", v.ticketType, "voucherCls", v.cls, "voucherId", v.id, "title", v.title, "used", v.used, "expire", expired);
            (v.used || expired ? rest : ok).add(j);
        }
        ok.addAll(rest);
        return obj("passengerId", u.id, "vouchers", ok);
    }

    JsonElement integralDetail(JsonObject q, JsonObject d) {
        User u = me(q, d);
        return paged(d, "integralDetails", u.integralLog, "passengerId", u.id);
    }

    JsonElement mallUrl(JsonObject q, JsonObject d) {
        User u = me(q, d);
        String r = s(d, "redirect");
        return obj("url", base + "/mall?uid=" + u.id + (empty(r) ? "" : "&redirect=" + enc(r)));
    }

    // ---------------------------------------------------------------- messages, feedback

    void message(User u, String title, String content) {
        u.messages.add(0, obj("title", title, "content", content, "id", next(), "createDate", Data.stamp(now())));
    }

    JsonElement messages(JsonObject q, JsonObject d) {
        return paged(d, "messages", me(q, d).messages);
    }

    JsonElement messageNewest(JsonObject q, JsonObject d) {
        User u = me(q, d);
        long last = (long) dbl(d, "lastNewestId", 0);
        int n = 0;
        for (JsonObject m : u.messages) if (Long.parseLong(s(m, "id")) > last) n++;
        return obj("count", n);
    }

    JsonElement feedbackAdd(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        feedback.add(obj("content", need(d, "content"), "mobile", s(d, "mobile"), "passengerId", u == null ? null : u.id,
                "createDate", Data.stamp(now())));
        okMsg = "感谢您的反馈";
        return null;
    }

    // ---------------------------------------------------------------- recruiting lines, new lines

    Map<String, String[]> enrolls(String routeId) {
        Map<String, String[]> m = enrolls.get(routeId);
        if (m == null) enrolls.put(routeId, m = new LinkedHashMap<String, String[]>());
        return m;
    }

    JsonObject recruitItem(Data.Line l, User u, int up, int down, double lat1, double lng1, double lat2, double lng2) {
        int count = l.enrolled + enrolls(l.id).size();
        JsonArray names = new JsonArray();
        for (Data.Stop s : l.stops) names.add(s.name);
        Data.Stop a = up > 0 ? l.stops.get(up - 1) : null, b = down > 0 ? l.stops.get(down - 1) : null;
        return obj("id", l.id, "name", l.name, "startStopName", l.first().name, "startStopTime", l.time(l.first()),
                "endStopName", l.last().name, "endStopTime", l.time(l.last()), "stopNames", names,
                "upNearyDistance", a == null || lat1 == 0 ? 0 : (int) (Data.km(a.lat, a.lng, lat1, lng1) * 1000),
                "downNearyDistance", b == null || lat2 == 0 ? 0 : (int) (Data.km(b.lat, b.lng, lat2, lng2) * 1000),
                "upStopName", a == null ? null : a.name, "downStopName", b == null ? null : b.name, "upStopSequence", up,
                "downStopSequence", down, "tag", count >= l.seats ? 3 : count * 2 >= l.seats ? 0 : 2, "seatCount", l.seats,
                "passengerCount", count, "isEnrolled", u != null && enrolls(l.id).containsKey(u.id));
    }

    JsonObject recruitResult(JsonObject q, JsonObject d, List<JsonObject> items) {
        return paged(d, "routes", items, "cityCode", city(q, d));
    }

    JsonElement recruitSearch(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        double la1 = dbl(d, "startLat", 0), ln1 = dbl(d, "startLng", 0), la2 = dbl(d, "endLat", 0), ln2 = dbl(d, "endLng", 0);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : inCity(data.recruitLines, city(q, d))) {
            int[] m = match(l, la1, ln1, s(d, "startKey"), la2, ln2, s(d, "endKey"));
            if (m != null) items.add(recruitItem(l, u, m[0], m[1], la1, ln1, la2, ln2));
        }
        return recruitResult(q, d, items);
    }

    JsonElement recruitNameSearch(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : byName(data.recruitLines, city(q, d), s(d, "routeName"))) items.add(recruitItem(l, u, 0, 0, 0, 0, 0, 0));
        return recruitResult(q, d, items);
    }

    Data.Line recruit(String id) {
        Data.Line l = Data.find(data.recruitLines, id);
        if (l == null) throw new Fail(NOT_FOUND, "招募线路不存在");
        return l;
    }

    JsonElement recruitDetail(JsonObject q, JsonObject d) {
        User u = opt(q, d);
        Data.Line l = recruit(s(d, "routeId"));
        return obj("routeId", l.id, "routeName", l.name, "startStopName", l.first().name, "startStopTime", l.time(l.first()),
                "endStopName", l.last().name, "endStopTime", l.time(l.last()), "monthTicket", price(l, "M"),
                "distance", (int) Math.round(l.km()), "duration", l.last().min, "seatCount", l.seats,
                "passengerCount", l.enrolled + enrolls(l.id).size(), "isEnrolled", u != null && enrolls(l.id).containsKey(u.id),
                "routePaths", paths(l), "routeReminds", l.reminds, "routeStops", stops(l));
    }

    JsonElement enroll(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Data.Line l = recruit(s(d, "routeId"));
        Data.Stop[] st = trip(l, s(d, "upStopId"), s(d, "downStopId"));
        Data.Stop up = st[0], down = st[1];
        if (enrolls(l.id).containsKey(u.id)) throw new Fail(ENROLLED, "您已报名该线路");
        enrolls(l.id).put(u.id, new String[]{up.id, down.id});
        message(u, "报名成功", "您已报名招募线路" + l.name + "（" + up.name + "—" + down.name + "），开通后将通知您。");
        okMsg = "报名成功";
        return null;
    }

    JsonElement myEnrolls(JsonObject q, JsonObject d) {
        User u = me(q, d);
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : data.recruitLines) {
            String[] e = enrolls(l.id).get(u.id);
            if (e != null) items.add(recruitItem(l, u, l.stop(e[0]).seq, l.stop(e[1]).seq, 0, 0, 0, 0));
        }
        return recruitResult(q, d, items);
    }

    JsonElement cancelEnroll(JsonObject q, JsonObject d) {
        User u = me(q, d);
        if (enrolls(recruit(s(d, "routeId")).id).remove(u.id) == null) throw new Fail(NOT_FOUND, "您未报名该线路");
        okMsg = "已取消报名";
        return null;
    }

    JsonElement newLineRequest(JsonObject q, JsonObject d) {
        User u = me(q, d);
        double la1 = dbl(d, "startLat", 0), ln1 = dbl(d, "startLng", 0), la2 = dbl(d, "endLat", 0), ln2 = dbl(d, "endLng", 0);
        if (la1 == 0 || ln1 == 0 || la2 == 0 || ln2 == 0) throw new Fail(BAD, "请选择起点和终点");
        requests.add(obj("routeRequestId", next(), "passengerId", u.id, "cityCode", city(q, d), "startLat", s(d, "startLat"),
                "startLng", s(d, "startLng"), "startAddr", s(d, "startAddr"), "endLat", s(d, "endLat"), "endLng", s(d, "endLng"),
                "endAddr", s(d, "endAddr"), "departureTime", s(d, "departureTime"), "returnDepartureTime", s(d, "returnDepartureTime")));
        JsonArray a = new JsonArray();
        for (Data.Line l : inCity(data.lines, city(q, d))) {
            int[] m = match(l, la1, ln1, null, la2, ln2, null);
            if (m != null) a.add(routeItem(l, u, m[0], m[1]));
        }
        okMsg = "申请已提交";
        return obj("routes", a);
    }

    JsonElement myRequests(JsonObject q, JsonObject d) {
        User u = me(q, d);
        List<JsonObject> mine = new ArrayList<JsonObject>();
        for (int k = requests.size() - 1; k >= 0; k--) if (u.id.equals(s(requests.get(k), "passengerId"))) mine.add(requests.get(k));
        return paged(d, "requests", mine);
    }

    JsonElement cancelRequest(JsonObject d) {
        for (Iterator<JsonObject> it = requests.iterator(); it.hasNext(); )
            if (s(it.next(), "routeRequestId").equals(s(d, "prepareRouteReuqestId"))) {
                it.remove();
                okMsg = "申请已取消";
                return null;
            }
        throw new Fail(NOT_FOUND, "申请不存在");
    }

    // ---------------------------------------------------------------- activity lines

    Data.Line activity(String id) {
        Data.Line l = Data.find(data.activityLines, id);
        if (l == null) throw new Fail(NOT_FOUND, "活动线路不存在");
        return l;
    }

    String img(String name, int w, int h) {
        return base + "/img/" + name + ".png?w=" + w + "&h=" + h;
    }

    JsonElement activityNearly(JsonObject q, JsonObject d) {
        final double lat = dbl(d, "lat", 0), lng = dbl(d, "lng", 0);
        List<Data.Line> ls = inCity(data.activityLines, city(q, d));
        java.util.Collections.sort(ls, new java.util.Comparator<Data.Line>() {
            public int compare(Data.Line a, Data.Line b) {
                return Double.compare(nearest(a, lat, lng), nearest(b, lat, lng));
            }
        });
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (Data.Line l : ls) {
            StringBuilder imgs = new StringBuilder();
            for (String m : l.images) imgs.append(imgs.length() == 0 ? "" : ",").append(img(m, 720, 400));
            items.add(obj("id", l.id, "name", l.name, "tag", l.tag, "price", price(l, "A"),
                    "runDate", join(l.nextRunDates(now(), l.saleDays)), "type", l.typeName, "typeImg", img("type-" + l.id, 120, 40),
                    "desc", l.desc, "img", img(l.images.get(0), 300, 200), "detailImgs", imgs.toString(),
                    "detailArrange", l.arrange, "detailExplain", l.explain));
        }
        return paged(d, "activityRoutes", items, "passengerId", s(d, "passengerId"), "cityCode", city(q, d));
    }

    JsonElement activityStops(JsonObject d) {
        Data.Line l = activity(s(d, "routeId"));
        JsonArray a = new JsonArray();
        for (Data.Stop s : l.stops)
            a.add(obj("id", s.id, "name", s.name, "arriveTime", l.time(s), "lat", s.lat, "lng", s.lng, "sequence", s.seq));
        return obj("routeId", l.id, "runDate", join(l.nextRunDates(now(), l.saleDays)), "price", price(l, "A"), "activityStops", a);
    }

    JsonElement activityOrder(JsonObject q, JsonObject d) {
        User u = me(q, d);
        Data.Line l = activity(s(d, "routeId"));
        String date = s(d, "rideDate");
        if (date == null || !l.nextRunDates(now(), l.saleDays).contains(date)) throw new Fail(STATE, "所选日期不发车或已停止售票");
        Data.Stop[] st = trip(l, s(d, "upStopId"), s(d, "downStopId"));
        Data.Stop up = st[0], down = st[1];
        List<String> dates = java.util.Collections.singletonList(date);
        checkBuy(u, l, dates, price(l, "A") > 0, seatsLeft(l, date) <= 0);
        Order o = newOrder(u, "A", "A", price(l, "A"));
        addTickets(o, l, up, down, dates, false);
        return obj("orderId", Integer.parseInt(o.id), "orderNumber", o.no, "orderAmount", price(l, "A"),
                "orderPayingRemainTime", data.payMinutes, "routeId", l.id, "routeName", l.name, "upStopName", up.name,
                "upStopTime", l.time(up), "downStopName", down.name, "downStopTime", l.time(down), "seatFull", false);
    }

    // ---------------------------------------------------------------- lookups and helpers

    User byMobile(String tel) {
        for (User u : users.values()) if (u.mobile.equals(tel)) return u;
        return null;
    }

    /** The caller's account; fails with 2005 when the session is gone (unknown, reset, or logged in elsewhere). */
    User me(JsonObject q, JsonObject d) {
        User u = users.get(s(d, "passengerId"));
        if (u == null || !u.session || !eq(u.device, s(q, "deviceId"))) throw new Fail(SESSION, "登录已失效，请重新登录");
        return u;
    }

    /** The caller's account when the session is valid, else null (for requests anyone may make). */
    User opt(JsonObject q, JsonObject d) {
        try {
            return empty(s(d, "passengerId")) ? null : me(q, d);
        } catch (Fail f) {
            return null;
        }
    }

    Data.Line line(String id) {
        Data.Line l = id == null ? null : data.line(id);
        if (l == null) throw new Fail(NOT_FOUND, "线路不存在");
        return l;
    }

    Data.Line anyLine(String id) {
        Data.Line l = Data.find(data.lines, id);
        return l != null ? l : Data.find(data.activityLines, id);
    }

    Data.Stop anyStop(String id) {
        for (Data.Line l : data.lines) if (l.stop(id) != null) return l.stop(id);
        return null;
    }

    String city(JsonObject q, JsonObject d) {
        return !empty(s(d, "cityCode")) ? s(d, "cityCode") : empty(s(q, "cityCode")) ? "dl" : s(q, "cityCode");
    }

    static List<Data.Line> inCity(List<Data.Line> ls, String city) {
        List<Data.Line> out = new ArrayList<Data.Line>();
        for (Data.Line l : ls) if (l.cityCode.equals(city)) out.add(l);
        return out;
    }

    static JsonArray page(List<JsonObject> all, int page, int row) {
        JsonArray a = new JsonArray();
        int p = Math.max(page, 1), r = row <= 0 ? 10 : row;
        for (int k = (p - 1) * r; k < Math.min(all.size(), p * r); k++) a.add(all.get(k));
        return a;
    }

    String mobile(String tel) {
        if (tel == null || !tel.matches("1\\d{10}")) throw new Fail(BAD, "请输入正确的手机号");
        return tel;
    }

    static String need(JsonObject o, String k) {
        if (empty(s(o, k))) throw new Fail(BAD, "缺少参数: " + k);
        return s(o, k);
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static int i(JsonObject o, String k, int def) {
        return (int) dbl(o, k, def);
    }

    static double dbl(JsonObject o, String k, double def) {
        try {
            return empty(s(o, k)) ? def : Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<String>();
        if (o.has(k) && o.get(k).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(k)) if (e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.2f", v);
    }

    static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String s : l) b.append(b.length() == 0 ? "" : ",").append(s);
        return b.toString();
    }

    static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String sign(String s) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest((secret + s).getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : h) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JsonObject from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            JsonElement e = json(kv[k + 1]);
            if (e != null) o.add((String) kv[k], e);
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return null;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(json(x));
            return a;
        }
        JsonObject t = new JsonObject();
        if (v instanceof Number) t.addProperty("v", (Number) v);
        else if (v instanceof Boolean) t.addProperty("v", (Boolean) v);
        else t.addProperty("v", v.toString());
        return t.get("v");
    }
}
