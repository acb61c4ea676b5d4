import java.io.IOException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends GameCanvas implements Runnable {
	private void checkVerified(){
		if ("no".equals(SmsSendThread.sendStatus)) {
			showSendFailed();
			SmsSendThread.sendStatus = "yes";
		}
	} String storeName; 
	public int screenHeight2 = 320; 
	public int screenWidth2 = 240; 
	protected RecordStore progressStore; 
	public static String activationState = "no"; 
	private void loadSettings() {
		try {
			progressStore = RecordStore.openRecordStore(storeName, true);
			byte[] settings = new byte[52];
			if (progressStore.getNumRecords() >= 1) {
				byte[] record = progressStore.getRecord(1);
				expMultiplier = readIntAt(record, 0 * 4);
				lives = readIntAt(record, 1 * 4);
				drawCount = readIntAt(record, 2 * 4);
				byteCounter = readIntAt(record, 3 * 4);
			}
			progressStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	} private int readIntAt(byte[] arr, int offset) {
		return ((arr[0 + offset] & 0xff) << 24) | ((arr[1 + offset] & 0xff) << 16) | ((arr[2 + offset] & 0xff) << 8) | (arr[3 + offset] & 0xff);
	} private void writeIntAt(byte[] arr, int offset, int val) {
		arr[0 + offset] = (byte) ((val >> 24) & 0xff);
		arr[1 + offset] = (byte) ((val >> 16) & 0xff);
		arr[2 + offset] = (byte) ((val >> 8) & 0xff);
		arr[3 + offset] = (byte) ((val >> 0) & 0xff);
	} private void saveSettings2() {
		try {
			progressStore = RecordStore.openRecordStore(storeName, true);
			byte[] dataToSave = new byte[52];
			// record 1 is created on the first save and overwritten afterwards
			if (progressStore.getNumRecords() < 1) {
				progressStore.addRecord(dataToSave, 0, dataToSave.length);
			}
			writeIntAt(dataToSave, 0 * 4, expMultiplier);
			writeIntAt(dataToSave, 1 * 4, lives);
			writeIntAt(dataToSave, 2 * 4, drawCount);
			writeIntAt(dataToSave, 3 * 4, byteCounter);
			progressStore.setRecord(1, dataToSave, 0, dataToSave.length);
			progressStore.closeRecordStore();
		} catch (RecordStoreException rse) { 
			System.out.println("Error caught save stage: " + rse.toString());
		}
	} 

	public int drawCount = 0;
	public int byteCounter = 0;
	public int lives = 3;
	public int expMultiplier = 1;
	public int invulnerable = 0;
	public byte keyCode = 0;

	public void requestSend(int repCode, byte callingScreen) {
		activationState = "yes";
		keyCode = callingScreen;
		screenState = SCREEN_SENDING;
	}

	public void startSendThread(int repCode, byte callingScreen) {
		String ch = null;
		String backPhrase = null;
		String destPhone = null;
		Class cls = this.getClass();
		java.io.InputStream res = cls.getResourceAsStream("/u.u");
		java.io.DataInputStream dataInput = new java.io.DataInputStream(res);
		try {
			String.valueOf(dataInput.readInt());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataInput.close();
				dataInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		res = cls.getResourceAsStream("/w.w");
		if (res != null) {
			dataInput = new java.io.DataInputStream(res);
			try {
				ch = String.valueOf(dataInput.readInt());
				int chNum = dataInput.readInt();
				int ptNum = dataInput.readInt();
				backPhrase = "G" + ch + "W" + String.valueOf(chNum) + "PS" + String.valueOf(ptNum);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dataInput.close();
					dataInput = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// --- here we start the sending thread ---
		String repCodeStr = String.valueOf(repCode);
		String paidVer;
		Thread sendThread;
		if (lives == 1 || lives == 2) {
			destPhone = "106555012345";
			paidVer = "1002006";
			paidVer += backPhrase + "PM" + repCodeStr;
		} else {
			destPhone = "1065550123";
			paidVer = "3004006";
			paidVer += backPhrase + "PM" + repCodeStr;
		}
		sendThread = new SmsSendThread(destPhone, paidVer);
		sendThread.start();
		// --- end start the sending thread ---
		keyCode = callingScreen;
		screenState = SCREEN_SENDING;
	}
	private void drawFrame(Graphics g, final int width, final int height) {
		// Set the background
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		// Draw a border in the background of the canvas
		g.setColor(0xf1e90e);
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(0xf10e0e);
		g.drawRect(1, 1, width - 3, height - 3);
		g.setColor(0xf1e90e);
		g.drawRect(2, 2, width - 5, height - 5);
		g.setColor(0);
	}
	private void drawVerifyScreen(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawFrame(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;

		drawOutlinedText(g, "[正版验证]", width / 2, height / 2 - (2 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "终身永久免费享受游戏", width / 2, height / 2 - (1 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "乐趣需开启本游戏正版,", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "只需发送1条短信秘籍, ", width / 2, height / 2 + 1 * fontHeight,
		Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "（2元/条,不含通信费)",
		width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 3 * fontHeight, Graphics.HCENTER | Graphics.TOP,
		COLOR, 0xffffff);

		drawOutlinedText(g, "发送", 2, height - fontHeight - 2, 0, 0xf95151, 0xffffff);
		drawOutlinedText(g, "返回", width - 2, height - fontHeight - 2, Graphics.RIGHT | Graphics.TOP, 0xf95151, 0xffffff);
	}
	public void drawSendingScreen(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawFrame(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;

		drawOutlinedText(g, "短信正在发送", width / 2, height / 2 - (2 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "请耐心等待！", width / 2, height / 2 - fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		if ("yes".equals(activationState))
		{

			if (lives > 1) {
				if (keyCode == 107) {
					applyUnlock();
					byteCounter = 1;
				} else if (keyCode == 9) {
					this.cooldown3 = 7 + level * 14;
					screenState = 2;
				} else if (keyCode == 101) {
					//-- add items
					switch (phase) {
					case 0:
						// level up
						this.level = 50;
						config[0 + 3] = 3;
						config[0 + 4] = 3;
						break;
					case 1:
						// gold
						this.gold += 1000000;
						break;
					case 2:
						// experience boost
						expMultiplier = 5;
						break;
					case 3:
						// invincible
						invulnerable = 1;
						break;
					case 4:
						itemCounts[5]++;
						itemCounts[8]++;
						itemCounts[12]++;
						break;
					}
					screenState = 10;
				}
				// the send counter cycles through 1..3
				lives++;
				if (lives > 3) {
					lives = 1;
				}
			} else {
				lives++;
				screenState = keyCode;
			}

			activationState = "no";
			saveSettings2();
			this.repaint();
		} else {
			checkVerified();
		}
	}
	public int phase = 0;
	public void drawItemPrompt(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawFrame(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;
		String fullS;
		String halfS;

		if (lives == 1 || lives == 2) {
			fullS = "2条";
			halfS = "1元";
		} else {
			fullS = "1条";
			halfS = "2元";
		}

		if (phase == 0) {
			drawOutlinedText(g, "直接升级到50级,并获", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "得3种技能,有如天神", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "下凡.只需发送" + fullS + "短", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "信秘籍（" + halfS + "/条，", width / 2, height / 2 + 1 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "不含通信费).是否发送？", width / 2, height / 2 + 2 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		}
		if (lives == 2) {
			drawOutlinedText(g, "已成功发送1条短", width / 2, height / 2 + 3 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "信秘籍，还差1条。", width / 2, height / 2 + 4 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		}
		if (phase == 1) {
			drawOutlinedText(g, "从身无分文到家财万贯", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "(获得100万金钱),只需", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "发送" + fullS + "短信秘籍", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费)",
			width / 2, height / 2 + 1 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}
		if (phase == 2) {
			drawOutlinedText(g, "获得5倍升级速度,", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "享受爽快的升级体验,", width / 2, height / 2 - fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "只需发送" + fullS + "短信秘籍.", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费)",
			width / 2, height / 2 + 1 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}
		if (phase == 3) {
			drawOutlinedText(g, "获得金钟罩,铁布衫.", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "敌人攻击无效道具功能,", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "只需发送" + fullS + "短信秘籍", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费).", width / 2, height / 2 + 1 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}
		if (phase == 4) {
			drawOutlinedText(g, "获得优秀魔法师必备", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "华丽的终极套装,", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "只需发送" + fullS + "短信秘籍", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费)",
			width / 2, height / 2 + 1 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}

		drawOutlinedText(g, "发送", 2, height - fontHeight - 2, 0, 0xf95151, 0xffffff);
		drawOutlinedText(g, "返回", width - 2, height - fontHeight - 2, Graphics.RIGHT | Graphics.TOP, 0xf95151, 0xffffff);
	}
	private void drawRevivePanel(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawFrame(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;
		String fullS;
		String halfS;

		if (lives == 1 || lives == 2) {
			fullS = "2条";
			halfS = "1元";
		} else {
			fullS = "1条";
			halfS = "2元";
		}
		drawOutlinedText(g, "[英雄复活]", width / 2, height / 2 - (2 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "胜败乃兵家常事,英雄", width / 2, height / 2 - fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "复活只需发送" + fullS + "短信", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "秘籍(" + halfS + "/条,不含通讯费)",
		width / 2, height / 2 + fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);

		if (lives == 2) {
			drawOutlinedText(g, "已成功发送1条短", width / 2, height / 2 + 3 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "信秘籍，还差1条。", width / 2, height / 2 + 4 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		}
		drawOutlinedText(g, "发送", 2, height - fontHeight - 2, 0, 0xf95151, 0xffffff);
		drawOutlinedText(g, "返回", width - 2, height - fontHeight - 2, Graphics.RIGHT | Graphics.TOP, 0xf95151, 0xffffff);
	}
	private byte screenState = 0;
	private byte mapX;
	private byte attackLevel;
	private int holdCounter;
	private byte level;
	private int cooldown3;
	private int gold;
	private byte[] config;
	private byte[] itemCounts;
	private int loadProgress;
	private Image[] barImages;
	private Image splashImage;
	private Image background;
	private static final byte  SCREEN_SENDING = 102;
	public void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int outlineColor, int textColor) {
		final int offy = 0;
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y - 1 - offy, anchor);
		g.drawString(s, x, y - 1 - offy, anchor);
		g.drawString(s, x + 1, y - 1 - offy, anchor);
		g.drawString(s, x - 1, y + 1 - offy, anchor);
		g.drawString(s, x, y + 1 - offy, anchor);
		g.drawString(s, x + 1, y + 1 - offy, anchor);
		g.drawString(s, x - 1, y - offy, anchor);
		g.drawString(s, x + 1, y - offy, anchor);

		//draw it
		g.setColor(textColor);
		g.drawString(s, x, y - offy, anchor);
	}

}
