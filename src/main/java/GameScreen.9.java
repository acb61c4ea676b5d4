import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Draws a staggered grid in which each screen row advances the map diagonally: the first index
 * grows and the second shrinks every two rows.
 */
public class GameScreen extends GameCanvas implements Runnable {
	// 屏幕信息
	public int screenWidth = 240;
	public int screenHeight = 320;
	public int clipY = 0;

	public int phase = 0;

	/**
	 * Any map coordinate outside 0..16 throws ArrayIndexOutOfBoundsException, which the draw loops
	 * catch to skip that cell silently.
	 */
	private byte[][] tileMap = new byte[17][17];
	// 地图初始位置
	private int originX;
	private int originY;
	private byte mapX, mapY;

	private byte difficulty, attackLevel;

	// Image
	private Image[] groundImages; // 地形
	private Image[] faceImages2; // 单位地形
	private Image background;

	/**
	 * Draws 11 rows of 5 cells, 19 px apart vertically and 68 px apart horizontally, using
	 * tileIndexTable and faceImages2.
	 */
	private void drawObjects(Graphics graphics) {
		for (int y = 0; y < 5 * 2 + 1; y++) {
			for (int x = 0; x < 5; x++) {
				// 偶数行与奇数行错开半格
				if (y % 2 == 0) {
					try {
						byte index;
						// Indexes 5, 6 and 7 use a different anchor offset from other objects, and
						// 99 means draw nothing.
						if (((index = tileIndexTable[mapX + y / 2 + x][mapY - y / 2 + x]) != 5) && (index != 6)
								&& (index != 7)) {
							// 99 表示该格不绘制
							if (index != 99)
								graphics.drawImage(faceImages2[index], originX + 84 - 34 - 68 - 10
										+ 68 * x - (difficulty + attackLevel) * 16, originY + 74 - 57
												- 7 - 41 + 19 * y
												- (difficulty - attackLevel) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							graphics.drawImage(faceImages2[index], originX + 15 + 2 - 34 - 10 + 68 * x
									- (difficulty + attackLevel) * 16, originY + 24 + 8 - 41
											+ 19 * y - (difficulty - attackLevel) * 9,
									Graphics.BOTTOM | Graphics.HCENTER);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				} else if (y % 2 == 1) {
					try {
						byte index;
						// Odd rows take (y + 1) / 2, so they start one map step further along.
						// Their x anchor is 34 px (half of 68) right of even rows: originX + 6
						// versus originX - 28 at x = 0.
						if (((index = tileIndexTable[mapX + (y + 1) / 2 + x][mapY - y / 2 + x]) != 5)
								&& (index != 6) && (index != 7)) {
							if (index != 99)
								graphics.drawImage(faceImages2[index],
										originX + 84 - 68 - 10 + 68 * x
												- (difficulty + attackLevel) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (difficulty - attackLevel) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							graphics.drawImage(faceImages2[index], originX + 15 + 2 - 10 + 68 * x
									- (difficulty + attackLevel) * 16, originY + 24 + 8 - 41
											+ 19 * y - (difficulty - attackLevel) * 9,
									Graphics.BOTTOM | Graphics.HCENTER);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				}
			}
		}
	}

	/**
	 * Marks goal cells. Level 2 uses cell (13,3) with image 24 and (3,13) with image 25. Levels 3
	 * and 4 put image 24 on (2,8), and levels 5 and 6 put image 25 there.
	 */
	private void drawTargets(Graphics graphics, byte level) {
		if (level == 2) {
			for (int y = 0; y < 5 * 2 + 1; y++) {
				for (int x = 0; x < 5; x++) {
					if (y % 2 == 0) {
						try {
							if ((mapX + y / 2 + x == 13) && (mapY - y / 2 + x == 3)) {
								graphics.drawImage(groundImages[24], originX + 84 - 34 - 68 - 10
										+ 68 * x - (difficulty + attackLevel) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (difficulty - attackLevel) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
							} else if ((mapX + y / 2 + x == 3) && (mapY - y / 2 + x == 13)) {
								graphics.drawImage(groundImages[25], originX + 84 - 34 - 68 - 10
										+ 68 * x - (difficulty + attackLevel) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (difficulty - attackLevel) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
							}
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					} else if (y % 2 == 1) {
						try {
							if ((mapX + (y + 1) / 2 + x == 13) && (mapY - y / 2 + x == 3))
								graphics.drawImage(groundImages[24],
										originX + 84 - 68 - 10 + 68 * x
												- (difficulty + attackLevel) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (difficulty - attackLevel) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
							else if ((mapX + (y + 1) / 2 + x == 3) && (mapY - y / 2 + x == 13))
								graphics.drawImage(groundImages[25],
										originX + 84 - 68 - 10 + 68 * x
												- (difficulty + attackLevel) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (difficulty - attackLevel) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					}
				}
			}
		} else {
			for (int y = 0; y < 5 * 2 + 1; y++) {
				for (int x = 0; x < 5; x++) {
					if (y % 2 == 0) {
						try {
							if ((mapX + y / 2 + x == 2) && (mapY - y / 2 + x == 8)) {
								// Any level other than 2 to 6 draws no marker.
								if ((level == 3) || (level == 4))
									graphics.drawImage(groundImages[24], originX + 84 - 34 - 68 - 10
											+ 68 * x - (difficulty + attackLevel) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (difficulty - attackLevel) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
								else if ((level == 5) || (level == 6))
									graphics.drawImage(groundImages[25], originX + 84 - 34 - 68 - 10
											+ 68 * x - (difficulty + attackLevel) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (difficulty - attackLevel) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
							}
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					} else if (y % 2 == 1) {
						try {
							if ((mapX + (y + 1) / 2 + x == 2) && (mapY - y / 2 + x == 8)) {
								if ((level == 3) || (level == 4))
									graphics.drawImage(groundImages[24],
											originX + 84 - 68 - 10 + 68 * x
													- (difficulty + attackLevel) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (difficulty - attackLevel) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
								else if ((level == 5) || (level == 6))
									graphics.drawImage(groundImages[25],
											originX + 84 - 68 - 10 + 68 * x
													- (difficulty + attackLevel) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (difficulty - attackLevel) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
							}
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					}
				}
			}
		}
	}

	/**
	 * Paints the ground layer as 20 staggered rows of 20 cells from tileMap.
	 */
	private void drawMap(Graphics graphics) {
		// Draw map
		graphics.setColor(0);
		// Only rows from y = 17 down are cleared and drawn. This clip remains set on the Graphics
		// after return.
		graphics.setClip(0, 17, screenWidth, screenHeight);
		graphics.fillRect(0, 17, screenWidth, screenHeight);

		for (int y = 0; y < 10 * 2; y++) {
			for (int x = 0; x < 20; x++) {
				if (y % 2 == 0) {
					try {
						// Each unit of difficulty + attackLevel shifts the view 16 px left, and
						// each unit of difficulty - attackLevel shifts it 9 px up. For example,
						// difficulty 1 and attackLevel 0 give -16 and -9.
						byte index = tileMap[mapX + y / 2 + x][mapY - y / 2 + x];
						graphics.drawImage(groundImages[index], originX + 84 - 34 - 68 - 10
								+ 68 * x - (difficulty + attackLevel) * 16,
								originY + 74 - 57 + 19 - 45
										+ 19 * y - (difficulty - attackLevel) * 9,
								Graphics.BOTTOM | Graphics.HCENTER);
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				} else if (y % 2 == 1) {
					try {
						byte index = tileMap[mapX + (y + 1) / 2 + x][mapY - y / 2 + x];
						graphics.drawImage(groundImages[index],
								originX + 84 - 68 - 10 + 68 * x
										- (difficulty + attackLevel) * 16,
								originY + 74 - 57 + 19 - 45
										+ 19 * y - (difficulty - attackLevel) * 9,
								Graphics.BOTTOM | Graphics.HCENTER);
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				}
			}
		}
	}
}
