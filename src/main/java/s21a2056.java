/*
 * A JavaFX kanji-reading quiz that also opens a memo pad, a paint canvas and an embedded
 * dictionary browser from its menu. The start button leads to a difficulty screen, where
 * RadioButtonHandler loads three parallel lists (kanji, hiragana reading, meaning) from resources,
 * or CustomHandler loads them from chosen files. SettingCheckEventHandler then checks the typed
 * question count and enables the game button. GameScreenHandler shuffles an order over the lists
 * and starts a one-second countdown Timeline. TrueOrFalseEventHandler, SpaceKeyHandler,
 * CountdownHandler and NextQuestionTimer then share questionIndex, the two counters and the two
 * timelines until showResult replaces the screen. Option menu items only set the init* values and
 * colors that later screens read.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Application;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BackgroundImage;
import javafx.scene.layout.BackgroundPosition;
import javafx.scene.layout.BackgroundRepeat;
import javafx.scene.layout.BackgroundSize;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.media.Media;
import javafx.scene.media.MediaException;
import javafx.scene.media.MediaPlayer;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;

public class s21a2056 extends Application {
	/**
	 * Scratch reference to whichever container's child list is being filled; each layout block
	 * reassigns it before adding nodes.
	 */
	private ObservableList<Node> children;
	private Button startButton;
	private BorderPane mainPane;
	private Button gameButton;
	private TextField inputField;
	/**
	 * Number of questions the player asked for; the game is cleared once questionIndex reaches
	 * this value.
	 */
	private int questionCount;
	/**
	 * questionList, answerList and descriptionList are parallel: the same index gives a word, its
	 * reading and its meaning.
	 */
	private List<String> questionList;
	private List<String> answerList;
	private List<String> descriptionList;
	/**
	 * Shuffled permutation of indexes into the three lists; questionIndex is a position in this
	 * list, not in the word lists.
	 */
	private List<Integer> questionOrder;
	/**
	 * Position of the current question in questionOrder, shown to the player as questionIndex + 1.
	 */
	private int questionIndex = 0;
	/**
	 * Seconds left on the current question, decremented once per tick by CountdownHandler.
	 */
	private int countdown;
	/**
	 * Seconds left in the pause between questions, decremented by NextQuestionTimer.
	 */
	private int nextCountdown;
	private Label timeLabel;
	private Timeline countdownTimeline;
	private Label count5Label;
	private Label descriptionLabel;
	private Label questionLabel;
	private Label questionNumberLabel;
	private Label nextCountdownLabel;
	private Timeline nextTimeline;
	private VBox startScreen;
	private VBox questionScreen;
	private boolean gameclear;
	/**
	 * True when the five-second limit is chosen; the game then hides the "seconds left" label,
	 * since the large red digit already counts down from 5.
	 */
	private boolean timelimit_5s = false;
	/**
	 * Set by a correct answer and cleared when the next question appears; while true,
	 * CountdownHandler stops the current player in the last five seconds.
	 */
	private boolean stop_music = false;
	/**
	 * Text of the correctly answered questions, built during a game and shown by showResult.
	 */
	private String answeredQuestions = "";
	/**
	 * One instance kept so it can be removed and added again; removeEventHandler only detaches the
	 * exact object that was added.
	 */
	private SpaceKeyHandler spaceKeyHandler;
	private int skipCount;
	private Label skipLabel;
	/**
	 * Upper limit for questionCount; set from the loaded question list, or 0 by
	 * SettingCheckEventHandler when the three list lengths differ.
	 */
	private int questionMax;
	/**
	 * The init* values are settings copied into the running counters at the start of a game or of
	 * a pause.
	 */
	private int initCountdown = 30;
	private int initNextCountdown = 5;
	private Color questionColor = Color.DIMGRAY;
	private Color backgroundColor = Color.SKYBLUE;
	private Scene mainScene;
	/**
	 * Skips granted per game; GameScreenHandler copies it into skipCount.
	 */
	private int initSkipCount = 3;
	/**
	 * True from game start until the setting or start screen is shown again; the time-limit
	 * options are ignored while it is true.
	 */
	private boolean gameState = false;

	private WebEngine webEngine;
	private Label urlLabel;
	/**
	 * Each tool stage is created once and reused, so MenuHandler can test isShowing to avoid
	 * building a second window.
	 */
	private Stage mainStage, browserStage = new Stage(), memoStage = new Stage(),
			paintStage = new Stage();
	private TextArea memoArea;
	private Canvas canvas;
	/**
	 * Last pressed or dragged canvas position; drawCanvas centres its dot here.
	 */
	private double mouseX, mouseY;
	private Color canvasColor = Color.BLACK;
	/**
	 * Chooses the mode of drawCanvas: true fills the whole canvas white, false draws one dot. It
	 * is true before the first paint window and again after that window closes.
	 */
	private boolean blankCanvas = true;
	/**
	 * colorButtons and colorNames share indexes; each name serves as the button id and as the CSS
	 * color in its style.
	 */
	private Button colorButtons[] = new Button[20];
	private String[] colorNames = new String[] { "BLACK", "GRAY", "BROWN", "RED", "ORANGE",
			"GHOSTWHITE", "LIGHTGRAY", "SANDYBROWN", "PINK", "GOLD", "YELLOW", "GREEN", "SKYBLUE",
			"BLUE", "PURPLE", "LIGHTYELLOW", "GREENYELLOW", "PALETURQUOISE", "STEELBLUE",
			"MEDIUMPURPLE" };
	private Label chosenColorLabel;
	private Button[] thicknessButtons;
	/**
	 * Pen dot diameters in pixels, one per thickness button.
	 */
	private int[] thicknesses = new int[] { 5, 10, 15 };
	private int thicknessValue = thicknesses[1];
	/**
	 * Last color picked from the palette; the clear button restores it when the eraser had set the
	 * pen to white.
	 */
	private Color previousColor = Color.BLACK;
	private Button saveButton;
	/**
	 * Cursor images loaded at up to 100x100 pixels with aspect ratio kept; the hotspots passed to
	 * ImageCursor are offsets inside these images.
	 */
	private Image penImage = new Image("pen.png", 100, 100, true, true);
	private Image eraserImage = new Image("eraser.png", 100, 100, true, true);

	private MediaPlayer mediaPlayer;

	/**
	 * File pickers and their file-name labels for the custom mode; index 0 is questions, 1
	 * answers, 2 descriptions.
	 */
	private Button[] customButtons = new Button[3];
	private Label[] customLabels = new Label[3];

	/**
	 * Raised by either readFile on IOException; RadioButtonHandler then falls back to initList and
	 * GameScreenHandler then disables skipping and clears it.
	 */
	private boolean readFileError = false;

	/**
	 * Builds the main window: scaled images, the main and option menus, the start screen, and a
	 * scene whose fill shows the background color.
	 */
	public void start(Stage stage) throws Exception {
		// イメージを用意
		ImageView 年賀状 = new ImageView("img_2024.png");
		ImageView 干支 = new ImageView("eto.png");
		ImageView 今年の漢字 = new ImageView("2023_kanji.png");
		ImageView menuImage = new ImageView("menu.png");

		Image mainIcon = new Image("kanji.png");
		Image memoIcon = new Image("memo.png", 32, 32, true, true);
		Image paletteIcon = new Image("palette.png", 32, 32, true, true);
		Image websiteIcon = new Image("website.png", 32, 32, true, true);
		Image logoutIcon = new Image("logout.png");

		// Scales the two left images to 1/1.8 of their pixel size and the right image to 1/1.5; an
		// image 900 pixels wide is shown 500 pixels wide.
		年賀状.setFitWidth(年賀状.getImage().getWidth() / 1.8);
		年賀状.setFitHeight(年賀状.getImage().getHeight() / 1.8);
		干支.setFitWidth(干支.getImage().getWidth() / 1.8);
		干支.setFitHeight(干支.getImage().getHeight() / 1.8);
		今年の漢字.setFitWidth(今年の漢字.getImage().getWidth() / 1.5);
		今年の漢字.setFitHeight(今年の漢字.getImage().getHeight() / 1.5);
		menuImage.setFitWidth(32);
		menuImage.setFitHeight(32);

		MenuBar mainMenuBar = new MenuBar();
		Menu menu = new Menu("メニュー");
		Menu optionMenu = new Menu("設定");
		Menu questionMenu = new Menu("問題の文字色");
		Menu bgMenu = new Menu("背景の色");
		Menu timelimitMenu = new Menu("制限時間");
		Menu nextTimelimitMenu = new Menu("次の問題に\n進むまでの時間");
		Menu skipLimitMenu = new Menu("スキップできる回数");

		menu.setGraphic(menuImage);
		optionMenu.setGraphic(new ImageView("setting.png"));
		MenuItem paintItem = new MenuItem("ペイントツール"), memoItem = new MenuItem("メモ帳"),
				dictItem = new MenuItem("漢字辞典サイト\n（漢字辞典オンライン）を開く"),
				terminateItem = new MenuItem("終了");
		MenuItem questionRed = new MenuItem("赤色"), questionBlue = new MenuItem("青色"),
				questionGreen = new MenuItem("緑色"), questionYellow = new MenuItem("黄色"),
				questionGray = new MenuItem("灰色");
		MenuItem bgRed = new MenuItem("赤色"), bgBlue = new MenuItem("青色"), bgGreen = new MenuItem("緑色"),
				bgYellow = new MenuItem("黄色"), bgGray = new MenuItem("灰色");
		MenuItem limit5s = new MenuItem("5秒"), limit10s = new MenuItem("10秒"),
				limit30s = new MenuItem("30秒"), limit60s = new MenuItem("1分");
		MenuItem nextTimelimit5s = new MenuItem("5秒"), nextTimelimit10s = new MenuItem("10秒"),
				nextTimelimit30s = new MenuItem("30秒"), nextTimelimit60s = new MenuItem("1分");
		MenuItem skip1 = new MenuItem("1回"), skip3 = new MenuItem("3回"), skip5 = new MenuItem("5回"),
				skip10 = new MenuItem("10回");

		// These ids are the keys that MenuHandler and OptionHandler compare against, so each
		// string here must match one there.
		memoItem.setId("memo");
		paintItem.setId("paint");
		dictItem.setId("dict");
		terminateItem.setId("exit");
		questionRed.setId("question_red");
		questionBlue.setId("question_blue");
		questionGreen.setId("question_green");
		questionYellow.setId("question_yellow");
		questionGray.setId("question_gray");
		bgRed.setId("bg_red");
		bgBlue.setId("bg_blue");
		bgGreen.setId("bg_green");
		bgYellow.setId("bg_yellow");
		bgGray.setId("bg_gray");
		limit5s.setId("limit_5s");
		limit10s.setId("limit_10s");
		limit30s.setId("limit_30s");
		limit60s.setId("limit_60s");
		nextTimelimit5s.setId("next_5s");
		nextTimelimit10s.setId("next_10s");
		nextTimelimit30s.setId("next_30s");
		nextTimelimit60s.setId("next_60s");
		skip1.setId("1time");
		skip3.setId("3time");
		skip5.setId("5time");
		skip10.setId("10time");

		// Tints each color item's text as a preview of the choice.
		questionRed.setStyle("-fx-text-fill: SALMON;");
		questionBlue.setStyle("-fx-text-fill: BLUE;");
		questionGreen.setStyle("-fx-text-fill: GREEN;");
		questionYellow.setStyle("-fx-text-fill: GOLD;");
		questionGray.setStyle("-fx-text-fill: DIMGRAY;");
		bgRed.setStyle("-fx-text-fill: SALMON;");
		bgBlue.setStyle("-fx-text-fill: BLUE;");
		bgGreen.setStyle("-fx-text-fill: GREEN;");
		bgYellow.setStyle("-fx-text-fill: GOLD;");
		bgGray.setStyle("-fx-text-fill: DIMGRAY;");

		memoItem.setGraphic(new ImageView(memoIcon));
		paintItem.setGraphic(new ImageView(paletteIcon));
		dictItem.setGraphic(new ImageView(websiteIcon));
		terminateItem.setGraphic(new ImageView(logoutIcon));

		// One handler instance serves all four menu items and picks the action from the item id;
		// OptionHandler works the same way for the settings items.
		MenuHandler menuHandler = new MenuHandler();
		memoItem.addEventHandler(ActionEvent.ANY, menuHandler);
		paintItem.addEventHandler(ActionEvent.ANY, menuHandler);
		dictItem.addEventHandler(ActionEvent.ANY, menuHandler);
		terminateItem.addEventHandler(ActionEvent.ANY, menuHandler);

		OptionHandler optionHandler = new OptionHandler();
		questionRed.addEventHandler(ActionEvent.ANY, optionHandler);
		questionBlue.addEventHandler(ActionEvent.ANY, optionHandler);
		questionGreen.addEventHandler(ActionEvent.ANY, optionHandler);
		questionYellow.addEventHandler(ActionEvent.ANY, optionHandler);
		questionGray.addEventHandler(ActionEvent.ANY, optionHandler);
		bgRed.addEventHandler(ActionEvent.ANY, optionHandler);
		bgBlue.addEventHandler(ActionEvent.ANY, optionHandler);
		bgGreen.addEventHandler(ActionEvent.ANY, optionHandler);
		bgYellow.addEventHandler(ActionEvent.ANY, optionHandler);
		bgGray.addEventHandler(ActionEvent.ANY, optionHandler);
		limit5s.addEventHandler(ActionEvent.ANY, optionHandler);
		limit10s.addEventHandler(ActionEvent.ANY, optionHandler);
		limit30s.addEventHandler(ActionEvent.ANY, optionHandler);
		limit60s.addEventHandler(ActionEvent.ANY, optionHandler);
		nextTimelimit5s.addEventHandler(ActionEvent.ANY, optionHandler);
		nextTimelimit10s.addEventHandler(ActionEvent.ANY, optionHandler);
		nextTimelimit30s.addEventHandler(ActionEvent.ANY, optionHandler);
		nextTimelimit60s.addEventHandler(ActionEvent.ANY, optionHandler);
		skip1.addEventHandler(ActionEvent.ANY, optionHandler);
		skip3.addEventHandler(ActionEvent.ANY, optionHandler);
		skip5.addEventHandler(ActionEvent.ANY, optionHandler);
		skip10.addEventHandler(ActionEvent.ANY, optionHandler);

		mainMenuBar.getMenus().addAll(menu, optionMenu);
		menu.getItems().addAll(memoItem, paintItem, new SeparatorMenuItem(), dictItem,
				new SeparatorMenuItem(), terminateItem);
		optionMenu.getItems().addAll(questionMenu, bgMenu, new SeparatorMenuItem(), timelimitMenu,
				nextTimelimitMenu, new SeparatorMenuItem(), skipLimitMenu);
		questionMenu.getItems().addAll(questionRed, questionBlue, questionGreen, questionYellow,
				questionGray);
		bgMenu.getItems().addAll(bgRed, bgBlue, bgGreen, bgYellow, bgGray);
		timelimitMenu.getItems().addAll(limit5s, limit10s, limit30s, limit60s);
		nextTimelimitMenu.getItems().addAll(nextTimelimit5s, nextTimelimit10s, nextTimelimit30s,
				nextTimelimit60s);
		skipLimitMenu.getItems().addAll(skip1, skip3, skip5, skip10);

		gameState = false;

		Label titleLabel = new Label("漢字読みクイズ"),
				introLabel = new Label(
						"漢字読みクイズは漢字の読み方を問い、正確な読みを答える能力をテストするゲームです。\n"
								+ "全てひらがなで入力し、Enterキーを押すと回答できます。");
		startButton = new Button("スタート");
		// The start button only builds the difficulty screen; the game itself starts from the
		// button made there.
		startButton.addEventHandler(ActionEvent.ANY, new SettingScreenHandler());

		// ラベルの外観を整える
		titleLabel.setFont(new Font(50));
		titleLabel.setTextFill(Color.TOMATO);
		introLabel.setFont(new Font(20));
		introLabel.setTextFill(Color.NAVY);
		startButton.setPrefSize(200, 30);
		startButton.setFont(new Font(20));
		startButton.setTextFill(Color.GREEN);

		// イメージを複数のBoxノードに配置
		VBox year = new VBox();
		children = year.getChildren();
		children.add(年賀状);
		children.add(干支);
		year.setAlignment(Pos.CENTER);

		HBox image = new HBox();
		children = image.getChildren();
		children.add(year);
		children.add(今年の漢字);
		image.setAlignment(Pos.CENTER);

		// BoxをBorderPaneに配置
		startScreen = new VBox();
		children = startScreen.getChildren();
		children.add(titleLabel);
		children.add(introLabel);
		children.add(image);
		children.add(startButton);
		startScreen.setAlignment(Pos.TOP_CENTER);
		startScreen.setPadding(new Insets(20));
		startScreen.setSpacing(10);

		mainPane = new BorderPane();
		mainPane.setTop(mainMenuBar);
		mainPane.setCenter(startScreen);
		// No pane background, so the scene fill set from backgroundColor shows through;
		// OptionHandler changes that fill.
		mainPane.setBackground(null);

		mainScene = new Scene(mainPane);
		mainScene.setFill(backgroundColor);

		// 実行
		mainStage = new Stage();
		mainStage.setScene(mainScene);
		mainStage.setTitle("漢字読みクイズ");
		mainStage.setWidth(900);
		mainStage.setHeight(640);
		mainStage.setResizable(false);
		mainStage.getIcons().add(mainIcon);
		mainStage.show();
	}

	/**
	 * Builds the memo window; a new TextArea is made on each call, so a reopened memo starts
	 * empty.
	 */
	private void memo() {
		Image memoIcon = new Image("memo.png", 30, 30, true, true);

		MenuBar memoMenuBar = new MenuBar();
		Menu fileMenu = new Menu("ファイル");
		MenuItem item[] = new MenuItem[] { new MenuItem("新規"), new MenuItem("開く"),
				new MenuItem("保存"), new MenuItem("終了") };

		// The switch gives each item, by its position, the id that MemoHandler dispatches on and
		// its icon.
		for (int i = 0; i < item.length; i++) {

			switch (i) {
				case 0:
					item[i].setId("new");
					item[i].setGraphic(new ImageView("new.png"));
					break;
				case 1:
					item[i].setId("open");
					item[i].setGraphic(new ImageView("open.png"));
					break;
				case 2:
					item[i].setId("save");
					item[i].setGraphic(new ImageView("save.png"));
					break;
				case 3:
					item[i].setId("exit");
					item[i].setGraphic(new ImageView("logout.png"));
					break;
			}

			item[i].addEventHandler(ActionEvent.ANY, new MemoHandler());
		}

		memoMenuBar.getMenus().add(fileMenu);
		fileMenu.getItems().addAll(item[0], item[1], item[2], new SeparatorMenuItem(), item[3]);
		memoArea = new TextArea();

		BorderPane bPane = new BorderPane();
		bPane.setTop(memoMenuBar);
		bPane.setCenter(memoArea);

		Scene scene = new Scene(bPane);

		memoStage.setScene(scene);
		memoStage.setTitle("メモ帳");
		memoStage.setWidth(600);
		memoStage.setHeight(450);
		memoStage.getIcons().add(memoIcon);
		memoStage.show();
	}

	/**
	 * Builds the paint window: a 600x600 canvas, a 4x5 color palette, three thickness buttons,
	 * eraser and clear buttons, and a PNG save button.
	 */
	private void painttool() {
		Image paletteIcon = new Image("palette.png", 30, 30, true, true);
		Image eraserIcon = new Image("eraser.png", 25, 23, true, true);

		// A new canvas on every open; earlier drawings are not carried over.
		canvas = new Canvas(600, 600);
		canvas.setCursor(new ImageCursor(penImage, 30, 60));

		// Every mouse event goes to MouseHandler, which acts only on presses and drags.
		canvas.addEventHandler(MouseEvent.ANY, new MouseHandler());

		// blankCanvas is true here on the first open and after a close, so this call paints the
		// white background; setting it false afterwards switches drawCanvas to dot drawing.
		drawCanvas();
		blankCanvas = false;

		for (int i = 0; i < colorButtons.length; i++) {
			colorButtons[i] = new Button();
			colorButtons[i].setPrefSize(30, 5);

			colorButtons[i].setId(colorNames[i]);
			colorButtons[i].setStyle("-fx-background-color: " + colorNames[i] + "; -fx-border-color: WHITE;");

			colorButtons[i].addEventHandler(ActionEvent.ANY, new ChangeColor());
		}

		Label color = new Label("色");
		color.setFont(new Font(20));

		chosenColorLabel = new Label();
		chosenColorLabel.setPrefSize(29, 25);
		chosenColorLabel.setStyle("-fx-border-color: WHITE;");
		chosenColorLabel.setBackground(new Background(new BackgroundFill(canvasColor, null, null)));

		Label thick = new Label("太さ");
		thick.setFont(new Font(20));

		thicknessButtons = new Button[thicknesses.length];
		// Offsets that centre each preview dot in a 30-pixel canvas: (30 - d) / 2 gives 12.5, 10
		// and 7.5 for diameters 5, 10 and 15.
		double[] pos = new double[] { 12.5, 10, 7.5 };

		for (int i = 0; i < thicknessButtons.length; i++) {
			thicknessButtons[i] = new Button();

			Canvas c = new Canvas(30, 30);
			GraphicsContext g = c.getGraphicsContext2D();
			g.fillOval(pos[i], pos[i], thicknesses[i], thicknesses[i]);

			thicknessButtons[i].setGraphic(c);

			// The id is the diameter as text, for example "10"; ChangeThickness compares it with
			// the thicknesses array.
			thicknessButtons[i].setId(Integer.toString(thicknesses[i]));

			thicknessButtons[i].addEventHandler(ActionEvent.ANY, new ChangeThickness());
		}

		// Eraser and clear buttons share ClearCanvas, which tells them apart by id.
		Button[] functionButton = new Button[2];

		functionButton[0] = new Button();
		functionButton[0].setPrefSize(50, 23);
		functionButton[0].setGraphic(new ImageView(eraserIcon));

		functionButton[0].setId("eraser");
		functionButton[0].addEventHandler(ActionEvent.ANY, new ClearCanvas());

		functionButton[1] = new Button("クリア");
		functionButton[1].setFont(new Font(15));

		functionButton[1].setId("clear");
		functionButton[1].addEventHandler(ActionEvent.ANY, new ClearCanvas());

		Label canvasLabel = new Label("名前を付けて\npng形式で保存");
		canvasLabel.setFont(new Font(20));

		saveButton = new Button("保存");
		saveButton.setGraphic(new ImageView("save.png"));

		saveButton.addEventHandler(ActionEvent.ANY, new SaveCanvas());

		GridPane gPane = new GridPane();

		// Places the 20 color buttons in four rows of five; i = 12 goes to column 2 of row 2.
		for (int i = 0; i < colorButtons.length; i++) {
			if (i < 5) {
				gPane.add(colorButtons[i], i, 0);
			} else if (i < 10) {
				gPane.add(colorButtons[i], i - 5, 1);
			} else if (i < 15) {
				gPane.add(colorButtons[i], i - 10, 2);
			} else {
				gPane.add(colorButtons[i], i - 15, 3);
			}
		}

		gPane.setHgap(5);
		gPane.setVgap(5);

		HBox h1 = new HBox();
		children = h1.getChildren();
		children.add(color);
		children.add(chosenColorLabel);
		h1.setAlignment(Pos.CENTER);
		h1.setSpacing(118);

		HBox h2 = new HBox();
		children = h2.getChildren();
		children.addAll(thicknessButtons);
		h2.setSpacing(10);

		HBox h3 = new HBox();
		children = h3.getChildren();
		children.addAll(functionButton);
		h3.setSpacing(10);
		h3.setAlignment(Pos.CENTER);

		VBox v1 = new VBox();
		children = v1.getChildren();
		children.add(thick);
		children.add(h2);
		v1.setSpacing(10);

		VBox v2 = new VBox();
		children = v2.getChildren();
		children.add(canvasLabel);
		children.add(saveButton);
		v2.setPadding(new Insets(100, 0, 0, 0));
		v2.setSpacing(15);

		VBox v3 = new VBox();
		children = v3.getChildren();
		children.add(h1);
		children.add(gPane);
		children.add(h3);
		children.add(v1);
		children.add(v2);
		v3.setAlignment(Pos.CENTER_LEFT);
		v3.setSpacing(10);

		HBox toolPane = new HBox();
		children = toolPane.getChildren();
		children.add(v3);
		children.add(canvas);
		toolPane.setAlignment(Pos.CENTER);
		toolPane.setSpacing(20);
		toolPane.setBackground(null);

		Scene scene = new Scene(toolPane);
		scene.setFill(Color.LIGHTGREEN);

		paintStage.setScene(scene);
		paintStage.setTitle("ペイントツール");
		paintStage.setWidth(850);
		paintStage.setHeight(730);
		paintStage.setResizable(false);
		// Marks the canvas blank again so the next painttool call starts with a white fill.
		paintStage.setOnCloseRequest(event -> {
			blankCanvas = true;
		});
		paintStage.getIcons().add(paletteIcon);
		paintStage.show();
	}

	/**
	 * Paints on the current canvas: with blankCanvas set it fills the whole canvas white,
	 * otherwise it draws one filled dot in the pen color at the last mouse position.
	 */
	private void drawCanvas() {
		GraphicsContext gc = canvas.getGraphicsContext2D();

		if (blankCanvas) {
			gc.setFill(Color.WHITE);
			gc.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
		} else {
			gc.setFill(canvasColor);
			// thicknessValue / 2 is integer division, so a 15-pixel dot starts 7 pixels left of
			// and above the pointer.
			gc.fillOval(mouseX - thicknessValue / 2, mouseY - thicknessValue / 2, thicknessValue,
					thicknessValue);
		}
	}

	/**
	 * Builds the dictionary browser window: a location label, back/forward/reload/home buttons,
	 * and a WebView whose engine BrowserHandler drives.
	 */
	private void browser() {
		Image reloadIcon = new Image("reload.png", 20, 20, true, true);
		Image homeIcon = new Image("home.png", 20, 20, true, true);

		Button backButton = new Button("戻る"), proceedButton = new Button("進む"),
				reloadButton = new Button(), homeButton = new Button();

		backButton.setId("back");
		proceedButton.setId("proceed");
		reloadButton.setId("reload");
		homeButton.setId("home");

		reloadButton.setGraphic(new ImageView(reloadIcon));
		homeButton.setGraphic(new ImageView(homeIcon));

		BrowserHandler browserHandler = new BrowserHandler();
		backButton.addEventHandler(ActionEvent.ANY, browserHandler);
		proceedButton.addEventHandler(ActionEvent.ANY, browserHandler);
		reloadButton.addEventHandler(ActionEvent.ANY, browserHandler);
		homeButton.addEventHandler(ActionEvent.ANY, browserHandler);

		WebView browser = new WebView();
		webEngine = browser.getEngine();

		browser.setCache(true);

		// Keeps the location label in step with every navigation, including link clicks inside the
		// page.
		webEngine.locationProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
				// On the first call urlLabel is still null when the listener is registered and
				// when load runs; the catch drops a NullPointerException from that stretch.
				try {
					urlLabel.setText(" " + newValue);
				} catch (NullPointerException e) {
				}
			}
		});

		// Loads the dictionary home page; the home button in BrowserHandler loads the same
		// address.
		webEngine.load("https://kanji.jitenon.jp/");

		// Shows the location as known right after load is called.
		urlLabel = new Label(" " + webEngine.getLocation());

		urlLabel.setFont(new Font(20));
		urlLabel.setMaxWidth(Double.MAX_VALUE);
		urlLabel.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));

		HBox h = new HBox();
		children = h.getChildren();
		children.add(backButton);
		children.add(proceedButton);
		children.add(reloadButton);
		children.add(homeButton);
		h.setSpacing(5);
		h.setAlignment(Pos.CENTER_LEFT);

		VBox v = new VBox();
		children = v.getChildren();
		children.add(urlLabel);
		children.add(h);
		v.setPadding(new Insets(10));
		v.setSpacing(5);
		v.setBackground(new Background(new BackgroundFill(Color.GRAY, null, null)));

		BorderPane bPane = new BorderPane();
		bPane.setTop(v);
		bPane.setCenter(browser);

		Scene scene = new Scene(bPane);
		browserStage.setScene(scene);
		browserStage.setTitle("漢字辞典サイト（漢字辞典オンライン）");
		browserStage.setWidth(1120);
		browserStage.setHeight(810);
		browserStage.getIcons().add(new Image("website.png"));
		browserStage.show();
	}

	/**
	 * Replaces the game screen with the result. A clear shows the list of correctly answered
	 * questions; a game over shows the last question with its answer and meaning. Both paths read
	 * questionOrder.get(questionIndex), so callers must leave questionIndex inside questionOrder.
	 */
	private void showResult(boolean gameclear) {
		ImageView imageView = null;

		if (gameclear) {
			imageView = new ImageView("gameclear.png");
		} else {
			imageView = new ImageView("gameover.png");
		}

		/* ゲームオーバー、または、ゲームクリア */
		Button returnButton = new Button("スタート画面に戻る");

		// ボタンの外観を整える
		returnButton.setPrefSize(250, 40);
		returnButton.setFont(new Font(20));
		returnButton.setTextFill(Color.BLUEVIOLET);
		returnButton.addEventHandler(ActionEvent.ANY, new ReturnStart());

		Label correctAnsLabel = new Label("正解した問題"), answeredQesLabel = new Label(answeredQuestions);
		correctAnsLabel.setFont(new Font(20));
		correctAnsLabel.setPadding(new Insets(0, 550, 0, 0));
		correctAnsLabel.setTextFill(Color.RED);

		answeredQesLabel.setPrefSize(620, 200);
		answeredQesLabel.setFont(new Font(20));

		// Cleared once the label has taken its text, so the next game's list starts empty.
		answeredQuestions = "";

		// ラベルの外観を整える
		answeredQesLabel.setPadding(new Insets(10));
		answeredQesLabel.setBackground(new Background(new BackgroundFill(Color.FLORALWHITE, null, null)));
		answeredQesLabel.setAlignment(Pos.TOP_CENTER);
		answeredQesLabel.setTextFill(Color.NAVY);

		Label answerLabel = new Label("答え："), answerTextLabel = new Label(answerList.get(questionOrder.get(questionIndex)));
		answerLabel.setFont(new Font(30));
		answerTextLabel.setFont(new Font(30));

		descriptionLabel.setText(descriptionList.get(questionOrder.get(questionIndex)));
		descriptionLabel.setBackground(new Background(new BackgroundFill(Color.FLORALWHITE, null, null)));

		HBox answerBox = new HBox();
		children = answerBox.getChildren();
		children.add(answerLabel);
		children.add(answerTextLabel);
		answerBox.setAlignment(Pos.CENTER);


		VBox questionBox = new VBox();
		children = questionBox.getChildren();
		// questionLabel and descriptionLabel are moved here from the game screen; JavaFX allows a
		// node only one parent, so adding them detaches them from questionScreen.
		children.add(questionLabel);
		children.add(answerBox);
		children.add(descriptionLabel);
		questionBox.setAlignment(Pos.CENTER);

		VBox box = new VBox();
		children = box.getChildren();
		children.add(correctAnsLabel);
		children.add(answeredQesLabel);
		box.setAlignment(Pos.TOP_CENTER);
		box.setSpacing(5);

		// Boxノードに画像・結果・ボタンを配置
		VBox resultScreen = new VBox();
		children = resultScreen.getChildren();
		children.add(imageView);
		// Only one of the two boxes is added, chosen by the result.
		if (gameclear) {
			children.add(box);
		}
		if (!gameclear) {
			children.add(questionBox);
		}
		children.add(returnButton);

		resultScreen.setAlignment(Pos.TOP_CENTER);
		resultScreen.setPadding(new Insets(50));
		if(gameclear) {
			resultScreen.setSpacing(50);
		}else {
			resultScreen.setSpacing(25);
		}
				
		// BoxノードをBorderPaneの中央部分に配置
		mainPane.setCenter(resultScreen);
	}

	/**
	 * Each call replaces mediaPlayer with a new player at 40% volume. A MediaException is dropped
	 * so the game continues without sound. The previous player is disposed of first.
	 */
	private void playMusic(String musicname) {
		try {
			// The name is resolved against this class's package on the classpath.
			String musicFile = getClass().getResource(musicname).toString();
			if (mediaPlayer != null) {
				mediaPlayer.dispose();
			}
			mediaPlayer = new MediaPlayer(new Media(musicFile));
			mediaPlayer.setVolume(0.4);
			mediaPlayer.play();
		} catch (MediaException e) {
		}
	}

	/**
	 * Fallback question set of five words, used when a level's resource files cannot be read; the
	 * three lists keep the same order.
	 */
	private void initList() {
		questionList = new ArrayList<>();
		answerList = new ArrayList<>();
		descriptionList = new ArrayList<>();

		questionList.addAll(List.of("人間","見学","化石","長文","本音"));

		answerList.addAll(List.of("にんげん","けんがく","かせき","ちょうぶん","ほんね"));
		
		descriptionList.addAll(List.of(
				"人類。また、ある特定の個人。",
				"実際のありさまを見て知識を広めること。",
				"地質時代の生物が死骸となって長く残っていたもの。また、その活動の痕跡。",
				"長い文。長い文章。",
				"本心からいう言葉。また、本来の音色。本当の音色。"));
	}

	/**
	 * Returns the numbers 0 to n-1 in random order; n = 3 might give [2, 0, 1], and n = 0 gives an
	 * empty list.
	 */
	private List<Integer> shuffleNumber(int n) {
		List<Integer> list = new ArrayList<>();

		for (int i = 0; i < n; i++) {
			list.add(i);
		}

		Collections.shuffle(list);

		return list;
	}

	/**
	 * Reads a classpath resource line by line. On IOException it raises readFileError and returns
	 * the lines read up to that point.
	 */
	private List<String> readFile(String filename) {
		List<String> list = new ArrayList<>();

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream(filename)));

			String line;

			while ((line = br.readLine()) != null) {
				list.add(line);
			}

			br.close();
		} catch (IOException e) {
			readFileError = true;
		}

		return list;
	}

	/**
	 * Reads a chosen file line by line with the same error handling as the resource version.
	 */
	private List<String> readFile(File file) {
		List<String> list = new ArrayList<>();

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));

			String line;
			while ((line = br.readLine()) != null) {
				list.add(line);
			}

			br.close();
		} catch (IOException e) {
			readFileError = true;
		}

		return list;
	}

	/**
	 * Builds the difficulty screen: five level radio buttons with their descriptions, custom file
	 * pickers, the question-count field and the disabled game button.
	 */
	private class SettingScreenHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			// Leaving a game re-enables the time-limit options in OptionHandler.
			gameState = false;

			Label level = new Label("難易度選択");
			level.setFont(new Font(30));
			level.setTextFill(Color.CRIMSON);

			RadioButton[] radioButtons = new RadioButton[5];
			ToggleGroup toggleGroup = new ToggleGroup();

			String[] radioText = new String[] { "初級", "中級", "上級", "超上級", "カスタム" };
			Color[] radioColor = new Color[] { Color.GREEN, Color.BLUE, Color.RED, Color.PURPLE, Color.SLATEGRAY };

			for (int i = 0; i < radioButtons.length; i++) {
				radioButtons[i] = new RadioButton(radioText[i]);
				radioButtons[i].setToggleGroup(toggleGroup);
				radioButtons[i].setFont(new Font(20));

				// The id is the label text; RadioButtonHandler branches on these exact strings.
				radioButtons[i].setId(radioText[i]);

				radioButtons[i].addEventHandler(ActionEvent.ANY, new RadioButtonHandler());

				radioButtons[i].setTextFill(radioColor[i]);
			}

			// One description per entry of radioText, in the same order.
			String[] description = new String[] {

					"\t漢字検定10級～5級レベルの漢字\n"
					+ "\tイージーモード\n"
					+ "\t全300問！！",

					"\t漢字検定10級～準2級レベルの漢字\n"
					+ "\tノーマルモード\n"
					+ "\t全400問！！",

					"\t漢字検定準2級～準1級レベルの漢字\n"
					+ "\tハードモード\n"
					+ "\t全200問！！",

					"\t漢字検定準1級～1級レベル以上の漢字\n"
					+ "\tゲキムズモード\n"
					+ "\t全200問！！",

					"\t自分で作成した問題を解いてみるモード\n"
					+ "\t以下のテキストファイルを3つ作成して参照ボタンからファイルを選択してください\n"
					+ "\t・問題ファイル\n"
					+ "\t・答えファイル\n"
					+ "\t・単語の説明ファイル\n"
					+ "\t注意事項：3つのテキストファイルは問題が行と対応するように作成し、行数が\n"
					+ "\t全てのファイルで一致するようにしてください" };

			Label[] levelLabel = new Label[description.length];

			for (int i = 0; i < description.length; i++) {
				levelLabel[i] = new Label(description[i]);
				levelLabel[i].setFont(new Font(15));
				levelLabel[i].setTextFill(Color.MIDNIGHTBLUE);
			}

			Label settingLabel_qes = new Label("難易度を選択し、問題数を入力してEnterを押してください");
			settingLabel_qes.setFont(new Font(20));
			settingLabel_qes.setTextFill(Color.MIDNIGHTBLUE);

			// A new field on every visit to this screen, so the game handlers added in
			// GameScreenHandler do not accumulate across rounds.
			inputField = new TextField();
			inputField.setPrefSize(40, 30);
			inputField.addEventHandler(ActionEvent.ANY, new SettingCheckEventHandler());

			Label qesLabel = new Label("問");
			qesLabel.setFont(new Font(20));

			String[] customText = new String[] { "問題ファイル\nを参照", "答えファイル\nを参照", "単語の説明ファイル\nを参照" };
			String[] customBtnId = new String[] { "question", "answer", "description" };

			for (int i = 0; i < customButtons.length; i++) {
				customButtons[i] = new Button(customText[i]);
				customButtons[i].setFont(new Font(15));

				customButtons[i].setId(customBtnId[i]);

				customButtons[i].addEventHandler(ActionEvent.ANY, new CustomHandler());
				// The pickers stay disabled until RadioButtonHandler sees the custom level chosen.
				customButtons[i].setDisable(true);

				customLabels[i] = new Label("");
				customLabels[i].setPrefSize(160, 40);
				customLabels[i].setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));
				customLabels[i].setFont(new Font(15));
				customLabels[i].setAlignment(Pos.CENTER);
			}

			gameButton = new Button(" ゲームスタート");
			gameButton.setPrefSize(200, 50);
			gameButton.setFont(new Font(20));
			gameButton.setGraphic(new ImageView(new Image("game_controller.png", 35, 35, true, true)));
			gameButton.addEventHandler(ActionEvent.ANY, new GameScreenHandler());
			// Enabled only when SettingCheckEventHandler accepts the typed count against the
			// loaded lists.
			gameButton.setDisable(true);
			gameButton.setTextFill(Color.ORANGERED);

			Label creditLabel = new Label("ゲーム中音声が流れます♪\nBGM by OtoLogic(CC BY 4.0)");
			creditLabel.setFont(new Font(15));
			creditLabel.setTextFill(Color.DARKBLUE);

			HBox h = new HBox();
			children = h.getChildren();
			children.add(creditLabel);
			children.add(gameButton);
			h.setAlignment(Pos.BOTTOM_RIGHT);
			h.setSpacing(10);

			GridPane gPane = new GridPane();

			// i from 0 to 5: the first three place buttons in row 0, the rest place labels in row
			// 1; i = 4 puts label 1 under button 1.
			for (int i = 0; i < customButtons.length * 2; i++) {
				if (i < customButtons.length) {
					gPane.add(customButtons[i], i, 0);
				} else {
					gPane.add(customLabels[i - customButtons.length], i - customButtons.length, 1);
				}
			}

			gPane.setHgap(15);
			gPane.setVgap(5);
			gPane.setAlignment(Pos.CENTER);

			VBox v1 = new VBox();
			children = v1.getChildren();
			// The first four levels fill the left column; the custom level, index 4, goes in the
			// right column next to its file pickers.
			for (int i = 0; i < radioText.length - 1; i++) {
				children.add(radioButtons[i]);
				children.add(levelLabel[i]);
			}
			v1.setPadding(new Insets(0, 30, 0, 0));
			v1.setSpacing(10);

			HBox h1 = new HBox();
			children = h1.getChildren();
			children.add(inputField);
			children.add(qesLabel);
			h1.setSpacing(5);

			VBox v2 = new VBox();
			children = v2.getChildren();
			children.add(radioButtons[4]);
			children.add(levelLabel[4]);
			children.add(gPane);
			children.add(settingLabel_qes);
			children.add(h1);
			children.add(h);
			v2.setSpacing(15);

			HBox root = new HBox();
			children = root.getChildren();
			children.add(v1);
			children.add(v2);
			root.setPadding(new Insets(20));
			root.setSpacing(5);

			BorderPane border = new BorderPane();
			border.setTop(level);
			border.setCenter(root);
			border.setPadding(new Insets(10));

			// BoxノードをBorderPaneの中央部分に配置
			mainPane.setCenter(border);
		}
	}

	/**
	 * Starts a game: shuffles the order, builds the question screen, attaches the answer and skip
	 * handlers to inputField, starts the countdown and plays music.
	 */
	private class GameScreenHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			gameState = true;

			// The order covers the whole loaded list, not just questionCount entries, so each game
			// draws a different subset.
			questionOrder = shuffleNumber(questionList.size());

			// questionIndex is 0 here, since both end-of-game paths reset it.
			questionNumberLabel = new Label("第" + (questionIndex + 1) + "問");
			questionNumberLabel.setFont(new Font(40));
			questionNumberLabel.setTextFill(Color.GREEN);

			count5Label = new Label("");
			count5Label.setFont(new Font(60));

			timeLabel = new Label("残り" + initCountdown + "秒");
			if (timelimit_5s) {
				timeLabel.setText("");
			}
			timeLabel.setFont(new Font(30));
			timeLabel.setTextFill(Color.DARKSLATEBLUE);

			nextCountdownLabel = new Label("");
			nextCountdownLabel.setFont(new Font(20));
			nextCountdownLabel.setTextFill(Color.CRIMSON);

			questionLabel = new Label(questionList.get(questionOrder.get(questionIndex)));
			questionLabel.setFont(new Font(60));
			questionLabel.setTextFill(questionColor);

			spaceKeyHandler = new SpaceKeyHandler();

			inputField.setText("");
			inputField.setPrefSize(400, 50);
			inputField.setFont(new Font(30));
			// inputField keeps its SettingCheckEventHandler too; on Enter that one parses the
			// answer as a number, and the catch ignores the failure for kana text.
			inputField.addEventHandler(ActionEvent.ANY, new TrueOrFalseEventHandler());
			inputField.addEventHandler(KeyEvent.ANY, spaceKeyHandler);

			skipCount = initSkipCount;
			
			// When the fallback list was loaded, skipping is disabled by zeroing the count and
			// detaching the space handler.
			if (readFileError) {
				skipCount = 0;
				inputField.removeEventHandler(KeyEvent.ANY, spaceKeyHandler);
				readFileError = false;
			}

			skipLabel = new Label("※スペースキーを押してこの問題をスキップ（あと" + skipCount + "回）");
			skipLabel.setUnderline(true);
			skipLabel.setFont(new Font(20));

			descriptionLabel = new Label("");
			descriptionLabel.setFont(new Font(25));
			descriptionLabel.setPrefSize(500, 130);
			descriptionLabel.setAlignment(Pos.TOP_LEFT);
			descriptionLabel.setPadding(new Insets(10));
			descriptionLabel.setWrapText(true);
			descriptionLabel.setTextFill(Color.FIREBRICK);

			// Ticks once per second until stopped; it is stopped on a correct answer, a skip, or
			// time-out.
			Duration time = Duration.seconds(1);
			KeyFrame frame = new KeyFrame(time, new CountdownHandler());
			countdownTimeline = new Timeline(frame);
			countdownTimeline.setCycleCount(Timeline.INDEFINITE);

			countdown = initCountdown;
			countdownTimeline.play();

			HBox boxA = new HBox();
			children = boxA.getChildren();
			children.add(inputField);
			boxA.setAlignment(Pos.CENTER);

			HBox boxB = new HBox();
			children = boxB.getChildren();
			children.add(questionNumberLabel);
			children.add(count5Label);
			children.add(timeLabel);
			boxB.setAlignment(Pos.CENTER_LEFT);
			boxB.setSpacing(300);

			FlowPane skipBox = new FlowPane();
			children = skipBox.getChildren();
			children.add(skipLabel);
			skipBox.setAlignment(Pos.CENTER_LEFT);
			skipBox.setPadding(new Insets(0, 0, 0, 220));

			VBox questionBox = new VBox();
			children = questionBox.getChildren();
			children.add(boxA);
			children.add(skipBox);
			questionBox.setAlignment(Pos.CENTER);
			questionBox.setSpacing(10);

			FlowPane nextQesBox = new FlowPane();
			children = nextQesBox.getChildren();
			children.add(nextCountdownLabel);
			nextQesBox.setPadding(new Insets(0, 0, 0, 173));
			nextQesBox.setAlignment(Pos.TOP_LEFT);

			questionScreen = new VBox();
			children = questionScreen.getChildren();
			children.add(questionLabel);
			children.add(questionBox);
			children.add(descriptionLabel);
			children.add(nextQesBox);
			questionScreen.setAlignment(Pos.TOP_CENTER);
			questionScreen.setSpacing(25);

			BorderPane border = new BorderPane();
			border.setTop(boxB);
			border.setCenter(questionScreen);
			border.setPadding(new Insets(20));

			// BoxノードをBorderPaneの中央部分に配置
			mainPane.setCenter(border);

			playMusic("question_music.mp3");
		}
	}

	/**
	 * Loads the three lists for the chosen level and enables the custom file pickers only for the
	 * custom level.
	 */
	private class RadioButtonHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			String[] filename = new String[3];

			boolean customMode = false;

			RadioButton radioButton = (RadioButton) event.getTarget();

			// Ids are the radio button texts, so this chain must match radioText in SettingScreenHandler.
			if (radioButton.getId().equals("初級")) {
				filename[0] = "easy_question.txt";
				filename[1] = "easy_answer.txt";
				filename[2] = "easy_desc.txt";

				customMode = false;
			} else if (radioButton.getId().equals("中級")) {
				filename[0] = "normal_question.txt";
				filename[1] = "normal_answer.txt";
				filename[2] = "normal_desc.txt";

				customMode = false;
			} else if (radioButton.getId().equals("上級")) {
				filename[0] = "hard_question.txt";
				filename[1] = "hard_answer.txt";
				filename[2] = "hard_desc.txt";

				customMode = false;
			} else if (radioButton.getId().equals("超上級")) {
				filename[0] = "veryhard_question.txt";
				filename[1] = "veryhard_answer.txt";
				filename[2] = "veryhard_desc.txt";

				customMode = false;
			} else if (radioButton.getId().equals("カスタム")) {
				customMode = true;
			}

			// Cleared before the reads so only failures of these three reads count.
			readFileError = false;

			if (!customMode) {
				questionList = readFile(filename[0]);
				answerList = readFile(filename[1]);
				descriptionList = readFile(filename[2]);

				// Taken from the question list just read, before any fallback below replaces the
				// lists.
				questionMax = questionList.size();
				
				if(readFileError) {
					initList();
				}
			}

			// The pickers are enabled only for the custom level and disabled for every other
			// choice.
			for (int i = 0; i < customButtons.length; i++) {
				if (radioButton.getId().equals("カスタム")) {
					customButtons[i].setDisable(false);
				} else {
					customButtons[i].setDisable(true);
				}
			}
			
			// A count accepted earlier can exceed a newly chosen level: count 10 against a
			// five-line list disables the button. It is enabled again only through
			// SettingCheckEventHandler.
			if (questionMax < questionCount) {
				gameButton.setDisable(true);
			}
		}
	}

	/**
	 * Runs on Enter in the count field and enables the game button only when all three lists are
	 * non-empty, equal in length, and the count is between 1 and their length.
	 */
	private class SettingCheckEventHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			try {
				questionCount = Integer.parseInt(inputField.getText());

				// The lists stay null until a level is chosen or custom files are picked; until
				// then nothing changes.
				if (questionList != null && answerList != null && descriptionList != null) {
					if (questionList.size() == answerList.size()
							&& questionList.size() == descriptionList.size()) {
						// questionMax is the common length of the three lists, or 0 when they
						// differ, so that no count is accepted.
						questionMax = questionList.size();
					} else {
						questionMax = 0;
					}

					// With three lists of 5 lines, a count of 3 enables the button, while 0 or 6
					// disables it.
					if (questionList.size() != 0 && answerList.size() != 0 && descriptionList.size() != 0
							&& questionCount > 0 && questionCount <= questionMax) {
						gameButton.setDisable(false);
					} else {
						gameButton.setDisable(true);
					}

				}
			} catch (NumberFormatException e) {
			}
		}
	}

	/**
	 * Runs on Enter during a game: shows a circle or cross image and, on a correct answer, records
	 * it, reveals the meaning and starts the pause before the next question.
	 */
	private class TrueOrFalseEventHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			Image trueOrFalse = null;

			// The field is read-only during the pause after an answer or a skip.
			if (!inputField.isEditable()) {
				return;
			}

			// Exact string comparison: extra spaces or katakana count as wrong.
			if (inputField.getText().equals(answerList.get(questionOrder.get(questionIndex)))) {
				trueOrFalse = new Image("maru.png");
			} else {
				trueOrFalse = new Image("batsu.png");
			}

			// The mark is drawn 110 and 95 pixels from the screen's edges at 100x100 pixels; the
			// false flags make these values pixels, not fractions.
			BackgroundImage image = new BackgroundImage(trueOrFalse, BackgroundRepeat.NO_REPEAT,
					BackgroundRepeat.NO_REPEAT, new BackgroundPosition(null, 110, false, null, 95, false),
					new BackgroundSize(100, 100, false, false, false, false));

			questionScreen.setBackground(new Background(image));

			if (inputField.getText().equals(answerList.get(questionOrder.get(questionIndex)))) {
				stop_music = true;

				playMusic("maru_music.mp3");

				// Only correctly answered questions are added, and showResult prints them on the
				// clear screen.
				answeredQuestions += "第" + (questionIndex + 1) + "問：" + questionList.get(questionOrder.get(questionIndex)) + "\t\t";

				// A line break after questions 3, 6, 9 (questionIndex 2, 5, 8), so the result list
				// shows rows of three.
				if (questionIndex % 3 == 2) {
					answeredQuestions += "\n";
				}

				// No skipping during the pause; NextQuestionTimer attaches the handler again when
				// the pause ends.
				inputField.removeEventHandler(KeyEvent.ANY, spaceKeyHandler);
				inputField.setEditable(false);

				descriptionLabel.setText(descriptionList.get(questionOrder.get(questionIndex)));
				descriptionLabel.setBackground(new Background(new BackgroundFill(Color.FLORALWHITE, null, null)));

				// After the last question no "next question" countdown is shown.
				if (questionIndex + 1 == questionCount) {
					nextCountdownLabel.setText("");
				} else {
					nextCountdownLabel.setText("次の問題まで・・・" + initNextCountdown + "秒");
				}

				countdownTimeline.stop();

				// Advanced only after answeredQuestions and the description have used the current
				// question. NextQuestionTimer compares this value with questionCount to detect the end
				// of the game.
				questionIndex++;

				// Reset now so the next question starts with the full limit when NextQuestionTimer
				// resumes the countdown.
				countdown = initCountdown;

				Duration time = Duration.seconds(1);
				// A new pause timeline on each correct answer; NextQuestionTimer stops it when the
				// pause ends.
				KeyFrame frame = new KeyFrame(time, new NextQuestionTimer());
				nextTimeline = new Timeline(frame);
				nextTimeline.setCycleCount(Timeline.INDEFINITE);

				nextCountdown = initNextCountdown;

				nextTimeline.play();

			} else {

				// A wrong answer only plays a sound; the same question and the running countdown
				// stay.
				playMusic("batsu_music.mp3");
			}
		}
	}

	/**
	 * Runs each second of a question: updates the remaining time, switches to a large red digit
	 * for the last five seconds, and ends the game when it reaches 0.
	 */
	private class CountdownHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			countdown--;

			timeLabel.setText("残り" + countdown + "秒");

			// The countdown music starts once, at exactly 5 seconds left.
			if (countdown == 5) {
				playMusic("countdown_music.mp3");
			}

			// Example: at 3 seconds left the big label shows "3" in red and the small "seconds
			// left" label is cleared.
			if (countdown <= 5) {
				if (stop_music) {
					mediaPlayer.stop();
				}
				count5Label.setText(Integer.toString(countdown));
				count5Label.setTextFill(Color.RED);

				timeLabel.setText("");
			}

			// Time-out ends the game as lost: input is locked and both timelines are stopped.
			if (countdown <= 0) {
				count5Label.setText("");
				inputField.setEditable(false);

				if (countdownTimeline != null) {
					countdownTimeline.stop();
				}

				// Null until the first correct answer or skip of this run creates it.
				if (nextTimeline != null) {
					nextTimeline.stop();
				}

				gameclear = false;

				// showResult runs before questionIndex is reset so that it shows the answer and
				// description of the question that timed out.
				showResult(gameclear);

				// Back to the first position so the next game starts at 第1問. The order itself is
				// reshuffled in GameScreenHandler.
				questionIndex = 0;
				countdown = initCountdown;
				nextCountdown = initNextCountdown;
			}
		}
	}

	/**
	 * Runs each second of the pause after a correct answer or a skip; when the pause reaches 0 it
	 * restores the question screen and restarts the countdown, or shows the clear screen after the
	 * last question.
	 */
	private class NextQuestionTimer implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			nextCountdown--;

			// Equality here means the correct answer just given was the last one asked for.
			if (questionIndex == questionCount) {
				nextCountdownLabel.setText("");
			} else {
				nextCountdownLabel.setText("次の問題まで・・・" + nextCountdown + "秒");
			}

			// The pause is over: unlock input, show the question at questionIndex and clear the
			// previous answer's marks and texts.
			if (nextCountdown <= 0) {
				if (questionIndex != questionCount) {
					playMusic("question_music.mp3");
				}

				inputField.setEditable(true);
				// Attached again every time; it is detached further down when no skips remain.
				inputField.addEventHandler(KeyEvent.ANY, spaceKeyHandler);

				if (questionIndex != questionCount) {
					questionLabel.setText(questionList.get(questionOrder.get(questionIndex)));
				}
				questionLabel.setTextFill(questionColor);

				questionNumberLabel.setText("第" + (questionIndex + 1) + "問");

				timeLabel.setText("残り" + countdown + "秒");
				if (timelimit_5s) {
					timeLabel.setText("");
				}
				
				inputField.setText("");
				descriptionLabel.setText("");
				descriptionLabel.setBackground(null);
				count5Label.setText("");
				nextCountdownLabel.setText("");

				// Restarted even after the last question; the block below stops it again before
				// the result is shown.
				countdownTimeline.play();
				nextTimeline.stop();

				questionScreen.setBackground(null);

				stop_music = false;
				nextCountdown = initNextCountdown;

				if (questionIndex == questionCount) {
					// Reset before showResult because showResult reads questionOrder.get(questionIndex)
					// even on a clear. Here questionIndex equals questionCount, which can equal
					// the size of questionOrder.
					questionIndex = 0;
					countdownTimeline.stop();
					nextTimeline.stop();
					gameclear = true;
					showResult(gameclear);
				}

				// With no skips left the space handler stays detached for the rest of the game.
				if (skipCount <= 0) {
					inputField.removeEventHandler(KeyEvent.ANY, spaceKeyHandler);
				}
			}
		}
	}

	/**
	 * Returns to the start screen built in start and ends the game state, so time-limit options
	 * apply again.
	 */
	private class ReturnStart implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			mainPane.setCenter(startScreen);
			gameState = false;
		}
	}

	/**
	 * Skips the current question on a released space key: reveals the answer and meaning, stops
	 * the countdown and starts the same pause as a correct answer.
	 */
	private class SpaceKeyHandler implements EventHandler<KeyEvent> {
		public void handle(KeyEvent event) {
			// Only KEY_RELEASED counts, so one press uses one skip even though the handler
			// receives every key event.
			if (event.getEventType() == KeyEvent.KEY_RELEASED && event.getCode() == KeyCode.SPACE) {
				skipCount--;

				skipLabel.setText("※スペースキーを押してこの問題をスキップ（あと" + skipCount + "回）");

				// Locked like after a correct answer, so Enter is ignored until the pause ends.
				inputField.setEditable(false);
				inputField.removeEventHandler(KeyEvent.ANY, spaceKeyHandler);

				descriptionLabel.setText("答え：" + answerList.get(questionOrder.get(questionIndex)) + "\n"
						+ descriptionList.get(questionOrder.get(questionIndex))
				);
				descriptionLabel.setBackground(new Background(new BackgroundFill(Color.FLORALWHITE, null, null)));

				// Reset in case a previous pause left it lower.
				nextCountdown = initNextCountdown;

				nextCountdownLabel.setText("次の問題まで・・・" + nextCountdown + "秒");

				countdownTimeline.stop();

				countdown = initCountdown;

				Duration time = Duration.seconds(1);
				KeyFrame frame = new KeyFrame(time, new NextQuestionTimer());
				nextTimeline = new Timeline(frame);
				nextTimeline.setCycleCount(Timeline.INDEFINITE);

				nextTimeline.play();

				questionList.remove(questionOrder.get(questionIndex));
				answerList.remove(questionOrder.get(questionIndex));
				descriptionList.remove(questionOrder.get(questionIndex));
				// questionIndex is an int, so this removes the entry at that position. The next
				// shuffled index slides into questionIndex, so after the pause a new question is
				// shown without questionIndex being incremented. The skipped one goes to the end, so
				// it comes back only when the count uses every question.
				questionOrder.add(questionOrder.remove(questionIndex));
			}
		}
	}
	
	/**
	 * Applies a settings menu choice by id; the chain of separate ifs means exactly the branch for
	 * that id runs, and the scene fill is refreshed at the end.
	 */
	private class OptionHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			MenuItem menuItem = (MenuItem) event.getTarget();
			
			// questionColor is read when a question is shown, so a change applies from the next
			// question.
			if(menuItem.getId().equals("question_red")) {
				questionColor = Color.SALMON;
			}
			if(menuItem.getId().equals("question_blue")) {
				questionColor = Color.BLUE;
			}
			if(menuItem.getId().equals("question_green")) {
				questionColor = Color.GREEN;
			}
			if(menuItem.getId().equals("question_yellow")) {
				questionColor = Color.YELLOW;
			}
			if(menuItem.getId().equals("question_gray")) {
				questionColor = Color.GRAY;
			}
			
			if(menuItem.getId().equals("bg_red")) {
				backgroundColor = Color.LIGHTSALMON;
			}
			if(menuItem.getId().equals("bg_blue")) {
				backgroundColor = Color.SKYBLUE;
			}
			if(menuItem.getId().equals("bg_green")) {
				backgroundColor = Color.LIGHTGREEN;
			}
			if(menuItem.getId().equals("bg_yellow")) {
				backgroundColor = Color.LIGHTGOLDENRODYELLOW;
			}
			if(menuItem.getId().equals("bg_gray")) {
				backgroundColor = Color.LIGHTGRAY;
			}
			
			// Time limits change only outside a game, because countdown is reset from
			// initCountdown during play.
			if(menuItem.getId().equals("limit_5s") && !gameState) {
				// 6 for the five-second option: the first tick lowers it to 5, which
				// CountdownHandler shows at once as the big red digit.
				initCountdown = 6;
			}
			if(menuItem.getId().equals("limit_10s") && !gameState) {
				initCountdown = 10;
			}
			if(menuItem.getId().equals("limit_30s") && !gameState) {
				initCountdown = 30;
			}
			if(menuItem.getId().equals("limit_60s") && !gameState) {
				initCountdown = 60;
			}
			
			// Read each time a pause starts, so this change applies from the next pause even
			// mid-game.
			if(menuItem.getId().equals("next_5s")) {
				initNextCountdown = 5;
			}
			if(menuItem.getId().equals("next_10s")) {
				initNextCountdown = 10;
			}
			if(menuItem.getId().equals("next_30s")) {
				initNextCountdown = 30;
			}
			if(menuItem.getId().equals("next_60s")) {
				initNextCountdown = 60;
			}
			
			// Read only at game start, so this applies from the next game.
			if(menuItem.getId().equals("1time")) {
				initSkipCount = 1;
			}
			if(menuItem.getId().equals("3time")) {
				initSkipCount = 3;
			}
			if(menuItem.getId().equals("5time")) {
				initSkipCount = 5;
			}
			if(menuItem.getId().equals("10time")) {
				initSkipCount = 10;
			}
			
			// Keeps the label-hiding flag in step with the time limit, under the same game-state
			// rule.
			if (menuItem.getId().equals("limit_5s") && !gameState) {
				timelimit_5s = true;
			}else if (menuItem.getId().equals("limit_10s") && !gameState) {
				timelimit_5s = false;
			}else if (menuItem.getId().equals("limit_30s") && !gameState) {
				timelimit_5s = false;
			}else if (menuItem.getId().equals("limit_60s") && !gameState) {
				timelimit_5s = false;
			}
			
			// Applied on every option choice; re-setting the same background color is harmless.
			mainScene.setFill(backgroundColor);
		}
	}
	
	/**
	 * Loads one custom list from a chosen text file, shows the file name under its button and
	 * re-checks the count.
	 */
	private class CustomHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			FileChooser fileChooser = new FileChooser();
			fileChooser.setTitle("ファイルの選択");
			fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("テキストファイル", "*.txt"));

			Button button = (Button) event.getTarget();

			try {
				// Cancelling returns null; the read then throws NullPointerException, which the
				// catch below drops before any list or label changes.
				File file = fileChooser.showOpenDialog(mainStage);

				if (button.getId().equals("question")) {
					questionList = readFile(file);
					customLabels[0].setText(file.getName());
				}
				if (button.getId().equals("answer")) {
					answerList = readFile(file);
					customLabels[1].setText(file.getName());
				}
				if (button.getId().equals("description")) {
					descriptionList = readFile(file);
					customLabels[2].setText(file.getName());
				}

				// The lists changed, so the count in the field is checked again against them.
				gameButton.setDisable(true);
				// Re-runs the count check with the current field text; the button stays disabled
				// unless that check passes.
				new SettingCheckEventHandler().handle(event);
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * Opens the memo, paint or browser window only when it is not already showing, so picking it
	 * again keeps its contents; exit closes all four stages.
	 */
	private class MenuHandler implements EventHandler<ActionEvent> {
		boolean showing = false;
		
		public void handle(ActionEvent event) {
			MenuItem item = (MenuItem) event.getTarget();

			if (item.getId().equals("memo")) {
				if (!memoStage.isShowing()) {
					memo();
				}
			}
			if (item.getId().equals("paint")) {
				if (!paintStage.isShowing()) {
					painttool();
				}
			}

			if (item.getId().equals("dict")) {
				if (!browserStage.isShowing()) {
					browser();
				}
			}

			// Closes the main window and every tool window together.
			if (item.getId().equals("exit")) {
				mainStage.close();
				memoStage.close();
				paintStage.close();
				browserStage.close();
			}
		}
	}

	/**
	 * File menu of the memo: new clears the area, open appends a text file, save writes the area
	 * to a chosen file, exit closes the window.
	 */
	private class MemoHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			MenuItem menuItem = (MenuItem) event.getTarget();
			FileChooser fileChooser = new FileChooser();
			fileChooser.setTitle("ファイルの選択");
			fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("テキストファイル", "*.txt"));

			try {
				if (menuItem.getId().equals("new")) {
					memoArea.clear();
				}

				if (menuItem.getId().equals("open")) {
					// Cancelling gives a null file; the FileReader then throws
					// NullPointerException, which the catch drops.
					File file = fileChooser.showOpenDialog(memoStage);

					BufferedReader br = new BufferedReader(new FileReader(file));

					String line;

					while ((line = br.readLine()) != null) {
						// Lines are appended to the existing text, so opening does not replace
						// what is already in the memo.
						memoArea.appendText(line + "\n");
					}

					br.close();
				}

				if (menuItem.getId().equals("save")) {
					File file = fileChooser.showSaveDialog(memoStage);

					// Adds the extension when missing: "note" becomes "note.txt".
					if (!(file.getName().toLowerCase()).endsWith(".txt")) {
						file = new File(file.getPath() + ".txt");
					}

					PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));

					// Pieces split at \r\n are printed back to back with no separator; text with
					// only \n breaks is written as one piece, unchanged.
					String[] data = memoArea.getText().split("\r\n");

					for (int i = 0; i < data.length; i++) {
						pw.print(data[i]);
					}

					pw.close();
				}

				if (menuItem.getId().equals("exit")) {
					memoStage.close();
				}
			} catch (NullPointerException e) {
			} catch (IOException e) {
				// Read or write failures are reported in a modal alert; the memo text stays as it
				// was.
				new Alert(Alert.AlertType.ERROR, "ファイルを読み書きできませんでした\n" + e.getMessage()).showAndWait();
			}
		}
	}

	/**
	 * Draws one dot per press or drag event at the pointer position; every other mouse event is
	 * ignored.
	 */
	private class MouseHandler implements EventHandler<MouseEvent> {
		public void handle(MouseEvent event) {
			EventType<? extends Event> eventType = event.getEventType();
			if (eventType == MouseEvent.MOUSE_DRAGGED || eventType == MouseEvent.MOUSE_PRESSED) {
				mouseX = event.getX();
				mouseY = event.getY();
				drawCanvas();
			}
		}
	}

	/**
	 * Sets the pen color from the pressed palette button by matching its id against colorNames,
	 * then updates the preview box and restores the pen cursor.
	 */
	private class ChangeColor implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			Button target = (Button) event.getTarget();

			if (target.getId().equals(colorNames[0])) {
				canvasColor = Color.BLACK;
			}
			if (target.getId().equals(colorNames[1])) {
				canvasColor = Color.GRAY;
			}
			if (target.getId().equals(colorNames[2])) {
				canvasColor = Color.BROWN;
			}
			if (target.getId().equals(colorNames[3])) {
				canvasColor = Color.RED;
			}
			if (target.getId().equals(colorNames[4])) {
				canvasColor = Color.ORANGE;
			}
			if (target.getId().equals(colorNames[5])) {
				canvasColor = Color.GHOSTWHITE;
			}
			if (target.getId().equals(colorNames[6])) {
				canvasColor = Color.LIGHTGRAY;
			}
			if (target.getId().equals(colorNames[7])) {
				canvasColor = Color.SANDYBROWN;
			}
			if (target.getId().equals(colorNames[8])) {
				canvasColor = Color.PINK;
			}
			if (target.getId().equals(colorNames[9])) {
				canvasColor = Color.GOLD;
			}
			if (target.getId().equals(colorNames[10])) {
				canvasColor = Color.YELLOW;
			}
			if (target.getId().equals(colorNames[11])) {
				canvasColor = Color.GREEN;
			}
			if (target.getId().equals(colorNames[12])) {
				canvasColor = Color.SKYBLUE;
			}
			if (target.getId().equals(colorNames[13])) {
				canvasColor = Color.BLUE;
			}
			if (target.getId().equals(colorNames[14])) {
				canvasColor = Color.PURPLE;
			}
			if (target.getId().equals(colorNames[15])) {
				canvasColor = Color.LIGHTYELLOW;
			}
			if (target.getId().equals(colorNames[16])) {
				canvasColor = Color.GREENYELLOW;
			}
			if (target.getId().equals(colorNames[17])) {
				canvasColor = Color.PALETURQUOISE;
			}
			if (target.getId().equals(colorNames[18])) {
				canvasColor = Color.STEELBLUE;
			}
			if (target.getId().equals(colorNames[19])) {
				canvasColor = Color.MEDIUMPURPLE;
			}

			// Recorded so the clear button can bring the pen back after the eraser.
			previousColor = canvasColor;
			chosenColorLabel.setBackground(new Background(new BackgroundFill(canvasColor, null, null)));

			canvas.setCursor(new ImageCursor(penImage, 30, 60));

			blankCanvas = false;
		}
	}

	/**
	 * Sets the pen diameter by matching the button id with the text of each thicknesses entry.
	 */
	private class ChangeThickness implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			Button target = (Button) event.getTarget();

			if (target.getId().equals(Integer.toString(thicknesses[0]))) {
				thicknessValue = thicknesses[0];
			}
			if (target.getId().equals(Integer.toString(thicknesses[1]))) {
				thicknessValue = thicknesses[1];
			}
			if (target.getId().equals(Integer.toString(thicknesses[2]))) {
				thicknessValue = thicknesses[2];
			}
		}
	}

	/**
	 * Eraser switches the pen to white with the eraser cursor. Clear fills the canvas white,
	 * restores the last palette color if the eraser was on, and shows the pen cursor again.
	 */
	private class ClearCanvas implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			Button target = (Button) event.getTarget();
			if (target.getId().equals("eraser")) {
				canvasColor = Color.WHITE;

				canvas.setCursor(new ImageCursor(eraserImage, 20, 80));
			}
			if (target.getId().equals("clear")) {

				// White here means the eraser is active, since ChangeColor never sets Color.WHITE.
				if (canvasColor == Color.WHITE) {
					canvasColor = previousColor;
				}

				// Set true for this one drawCanvas call so it fills the canvas white, then back to
				// dot drawing.
				blankCanvas = true;
				drawCanvas();

				blankCanvas = false;

				canvas.setCursor(new ImageCursor(penImage, 30, 60));
			}
		}
	}

	/**
	 * Saves the canvas as a PNG file chosen by the user, adding the extension when missing.
	 */
	private class SaveCanvas implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			try {
				FileChooser fileChooser = new FileChooser();
				fileChooser.setTitle("ファイルの選択");
				fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("画像ファイル", "*.png"));

				// Cancelling returns null; the NullPointerException on file.getName() is dropped
				// by the first catch.
				File file = fileChooser.showSaveDialog(paintStage);

				if (!(file.getName().toLowerCase()).endsWith(".png")) {
					file = new File(file.getPath() + ".png");
				}

				// The image matches the canvas size, 600x600, and snapshot renders the canvas into
				// it.
				WritableImage wim = new WritableImage((int) canvas.getWidth(), (int) canvas.getHeight());
				canvas.snapshot(null, wim);

				// SwingFXUtils converts the JavaFX image to a BufferedImage, the form ImageIO
				// writes.
				ImageIO.write(SwingFXUtils.fromFXImage(wim, null), "png", file);
			} catch (NullPointerException e) {
			} catch (Exception e) {
				new Alert(Alert.AlertType.ERROR, "画像を保存できませんでした\n" + e.getMessage()).showAndWait();
			}
		}
	}

	/**
	 * Drives the WebEngine from the four buttons by id.
	 */
	private class BrowserHandler implements EventHandler<ActionEvent> {
		public void handle(ActionEvent event) {
			Button button = (Button) event.getTarget();

			try {
				if (button.getId().equals("home")) {
					webEngine.load("https://kanji.jitenon.jp/");
					urlLabel.setText(" " + webEngine.getLocation());
				}

				if (button.getId().equals("back")) {
					// WebHistory.go throws IndexOutOfBoundsException past either end of the
					// history; the catch makes back or forward do nothing there.
					webEngine.getHistory().go(-1);
				}

				if (button.getId().equals("proceed")) {
					webEngine.getHistory().go(1);
				}

				if (button.getId().equals("reload")) {
					webEngine.reload();
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}
	}

	/**
	 * launch creates the application instance and calls start on the JavaFX application thread.
	 */
	public static void main(String[] args) {
		launch(args);
	}
}
