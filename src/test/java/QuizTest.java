/*
 * Reads the easy level's question, answer and description resources, whose lines match by index,
 * to work out what the game should show for each word. The helpers find controls by style class or
 * label text; shows() and word() count only labels still attached to a scene. startGame() goes
 * from the start screen to a running 初級 game with the given count. The tests cover the main
 * window, count checks for every level, right and wrong readings, the clear screen, skipping,
 * running out of time, returning to the start screen and settings chosen from the menus.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

/** Jobs 1, 2 and 4 to 9: the start screen, the levels and the game. */
class QuizTest extends AppBase {
	static final String[] LEVELS = { "初級", "中級", "上級", "超上級" };
	static final String[] FILES = { "easy", "normal", "hard", "veryhard" };
	/**
	 * Line i of each list belongs to the same word; answerTo() and the description checks look the
	 * word up by index.
	 */
	final List<String> questions = lines("/easy_question.txt"), answers = lines("/easy_answer.txt"),
			descs = lines("/easy_desc.txt");

	Button gameButton() {
		return lookup(".button").match((Button b) -> b.getText().contains("ゲームスタート")).query();
	}

	TextField field() {
		return lookup(".text-field").query();
	}

	Label label(String start) {
		return lookup(".label").match((Label l) -> l.getText().startsWith(start)).query();
	}

	boolean shows(String start) {
		return lookup(".label").match((Label l) -> l.getText().startsWith(start) && l.getScene() != null).tryQuery().isPresent();
	}

	Label word() {
		return lookup(".label").match((Label l) -> questions.contains(l.getText()) && l.getScene() != null).query();
	}

	/** From the start screen: 初級 with this count, then ゲームスタート. */
	TextField startGame(int count) {
		clickOn("スタート");
		clickOn("初級");
		enter(field(), Integer.toString(count));
		clickOn(gameButton());
		return field();
	}

	String answerTo(Label word) {
		// indexOf gives the first matching line, so a word listed twice would get its first
		// answer.
		return answers.get(questions.indexOf(word.getText()));
	}

	@Test
	void startShowsMainWindow() {
		var stage = stage("漢字読みクイズ");
		assertNotNull(stage);
		assertEquals(900, stage.getWidth());
		assertEquals(640, stage.getHeight());
		assertTrue(shows("漢字読みクイズは"));
		// Counts only the images wider than 100, the large pictures on the start screen.
		assertEquals(3, lookup(".image-view").match((ImageView v) -> v.getFitWidth() > 100).queryAll().size());
		assertNotNull(lookup("スタート").query());
		assertNotNull(lookup("メニュー").query());
		assertNotNull(lookup("設定").query());
	}

	@Test
	void levelAndCountEnableGameStart() {
		clickOn("スタート");
		clickOn("初級");
		for (String bad : new String[] { "", "abc", "0", "10" }) {
			enter(field(), bad);
			assertTrue(gameButton().isDisabled(), bad);
		}
		// Each level's three files must have equal line counts; a count equal to that size enables
		// the game button, and one more disables it.
		for (int i = 0; i < LEVELS.length; i++) {
			int size = lines("/" + FILES[i] + "_question.txt").size();
			assertEquals(size, lines("/" + FILES[i] + "_answer.txt").size());
			assertEquals(size, lines("/" + FILES[i] + "_desc.txt").size());
			clickOn(LEVELS[i]);
			enter(field(), Integer.toString(size + 1));
			assertTrue(gameButton().isDisabled(), LEVELS[i]);
			enter(field(), Integer.toString(size));
			assertFalse(gameButton().isDisabled(), LEVELS[i]);
		}
		clickOn("中級");
		enter(field(), "12");
		assertFalse(gameButton().isDisabled());
		clickOn("上級");
		// Switching the level checks the entered count again, so 12 is refused for 上級 though it
		// was accepted for 中級.
		assertTrue(gameButton().isDisabled());
	}

	@Test
	void playRightAndWrongReadings() {
		TextField field = startGame(3);
		Label word = word();
		String text = word.getText();
		// A wrong reading keeps the same word and starts no countdown.
		enter(field, "まちがい");
		assertEquals(text, word().getText());
		assertFalse(shows("次の問題まで"));
		enter(field, answerTo(word));
		assertTrue(shows(descs.get(questions.indexOf(text))));
		assertTrue(shows("次の問題まで・・・5秒"));
		// 6.5 seconds outlasts the five-second countdown, after which the question number becomes
		// 2 and a new word appears.
		sleepSeconds(6.5);
		assertEquals("第2問", label("第").getText());
		assertNotEquals(text, word().getText());
	}

	@Test
	void clearListsRightAnswers() {
		TextField field = startGame(2);
		String first = word().getText();
		enter(field, answerTo(word()));
		sleepSeconds(6.5);
		String second = word().getText();
		enter(field, answerTo(word()));
		sleepSeconds(6.5);
		assertTrue(shows("正解した問題"));
		String list = label("第1問").getText();
		// The clear screen lists the words answered correctly, one per question, as 第N問：word.
		assertTrue(list.contains("第1問：" + first) && list.contains("第2問：" + second), list);
	}

	@Test
	void skipShowsAnswerAndCountsDown() {
		TextField field = startGame(3);
		Label word = word();
		String text = word.getText();
		// A new game allows 3 skips by default.
		assertTrue(shows("※スペースキーを押してこの問題をスキップ（あと3回）"));
		clickOn(field).type(KeyCode.SPACE);
		assertTrue(shows("答え：" + answerTo(word)));
		assertTrue(shows("※スペースキーを押してこの問題をスキップ（あと2回）"));
		sleepSeconds(6.5);
		assertNotEquals(text, word().getText());
		// A skip shows the answer and moves to another word, but the question number stays at 1.
		assertEquals("第1問", label("第").getText());
	}

	@Test
	void timeOutShowsGameOver() {
		fire("漢字読みクイズ", "limit_5s");
		TextField field = startGame(3);
		// A limit chosen during the game does not change it.
		fire("漢字読みクイズ", "limit_60s");
		String text = word().getText();
		sleepSeconds(8);
		// After a time-out the field is no longer editable, and the word stays with its answer and
		// description shown.
		assertFalse(field.isEditable());
		assertTrue(shows("答え："));
		assertTrue(shows(answers.get(questions.indexOf(text))));
		assertEquals(text, word().getText());
		assertTrue(shows(descs.get(questions.indexOf(text))));
	}

	@Test
	void backToStartThenNextGameStartsAtFirst() {
		TextField field = startGame(1);
		enter(field, answerTo(word()));
		sleepSeconds(6.5);
		clickOn("スタート画面に戻る");
		assertTrue(shows("漢字読みクイズは"));
		startGame(2);
		// A new game numbers its questions from 1 again.
		assertEquals("第1問", label("第").getText());
	}

	@Test
	void settingsApply() {
		fire("漢字読みクイズ", "bg_red");
		// The red background setting fills the main scene with LIGHTSALMON.
		assertEquals(Color.LIGHTSALMON, stage("漢字読みクイズ").getScene().getFill());
		fire("漢字読みクイズ", "question_blue");
		// 5time raises the skips to 5 and next_10s lengthens the pause before the next word to 10
		// seconds, both checked below.
		fire("漢字読みクイズ", "5time");
		fire("漢字読みクイズ", "next_10s");
		TextField field = startGame(3);
		assertEquals(Color.BLUE, word().getTextFill());
		assertTrue(shows("※スペースキーを押してこの問題をスキップ（あと5回）"));
		enter(field, answerTo(word()));
		assertTrue(shows("次の問題まで・・・10秒"));
	}
}
