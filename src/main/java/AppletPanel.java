/*
 * Runs a small baby-raising game with scripted text scenes, drawn into an off-screen image that
 * paint copies onto the panel. A background thread in run and the button handler actionPerformed
 * share iveflag, the script reader fr and that image, moving between title, scene text, waiting
 * for a click and game turns. Each game click nudges one random baby's stat in strtes and advances
 * a day. After DAYMAX days, each baby's strongest stat picks an ending script.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import run.filereadme;

public class AppletPanel extends JPanel implements Runnable, ActionListener {

	Button ivebt = new Button("ivent next");
	Button[] bt = new Button[7];
	/**
	 * Stats indexed [baby][stat], with stat columns AI, TI and MI, for AKAGO babies.
	 */
	int[][] strtes = new int[3][3];
	final int AKAGO = 3;
	final int AI = 0;
	final int TI = 1;
	final int MI = 2;
	// 表示中の文字列と次の文字列
	String s = "";
	String maes = "";

	int width = 500;
	int height = 500;
	filereadme fr;
	final String KAKU = ".txt";
	int daycount = 0;
	final int DAYMAX = 30;
	/**
	 * Mode shared by the click handler and the thread. IVENT plays script text, KEY waits for a
	 * click to resume it, GAME takes the action buttons, and TTL shows the title until a click
	 * opens the opn script.
	 */
	int iveflag = 0;
	final int TTL = 3;
	// テキストのるーぷ
	final int IVENT = 0;
	final int GAME = 1;
	final int KEY = 2;
	Thread tr;
	boolean ranflag = true;
	boolean goflag = false;
	// 疑似ダブルバッファ用
	Image imgbak; // Backupバッファのイメージ
	Image[] imgmi = null; // 表示用のイメージ
	/**
	 * All drawing goes here; the screen changes only when repaint copies imgbak.
	 */
	Graphics gr;
	Color bakcolor=new Color(255, 255, 255);
	// 画面生成
	public void init() {
		fr=new filereadme("txt/",".dat");
		imgbak = createImage(width, height);
		gr = imgbak.getGraphics();
		imgmi=new Image[4];
		for(int i=0;i<4;i++){
			imgmi[i]=getImage("img/"+i+".jpg");
		}
		bt[0] = new Button("本を読む");
		bt[1] = new Button("雑談");
		bt[2] = new Button("ミルク");
		bt[3] = new Button("歌を歌う");
		bt[4] = new Button("撫でる");
		bt[5] = new Button("物語を作る");
		bt[6] = new Button("はかせ");
		for (int i = 0; i < bt.length; i++) {
			this.add(bt[i]);
			bt[i].addActionListener(this);
		}
		this.add(ivebt);
		ivebt.addActionListener(this);

		end_start();

		start();
	}

	// 再描画
	public void paint(Graphics g) {
		// 疑似ダブルバッファのイメージを描画する
		g.drawImage(imgbak, 0, 0, width, height, this);
	}

	// 再描画updateメソッド
	public void update(Graphics g) {
		// 一度白でクリアせず、直接paintメソッドを呼ぶ
		paint(g);
	}

	// クリックした時の動作
	public void actionPerformed(ActionEvent e) {
		int x, y;
		sys("iveflag:" + iveflag);
		// In IVENT mode no branch matches, so a click only repaints.
		if (iveflag == KEY) {// iveくん設定画面
			iveflag=IVENT;
		} else if (iveflag == TTL) {// 本を読むできっかけ
			ivestt("opn");
		} else if (iveflag != IVENT) {// ivent

			gr.drawImage(imgmi[ran(4)], 0, 0, width, height, this);

			if (e.getSource() == bt[0]) {
				// ran(10) gives 0 to 9 and ran(30) gives 0 to 29, so each of the first three
				// buttons raises one stat by up to 29 and lowers two by up to 9, each on a
				// separately chosen random baby.
				h_str(AI, -ran(10));
				h_str(MI, -ran(10));
				h_str(TI, ran(30));
			}
			if (e.getSource() == bt[1]) {
				h_str(TI, -ran(10));
				h_str(AI, -ran(10));
				h_str(MI, ran(30));
			}
			if (e.getSource() == bt[2]) {
				h_str(TI, -ran(10));
				h_str(MI, -ran(10));
				h_str(AI, ran(30));
			}

			if (e.getSource() == bt[3]) {
				h_str(MI, ran(5));
			}
			if (e.getSource() == bt[4]) {
				h_str(AI, ran(5));
			}
			if (e.getSource() == bt[5]) {
				h_str(TI, ran(5));
			}

			if (e.getSource() == bt[6]) {
				//データ出力
				x = 50;
				y = 50;
				gr.setColor(new Color(0, 0, 0));
				gr.drawString("今のあかごのステータスはこうだよ", x, y += 15);
				y += 10;
				for (int i = 0; i < AKAGO; i++) {
					// y is 75, 120 and 165 at each baby's block, keeping the tint within 0 to 255.
					gr.setColor(new Color(y, 0, 255 - y));
					gr.drawString(i + "の赤子「愛」" + strtes[i][AI], x, y += 15);
					gr.drawString(i + "の赤子「知」" + strtes[i][TI], x, y += 15);
					gr.drawString(i + "の赤子「魅」" + strtes[i][MI], x, y += 15);
				}
			}

			gr.setColor(new Color(0, 0, 0));
			gr.drawString("経過日数" + daycount + "/" + DAYMAX, 10, 50);
			// ivent かいし
			daycount++;
			if (daycount >= DAYMAX) {// end
				int[] cnt = new int[3];
				for (int i = 0; i < 3; i++) {
					cnt[i] = 0;
				}
				for (int i = 0; i < AKAGO; i++) {
					// cnt counts how many babies have each stat as their strongest; the counts
					// always sum to three.
					cnt[max_str(i)]++;
				}
				// 1 1 1
				if (cnt[AI] == 1 && 1 == cnt[MI]) {
					ivestt("end6");
				}
				else if (3 <= cnt[TI]) {
					ivestt("end0");
				} else if (3 <= cnt[AI]) {
					ivestt("end1");
				} else if (3 <= cnt[MI]) {
					ivestt("end2");
				}
				// 2以上
				else if (2 <= cnt[TI]) {
					ivestt("end3");
				} else if (2 <= cnt[AI]) {
					ivestt("end4");
				} else if (2 <= cnt[MI]) {
					ivestt("end5");
				}
			}
			// ivent end
		}
		repaint();
	}

	public void h_str(int i, int n) {

		// Applies n to one randomly chosen baby only.
		int k = ran(AKAGO);
		sys("strtes " + i + "/" + k + "/" + strtes[k][i] + "/ +=" + n);
		strtes[k][i] += n;
	}

	// 一番値が大きいkeyを返す関数
	public int max_str(int maxid) {
		// Ties go to the lowest index, so AI equal to MI counts as AI.
		int max = Math.max(strtes[maxid][AI],
				Math.max(strtes[maxid][TI], strtes[maxid][MI]));
		for (int i = 0; i <= MI; i++)
			if (max == strtes[maxid][i])
				return i;
		return AI;
	}

	public synchronized void gostart() {
		goflag = false;
		this.notify();
	}

	public void gostop() {
		goflag = true;
	}

	public void start() {
		tr = new Thread(this);
		tr.start();
	}

	public void stop() {
		ranflag = false;
	}

	public synchronized void run() {
		int i;
		String str;
		while (ranflag) {
			try {
				// ENTER ベクトルでぐるぐる
				sw: switch (iveflag) {
				case IVENT:// ivent文表示
					gr.setColor(bakcolor);
					gr.fillRect(0, 0, width, height);
					gr.drawImage(imgmi[0], 0, 0, width, height, this);
					sys("in ");
					int yy = 50;
					for (i = 0; i < 5; i++) {
						// maes is one line of look-ahead, so after drawing s the page can decide
						// whether the next line belongs on it.
						s = maes;// 前回の文字列
						maes = fr.readLine();
						if (s.equals(fr.getEnd())) {
							iveend();
							iveflag = GAME;
							break sw;
						} else if (s.indexOf(">") >= 0) {
							// The line minus its first character names the next script; ending
							// instead returns to the title.
							String jdg = s.substring(1, s.length());
							sys("---------------jdg:" + jdg);
							if (jdg.equals("ending")) {
								iveend();
								end_start();
							} else {
								iveend();
								ivestt(jdg);
							}
							break sw;
						}
						yy = i * 15 + 50;
						gr.setColor(new Color(255, 255, 255, 100));// 光をよけて板を出現する準備
						gr.fillRect(0, yy - 14, width, 30);
						for (int n = 0; n < s.length(); n++) {
							int x = n * 15 + 10;
							gr.setColor(new Color(255 - i * 50, 0, n * 8));// 光をよけて板を出現する準備
							gr.drawString(s.substring(n, n + 1), x, yy);
							repaint();
							Thread.sleep(10L);
						}
						// 改行
						if (!maes.equals(fr.getEnd()) && maes.indexOf(">") < 0
								&& maes.length() > 0)
							continue;
						if (maes.length() <= 0)
							maes = fr.readLine();
						System.out.println(">>>>> next papa");
						break;
					}
					iveflag = KEY;
					break;
				case GAME:
					Thread.sleep(10L);
					break;
				case TTL:// タイトル表示
					gr.drawImage(imgmi[ran(4)], 0, 0, width, height, this);
					int x = 10;
					int y;
					gr.setColor(new Color(ran(255), ran(255), ran(255)));
					str = "同一集合体";
					x += ran(width) + 15;
					y = ran(height);
					gr.drawString(str, x, y);
					str = "From 花の星";
					x += ran(width) + 15;
					y = ran(height);
					gr.drawString(str, x, y);
					str = "http://studio.example/";
					x += ran(width) + 15;
					y = ran(height);
					gr.drawString(str, x, y);
					repaint();
					break;
				}
				repaint();
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}

	void ivestt(String jdg) {
		sys(jdg + KAKU + " open");
		fr.openFile(jdg);// opn *説明 を読む
		iveflag = IVENT;
		s = "";
		// Preloads the look-ahead because run moves maes into s before reading.
		maes = fr.readLine();
	}

	/**
	 * いべんと終了
	 */
	void iveend() {
		// skip がきくとこ
		iveflag = GAME;
	}

	void end_start() {
		gr.setColor(bakcolor);
		gr.fillRect(0, 0, width, height);
		for (int i = 0; i < strtes.length; i++)
			strtes[AI][i] = strtes[TI][i] = strtes[MI][i] = 0;
		daycount = 0;
		iveflag = TTL;
	}

	// 乱数関数
	int ran(int max) {
		return (int) (Math.random() * max);
	}

	// 文字出力
	void sys(String st) {
		System.out.println("[main]" + st);
	}
	//イメージ読み込み
	public Image getImage(String fl){
			File f=new File(fl);
			sys("image read:"+fl+"("+f.exists()+")");
			// Returns null when the file is absent; otherwise it loads the image through the class
			// loader under the same path.
			if(!f.exists()){
				this.sys(" file is none :"+fl);
				return null;
			}
			ClassLoader cla=this.getClass().getClassLoader();
			return new ImageIcon(cla.getResource(fl)).getImage();
	}
}
