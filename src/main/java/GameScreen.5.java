import java.util.Random;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {

	public int phase = 0;

	/**
	 * movePiece reads this grid at [tileX + 1][tileY - 1].
	 */
	private byte[][] tileMap = new byte[17][17];

	private byte currentMap;
	private byte actionType;

	private byte cursorPos;

	private Actor[] units = new Actor[8];

	// index of the piece last found by findPiece, 10 when none
	private byte maxActors = 10;

	/**
	 * One contact counter per slot of units, raised by movePiece.
	 */
	private byte[] actorStates = {0, 0, 0, 0, 0, 0, 0, 0};

	private int gameSpeed;
	private byte screenState = 0;
	private byte effectCode;
	private byte mapX;
	private byte mapY;
	private byte difficulty;
	private byte attackLevel;

	private int holdCounter;

	private byte cooldown2;

	private byte level;
	private byte[] config;

	private byte armorType;

	private Image background;

	/**
	 * Takes exit i from the current map. effectCode selects the group and armorType the map within
	 * it. Each branch loads the next map, sets the entry spot in mapX and mapY, and may change the
	 * group. An exit code with no branch leaves the map unchanged.
	 */
	private void stepState(int i) {
		if(effectCode == 0) {
			if(armorType == 1) {
				if(i == 1) {
					tileMap = loadMap("m_2_2");
					mapX = 4;
					mapY = 2;
					armorType = 2;
				}
				else if(i == 2) {
					tileMap = loadMap("m_1");
					mapX = 4;
					mapY = 16;
					armorType = 1;
				}
			}
			else if(armorType == 2) {
				if(i == 1) {
					tileMap = loadMap("m_3_2");
					mapX = 4;
					mapY = 2;
					armorType = 3;
				}
				else if(i == 2) {
					tileMap = loadMap("m_2_1");
					mapX = 4;
					mapY = 16;
					armorType = 5;
				}
				else if(i == 4) {
					tileMap = loadMap("m_3");
					mapX = -3;
					mapY = 9;
					armorType = 4;
				}
			}
			else if(armorType == 3) {
				if(i == 1) {
					tileMap = loadMap("m_3_3");
					mapX = 4;
					mapY = 2;
					armorType = 6;
				}
				else if(i == 2) {
					tileMap = loadMap("m_3_2");
					mapX = 4;
					mapY = 16;
					armorType = 3;
				}
			}
			// Every call in group 0 ends in group 1, whether or not an exit matched.
			effectCode = 1;
		} else if(effectCode == 1) {
			if(armorType == 1) {
				if(i == 1) {
					tileMap = loadMap("K_M");
					currentMap = 0;
					armorType = 1;
					mapX = -1;
					mapY = 8;
					effectCode = 0;
				}
			}
			else if(armorType == 2) {
				if(i == 2) {
					tileMap = loadMap("K_M");
					currentMap = 0;
					armorType = 1;
					mapX = 0;
					mapY = 16;
					effectCode = 0;
				}
				else if(i == 4) {
					tileMap = loadMap("m_2_1");
					mapX = -3;
					mapY = 9;
					armorType = 5;
				}
			}
			else if(armorType == 3) {
				if(i == 1) {
					tileMap = loadMap("B_M");
					currentMap = 2;
					armorType = 3;
					mapX = -1;
					mapY = 8;
					effectCode = 0;
				}
				else if(i == 2) {
					tileMap = loadMap("E_M");
					currentMap = 1;
					armorType = 2;
					mapX = 0;
					mapY = 16;
					effectCode = 0;
				}
				else if(i == 3) {
					tileMap = loadMap("m_1_2");
					armorType = 10;
					mapX = 11;
					mapY = 9;
				}
			}
			else if(armorType == 4) {
				if(i == 1) {
					tileMap = loadMap("m_1_1");
					armorType = 9;
					mapX = 4;
					mapY = 2;
				}
				else if(i == 3) {
					tileMap = loadMap("E_M");
					currentMap = 1;
					armorType = 2;
					mapX = 3;
					mapY = 12;
					effectCode = 0;
				}
				else if(i == 4) {
					tileMap = loadMap("D_1_1");
					mapX = 9;
					mapY = 4;
					armorType = 1;
					difficulty = 0;
					attackLevel = 0;
					effectCode = 2;
				}
			}
			else if(armorType == 5) {
				if(i == 1) {
					tileMap = loadMap("E_M");
					currentMap = 1;
					armorType = 2;
					mapX = -1;
					mapY = 8;
					effectCode = 0;
				}
				else if(i == 3) {
					tileMap = loadMap("m_2_2");
					mapX = 11;
					mapY = 9;
					armorType = 2;
				}
			}
			else if(armorType == 6) {
				if(i == 2) {
					tileMap = loadMap("B_M");
					currentMap = 2;
					armorType = 3;
					mapX = 0;
					mapY = 16;
					effectCode = 0;
				}
				else if(i == 1) {
					tileMap = loadMap("D_2_1");
					mapX = 9;
					mapY = 4;
					armorType = 4;
					difficulty = 0;
					attackLevel = 0;
					effectCode = 2;
				}
				else if(i == 3) {
					tileMap = loadMap("m_3_1");
					mapX = 11;
					mapY = 9;
					armorType = 7;
				}
			}
			else if(armorType == 7) {
				if(i == 1) {
					tileMap = loadMap("m_1_3");
					mapX = 4;
					mapY = 2;
					armorType = 11;
				}
				else if(i == 3) {
					tileMap = loadMap("m_2_3");
					mapX = 11;
					mapY = 9;
					armorType = 8;
				}
				else if(i == 4) {
					tileMap = loadMap("m_3_3");
					mapX = -3;
					mapY = 9;
					armorType = 6;
				}
			}
			else if(armorType == 8) {
				if(i == 4) {
					tileMap = loadMap("m_3_1");
					mapX = -3;
					mapY = 9;
					armorType = 7;
				}
				else if(i == 2) {
					// This exit opens only when cursorPos is 7. Otherwise screenState becomes 12
					// and the method returns before the pieces are rebuilt.
					if(cursorPos != 7) {
						screenState = 12;
						holdCounter = 0;
						return;
					} else {
						tileMap = loadMap("D_3_1");
						mapX = 9;
						mapY = 4;
						armorType = 7;
						difficulty = 0;
						attackLevel = 0;
						effectCode = 2;
					}
				}
			}
			else if(armorType == 9) {
				if(i == 2) {
					tileMap = loadMap("m_3");
					mapX = 4;
					mapY = 16;
					armorType = 4;
				}
			}
			else if(armorType == 10) {
				if(i == 4) {
					tileMap = loadMap("m_3_2");
					mapX = -3;
					mapY = 9;
					armorType = 3;
				}
			}
			else if(armorType == 11) {
				if(i == 2) {
					tileMap = loadMap("m_3_1");
					mapX = 4;
					mapY = 16;
					armorType = 7;
				}
			}
		} else if(effectCode == 2) {
			if(armorType == 1) {
				if(i == 13) {
					tileMap = loadMap("m_3");
					mapX = 11;
					mapY = 9;
					armorType = 4;
					effectCode = 1;
				}
				else if(i == 3) {
					tileMap = loadMap("D_1_2");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 2;
				}
			}
			else if(armorType == 2) {
				if(i == 13) {
					tileMap = loadMap("D_1_1");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 1;
				}
				else if(i == 3) {
					tileMap = loadMap("D_1_3");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 3;
				}
			}
			else if(armorType == 3) {
				if(i == 13) {
					tileMap = loadMap("D_1_2");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 2;
				}
				else if(i == 3) {
					// Opens only when cursorPos is 3; otherwise sets screenState 12 and returns
					// early.
					if(cursorPos != 3) {
						screenState = 12;
						holdCounter = 0;
						return;
					} else {
						// D_B is entered from three places. effectCode 3, 4 or 5 records which
						// one, so exit 11 leads back to the matching map.
						tileMap = loadMap("D_B");
						mapX = -2;
						mapY = 8;
						armorType = 1;
						difficulty = 1;
						attackLevel = 1;
						cooldown2 = 3;
						actionType = 5;
						effectCode = 3;
					}
				}
			}
			else if(armorType == 4) {
				if(i == 13) {
					tileMap = loadMap("m_3_3");
					mapX = 4;
					mapY = 16;
					armorType = 6;
					effectCode = 1;
				}
				else if(i == 3) {
					tileMap = loadMap("D_2_2");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 5;
				}
			}
			else if(armorType == 5) {
				if(i == 13) {
					tileMap = loadMap("D_2_1");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 4;
				}
				else if(i == 3) {
					tileMap = loadMap("D_2_3");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 6;
				}
			}
			else if(armorType == 6) {
				if(i == 13) {
					tileMap = loadMap("D_2_2");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 5;
				}
				else if(i == 3) {
					// Opens only when cursorPos is 6; otherwise sets screenState 12 and returns
					// early.
					if(cursorPos != 6) {
						screenState = 12;
						holdCounter = 0;
						return;
					} else {
						tileMap = loadMap("D_B");
						mapX = -2;
						mapY = 8;
						armorType = 1;
						difficulty = 1;
						attackLevel = 1;
						cooldown2 = 3;
						actionType = 6;
						effectCode = 4;
					}
				}
			}
			else if(armorType == 7) {
				if(i == 13) {
					tileMap = loadMap("m_2_3");
					mapX = 4;
					mapY = 2;
					armorType = 8;
					effectCode = 1;
				}
				else if(i == 3) {
					tileMap = loadMap("D_3_2");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 8;
				}
			}
			else if(armorType == 8) {
				if(i == 13) {
					tileMap = loadMap("D_3_1");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 7;
				}
				else if(i == 3) {
					tileMap = loadMap("D_3_3");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 9;
				}
			}
			else if(armorType == 9) {
				if(i == 13) {
					tileMap = loadMap("D_3_2");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 8;
				}
				else if(i == 3) {
					tileMap = loadMap("D_3_4");
					mapX = 9;
					mapY = 4;
					difficulty = 0;
					attackLevel = 0;
					armorType = 10;
				}
			}
			else if(armorType == 10) {
				if(i == 13) {
					tileMap = loadMap("D_3_3");
					mapX = -1;
					mapY = 14;
					difficulty = 0;
					attackLevel = 0;
					armorType = 9;
				}
				else if(i == 3) {
					tileMap = loadMap("D_B");
					mapX = -2;
					mapY = 8;
					armorType = 1;
					difficulty = 1;
					attackLevel = 1;
					cooldown2 = 3;
					actionType = 7;
					effectCode = 5;
				}
			}
		} else if(effectCode == 3) {
			if(i == 11) {
				tileMap = loadMap("D_1_3");
				mapX = -1;
				mapY = 14;
				armorType = 3;
				difficulty = 0;
				attackLevel = 0;
				effectCode = 2;
			}
		} else if(effectCode == 4) {
			if(i == 11) {
				tileMap = loadMap("D_2_3");
				mapX = -1;
				mapY = 14;
				armorType = 6;
				difficulty = 0;
				attackLevel = 0;
				effectCode = 2;
			}
		} else if(effectCode == 5) {
			if(i == 11) {
				mapX = -2;
				mapY = 8;
				difficulty = 1;
				attackLevel = 1;
				effectCode = 6;
			}
		} else if(effectCode == 6) {
			if(i == 11) {
				mapX = -2;
				mapY = 8;
				difficulty = 1;
				attackLevel = 1;
				cooldown2 = 3;
				effectCode = 7;
			}
		}
		// Runs on every call that did not return early. Pieces are therefore rebuilt even when i
		// matched no exit, unless the group is 0.
		holdCounter = 0;
		if(effectCode != 0) {
			buildPieces(effectCode);
		}
	}

	/**
	 * Stages 3 to 7 clear every slot and create only units[0]. Its last argument is effectCode -
	 * 2, for example 1 for stage 3 and 5 for stage 7; this reads the field, not stage.
	 */
	private void buildPieces(byte stage) {
		if(stage == 3 || stage == 4 || stage == 5 || stage == 6 || stage == 7) {
			for(int i = 0; i < 8; i++) {
				if(units[i] != null) {
					units[i] = null;
				}
			}

			units[0] = new Actor(this, (byte)1, (byte)9, (byte)0, (byte)1, (byte)(effectCode - 2));
			return;
		}
		// eight pieces, three constructor values each
		byte layout[] = new byte[24];
		// Piece j takes layout[3j], layout[3j + 1] and layout[3j + 2]; in stage 1, piece 2 gets 8,
		// 5, 0.
		if(stage == 1) {
			layout = new byte[] {
				3, 8, 0, 6, 13, 0, 8, 5, 0, 11, 
				10, 1, 2, 10, 1, 6, 4, 1, 12, 8, 
				2, 8, 14, 2
			};
		} else
		if(stage == 2) {
			// In stage 2 the third value depends on the armorType band: 1 to 3, 4 to 6, or any
			// other value.
			if(armorType >= 1 && armorType <= 3) {
				layout = new byte[] {
					3, 8, 3, 6, 13, 3, 8, 5, 3, 11, 
					10, 3, 2, 10, 3, 6, 4, 3, 12, 8, 
					3, 8, 14, 3
				};
			} else
			if(armorType >= 4 && armorType <= 6) {
				layout = new byte[] {
					3, 8, 4, 6, 13, 4, 8, 5, 4, 11, 
					10, 4, 2, 10, 5, 6, 4, 5, 12, 8, 
					5, 8, 14, 5
				};
			} else {
				layout = new byte[] {
					3, 8, 6, 6, 13, 6, 8, 5, 6, 11, 
					10, 6, 2, 10, 7, 6, 4, 7, 12, 8, 
					7, 8, 14, 7
				};
			}
		}
		for(int j = 0; j < 8; j++) {
			if(units[j] != null) {
				units[j] = null;
			}
			units[j] = new Actor(this, layout[j * 3], layout[j * 3 + 1], layout[j * 3 + 2], level);
		}

	}

	/**
	 * Scans units 0 to 7 for an exact match on tile and sub-cell and records the first hit in
	 * maxActors. A null slot throws inside the loop and the catch reports no match, so in stages 3
	 * to 7, where only units[0] exists, only piece 0 can be found. Returning from finally also
	 * discards any exception.
	 */
	private boolean findPiece(byte tileX, byte tileY, byte subX, byte subY) {
		boolean flag = false;
		maxActors = 10;
		try {
			for(int i = 0; i < 8; i++) {
				if(tileX != units[i].tileX || tileY != units[i].tileY || subX != units[i].subX || subY != units[i].subY) {
					continue;
				}
				flag = true;
				maxActors = (byte)i;
				break;
			}

		}
		catch(Exception e) {
			flag = false;
			maxActors = 10;
		}
		finally {
			return flag;
		}
	}

	/**
	 * Moves piece i one sub-cell toward tile (mapX + 3, mapY), sub-cell (difficulty, attackLevel),
	 * and returns true when it moved or made contact. Each tile holds a 2 by 2 grid of sub-cells,
	 * so a tile edge is crossed only from sub-cell 1 going up or from 0 going down. Any exception,
	 * such as a null unit or an index off tileMap, ends the step with the flag as set so far.
	 */
	private boolean movePiece(int i) {
		boolean flag = false;
		try {
			// The horizontal chase takes priority. It runs while the target is one or two tiles to
			// the right and within two rows. Vertical moves happen only in the same column.
			if(mapX + 3 - units[i].tileX == 1 || mapX + 3 - units[i].tileX == 2) {
				if(mapY - units[i].tileY >= -2 && mapY - units[i].tileY <= 2) {
					units[i].facing = 1;
					if(units[i].subX + 1 == 2) {
						byte tile;
						// tileMap is indexed [tileX + 1][tileY - 1]. A piece at tileX 5, tileY 9
						// stands on tileMap[6][8], and this checks tileMap[7][8]. Only the values
						// 0, 1, 2, 17, 18 and 23 let a piece enter a tile.
						if((tile = tileMap[units[i].tileX + 1 + 1][units[i].tileY - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
							// If the target holds the destination sub-cell, the piece stays and
							// actorStates[i] counts a contact. If another piece holds it, the
							// piece waits.
							if(mapX + 3 == units[i].tileX + 1 && mapY == units[i].tileY && difficulty == 0 && attackLevel == units[i].subY || findPiece((byte)(units[i].tileX + 1), units[i].tileY, (byte)0, units[i].subY)) {
								if(!findPiece((byte)(units[i].tileX + 1), units[i].tileY, (byte)0, units[i].subY)) {
									actorStates[i]++;
									flag = true;
								}
							} else {
								units[i].subX = 0;
								units[i].tileX++;
								flag = true;
							}
						}
					} else
					if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || difficulty != 1 || attackLevel != units[i].subY) && !findPiece(units[i].tileX, units[i].tileY, (byte)1, units[i].subY)) {
						units[i].subX++;
						flag = true;
					}
				}
			} else
			if(mapX + 3 - units[i].tileX == 0) {
				if(mapY - units[i].tileY == 1 || mapY - units[i].tileY == 2) {
					units[i].facing = 3;
					if(units[i].subY + 1 == 2) {
						byte tile;
						if((tile = tileMap[units[i].tileX + 1][units[i].tileY + 1 - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
							if(mapX + 3 == units[i].tileX && mapY == units[i].tileY + 1 && difficulty == units[i].subX && attackLevel == 0 || findPiece(units[i].tileX, (byte)(units[i].tileY + 1), units[i].subX, (byte)0)) {
								if(!findPiece(units[i].tileX, (byte)(units[i].tileY + 1), units[i].subX, (byte)0)) {
									actorStates[i]++;
									flag = true;
								}
							} else {
								units[i].subY = 0;
								units[i].tileY++;
								flag = true;
							}
						}
					} else
					if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || difficulty != units[i].subX || attackLevel != 1) && !findPiece(units[i].tileX, units[i].tileY, units[i].subX, (byte)1)) {
						units[i].subY++;
						flag = true;
					}
				} else
				if(mapY - units[i].tileY == 0) {
					if((difficulty + attackLevel + units[i].subX + units[i].subY) % 2 == 0) {
						if(units[i].subX == 0 && !findPiece(units[i].tileX, units[i].tileY, (byte)1, units[i].subY)) {
							units[i].subX = 1;
							flag = true;
						} else
						if(units[i].subX == 1 && !findPiece(units[i].tileX, units[i].tileY, (byte)0, units[i].subY)) {
							units[i].subX = 0;
							flag = true;
						}
					} else
					if((difficulty + attackLevel + units[i].subX + units[i].subY) % 2 == 1) {
						if(difficulty - units[i].subX == 1) {
							units[i].facing = 1;
						} else
						if(difficulty - units[i].subX == -1) {
							units[i].facing = 2;
						} else
						if(attackLevel - units[i].subY == 1) {
							units[i].facing = 3;
						} else
						if(attackLevel - units[i].subY == -1) {
							units[i].facing = 0;
						}
						actorStates[i]++;
						flag = true;
					}
				} else
				if(mapY - units[i].tileY == -1 || mapY - units[i].tileY == -2) {
					units[i].facing = 0;
					if(units[i].subY - 1 == -1) {
						byte tile;
						if((tile = tileMap[units[i].tileX + 1][units[i].tileY - 1 - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
							if(mapX + 3 == units[i].tileX && mapY == units[i].tileY - 1 && difficulty == units[i].subX && attackLevel == 1 || findPiece(units[i].tileX, (byte)(units[i].tileY - 1), units[i].subX, (byte)1)) {
								if(!findPiece(units[i].tileX, (byte)(units[i].tileY - 1), units[i].subX, (byte)1)) {
									actorStates[i]++;
								}
							} else {
								units[i].subY = 1;
								units[i].tileY--;
								flag = true;
							}
						}
					} else
					if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || difficulty != units[i].subX || attackLevel != 0) && !findPiece(units[i].tileX, units[i].tileY, units[i].subX, (byte)0)) {
						units[i].subY--;
						flag = true;
					}
				}
			} else
			if((mapX + 3 - units[i].tileX == -1 || mapX + 3 - units[i].tileX == -2) && mapY - units[i].tileY >= -1 && mapY - units[i].tileY <= 1) {
				units[i].facing = 2;
				if(units[i].subX - 1 == -1) {
					byte tile;
					if((tile = tileMap[units[i].tileX - 1 + 1][units[i].tileY - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
						if(mapX + 3 == units[i].tileX - 1 && mapY == units[i].tileY && difficulty == 1 && attackLevel == units[i].subY || findPiece((byte)(units[i].tileX - 1), units[i].tileY, (byte)1, units[i].subY)) {
							if(!findPiece((byte)(units[i].tileX - 1), units[i].tileY, (byte)1, units[i].subY)) {
								actorStates[i]++;
								flag = true;
							}
						} else {
							units[i].subX = 1;
							units[i].tileX--;
							flag = true;
						}
					}
				} else
				if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || difficulty != 0 || attackLevel != units[i].subY) && !findPiece(units[i].tileX, units[i].tileY, (byte)0, units[i].subY)) {
					units[i].subX--;
					flag = true;
				}
			}
		}
		catch(Exception e) {
		}
		return flag;
	}

	/**
	 * For stages 4 and 6 the roll is 2 to 8. The unsigned shift keeps the nextInt value
	 * non-negative, so % cannot give a negative result. Even rolls 2, 4, 6 and 8 give tiles (1,
	 * 3), (1, 5), (1, 7) and (1, 9); odd rolls 3, 5 and 7 give (2, 9), (4, 9) and (6, 9). Seeding
	 * with the clock makes two calls in the same millisecond roll the same values.
	 */
	private void spawnPiece(Actor actor, byte stage) {
		Random random = new Random(System.currentTimeMillis());
		if(stage == 4 || stage == 6) {
			byte roll;
			// even rolls place the piece on the left edge, odd ones on row 9
			if((roll = (byte)((random.nextInt() >>> 1) % 7 + 2)) % 2 == 0) {
				actor.tileX = 1;
				actor.tileY = (byte)(roll + 1);
			} else {
				actor.tileX = (byte)(roll - 1);
				actor.tileY = 9;
			}
		} else
		if(stage == 7) {
			// Stage 7 moves the target instead of the piece: mapX lands in -1..4 and mapY in 4..9.
			byte rollX = (byte)((random.nextInt() >>> 1) % 6 + 3);
			byte rollY = (byte)((random.nextInt() >>> 1) % 6 + 3);
			mapX = (byte)(rollX - 3 - 1);
			mapY = (byte)(rollY + 1);
		}
	}

	/**
	 * config[0] of 0 to 3 picks 4, 6, 8 or 17, and any other value picks 0. config[4] is added and
	 * the byte result tripled. Example: config[0] = 1, config[4] = 2 gives (6 + 2) * 3 = 24. Sums
	 * above 42 wrap, as 43 * 3 = 129 becomes -127. config needs at least five entries.
	 */
	private byte computeOriginX() {
		int i = 0;
		if(config[0] == 0) {
			i = 4;
		} else
		if(config[0] == 1) {
			i = 6;
		} else
		if(config[0] == 2) {
			i = 8;
		} else
		if(config[0] == 3) {
			i = 17;
		}
		return (byte)((byte)(i + config[4]) * 3);
	}

	/**
	 * config[2] of 0 to 2 picks 2, 4 or 6, and any other value picks 0; config[1] is then added.
	 * Example: config[2] = 2, config[1] = 3 gives 9.
	 */
	private byte computeOriginY() {
		int i = 0;
		if(config[2] == 0) {
			i = 2;
		} else
		if(config[2] == 1) {
			i = 4;
		} else
		if(config[2] == 2) {
			i = 6;
		}
		return (byte)(i + config[1]);
	}
}
