/*
 * Stand-in for the kanji dictionary website https://kanji.jitenon.jp/ that the program's browser
 * window opens: the real site can't be reached here. A small HTTPS server on 127.0.0.1:443 whose
 * "/" lists the words of the bundled level files as links, each link's page showing that word's
 * reading and description, read from those files. Its certificate for kanji.jitenon.jp is made with
 * the JDK's keytool into target/dict-site, with trust.p12 beside it for the runs that use this
 * stand-in (see the README). Run from the project's root: java stubs/dict-site/DictSite.java
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class DictSite {
	static final Path WORDS = Path.of("src/main/resources");
	static final String[] LEVELS = { "easy", "normal", "hard", "veryhard" };

	public static void main(String[] args) throws Exception {
		Path dir = Path.of("target/dict-site"), keys = dir.resolve("site.p12");
		char[] password = "changeit".toCharArray();
		if (!Files.exists(keys)) {
			Files.createDirectories(dir);
			Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", keys.toString(), "-storepass", "changeit", "-alias", "site",
					"-keyalg", "RSA", "-dname", "CN=kanji.jitenon.jp", "-ext", "san=dns:kanji.jitenon.jp",
					"-validity", "3650").inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, null);
			trust.setCertificateEntry("site", KeyStore.getInstance(keys.toFile(), password).getCertificate("site"));
			try (OutputStream out = Files.newOutputStream(dir.resolve("trust.p12"))) {
				trust.store(out, password);
			}
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(KeyStore.getInstance(keys.toFile(), password), password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keyManagers.getKeyManagers(), null, null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", DictSite::handle);
		server.start();
		System.out.println("dictionary stand-in on https://kanji.jitenon.jp/ (127.0.0.1:443)");
	}

	static List<String> lines(String level, String kind) throws IOException {
		return Files.readAllLines(WORDS.resolve(level + "_" + kind + ".txt"), StandardCharsets.UTF_8);
	}

	/** "/" lists every word; "/LEVEL/N" shows word N of that level. */
	static void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		StringBuilder body = new StringBuilder();
		int status = 200;
		try {
			if (path.length == 0) {
				body.append("<title>漢字辞典</title><h1>漢字辞典</h1>");
				for (String level : LEVELS) {
					List<String> words = lines(level, "question");
					for (int i = 0; i < words.size(); i++) {
						body.append("<a href=\"/").append(level).append('/').append(i).append("\">")
								.append(words.get(i)).append("</a><br>");
					}
				}
			} else {
				int i = Integer.parseInt(path[2]);
				String word = lines(path[1], "question").get(i);
				body.append("<title>").append(word).append("</title><h1>").append(word).append("</h1><p>読み：")
						.append(lines(path[1], "answer").get(i)).append("</p><p>")
						.append(lines(path[1], "desc").get(i)).append("</p><a href=\"/\">トップ</a>");
			}
		} catch (RuntimeException | IOException e) {
			status = 404;
			body.setLength(0);
			body.append("<title>404</title><p>見つかりません</p>");
		}
		byte[] bytes = ("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">" + body + "</html>")
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
