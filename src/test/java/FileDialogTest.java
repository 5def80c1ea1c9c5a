/*
 * Each test writes its input files into a fresh temporary directory and answers GTK file dialogs
 * through choose(), which types the path or presses Escape. The first test picks question, answer
 * and description files in custom mode and checks when ゲームスタート is enabled as the files and the
 * count change. It then plays both words, skipping one. The second types into the memo pad with
 * xdotool, then saves, clears, opens and closes it through its menu items.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 3 and 10: custom question files and the memo pad, through GTK's file dialogs. */
class FileDialogTest extends AppBase {
	@TempDir
	Path dir;

	Path write(String name, String text) throws Exception {
		return Files.writeString(dir.resolve(name), text);
	}

	@Test
	void customFilesBecomeTheWords() throws Exception {
		// Names, contents and the ids below pair by index: a1.txt is a one-line answer file that
		// a.txt later replaces with two lines.
		String[] names = { "q.txt", "a1.txt", "d.txt", "a.txt" };
		Path[] files = { write(names[0], "桜\n海\n"), write(names[1], "さくら\n"), write(names[2], "春の花。\n広い水。\n"),
				write(names[3], "さくら\nうみ\n") };
		String[] ids = { "question", "answer", "description", "answer" };
		clickOn("スタート");
		clickOn("中級");
		TextField field = lookup(".text-field").query();
		// 12 is entered while 中級 is still selected, before switching to カスタム.
		enter(field, "12");
		clickOn("カスタム");
		Button start = lookup(".button").match((Button b) -> b.getText().contains("ゲームスタート")).queryButton();
		for (int i = 0; i < 4; i++) {
			choose(this.<Button>byId(ids[i])::fire, files[i].toString());
			// Each chosen file's name appears as a label on the screen.
			assertTrue(lookup(names[i]).tryQuery().isPresent(), names[i]);
			if (i == 2) {
				// 12 was accepted for 中級 and is too many for these files; then 2 with one answer line.
				assertTrue(start.isDisabled());
				enter(field, "2");
				assertTrue(start.isDisabled());
			}
		}
		// After the second answer file, all three files have two lines and the count is 2, so the
		// button is enabled.
		assertFalse(start.isDisabled());
		// Cancelling the dialog with Escape keeps q.txt as the question file.
		choose(this.<Button>byId("question")::fire, null);
		assertTrue(lookup("q.txt").tryQuery().isPresent());
		clickOn(start);
		String skipped = word().getText();
		// Space skips the first word, which is kept in skipped.
		clickOn(field).type(KeyCode.SPACE);
		// 6.5 seconds outlasts the five-second pause before the next word.
		sleepSeconds(6.5);
		Label word = word();
		// The expected reading depends on which of the two words is now shown.
		enter(field, word.getText().equals("桜") ? "さくら" : "うみ");
		assertTrue(lookup(word.getText().equals("桜") ? "春の花。" : "広い水。").tryQuery().isPresent());
		// With 2 of 2 words, the skipped one comes back last.
		sleepSeconds(6.5);
		assertEquals(skipped, word().getText());
		assertTrue(lookup("第2問").tryQuery().isPresent());
	}

	Label word() {
		// Labels no longer in a scene are left out.
		return lookup(".label").match((Label l) -> (l.getText().equals("桜") || l.getText().equals("海")) && l.getScene() != null).query();
	}

	@Test
	void memoSavesNewsOpensAndCloses() throws Exception {
		fire("漢字読みクイズ", "memo");
		focus("メモ帳");
		xdotool("type", "line one");
		xdotool("key", "Return");
		xdotool("type", "line two");
		TextArea area = lookup(".text-area").query();
		sleepSeconds(0.5);
		assertEquals("line one\nline two", area.getText());
		// The path has no extension; the file read back is note.txt, so saving adds .txt.
		choose(item("メモ帳", "save")::fire, dir.resolve("note").toString());
		assertEquals("line one\nline two", Files.readString(dir.resolve("note.txt")));
		fire("メモ帳", "new");
		assertEquals("", area.getText());
		Path two = write("two.txt", "一行目\n二行目\n");
		choose(item("メモ帳", "open")::fire, two.toString());
		// Opening keeps the file's final newline in the text.
		assertEquals("一行目\n二行目\n", area.getText());
		fire("メモ帳", "exit");
		assertNull(stage("メモ帳"));
	}
}
