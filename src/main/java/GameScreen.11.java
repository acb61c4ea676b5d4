import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Four images per unit type sit in barImages, starting at type << 2; drawUnits picks among them by
 * mirrored and frame.
 */
public class GameScreen extends GameCanvas implements Runnable {
    public int phase = 0;
    /**
     * drawUnits walks exactly 8 slots, so every slot needs a non-null Actor or drawing stops at
     * the first empty one.
     */
    private Actor[] units = new Actor[8];
    private int originX;
    private int originY;
    private byte mapX;
    private byte mapY;
    private byte difficulty;
    private byte padlevel;
    private Image[] barImages;
    private Image splashImage;
    private Image gameover;

    // Draws every unit at its isometric screen position, then a 10-pixel progress bar above it.
    private void drawUnits(Graphics d) {
        int w = 0;
        // Any exception, such as a null unit, an image index out of range or a maxProgress of
        // zero, leaves the loop, so this unit and every later one go undrawn in this pass.
        try {
            for (w = 0; w < 8; w++) {
                // When mirrored is 1 the odd images are used (+1 for frames 0 and 1, +3 for frames
                // 2 and 3); otherwise the even ones (+0 and +2).
                if (units[w].mirrored == 1) {
                    // A frame outside 0 to 3 draws no image, but the progress bar below is still
                    // drawn.
                    if (units[w].frame == 0) {
                        // X is centred on half the image width and Y is anchored at the image
                        // bottom. Each tileX step moves 34 right and 16 down; each tileY step
                        // moves 34 right and 16 up. For a unit at tileX = mapX + 3 and tileY =
                        // mapY, with difficulty, padlevel and both offsets 0, a 20x30 image lands
                        // at (originX + 50, originY + 47).
                        drawFrame(d, barImages[(units[w].type << 2) + 1],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 1].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 1].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 1].getWidth(),
                                barImages[(units[w].type << 2) + 1].getHeight(), 0);
                    } else if (units[w].frame == 1) {
                        // Frames 1 and 3 reuse the image of frames 0 and 2 and differ only in
                        // passing 4 instead of 0 as the last argument.
                        drawFrame(d, barImages[(units[w].type << 2) + 1],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 1].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 1].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 1].getWidth(),
                                barImages[(units[w].type << 2) + 1].getHeight(), 4);
                    } else if (units[w].frame == 2) {
                        drawFrame(d, barImages[(units[w].type << 2) + 3],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 3].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 3].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 3].getWidth(),
                                barImages[(units[w].type << 2) + 3].getHeight(), 0);
                    } else if (units[w].frame == 3) {
                        drawFrame(d, barImages[(units[w].type << 2) + 3],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 3].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 3].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 3].getWidth(),
                                barImages[(units[w].type << 2) + 3].getHeight(), 4);
                    }
                } else {
                    if (units[w].frame == 0) {
                        drawFrame(d, barImages[(units[w].type << 2) + 0],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 0].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 0].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 0].getWidth(),
                                barImages[(units[w].type << 2) + 0].getHeight(), 0);
                    } else if (units[w].frame == 1) {
                        drawFrame(d, barImages[(units[w].type << 2) + 0],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 0].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 0].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 0].getWidth(),
                                barImages[(units[w].type << 2) + 0].getHeight(), 4);
                    } else if (units[w].frame == 2) {
                        drawFrame(d, barImages[(units[w].type << 2) + 2],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 2].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 2].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 2].getWidth(),
                                barImages[(units[w].type << 2) + 2].getHeight(), 0);
                    } else if (units[w].frame == 3) {
                        drawFrame(d, barImages[(units[w].type << 2) + 2],
                                originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                        - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                        - barImages[(units[w].type << 2) + 2].getWidth() / 2,
                                originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                        - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                        - barImages[(units[w].type << 2) + 2].getHeight(),
                                0, 0, barImages[(units[w].type << 2) + 2].getWidth(),
                                barImages[(units[w].type << 2) + 2].getHeight(), 4);
                    }
                }
                // Integer scaling to 0 to 10 pixels. For example, progress 3 of maxProgress 4
                // gives 30 / 4 = 7. Progress above maxProgress gives more than 10, and the red
                // line then runs past the frame.
                int p = (units[w].progress * 10) / units[w].maxProgress;
                d.setColor(0x000000);
                // The bar is placed from the +2 image's size whatever image was drawn, 10 pixels
                // above its top. drawRect with 12 by 2 outlines 13 by 3 pixels, leaving one inner
                // row from x + 1 to x + 11.
                d.drawRect(originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                - barImages[(units[w].type << 2) + 2].getWidth() / 2,
                        originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                - barImages[(units[w].type << 2) + 2].getHeight() - 10,
                        12, 2);
                // The white line fills the whole inner row first so the red line drawn after it
                // shows the filled part on top.
                d.setColor(0xffffff);
                d.drawLine(
                        originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                - barImages[(units[w].type << 2) + 2].getWidth() / 2 + 1,
                        originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                - barImages[(units[w].type << 2) + 2].getHeight() + 1 - 10,
                        originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                - barImages[(units[w].type << 2) + 2].getWidth() / 2 + 1 + 10,
                        originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                - barImages[(units[w].type << 2) + 2].getHeight() + 1 - 10);
                // drawLine with equal end points still draws one pixel, so zero progress must skip
                // the red line entirely. Negative progress is also skipped here.
                if (p > 0) {
                    d.setColor(0xff0000);
                    // The red line runs from x + 1 to x + 1 + p, so p = 10 reaches x + 11, the
                    // same end as the white line.
                    d.drawLine(
                            originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                    - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                    - barImages[(units[w].type << 2) + 2].getWidth() / 2 + 1,
                            originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                    - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                    - barImages[(units[w].type << 2) + 2].getHeight() + 1 - 10,
                            originX + 70 - 10 + (units[w].tileX - (mapX + 3)) * 34 + (units[w].tileY - mapY) * 34
                                    - (difficulty + padlevel) * 16 + (units[w].offsetX + units[w].offsetY) * 16
                                    - barImages[(units[w].type << 2) + 2].getWidth() / 2 + 1 + p,
                            originY + 62 + 15 + (units[w].tileX - (mapX + 3)) * 16 - (units[w].tileY - mapY) * 16
                                    - (difficulty - padlevel) * 9 - (units[w].offsetY - units[w].offsetX) * 9
                                    - barImages[(units[w].type << 2) + 2].getHeight() + 1 - 10);
                }
            }
        } catch (Exception e) {
        }
    }
}
