import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen game canvas whose key input is a state machine over screenState. effectCode and
 * battleState pick the sub-screen inside a state, and attackCount is the cursor shared by most of
 * them.
 */
public class GameScreen extends GameCanvas implements Runnable{



    //綁定遊戲按鈕
    public int FIRE = -5;
    /**
     * These raw key codes, FIRE included, are compared with keyToAction's result, so they only
     * match if keyToAction returns them unchanged. As non-final fields they cannot be switch case
     * labels, which is why they are tested with if-chains.
     */
    public int SOFT_KEY_RIGHT = -6;
    public int SOFT_KEY_LEFT = -7;

    public int clipY = 0;
    public int drawCount = 0;
    public int byteCounter = 0;
    public static final byte BAR_UNIT = 14;
    /**
     * loadTileMap replaces this array outright on every map change, so this 17x17 allocation only
     * serves until the first load.
     */
    private byte[][] tileMap = new byte[17][17];
    private byte[] heldItem;
    private byte currentMap;
    private byte actionType;
    private byte actionTimer;
    private byte cursorPos;
    /**
     * actorActive is indexed in step with units; clearing units[0] from play sets both entries
     * together.
     */
    private Actor[] units = new Actor[8];
    private boolean[] actorActive = new boolean[8];
    private boolean musicOn = true, vibrateOn = true;

    private Thread gameThread;
    private int gameSpeed;


    //目前場景
    private byte screenState = 0;
    /**
     * Final with no initializer, so every constructor must assign it exactly once.
     */
    public final byte CMD_BACK;
    private byte effectCode;
    private byte battleState;
    private byte attackCount;
    private byte animTimer;
    private int progress;
    private byte flashStep;
    private boolean actionReady;
    private byte mapX;
    private byte mapY;
    private byte difficulty;
    private byte attackLevel;
    private int holdCounter;
    private byte cooldown2;
    private byte level;
    private int cooldown3;
    private int gold;
    private byte[] config;
    private byte[] itemCounts;
    private byte armorType;
    private Image[] tileImages, buttons;
    private Image overlayImage;
    private Image fontImage;
    // screen state and effect code to return to from the save/load confirmation
    private byte hpBar;
    private byte mpBar;

    /**
     * The code below passes 1 after a confirm and 2 after a cursor move; in this array those
     * positions hold menu_sel and menu_move.
     */
    private static final String[] soundNames = {"intro", "menu_sel", "menu_move", "attack", "level_up", "bmob_die", "mob_die", "char_die"};







