/*
 * Starts the dictionary HTTPS server once for the class as a separate Java process and stops it
 * after the last test. Each check goes through at(), which polls the dictionary window's WebEngine
 * until it shows the wanted page and has finished loading, then looks for the matching location
 * label. The engine field must be set from the window's WebView before at() is called. One test
 * walks the toolbar buttons and a link between the top page and the first easy word; the other
 * opens the three extra windows and checks that 終了 hides all four.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.net.Socket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Worker;
import javafx.scene.control.Label;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/** Jobs 12 and 13: the dictionary window on the site's stand-in (stubs/dict-site), and 終了. */
class DictTest extends AppBase {
	static final String SITE = "https://kanji.jitenon.jp/";
	static Process site;
	WebEngine engine;

	@BeforeAll
	static void startSite() throws Exception {
		// Runs the single-source server with the java launcher of the JDK running the tests; its
		// path is relative, so the tests must run from the project root.
		site = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/dict-site/DictSite.java").inheritIO().start();
		// The server prints nothing the test reads, so a successful connect to its port is the
		// only sign it is ready; polling goes on for up to 60 seconds.
		WaitForAsyncUtils.waitFor(60, TimeUnit.SECONDS, () -> {
			try (Socket socket = new Socket("127.0.0.1", 443)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterAll
	static void stopSite() {
		site.destroy();
	}

	/** Waits until the page at this path has loaded, then checks the location label. */
	void at(String path) throws Exception {
		// The engine's location and load state are read on the FX thread through waitForAsyncFx,
		// and the outer wait retries for up to 20 seconds.
		WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> WaitForAsyncUtils.waitForAsyncFx(5000,
				() -> (SITE + path).equals(engine.getLocation()) && engine.getLoadWorker().getState() == Worker.State.SUCCEEDED));
		// The location label shows the URL after one leading space.
		assertNotNull(lookup(".label").match((Label l) -> l.getText().equals(" " + SITE + path)).query());
	}

	@Test
	void dictionaryFollowsLinksAndHistory() throws Exception {
		fire("漢字読みクイズ", "dict");
		engine = lookup(".web-view").<WebView>query().getEngine();
		at("");
		// With no earlier page in the history, back leaves the window on the top page.
		clickOn("#back");
		at("");
		// The top page lists the easy words first, so its first link leads to easy/0.
		interact(() -> engine.executeScript("document.links[0].click()"));
		at("easy/0");
		// The page title is the word, so it must equal the first line of the bundled easy question
		// file.
		assertEquals(lines("/easy_question.txt").get(0), WaitForAsyncUtils.waitForAsyncFx(5000, engine::getTitle));
		clickOn("#back");
		at("");
		clickOn("#proceed");
		at("easy/0");
		clickOn("#reload");
		at("easy/0");
		clickOn("#home");
		at("");
	}

	@Test
	void quitClosesEveryWindow() {
		// The order matters: the main window comes first because every window is opened from its
		// menus.
		String[] titles = { "漢字読みクイズ", "メモ帳", "ペイントツール", "漢字辞典サイト（漢字辞典オンライン）" };
		fire(titles[0], "memo");
		fire(titles[0], "paint");
		fire(titles[0], "dict");
		for (String title : titles) {
			assertNotNull(stage(title), title);
		}
		fire(titles[0], "exit");
		// stage() returns null once no listed window has this title.
		for (String title : titles) {
			assertNull(stage(title), title);
		}
	}
}
