import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Canvas that draws the hero and carries the hero's level, experience and action state from frame
 * to frame.
 */
public class GameScreen extends GameCanvas implements Runnable {
    public final byte canvasMode;
    private byte soundMode;
    private boolean actionPending;
    private int originX;
    private int originY;
    private byte facing;
    private byte walkFrame;
    private byte actionState;
    private byte heroLevel;
    private int experience;
    private int levelStat;
    /**
     * Indices used here: [0] picks the tool sheet, [2] picks the 19-frame sprite block, and [3]
     * and [4] hold the weapon tier.
     */
    private byte[] heroData;
    private Image[] spriteImages;
    private Image[] headImages;
    private Image[] weaponImages;
    private Image[] toolSheets;
    private Image bufferImage;
    private Image overlayImage;

    // Draws the hero for the current facing and action state, then applies any pending level-ups.
    private void drawHero(Graphics graphics) {
        int weaponOffsetX = 0;
        int weaponOffsetY = 0;
        int headOffsetY = 0;
        int headOffsetX = 0;
        int bodyOffsetX = 0;
        int bodyOffsetY = 0;
        int toolOffsetX = 0;
        int toolOffsetY = 0;
        int bodyFrame = 0;
        int bodyTransform = 0;
        if (facing == 0) {
            weaponOffsetX = -18;
            weaponOffsetY = 8;
            // Each heroData[2] value owns a block of 19 sprite frames. Facings 0 and 1 read from
            // the start of the block, and facings 2 and 3 start 10 frames in. With heroData[2] = 1
            // and walkFrame = 2, this gives frame 21 here and 31 for facing 2.
            bodyFrame = heroData[2] * 19 + walkFrame;
            bodyTransform = 0;
            if (walkFrame == 1) {
                headOffsetX = 0;
                headOffsetY = -1;
                bodyOffsetY = 0;
                toolOffsetX = -1;
                toolOffsetY = -1;
            } else if (walkFrame == 2) {
                headOffsetY = -1;
                bodyOffsetY = -1;
                toolOffsetX = 1;
                toolOffsetY = 1;
            }
            // Action offsets are assigned after the walk offsets, so they override them on wind-up
            // and strike frames.
            if (actionState == 1) {
                bodyOffsetY = 0;
                headOffsetX = -1;
                headOffsetY = -1;
                toolOffsetX = -8;
                toolOffsetY = -25;
            } else if (actionState == 4) {
                headOffsetX = -3;
                headOffsetY = 1;
                toolOffsetX = -21;
                toolOffsetY = -1;
                // A heroData[4] of 3 has its own strike pose. This changes the tool position here
                // and which frames are drawn in the strike branch.
                if (heroData[4] == 3) {
                    toolOffsetX = -18;
                    toolOffsetY = -26;
                }
            }
        } else if (facing == 1) {
            weaponOffsetX = 15;
            weaponOffsetY = 8;
            bodyFrame = heroData[2] * 19 + walkFrame;
            // Facing 1 uses the same body frames as facing 0, drawn with transform 4 instead of 0.
            bodyTransform = 4;
            headOffsetX = 1;
            if (walkFrame == 1) {
                headOffsetY = -1;
                bodyOffsetY = 0;
                toolOffsetX = -1;
                toolOffsetY = -2;
            } else if (walkFrame == 2) {
                headOffsetX = 1;
                headOffsetY = -1;
                bodyOffsetX = 1;
                bodyOffsetY = -1;
                toolOffsetX = 3;
                toolOffsetY = -1;
            }
            if (actionState == 1) {
                headOffsetX = 2;
                headOffsetY = -1;
                toolOffsetX = -17;
                toolOffsetY = -20;
            } else if (actionState == 4) {
                headOffsetX = 3;
                headOffsetY = 1;
                toolOffsetX = 1;
                toolOffsetY = 2;
                if (heroData[4] == 3) {
                    toolOffsetX = -21;
                    toolOffsetY = -1;
                }
            }
        } else if (facing == 2) {
            weaponOffsetX = -18;
            weaponOffsetY = -6;
            bodyFrame = heroData[2] * 19 + 10 + walkFrame;
            // Facings 2 and 3 share body frames and differ only in transform: 4 here, 0 for facing
            // 3.
            bodyTransform = 4;
            if (walkFrame == 1) {
                headOffsetY = 0;
                headOffsetX = 0;
                bodyOffsetX = 0;
                toolOffsetX = -3;
                toolOffsetY = -1;
            } else if (walkFrame == 2) {
                headOffsetX = 0;
                headOffsetY = 0;
                toolOffsetX = 1;
                toolOffsetY = 1;
            } else {
                headOffsetX = 0;
                headOffsetY = 1;
                bodyOffsetX = 1;
            }
            if (actionState == 1) {
                headOffsetX = 1;
                headOffsetY = 1;
                toolOffsetX = -6;
                toolOffsetY = -24;
            } else if (actionState == 4) {
                headOffsetX = -3;
                headOffsetY = 2;
                toolOffsetX = -20;
                toolOffsetY = -17;
                if (heroData[4] == 3) {
                    toolOffsetX = -1;
                    toolOffsetY = -17;
                }
            }
        } else if (facing == 3) {
            weaponOffsetX = 15;
            weaponOffsetY = -7;
            toolOffsetY = 1;
            bodyFrame = heroData[2] * 19 + 10 + walkFrame;
            bodyTransform = 0;
            if (walkFrame == 1) {
                headOffsetX = 0;
                headOffsetY = 0;
                toolOffsetX = -1;
                toolOffsetY = 0;
            } else if (walkFrame == 2) {
                headOffsetX = 0;
                headOffsetY = 0;
                bodyOffsetX = -1;
                toolOffsetX = 2;
                toolOffsetY = -1;
            } else {
                bodyOffsetX = -1;
                headOffsetX = 0;
                headOffsetY = 1;
            }
            if (actionState == 1) {
                headOffsetX = 2;
                headOffsetY = 1;
                toolOffsetX = -8;
                toolOffsetY = -22;
            } else if (actionState == 4) {
                headOffsetX = 3;
                headOffsetY = 2;
                toolOffsetX = 4;
                toolOffsetY = 0;
                if (heroData[4] == 3) {
                    toolOffsetX = 0;
                    toolOffsetY = 12;
                }
            }
        }
        // Actions advance one step per call. State 1 draws the wind-up and moves to 4, and state 4
        // draws the strike and moves to 2. Any other state draws the normal pose and drops back to
        // 0, so a full action spans at least three calls.
        if (actionState == 1) {
            if (facing == 0) {
                // Body frames are centred horizontally on the anchor and bottom-aligned, which is
                // why half the width and the full height are subtracted.
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 3], originX + 70 - 10 - spriteImages[heroData[2] * 19 + 3].getWidth() / 2,
                        originY + 78 - 5 - spriteImages[heroData[2] * 19 + 3].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 3].getWidth(),
                        spriteImages[heroData[2] * 19 + 3].getHeight(), 0);
            } else if (facing == 1) {
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 5], originX + 70 - 10 - spriteImages[heroData[2] * 19 + 5].getWidth() / 2,
                        originY + 78 - 5 - spriteImages[heroData[2] * 19 + 5].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 5].getWidth(),
                        spriteImages[heroData[2] * 19 + 5].getHeight(), 0);
            } else if (facing == 2) {
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 8], originX + 74 - 10 - spriteImages[heroData[2] * 19 + 8].getWidth() / 2,
                        originY + 76 - 5 - spriteImages[heroData[2] * 19 + 8].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 8].getWidth(),
                        spriteImages[heroData[2] * 19 + 8].getHeight(), 0);
            } else if (facing == 3) {
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 3 + 10], originX + 72 - 10 - spriteImages[heroData[2] * 19 + 3 + 10].getWidth() / 2,
                        originY + 79 - 5 - spriteImages[heroData[2] * 19 + 3 + 10].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 3 + 10].getWidth(),
                        spriteImages[heroData[2] * 19 + 3 + 10].getHeight(), 0);
            }
            if (facing == 0) {
                // Tool sheets are strips of 18x18 cells, and the source x of 0, 18, 36 or 54 picks
                // the cell. The tool is drawn before the head for facings 0 and 2 and after it for
                // 1 and 3, which decides which one ends up on top.
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 4);
                // Heads are bottom-aligned at originY + 57, plus the head offset.
                drawImageRegion(graphics, headImages[0], originX + 69 - 10 + headOffsetX - headImages[0].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[0].getHeight(), 0,
                        0, headImages[0].getWidth(), headImages[0].getHeight(), 0);
            } else if (facing == 1) {
                drawImageRegion(graphics, headImages[1], originX + 69 - 10 + headOffsetX - headImages[1].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[1].getHeight(), 0,
                        0, headImages[1].getWidth(), headImages[1].getHeight(), 0);
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 0);
            } else if (facing == 2) {
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 4);
                drawImageRegion(graphics, headImages[2], originX + 68 - 10 + headOffsetX - headImages[2].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[2].getHeight(), 0,
                        0, headImages[2].getWidth(), headImages[2].getHeight(), 0);
            } else if (facing == 3) {
                drawImageRegion(graphics, headImages[3], originX + 69 - 10 + headOffsetX - headImages[3].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[3].getHeight(), 0,
                        0, headImages[3].getWidth(), headImages[3].getHeight(), 0);
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 0);
                // This overlay is positioned from the size of frame +13, drawn earlier in this
                // branch, so changing that frame's size moves it.
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 5 + 10], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 3 + 10].getWidth() / 2 + 12,
                        originY + 78 - 5 - spriteImages[heroData[2] * 19 + 3 + 10].getHeight() - 3, 0, 0, spriteImages[heroData[2] * 19 + 5 + 10].getWidth(),
                        spriteImages[heroData[2] * 19 + 5 + 10].getHeight(), 0);
            }
            actionState = 4;
        } else if (actionState == 4) {
            // Weapon images are loaded on first use and are also cleared on weapon upgrades below,
            // so they are reloaded here.
            if (weaponImages == null) {
                loadWeaponImages();
            }
            // When heroData[3] is 0, images 0 and 1 are always used, whatever heroData[4] holds.
            if (heroData[3] == 0) {
                if (facing == 0) {
                    // The weapon is drawn before the body so the body is painted over it.
                    drawImageRegion(graphics, weaponImages[0], originX + 70 - 10 + weaponOffsetX - weaponImages[0].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - weaponImages[0].getHeight() / 2,
                            0, 0, weaponImages[0].getWidth(), weaponImages[0].getHeight(), 0);
                } else if (facing == 1) {
                    drawImageRegion(graphics, weaponImages[0], originX + 70 - 10 + weaponOffsetX - weaponImages[0].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - weaponImages[0].getHeight() / 2,
                            0, 0, weaponImages[0].getWidth(), weaponImages[0].getHeight(), 4);
                } else if (facing == 2) {
                    drawImageRegion(graphics, weaponImages[1], originX + 70 - 10 + weaponOffsetX - weaponImages[1].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - weaponImages[1].getHeight() / 2,
                            0, 0, weaponImages[1].getWidth(), weaponImages[1].getHeight(), 0);
                } else if (facing == 3) {
                    drawImageRegion(graphics, weaponImages[1], originX + 70 - 10 + weaponOffsetX - weaponImages[1].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - weaponImages[1].getHeight() / 2,
                            0, 0, weaponImages[1].getWidth(), weaponImages[1].getHeight(), 4);
                }
            } else if (facing == 0) {
                // Shift binds looser than subtraction, so the index is (heroData[4] - 1) << 1.
                // Each weapon tier owns a pair of images: the even one for facings 0 and 1, the
                // odd one for 2 and 3. For example, heroData[4] = 3 selects images 4 and 5.
                drawImageRegion(graphics, weaponImages[0 + (heroData[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - weaponImages[0 + (heroData[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - weaponImages[0 + (heroData[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        weaponImages[0 + (heroData[4] - 1 << 1)].getWidth(), weaponImages[0 + (heroData[4] - 1 << 1)].getHeight(), 0);
            } else if (facing == 1) {
                drawImageRegion(graphics, weaponImages[0 + (heroData[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - weaponImages[0 + (heroData[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - weaponImages[0 + (heroData[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        weaponImages[0 + (heroData[4] - 1 << 1)].getWidth(), weaponImages[0 + (heroData[4] - 1 << 1)].getHeight(), 4);
            } else if (facing == 2) {
                drawImageRegion(graphics, weaponImages[1 + (heroData[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - weaponImages[1 + (heroData[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - weaponImages[1 + (heroData[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        weaponImages[1 + (heroData[4] - 1 << 1)].getWidth(), weaponImages[1 + (heroData[4] - 1 << 1)].getHeight(), 0);
            } else if (facing == 3) {
                drawImageRegion(graphics, weaponImages[1 + (heroData[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - weaponImages[1 + (heroData[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - weaponImages[1 + (heroData[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        weaponImages[1 + (heroData[4] - 1 << 1)].getWidth(), weaponImages[1 + (heroData[4] - 1 << 1)].getHeight(), 4);
            }
            if (facing == 0) {
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 4], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 4].getWidth() / 2,
                        originY + 78 - 5 - spriteImages[heroData[2] * 19 + 4].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 4].getWidth(),
                        spriteImages[heroData[2] * 19 + 4].getHeight(), 0);
                if (heroData[4] != 3) {
                    // This overlay is positioned from the size of the +4 frame drawn just above,
                    // not from its own size.
                    drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 8 + 10], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 4].getWidth() / 2 + 0,
                            originY + 78 - 5 - spriteImages[heroData[2] * 19 + 4].getHeight() + 5, 0, 0, spriteImages[heroData[2] * 19 + 8 + 10].getWidth(),
                            spriteImages[heroData[2] * 19 + 8 + 10].getHeight(), 0);
                }
            } else if (facing == 1) {
                if (heroData[4] == 3) {
                    drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 7], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 7].getWidth() / 2,
                            originY + 78 - 5 - spriteImages[heroData[2] * 19 + 7].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 7].getWidth(),
                            spriteImages[heroData[2] * 19 + 7].getHeight(), 0);
                } else {
                    drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 6], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 6].getWidth() / 2,
                            originY + 78 - 5 - spriteImages[heroData[2] * 19 + 6].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 6].getWidth(),
                            spriteImages[heroData[2] * 19 + 6].getHeight(), 0);
                }
            } else if (facing == 3) {
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 4 + 10], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 4 + 10].getWidth() / 2,
                        originY + 75 - 5 - spriteImages[heroData[2] * 19 + 4 + 10].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 4 + 10].getWidth(),
                        spriteImages[heroData[2] * 19 + 4 + 10].getHeight(), 0);
            }
            if (facing == 0) {
                if (heroData[4] == 3) {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 0);
                } else {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 4);
                }
                drawImageRegion(graphics, headImages[0], originX + 68 - 10 + headOffsetX - headImages[0].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[0].getHeight(), 0,
                        0, headImages[0].getWidth(), headImages[0].getHeight(), 0);
            } else if (facing == 1) {
                drawImageRegion(graphics, headImages[1], originX + 69 - 10 + headOffsetX - headImages[1].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[1].getHeight(), 0,
                        0, headImages[1].getWidth(), headImages[1].getHeight(), 0);
                if (heroData[4] == 3) {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 0, 0, 18, 18, 4);
                } else {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 0);
                }
            } else if (facing == 2) {
                if (heroData[4] == 3) {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 18, 0, 18, 18, 4);
                } else {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 18, 0, 18, 18, 0);
                }
                drawImageRegion(graphics, headImages[2], originX + 68 - 10 + headOffsetX - headImages[2].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[2].getHeight(), 0,
                        0, headImages[2].getWidth(), headImages[2].getHeight(), 0);
            } else if (facing == 3) {
                drawImageRegion(graphics, headImages[3], originX + 69 - 10 + headOffsetX - headImages[3].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[3].getHeight(), 0,
                        0, headImages[3].getWidth(), headImages[3].getHeight(), 0);
                if (heroData[4] == 3) {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX + 4, originY + 67 - 5 + toolOffsetY - 12, 36, 0, 18, 18, 0);
                    // This overlay is positioned from the size of the +14 frame drawn earlier in
                    // this branch.
                    drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 7 + 10], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 4 + 10].getWidth() / 2 + 13,
                            originY + 78 - 5 - spriteImages[heroData[2] * 19 + 4 + 10].getHeight() + 0, 0, 0,
                            spriteImages[heroData[2] * 19 + 7 + 10].getWidth(), spriteImages[heroData[2] * 19 + 7 + 10].getHeight(), 0);
                } else {
                    drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX + 4, originY + 67 - 5 + toolOffsetY - 12, 18, 0, 18, 18, 4);
                    drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 6 + 10], originX + 69 - 10 - spriteImages[heroData[2] * 19 + 4 + 10].getWidth() / 2 + 15,
                            originY + 78 - 5 - spriteImages[heroData[2] * 19 + 4 + 10].getHeight() + 0, 0, 0,
                            spriteImages[heroData[2] * 19 + 6 + 10].getWidth(), spriteImages[heroData[2] * 19 + 6 + 10].getHeight(), 0);
                }
            }
            // For facing 2, frame +9 is drawn last so it covers the tool and the head.
            if (facing == 2) {
                drawImageRegion(graphics, spriteImages[heroData[2] * 19 + 9], originX + 67 - 10 - spriteImages[heroData[2] * 19 + 9].getWidth() / 2,
                        originY + 80 - 5 - spriteImages[heroData[2] * 19 + 9].getHeight(), 0, 0, spriteImages[heroData[2] * 19 + 9].getWidth(),
                        spriteImages[heroData[2] * 19 + 9].getHeight(), 0);
            }
            // The strike sound plays only when soundMode is nonzero. The level-up sound further
            // down has no such check.
            if (soundMode != 0) {
                playSound((byte) 3, false);
            }
            actionState = 2;
        } else {
            // For facing 2 the tool is drawn before the body, so the body covers it.
            if (facing == 2) {
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX - 12, originY + 67 - 5 + toolOffsetY - 12, 18, 0, 18, 18, 0);
            }
            drawImageRegion(graphics, spriteImages[bodyFrame], originX + 69 - 10 + bodyOffsetX - spriteImages[bodyFrame].getWidth() / 2, originY + 78 - 5 + bodyOffsetY - spriteImages[bodyFrame].getHeight(), 0, 0,
                    spriteImages[bodyFrame].getWidth(), spriteImages[bodyFrame].getHeight(), bodyTransform);
            if (facing == 0) {
                drawImageRegion(graphics, headImages[0], originX + 68 - 10 + headOffsetX - headImages[0].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[0].getHeight(), 0,
                        0, headImages[0].getWidth(), headImages[0].getHeight(), 0);
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX - 20, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 4);
            } else if (facing == 1) {
                drawImageRegion(graphics, headImages[1], originX + 69 - 10 + headOffsetX - headImages[1].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[1].getHeight(), 0,
                        0, headImages[1].getWidth(), headImages[1].getHeight(), 0);
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX - 8, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 0);
            } else if (facing == 2) {
                drawImageRegion(graphics, headImages[2], originX + 68 - 10 + headOffsetX - headImages[2].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[2].getHeight(), 0,
                        0, headImages[2].getWidth(), headImages[2].getHeight(), 0);
            } else if (facing == 3) {
                drawImageRegion(graphics, headImages[3], originX + 69 - 10 + headOffsetX - headImages[3].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - headImages[3].getHeight(), 0,
                        0, headImages[3].getWidth(), headImages[3].getHeight(), 0);
                drawImageRegion(graphics, toolSheets[heroData[0]], originX + 69 - 10 + toolOffsetX + 4, originY + 67 - 5 + toolOffsetY - 12, 18, 0, 18, 18, 4);
            }
            // States 1 and 4 never reach this branch. State 3 is kept across calls, while 2, the
            // frame after a strike, and 0 both end up as 0.
            if (actionState != 3) {
                actionState = 0;
            }
            // actionPending is cleared only on a normal-pose frame, so it stays set through the
            // wind-up and the strike.
            actionPending = false;
        }
        // Every 100 experience points raise the level; certain levels upgrade the weapon.
        if (experience >= 100) {
            // Only one level is gained per call, so a surplus of 200 or more experience is worked
            // off over several frames.
            if (heroLevel < 99) {
                heroLevel++;
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP.
                graphics.drawImage(spriteImages[57], originX + 60 - 10, originY + 66 - 5, 17);
                playSound((byte) 4, false);
            }
            // At level 99 the level stops rising, but 100 is still taken from experience.
            experience -= 100;
            // levelStat is recomputed even at the cap. Level 10 gives 7 + 140 = 147, and level 99
            // gives 1393.
            levelStat = 7 + heroLevel * 14;
            if (heroLevel == 7) {
                // Clearing the cached weapon images makes the next strike frame reload them for
                // the new tier. heroData[3] and heroData[4] are always set together, so the strike
                // path never sees a nonzero heroData[3] paired with a heroData[4] of 0.
                weaponImages = null;
                heroData[3] = 1;
                heroData[4] = 1;
                return;
            }
            if (heroLevel == 15) {
                weaponImages = null;
                heroData[3] = 2;
                heroData[4] = 2;
                return;
            }
            if (heroLevel == 25) {
                weaponImages = null;
                heroData[3] = 3;
                heroData[4] = 3;
            }
        }
    }
}
