/*
 * Sends ESC/POS-style printer commands and text over either a caller-supplied output stream or a
 * TCP socket it opens itself. Two paths feed the same stream: `writer` encodes characters and
 * command codes with the chosen encoding, and `socketOut` takes raw bytes. Because `writer`
 * buffers, each method flushes it before returning or before raw bytes follow, which keeps
 * commands in order. `getPosStatus` uses its own short-lived socket to the stored address,
 * separate from the main connection.
 */
package cn.raldaro.lib.printer.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class PrintPos {
	/**
	 * Charset used both by `writer` and by `getBytes` calls, so byte lengths match what is sent.
	 */
	private String encoding; //编码
	private Socket sock = null;			//Socket
	private OutputStream socketOut = null;	//输出流
	private OutputStreamWriter writer = null;
	/**
	 * Set only by the network constructor; false if the socket or streams could not be created, in
	 * which case `writer` and `socketOut` stay null.
	 */
	private boolean isSocketConnect ;
	private String ip;
	/**
	 * 通过输出流初始化
	 * @param os
	 * @throws IOException 
	 */
	public PrintPos(OutputStream os, String encoding) throws IOException{
		this.encoding = encoding;
		writer=new OutputStreamWriter(os, encoding);
		socketOut = os;
	}
	/**
	 * 通过网络方式初始化
	 * @param ip
	 * @param port
	 */
	public PrintPos(String ip, int port, String encoding){
		try {		//新建socket
			this.ip=ip;
			// `sk` is a local that is null at the check, so the else branch runs and a new socket
			// is opened.
			Socket sk = null;
			if(sk != null) {
				closeIOAndSocket();
			}else
			sock = new Socket(ip, port);
			// Reads on this socket time out after 3 seconds.
			sock.setSoTimeout(3000);
			socketOut = new DataOutputStream(sock.getOutputStream());
			this.encoding = encoding;
			writer=new OutputStreamWriter(socketOut, encoding);
			isSocketConnect = true;
		} catch (Exception e) {
			Log.e("king",e.toString());
			isSocketConnect = false;
		}
	}

	public String getPosStatus(){
		try {
			// Opens a separate connection on port 4000 using the address stored by the network
			// constructor; `ip` is null for stream-built instances.
			Socket socket = new Socket(ip, 4000);
			socket.setSoTimeout(1000);
			OutputStream outputStream = socket.getOutputStream();
			// Sends ESC 'v' and reads up to 4 reply bytes.
			outputStream.write(new byte[]{0x1b,'v'});
			outputStream.flush();
			InputStream inputStream = socket.getInputStream();
			byte[] bytes = new byte[4];
			inputStream.read(bytes);
			Message msg = new Message();
			inputStream.close();
			outputStream.close();
			socket.close();
			// Bytes are signed, so values above 0x7F appear negative; a reply of four zero bytes
			// gives "0,0,0,0," with a trailing comma.
			return bytes[0]+","+bytes[1]+","+bytes[2]+","+bytes[3]+",";
		} catch (UnknownHostException e) {
			Message msg = new Message();

			e.printStackTrace();
		} catch (IOException e) {
			Message msg = new Message();
			e.printStackTrace();
		}
		// Reached only when opening, writing or reading throws.
		return "error";
	}

	/**
	 * 关闭IO流和Socket
	 */
	public void closeIOAndSocket() {
		try {
			writer.close();
			socketOut.close();
			sock.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断Socket是否连接
	 * @return
	 * @throws IOException 
	 */
	public boolean isSocketConnect() throws IOException{
		return isSocketConnect;
	}
	
	/**
	 * 打印二维码,请根据具体打印机支持来确认
	 * @param message
	 * @throws IOException 
	 */
	public void qrCode(String message) throws IOException{
		// Counts encoded bytes, not characters, since the printer expects the byte length of the
		// data.
		int length = message.getBytes(encoding).length;
		writer.write(0x1D);
		writer.write("(k");
		// Flushes pending chars before writing the length bytes raw, so they are not sent ahead of
		// the GS ( k prefix.
		writer.flush();
		// Length includes the 3 function bytes '1','P','0' and is split low byte then high byte;
		// 300 data bytes gives 303, sent as 47 then 1.
		socketOut.write((length + 3) % 256);
		socketOut.write((length + 3) / 256);
		writer.write('1');
		writer.write('P');
		writer.write('0');

		writer.write(message);
		writer.write(0x1D);
		writer.write("(k");
		// The following GS ( k blocks each carry a fixed parameter length of 3 (low 3, high 0).
		writer.write(3);
		writer.write(0x00);
		writer.write('1');
		writer.write('E');
		writer.write('0');

		writer.write(0x1D);
		writer.write("(k");
		writer.write(3);
		writer.write(0x00);
		writer.write('1');
		writer.write('C');
		writer.write(0x08);

		writer.write(0x1D);
		writer.write("(k");
		writer.write(3);
		writer.write(0x00);
		writer.write('1');
		writer.write('Q');
		writer.write('0');
		writer.flush();
	}

	/**
	 * 打印点刀命令
	 * @throws IOException 
	 */
	public void feedAndCut() throws IOException{
		writer.write(0x1D);
		writer.write('V');
		writer.write('A');
		// GS V 'A' n feeds the paper by n units before cutting.
		writer.write(100);
		writer.flush();
	}
	
	public void printLine(int i) throws IOException{
		for (int j = 0; j < i; j++) {
			writer.write('\n');
		}
		writer.flush();
	}
	
	/**
	 * 打印一空行
	 * @throws IOException 
	 */
	public void printLine() throws IOException{
		writer.write('\n');
		writer.flush();
	}

	/**
	 * 打印一个Tab空白占位符(相当于按一下Tab键,Tab键一般代表4个空格)
	 * @throws IOException 
	 */
	public void printTabSpace(int i) throws IOException{
		for (int j = 0; j < i; j++) {
			writer.write('\t');
		}
		writer.flush();
	}
	public void printWordSpace(int i) throws IOException{
		for (int j = 0; j < i; j++) {
			// Each count writes two spaces.
			writer.write("  ");
		}
		writer.flush();
	}
	
	/**
	 * 打印位置设定
	 * @param n
	 * @throws IOException 
	 */
	public void printLocation(int n) throws IOException{
		writer.write(27);
		writer.write('a');
		// ESC a n sets justification; `n` is sent as one char.
		writer.write(n);
		writer.flush();
	}
	
	/**
	 * 打印位置设定
	 * @param m
	 * @param n
	 * @throws IOException 
	 */
	public void printLocation(int m,int n) throws IOException{
		writer.write(0x1b);
		writer.write('$');
		// ESC $ nL nH sets an absolute position of m + n*256 units.
		writer.write(m);
		writer.write(n);
		writer.flush();
	}
	
	/**
	 * 打印文字
	 * @param str 需要打印的文字
	 * @throws IOException 
	 */
	public void printText(String str) throws IOException{

		byte[] bs = str.getBytes(encoding);
		socketOut.write(bs);
		socketOut.flush();
	}

	/**
	 * 打印文字
	 * @param str 需要打印的文字
	 * @throws IOException 
	 */
	public void printTextNewLine(String str) throws IOException{
		writer.write('\n');
		writer.flush();

		byte[] bs = str.getBytes(encoding);
		socketOut.write(bs);
		socketOut.flush();
	}
	
	/**
	 * 初始化打印
	 * @throws IOException 
	 */
	public void initPos() throws IOException{
		writer.write(0x1B);
		// Octal 100 is '@', so this sends ESC @, which resets the printer.
		writer.write('\100');
		writer.flush();
	}

	/**
	 * 是否加黑[发票加黑等]
	 * @param status [true为黑体，false为正常]
	 * @throws IOException 
	 */
	public void bold(boolean status) throws IOException{
		if(status){
			writer.write(0x1B);
			writer.write('E');
			// ESC E uses only the lowest bit of n, so 0x0F turns emphasis on and 0 turns it off.
			writer.write(0x0F);
			writer.flush();
		}else{
			writer.write(0x1B);
			writer.write('E');
			writer.write(0);
			writer.flush();
		}
		
	}

	public void fontSize(int level) throws IOException{
		writer.write(CMD_FontSize(level));
		writer.flush();
	}

	private void sleep(int ms) throws InterruptedException {
		Thread.sleep(ms);
	}



	/**
	 * 打开钱箱[由打印控制]
	 * @throws IOException 
	 */
	public void openCashBox() throws IOException{
		writer.write(0x1B);
		writer.write('p');
		writer.write(0x00);
		writer.write(0x64);
		writer.write(0x50);
		writer.flush();
	}
	
	/**
	 * 驱动蜂鸣报警器【发声】
	 * @throws IOException 
	 */
	public void callPolice() throws IOException{
		writer.write(0x1B);
		writer.write('B');
		writer.write(0x03);
		writer.write(0x02);
		writer.flush();
	}
	/**
	 * 打印字体大小命令
	 * @param level
	 * @return
	 */
	public String CMD_FontSize(int level) {
		String ret = "";
		// GS ! n: the high nibble sets width scaling and the low nibble sets height scaling, so
		// 0x11 doubles both. Levels outside -1..12 return an empty string, and `fontSize` then
		// writes nothing.
		switch (level) {
		case -1:
		case 0: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x00;
		}
			break;
		case 1: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x01;
		}
			break;
		case 2: {// 宽
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x10;
		}
			break;
		case 3: {// 宽+高
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x11;
		}
			break;
		case 4: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x02;
		}
			break;
		case 5: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x20;
		}
			break;
		case 6: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x22;
		}
			break;
			case 7: {
				ret += (char) 0x1D;
				ret += (char) 0x21;
				ret += (char) 0x03;
			}
			break;
		case 8: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x30;
		}
			break;
		case 9: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x33;
		}
			break;
		case 0x0A: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x04;
		}
			break;
		case 0x0B: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x40;
		}
			break;
		case 0x0C: {
			ret += (char) 0x1D;
			ret += (char) 0x21;
			ret += (char) 0x44;
		}
			break;
		}
		return ret;
	}

	/**
	 * 利用 ESC * m nL nH 点阵图模式打印图片 进行图形非压缩二进制数据传输
	 */
	//点阵图像打印2px
	public void draw2PxPoint(Bitmap bmp) throws IOException {
		int step = 24;
		//按24点分段打印
		byte send[] = new byte[bmp.getWidth() * ((bmp.getHeight() + step - 1) / step) * step / 8 + 1000];
		int k = 0;
		send[k++] = 0x1B;
		send[k++] = 0x33;    // Set line spacing
		// Line spacing 0 makes each 24-dot band sit directly under the previous one.
		send[k++] = 0x00;//0表示无须走纸
		// Float division makes a partial final band count: height 50 gives 50/24 ≈ 2.08, so a runs
		// 0, 1 and 2.
		for (int a = 0; a < bmp.getHeight() / (float) step; a++) {
			send[k++] = 0x1B;
			send[k++] = 0x2A;
			// Mode 33 is 24-dot double density; the next two bytes give the column count, low byte
			// first.
			send[k++] = 33;//24 点图
			send[k++] = (byte) (bmp.getWidth() % 256);
			send[k++] = (byte) (bmp.getWidth() / 256);

			for (int i = 0; i < bmp.getWidth(); i++) {
				for (int bb = 0; bb < step / 8; bb++) {
					for (int j = 0; j < 8; j++) {
						int pix = BitmapUtil.px2Byte(i, a * step + bb * 8 + j, bmp);
						// Doubles the byte and adds the pixel, so bits fill from most significant
						// down; pixels 1,0,1 give 1, 2, 5.
						send[k] += send[k] + pix;
					}

					k++;
				}
			}
			// A line feed after each band advances the paper by the zero line spacing set above.
			send[k++] = 0x0A;
		}
		// Writes the whole array, including any unused zero bytes left in the slack.
		socketOut.write(send);
		socketOut.flush();
	}
	/**
	 * 直接发送字节数据
	 * @param data 要发送的数据
	 */
	public void printBytes(byte[] data) throws IOException {
		socketOut.write(data);
		socketOut.flush();
	}

}
