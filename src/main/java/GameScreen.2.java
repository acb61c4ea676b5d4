import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {

	public int screenWidth2 = 240;
	public int screenHeight2 = 320;
	/**
	 * FIRE and the soft keys are raw key codes, not Canvas game actions.
	 */
	public int FIRE = -5;
	public int SOFT_KEY_RIGHT = -6;
	public int SOFT_KEY_LEFT = -7;
	public int clipX = 0;
	public int clipY = 0;
	public int w = 0;
	public int h = 0;
	public int invulnerable = 0;
	public static final byte MAX_ITEMS = 12;
	private byte[][] tileMap = new byte[17][17];
	private byte currentMap;
	private byte actionType;
	private byte actionTimer;
	private byte cursorPos;
	private Actor[] units = new Actor[8];
	private boolean[] actorActive = new boolean[8];
	/**
	 * State 2 marks a unit that hits this tick, and the loop resets it to 0.
	 */
	private byte[] actorStates = {0, 0, 0, 0, 0, 0, 0, 0};
	private int flashTimer;
	private boolean blinkFlag;
	private Thread gameThread;
	private int gameSpeed;
	private byte screenState = 0;
	public final byte ACT_GUARD;
	private byte effectCode;
	private boolean layoutReady;
	private boolean blink;
	private byte saveDialogStep;
	private byte waitCounter;
	private byte animTimer;
	private int tick;
	private int progress;
	private byte flashStep;
	private int originX;
	private int originY;
	private boolean actionReady;
	private byte mapX;
	private byte mapY;
	private byte moveRow;
	private byte moveColumn;
	private int holdCounter;
	private byte cooldown;
	private byte cooldown2;
	private byte level;
	private int barValue;
	private int cooldown3;
	private int gold;
	private byte[] config;
	private byte[] itemCounts;
	private byte bossPhase;
	private byte armorType;
	private int loadProgress;
	private Image logoImage;
	private Image splashImage;
	private Image backgroundImage;
	private int saveSlot;
	private int textX;
	private int textY;
	private int lineSpacing;
	private static int fontHeight;
	private byte[] playerStats;
	private byte[] equipSlots;
	private byte inventoryCount;
	private int goldAmount;
	private int questFlags;
	private int enemyCount;
	private byte savedEffectCode;
	private byte nextSubState;
	private byte savedStageType;
	private byte savedDifficulty;
	private byte musicVolume;
	private byte savedArmor;
	private byte lastBeep;
	private byte savedBossPhase;
	private static final String[] SOUND_NAMES = {"intro", "menu_sel", "menu_move", "attack", "level_up", "bmob_die", "mob_die",
			"char_die"};

	/**
	 * Game loop with one tick per iteration, dispatched on screenState and effectCode. It runs
	 * until layoutReady is false, then clears gameThread.
	 */
	public void run() {
		// b1 and b2 live across loop iterations, and only the branches below reset them.
		byte b1 = 0;
		byte b2 = 0;
		// Starting at 91 skips state 90. State 91 waits 2 seconds from resetFrameTimer, then 92
		// loads images once and moves to state 0.
		this.screenState = 91;
		this.resetFrameTimer();
		while (this.layoutReady) {
			if (this.screenState == 102) {
				this.repaint();
			}

			if (this.screenState == 0 && this.effectCode == 0) {
				++this.waitCounter;

				// The title holds for 11 ticks, that is 11 × gameSpeed milliseconds.
				if (this.waitCounter == 11) {
					this.effectCode = 1;
					this.waitCounter = 0;
				}

				this.flushRepaint();
			} else if (this.screenState == 0 && this.effectCode == 1) {
				++this.tick;
				this.flushRepaint();
			} else if (this.screenState == 0 && this.effectCode == 12 || this.screenState == 3) {
				if (this.blink) {
					this.blink = false;
				} else {
					this.blink = true;
				}

				this.flushRepaint();
			} else if (this.screenState == 0 && this.effectCode == 4) {
				// The item check runs once, because waitCounter 3 becomes 1 or 2. The checks in
				// states 2 and 8 trigger on 4 and use different result values.
				if (this.waitCounter == 3) {
					if (this.canUseItem(0)) {
						this.waitCounter = 1;
					} else {
						this.waitCounter = 2;
					}
				}

				this.flushRepaint();
			} else if (this.screenState == 1 && this.effectCode == 2) {
				if (this.waitCounter == 0) {
					this.tileMap = this.loadMap("K_M");
					this.armorType = 1;
					this.unloadIntroImages();
					this.loadKingImages();
					System.gc();
					this.pause(200);
					this.loadGroundImages();
					System.gc();
					this.pause(200);
					this.loadHeadImages();
					System.gc();
					this.pause(200);
					this.screenState = 2;
					this.effectCode = 0;
					this.actionType = 3;
					this.cooldown2 = 3;
					this.flushRepaint();
				} else if (this.waitCounter == 1) {
					// Array fields are assigned by reference, so afterwards itemCounts shares one
					// array with playerStats, and config shares one with equipSlots.
					this.armorType = nextSubState;
					this.itemCounts = playerStats;
					this.config = equipSlots;
					this.level = inventoryCount;
					this.barValue = goldAmount;
					this.cooldown3 = questFlags;
					this.gold = enemyCount;
					this.actionType = savedStageType;
					this.actionTimer = savedDifficulty;
					this.cursorPos = musicVolume;
					this.mapX = savedArmor;
					this.mapY = lastBeep;
					this.bossPhase = savedBossPhase;
					// Each image batch is followed by a collection request and a 200 ms pause, so
					// memory released by the previous step can be reclaimed before the next batch
					// loads.
					this.unloadIntroImages();
					this.loadKingImages();
					System.gc();
					this.pause(200);
					this.loadGroundImages();
					System.gc();
					this.pause(200);
					this.loadHeadImages();
					System.gc();
					this.pause(200);
					// effectCode picks the map family and armorType the map within it. An
					// armorType with no matching branch leaves the previous tileMap. Only families
					// other than 0 call buildPieces.
					this.effectCode = this.savedEffectCode;
					if (this.effectCode == 0) {
						if (this.armorType == 1) {
							this.tileMap = this.loadMap("K_M");
							this.currentMap = 0;
						} else if (this.armorType == 2) {
							this.tileMap = this.loadMap("E_M");
							this.currentMap = 1;
						} else if (this.armorType == 3) {
							this.tileMap = this.loadMap("B_M");
							this.currentMap = 2;
						}
					} else if (this.effectCode == 1) {
						this.currentMap = 0;
						if (this.armorType == 1) {
							this.tileMap = this.loadMap("m_1");
						} else if (this.armorType == 2) {
							this.tileMap = this.loadMap("m_2_2");
						} else if (this.armorType == 3) {
							this.tileMap = this.loadMap("m_3_2");
						} else if (this.armorType == 4) {
							this.tileMap = this.loadMap("m_3");
						} else if (this.armorType == 5) {
							this.tileMap = this.loadMap("m_2_1");
						} else if (this.armorType == 6) {
							this.tileMap = this.loadMap("m_3_3");
						} else if (this.armorType == 7) {
							this.tileMap = this.loadMap("m_3_1");
						} else if (this.armorType == 8) {
							this.tileMap = this.loadMap("m_2_3");
						} else if (this.armorType == 9) {
							this.tileMap = this.loadMap("m_1_1");
						} else if (this.armorType == 10) {
							this.tileMap = this.loadMap("m_1_2");
						} else if (this.armorType == 11) {
							this.tileMap = this.loadMap("m_1_3");
						}

						this.buildPieces(this.effectCode);
					}else if (this.effectCode == 2) {
						this.currentMap = 0;
						if (this.armorType == 1) {
							this.tileMap = this.loadMap("D_1_1");
						} else if (this.armorType == 2) {
							this.tileMap = this.loadMap("D_1_2");
						} else if (this.armorType == 3) {
							this.tileMap = this.loadMap("D_1_3");
						} else if (this.armorType == 11) {
							this.tileMap = this.loadMap("D_1_4");
						} else if (this.armorType == 4) {
							this.tileMap = this.loadMap("D_2_1");
						} else if (this.armorType == 5) {
							this.tileMap = this.loadMap("D_2_2");
						} else if (this.armorType == 6) {
							this.tileMap = this.loadMap("D_2_3");
						} else if (this.armorType == 12) {
							this.tileMap = this.loadMap("D_2_4");
						} else if (this.armorType == 7) {
							this.tileMap = this.loadMap("D_3_1");
						} else if (this.armorType == 8) {
							this.tileMap = this.loadMap("D_3_2");
						} else if (this.armorType == 9) {
							this.tileMap = this.loadMap("D_3_3");
						} else if (this.armorType == 10) {
							this.tileMap = this.loadMap("D_3_4");
						} else if (this.armorType == 13) {
							this.tileMap = this.loadMap("D_3_5");
						} else if (this.armorType == 14) {
							this.tileMap = this.loadMap("D_3_6");
						}

						this.buildPieces(this.effectCode);
					} else {
						this.tileMap = this.loadMap("D_B");
						this.currentMap = 0;
						this.buildPieces(this.effectCode);
					}

					this.waitCounter = 0;
					this.screenState = 2;
					this.flushRepaint();
				}
			} else if (this.screenState == 2) {
				if (this.cooldown2 == 4 && this.effectCode != 0) {
					this.handleMove();
				}

				boolean redraw = false;
				if (this.blinkFlag) {
					this.blinkFlag = false;
				} else {
					this.blinkFlag = true;
				}

				// Refill runs only while cooldown3 is below 7 + level * 14; level 10 gives 147.
				// The limit is checked before adding, so the +3 step can pass it: at level 50, 706
				// becomes 709 against 707.
				if (this.effectCode == 0 && this.cooldown3 < 7 + this.level * 14) {
					if (this.level < 50) {
						// b1 is tested before it is incremented, so after the first pass a refill
						// happens every third tick. b1 is shared with the branches below, so
						// switching branch starts from the leftover count.
						if (b1 >= 3) {
							++this.cooldown3;
							b1 = 0;
							this.repaint();
						}
					} else if (this.level >= 50 && b1 >= 3) {
						this.cooldown3 += 3;
						b1 = 0;
						this.repaint();
					}

					++b1;
				} else if (this.effectCode != 1 && this.effectCode != 2 && this.effectCode != 3 && this.effectCode != 5 && this.effectCode != 8 || this.cooldown2 == 3) {
					// This groups as (effect 4, cooldown2 not 3, cursorPos not 7) or (effect 6,
					// actionType not 9); the effect-6 half ignores cooldown2.
					if (this.effectCode == 4 && this.cooldown2 != 3 && this.cursorPos != 7 || this.effectCode == 6 && this.actionType != 9) {
						// b1 counts frames and b2 counts 5-frame steps. Hits land on steps 1 and 2
						// and a piece spawns on step 4, so one cycle is 20 frames with two hits.
						++b1;
						this.units[0].attackFrame = 0;
						if (b1 >= 5) {
							b1 = 0;
							++b2;
							if (b2 >= 4) {
								b2 = 0;
								redraw = true;
								this.spawnPiece(this.units[0], this.effectCode);
							} else if (b2 == 1 || b2 == 2) {
								this.units[0].attackFrame = 1;
								if (this.invulnerable == 0) {
									// A hit adds computeOriginY() minus attack with no floor, so
									// cooldown3 rises when computeOriginY() exceeds attack.
									this.cooldown3 = this.cooldown3 + this.computeOriginY() - this.units[0].attack;
								}

								if (this.cooldown3 <= 0) {
									this.screenState = 9;
									this.tryUpgrade((byte)7, false);
								}

								redraw = true;
								this.resetState(1, 500L);
							}
						}
					} else if (this.effectCode == 7 && this.cooldown2 != 3) {
						// This uses the same scheme with five steps: hits on steps 1 to 4 and a
						// spawn on step 5, giving a 25-frame cycle.
						++b1;
						this.units[0].attackFrame = 0;
						if (b1 >= 5) {
							b1 = 0;
							++b2;
							if (b2 >= 5) {
								b2 = 0;
								redraw = true;
								this.spawnPiece(this.units[0], this.effectCode);
							} else if (b2 == 1 || b2 == 2 || b2 == 3 || b2 == 4) {
								this.units[0].attackFrame = 1;
								if (this.invulnerable == 0) {
									this.cooldown3 = this.cooldown3 + this.computeOriginY() - this.units[0].attack;
								}

								if (this.cooldown3 <= 0) {
									this.screenState = 9;
									this.tryUpgrade((byte)7, false);
								}

								redraw = true;
								this.resetState(1, 500L);
							}
						}
					}
				} else if (this.blinkFlag) {
					if (this.effectCode != 3 && this.effectCode != 5 && this.effectCode != 8) {
						// For effects 1 and 2, all eight entries of units must be non-null.
						for(int i2 = 0; i2 < 8; ++i2) {
							this.units[i2].attackFrame = 0;
							if (this.movePiece(i2)) {
								redraw = true;
							}

							if (this.actorStates[i2] == 2) {
								redraw = true;
								this.units[i2].attackFrame = 1;
								if (this.invulnerable == 0) {
									// Damage here is doubled, with a floor of 2. With
									// computeOriginY() 3 and attack 8, cooldown3 drops by 10; if
									// attack is not above computeOriginY(), it drops by 2.
									if (this.computeOriginY() - this.units[i2].attack < 0) {
										this.cooldown3 = this.cooldown3 + (this.computeOriginY() << 1) - (this.units[i2].attack << 1);
									} else {
										this.cooldown3 -= 2;
									}
								}

								// The loop keeps going after this, so later units in the same pass
								// can still hit after screenState becomes 9.
								if (this.cooldown3 <= 0) {
									this.screenState = 9;
									this.tryUpgrade((byte)7, false);
								}

								this.actorStates[i2] = 0;
								this.resetState(1, 500L);
							}
						}
					} else {
						this.units[0].attackFrame = 0;
						if (this.movePiece(0)) {
							// This flips cooldown between 0 and 1 on each move of unit 0; any
							// other value is left as it is.
							if (this.cooldown == 0) {
								this.cooldown = 1;
							} else if (this.cooldown == 1) {
								this.cooldown = 0;
							}

							redraw = true;
						}

						if (this.actorStates[0] == 2) {
							redraw = true;
							this.units[0].attackFrame = 1;
							if (this.invulnerable == 0) {
								// This single-unit variant takes the plain difference with a floor
								// of 1, so 3 against 8 costs 5.
								if (this.computeOriginY() - this.units[0].attack < 0) {
									this.cooldown3 = this.cooldown3 + this.computeOriginY() - this.units[0].attack;
								} else {
									--this.cooldown3;
								}
							}

							if (this.cooldown3 <= 0) {
								this.screenState = 9;
								this.tryUpgrade((byte)7, false);
							}

							this.actorStates[0] = 0;
							this.resetState(1, 500L);
						}
					}
				}

				if (this.flashTimer != 0) {
					// A flash lasts five ticks.
					++this.flashStep;
					if (this.flashStep == 5) {
						this.flashStep = 0;
						this.flashTimer = 0;
					}
				}

				if (this.holdCounter != 0) {
					this.applyMove(this.holdCounter, this.effectCode);
					if (this.effectCode == 1 || this.effectCode == 2) {
						++this.progress;
					}

					this.flushRepaint();
					// progress advances only for effects 1 and 2, so only those effects re-place
					// units flagged in actorActive, every 20 ticks of holding.
					if (this.progress == 20) {
						this.progress = 0;
						// column/row pairs where each unit is placed again
						byte[] spawnPoints = new byte[]{2, 8, 6, 14, 8, 4, 12, 10, 3, 10, 6, 5, 11, 8, 8, 13};
						for(int i2 = 0; i2 < 8; ++i2) {
							if (this.actorActive[i2]) {
								// Unit i takes column spawnPoints[2i] and row spawnPoints[2i + 1],
								// so unit 3 lands at (12, 10).
								this.units[i2].place(spawnPoints[i2 << 1], spawnPoints[(i2 << 1) + 1], this.level);
								this.actorActive[i2] = false;
							}
						}
					}
				} else if (this.cooldown2 == 1 || this.cooldown2 == 4 || this.cooldown2 == 2 || redraw) {
					this.flushRepaint();
				} else if (this.cooldown2 == 3 && this.actionType == 2 && this.waitCounter == 4) {
					if (this.canUseItem(1)) {
						this.waitCounter = 1;
					} else {
						this.waitCounter = 2;
					}

					this.flushRepaint();
				}
			} else if (this.screenState == 8) {
				if (this.waitCounter == 4) {
					if (this.canUseItem(2)) {
						this.waitCounter = 2;
					} else {
						this.waitCounter = 3;
					}

					this.flushRepaint();
				} else if (this.animTimer < 59) {
					this.flushRepaint();
					++this.animTimer;
				}
			} else if (this.screenState == 90) {
				if (this.elapsedSinceFrame() >= 4000L) {
					this.screenState = 91;
					this.resetFrameTimer();
				}

				this.repaint();
			} else if (this.screenState == 91) {
				if (this.elapsedSinceFrame() >= 2000L) {
					this.screenState = 92;
				}

				this.repaint();
			} else if (this.screenState == 92) {
				this.loadGameImages();
				this.loadProgress = 0;
				this.screenState = 0;
				this.tryUpgrade((byte) 0, true);
				this.loadData();
			}

			// This sleep sets the tick length to gameSpeed milliseconds.
			this.pause(this.gameSpeed);
			// actionReady is re-armed after every tick except while cooldown2 is 1 or 4.
			if (this.cooldown2 != 1 && this.cooldown2 != 4) {
				this.actionReady = true;
			}
		}

		this.gameThread = null;
	}

	public void paint(Graphics graphics) {
		// Face 0, style 0 and size 8 are the system face, plain style and small size.
		graphics.setFont(Font.getFont(0, 0, 8));

		try {
			switch(this.screenState) {
			case 0:
				if (this.effectCode == 0) {
					this.drawTitleScreen(graphics);
				} else if (this.effectCode == 1) {
					this.drawStartScreen(graphics);
				} else if (this.effectCode == 2) {
					this.drawHelpMenu(graphics);
				} else if (this.effectCode == 10) {
					this.drawStoryScreen(graphics);
				} else if (this.effectCode == 11) {
					this.drawControlsHelp(graphics);
				} else if (this.effectCode == 12) {
					this.drawCharacterStatus(graphics);
				} else if (this.effectCode == 3) {
					this.drawSettingsMenu(graphics);
				} else if (this.effectCode == 15) {
					this.drawAboutScreen(graphics);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 1:
				if (this.effectCode == 0) {
					this.drawStoryScreen(graphics);
				} else if (this.effectCode == 1) {
					this.drawLoadMenu(graphics);
				} else if (this.effectCode == 2) {
					this.drawLoadingScreen(graphics);
				} else if (this.effectCode == 3) {
					this.drawModeSelect(graphics);
				} else if (this.effectCode == 4) {
					this.drawNoSaveScreen(graphics);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 2:
				this.drawFrame(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 3:
				this.drawBoard(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 4:
				this.drawMenu(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 5:
				this.drawMenu(graphics);
				this.drawItemPage(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 6:
				this.drawMenu(graphics);
				this.drawTradeDialog(graphics, (byte)0);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 7:
				this.drawPauseMenu(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 8:
				this.drawSubScreen(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 9:
				this.drawRevivePanel(graphics);
				break;
			case 10:
				this.fillBackground(graphics, 0);
				graphics.setFont(Font.getFont(0, 0, 8));
				graphics.setColor(16635271);
				// The box spans originX + 5 to originX + 174, and the dividers run from +6 to +173
				// to stay inside its border.
				graphics.drawRect(this.originX + 5, this.originY + 20, 169, 99);
				graphics.drawLine(this.originX + 6, this.originY + 80, this.originX + 113 + 60, this.originY + 80);
				graphics.drawLine(this.originX + 6, this.originY + 98, this.originX + 113 + 60, this.originY + 98);
				if (this.saveDialogStep == 0) {
					graphics.drawString("请保存进度", this.originX + 60, this.originY + 24, 17);
					graphics.drawString("否则短信秘笈", this.originX + 60, this.originY + 42, 17);
					graphics.drawString("无法保存", this.originX + 60, this.originY + 60, 17);
					// Anchor 17 is HCENTER | TOP. The offset centres the labels in the strip below
					// the line at originY + 98; fontHeight 13 gives (20 - 12) / 2 = 4.
					graphics.drawString("储存", this.originX + 30, this.originY + 98 + (20 - (fontHeight - 1)) / 2, 17);
					graphics.drawString("返回", this.originX + 150, this.originY + 98 + (20 - (fontHeight - 1)) / 2, 17);
				} else if (this.saveDialogStep == 1) {
					graphics.drawString("存储完毕", this.originX + 60, this.originY + 42, 17);
					graphics.drawString("确认", this.originX + 30, this.originY + 98 + (20 - (fontHeight - 1)) / 2, 17);
					graphics.drawString("返回", this.originX + 150, this.originY + 98 + (20 - (fontHeight - 1)) / 2, 17);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 11:
				this.drawBackdrop(graphics);
				if (this.animTimer == 1) {
					this.drawTradeDialog(graphics, (byte)1);
				} else if (this.animTimer == 2) {
					this.drawTradeDialog(graphics, (byte)2);
				} else if (this.animTimer == 3) {
					this.drawTradeDialog(graphics, (byte)3);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 12:
				graphics.setColor(15028318);
				graphics.fillRect(this.originX + 1, this.originY + 90, 118, 40);
				graphics.setColor(16777215);
				graphics.drawRect(this.originX + 1, this.originY + 90, 118, 40);
				graphics.drawString("还是结界...", this.originX + 3, this.originY + 105, 20);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 103:
			case 104:
			case 106:
			case 108:
			case 109:
			case 110:
			default:
				break;
			case 90:
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, this.screenWidth2, this.screenHeight2);
				if (this.saveSlot >= (this.screenWidth2 + 120) / 2) {
					// Anchor 33 is HCENTER | BOTTOM.
					graphics.drawImage(this.logoImage, this.screenWidth2 / 2, this.screenHeight2 / 2 + 10, 33);
				}

				// The clip starts (screenWidth2 - 120) / 2 wide and grows 20 pixels per paint, not
				// per unit of time. On a 240-wide screen the logo appears once saveSlot reaches
				// 180, on the tenth paint.
				graphics.setClip(0, 0, (this.screenWidth2 - 120) / 2 + this.saveSlot, this.screenHeight2 / 2 + 40);
				this.saveSlot += 20;
				graphics.drawImage(this.splashImage, this.screenWidth2 / 2, this.screenHeight2 / 2 + 40, 33);
				graphics.setClip(0, 0, this.screenWidth2, this.screenHeight2);
				break;
			case 91:
			case 92:
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, this.screenWidth2, this.screenHeight2);
				// Anchor 1 | 16 is HCENTER | TOP, and the y offset centres the image vertically. A
				// null backgroundImage ends the frame through the catch below.
				graphics.drawImage(this.backgroundImage, this.screenWidth2 / 2, (this.screenHeight2 - this.backgroundImage.getHeight()) / 2, 1 | 16);
				if (this.screenState == 92) {
					int barWidth = this.screenWidth2 - 50;
					int fillWidth;
					// loadProgress 114 fills the bar, and larger values are clamped. With barWidth
					// 190, 57 gives 57 * 187 / 114 = 93 pixels; multiplying first keeps integer
					// precision.
					if ((fillWidth = this.loadProgress * (barWidth - 3) / 114) > barWidth - 3) {
						fillWidth = barWidth - 3;
					}

					// On a 240 by 320 screen the bar starts at x 25, y 300.
					this.textX = (this.screenWidth2 - barWidth) / 2;
					this.textY = this.screenHeight2 - 20;
					this.lineSpacing = 6;
					// The black edge lines stop one pixel short of each corner. The fill covers at
					// most textX + 2 to textX + barWidth - 2, inside the inner outline.
					graphics.setColor(0);
					graphics.fillRect(this.textX + 1, this.textY + 1, barWidth - 2, this.lineSpacing - 2);
					graphics.drawLine(this.textX, this.textY + 1, this.textX, this.textY + 1 + (this.lineSpacing - 2));
					graphics.drawLine(this.textX + barWidth, this.textY + 1, this.textX + barWidth, this.textY + 1 + (this.lineSpacing - 2));
					graphics.drawLine(this.textX + 1, this.textY, this.textX + 1 + (barWidth - 2), this.textY);
					graphics.drawLine(this.textX + 1, this.textY + this.lineSpacing, this.textX + 1 + (barWidth - 2), this.textY + this.lineSpacing);
					graphics.setColor(14380288);
					graphics.drawRect(this.textX + 1, this.textY + 1, barWidth - 2, this.lineSpacing - 2);
					graphics.setColor(16767744);
					graphics.fillRect(this.textX + 2, this.textY + 2, fillWidth, this.lineSpacing - 3);
				}
				break;
			case 101:
				this.drawItemPrompt(graphics);
				break;
			case 102:
				this.drawSendingScreen(graphics);
				break;
			case 105:
				this.drawStatus(graphics);
				break;
			case 107:
				this.drawVerifyScreen(graphics);
			}
		} catch (Exception ignored) {
		}

		System.gc();
	}

	// Maps keypad codes to the game's own action codes
	private int keyToAction(int action) {
		// Codes 48 to 57 are keypad '0' to '9', 42 is '*' and 35 is '#'. Key '8' also acts as
		// fire.
		if (action == this.FIRE || action == 56) {
			return this.FIRE;
		} else if (action == 53) {
			// '5', '7', '9' and '0' return 1, 2, 5 and 6, the values of Canvas.UP, LEFT, RIGHT and
			// DOWN.
			return 1;
		} else if (action == 55) {
			return 2;
		} else if (action == 57) {
			return 5;
		} else if (action == 48) {
			return 6;
		} else if (action == 49) {
			// '1' to '4', '*' and '#' pass through as their own codes, all above 12, so they never
			// equal a game action constant.
			return 49;
		} else if (action == 50) {
			return 50;
		} else if (action == 51) {
			return 51;
		} else if (action == 52) {
			return 52;
		} else if (action == 42) {
			return 42;
		} else if (action == 35) {
			return 35;
		} else if (action == 54) {
			return 0;
		} else if (action == this.SOFT_KEY_RIGHT) {
			return this.SOFT_KEY_RIGHT;
		} else {
			// Other keys come back as Canvas game actions, so the device fire key yields
			// Canvas.FIRE (8), not this FIRE (-5).
			return action == this.SOFT_KEY_LEFT ? this.SOFT_KEY_LEFT : this.getGameAction(action);
		}
	}
}
