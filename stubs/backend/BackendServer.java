// Stand-in for the app's server (a sign-in and payment service that is not rebuilt here): a small
// HTTP server on loopback that speaks the app's AES form-field encryption and answers the endpoints
// the app calls from one account in a data file (stubs/backend/account.json).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.AppConfig;

public class BackendServer {
    public final HttpServer server;
    public final JSONObject data = new JSONObject();
    private final String dataFile;
    private final String uploadsDir;
    /** Path and decrypted fields of each request, oldest first. */
    public final List<Map<String, String>> requests = new ArrayList<>();

    /** Starts on the given loopback port (0: a free one) with the account of the given data file. */
    public BackendServer(String dataFile, int port) throws IOException, JSONException {
        this.dataFile = dataFile;
        reload();
        uploadsDir = Paths.get(dataFile).toAbsolutePath().resolveSibling("uploads").toString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Puts the data file's account and replies back, undoing what earlier calls or callers changed. */
    public synchronized void reload() throws IOException, JSONException {
        JSONObject file = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (java.util.Iterator<String> keys = file.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, file.get(key));
        }
    }

    /** The base address to give the app as the "sr_plus.base_url" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Map<String, String> lastRequest(String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (path.equals(requests.get(i).get("path"))) {
                return requests.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestMethod().equals("GET")) {
            serveUpload(exchange);
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith(".asmx")) {
            answerSoap(exchange);
            return;
        }
        String reply;
        try {
            Map<String, String> fields = readFields(exchange.getRequestBody(), exchange.getRequestHeaders().getFirst("Content-Type"));
            String path = exchange.getRequestURI().getPath().substring(1);
            fields.put("path", path);
            synchronized (this) {
                requests.add(fields);
            }
            reply = answer(path, fields);
        } catch (Exception e) {
            reply = "9";
        }
        byte[] body = encrypt(reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * SOAP 1.1 calls of the AEPS screens (POST .../AndroidSdk.asmx, the AEPS addresses the build points here):
     * the body's method element names the call; its child elements are recorded as the request's
     * fields under the path "AndroidSdk.asmx/<method>", and the stored reply of that path in the
     * data file is answered as the text of <method>Result, as an ASMX service does.
     */
    private void answerSoap(HttpExchange exchange) throws IOException {
        String reply;
        String method = "";
        try {
            javax.xml.parsers.DocumentBuilderFactory factory = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            org.w3c.dom.Document doc = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            org.w3c.dom.Element call = null;
            org.w3c.dom.NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
            for (org.w3c.dom.Node n = bodies.item(0).getFirstChild(); n != null && call == null; n = n.getNextSibling()) {
                if (n instanceof org.w3c.dom.Element) {
                    call = (org.w3c.dom.Element) n;
                }
            }
            method = call.getLocalName();
            Map<String, String> fields = new HashMap<>();
            for (org.w3c.dom.Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof org.w3c.dom.Element) {
                    fields.put(n.getLocalName(), n.getTextContent());
                }
            }
            String path = "AndroidSdk.asmx/" + method;
            fields.put("path", path);
            synchronized (this) {
                requests.add(fields);
                Object stored = data.getJSONObject("replies").opt(path);
                reply = stored == null ? "" : stored.toString();
            }
        } catch (Exception e) {
            reply = "";
        }
        String text = reply.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + method + "Response xmlns=\"urn:aeps\"><" + method + "Result>" + text + "</" + method
                + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Uploaded files (images) under /uploads/, from the uploads folder beside the data file. */
    private void serveUpload(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        java.nio.file.Path file = Paths.get(uploadsDir, path.replaceFirst("^/uploads/", "")).normalize();
        if (!path.startsWith("/uploads/") || !file.startsWith(uploadsDir) || !Files.isRegularFile(file)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Map<String, String> readFields(InputStream in, String contentType) throws Exception {
        Map<String, String> fields = new HashMap<>();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            return readParts(new String(in.readAllBytes(), StandardCharsets.ISO_8859_1),
                    contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String key = decrypt(URLDecoder.decode(pair.substring(0, eq), "UTF-8"));
                fields.put(key, decrypt(URLDecoder.decode(pair.substring(eq + 1), "UTF-8")));
            }
        }
        return fields;
    }

    /** A multipart post (profile and member updates): encrypted text parts; file parts kept as "name (N bytes)". */
    private Map<String, String> readParts(String body, String boundary) throws Exception {
        Map<String, String> fields = new HashMap<>();
        java.util.regex.Pattern header = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = header.matcher(part);
            if (start < 0 || !name.find() || name.start() > start) {
                continue;
            }
            String value = part.substring(start + 4, part.length() - 2);
            if (name.group(3) != null) {
                fields.put(name.group(1), name.group(3) + " (" + value.length() + " bytes)");
            } else {
                fields.put(decrypt(name.group(1)), decrypt(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
        }
        return fields;
    }

    /** The plain reply to one request: a code such as "1" or a JSON object. */
    private synchronized String answer(String path, Map<String, String> f) throws JSONException {
        JSONObject account = data.getJSONObject("account");
        if (!AppConfig.SECURITY_TOKEN.equals(f.get("securityToken"))) {
            return "10";
        }
        if (path.equals("login")) {
            if (!account.getString("mobile").equals(f.get("mobile_number"))) {
                return "5";
            }
            if (!account.getString("password").equals(f.get("password"))) {
                return "4";
            }
            if (!account.getBoolean("active")) {
                return "3";
            }
            return new JSONObject().put("status", "1").put("customer_id", account.getString("customer_id"))
                    .put("token", account.getString("token")).toString();
        }
        if (path.equals("reset_password")) {
            if (!account.getString("mobile").equals(f.get("mobile_number"))) {
                return "2";
            }
            account.put("password", f.get("new_password"));
            return "1";
        }
        // Every other call needs the session the login handed out.
        if (!account.getString("customer_id").equals(f.get("customer_id"))
                || !account.getString("token").equals(f.get("comman_token"))) {
            return "10";
        }
        if (!account.getString("password").equals(f.get("password"))) {
            return "-11";
        }
        if (!account.getBoolean("active")) {
            return "-12";
        }
        // The PIN screen's check against the account's PIN; a wrong one is an invalid request.
        if (path.equals("verify_pin")) {
            return account.getString("pin").equals(f.get("pin")) ? "1" : "10";
        }
        Object reply = data.getJSONObject("replies").opt(path);
        if (reply == null) {
            return "9";
        }
        return reply.toString();
    }

    public static String encrypt(String value) {
        try {
            byte[] raw = new byte[8];
            new SecureRandom().nextBytes(raw);
            StringBuilder hex = new StringBuilder();
            for (byte b : raw) {
                hex.append(String.format("%02x", b));
            }
            byte[] iv = hex.toString().getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(encrypted, 0, all, iv.length, encrypted.length);
            return Base64.getMimeEncoder().encodeToString(all) + "\n";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String value) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(value);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(all, 0, 16));
        return new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec key() {
        return new SecretKeySpec(AppConfig.secretKey.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
