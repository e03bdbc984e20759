/* Stand-in for the online subtitle service that model.logic.OpenSubtitlesService calls over
 * XML-RPC. JDK only, listening on 127.0.0.1, any path, POST of a methodCall: LogIn gives a token;
 * GetSubLanguages lists languages.tsv; SearchSubtitles(token, {sublanguageid, query}) finds the
 * .srt files under subtitles/ whose name holds every word of the query, in the languages asked
 * ("eng,fre" or "all"; a file's language is the part before ".srt"); DownloadSubtitles(token,
 * [ids]) sends each file as base64 of its gzip. Any non-empty token is accepted.
 * Run: java stubs/subtitleserver/SubtitleServer.java [port]   (from the project root; default 8082) */
package subtitleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SubtitleServer {
    /** Data directory, relative to the project root. */
    static final Path DATA = Paths.get("stubs", "subtitleserver");
    private static final String OK = "200 OK";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Language table: SubLanguageID to {LanguageName, ISO639}. */
    private final Map<String, String[]> languages = new LinkedHashMap<>();
    /** Subtitle files by IDSubtitleFile (1, 2, ... in name order). */
    private final Map<String, Path> files = new LinkedHashMap<>();

    private SubtitleServer() throws IOException {
        for (String line : Files.readAllLines(DATA.resolve("languages.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] cells = line.split("\t");
                languages.put(cells[0], new String[] {cells[1], cells[2]});
            }
        }
        try (Stream<Path> list = Files.list(DATA.resolve("subtitles"))) {
            for (Path file : list.filter(p -> p.toString().endsWith(".srt")).sorted().collect(Collectors.toList())) {
                files.put(String.valueOf(files.size() + 1), file);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
        System.out.println("Subtitle stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/xml-rpc");
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free one: read it from getAddress()). */
    public static HttpServer start(int port) throws IOException {
        final SubtitleServer service = new SubtitleServer();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                byte[] response;
                int status = 200;
                try (InputStream in = exchange.getRequestBody()) {
                    response = service.answer(in).getBytes(StandardCharsets.UTF_8);
                } catch (Exception e) {
                    status = 400;
                    response = ("Bad XML-RPC request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain");
                exchange.sendResponseHeaders(status, response.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(response);
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private String answer(InputStream request) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document call = factory.newDocumentBuilder().parse(request);
        String method = child(call.getDocumentElement(), "methodName").getTextContent().trim();
        List<Object> params = new ArrayList<>();
        Element paramsElement = child(call.getDocumentElement(), "params");
        if (paramsElement != null) {
            for (Element param : children(paramsElement)) {
                params.add(decode(child(param, "value")));
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        switch (method) {
            // No argument is read, so every LogIn gets a fresh token and 200 OK, whatever user
            // name and password it carries; the real service answers 401 Unauthorized to wrong
            // credentials.
            case "LogIn":
                byte[] token = new byte[13];
                RANDOM.nextBytes(token);
                StringBuilder hex = new StringBuilder();
                for (byte b : token) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                result.put("token", hex.toString());
                result.put("status", OK);
                break;
            case "GetSubLanguages":
                result.put("status", OK);
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, String[]> language : languages.entrySet()) {
                    Map<String, Object> entry = new LinkedHashMap<>();
                    entry.put("SubLanguageID", language.getKey());
                    entry.put("LanguageName", language.getValue()[0]);
                    entry.put("ISO639", language.getValue()[1]);
                    list.add(entry);
                }
                result.put("data", list);
                break;
            case "SearchSubtitles":
                if (!hasToken(params)) {
                    result.put("status", "401 Unauthorized");
                } else {
                    result.put("status", OK);
                    result.put("data", search(params.size() > 1 ? params.get(1) : null));
                }
                break;
            case "DownloadSubtitles":
                if (!hasToken(params)) {
                    result.put("status", "401 Unauthorized");
                    break;
                }
                List<Object> downloads = new ArrayList<>();
                Object ids = params.size() > 1 ? params.get(1) : null;
                for (Object id : ids instanceof List ? (List<?>) ids : Arrays.asList(ids)) {
                    Path file = files.get(String.valueOf(id));
                    if (file != null) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        entry.put("idsubtitlefile", String.valueOf(id));
                        entry.put("data", Base64.getEncoder().encodeToString(gzip(Files.readAllBytes(file))));
                        downloads.add(entry);
                    }
                }
                if (downloads.isEmpty()) {
                    result.put("status", "404 Not Found");
                } else {
                    result.put("status", OK);
                    result.put("data", downloads);
                }
                break;
            default:
                return fault(method);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<methodResponse>\n<params>\n<param>\n");
        encode(xml, result);
        return xml.append("</param>\n</params>\n</methodResponse>\n").toString();
    }

    private static boolean hasToken(List<Object> params) {
        return !params.isEmpty() && params.get(0) instanceof String && !((String) params.get(0)).isEmpty();
    }

    /** The criteria are one struct, or an array of structs; the results of each are joined. */
    private List<Object> search(Object criteria) {
        Set<String> found = new LinkedHashSet<>();
        for (Object criterion : criteria instanceof List ? (List<?>) criteria : Arrays.asList(criteria)) {
            if (!(criterion instanceof Map)) {
                continue;
            }
            Map<?, ?> struct = (Map<?, ?>) criterion;
            Set<String> wanted = new HashSet<>(Arrays.asList(
                    String.valueOf(struct.containsKey("sublanguageid") ? struct.get("sublanguageid") : "all").split(",")));
            // Only query and sublanguageid are read. A criterion that searches by moviehash,
            // moviebytesize or imdbid alone has no query words, so it is skipped and finds nothing
            // here. The real service matches on those keys.
            List<String> words = words(String.valueOf(struct.containsKey("query") ? struct.get("query") : ""));
            if (words.isEmpty()) {
                continue;
            }
            for (Map.Entry<String, Path> file : files.entrySet()) {
                String language = languageOf(file.getValue());
                boolean languageMatches = wanted.contains("all") || wanted.contains("") || wanted.contains(language);
                if (languageMatches && words(file.getValue().getFileName().toString()).containsAll(words)) {
                    found.add(file.getKey());
                }
            }
        }
        List<Object> results = new ArrayList<>();
        for (String id : found) {
            Path file = files.get(id);
            String language = languageOf(file);
            // Each result holds only these six fields; the real service's entries carry many more,
            // such as the movie's name and a download link.
            Map<String, Object> entry = new LinkedHashMap<>();
            // The client reads the file id and then the string right after it as the file name.
            entry.put("IDSubtitleFile", id);
            entry.put("SubFileName", file.getFileName().toString());
            entry.put("SubLanguageID", language);
            entry.put("LanguageName", languages.containsKey(language) ? languages.get(language)[0] : language);
            entry.put("SubFormat", "srt");
            try {
                entry.put("SubSize", String.valueOf(Files.size(file)));
            } catch (IOException e) {
                entry.put("SubSize", "0");
            }
            results.add(entry);
        }
        return results;
    }

    /** "Name.1968.eng.srt" is in "eng". */
    private static String languageOf(Path file) {
        String[] parts = file.getFileName().toString().split("\\.");
        return parts.length > 2 ? parts[parts.length - 2] : "";
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(data);
        }
        return bytes.toByteArray();
    }

    private static Object decode(Element value) {
        Element typed = children(value).isEmpty() ? null : children(value).get(0);
        if (typed == null) {
            return value.getTextContent();
        }
        String text = typed.getTextContent();
        switch (typed.getTagName()) {
            case "int":
            case "i4":
                return Integer.valueOf(text.trim());
            case "boolean":
                return "1".equals(text.trim());
            case "double":
                return Double.valueOf(text.trim());
            case "array":
                List<Object> list = new ArrayList<>();
                Element data = child(typed, "data");
                if (data != null) {
                    for (Element item : children(data)) {
                        list.add(decode(item));
                    }
                }
                return list;
            case "struct":
                Map<String, Object> struct = new LinkedHashMap<>();
                for (Element member : children(typed)) {
                    struct.put(child(member, "name").getTextContent().trim(), decode(child(member, "value")));
                }
                return struct;
            default:
                return text;
        }
    }

    /** Writes one value, a tag a line, as the client's pull parser expects. */
    private static void encode(StringBuilder xml, Object value) {
        if (value instanceof Map) {
            xml.append("<value>\n<struct>\n");
            for (Map.Entry<?, ?> member : ((Map<?, ?>) value).entrySet()) {
                xml.append("<member>\n<name>").append(escape(String.valueOf(member.getKey()))).append("</name>\n");
                encode(xml, member.getValue());
                xml.append("</member>\n");
            }
            xml.append("</struct>\n</value>\n");
        } else if (value instanceof List) {
            xml.append("<value>\n<array>\n<data>\n");
            for (Object item : (List<?>) value) {
                encode(xml, item);
            }
            xml.append("</data>\n</array>\n</value>\n");
        } else if (value instanceof Integer) {
            xml.append("<value><int>").append(value).append("</int></value>\n");
        } else {
            xml.append("<value><string>").append(escape(String.valueOf(value))).append("</string></value>\n");
        }
    }

    private static String fault(String method) {
        Map<String, Object> fault = new LinkedHashMap<>();
        fault.put("faultCode", -32601);
        fault.put("faultString", "Unknown method: " + method);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<methodResponse>\n<fault>\n");
        encode(xml, fault);
        return xml.append("</fault>\n</methodResponse>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element child(Element parent, String name) {
        for (Element element : children(parent)) {
            if (element.getTagName().equals(name)) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }
}
