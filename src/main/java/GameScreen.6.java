import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends GameCanvas implements Runnable {

    public int screenWidth       = 240;
    public int screenHeight      = 320;
    public int viewWidth         = 240;
    public int viewHeight        = 320;
    public int lcruns          = 0;
    public int phase      = 0;
    /**
     * Each scoring hit multiplies res[0] by this before adding it to indicatorAlpha.
     */
    public int expMultiplier    = 1;

    // 游戏数据
    private byte[][] tileMap   = new byte[17][17];
    private byte actionType;
    private byte cursorPos;
    private byte subCursorPos;
    private Actor[] units      = new Actor[8];
    private byte maxActors     = 10;
    private boolean[] actorActive = new boolean[8];
    private int      rewardId;
    private boolean musicOn     = true;
    private boolean vibrateOn   = true;
    /**
     * After loadSettings2 this holds only 200, 50 or 400.
     */
    private int gameSpeed;

    private byte charScreenType      = 0;
    private byte targetType;
    private boolean indicatorVisible;
    private byte indicatorY;
    private byte cursorPos2;
    private int medalValue;
    private byte rewardTick;
    private byte offsetX;
    private byte offsetY;
    /**
     * subX and subY are 0 or 1. handleMove treats a step to -1 or 2 as entering the neighbouring
     * tile.
     */
    private byte subX;
    private byte subY;
    private byte dirSelector;
    private byte itemPageTimer;
    private byte playerType;
    /**
     * saveData(0) stores this as record 3.
     */
    private int indicatorAlpha;
    private int currentXp;
    private int gold;
    private byte[] bytePool;
    private byte[] itemCounts;
    private byte bossPhase;
    private byte currentPage;
    private Image[] imgItems;
    private Image imgDialog;
    private RecordStore recordStore;
    private byte[] charData;
    private byte[] propData;
    private byte charGender;
    private int     lastKeyDirection;
    private int     totalXp;
    private int     freePoints;
    private byte savedTargetType;
    private byte itemPage;
    private byte savedActionType;
    private byte medalPageCount;
    private byte itemScrollX;
    private byte itemScrollY;
    private byte mapAreaId;
    private byte savedBossPhase;
    protected RecordStore cfgStore;
    private static final String[] soundNames = {
        "intro", "menu_sel", "menu_move", "attack", "level_up", "bmob_die", "mob_die", "char_die"
    };

    // 按方向检查相邻格，命中时处理攻击结果
    private void handleMove() {
        int[] res = new int[2];

        // An index past the edge of the 17x17 map throws inside this try, and the catch drops it,
        // so that step has no effect.
        try {
            // dirSelector 0 to 3 means north, east, west, south, and any other value does nothing.
            // The tile column checked is offsetX + 3, and subX and subY pick a quarter of that
            // tile.
            switch (dirSelector) {
                case 0: // 北
                    // Moving north from sub-row 0 enters the tile above at its lower sub-row 1.
                    // Otherwise the step stays in this tile on sub-row 0.
                    if (subY - 1 == -1) {
                        byte nextTile = tileMap[offsetX + 3][offsetY - 1];
                        if (findPiece((byte)(offsetX + 3), (byte)(offsetY - 1), subX, (byte) 1)) {
                            // A zero res[0] skips scoring and the state change, but
                            // indicatorVisible is still set and the method still returns. A
                            // nonzero res[1] is a reward and is applied before the state switch.
                            // The seven other hit branches repeat this handling.
                            if ((res = units[maxActors].attack(attackValue())
                            )[0] != 0) {
                                indicatorAlpha += res[0] * expMultiplier;
                                actorActive[maxActors] = true;
                                medalValue = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                // targetType picks the next state. Types 3, 4 and 7 set
                                // itemPageTimer to 3, types 5 and 6 set actionType to 8 and 9, and
                                // type 8 resets the indicator cursor and sets charScreenType to 8.
                                // All of these go to state 5, and any other type goes to state 6.
                                if (targetType == 3 || targetType == 4 || targetType == 7) {
                                    itemPageTimer = 3;
                                    setState((byte) 5, false);
                                } else if (targetType == 5) {
                                    actionType = 8;
                                    setState((byte) 5, false);
                                } else if (targetType == 6) {
                                    actionType = 9;
                                    setState((byte) 5, false);
                                } else if (targetType == 8) {
                                    // bossPhase becomes 1 only when this same hit also produced a
                                    // reward.
                                    if (res[1] != 0) bossPhase = 1;
                                    indicatorY = 0;
                                    cursorPos2 = 0;
                                    charScreenType = 8;
                                    setState((byte) 5, false);
                                } else {
                                    setState((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(offsetX + 3), offsetY, subX, (byte) 0)) {
                        if ((res = units[maxActors].attack(attackValue())
                        )[0] != 0) {
                            indicatorAlpha += res[0] * expMultiplier;
                            actorActive[maxActors] = true;
                            medalValue = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (targetType == 3 || targetType == 4 || targetType == 7) {
                                itemPageTimer = 3;
                                setState((byte) 5, false);
                            } else if (targetType == 5) {
                                actionType = 8;
                                setState((byte) 5, false);
                            } else if (targetType == 6) {
                                actionType = 9;
                                setState((byte) 5, false);
                            } else if (targetType == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                indicatorY = 0;
                                cursorPos2 = 0;
                                charScreenType = 8;
                                setState((byte) 5, false);
                            } else {
                                setState((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;

                case 1: // 东
                    // Moving east from subX 1 enters the next column at subX 0. From subX 0 it
                    // moves to subX 1 of the same tile.
                    if (subX + 1 == 2) {
                        byte nextTile = tileMap[offsetX + 3 + 1][offsetY];
                        if (findPiece((byte)(offsetX + 3 + 1), offsetY, (byte) 0, subY)) {
                            if ((res = units[maxActors].attack(attackValue())
                            )[0] != 0) {
                                indicatorAlpha += res[0] * expMultiplier;
                                actorActive[maxActors] = true;
                                medalValue = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                if (targetType == 3 || targetType == 4 || targetType == 7) {
                                    itemPageTimer = 3;
                                    setState((byte) 5, false);
                                } else if (targetType == 5) {
                                    actionType = 8;
                                    setState((byte) 5, false);
                                } else if (targetType == 6) {
                                    actionType = 9;
                                    setState((byte) 5, false);
                                } else if (targetType == 8) {
                                    if (res[1] != 0) bossPhase = 1;
                                    indicatorY = 0;
                                    cursorPos2 = 0;
                                    charScreenType = 8;
                                    setState((byte) 5, false);
                                } else {
                                    setState((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(offsetX + 3), offsetY, (byte) 1, subY)) {
                        if ((res = units[maxActors].attack(attackValue())
                        )[0] != 0) {
                            indicatorAlpha += res[0] * expMultiplier;
                            actorActive[maxActors] = true;
                            medalValue = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (targetType == 3 || targetType == 4 || targetType == 7) {
                                itemPageTimer = 3;
                                setState((byte) 5, false);
                            } else if (targetType == 5) {
                                actionType = 8;
                                setState((byte) 5, false);
                            } else if (targetType == 6) {
                                actionType = 9;
                                setState((byte) 5, false);
                            } else if (targetType == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                indicatorY = 0;
                                cursorPos2 = 0;
                                charScreenType = 8;
                                setState((byte) 5, false);
                            } else {
                                setState((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;

                case 2: // 西
                    // Moving west from subX 0 enters the previous column at subX 1. Otherwise it
                    // moves to subX 0 of this tile.
                    if (subX - 1 == -1) {
                        byte nextTile = tileMap[offsetX + 3 - 1][offsetY];
                        if (findPiece((byte)(offsetX + 3 - 1), offsetY, (byte) 1, subY)) {
                            if ((res = units[maxActors].attack(attackValue())
                            )[0] != 0) {
                                indicatorAlpha += res[0] * expMultiplier;
                                actorActive[maxActors] = true;
                                medalValue = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                if (targetType == 3 || targetType == 4 || targetType == 7) {
                                    itemPageTimer = 3;
                                    setState((byte) 5, false);
                                } else if (targetType == 5) {
                                    actionType = 8;
                                    setState((byte) 5, false);
                                } else if (targetType == 6) {
                                    actionType = 9;
                                    setState((byte) 5, false);
                                } else if (targetType == 8) {
                                    if (res[1] != 0) bossPhase = 1;
                                    indicatorY = 0;
                                    cursorPos2 = 0;
                                    charScreenType = 8;
                                    setState((byte) 5, false);
                                } else {
                                    setState((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(offsetX + 3), offsetY, (byte) 0, subY)) {
                        if ((res = units[maxActors].attack(attackValue())
                        )[0] != 0) {
                            indicatorAlpha += res[0] * expMultiplier;
                            actorActive[maxActors] = true;
                            medalValue = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (targetType == 3 || targetType == 4 || targetType == 7) {
                                itemPageTimer = 3;
                                setState((byte) 5, false);
                            } else if (targetType == 5) {
                                actionType = 8;
                                setState((byte) 5, false);
                            } else if (targetType == 6) {
                                actionType = 9;
                                setState((byte) 5, false);
                            } else if (targetType == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                indicatorY = 0;
                                cursorPos2 = 0;
                                charScreenType = 8;
                                setState((byte) 5, false);
                            } else {
                                setState((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;

                case 3: // 南
                    // Moving south from sub-row 1 enters the tile below at sub-row 0. Otherwise
                    // the step moves to sub-row 1 of this tile.
                    if (subY + 1 == 2) {
                        byte nextTile = tileMap[offsetX + 3][offsetY + 1];
                        if (findPiece((byte)(offsetX + 3), (byte)(offsetY + 1), subX, (byte) 0)) {
                            if ((res = units[maxActors].attack(attackValue())
                            )[0] != 0) {
                                indicatorAlpha += res[0] * expMultiplier;
                                actorActive[maxActors] = true;
                                medalValue = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                if (targetType == 3 || targetType == 4 || targetType == 7) {
                                    itemPageTimer = 3;
                                    setState((byte) 5, false);
                                } else if (targetType == 5) {
                                    actionType = 8;
                                    setState((byte) 5, false);
                                } else if (targetType == 6) {
                                    actionType = 9;
                                    setState((byte) 5, false);
                                } else if (targetType == 8) {
                                    if (res[1] != 0) bossPhase = 1;
                                    indicatorY = 0;
                                    cursorPos2 = 0;
                                    charScreenType = 8;
                                    setState((byte) 5, false);
                                } else {
                                    setState((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(offsetX + 3), offsetY, subX, (byte) 1)) {
                        if ((res = units[maxActors].attack(attackValue())
                        )[0] != 0) {
                            indicatorAlpha += res[0] * expMultiplier;
                            actorActive[maxActors] = true;
                            medalValue = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (targetType == 3 || targetType == 4 || targetType == 7) {
                                itemPageTimer = 3;
                                setState((byte) 5, false);
                            } else if (targetType == 5) {
                                actionType = 8;
                                setState((byte) 5, false);
                            } else if (targetType == 6) {
                                actionType = 9;
                                setState((byte) 5, false);
                            } else if (targetType == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                indicatorY = 0;
                                cursorPos2 = 0;
                                charScreenType = 8;
                                setState((byte) 5, false);
                            } else {
                                setState((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void applyReward(int reward) {
        // rewardTick restarts on every reward, item or gold.
        rewardTick = 0;

        // 11xx 为道具奖励，其余数值计入金币
        if (reward / 100 == 11) {
            // For rewards 1100 to 1199 the remainder equals reward minus 1100, so 1109 % 110 = 9
            // and 1112 % 110 = 12. The slot must be a valid index into itemCounts.
            int itemSlot = reward % 110;
            itemCounts[itemSlot]++;

            // Slots 9 to 12 show reward ids 6 to 9, and every other slot shows its own number.
            if (itemSlot == 9) {
                rewardId = 6;
            } else if (itemSlot == 10) {
                rewardId = 7;
            } else if (itemSlot == 11) {
                rewardId = 8;
            } else if (itemSlot == 12) {
                rewardId = 9;
            } else {
                rewardId = itemSlot;
            }
        } else {
            // Any other value, negative ones included, is shown as is and added straight to gold.
            rewardId = reward;
            gold     += reward;
        }
    }

    private boolean canUseItem(int id) {
        return false;
    }

    // 0: 写入当前进度；1/2: 在已读出的存档基础上重写
    private void saveData(int saveType) {
        byte[] data = new byte[4];

        if (saveType == 0) {
            // Deleting first restarts record IDs at 1, so the six writes below become records 1 to
            // 6, the IDs loadData reads back.
            deletStore();
            openStore();
            // Record order is the save layout: records 1 and 2 are byte arrays, 3 to 5 are
            // four-byte ints, and 6 holds nine flag bytes. The rewrite branch keeps the same
            // order.
            writeRecord(itemCounts);
            writeRecord(bytePool);
            writeInt(data, indicatorAlpha, 0);
            writeRecord(data);
            writeInt(data, currentXp, 0);
            writeRecord(data);
            writeInt(data, gold, 0);
            writeRecord(data);
            byte[] misc = new byte[9];
            misc[0] = playerType;
            misc[1] = targetType;
            misc[2] = currentPage;
            misc[3] = actionType;
            misc[4] = cursorPos;
            misc[5] = subCursorPos;
            misc[6] = offsetX;
            misc[7] = offsetY;
            misc[8] = bossPhase;
            writeRecord(misc);
            closeStore();
        } else {
            openStore();
            // The existing save is read first, and when it cannot be read nothing is deleted or
            // rewritten. Fields loaded by loadData supply every record written below except gold.
            boolean fix = loadData();
            // The store is closed before deletStore because deleteRecordStore refuses a store that
            // is still open.
            closeStore();
            if (fix) {
                deletStore();
                openStore();
                writeRecord(charData);
                writeRecord(propData);

                writeInt(data, lastKeyDirection, 0);
                writeRecord(data);
                writeInt(data, totalXp, 0);
                writeRecord(data);
                // Record 5 takes the current gold, not the freePoints value just loaded from that
                // record.
                writeInt(data, gold, 0);
                writeRecord(data);

                if (saveType == 1) {
                    byte[] flags = new byte[9];
                    flags[0] = charGender;
                    flags[1] = savedTargetType;
                    flags[2] = itemPage;
                    flags[3] = savedActionType;
                    flags[4] = medalPageCount;
                    flags[5] = itemScrollX;
                    flags[6] = itemScrollY;
                    flags[7] = mapAreaId;
                    flags[8] = savedBossPhase;
                    writeRecord(flags);
                } else if (saveType == 2) {
                    byte[] flags = new byte[9];
                    flags[0] = charGender;
                    flags[1] = savedTargetType;
                    flags[2] = itemPage;
                    flags[3] = savedActionType;
                    flags[4] = medalPageCount;
                    flags[5] = itemScrollX;
                    flags[6] = itemScrollY;
                    flags[7] = mapAreaId;
                    // Type 2 stores the live bossPhase in the last flag byte, while type 1 keeps
                    // the value read from the save.
                    flags[8] = bossPhase;
                    writeRecord(flags);
                }
                closeStore();
            }
        }
    }

    /**
     * This creates "mir_db" when it is absent. If opening fails, recordStore keeps whatever it
     * held before.
     */
    protected void openStore() {
        try {
            recordStore = RecordStore.openRecordStore("mir_db", true);
        } catch (Exception e) {
        }
    }

    protected void writeString(String value) {
        byte[] data = value.getBytes();
        try {
            recordStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }
    }

    protected void writeRecord(byte[] data) {
        try {
            recordStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }
    }

    protected boolean loadData() {
        boolean success = false;

        try {
            // An empty store counts as no save. Any failure, such as fewer than six records or a
            // record 6 shorter than nine bytes, returns false. Fields assigned before the failure
            // keep their new values.
            if (recordStore.getNumRecords() > 0) {
                // Record IDs 1 to 6 follow the order in which saveData writes them.
                charData = recordStore.getRecord(1);
                propData = recordStore.getRecord(2);
                lastKeyDirection = readInt(recordStore.getRecord(3), 0);
                totalXp = readInt(recordStore.getRecord(4), 0);
                freePoints = readInt(recordStore.getRecord(5), 0);

                byte[] saveData = recordStore.getRecord(6);

                charGender = saveData[0];
                savedTargetType = saveData[1];
                itemPage = saveData[2];
                savedActionType = saveData[3];
                medalPageCount = saveData[4];
                itemScrollX = saveData[5];
                itemScrollY = saveData[6];
                mapAreaId = saveData[7];
                savedBossPhase = saveData[8];
                success = true;
            }
            return success;
        } catch (Exception e) {
            return success;
        }
    }

    protected void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        System.gc();
    }

    /**
     * Deleting a store that does not exist or is still open throws, and the exception is dropped.
     */
    protected void deletStore() {
        try {
            RecordStore.deleteRecordStore("mir_db");
        } catch (Exception e) {
        }
    }

    protected void saveSettings() {
        try {
            cfgStore = RecordStore.openRecordStore("mir_set", true);
            byte[] data = new byte[4];

            // The stored flags are inverted: 0 means on and 1 means off.
            writeInt(data, musicOn ? 0 : 1, 0);
            // setRecord needs records 1 to 3 to exist already. loadSettings2 creates them on the
            // first run.
            cfgStore.setRecord(1, data, 0, data.length);

            writeInt(data, vibrateOn ? 0 : 1, 0);
            cfgStore.setRecord(2, data, 0, data.length);

            int speedVal;
            // Speed is stored as a code: 200 becomes 0, 50 becomes 1, and any other value becomes
            // 2, which loads back as 400.
            if (gameSpeed == 200) speedVal = 0;
            else if (gameSpeed == 50) speedVal = 1;
            else speedVal = 2;
            writeInt(data, speedVal, 0);
            cfgStore.setRecord(3, data, 0, data.length);

            cfgStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    protected void loadSettings2() {
        try {
            byte[] data;
            cfgStore = RecordStore.openRecordStore("mir_set", true);
            data     = new byte[4];

            // Fewer than two records is treated as a first run. Defaults are added as records 1 to
            // 3, in the same order saveSettings overwrites them.
            if (cfgStore.getNumRecords() < 2) {
                musicOn = true;
                writeInt(data, musicOn ? 0 : 1, 0);
                cfgStore.addRecord(data, 0, data.length);

                vibrateOn = true;
                writeInt(data, vibrateOn ? 0 : 1, 0);
                cfgStore.addRecord(data, 0, data.length);

                gameSpeed = 200;
                int speedVal;
                if (gameSpeed == 200) speedVal = 0;
                else if (gameSpeed == 50) speedVal = 1;
                else speedVal = 2;
                writeInt(data, speedVal, 0);
                cfgStore.addRecord(data, 0, data.length);
            } else {
                musicOn = readInt(cfgStore.getRecord(1), 0) == 0;
                vibrateOn = readInt(cfgStore.getRecord(2), 0) == 0;

                // Any code other than 0 or 1 loads as speed 400.
                if (readInt(cfgStore.getRecord(3), 0) == 0) gameSpeed = 200;
                else if (readInt(cfgStore.getRecord(3), 0) == 1) gameSpeed = 50;
                else gameSpeed = 400;
            }

            cfgStore.closeRecordStore();
        } catch (RecordStoreException e) {
            // Any store error falls back to the defaults: music and vibration on, speed 200.
            musicOn    = true;
            vibrateOn  = true;
            gameSpeed  = 200;
        }
    }

    /**
     * offset counts four-byte ints, not bytes, so offset 1 reads bytes 4 to 7. Byte order is
     * big-endian, so 00 00 01 02 gives 258.
     */
    private static int readInt(byte[] data, int offset) {
        return (data[(offset << 2) + 0] & 0xFF) << 24 |
                (data[(offset << 2) + 1] & 0xFF) << 16 |
                (data[(offset << 2) + 2] & 0xFF) << 8 |
                (data[(offset << 2) + 3] & 0xFF) << 0;
    }

    /**
     * This is the big-endian inverse of readInt: 258 at offset 0 writes 00 00 01 02. dest needs at
     * least 4 * (offset + 1) bytes.
     */
    private static void writeInt(byte[] dest, int value, int offset) {
        dest[(offset << 2) + 0] = (byte) ((value >>> 0x18) & 0xFF);
        dest[(offset << 2) + 1] = (byte) ((value >>> 0x10) & 0xFF);
        dest[(offset << 2) + 2] = (byte) ((value >>>  8) & 0xFF);
        dest[(offset << 2) + 3] = (byte) ((value >>>  0) & 0xFF);
    }

    protected void fillBackground(Graphics g, int color) {
        // The clip is widened to the full screen first, so the fill covers everything regardless
        // of any earlier clip.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    protected void drawFrame(Graphics g, Image img, int x, int y, int regionX, int regionY, int regionW, int regionH, int frame) {
        // Frame codes 0 to 3 rotate by 0, 90, 180 and 270 degrees, and codes 4 to 7 do the same
        // after mirroring. Any other code draws nothing. Anchor 20 is TOP | LEFT.
        if (frame == 0) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_NONE, x, y, 20);
        } else if (frame == 4) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR, x, y, 20);
        } else if (frame == 1) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_ROT90, x, y, 20);
        } else if (frame == 2) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_ROT180, x, y, 20);
        } else if (frame == 3) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_ROT270, x, y, 20);
        } else if (frame == 5) {
            // The literal 7 is Sprite.TRANS_MIRROR_ROT90.
            g.drawRegion(img, regionX, regionY, regionW, regionH, 7, x, y, 20);
        } else if (frame == 6) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR_ROT180, x, y, 20);
        } else if (frame == 7) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR_ROT270, x, y, 20);
        }

        // The clip is reset to the view size afterwards, whatever clip the caller had set.
        g.setClip(0, 0, viewWidth, viewHeight);
    }

    private void drawLabels(Graphics g, String leftText, String rightText) {
        g.setFont(Font.getFont(0, 0, 8));
        // Only a 20-pixel band, from 30 to 10 pixels above the bottom of the view, can be drawn.
        // The clip stays set to this band on return.
        g.setClip(0, viewHeight - 30, viewWidth, 20);

        // Four black copies, shifted one pixel left, right, up and down, form an outline. Anchor
        // 36 is BOTTOM | LEFT and anchor 40 is BOTTOM | RIGHT.
        g.setColor(0);
        g.drawString(leftText,  1, viewHeight, 36);
        g.drawString(leftText,  3, viewHeight, 36);
        g.drawString(leftText,  2, viewHeight - 1, 36);
        g.drawString(leftText,  2, viewHeight + 1, 36);
        g.drawString(rightText, viewWidth - 2 - 1, viewHeight, 40);
        g.drawString(rightText, viewWidth - 2 + 1, viewHeight, 40);
        g.drawString(rightText, viewWidth - 2, viewHeight - 1, 40);
        g.drawString(rightText, viewWidth - 2, viewHeight + 1, 40);

        g.setColor(0xFFFFFF);
        g.drawString(leftText,  2, 210, 36);
        g.drawString(rightText, viewWidth - 2, 210, 40);
    }

}
