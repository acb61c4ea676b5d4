import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A Canvas that paints the title, menus, help pages and status screens. attackCount is read as the
 * highlighted row on menus, the page index on the story screen and the animation step on the title
 * screen.
 */
public class GameScreen extends GameCanvas implements Runnable {
    public int screenWidth2 = 240;
    public int screenHeight2 = 320;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public int phase = 0;
    private boolean blinkFlag;
    private boolean musicOn = true;
    private boolean vibrateOn = true;
    private int gameSpeed;
    private byte screenState = 0;
    private boolean blink;
    private byte attackCount;
    private int frameTick;
    private int originX;
    private int originY;
    private byte difficulty;
    private byte attackLevel;
    private int loadProgress;
    private Image[] introImages;
    private Image[] gameImages;
    private Image background;
    private int textX;
    private int textY;
    private int lineSpacing;
    private static int fontHeight;
    private static final String[] soundNames = {"intro", "menu_sel", "menu_move", "attack", "level_up", "bmob_die", "mob_die", "char_die"};

    private void drawTitleScreen(Graphics g) {
        if (introImages == null) {
            loadIntroImages();
        }
        fillBackground(g, 0);
        g.drawImage(introImages[1], screenWidth / 2, (screenHeight - introImages[1].getHeight()) / 4, 17);
        g.drawImage(introImages[0], screenWidth / 2, (screenHeight - introImages[0].getHeight()) / 4, 17);
        // Nine columns spaced 35 px apart starting at y = -3 reach y = 277, which fills the 320 px
        // height. Anchor 20 (TOP|LEFT) pins the left edge and 24 (TOP|RIGHT) pins the right edge.
        for (int i = 0; i < 9; i++) {
            g.drawImage(introImages[2], 5, (i * 35) - 3, 20);
            g.drawImage(introImages[2], screenWidth - 5, (i * 35) - 3, 24);
        }
        // On this screen attackCount is an animation step rather than a menu row. Steps 0..5 swap
        // the two sprites in a row 40 px above the bottom, 6..8 move the group up and add rows in
        // 40 px steps, 9 and 10 flood the screen red and then white, and any other value draws
        // only the base layer.
        switch (attackCount) {
            case 0:
            case 2:
            case 4:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 40, 17);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 40, 17);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 40, 17);
                return;
            case 1:
            case 3:
            case 5:
                g.drawImage(introImages[6], (1 * screenWidth) / 4, screenHeight - 40, 17);
                g.drawImage(introImages[4], (2 * screenWidth) / 4, screenHeight - 40, 17);
                g.drawImage(introImages[6], (3 * screenWidth) / 4, screenHeight - 40, 17);
                return;
            case 6:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 80, 17);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 80, 17);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 80, 17);
                return;
            case 7:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 120, 17);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 120, 17);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 120, 17);
                g.drawImage(introImages[6], (1 * screenWidth) / 4, screenHeight - 80, 17);
                g.drawImage(introImages[4], (2 * screenWidth) / 4, screenHeight - 80, 17);
                g.drawImage(introImages[6], (3 * screenWidth) / 4, screenHeight - 80, 17);
                return;
            case 8:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 160, 17);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 160, 17);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 160, 17);
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 120, 17);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 120, 17);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 120, 17);
                g.drawImage(introImages[6], (1 * screenWidth) / 4, screenHeight - 80, 17);
                g.drawImage(introImages[4], (2 * screenWidth) / 4, screenHeight - 80, 17);
                g.drawImage(introImages[6], (3 * screenWidth) / 4, screenHeight - 80, 17);
                return;
            default:
                return;
            case 9:
                g.setColor(16711680);
                g.fillRect(0, 0, screenWidth, screenHeight);
                return;
            case 10:
                g.setColor(16777215);
                g.fillRect(0, 0, screenWidth, screenHeight);
                return;
        }
    }

    private void drawStartScreen(Graphics g) {
        if (introImages == null) {
            loadIntroImages();
        }
        // 12 × 22 = 264 and 16 × 22 = 352, so the tiles cover a fixed 240 by 320 area regardless
        // of screenWidth and screenHeight.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 12; j++) {
                g.drawImage(introImages[3], j * 22, i * 22, 20);
            }
        }
        g.drawImage(introImages[1], screenWidth / 2, (screenHeight - introImages[1].getHeight()) / 5, 17);
        for (int i2 = 0; i2 < 9; i2++) {
            // The fill behind each side column alternates between two reds on even and odd
            // frameTick. A negative frameTick matches neither test and keeps whatever colour was
            // already set.
            if (frameTick % 2 == 0) {
                g.setColor(12460317);
            } else if (frameTick % 2 == 1) {
                g.setColor(8979456);
            }
            g.fillRect(5, (i2 * 35) - 3, 13, 30);
            g.drawImage(introImages[2], 5, (i2 * 35) - 3, 20);
            // The right-hand fill starts at the image's left edge, because the image is
            // right-anchored (24 = TOP|RIGHT) at screenWidth - 5.
            g.fillRect((screenWidth - 5) - introImages[2].getWidth(), (i2 * 35) - 3, 13, 30);
            g.drawImage(introImages[2], screenWidth - 5, (i2 * 35) - 3, 24);
        }
        // The five menu images are stacked 21 px apart in a 105 px block (5 × 21) centred
        // vertically. The cursor is offset by attackCount * 21 and drawn first, so the labels sit
        // on top of it.
        g.drawImage(introImages[5], screenWidth / 2, ((screenHeight - 105) / 2) + (attackCount * 21), 17);
        g.drawImage(introImages[8], screenWidth / 2, ((screenHeight - 105) / 2) + 0, 17);
        g.drawImage(introImages[9], screenWidth / 2, ((screenHeight - 105) / 2) + 21, 17);
        g.drawImage(introImages[10], screenWidth / 2, ((screenHeight - 105) / 2) + 42, 17);
        g.drawImage(introImages[11], screenWidth / 2, ((screenHeight - 105) / 2) + 63, 17);
        g.drawImage(introImages[12], screenWidth / 2, ((screenHeight - 105) / 2) + 84, 17);
    }

    private void drawPauseMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(0, 0, 8));
        // The selected row is drawn in white and the others in grey; rows sit 18 px apart below
        // the origin.
        if (attackCount == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 继续", this.originX + 33, this.originY + 32, 20);
        if (attackCount == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 帮助", this.originX + 33, this.originY + 50, 20);
        if (attackCount == 2) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("3. 设置", this.originX + 33, this.originY + 68, 20);
        if (attackCount == 3) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("4. 主菜单", this.originX + 33, this.originY + 86, 20);
        if (attackCount == 4) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("5. 退出", this.originX + 33, this.originY + 104, 20);
        drawLabels(g, "确定", "返回");
    }

    private void drawLoadMenu(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        g.drawString("确定游戏", this.originX + 60, this.originY - 20, 17);
        this.lineSpacing = 22;
        // (fontHeight - 1) * 5 estimates the width of a five-character row for centring, e.g.
        // fontHeight 17 gives 80 px and textX (240 - 80) / 2 = 80. textY centres two rows of 22
        // px, (320 - 44) / 2 = 138.
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        this.textY = (this.screenHeight - (this.lineSpacing << 1)) / 2;
        if (attackCount == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 读取进度", this.textX, this.textY + (this.lineSpacing * 0), 20);
        if (attackCount == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 新游戏", this.textX, this.textY + (this.lineSpacing * 1), 20);
        drawLabels(g, "确定", "返回");
    }

    private void drawLoadingScreen(Graphics g) {
        g.setColor(0);
        // This fill uses screenWidth2 and screenHeight2 rather than screenWidth and screenHeight.
        g.fillRect(0, 0, this.screenWidth2, this.screenHeight2);
        // The two images alternate on each step of loadProgress, and anchor 3 (HCENTER|VCENTER)
        // centres them on the point.
        if (this.loadProgress % 2 == 0) {
            g.drawImage(this.gameImages[5], this.originX + 33, this.originY + 76, 3);
        } else {
            g.drawImage(this.gameImages[6], this.originX + 33, this.originY + 76, 3);
        }
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        // The text is right-aligned at originX + 97 and centred in a 30 px band, e.g. fontHeight
        // 16 gives an offset of 7.
        g.drawString("载入中...", this.originX + 97, this.originY + 60 + ((30 - fontHeight) / 2), 24);
        // The clip is left set on return, so later drawing with this Graphics is limited to the
        // 120 by 133 box at the origin.
        g.setClip(this.originX, this.originY, 120, 133);
    }

    private void drawModeSelect(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        g.drawString("确定模式", this.originX + 60, this.originY - 20, 17);
        // The 42 px spacing leaves room for the hint line drawn 19 px below whichever entry is
        // selected. Only that entry shows its hint.
        this.lineSpacing = 42;
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        this.textY = (this.screenHeight - (this.lineSpacing << 1)) / 2;
        if (attackCount == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 简单模式", this.textX, this.textY + (this.lineSpacing * 0), 20);
        if (attackCount == 0) {
            g.setColor(10329501);
            g.drawString("（等级50开始）", this.textX, this.textY + (this.lineSpacing * 0) + 19, 20);
        }
        if (attackCount == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 困难模式", this.textX, this.textY + (this.lineSpacing * 1), 20);
        if (attackCount == 1) {
            g.setColor(10329501);
            g.drawString("（等级1开始）", this.textX, this.textY + (this.lineSpacing * 1) + 19, 20);
        }
        drawLabels(g, "确定", "返回");
    }

    private void drawNoSaveScreen(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        this.lineSpacing = 22;
        this.textX = this.screenWidth / 2;
        // Three centred lines (anchor 17 = HCENTER|TOP), with the block centred vertically on 3 ×
        // 22 px. The left soft label is left empty.
        this.textY = (this.screenHeight - (this.lineSpacing * 3)) / 2;
        g.drawString("没有存档", this.textX, this.textY + (this.lineSpacing * 0), 17);
        g.drawString("请返回", this.textX, this.textY + (this.lineSpacing * 1), 17);
        g.drawString("开始新游戏", this.textX, this.textY + (this.lineSpacing << 1), 17);
        drawLabels(g, "", "返回");
    }

    private void drawHelpMenu(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        g.drawString("帮助", this.originX + 60, this.originY - 20, 17);
        this.lineSpacing = 22;
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        // The vertical centring is based on four rows, 22 << 2 = 88 px.
        this.textY = (this.screenHeight - (this.lineSpacing << 2)) / 2;
        if (attackCount == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 游戏介绍", this.textX, this.textY + (this.lineSpacing * 0), 20);
        if (attackCount == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 操作方法", this.textX, this.textY + (this.lineSpacing * 1), 20);
        if (attackCount == 2) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("3. 界面说明", this.textX, this.textY + (this.lineSpacing << 1), 20);
        if (attackCount == 3) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("4. 关于", this.textX, this.textY + this.lineSpacing * 3, 20);
        drawLabels(g, "确定", "返回");
    }

    private void drawStoryScreen(Graphics g) {
        // four pages of five lines each
        String[] storyLines = {"勇士们的离开已经",
                "有一年了，在他们", "离开的时候，人们",
                "都怀着极大的希望", "，希望以后妖魔都",
                "消失，大家能过上", "安乐的日子。而勇",
                "士们一走就杳无音", "信，而最近妖魔却",
                "有增加的迹象，受", "到攻击的人们也越",
                "来越多，而等候勇", "士们的人们的希望",
                "开始发生动摇，也", "许他们已经无法回",
                "来了吧，难道一切", "都结束了吗……", "",
                "", ""};
        fillBackground(g, 0);
        this.lineSpacing = 20;
        // This centres an estimated width of eight characters and a block of five lines, e.g.
        // fontHeight 17 gives textX (240 - 128) / 2 = 56.
        this.textX = (this.screenWidth - ((fontHeight - 1) << 3)) / 2;
        this.textY = (this.screenHeight - (this.lineSpacing * 5)) / 2;
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        // Each page shows five consecutive lines starting at attackCount * 5, so attackCount 0..3
        // reaches indices 0..19 of the 20-entry array, and the last page ends on empty strings.
        g.drawString(storyLines[(attackCount * 5) + 0], this.textX, this.textY + (this.lineSpacing * 0), 20);
        g.drawString(storyLines[(attackCount * 5) + 1], this.textX, this.textY + (this.lineSpacing * 1), 20);
        g.drawString(storyLines[(attackCount * 5) + 2], this.textX, this.textY + (this.lineSpacing << 1), 20);
        g.drawString(storyLines[(attackCount * 5) + 3], this.textX, this.textY + this.lineSpacing * 3, 20);
        g.drawString(storyLines[(attackCount * 5) + 4], this.textX, this.textY + (this.lineSpacing << 2), 20);
        // The page number and arrows appear only while screenState is 0. The left arrow is hidden
        // on the first page and the right arrow on the fourth, matching the four pages.
        if (screenState == 0) {
            g.drawString(new StringBuffer().append("").append(attackCount + 1).toString(), this.screenWidth / 2, this.textY + (this.lineSpacing * 5), 17);
            if (attackCount > 0) {
                g.drawString("<-", (this.screenWidth / 2) - 30, this.textY + (this.lineSpacing * 5), 20);
            }
            if (attackCount < 3) {
                g.drawString("->", (this.screenWidth / 2) + 30, this.textY + (this.lineSpacing * 5), 24);
            }
            drawLabels(g, "", "返回");
        }
    }

    private void drawControlsHelp(Graphics g) {
        fillBackground(g, 0);
        this.lineSpacing = fontHeight;
        this.textX = (this.screenWidth - ((fontHeight - 1) << 3)) / 2;
        // Eight lines at one font height each are centred, then raised by 10 px.
        this.textY = ((this.screenHeight - (this.lineSpacing << 3)) / 2) - 10;
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        g.drawString("移动：上/5、下/0、", this.textX, this.textY + (this.lineSpacing * 0), 20);
        g.drawString("      左/7、右/9", this.textX, this.textY + (this.lineSpacing * 1), 20);
        g.drawString("确认/攻击/对话：", this.textX, this.textY + (this.lineSpacing << 1), 20);
        g.drawString("      中间键/8", this.textX, this.textY + (this.lineSpacing * 3), 20);
        g.drawString("储存游戏： *", this.textX, this.textY + (this.lineSpacing << 2), 20);
        g.drawString("小地图： 4", this.textX, this.textY + (this.lineSpacing * 5), 20);
        g.drawString("状态栏： #", this.textX, this.textY + (this.lineSpacing * 6), 20);
        g.drawString("汤药:1,2  回城:3", this.textX, this.textY + (this.lineSpacing * 7), 20);
        drawLabels(g, "", "返回");
    }

    private void drawCharacterStatus(Graphics g) {
        fillBackground(g, 0);
        g.drawImage(this.gameImages[2], this.originX + 9, this.originY + 13, 20);
        g.drawImage(this.gameImages[0], this.originX + 60, this.originY + 10, 17);
        String[] statNames = {"级别", "经验值", "金创药", "回城卷", "体力"};
        this.lineSpacing = fontHeight;
        // The rows start 23 px below originY (66 - 8 - 15), with a spacing of one font height.
        this.textY = (this.originY + 66) - 8;
        this.textY -= 15;
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(10329501);
        g.drawString(statNames[0], this.originX + 10, this.textY + (this.lineSpacing * 0), 20);
        g.drawString(statNames[1], this.originX + 10, this.textY + (this.lineSpacing * 1), 20);
        g.drawString(statNames[2], this.originX + 10, this.textY + (this.lineSpacing << 1), 20);
        g.drawString(statNames[3], this.originX + 10, this.textY + (this.lineSpacing * 3), 20);
        g.drawString(statNames[4], this.originX + 10, this.textY + (this.lineSpacing << 2), 20);
        g.setColor(16776960);
        g.fillRect(this.originX + 61, this.originY + 32, 10, 3);
        g.setColor(16777215);
        // The selected stat is drawn again in white over its grey label; attackCount must stay
        // within 0..4 here, since it indexes the five-entry statNames array.
        g.drawString(statNames[attackCount], this.originX + 10, this.textY + (this.lineSpacing * attackCount), 20);
        // This 9 by 7 clip limits both gameImages[4] draws to the same small window, so the
        // second, offset draw shows only the part of the image that falls inside it.
        g.setClip(this.originX + 101, this.originY + 30, 9, 7);
        g.drawImage(this.gameImages[4], this.originX + 101, this.originY + 30, 20);
        g.drawImage(this.gameImages[4], this.originX + 105, this.originY + 23, 20);
        drawIcon(g, 0, this.originX + 38, (this.originY + 14) - 4, 20);
        drawIcon(g, 1, this.originX + 52, (this.originY + 14) - 4, 20);
        drawIcon(g, 2, this.originX + 65, (this.originY + 14) - 4, 20);
        if (blink) {
            // frame around the element that belongs to the selected entry
            g.setColor(65532);
            if (attackCount == 0) {
                // The clip is one pixel wider and taller than the drawRect size because
                // drawRect(x, y, w, h) covers w+1 by h+1 pixels, e.g. 11 by 9 touches a 12 by 10
                // area.
                g.setClip(this.originX + 100, this.originY + 28, 12, 10);
                g.drawRect(this.originX + 100, this.originY + 28, 11, 9);
            } else if (attackCount == 1) {
                g.setClip(this.originX + 39, this.originY + 29, 62, 9);
                g.drawRect(this.originX + 39, this.originY + 29, 61, 8);
            } else if (attackCount == 2) {
                g.setClip(this.originX + 40, this.originY + 11, 29, 13);
                g.drawRect(this.originX + 40, this.originY + 11, 28, 12);
            } else if (attackCount == 3) {
                g.setClip(this.originX + 69, this.originY + 11, 13, 13);
                g.drawRect(this.originX + 69, this.originY + 11, 12, 12);
            } else if (attackCount == 4) {
                g.setClip(this.originX + 8, this.originY + 13, 24, 24);
                g.drawRect(this.originX + 8, this.originY + 13, 23, 23);
            }
        }
        drawLabels(g, "", "返回");
    }

    private void drawSettingsMenu(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        g.drawString("设置", this.originX + 60, this.originY - 20, 17);
        this.lineSpacing = 22;
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        this.textY = (this.screenHeight - (this.lineSpacing * 3)) / 2;
        if (attackCount == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        String speedText = null;
        // Only the speeds 50, 200 and 400 have labels. Any other gameSpeed leaves speedText null,
        // which StringBuffer appends as the text "null".
        if (this.gameSpeed == 50) {
            speedText = "快";
        } else if (this.gameSpeed == 200) {
            speedText = "普通";
        } else if (this.gameSpeed == 400) {
            speedText = "慢";
        }
        g.drawString(new StringBuffer().append("1. 速度：").append(speedText).toString(), this.textX, this.textY + (this.lineSpacing * 0), 20);
        if (attackCount == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString(new StringBuffer().append("2. 音效：").append(this.musicOn ? "开" : "关").toString(), this.textX, this.textY + (this.lineSpacing * 1), 20);
        if (attackCount == 2) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString(new StringBuffer().append("3. 震动：").append(this.vibrateOn ? "开" : "关").toString(), this.textX, this.textY + (this.lineSpacing << 1), 20);
        drawLabels(g, "确定", "返回");
    }

    private void drawAboutScreen(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(0, 0, 8));
        g.setColor(16777215);
        g.drawString("关于", this.originX + 60, this.originY - 20, 17);
        g.drawString("000-00000000", this.screenWidth / 2, this.screenHeight / 2, 17);
        drawLabels(g, "", "返回");
    }
}
