import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import run.filereadme;

// applet が組み立てたままの AppletPanel を、本物のボタンでクリックする
public class AppletPanelTest {

	applet frame;
	AppletPanel ap;

	@Before
	public void open() {
		frame = new applet();
		// Assumes the panel is the content pane's first component; the cast fails otherwise.
		ap = (AppletPanel) frame.getContentPane().getComponent(0);
	}

	@After
	public void close() throws InterruptedException {
		// join waits for the run thread, so it has ended before the frame is disposed.
		stopLoop();
		frame.dispose();
	}

	// run ループを止める(二つ目のスレッドが終われば一つ目も終わっている)
	void stopLoop() throws InterruptedException {
		ap.stop();
		ap.tr.join();
	}

	void click(Object button) {
		// Runs the handler on the test thread, with the button as source and an empty command
		// string.
		ap.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	// run ループがページを打ち終えるまで待つ
	void waitTyped() throws InterruptedException {
		// Polls up to 1000 times at 10 ms, about ten seconds, then returns even if iveflag is
		// still IVENT.
		for (int t = 0; t < 1000 && ap.iveflag == ap.IVENT; t++)
			Thread.sleep(10L);
	}

	// お話をページごとにめくり、何ページあったかを返す
	int turnPages() throws InterruptedException {
		int pages = 0;
		// Each pass counts a page only while the mode is KEY, then clicks ivebt to go on; the loop
		// ends when the mode after typing is neither IVENT nor KEY.
		for (waitTyped(); ap.iveflag == ap.KEY; waitTyped()) {
			pages++;
			assertFalse(ap.s.isEmpty());
			click(ap.ivebt);
		}
		return pages;
	}

	int sum(int trait) {
		// Sums one trait column over rows 0 to 2.
		return ap.strtes[0][trait] + ap.strtes[1][trait] + ap.strtes[2][trait];
	}

	@Test
	public void startShowsTitleWithPictures() {
		assertEquals("同一性集合体", frame.getTitle());
		assertEquals(8, ap.getComponentCount());
		assertEquals(ap.TTL, ap.iveflag);
		for (Image img : ap.imgmi)
			assertNotNull(img);
	}

	@Test
	public void careChangesStatsOfRandomBabiesAndCountsDay() throws InterruptedException {
		stopLoop();
		ap.iveflag = ap.GAME;
		click(ap.bt[2]);// ミルク
		// Across all babies, one milk click leaves AI between 0 and 29 and TI and MI between -9
		// and 0.
		assertTrue(sum(ap.AI) >= 0 && sum(ap.AI) <= 29);
		assertTrue(sum(ap.TI) >= -9 && sum(ap.TI) <= 0);
		assertTrue(sum(ap.MI) >= -9 && sum(ap.MI) <= 0);
		assertEquals(1, ap.daycount);
		for (int i = 1; i < 20; i++)
			click(ap.bt[2]);
		// Counts the babies whose AI became positive after 20 feedings.
		int fed = 0;
		for (int k = 0; k < ap.AKAGO; k++)
			if (ap.strtes[k][ap.AI] > 0)
				fed++;
		assertTrue("愛が一人にしか付かない", fed >= 2);
		assertEquals(20, ap.daycount);

		// 文字を打っている間のクリックは何も変えない
		int[] before = { sum(ap.AI), sum(ap.TI), sum(ap.MI) };
		ap.iveflag = ap.IVENT;
		click(ap.bt[2]);
		assertArrayEquals(before, new int[] { sum(ap.AI), sum(ap.TI), sum(ap.MI) });
		assertEquals(20, ap.daycount);
		assertEquals(ap.IVENT, ap.iveflag);
	}

	@Test
	public void hakaseDrawsStatusAndCountsDay() throws InterruptedException {
		stopLoop();
		ap.iveflag = ap.GAME;
		click(ap.bt[0]);
		BufferedImage img = (BufferedImage) ap.imgbak;
		// Takes the colour at (50,60) as the reference for the 200 by 150 area from x 50 to 249
		// and y 60 to 209.
		int plain = img.getRGB(50, 60);
		for (int y = 60; y < 210; y++)
			for (int x = 50; x < 250; x++)
				assertEquals(plain, img.getRGB(x, y));
		click(ap.bt[6]);// はかせ
		boolean drawn = false;
		for (int y = 60; y < 210; y++)
			for (int x = 50; x < 250; x++)
				drawn |= img.getRGB(x, y) != plain;
		assertTrue("ステータスが描かれていない", drawn);
		// Both the bt[0] and bt[6] clicks counted as days.
		assertEquals(2, ap.daycount);
	}

	@Test
	public void openingTurnsPagesThenGameBegins() throws InterruptedException {
		click(ap.bt[3]);// タイトルでどのボタンでも
		assertEquals(ap.IVENT, ap.iveflag);
		assertTrue(turnPages() >= 2);
		assertEquals(ap.GAME, ap.iveflag);
		click(ap.bt[4]);
		assertEquals(1, ap.daycount);
	}

	@Test
	public void readerGivesEndOutsideTheFile() {
		filereadme fr = new filereadme("txt/", ".dat");
		fr.openFile("opn");
		assertEquals(fr.getEnd(), fr.readLine(-1));
		assertEquals(fr.getEnd(), fr.readLine(fr.getIndexMax()));
		assertTrue(fr.readLine(0).startsWith("花の星"));// Shift_JIS で読めている
	}

	@Test
	public void endingBringsTitleBackAndNewGameRunsFullDays() throws InterruptedException {
		ap.iveflag = ap.GAME;
		// One day short of DAYMAX, so the next click should start the ending.
		ap.daycount = ap.DAYMAX - 1;
		click(ap.bt[1]);
		assertEquals(ap.IVENT, ap.iveflag);
		assertTrue(turnPages() >= 1);
		assertEquals(ap.TTL, ap.iveflag);
		assertEquals(0, ap.daycount);
		assertEquals(0, sum(ap.AI) + sum(ap.TI) + sum(ap.MI));

		click(ap.bt[0]);// 二回目のゲーム
		turnPages();
		assertEquals(ap.GAME, ap.iveflag);
		// bt[i % 6] cycles through bt[1] to bt[5] and then bt[0], DAYMAX-1 clicks that keep the
		// mode GAME.
		for (int i = 1; i < ap.DAYMAX; i++)
			click(ap.bt[i % 6]);
		assertEquals(ap.GAME, ap.iveflag);
		click(ap.bt[0]);
		assertEquals(ap.IVENT, ap.iveflag);
	}

	String firstLine(String name) {
		filereadme fr = new filereadme("txt/", ".dat");
		fr.openFile(name);
		return fr.readLine();
	}

	// 三人それぞれのいちばん強い値を決めて30日目を迎え、開いたお話の一行目を返す
	String endingFor(int... strongest) {
		for (int k = 0; k < ap.AKAGO; k++) {
			ap.strtes[k] = new int[3];
			// The other two traits stay 0, so the chosen trait is the strongest at 10.
			ap.strtes[k][strongest[k]] = 10;
		}
		ap.daycount = ap.DAYMAX - 1;
		ap.iveflag = ap.GAME;
		click(ap.ivebt);
		return ap.maes;
	}

	@Test
	public void strongestTraitsChooseEnding() throws InterruptedException {
		stopLoop();
		int A = ap.AI, T = ap.TI, M = ap.MI;
		assertEquals(firstLine("end0"), endingFor(T, T, T));
		assertEquals(firstLine("end1"), endingFor(A, A, A));
		assertEquals(firstLine("end2"), endingFor(M, M, M));
		assertEquals(firstLine("end3"), endingFor(T, A, T));
		assertEquals(firstLine("end4"), endingFor(A, M, A));
		assertEquals(firstLine("end5"), endingFor(M, M, T));
		assertEquals(firstLine("end6"), endingFor(M, A, T));
		Set<String> lines = new HashSet<String>();
		// The seven endings have distinct first lines, so each equality above matches exactly one
		// file.
		for (int i = 0; i < 7; i++)
			lines.add(firstLine("end" + i));
		assertEquals(7, lines.size());
	}
}
