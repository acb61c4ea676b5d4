import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game canvas that paints units in an isometric view. Screen positions come from originX/originY
 * plus a tile offset measured from the mapX + 3, mapY corner.
 */
public class GameScreen extends GameCanvas implements Runnable {
    public int phase = 0;
    /**
     * Eight slots are allocated, but drawUnit reads only units[0], and it must be non-null when
     * drawUnit runs.
     */
    private Actor[] units = new Actor[8];
    /**
     * Toggled by drawUnit on each index 5, variant 1 call, choosing between two overlay frames.
     */
    private boolean blinkPhase;
    private int originX;
    private int originY;

    /**
     * mapX and mapY are bytes, so they range from -128 to 127. They are widened to int before the
     * * 34 and * 16 products, so those products do not wrap in byte range.
     */
    private byte mapX;
    private byte mapY;
    private byte difficulty;
    private byte attackLevel;
    private byte baseOffset;
    private byte cooldown;
    /**
     * config[0] picks the face sheet. config[3] zero or non-zero chooses the body set. config[4]
     * picks the body pair and, at 3, alternate face cells and pieces.
     */
    private byte[] config;
    private Image[] heroImages;
    private Image[] capImages;
    private Image[] barImages;
    private Image[] spriteImages;
    private Image[] bodyImages;
    private Image[] faceImages;
    private Image background;

