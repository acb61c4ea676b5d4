import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {
    // Fields
    public int invulnerable = 0;
    public int expMultiplier = 1;
    /**
     * Indexed [column][row]. applyMove reads columns mapX+3 to mapX+5 and rows mapY-2 to mapY, so
     * these must stay within 0 to 16, because applyMove catches no exception.
     */
    private byte[][] tileMap = new byte[17][17];

    // State
    private byte gameState;
    private byte introState;
    private byte dialogIndex;
    private byte menuIndex;
    private byte gamePhase = 0;
    public final byte displayMode;
    private byte stageIndex;
    private boolean moveEnabled;
    private boolean paused;

    // Battle
    private byte battleTurn;
    private byte battleActionId;
    private byte battleTurnTimer;
    private int quoteIndex;
    private byte displayTime;
    private boolean redrawMap;

    // Map position: cell coordinates plus the offset inside the cell
    private byte mapX;
    private byte mapY;
    /**
     * x offset inside the current cell, 0 or 1, as applyMove uses it.
     */
    private byte difficulty;
    /**
     * y offset inside the current cell, 0 or 1.
     */
    private byte attackLevel;
    private int battleCue;
    /**
     * Set by applyMove from facing: 5 gives 1, 2 gives 2, 6 gives 0, 1 gives 3. probeTile picks
     * its cell from it.
     */
    private byte walkieFrame;
    private byte mapFrame;
    private byte cursor;
    private byte lootFlag;

    // Hero
    private byte heroLevel;
    private int experience;
    private int heroHp;
    private int playerGold;
    private byte[] stats;

    // Inventory
    private byte[] itemCounts;
    private byte selectedItem;

    // Images
    private Image[] hud;
    private Image[] statusIcons;
    private Image[] tileImages;
    private Image[] menu;
    private Image statusBar;

    // Walk animation step
    private byte rotateMap;

    protected void keyReleased( int keyCode )
    {
        // Any key release in phase 2 clears battleCue unless lootFlag is 3, the same guard
        // abortMove uses.
        if( gamePhase == 2 && lootFlag != 3 )
        {
            battleCue = 0;
        }
    }

    private void abortMove() {
        // With lootFlag 3 nothing changes. Otherwise the game switches to phase 7, and displayTime
        // takes the current stageIndex.
        if( lootFlag != 3 )
        {
            quoteIndex = -7;
            displayTime = stageIndex;
            battleCue = 0;
            gamePhase = 7;
            flushRepaint();
        }
    }

    // level 0 resets the position and the hero for a new run (mode 0 starts with a stocked inventory);
    // any other level also drops the loaded images and resets the whole game
    private void resetState(int level, int mode) {
        // Level 0 leaves gamePhase, stageIndex, paused, battleTurn and the loaded images as they
        // are.
        if( level == 0 )
        {
            gameState = 0;
            introState = 0;
            dialogIndex = 0;
            menuIndex = 0;
            moveEnabled = true;
            battleActionId = 0;
            battleTurnTimer = 0;
            quoteIndex = 0;
            displayTime = 0;
            redrawMap = true;
            // mapX -1 and mapY 11 put the hero at tileMap column 3, row 10, since cells are
            // indexed [mapX+4][mapY-1].
            mapX = -1;
            mapY = 11;
            difficulty = 1;
            attackLevel = 1;
            battleCue = 0;
            walkieFrame = 1;
            mapFrame = 0;
            cursor = 0;
            lootFlag = 0;
            // Mode 0 returns before invulnerable and expMultiplier are reset, so both keep their
            // current values. It starts at heroLevel 50 with 100000 gold and at least one of every
            // item.
            if( mode == 0 )
            {
                heroLevel = 50;
                experience = 0;
                heroHp = 21;
                playerGold = 100000;
                // stats needs at least 5 entries and itemCounts at least 13, and both must be
                // allocated before this runs.
                stats[0] = 0;
                stats[1] = 0;
                stats[2] = 0;
                stats[3] = 3;
                stats[4] = 1;
                itemCounts[0] = 1;
                itemCounts[1] = 30;
                itemCounts[2] = 20;
                itemCounts[3] = 1;
                itemCounts[4] = 1;
                itemCounts[5] = 1;
                itemCounts[6] = 1;
                itemCounts[7] = 1;
                itemCounts[8] = 1;
                itemCounts[9] = 1;
                itemCounts[10] = 1;
                itemCounts[11] = 1;
                itemCounts[12] = 1;
                selectedItem = 0;
                return;
            }
            invulnerable = 0;
            expMultiplier = 1;
            heroLevel = 1;
            experience = 0;
            heroHp = 21;
            playerGold = 10000;
            stats[0] = 0;
            stats[1] = 0;
            stats[2] = 0;
            stats[3] = 0;
            stats[4] = 0;
            itemCounts[0] = 1;
            itemCounts[1] = 0;
            itemCounts[2] = 1;
            itemCounts[3] = 0;
            itemCounts[4] = 0;
            itemCounts[5] = 0;
            itemCounts[6] = 0;
            itemCounts[7] = 0;
            itemCounts[8] = 0;
            itemCounts[9] = 0;
            itemCounts[10] = 0;
            itemCounts[11] = 0;
            itemCounts[12] = 0;
            selectedItem = 0;
            return;
        }
        // Any non-zero level ignores mode and never touches invulnerable or expMultiplier.
        unloadHeadImages();
        menu = null;
        statusIcons = null;
        hud = null;
        tileImages = null;
        gameState = 0;
        introState = 0;
        dialogIndex = 0;
        menuIndex = 0;
        gamePhase = 0;
        stageIndex = 1;
        moveEnabled = true;
        paused = false;
        battleTurn = 0;
        battleActionId = 0;
        battleTurnTimer = 0;
        quoteIndex = 0;
        displayTime = 0;
        redrawMap = true;
        mapX = -1;
        mapY = 11;
        difficulty = 1;
        attackLevel = 1;
        battleCue = 0;
        walkieFrame = 1;
        mapFrame = 0;
        cursor = 0;
        lootFlag = 0;
        heroLevel = 1;
        experience = 0;
        heroHp = 21;
        playerGold = 10000;
        stats[0] = 0;
        stats[1] = 0;
        stats[2] = 0;
        stats[3] = 0;
        stats[4] = 0;
        itemCounts[0] = 1;
        itemCounts[1] = 0;
        itemCounts[2] = 1;
        itemCounts[3] = 0;
        itemCounts[4] = 0;
        itemCounts[5] = 0;
        itemCounts[6] = 0;
        itemCounts[7] = 0;
        itemCounts[8] = 0;
        itemCounts[9] = 0;
        itemCounts[10] = 0;
        itemCounts[11] = 0;
        itemCounts[12] = 0;
        selectedItem = 0;
    }

    // direction 1 buys one of the item at index, direction 2 sells one
    private boolean tryUpgrade( byte index, byte direction )
    {
        // isSell becomes true for any completed trade, buy or sell. It stays false only for an
        // unaffordable buy or a direction other than 1 and 2.
        boolean isSell = false;
        int cost = 0;

        // The sell price is below the buy price for every index; index 0 buys at 1500 and sells at
        // 200. An index outside 0 to 12, or any other direction, leaves cost at 0.
        if( index == 0 )
        {
            if( direction == 1 )
            {
                cost = 1500;
            } 
            else if( direction == 2 )
            {
                cost = 200;
            }
        } 
        else if( index == 1 )
        {
            if( direction == 1 )
            {
                cost = 4000;
            } 
            else if( direction == 2 )
            {
                cost = 2000;
            }
        } 
        else if( index == 2 )
        {
            if( direction == 1 )
            {
                cost = 3000;
            } 
            else if( direction == 2 )
            {
                cost = 1000;
            }
        } 
        else if( index == 3 )
        {
            if( direction == 1 )
            {
                cost = 4000;
            } 
            else if( direction == 2 )
            {
                cost = 1500;
            }
        } 
        else if( index == 4 )
        {
            if( direction == 1 )
            {
                cost = 20000;
            } 
            else if( direction == 2 )
            {
                cost = 8000;
            }
        } 
        else if( index == 5 )
        {
            if( direction == 1 )
            {
                cost = 80000;
            } 
            else if( direction == 2 )
            {
                cost = 30000;
            }
        } 
        else if( index == 6 )
        {
            if( direction == 1 )
            {
                cost = 10000;
            } 
            else if( direction == 2 )
            {
                cost = 4000;
            }
        } 
        else if( index == 7 )
        {
            if( direction == 1 )
            {
                cost = 30000;
            } 
            else if( direction == 2 )
            {
                cost = 13000;
            }
        } 
        else if( index == 8 )
        {
            if( direction == 1 )
            {
                cost = 60000;
            } 
            else if( direction == 2 )
            {
                cost = 25000;
            }
        } 
        else if( index == 9 )
        {
            if( direction == 1 )
            {
                cost = 3000;
            } 
            else if( direction == 2 )
            {
                cost = 1000;
            }
        } 
        else if( index == 10 )
        {
            if( direction == 1 )
            {
                cost = 8000;
            } 
            else if( direction == 2 )
            {
                cost = 4000;
            }
        } 
        else if( index == 11 )
        {
            if( direction == 1 )
            {
                cost = 40000;
            } 
            else if( direction == 2 )
            {
                cost = 15000;
            }
        } 
        else if( index == 12 )
        {
            if( direction == 1 )
            {
                cost = 100000;
            } 
            else if( direction == 2 )
            {
                cost = 40000;
            }
        }

        // Buying needs gold at least equal to cost. For example, 10000 gold buys index 0 at 1500,
        // leaving 8500, but not index 4 at 20000. Selling has no such check and always returns
        // true.
        if( direction == 1 && playerGold - cost >= 0 )
        {
            playerGold -= cost;
            itemCounts[index]++;
            isSell = true;
        } 
        else if( direction == 2 )
        {
            playerGold += cost;
            itemCounts[index]--;
            isSell = true;
        }
        return isSell;
    }

    // Returns the tile ahead of the hero, or 99 when nothing applies
    private byte probeTile(byte kind)
    {
        byte v;
        v = 99;
        // An index off tileIndexTable throws before v is assigned, so the catch falls through and
        // returns 99.
        try
        {
            // Each kind 0 branch ties walkieFrame to one cell and one pair of offsets. 3 reads the
            // hero's own cell with both offsets 0, and 0 reads the cell above with both offsets 0.
            // 2 reads the own cell with both offsets 1, and 1 reads the cell to the right with
            // both offsets 1. Only tile values 0 to 4 are reported.
            if (kind == 0 && walkieFrame == (byte) 3)
            {
                // v is assigned inside the condition, but a failed offset test still returns 99,
                // not the tile read.
                if (
                (((v = tileIndexTable[mapX + 1+3][mapY - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && difficulty == 0 && attackLevel == 0)
                    return v;
                else
                    return 99;
            }
            else if ((kind == 0) && (walkieFrame == (byte) 0))
            {
                if( (((v = tileIndexTable[mapX + 1+3][mapY - 1 - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && difficulty == 0 && attackLevel == 0)
                    return v;
                else
                    return 99;
            }
            else if (kind == 0 && walkieFrame == (byte) 2)
            {
                if ((((v = tileIndexTable[mapX + 3+1][mapY - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && difficulty == 1 && attackLevel == 1)
                    return v;
                else
                    return 99;
            }
            else if (kind == 0 && walkieFrame == (byte) 1)
            {
                if ( (((v = tileIndexTable[mapX + 3+1+1][mapY - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && difficulty == 1 && attackLevel == 1)
                    return v;
                else
                    return 99;
            }
            else if (kind == 1)
            {
                // kind 1 ignores the offsets and folds tiles 5, 6 and 7 into the single answer 5.
                if ((tileIndexTable[mapX + 3+1][mapY - 1] == 5
                       || tileIndexTable[mapX + 3+1][mapY - 1] == 6
                       || tileIndexTable[mapX + 3+1][mapY - 1] == 7))
                    return (byte) 5;
                else
                    return (byte) 99;
            }
            else
                return (byte) 99;
        }
        catch (Exception e) { }
        return v;
    }

    /**
     * Moves the hero half a cell for facing 5 (mapX up), 2 (mapX down), 6 (mapY down) or 1 (mapY
     * up). Each cell has two positions per axis: difficulty is the x offset and attackLevel the y
     * offset, each 0 or 1. A step inside the cell only flips the offset. A step past the edge
     * changes mapX or mapY and sets the offset to the far side. forceMove 0 walks tiles 0, 1, 2,
     * 17 and 18, with 17 and 18 as exits. forceMove 1 walks tiles 0, 1, 2 and 19, with 19 as the
     * exit, and also needs findPiece to return false. Any other forceMove walks only tile 23.
     */
    private void applyMove(int facing, byte forceMove)
    {
        switch (facing)
        {
            case 5:
                walkieFrame = 1;
                if (forceMove == 0)
                {
                    if (difficulty + 1 == 2)
                    {
                        // The target is column mapX+5, row mapY-1. From the start position
                        // mapX=-1, mapY=11 that is tileMap[4][10].
                        if ((tileMap[mapX + 3+1+1][mapY - 1] == 0 || tileMap[mapX + 3+1+1][mapY - 1] == 1 || tileMap[mapX + 3+1+1][mapY - 1] == 2
                            || tileMap[mapX + 3+1+1][mapY - 1] == 17 || tileMap[mapX + 3+1+1][mapY - 1] == 18))
                        {
                            if (tileMap[mapX + 3+1+1][mapY - 1] == 17 || tileMap[mapX + 3+1+1][mapY - 1] == 18)
                            {
                                // Exit codes passed to changeRoom: 4 for facing 5, 3 for facing 2,
                                // 2 for facing 6, 1 for facing 1.
                                changeRoom(4);
                            }
                            else
                            {
                                // Here tileIndexTable can veto crossing into the next cell. For
                                // facing 2 and 1 it gates the half-step inside the cell instead.
                                if (probeTile((byte) 0) == 99)
                                {
                                    difficulty = 0;
                                    mapX++;
                                }
                            }
                        }
                    }
                    else
                    {
                        difficulty++;
                    }
                }
                else if( forceMove == 1 )
                {
                    if( difficulty + 1 == 2 )
                    {
                        if( ( tileMap[mapX + 3 + 1 + 1][mapY - 1] == 0
                                || tileMap[mapX + 3 + 1 + 1][mapY - 1] == 1
                                || tileMap[mapX + 3 + 1 + 1][mapY - 1] == 2
                                || tileMap[mapX + 3 + 1 + 1][mapY - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3 + 1), mapY,
                                        (byte) 0, attackLevel ) )
                        {
                            if( tileMap[mapX + 3 + 1 + 1][mapY - 1] == 19 )
                            {
                                changeRoom(4);
                            }
                            else
                            {
                                difficulty = 0;
                                mapX++;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 1,
                            attackLevel ) )
                    {
                        difficulty++;
                    }
                }
                else
                {
                    if( difficulty + 1 == 2 )
                    {
                        if( tileMap[mapX + 3 + 1 + 1][mapY - 1] == 23
                                && !findPiece( (byte) (mapX + 3 + 1), mapY,
                                        (byte) 0, attackLevel ) )
                        {
                            // Entering column 13 at row 3, or column 3 at row 13, changes room
                            // with that column number instead. For example, mapX=8 gives
                            // changeRoom(13).
                            if( (mapX + 3 + 1 + 1 == 13 && mapY - 1 == 3
                                    && difficulty == 1 && attackLevel == 1)
                                    || (mapX + 3 + 1 + 1 == 3 && mapY - 1 == 13
                                            && difficulty == 1 && attackLevel == 1) )
                            {
                                changeRoom(mapX + 3 + 1 + 1);
                            }
                            else
                            {
                                difficulty = 0;
                                mapX++;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 1,
                            attackLevel ) )
                    {
                        difficulty++;
                    }
                }
                break;

            case 2:
                walkieFrame = 2;
                if (forceMove == 0)
                {
                    if (difficulty - 1 == -1)
                    {
                        if ((tileMap[mapX + 3 - 1+1][mapY - 1] == 0 || tileMap[mapX + 3 - 1+1][mapY - 1] == 1
                        || tileMap[mapX + 3 - 1+1][mapY - 1] == 2
                        || tileMap[mapX + 3 - 1+1][mapY - 1] == 17 || tileMap[mapX + 3 - 1+1][mapY - 1] == 18))
                        {
                            if (tileMap[mapX + 3 - 1+1][mapY - 1] == 17 || tileMap[mapX + 3 - 1+1][mapY - 1] == 18)
                            {
                                changeRoom(3);
                            }
                            else
                            {
                                difficulty = 1;
                                mapX--;
                            }
                        }
                    }
                    else
                    {
                        // The probe gates leaving the right half only; crossing into the cell on
                        // the left is not probed.
                        if (probeTile((byte) 0) == 99) difficulty--;
                    }
                }
                else if( forceMove == 1 )
                {
                    if( difficulty - 1 == -1 )
                    {
                        if( ( tileMap[mapX + 3 - 1 + 1][mapY - 1] == 0
                                || tileMap[mapX + 3 - 1 + 1][mapY - 1] == 1
                                || tileMap[mapX + 3 - 1 + 1][mapY - 1] == 2
                                || tileMap[mapX + 3 - 1 + 1][mapY - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3 - 1), mapY,
                                        (byte) 1, attackLevel ) )
                        {
                            if( tileMap[mapX + 3 - 1 + 1][mapY - 1] == 19 )
                            {
                                changeRoom(3);
                            }
                            else
                            {
                                difficulty = 1;
                                mapX--;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 0,
                            attackLevel ) )
                    {
                        difficulty--;
                    }
                }
                else
                {
                    if( difficulty - 1 == -1 )
                    {
                        if( tileMap[mapX + 3 - 1 + 1][mapY - 1] == 23
                                && !findPiece( (byte) (mapX + 3 - 1), mapY,
                                        (byte) 1, attackLevel ) )
                        {
                            difficulty = 1;
                            mapX--;
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 0,
                            attackLevel ) )
                    {
                        // Reachable only for forceMove 3 to 6, each paired with its own menuIndex
                        // or introState value. At column 2, row 8 (mapX=-2, mapY=9) with both
                        // offsets 1, this goes to room 11 instead of taking the half-step.
                        if( ((forceMove == 3 && menuIndex == 4)
                                || (forceMove == 4 && menuIndex == 7)
                                || (forceMove == 5 && introState == 8) || (forceMove == 6 && introState == 9))
                                && mapX + 3 + 1 == 2 && mapY - 1 == 8
                                && difficulty == 1 && attackLevel == 1 )
                        {
                            changeRoom(11);
                        } 
                        else if( (mapX + 3 + 1 == 13 && mapY - 1 == 3
                                && difficulty == 1 && attackLevel == 1)
                                || (mapX + 3 + 1 == 3 && mapY - 1 == 13
                                        && difficulty == 1 && attackLevel == 1) )
                        {
                            // Unlike facing 5, the special columns are tested on the current cell
                            // before the half-step, not on the cell being entered.
                            changeRoom(mapX + 3 + 1);
                        } 
                        else
                        {
                            difficulty--;
                        }
                    }
                }
                break;

            case 6:
                walkieFrame = 0;
                if(forceMove == 0)
                {            
                    if (attackLevel - 1 == -1)
                    {
                        if ((tileMap[mapX + 3 + 1][mapY - 1 - 1] == 0 || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 1
                        || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 2
                        || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 17 || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 18))
                        {
                            if (tileMap[mapX + 3 + 1][mapY - 1 - 1] == 17 || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 18)
                            {
                                changeRoom(2);
                            }
                            else
                            {
                                if( probeTile((byte) 0) == 99)
                                {
                                    attackLevel = 1;
                                    mapY--;
                                }
                            }
                        }
                    }
                    else
                    {
                        attackLevel--;
                    }
                }
                else if( forceMove == 1)
                {
                    if( attackLevel - 1 == -1 )
                    {
                        if( ( tileMap[mapX + 3 + 1][mapY - 1 - 1] == 0
                                || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 1
                                || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 2
                                || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY - 1), difficulty,
                                        (byte) 1 ) )
                        {
                            if( tileMap[mapX + 3 + 1][mapY - 1 - 1] == 19 )
                            {
                                changeRoom(2);
                            }
                            else
                            {
                                attackLevel = 1;
                                mapY--;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            difficulty, (byte) 0 ) )
                    {
                        attackLevel--;
                    }
                }
                else
                {
                    if( attackLevel - 1 == -1 )
                    {
                        if( tileMap[mapX + 3 + 1][mapY - 1 - 1] == 23
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY - 1), difficulty,
                                        (byte) 1 ) )
                        {
                            if( (mapX + 3 + 1 == 13 && mapY - 1 - 1 == 3
                                    && difficulty == 0 && attackLevel == 0)
                                    || (mapX + 3 + 1 == 3 && mapY - 1 - 1 == 13
                                            && difficulty == 0
                                            && attackLevel == 0) )
                            {
                                changeRoom(mapX + 3 + 1);
                            }
                            else
                            {
                                attackLevel = 1;
                                mapY--;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            difficulty, (byte) 0 ) )
                    {
                        attackLevel--;
                    }
                }
                break;

            case 1:
                walkieFrame = 3;
                if( forceMove == 0 )
                {
                    if( attackLevel + 1 == 2 )
                    {
                        if( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 0
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 1
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 2
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 17
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 18 )
                        {
                            if( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 17
                                    || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 18 )
                            {
                                changeRoom(1);
                            }
                            else
                            {
                                attackLevel = 0;
                                mapY++;
                            }
                        }
                    } 
                    else
                    {
                        // As with facing 2, the probe gates the half-step, not the crossing to the
                        // next row.
                        if( probeTile( (byte) 0 ) == 99 ) attackLevel++;
                    }
                }
                else if( forceMove == 1 )
                {
                    if( attackLevel + 1 == 2 )
                    {
                        if( ( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 0
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 1
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 2
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY + 1), difficulty,
                                        (byte) 0 ) )
                        {
                            if( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 19 )
                            {
                                changeRoom(1);
                            }
                            else
                            {
                                attackLevel = 0;
                                mapY++;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            difficulty, (byte) 1 ) )
                    {
                        attackLevel++;
                    }
                }
                else
                {
                    if( attackLevel + 1 == 2 )
                    {
                        if( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 23
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY + 1), difficulty,
                                        (byte) 0 ) )
                        {
                            attackLevel = 0;
                            mapY++;
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            difficulty, (byte) 1 ) )
                    {
                        // Same rule as for facing 2, but it needs both offsets 0.
                        if( ((forceMove == 3 && menuIndex == 4)
                                || (forceMove == 4 && menuIndex == 7)
                                || (forceMove == 5 && introState == 8) || (forceMove == 6 && introState == 9))
                                && mapX + 3 + 1 == 2 && mapY - 1 == 8
                                && difficulty == 0 && attackLevel == 0 )
                        {
                            changeRoom(11);
                        } 
                        else if( (mapX + 3 + 1 == 13 && mapY - 1 == 3
                                && difficulty == 0 && attackLevel == 0)
                                || (mapX + 3 + 1 == 3 && mapY - 1 == 13
                                        && difficulty == 0 && attackLevel == 0) )
                        {
                            changeRoom(mapX + 3 + 1);
                        } 
                        else
                        {
                            attackLevel++;
                        }
                    }
                }
                break;

            default:
                break;
        }
        // rotateMap runs 0, 1, 2, 3 and maps to mapFrame 0, 1, 0, 2, so frame 0 comes between the
        // two stepping frames. It advances even when the move was blocked or facing matched no
        // case.
        if (rotateMap == 0)
            mapFrame = 0;
        else if (rotateMap == 1)
            mapFrame = 1;
        else if (rotateMap == 2)
            mapFrame = 0;
        else
            mapFrame = 2;
        rotateMap++;
        if (rotateMap > 3)
            rotateMap = 0;
        // Checked after the move, on the cell now occupied, and only for forceMove 0. Tiles 5 to 7
        // in tileIndexTable switch to phase 11 and clear the battle counters.
        if (forceMove == 0 && probeTile((byte) 1) == 5)
        {
            battleCue = 0;
            gamePhase = 11;
            battleActionId = (byte) 0;
            battleTurnTimer = (byte) 0;
            battleTurn = (byte) 0;
        }
    }
}
