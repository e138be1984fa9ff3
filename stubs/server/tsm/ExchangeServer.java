// Stand-in for the TSM data-exchange server (no real service here): a small HTTP server on 127.0.0.1
// that answers the client's <uniontsm> messages from the card data it is given (each card's ASN and
// load key, as its issuer would hold them):
//   990103 time sync: tar_date, tar_time and a new tar_seq_num;
//   980303 load: checks MAC1 of the card's INITIALIZE FOR LOAD and returns the MAC2 the card needs
//          to credit the amount (ret_code 5500000001 unknown card, 5500000002 bad MAC1);
//   980403 TAC: checks the card's TAC for that load and records it (5500000003 unknown load,
//          5500000004 bad TAC).
// MACs are HMAC-SHA256 over the load key, first 4 bytes, as on the stand-in card. OK is 5500000000.
// The app reads its address from the system property orderbus.exchange.url.
package tsm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Answers each request on a loopback HTTP server by cutting the body at its first <uniontsm,
 * parsing it, and dispatching on tar_code in answer. answer is synchronized, so the single handler
 * thread and callers of addCard or recordedTacs share the keys and loads maps under one lock. A
 * 980303 stores its Load under the request's tar_seq_num only after MAC1 matches, and a later
 * 980403 looks it up by that same number, so the load message has to come first; recordedTacs then
 * counts the loads whose TAC was accepted. Any exception while answering, including a body with no
 * <uniontsm, is printed and answered with an empty 200 reply. Create it with start, hand url to
 * the app, and call stop when done.
 */
public class ExchangeServer {

    /** A load between its 980303 and its 980403. */
    private static class Load {
        String asn;
        int atc;
        int amount;
        int oldBalance;
        String date;
        String time;
        String tac;
    }

    private final HttpServer http;
    private final Map<String, String> keys = new HashMap<String, String>();
    private final Map<String, Load> loads = new HashMap<String, Load>();
    private int seq;

    private ExchangeServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "tsm-exchange");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String body = TsmScriptServer.read(ex.getRequestBody());
                byte[] reply;
                try {
                    reply = answer(body.substring(body.indexOf("<uniontsm"))).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply = new byte[0];
                }
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public static ExchangeServer start(int port) {
        try {
            return new ExchangeServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/DataExchange_2.x/Servlet/send.do";
    }

    public void stop() {
        http.stop(0);
    }

    /** The issuer's data of a card: its ASN (20 hex digits) and load key (hex). */
    public synchronized void addCard(String asn, String keyHex) {
        keys.put(asn, keyHex);
    }

    /** The TACs recorded for the card's loads. */
    public synchronized int recordedTacs(String asn) {
        int n = 0;
        for (Load l : loads.values()) {
            if (l.asn.equals(asn) && l.tac != null) {
                n++;
            }
        }
        return n;
    }

    synchronized String answer(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        Element body = child(doc.getDocumentElement(), "body");
        String code = text(body, "tar_code");
        if ("990103".equals(code)) {
            Date now = new Date();
            String date = new SimpleDateFormat("yyyyMMdd").format(now);
            return "<uniontsm><head><tar_date>" + date + "</tar_date><tar_time>"
                    + new SimpleDateFormat("HHmmss").format(now) + "</tar_time></head><body>"
                    + "<ret_code>5500000000</ret_code><tar_seq_num>" + date + String.format("%08d", ++seq)
                    + "</tar_seq_num><settle_date>" + date + "</settle_date><server_timestamp>"
                    + now.getTime() + "</server_timestamp></body></uniontsm>";
        }
        if ("980303".equals(code)) {
            String key = keys.get(text(body, "card_asn"));
            if (key == null) {
                return reply("5500000001", "卡片未登记", "");
            }
            Load l = new Load();
            l.asn = text(body, "card_asn");
            l.atc = Integer.parseInt(text(body, "card_trade_no"), 16);
            l.amount = Integer.parseInt(text(body, "card_fee"));
            l.oldBalance = Integer.parseInt(text(body, "card_old_bal"));
            l.date = text(body, "host_date");
            l.time = text(body, "host_time");
            byte[] random = hex(text(body, "rnd_number_2"));
            byte[] mac1 = mac(key, "1", random, int2(l.atc), int4(l.oldBalance), int4(l.amount));
            if (!hexOf(mac1).equals(text(body, "com_mac"))) {
                return reply("5500000002", "MAC1校验失败", "");
            }
            loads.put(text(body, "tar_seq_num"), l);
            byte[] mac2 = mac(key, "2", random, int2(l.atc), int4(l.amount), hex(l.date), hex(l.time));
            return reply("5500000000", "成功", "<mac2>" + hexOf(mac2) + "</mac2>");
        }
        if ("980403".equals(code)) {
            Load l = loads.get(text(body, "tar_seq_num"));
            String asn = text(body, "card_asn");
            if (l == null || !(asn.isEmpty() || asn.equals(l.asn))) {
                return reply("5500000003", "无此交易", "");
            }
            byte[] tac = mac(keys.get(l.asn), "T", int2(l.atc + 1), int4(l.amount), int4(l.oldBalance + l.amount),
                    hex(l.date), hex(l.time));
            if (!hexOf(tac).equals(text(body, "cipher_text"))) {
                return reply("5500000004", "TAC校验失败", "");
            }
            l.tac = hexOf(tac);
            return reply("5500000000", "成功", "");
        }
        return reply("5500009999", "不支持的交易:" + code, "");
    }

    private static String reply(String code, String msg, String more) {
        return "<uniontsm><head/><body><ret_code>" + code + "</ret_code><ret_msg>" + msg + "</ret_msg>" + more
                + "</body></uniontsm>";
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent();
    }

    private static byte[] mac(String keyHex, String kind, byte[]... parts) throws Exception {
        Mac m = Mac.getInstance("HmacSHA256");
        m.init(new SecretKeySpec(hex(keyHex), "HmacSHA256"));
        m.update(kind.getBytes(StandardCharsets.US_ASCII));
        for (byte[] p : parts) {
            m.update(p);
        }
        return Arrays.copyOf(m.doFinal(), 4);
    }

    private static byte[] int4(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }

    private static byte[] int2(int v) {
        return new byte[] { (byte) (v >> 8), (byte) v };
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hexOf(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
