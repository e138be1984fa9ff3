// Stand-in for the TSM script server (no real service here): a small HTTP server on 127.0.0.1 that
// answers the client's script request (trancode 10011) for the cities it serves with the card
// script: the APDUs of each step (read card, initialize and credit for load, read TAC, read
// records) and the rules that pick the fields out of the card's replies. Other cities get retcode
// 1001. The reply is GBK, on one line, with no blanks between tags (the client reads them as APDUs).
// The app's terminal id is a placeholder, so INITIALIZE FOR LOAD carries this server's own terminal
// number instead of the %s the client offers.
// The app reads its address from the system property orderbus.tsm.url.
package tsm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TsmScriptServer {
    /** The loading terminal's number (6 bytes) put into INITIALIZE FOR LOAD. */
    public static final String TERMINAL = "000000000001";
    private static final String SELECT_APP = "00A4040009A00000000386980701";
    private static final String SELECT_PSE = "00A404000E315041592E5359532E4444463031";

    private final HttpServer http;
    private final List<String> cities;

    private TsmScriptServer(int port, String... cities) throws IOException {
        this.cities = Arrays.asList(cities);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "tsm-script");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                byte[] reply = answer(read(ex.getRequestBody())).getBytes(Charset.forName("GBK"));
                ex.getResponseHeaders().set("Content-Type", "text/xml; charset=GBK");
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port), serving the given city codes. */
    public static TsmScriptServer start(int port, String... cities) {
        try {
            return new TsmScriptServer(port, cities);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/city";
    }

    public void stop() {
        http.stop(0);
    }

    String answer(String request) {
        String trancode = tag(request, "trancode");
        String city = tag(request, "citycode");
        if (!"10011".equals(trancode)) {
            return head("0002", "不支持的交易") + "</tklc>";
        }
        if (!cities.contains(city)) {
            return head("1001", "城市未开通:" + city) + "</tklc>";
        }
        return head("0000", "成功") + "<steps>"
                + "<readcard>" + apdus(SELECT_APP, "00B0950000", "805C000204") + "<resolve>"
                + field("cardid", "应用序列号", 1, 10, 10, false)
                + field("faceid", "卡面号", 1, 14, 6, false)
                + field("cardtype", "卡类型", 1, 8, 1, false)
                + field("cardasn", "卡片ASN", 1, 10, 10, false)
                + field("balance", "余额", 2, 0, 4, true)
                + "</resolve></readcard>"
                + "<initforload>" + apdus(SELECT_APP, "805000020B01%08X" + TERMINAL + "10") + "<resolve>"
                + field("balance", "余额", 1, 0, 4, true)
                + field("count", "联机交易序号", 1, 4, 2, true)
                + field("encver", "密钥版本", 1, 6, 1, true)
                + field("encflag", "算法标识", 1, 7, 1, true)
                + field("random", "伪随机数", 1, 8, 4, false)
                + field("mac1", "MAC1", 1, 12, 4, false)
                + "</resolve></initforload>"
                + "<creditforload>" + apdus("805200000B%s%s%s04") + "<resolve>"
                + field("tac", "TAC", 0, 0, 4, false)
                + "</resolve></creditforload>"
                + "</steps>"
                + "<readtac>" + apdus(SELECT_APP, "805A00%02X02%04X08") + "<resolve>"
                + field("tac", "TAC", 1, 4, 4, false)
                + "</resolve></readtac>"
                + "<readloadrecords>" + records() + "</readloadrecords>"
                + "<readpurchaserecords>" + records() + "</readpurchaserecords>"
                + "</tklc>";
    }

    /** Three set-up commands, then READ RECORD n of the log file (SFI 0x18), answer 3. */
    private static String records() {
        return apdus(SELECT_PSE, SELECT_APP, "805C000204", "00B2%02XC400") + "<resolve>"
                + field("trantype", "交易类型", 3, 9, 1, false)
                + field("trandate", "交易日期", 3, 16, 4, false)
                + field("trantime", "交易时间", 3, 20, 3, false)
                + field("balance", "交易金额", 3, 5, 4, true)
                + "</resolve>";
    }

    private static String head(String retcode, String retmsg) {
        return "<tklc><head><retcode>" + retcode + "</retcode><retmsg>" + retmsg + "</retmsg></head>";
    }

    private static String apdus(String... apdus) {
        StringBuilder sb = new StringBuilder("<apdus>");
        for (String a : apdus) {
            sb.append("<apdu>").append(a).append("</apdu>");
        }
        return sb.append("</apdus>").toString();
    }

    private static String field(String name, String desc, int no, int start, int length, boolean isInt) {
        return "<" + name + "><desc>" + desc + "</desc><value no=\"" + no + "\" start=\"" + start
                + "\" length=\"" + length + "\" transform=\"" + (isInt ? "BYTETOINT" : "BYTETOHEX")
                + "\"/></" + name + ">";
    }

    static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
