/*
 * Reads a Shift_JIS script into memory as lines and hands them out through a cursor, returning an
 * end marker for any position outside the file.
 */
package run;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class filereadme {

	String s;
	List<String> txt;
	int index = 0;
	int indexMax = 0;
	String KAKU=".txt";
	String DIR="txt/";
	URL baseUrl;
	String fileName="";
	String endString="end" ;

	public filereadme(String akudir,String akuKAKU) {
		KAKU=akuKAKU;
		DIR=akudir;
	}
	
	// ファイルを読み込んで行のリストにする
	public void openFile(String akufileName) {

		// 最初ファイル読み込み
		index = 0;

			try {
				// For example, txt/ plus opn plus .dat gives txt/opn.dat.
				fileName=DIR+akufileName+KAKU;
				txt = new ArrayList<String>();
				
				if(fileName.length()>0){
					txt = Files.readAllLines(Paths.get(fileName),
							Charset.forName("Shift_JIS"));
					indexMax = txt.size();
					index=0;
					fileName="";
				}
			} catch (IOException e) {
				System.out.println("ファイルがひらけません。("+akufileName+")\n"+e);
			}
	}

	public String readLine(int akuIndex) {
		// Negative or past-the-end positions return endString rather than throwing.
		if (akuIndex < indexMax && akuIndex>=0) {
			return txt.get(akuIndex);
		} else {
			return endString;
		}
	}

	public String readLine() {
		String s = readLine(index);
		// index advances even past the end, so later calls keep returning the end marker.
		index++;
		return s;
	}

	// 読み込み位置を先頭に戻す
	public void clearIndex() {
		index = 0;
	}

	public int setIndex(int akuIndex) {
		index = akuIndex;
		return index;
	}

	public int getIndex(){
		return index;
	}
	
	public int getIndexMax() {
		return indexMax;
	}

	public String getEnd(){
		return endString;
	}
}
