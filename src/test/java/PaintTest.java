/*
 * Before each test, opens the paint window from the main menu and finds its canvas by its width of
 * 600. press() clicks at an offset from the canvas's top-left corner, and pixel() snapshots the
 * canvas on the FX thread and reads one colour, so each check looks at the spot just pressed or
 * near it. The tests cover the default black pen, colour buttons, pen thickness, the eraser,
 * clearing and saving to PNG.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.util.WaitForAsyncUtils;

/** Job 11: the paint tool, read back from snapshots of its canvas. */
class PaintTest extends AppBase {
	Canvas canvas;

	@BeforeEach
	void open() {
		fire("漢字読みクイズ", "paint");
		canvas = lookup((Node n) -> n instanceof Canvas && ((Canvas) n).getWidth() == 600).query();
	}

	void press(double x, double y) {
		clickOn(point(canvas).atPosition(Pos.TOP_LEFT).atOffset(new Point2D(x, y)));
	}

	Color pixel(double x, double y) {
		// Snapshots must be taken on the FX thread; null parameters give the default snapshot
		// settings.
		return WaitForAsyncUtils.waitForAsyncFx(5000, () -> canvas.snapshot(null, null)).getPixelReader().getColor((int) x, (int) y);
	}

	void click(String id) {
		clickOn(this.<Button>byId(id));
	}

	@Test
	void pressPaintsInTheChosenColour() {
		assertEquals(Color.WHITE, pixel(100, 100));
		press(100, 100);
		assertEquals(Color.BLACK, pixel(100, 100));
		click("RED");
		press(200, 100);
		assertEquals(Color.RED, pixel(200, 100));
	}

	@Test
	void thicknessSetsTheDotSize() {
		click("5");
		press(100, 100);
		// With thickness 5, the point 5 pixels to the right of the press stays white; with 15, it
		// turns black.
		assertEquals(Color.WHITE, pixel(105, 100));
		click("15");
		press(200, 100);
		assertEquals(Color.BLACK, pixel(205, 100));
	}

	@Test
	void eraserAndClearWhiten() {
		press(100, 100);
		click("eraser");
		press(100, 100);
		assertEquals(Color.WHITE, pixel(100, 100));
		click("clear");
		press(200, 200);
		// After clear, a press paints black again, so clear also leaves eraser mode.
		assertEquals(Color.BLACK, pixel(200, 200));
		click("clear");
		assertEquals(Color.WHITE, pixel(200, 200));
	}

	@Test
	void saveWritesPng(@TempDir Path dir) throws Exception {
		click("BLUE");
		press(300, 300);
		// The dialog gets sketch with no extension; the file read back is sketch.png.
		choose(lookup("保存").queryButton()::fire, dir.resolve("sketch").toString());
		BufferedImage image = ImageIO.read(dir.resolve("sketch.png").toFile());
		assertEquals(600, image.getWidth());
		assertEquals(600, image.getHeight());
		// getRGB returns ARGB, so 0xFF0000FF is opaque pure blue.
		assertEquals(0xFF0000FF, image.getRGB(300, 300));
	}
}
