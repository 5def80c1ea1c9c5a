import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/** Starts the program through its own start(), as javafx:run does, and closes its windows after each test. */
abstract class AppBase extends FxRobot {
	@BeforeEach
	void launch() throws Exception {
		FxToolkit.registerPrimaryStage();
		Platform.setImplicitExit(false);
		FxToolkit.setupApplication(s21a2056.class);
	}

	@AfterEach
	void close() throws Exception {
		interact(() -> List.copyOf(Window.getWindows()).forEach(Window::hide));
	}

	Stage stage(String title) {
		return (Stage) listTargetWindows().stream()
				.filter(w -> w instanceof Stage && title.equals(((Stage) w).getTitle())).findFirst().orElse(null);
	}

	/** The menu item with this id in the menus of the window with this title. */
	MenuItem item(String title, String id) {
		MenuBar bar = from(stage(title).getScene().getRoot()).lookup(".menu-bar").query();
		List<MenuItem> items = new ArrayList<>();
		bar.getMenus().forEach(items::add);
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) instanceof Menu) {
				items.addAll(((Menu) items.get(i)).getItems());
			}
		}
		return items.stream().filter(item -> id.equals(item.getId())).findFirst().orElseThrow();
	}

	void fire(String title, String id) {
		interact(item(title, id)::fire);
	}

	<T extends Node> T byId(String id) {
		return lookup((Node n) -> id.equals(n.getId())).query();
	}

	/**
	 * Runs the action, whose handler opens the file dialog that the code titles ファイルの選択, then
	 * types a path and Enter into that GTK dialog, or Escape for a null path.
	 */
	void choose(Runnable action, String path) throws Exception {
		Platform.runLater(action);
		focus("ファイルの選択");
		if (path == null) {
			xdotool("key", "Escape");
		} else {
			xdotool("key", "ctrl+l", "sleep", "0.5", "key", "ctrl+a");
			xdotool("type", "--delay", "30", path);
			xdotool("sleep", "1", "key", "Return");
		}
		sleepSeconds(1);
	}

	/** Gives the keyboard to the window with this title: there is no window manager under Xvfb. */
	static void focus(String title) throws Exception {
		xdotool("search", "--sync", "--onlyvisible", "--name", title, "windowfocus", "--sync", "%1", "sleep", "0.5");
	}

	static void xdotool(String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of("xdotool"));
		command.addAll(List.of(args));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	static List<String> lines(String resource) {
		return new BufferedReader(new InputStreamReader(AppBase.class.getResourceAsStream(resource),
				StandardCharsets.UTF_8)).lines().collect(Collectors.toList());
	}

	/** Sets the text of the field and presses Enter in it. */
	void enter(TextField field, String text) {
		interact(() -> field.setText(text));
		clickOn(field).type(KeyCode.ENTER);
	}

	void sleepSeconds(double seconds) {
		sleep((long) (seconds * 1000));
		WaitForAsyncUtils.waitForFxEvents();
	}
}