    /***************************  遊戲操作********************************/  
    protected void keyPressed(int keyCode) {
        // Action values 1, 6, 2 and 5 equal Canvas.UP, DOWN, LEFT and RIGHT. The values 49 to 52,
        // 42 and 35 equal Canvas.KEY_NUM1 to KEY_NUM4, KEY_STAR and KEY_POUND. Every transition
        // sets attackCount for the screen it enters, because the cursor is shared.
        int keyAction = keyToAction(keyCode);

        switch (screenState) {
            case 0: 
                // With effectCode 0 no key does anything, but the screen is still repainted.
                if (effectCode != 0) {
                    if (effectCode == 1) {
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            if (attackCount == 0) {
                                // When byteCounter is 1 the game starts at once; otherwise screen
                                // 107 takes over the keys.
                                if (byteCounter==1){this.startGame();}else{
                                screenState = 107;
                                }
                            } else if (attackCount == 1) {
                                openStore();
                                // closeStore follows either outcome. A failed load shows
                                // effectCode 4, whose back key returns to this menu on entry 1.
                                boolean loaded = this.loadData();
                                if (loaded) {
                                    screenState =  1;
                                    effectCode = 2;
                                    attackCount = 1;
                                } else {
                                    screenState =  1;
                                    effectCode = 4;
                                }
                                closeStore();
                                playSound((byte) 1, false);
                            } else if (attackCount == 2) {
                                effectCode = 2;
                                attackCount = 0;
                                playSound((byte) 1, false);
                            } else if (attackCount == 3) {
                                effectCode = 3;
                                attackCount = 0;
                                playSound((byte) 1, false);
                            } else if (attackCount == 4) {
                                confirmQuit(true);
                            }
                        } else if (keyAction == 1) {
                            --attackCount;
                            if (attackCount < 0) {
                                attackCount = 4;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == 6) {
                            ++attackCount;
                            if (attackCount > 4) {
                                attackCount = 0;
                            }
                            playSound((byte) 2, false);
                        }
                    } else if (effectCode == 2) {
                        // Each entry opens its sub-screen with the cursor reset to 0.
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            if (attackCount == 0) {
                                effectCode = 10;
                                attackCount = 0;
                                playSound((byte) 1, false);
                            } else if (attackCount == 1) {
                                effectCode = 11;
                                attackCount = 0;
                                playSound((byte) 1, false);
                            } else if (attackCount == 2) {
                                effectCode = 12;
                                attackCount = 0;
                                playSound((byte) 1, false);
                            } else if (attackCount == 3) {
                                effectCode = 15;
                                attackCount = 0;
                                playSound((byte) 1, false);
                            }
                        } else if (keyAction == 1) {
                            --attackCount;
                            if (attackCount == -1) {
                                attackCount = 3;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == 6) {
                            ++attackCount;
                            if (attackCount == 4) {
                                attackCount = 0;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            // With progress 0, back returns to the title menu on entry 2.
                            // Otherwise it goes to screen 7 with the cursor on entry 1; both are
                            // the entries that open this list.
                            if (progress == 0) {
                                effectCode = 1;
                                attackCount = 2;
                            } else {
                                screenState = 7;
                                attackCount = 1;
                            }
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 10) {
                        // This list clamps to 0..3 instead of wrapping, and plays no sound.
                        if (keyAction == 2) {
                            if (attackCount > 0) {
                                --attackCount;
                            }
                        } else if (keyAction == 5) {
                            if (attackCount < 3) {
                                ++attackCount;
                            }
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 2;
                            attackCount = 0;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 11) {
                        if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 2;
                            attackCount = 1;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 12) {
                        if (keyAction == 1) {
                            --attackCount;
                            if (attackCount == -1) {
                                attackCount = 4;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == 6) {
                            ++attackCount;
                            if (attackCount == 5) {
                                attackCount = 0;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 2;
                            attackCount = 2;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 3) {
                        if (keyAction == 1) {
                            --attackCount;
                            if (attackCount < 0) {
                                attackCount = 2;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == 6) {
                            ++attackCount;
                            if (attackCount > 2) {
                                attackCount = 0;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            if (attackCount == 0) {
                                attackCount = 0;
                                // Speed cycles 50, 200, 400, 50. Any other value is left unchanged
                                // by this key.
                                if (gameSpeed == 50) {
                                    gameSpeed = 200;
                                } else if (gameSpeed == 200) {
                                    gameSpeed = 400;
                                } else if (gameSpeed == 400) {
                                    gameSpeed = 50;
                                }
                                playSound((byte) 1, false);
                            } else if (attackCount == 1) {

                                attackCount = 1;
                                // Only turning music off calls stopMusic; turning it on just sets
                                // the flag.
                                if (musicOn) {
                                    musicOn = false;
                                    stopMusic();
                                } else {
                                    musicOn = true;
                                }

                                playSound((byte) 1, false);
                            } else if (attackCount == 2) {
                                attackCount = 2;
                                if (vibrateOn) {
                                    vibrateOn = false;
                                } else {
                                    vibrateOn = true;
                                }
                                // Toggling vibration shows notice 1 for 500 ms instead of playing
                                // the select sound.
                                showNotice(1, 500L);
                            }
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            if (progress == 0) {
                                effectCode = 1;
                                attackCount = 3;
                            } else {
                                screenState = 7;
                                attackCount = 2;
                            }
                            // Settings are saved only when leaving this screen, not on each
                            // toggle.
                            saveSettings();
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 4) {
                        if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 1;
                            attackCount = 0;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 5) {
                        if (keyAction == SOFT_KEY_RIGHT) {
                            // Returning here skips flushRepaint and the System.gc call at the end
                            // of the method. This key therefore leaves the screen exactly as
                            // drawn.
                            return;
                        }

                        if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 1;
                            attackCount = 4;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 15 && keyAction == SOFT_KEY_LEFT) {
                        // The image is released whenever effect 15 is left.
                        fontImage = null;
                        effectCode = 2;
                        attackCount = 3;
                        playSound((byte) 1, false);
                    }
                }

                flushRepaint();
                break;
            case 1: 
                if (effectCode == 0) {
                    if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        // FIRE counts up, and the fourth press switches to effectCode 2 with the
                        // cursor at 0.
                        ++attackCount;
                        if (attackCount == 4) {
                            effectCode = 2;
                            attackCount = 0;
                        }
                        flushRepaint();
                    }
                } else if (effectCode == 1) {
                    if (keyAction == 1) {
                        --attackCount;
                        if (attackCount == -1) {
                            attackCount = 1;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == 6) {
                        ++attackCount;
                        if (attackCount == 2) {
                            attackCount = 0;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        // Entry 0 moves to effectCode 2 without a sound; entry 1 calls
                        // resetState(0, 1).
                        if (attackCount == 0) {
                            effectCode = 2;
                            attackCount = 1;
                        } else if (attackCount == 1) {
                            resetState(0, 1);
                            effectCode = 0;
                            attackCount = 0;
                            playSound((byte) 1, false);
                        }
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        screenState =  0;
                        effectCode = 1;
                        attackCount = 0;
                        playSound((byte) 1, false);
                    }

                    flushRepaint();
                } else if (effectCode == 3) {
                    if (keyAction == 1) {
                        --attackCount;
                        if (attackCount == -1) {
                            attackCount = 1;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == 6) {
                        ++attackCount;
                        if (attackCount == 2) {
                            attackCount = 0;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        // The cursor value, 0 or 1, is passed straight to resetState as its second
                        // argument.
                        resetState(0, attackCount);
                        effectCode = 0;
                        attackCount = 0;
                        playSound((byte) 1, false);
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        screenState =  hpBar;
                        effectCode = mpBar;
                        attackCount = 0;
                        playSound((byte) 1, false);
                    }

                    flushRepaint();
                } else if (effectCode == 4) {
                    if (keyAction == SOFT_KEY_LEFT) {
                        screenState =  0;
                        effectCode = 1;
                        attackCount = 1;
                        playSound((byte) 1, false);
                    }

                    flushRepaint();
                }
                break;

            case 2: 
                // cooldown2 == 3 marks an open dialog whose kind is actionType. Every key repaints
                // while it is open, and each way of closing it sets cooldown2 back to 0.
                if (cooldown2 == 3) {
                    // Travel costs 5000 gold, so 7200 becomes 2200. Keys 1 to 3 pick maps 0 to 2,
                    // and armorType is the map index plus one. Every arrival puts the player at
                    // mapX = -1, mapY = 11, the same spot that key 3 returns to.
                    if (actionType == 1 && gold >= 5000 && (keyAction == 49 || keyAction == 50 || keyAction == 51)) {
                        if (keyAction == 49) {
                            armorType = 1;
                            currentMap = 0;
                            tileMap = loadTileMap("K_M");
                        } else if (keyAction == 50) {
                            armorType = 2;
                            currentMap = 1;
                            tileMap = loadTileMap("E_M");
                        } else if (keyAction == 51) {
                            armorType = 3;
                            currentMap = 2;
                            tileMap = loadTileMap("B_M");
                        }

                        gold -= 5000;
                        mapX = -1;
                        mapY = 11;
                        actionTimer = 0;
                        cooldown2 = 0;
                    } else if (keyAction == FIRE) {
                        if (actionType == 2) {
                            attackCount = 0;
                            cooldown2 = 0;
                        } else if (actionType == 3) {
                            if (currentMap == 0) {
                                // cursorPos advances only when the dialog type, the map and the
                                // current cursorPos all match. Such a dialog needs a fixed number
                                // of FIRE presses (7 here), then clears actionType. Any other
                                // combination just closes the dialog.
                                if (cursorPos == 0) {
                                    ++actionTimer;
                                    if (actionTimer == 7) {
                                        cursorPos = 1;
                                        actionType = 0;
                                        actionTimer = 0;
                                        cooldown2 = 0;
                                    }
                                } else if (cursorPos == 5) {
                                    ++actionTimer;
                                    if (actionTimer == 7) {
                                        cursorPos = 6;
                                        actionType = 0;
                                        actionTimer = 0;
                                        cooldown2 = 0;
                                    }
                                } else {
                                    cooldown2 = 0;
                                }
                            } else if (currentMap == 1) {
                                cooldown2 = 0;
                            } else if (currentMap == 2) {
                                cooldown2 = 0;
                            }
                        } else if (actionType == 4) {
                            if (currentMap == 0) {
                                if (cursorPos == 1) {
                                    ++actionTimer;
                                    if (actionTimer == 6) {
                                        cursorPos = 2;
                                        actionType = 0;
                                        actionTimer = 0;
                                        cooldown2 = 0;
                                    }
                                } else {
                                    cooldown2 = 0;
                                }
                            } else if (currentMap == 1) {
                                if (cursorPos == 2) {
                                    ++actionTimer;
                                    if (actionTimer == 7) {
                                        cursorPos = 3;
                                        actionType = 0;
                                        actionTimer = 0;
                                        cooldown2 = 0;
                                    }
                                } else if (cursorPos == 4) {
                                    ++actionTimer;
                                    if (actionTimer == 6) {
                                        cursorPos = 5;
                                        actionType = 0;
                                        actionTimer = 0;
                                        cooldown2 = 0;
                                    }
                                } else {
                                    cooldown2 = 0;
                                }
                            } else if (currentMap == 2) {
                                cooldown2 = 0;
                            }
                        } else if (actionType == 5) {
                            // The counter is not reset when the dialog closes at 3. The next time
                            // this dialog opens, FIRE continues from 4, and reaching 13 moves
                            // cursorPos to 4.
                            ++actionTimer;
                            if (actionTimer == 3) {
                                cooldown2 = 0;
                            } else if (actionTimer == 13) {
                                cursorPos = 4;
                                actionType = 0;
                                actionTimer = 0;
                                cooldown2 = 0;
                            }
                        } else if (actionType == 6) {
                            // Same split as type 5: it closes at 3, and once reopened, reaching 6
                            // moves cursorPos to 7.
                            ++actionTimer;
                            if (actionTimer == 3) {
                                cooldown2 = 0;
                            } else if (actionTimer == 6) {
                                cursorPos = 7;
                                actionType = 0;
                                actionTimer = 0;
                                cooldown2 = 0;
                            }
                        } else if (actionType == 7) {
                            // Type 7 closes after four presses and starts over the next time.
                            ++actionTimer;
                            if (actionTimer == 4) {
                                actionTimer = 0;
                                cooldown2 = 0;
                            }
                        } else if (actionType == 9) {
                            // Closes at 5. After reopening, the seventh press switches effectCode
                            // to 8 and takes units[0] out of play.
                            ++actionTimer;
                            if (actionTimer == 5) {
                                cooldown2 = 0;
                            } else if (actionTimer == 7) {
                                actionTimer = 0;
                                cooldown2 = 0;
                                effectCode = 8;
                                units[0].setState((byte) 2, (byte) 8, (byte) 0);
                                actorActive[0] = false;
                            }
                        } else {
                            if (actionType == 2 && attackCount == 1) {
                                attackCount = 3;
                            } else {
                                cooldown2 = 0;
                                attackCount = 0;
                                if (heldItem != null) {
                                    heldItem = null;
                                }
                            }
                        }
                    } else if (actionType == 1 || actionType == 2) {
                        if (keyAction == SOFT_KEY_LEFT) {
                            cooldown2 = 0;
                            attackCount = 0;
                            if (heldItem != null) {
                                heldItem = null;
                            }
                        }
                    }

                    flushRepaint();
                } else if (actionReady && (keyAction == 1 || keyAction == 6 || keyAction == 2 || keyAction == 5)) {
                    // holdCounter keeps the held direction action (1, 6, 2 or 5). Every branch
                    // that leaves the map or stops the player sets it back to 0.
                    holdCounter = keyAction;
                } else if (keyAction == FIRE && actionReady) {
                    // FIRE consumes actionReady, so further FIRE presses on the map are ignored
                    // until actionReady is set again.
                    actionReady = false;
                    cooldown2 = 1;
                    holdCounter = 0;

                    // config[4] cycles through 1..config[3]. With config[3] = 3 it goes 1, 2, 3,
                    // 1; with 2 it alternates 1, 2; with 1 it is forced to 1. Any other
                    // combination leaves config[4] unchanged.
                    if (config[3] == 1) {
                        config[4] = 1;
                    } else if (config[3] == 2) {
                        if (config[4] == 1) {
                            config[4] = 2;
                        } else if (config[4] == 2) {
                            config[4] = 1;
                        }
                    } else if (config[3] == 3) {
                        if (config[4] == 1) {
                            config[4] = 2;
                        } else if (config[4] == 2) {
                            config[4] = 3;
                        } else if (config[4] == 3) {
                            config[4] = 1;
                        }
                    }

                    // probeTile is called again to fill actionType, so it must give the same
                    // answer as in this test. Tiles 5 and 99 never open a dialog, and a dialog
                    // opens only while effectCode is 0.
                    if (effectCode == 0 && probeTile((byte) 0) != 5 && probeTile((byte) 0) != 99) {
                        cooldown2 = 3;
                        actionType = probeTile((byte) 0);
                        flushRepaint();
                    }
                } else if (keyAction == 49) {
                    if (itemCounts[0] != 0) {
                        cooldown3 += 30;
                        // The cap 7 + level * 14 is also the full-restore value used in screen 11.
                        // At level 3 the cap is 49, so 40 + 30 = 70 is clipped to 49. The item is
                        // spent even when the value was already at the cap.
                        if (cooldown3 > 7 + level * 14) {
                            cooldown3 = 7 + level * 14;
                        }
                        --itemCounts[0];
                        flushRepaint();
                    }
                } else if (keyAction == 50) {
                    if (itemCounts[1] != 0) {
                        cooldown3 += 100;
                        if (cooldown3 > 7 + level * 14) {
                            cooldown3 = 7 + level * 14;
                        }
                        --itemCounts[1];
                        flushRepaint();
                    }
                } else if (keyAction == 51) {
                    // Key 3 spends itemCounts[2] to reload the current map and return to its entry
                    // point. Clearing effectCode ends the running effect. Effects 5 to 8 also
                    // clear actionType and set cursorPos to 7.
                    if (itemCounts[2] != 0) {
                        --itemCounts[2];
                        if (currentMap == 0) {
                            armorType = 1;
                            tileMap = loadTileMap("K_M");
                        } else if (currentMap == 1) {
                            armorType = 2;
                            tileMap = loadTileMap("E_M");
                        } else if (currentMap == 2) {
                            armorType = 3;
                            tileMap = loadTileMap("B_M");
                        }

                        if (effectCode == 5 || effectCode == 6 || effectCode == 7 || effectCode == 8) {
                            actionType = 0;
                            cursorPos = 7;
                        }

                        mapX = -1;
                        mapY = 11;
                        effectCode = 0;
                        actionTimer = 0;
                        holdCounter = 0;
                        flushRepaint();
                    }
                } else if (keyAction == 42 && actionReady) {
                    // '*' is refused while effectCode is 3 to 8.
                    if (effectCode != 3 && effectCode != 4 && effectCode != 5 && effectCode != 6 && effectCode != 7 && effectCode != 8) {
                        holdCounter = 0;
                        screenState = 10;
                        flushRepaint();
                    }
                } else if (keyAction == 35 && actionReady) {
                    // Head images stay unloaded while screen 4 is shown; every path from screen 4
                    // back to the map reloads them.
                    unloadHeadImages();
                    holdCounter = 0;
                    screenState = 4;
                    flushRepaint();
                } else if (keyAction == 52 && actionReady) {
                    // An image that fails to load stays null, and screen 3 drops the whole array
                    // when it is left.
                    buttons = new Image[2];

                    try {
                        buttons[0] = Image.createImage("/map_txt1.png");
                        buttons[1] = Image.createImage("/map_txt2.png");
                    } catch (Exception e) {
                    }

                    holdCounter = 0;
                    screenState = 3;
                } else if (keyAction == SOFT_KEY_LEFT) {
                    abortMove();
                    playSound((byte) 1, false);
                } else if (keyAction == SOFT_KEY_RIGHT) {
                    screenState = 105;
                    repaint();
                }
                break;

            //場景系統
            case 3: 
                if (keyAction == 52 || keyAction == SOFT_KEY_LEFT) {
                    buttons = null;
                    screenState = 2;
                    flushRepaint();
                }
                break;

            case 4: 
                if (battleState == 0) {
                    if (keyAction == 1) {
                        --attackCount;
                        if (attackCount < 0) {
                            attackCount = 4;
                        }
                    } else if (keyAction == 6) {
                        ++attackCount;
                        if (attackCount > 4) {
                            attackCount = 0;
                        }
                    } else if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT)) {
                        if (attackCount == 0) {
                            battleState = 1;
                            attackCount = 0;
                        } else if (attackCount == 1) {
                            battleState = 2;
                            attackCount = 0;
                        } else if (attackCount == 4) {
                            // Going back to the map always passes through loadHeadImages, undoing
                            // the unload done on entry.
                            loadHeadImages();
                            screenState = 2;
                            attackCount = 0;
                        }
                    } else if (keyAction == 35 || keyAction == SOFT_KEY_LEFT) {
                        loadHeadImages();
                        screenState = 2;
                        attackCount = 0;
                    }
                } else if (battleState == 1) {
                    // The cursor is clamped to 0..12. Actions 2 and 5 step by 1 and actions 1 and
                    // 6 by 3, so rows are three entries wide.
                    if (keyAction == 2) {
                        --attackCount;
                        if (attackCount < 0) {
                            attackCount = 0;
                        }
                    } else if (keyAction == 5) {
                        ++attackCount;
                        if (attackCount > 12) {
                            attackCount = 12;
                        }
                    } else if (keyAction == 1) {
                        attackCount -= 3;
                        if (attackCount < 0) {
                            attackCount = 0;
                        }
                    } else if (keyAction == 6) {
                        attackCount += 3;
                        if (attackCount > 12) {
                            attackCount = 12;
                        }
                    } else if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT)) {
                        // Screen 6 returns here on any of its three keys, keeping battleState and
                        // the cursor.
                        screenState =6;
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        // Back puts the menu cursor on the entry that opened this list: 0 here, 1
                        // for battleState 2.
                        battleState = 0;
                        attackCount = 0;
                    }
                } else if (battleState == 2) {
                    if (keyAction == 1) {
                        --attackCount;
                        if (attackCount == -1) {
                            attackCount = 2;
                        }
                    } else if (keyAction == 6) {
                        ++attackCount;
                        if (attackCount == 3) {
                            attackCount = 0;
                        }
                    } else if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT)) {
                        screenState = 5;
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        battleState = 0;
                        attackCount =1;
                    }
                }

                flushRepaint();
                break;

            case 5: 
                // attackCount still holds the category chosen in battleState 2, and animTimer is
                // the cursor. Category 0 has four choices and the others three, and the cursor
                // wraps.
                if (keyAction == 2) {
                    --animTimer;
                    if (animTimer == -1) {
                        if (attackCount == 0) {
                            animTimer = 3;
                        } else {
                            animTimer = 2;
                        }
                    }
                } else if (keyAction == 5) {
                    ++animTimer;
                    if (attackCount == 0 && animTimer == 4) {
                        animTimer = 0;
                    } else if (attackCount != 0 && animTimer == 3) {
                        animTimer = 0;
                    }
                } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                    if (attackCount == 0) {
                        // Each choice has a minimum level. itemCounts 9..12 hold this category,
                        // 3..5 and 6..8 the other two.
                        int[] minLevels = new int[]{1, 10, 18, 26};
                        // A swap returns the worn item (config[0]) to stock and takes one of the
                        // chosen. For example, with config[0] = 0, choosing 2 at level 20 does
                        // itemCounts[9]++ and itemCounts[11]--, then sets config[0] = 2. The
                        // chosen item must be in stock, so re-choosing the worn one needs a spare
                        // and nets zero.
                        if (itemCounts[9 + animTimer] != 0 && minLevels[animTimer] <= level) {
                            ++itemCounts[9 + config[0]];
                            --itemCounts[9 + animTimer];
                            config[0] = animTimer;
                            screenState = 4;
                            animTimer = 0;
                        }
                    } else if (attackCount == 1) {
                        int[] minLevels = new int[]{1, 11, 22};
                        if (itemCounts[3 + animTimer] != 0 && minLevels[animTimer] <= level) {
                            ++itemCounts[3 + config[2]];
                            --itemCounts[3 + animTimer];
                            config[2] = animTimer;
                            screenState = 4;
                            animTimer = 0;
                        }
                    } else if (attackCount == 2) {
                        int[] minLevels = new int[]{5, 13, 20};
                        if (itemCounts[6 + animTimer] != 0 && minLevels[animTimer] <= level) {
                            // config[1] is one-based, with 0 meaning the slot is empty, in which
                            // case nothing goes back to stock. config[1] = 2 refers to
                            // itemCounts[7].
                            if (config[1] != 0) {
                                ++itemCounts[6 + config[1] - 1];
                            }

                            --itemCounts[6 + animTimer];
                            config[1] = (byte) (animTimer + 1);
                            screenState = 4;
                            animTimer = 0;
                        }
                    }
                } else if (keyAction == SOFT_KEY_LEFT) {
                    screenState = 4;
                    animTimer = 0;
                }

                flushRepaint();
                break;

            case 6: 
                if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT || keyAction == SOFT_KEY_LEFT) {
                    screenState = 4;
                    flushRepaint();
                }
                break;

            case 7: 
                if (keyAction == SOFT_KEY_LEFT || keyAction == FIRE) {
                    // Entry 0 resumes play and restores effectCode from flashStep. Clearing
                    // progress makes the sub-screens of screen 0 return to the title menu again.
                    if (attackCount == 0) {
                        screenState = 2;
                        effectCode = flashStep;
                        progress = 0;
                        flashStep = 0;
                        attackCount = 0;
                    } else if (attackCount == 1) {
                        attackCount = 0;
                        screenState =  0;
                        effectCode = 2;
                    } else if (attackCount == 2) {
                        attackCount = 0;
                        screenState =  0;
                        effectCode = 3;
                        playSound((byte) 1, false);
                    } else if (attackCount == 3) {
                        resetState(1, 0);
                    } else if (attackCount == 4) {
                        confirmQuit(true);
                    }
                } else if (keyAction == SOFT_KEY_LEFT) {
                    screenState = 2;
                    effectCode = flashStep;
                    progress = 0;
                    flashStep = 0;
                    attackCount = 0;
                } else if (keyAction == 1) {
                    --attackCount;
                    if (attackCount < 0) {
                        attackCount = 4;
                    }
                    playSound((byte) 2, false);
                } else if (keyAction == 6) {
                    ++attackCount;
                    if (attackCount > 4) {
                        attackCount = 0;
                    }
                    playSound((byte) 2, false);
                }

                flushRepaint();
                break;

            case 8: 
                if (attackCount == 0) {
                    // Keys are ignored until animTimer exceeds 39; saveData(2) then runs before
                    // resetState(1, 0).
                    if (keyAction == SOFT_KEY_LEFT && animTimer > 39) {
                        saveData(2);
                        resetState(1, 0);
                        flushRepaint();
                    }
                }
                break;
            case 9:
                if (keyAction == SOFT_KEY_LEFT) {
                    resetState(1, 0);
                    flushRepaint();
                } else if (keyAction == SOFT_KEY_RIGHT) {
                    // The repaint below runs for every key on this screen.
                    startSendThread(11, (byte) 9);
                }
                ((Canvas) this).repaint();
                break;
            case 10: 
                if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                    if (battleState == 0) {
                        battleState = 1;
                        // The first FIRE saves and shows the result as battleState 1; the second
                        // FIRE returns to the map.
                        saveData(0);
                    } else if (battleState == 1) {
                        screenState = 2;
                        battleState = 0;
                    }

                    flushRepaint();
                } else if (battleState == 0 && keyAction == 42 || keyAction == SOFT_KEY_LEFT) {
                    screenState = 2;
                    battleState = 0;
                    flushRepaint();
                }
                break;

            case 11: 
                if (battleState == 0) {
                    if (keyAction == 1) {
                        --attackCount;
                        if (attackCount < 0) {
                            attackCount = 2;
                        }
                    } else if (keyAction == 6) {
                        ++attackCount;
                        if (attackCount > 2) {
                            attackCount = 0;
                        }
                    } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        if (attackCount == 0) {
                            battleState = 1;
                            // The cursor indexes itemCounts directly (see the stock check in mode
                            // 2). Tile 7 therefore starts at 3 and stays within 3..12, while tile
                            // 6 uses 0..2.
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                                attackCount = 3;
                            } else {
                                attackCount = 0;
                            }
                        } else if (attackCount == 1) {
                            battleState = 2;
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                                attackCount = 3;
                            } else {
                                attackCount = 0;
                            }
                        } else if (attackCount == 2) {
                            // Every exit from this screen decrements mapY and resets difficulty
                            // and attackLevel to 1.
                            battleState = 0;
                            attackCount = 0;
                            screenState = 2;
                            --mapY;
                            difficulty = 1;
                            attackLevel = 1;
                        }
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        battleState = 0;
                        attackCount = 0;
                        screenState = 2;
                        --mapY;
                        difficulty = 1;
                        attackLevel = 1;
                    }
                } else if (battleState == 1) {
                    // The building kind is read from tileIndexTable[mapX + 4][mapY - 1]; with mapX
                    // = -1 that is column 3. mapY must be at least 1 for this index.
                    if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 5) {
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            // Costs 2500 and refills cooldown3 to 7 + level * 14. With less gold
                            // the key does nothing and battleState stays at 1.
                            if (gold - 2500 >= 0) {
                                gold -= 2500;
                                cooldown3 = 7 + level * 14;
                                battleState = 3;
                            }
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            battleState = 0;
                        }
                    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6 || tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                        if (animTimer == 0) {
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6) {
                                if (keyAction == 2) {
                                    --attackCount;
                                    if (attackCount < 0) {
                                        attackCount = 2;
                                    }
                                } else if (keyAction == 5) {
                                    ++attackCount;
                                    if (attackCount > 2) {
                                        attackCount = 0;
                                    }
                                }
                            } else if (keyAction == 2) {
                                --attackCount;
                                // For tile 7 the cursor is clamped to 3..12 rather than wrapping.
                                // Actions 2 and 5 step by 1 and actions 1 and 6 by 3.
                                if (attackCount < 3) {
                                    attackCount = 3;
                                }
                            } else if (keyAction == 5) {
                                ++attackCount;
                                if (attackCount > 12) {
                                    attackCount = 12;
                                }
                            } else if (keyAction == 1) {
                                attackCount -= 3;
                                if (attackCount < 3) {
                                    attackCount = 3;
                                }
                            } else if (keyAction == 6) {
                                attackCount += 3;
                                if (attackCount > 12) {
                                    attackCount = 12;
                                }
                            }

                            if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                                animTimer = 1;
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                battleState = 0;
                                attackCount = 0;
                            }
                        } else if (animTimer == 1) {
                            if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                                // tryUpgrade gets the cursor and the mode. On a false result
                                // animTimer moves to 3, a stage that only SOFT_KEY_LEFT clears.
                                if (tryUpgrade(attackCount, battleState)) {
                                    animTimer = 0;
                                } else {
                                    animTimer = 3;
                                }
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                animTimer = 0;
                            }
                        } else if (animTimer == 3 && keyAction == SOFT_KEY_LEFT) {
                            animTimer = 0;
                        }
                    }
                } else if (battleState == 2) {
                    if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 5) {
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            saveData(0);
                            battleState = 3;
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            battleState = 0;
                        }
                    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6 || tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                        if (animTimer == 0) {
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6) {
                                if (keyAction == 2) {
                                    --attackCount;
                                    if (attackCount < 0) {
                                        attackCount = 2;
                                    }
                                } else if (keyAction == 5) {
                                    ++attackCount;
                                    if (attackCount > 2) {
                                        attackCount = 0;
                                    }
                                }
                            } else if (keyAction == 2) {
                                --attackCount;
                                if (attackCount < 3) {
                                    attackCount = 3;
                                }
                            } else if (keyAction == 5) {
                                ++attackCount;
                                if (attackCount > 12) {
                                    attackCount = 12;
                                }
                            } else if (keyAction == 1) {
                                attackCount -= 3;
                                if (attackCount < 3) {
                                    attackCount = 3;
                                }
                            } else if (keyAction == 6) {
                                attackCount += 3;
                                if (attackCount > 12) {
                                    attackCount = 12;
                                }
                            }

                            // Mode 2 proceeds only when at least one of the selected item is held.
                            if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) && itemCounts[attackCount] != 0) {
                                animTimer = 2;
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                battleState = 0;
                                attackCount = 0;
                            }
                        } else if (animTimer == 2) {
                            if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                                // Unlike mode 1, a false result keeps animTimer at 2, so this
                                // stage stays up.
                                if (tryUpgrade(attackCount, battleState)) {
                                    animTimer = 0;
                                }
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                animTimer = 0;
                            }
                        }
                    }
                } else if (battleState == 3 && (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT || keyAction == SOFT_KEY_LEFT)) {
                    battleState = 0;
                }

                flushRepaint();
                break;

            case 12: 
                if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT || keyAction == SOFT_KEY_LEFT) {
                    screenState = 2;
                    flushRepaint();
                }
                break;

                
            case 90:
                // Each key advances 90 to 91 and 91 to 92; the frame timer restarts on leaving 90.
                screenState =91;
                resetFrameTimer();
                ((Canvas) this).repaint();
               break;



            case 91:
               screenState =92;
               ((Canvas) this).repaint();
               break; 

          case 101:
            handleInfoKey(keyAction);
            break;

            case 105:
            handlePauseKey(keyAction);
            break;

            case 107:
            handleLoadKey(keyAction);
          break;


        }

        // Runs after every handled key except the early return in effectCode 5.
        System.gc();
    }




  

}
