// Stand-in for the maker's update server and contact backend (not reachable here), run as
// `java StubServer.java DATA_DIR KEYSTORE PASSWORD ENQUIRIES_FILE`. Over HTTPS on 127.0.0.1:443
// it serves GET /service/NAME from DATA_DIR/service/NAME, and takes the contact form's POST
// /form_details.php: each enquiry is appended to ENQUIRIES_FILE and logged. It stops by itself
// after 30 minutes.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args[0], "service").toAbsolutePath().normalize();
        char[] password = args[2].toCharArray();
        Path enquiries = Paths.get(args[3]);

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(args[1])) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/service/", exchange -> {
            Path file = data.resolve(exchange.getRequestURI().getPath().substring("/service/".length())).normalize();
            if (file.startsWith(data) && Files.isRegularFile(file)) {
                reply(exchange, 200, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/form_details.php", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            StringBuilder enquiry = new StringBuilder("--- enquiry\n");
            for (String pair : body.split("&")) {
                String[] field = pair.split("=", 2);
                enquiry.append(URLDecoder.decode(field[0], StandardCharsets.UTF_8)).append(": ")
                        .append(field.length > 1 ? URLDecoder.decode(field[1], StandardCharsets.UTF_8) : "").append('\n');
            }
            Files.write(enquiries, enquiry.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            System.out.print(enquiry);
            reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("stand-in server on https://127.0.0.1:443, serving " + data);
        Thread.sleep(30 * 60 * 1000L);
        server.stop(0);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