    /**
     * Draws one unit for the given index (1 or 3, 2 or 4, 5, 6), but every branch reads only
     * units[0], so the index picks the sprite set and never which unit is drawn. Any other index
     * draws nothing. The whole body sits in a try that swallows every exception. A zero maxHealth,
     * a bad config value or an out-of-range image index therefore ends the call silently, leaving
     * whatever layers were already drawn.
     */
    private void drawUnit(Graphics g, byte index) {
        try {
            if (index == 1 || index == 3) {
                if (units[0].variant == 0) {
                    if (units[0].facing == 0) {
                        // The sprite is anchored at its bottom centre: x subtracts half the width
                        // and y the full height, so the projected tile point sits under its feet.
                        // The tile offset is (tileX - (mapX + 3)) * 34 + (tileY - mapY) * 34
                        // across and (tileX - (mapX + 3)) * 16 - (tileY - mapY) * 16 down. For
                        // example, tileX = mapX + 4 and tileY = mapY + 1, with every other term 0,
                        // gives +68 across and 0 down. difficulty and attackLevel then shift by 16
                        // px per unit of their sum across and 9 px per unit of their difference
                        // down. slotX and slotY add 16 px per unit of their sum across and 9 px
                        // per unit of slotX - slotY down.
                        drawFrame(g, spriteImages[0],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[0].getHeight(),
                                0, 0, spriteImages[0].getWidth(), spriteImages[0].getHeight(), 0);

                        // health bar: black frame, white track, red fill
                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        // The frame is drawRect(x, y, 12, 2), which covers 13 by 3 pixels. Its
                        // inner row y+1 runs from x+1 to x+11. The white track from x+1 to x+1+10
                        // fills that row exactly, and the red fill from x+1 to x+1+healthRatio
                        // covers it when the ratio is 10. For example, health 37 of 100 gives 370
                        // / 100 = 3, so red covers x+1..x+4 (4 pixels) and white shows for the
                        // rest. Health above maxHealth makes the ratio exceed 10 and the fill runs
                        // past the frame.
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[1].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[1].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[1].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[1].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[1].getHeight() + 1 - 20);

                        // With healthRatio at 0 the fill is skipped, because a line whose two ends
                        // coincide still lights one pixel. A unit below a tenth of maxHealth would
                        // otherwise show a red dot. A negative ratio is skipped the same way.
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[1].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[1].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[1].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[1].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 1) {
                        // Facing 1 reuses facing 0's sprite and bar geometry. Only the last
                        // drawFrame argument changes, from 0 to 4, and facing 3 pairs with facing
                        // 2 the same way.
                        drawFrame(g, spriteImages[0],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[0].getHeight(),
                                0, 0, spriteImages[0].getWidth(), spriteImages[0].getHeight(), 4);

                        // The bar is recomputed per facing branch, with the same 12-wide frame,
                        // inner track and 0..10 fill as facing 0.
                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[1].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[1].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[1].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[1].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[1].getHeight() + 1 - 20);

                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[1].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[1].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[1].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[1].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 2) {
                        // Facings 2 and 3 use spriteImages[2]. The bar is measured from
                        // barImages[3], and barImages only supply the width and height used to
                        // place the bar; they are never drawn.
                        drawFrame(g, spriteImages[2],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[2].getHeight(),
                                0, 0, spriteImages[2].getWidth(), spriteImages[2].getHeight(), 0);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[3].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[3].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[3].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[3].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[3].getHeight() + 1 - 20);

                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[3].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[3].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[3].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[3].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 3) {
                        drawFrame(g, spriteImages[2],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[2].getHeight(),
                                0, 0, spriteImages[2].getWidth(), spriteImages[2].getHeight(), 4);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[3].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[3].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[3].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[3].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[3].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[3].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[3].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[3].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[3].getHeight() + 1 - 20);
                        }
                    }

                } else {
                    // Any variant other than 0 uses spriteImages[1] and [3]. The bar is placed
                    // from barImages[0] and [2].
                    if (units[0].facing == 0) {
                        drawFrame(g, spriteImages[1],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[1].getHeight(),
                                0, 0, spriteImages[1].getWidth(), spriteImages[1].getHeight(), 0);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[0].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[0].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[0].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[0].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[0].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[0].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[0].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[0].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[0].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 1) {
                        drawFrame(g, spriteImages[1],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[1].getHeight(),
                                0, 0, spriteImages[1].getWidth(), spriteImages[1].getHeight(), 4);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[0].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[0].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[0].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[0].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[0].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[0].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[0].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[0].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[0].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 2) {
                        drawFrame(g, spriteImages[3],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[3].getHeight(),
                                0, 0, spriteImages[3].getWidth(), spriteImages[3].getHeight(), 0);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[2].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[2].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[2].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[2].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[2].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[2].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[2].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[2].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[2].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 3) {
                        drawFrame(g, spriteImages[3],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - spriteImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - spriteImages[3].getHeight(),
                                0, 0, spriteImages[3].getWidth(), spriteImages[3].getHeight(), 4);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[2].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[2].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[2].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - barImages[2].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - barImages[2].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[2].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[2].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - barImages[2].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - barImages[2].getHeight() + 1 - 20);
                        }
                    }
                }

            } else if (index == 2 || index == 4) {
                // Indices 2 and 4 ignore slotX and slotY. The sprite is drawn centred (HCENTER |
                // VCENTER), 16 - 10 px right of the base point and 9 px up.
                if (units[0].variant == 1) {
                    g.drawImage(spriteImages[5],
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    // These four copies of spriteImages[8] are placed from originX and originY
                    // alone, so they stay fixed on screen while the unit and the mapX/mapY view
                    // move.
                    g.drawImage(spriteImages[8], originX + 79 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(spriteImages[8], originX + 72 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(spriteImages[8], originX + 63 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(spriteImages[8], originX + 57 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);

                    // This bar has its left edge at originX + 70 plus the tile offset, without the
                    // slot terms. It sits 25 px above the line the centred sprite uses for its
                    // middle.
                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 - 25,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25,
                            originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + 10,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25);

                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25,
                                originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + healthRatio,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25);
                    }

                } else {
                    // Variants other than 1 draw spriteImages[4] alone, without the fixed
                    // spriteImages[8] copies.
                    g.drawImage(spriteImages[4],
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 - 25,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25,
                            originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + 10,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25);
                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25,
                                originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel)
                                        * 16 + 1 + healthRatio,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 25);
                    }
                }

            } else if (index == 5) {
                if (units[0].variant == 1) {
                    // Index 5 sits 4 px higher than indices 2 and 4. Variant 1 shifts the sprite a
                    // further 2 px right, and its health bar below keeps the same +2.
                    g.drawImage(spriteImages[7],
                            originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34
                                    - (difficulty + attackLevel) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16
                                    - (difficulty - attackLevel) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    // alternates between two frames on every call
                    if (blinkPhase) {
                        // spriteImages[9] is anchored at its bottom centre, unlike the centred
                        // spriteImages[8] copies in the other phase.
                        g.drawImage(spriteImages[9], originX + 68 - 10, originY + 70, Graphics.BOTTOM | Graphics.HCENTER);
                        // blinkPhase flips on every call that reaches this branch (index 5,
                        // variant 1). The two frames therefore alternate at the rate this branch
                        // is called, not on a timer. No other index or variant touches it.
                        blinkPhase = false;
                    } else {
                        g.drawImage(spriteImages[8], originX + 79 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(spriteImages[8], originX + 72 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(spriteImages[8], originX + 63 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(spriteImages[8], originX + 57 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);
                        blinkPhase = true;
                    }

                    // The bar shares the sprite's x shift (+16 + 2 - 10) and sits 20 px above the
                    // sprite's centre line.
                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 - 20,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20,
                            originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + 10,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20);

                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20,
                                originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + healthRatio,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20);
                    }

                } else {
                    // Other variants use spriteImages[6] without the extra 2 px shift, and their
                    // bar below matches that.
                    g.drawImage(spriteImages[6],
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 - 20,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20,
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + 10,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20);
                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20,
                                originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (difficulty + attackLevel) * 16 + 1 + healthRatio,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (difficulty - attackLevel) * 9 + 1 - 20);
                    }
                }

            } else if (index == 6) {
                // Index 6 assembles a figure from separate body, hero, face and cap images. Every
                // offset starts at 0. A facing outside 0..3 leaves them at 0 with imgIdx 0, so the
                // non-variant path draws heroImages[0] with no face or cap.
                int offsetX = 0;
                int offsetY = 0;
                int capDy = 0;
                int capDx = 0;
                int bodyDx = 0;
                int bodyDy = 0;
                int faceDx = 0;
                int faceDy = 0;
                int imgIdx = 0;
                int flip = 0;

                // Facings 0 and 1 take hero image 38 + baseOffset, and facings 2 and 3 take 48 +
                // baseOffset. For example, baseOffset 2 gives heroImages[40] or heroImages[50].
                if (units[0].facing == 0) {
                    offsetX = -18;
                    offsetY = 8;
                    imgIdx = 38 + baseOffset;
                    flip = 0;

                    // Only cooldown values 1 and 2 have their own offsets. Every other value, 0
                    // included, takes the else case.
                    if (cooldown == 1) {
                        capDx = 0;
                        capDy = -1;
                        bodyDy = 0;
                        faceDx = -21;
                        faceDy = -1;
                    } else if (cooldown == 2) {
                        capDy = -1;
                        bodyDy = -1;
                        faceDx = -19;
                        faceDy = 1;
                    } else {
                        faceDx = -20;
                        faceDy = 0;
                    }

                    // The variant 1 overrides run after the cooldown cases, so their cap and face
                    // offsets replace the cooldown ones. bodyDx and bodyDy are read only on the
                    // non-variant path. With variant 1, cooldown has no visible effect. The same
                    // holds for the other three facings.
                    if (units[0].variant == 1) {
                        capDx = -3;
                        capDy = 1;
                        faceDx = -21;
                        faceDy = -1;

                        // config[4] == 3 replaces the face offsets a third time, so this test must
                        // stay after the variant assignments above it.
                        if (config[4] == 3) {
                            faceDx = -18;
                            faceDy = -26;
                        }
                    }
                } else if (units[0].facing == 1) {
                    // capDx is set to 1 before the cooldown cases. Cooldown 1 and the else case
                    // leave it in place, and only the variant 1 block replaces it.
                    offsetX = 15;
                    offsetY = 8;
                    imgIdx = 38 + baseOffset;
                    flip = 4;
                    capDx = 1;

                    if (cooldown == 1) {
                        capDy = -1;
                        bodyDy = 0;
                        faceDx = -9;
                        faceDy = -2;
                    } else if (cooldown == 2) {
                        capDx = 1;
                        capDy = -1;
                        bodyDx = 1;
                        bodyDy = -1;
                        faceDx = -5;
                        faceDy = -1;
                    } else {
                        faceDx = -8;
                        faceDy = 0;
                    }

                    if (units[0].variant == 1) {
                        capDx = 3;
                        capDy = 1;
                        faceDx = 1;
                        faceDy = 2;

                        if (config[4] == 3) {
                            faceDx = -21;
                            faceDy = -1;
                        }
                    }
                } else if (units[0].facing == 2) {
                    // Flips are the reverse of facings 0 and 1: facing 2 passes 4 and facing 3
                    // passes 0.
                    offsetX = -18;
                    offsetY = -6;
                    imgIdx = 48 + baseOffset;
                    flip = 4;

                    if (cooldown == 1) {
                        capDy = 0;
                        capDx = 0;
                        bodyDx = 0;
                        faceDx = -15;
                        faceDy = -13;
                    } else if (cooldown == 2) {
                        capDx = 0;
                        capDy = 0;
                        faceDx = -11;
                        faceDy = -11;
                    } else {
                        capDx = 0;
                        capDy = 1;
                        bodyDx = 1;
                        faceDx = -12;
                        faceDy = -12;
                    }

                    if (units[0].variant == 1) {
                        capDx = -3;
                        capDy = 2;
                        faceDx = -20;
                        faceDy = -17;

                        if (config[4] == 3) {
                            faceDx = -1;
                            faceDy = -17;
                        }
                    }
                } else if (units[0].facing == 3) {
                    offsetX = 15;
                    offsetY = -7;
                    imgIdx = 48 + baseOffset;
                    flip = 0;

                    if (cooldown == 1) {
                        capDx = 0;
                        capDy = 0;
                        faceDx = 3;
                        faceDy = -12;
                    } else if (cooldown == 2) {
                        capDx = 0;
                        capDy = 0;
                        bodyDx = -1;
                        faceDx = 6;
                        faceDy = -13;
                    } else {
                        bodyDx = -1;
                        capDx = 0;
                        capDy = 1;
                        faceDx = 4;
                        faceDy = -12;
                    }

                    if (units[0].variant == 1) {
                        capDx = 3;
                        capDy = 2;
                        faceDx = 8;
                        faceDy = -12;

                        if (config[4] == 3) {
                            faceDx = 4;
                            faceDy = 0;
                        }
                    }
                }

                // isometric screen offset of the unit relative to the view
                int screenX = (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                        - (difficulty + attackLevel) * 16 + (units[0].slotX + units[0].slotY) * 16;
                // Same projection as the index 1 and 3 sprites, kept in two ints so every layer
                // below shares it. For example, tileX = mapX + 4 and tileY = mapY, with the rest
                // 0, gives screenX 34 and screenY 16. Each extra step in tileY adds 34 to screenX
                // and takes 16 from screenY.
                int screenY = (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                        - (difficulty - attackLevel) * 9 - (units[0].slotY - units[0].slotX) * 9;

                // Variant 1 builds the figure from bodyImages, centred on offsetX and offsetY.
                // Every other variant draws heroImages[imgIdx] bottom-anchored with bodyDx, bodyDy
                // and flip. offsetX and offsetY are read only on the first path, and imgIdx and
                // flip only on the second.
                if (units[0].variant == 1) {
                    // config[3] == 0 always uses bodyImages[0] and [1]. Any non-zero value picks
                    // the pair from config[4], which must then be at least 1.
                    if (config[3] == 0) {
                        if (units[0].facing == 0) {
                            drawFrame(g, bodyImages[0], originX + 70 - 10 + offsetX - bodyImages[0].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[0].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[0].getWidth(), bodyImages[0].getHeight(), 0);
                        } else if (units[0].facing == 1) {
                            drawFrame(g, bodyImages[0], originX + 70 - 10 + offsetX - bodyImages[0].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[0].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[0].getWidth(), bodyImages[0].getHeight(), 4);
                        } else if (units[0].facing == 2) {
                            drawFrame(g, bodyImages[1], originX + 70 - 10 + offsetX - bodyImages[1].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[1].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[1].getWidth(), bodyImages[1].getHeight(), 0);
                        } else if (units[0].facing == 3) {
                            drawFrame(g, bodyImages[1], originX + 70 - 10 + offsetX - bodyImages[1].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[1].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[1].getWidth(), bodyImages[1].getHeight(), 4);
                        }
                    } else {
                        if (units[0].facing == 0) {
                            // Each config[4] value selects a pair of body images at (config[4] -
                            // 1) * 2. The first image of the pair is used for facings 0 and 1, the
                            // second for facings 2 and 3. For example, config[4] = 1 gives 0 and
                            // 1, and config[4] = 3 gives 4 and 5. A config[4] of 0 or less gives a
                            // negative index, and the exception ends this call before the hero
                            // pieces, face, cap and health bar are drawn.
                            drawFrame(g, bodyImages[0 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - bodyImages[0 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[0 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[0 + ((config[4] - 1) << 1)].getWidth(),
                                    bodyImages[0 + ((config[4] - 1) << 1)].getHeight(), 0);
                        } else if (units[0].facing == 1) {
                            drawFrame(g, bodyImages[0 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - bodyImages[0 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[0 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[0 + ((config[4] - 1) << 1)].getWidth(),
                                    bodyImages[0 + ((config[4] - 1) << 1)].getHeight(), 4);
                        } else if (units[0].facing == 2) {
                            drawFrame(g, bodyImages[1 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - bodyImages[1 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[1 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[1 + ((config[4] - 1) << 1)].getWidth(),
                                    bodyImages[1 + ((config[4] - 1) << 1)].getHeight(), 0);
                        } else if (units[0].facing == 3) {
                            drawFrame(g, bodyImages[1 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - bodyImages[1 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - bodyImages[1 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, bodyImages[1 + ((config[4] - 1) << 1)].getWidth(),
                                    bodyImages[1 + ((config[4] - 1) << 1)].getHeight(), 4);
                        }
                    }

                    // The hero piece for the facing goes on after the body, so it covers it.
                    if (units[0].facing == 0) {
                        drawFrame(g, heroImages[42], originX + 69 - 10 - heroImages[42].getWidth() / 2 + screenX,
                                originY + 78 - 5 - heroImages[42].getHeight() + screenY, 0, 0,
                                heroImages[42].getWidth(), heroImages[42].getHeight(), 0);
                        if (config[4] != 3) {
                            // Placed from heroImages[42]'s size, not its own, and 5 px lower, so
                            // it lines up with the [42] piece drawn just before. It is skipped
                            // when config[4] == 3.
                            drawFrame(g, heroImages[56], originX + 69 - 10 - heroImages[42].getWidth() / 2 + screenX,
                                    originY + 78 - 5 - heroImages[42].getHeight() + 5 + screenY, 0, 0,
                                    heroImages[56].getWidth(), heroImages[56].getHeight(), 0);
                        }
                    } else if (units[0].facing == 1) {
                        if (config[4] == 3) {
                            drawFrame(g, heroImages[45], originX + 69 - 10 - heroImages[45].getWidth() / 2 + screenX,
                                    originY + 78 - 5 - heroImages[45].getHeight() + screenY, 0, 0,
                                    heroImages[45].getWidth(), heroImages[45].getHeight(), 0);
                        } else {
                            drawFrame(g, heroImages[44], originX + 69 - 10 - heroImages[44].getWidth() / 2 + screenX,
                                    originY + 78 - 5 - heroImages[44].getHeight() + screenY, 0, 0,
                                    heroImages[44].getWidth(), heroImages[44].getHeight(), 0);
                        }
                    } else if (units[0].facing == 2) {
                        drawFrame(g, heroImages[47], originX + 69 - 10 - heroImages[47].getWidth() / 2 + screenX,
                                originY + 78 - 5 - heroImages[47].getHeight() + screenY, 0, 0,
                                heroImages[47].getWidth(), heroImages[47].getHeight(), 0);
                    } else if (units[0].facing == 3) {
                        drawFrame(g, heroImages[52], originX + 69 - 10 - heroImages[52].getWidth() / 2 + screenX,
                                originY + 78 - 5 - heroImages[52].getHeight() + screenY, 0, 0,
                                heroImages[52].getWidth(), heroImages[52].getHeight(), 0);
                    }

                    // Face and cap are layered in a different order per facing, and a later draw
                    // covers an earlier one. Facings 0 and 2 draw the face and then the cap.
                    // Facings 1 and 3 draw the cap and then the face.
                    if (units[0].facing == 0) {
                        if (config[4] == 3) {
                            // faceImages[config[0]] is cut into 18-by-18 cells chosen by source x
                            // 0, 18, 36 or 54. config[0] must be a valid index into faceImages.
                            // With config[4] == 3, facing 0 takes the cell at 54 unchanged, while
                            // the other value takes the cell at 36 with 4 as the last drawFrame
                            // argument.
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 54, 0, 18, 18, 0);
                        } else {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 4);
                        }
                        drawFrame(g, capImages[0], originX + 68 - 10 + capDx - capImages[0].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[0].getHeight(),
                                0, 0, capImages[0].getWidth(), capImages[0].getHeight(), 0);
                    } else if (units[0].facing == 1) {
                        drawFrame(g, capImages[1], originX + 69 - 10 + capDx - capImages[1].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[1].getHeight(),
                                0, 0, capImages[1].getWidth(), capImages[1].getHeight(), 0);
                        if (config[4] == 3) {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 0, 0, 18, 18, 4);
                        } else {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 0);
                        }
                    } else if (units[0].facing == 2) {
                        if (config[4] == 3) {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 4);
                        } else {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 0);
                        }
                        drawFrame(g, capImages[2], originX + 68 - 10 + capDx - capImages[2].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[2].getHeight(),
                                0, 0, capImages[2].getWidth(), capImages[2].getHeight(), 0);
                    } else if (units[0].facing == 3) {
                        drawFrame(g, capImages[3], originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight(),
                                0, 0, capImages[3].getWidth(), capImages[3].getHeight(), 0);
                        if (config[4] == 3) {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 0);
                            // Positioned from heroImages[52]'s size (the piece drawn for facing 3
                            // above), offset 13 px here and 15 px for [54]. It is drawn last, so
                            // it lies over both face and cap.
                            drawFrame(g, heroImages[55], originX + 69 - 10 - heroImages[52].getWidth() / 2 + 13 + screenX,
                                    originY + 78 - 5 - heroImages[52].getHeight() + 0 + screenY, 0, 0,
                                    heroImages[55].getWidth(), heroImages[55].getHeight(), 0);
                        } else {
                            drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 4);
                            drawFrame(g, heroImages[54], originX + 69 - 10 - heroImages[52].getWidth() / 2 + 15 + screenX,
                                    originY + 78 - 5 - heroImages[52].getHeight() + 0 + screenY, 0, 0,
                                    heroImages[54].getWidth(), heroImages[54].getHeight(), 0);
                        }
                    }
                } else {
                    // On the non-variant path, facing 2 draws the face before the body so the body
                    // image paints over it. Every other facing draws the face after the body and
                    // cap.
                    if (units[0].facing == 2) {
                        drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 0);
                    }

                    // The hero body is bottom-anchored: x subtracts half the width and y the full
                    // height, before bodyDx and bodyDy apply.
                    drawFrame(g, heroImages[imgIdx], originX + 69 - 10 + bodyDx - heroImages[imgIdx].getWidth() / 2 + screenX,
                            originY + 78 - 5 + bodyDy - heroImages[imgIdx].getHeight() + screenY,
                            0, 0, heroImages[imgIdx].getWidth(), heroImages[imgIdx].getHeight(), flip);

                    if (units[0].facing == 0) {
                        drawFrame(g, capImages[0], originX + 68 - 10 + capDx - capImages[0].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[0].getHeight(),
                                0, 0, capImages[0].getWidth(), capImages[0].getHeight(), 0);
                        drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 4);
                    } else if (units[0].facing == 1) {
                        drawFrame(g, capImages[1], originX + 69 - 10 + capDx - capImages[1].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[1].getHeight(),
                                0, 0, capImages[1].getWidth(), capImages[1].getHeight(), 0);
                        drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 0);
                    } else if (units[0].facing == 2) {
                        // No face is drawn here for facing 2, because it was already drawn under
                        // the body above.
                        drawFrame(g, capImages[2], originX + 68 - 10 + capDx - capImages[2].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[2].getHeight(),
                                0, 0, capImages[2].getWidth(), capImages[2].getHeight(), 0);
                    } else if (units[0].facing == 3) {
                        drawFrame(g, capImages[3], originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight(),
                                0, 0, capImages[3].getWidth(), capImages[3].getHeight(), 0);
                        drawFrame(g, faceImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 4);
                    }
                }

                // This bar always takes its x base (69) and its height from capImages[3], whatever
                // the facing. It therefore moves only with capDx, capDy and the tile offset, and
                // sits 5 px above that cap's top edge. Its frame, track and fill follow the same
                // 12-wide layout as the other bars.
                int healthRatio = units[0].health * 10 / units[0].maxHealth;
                g.setColor(0x00000000);
                g.drawRect(originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX,
                        originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight() - 5, 12, 2);
                g.setColor(0x00FFFFFF);
                g.drawLine(originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX + 1,
                        originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight() + 1 - 5,
                        originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX + 1 + 10,
                        originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight() + 1 - 5);

                if (healthRatio > 0) {
                    g.setColor(0x00FF0000);
                    g.drawLine(originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX + 1,
                            originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight() + 1 - 5,
                            originX + 69 - 10 + capDx - capImages[3].getWidth() / 2 + screenX + 1 + healthRatio,
                            originY + 49 - 5 + capDy + screenY + 13 - capImages[3].getHeight() + 1 - 5);
                }
            }

        } catch (Exception ex) {
        }
    }
}
