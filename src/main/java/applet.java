/*
 * Opens a non-resizable 500 by 500 window that exits on close, hosts an AppletPanel and calls its
 * init and then start.
 */
import java.awt.Dimension;

import javax.swing.JFrame;

//Appletを起動するためのフレームクラス
public class applet extends JFrame {

	public static void main(String[] arg) {
		new applet().setVisible(true);
	}

	applet() {
		int width=500;
		int height=500;
		setTitle("同一性集合体");// タイトル設定
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		/* フレームのサイズを変更 */
		getContentPane().setPreferredSize(new Dimension(width, height));// Dimension-次元(ディメンション)
		setResizable(false);// サイズ変更不可能
		// Sizes the frame to its content before centring it.
		pack();
		setLocationRelativeTo(null);
		/* AppletPanelのインスタンスにあたるJPanelを生成する */
		AppletPanel ap = new AppletPanel();

		// appletをフレームに追加する
		this.getContentPane().add(ap);
		ap.setVisible(true);
		ap.init();
		ap.start();

	}

}
