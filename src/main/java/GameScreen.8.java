import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main game canvas. Every frame is painted by drawFrame, back to front, so anything drawn later
 * covers anything drawn earlier. X0, X and Y default to a 240 x 320 screen.
 */
public class GameScreen extends GameCanvas implements Runnable {
    public int X0 = 240;
    public int X = 240;
    public int Y = 320;
    public int offsetX = 0;
    public int offsetY = 0;
    private byte talkVariant;
    private byte talkTarget;
    private byte talkLine;
    private byte storyStage;
    /**
     * Eight unit slots. Single-unit scenes index this as sceneType - 2, so sceneType 7 reads slot
     * 5. drawFrame also reads units[0].state when sceneType is 7, so slot 0 must be filled in that
     * scene.
     */
    private Unit[] units = new Unit[8];
    private int gainedItem;
    private boolean showCharacter;
    public final byte ACT_GUARD;
    public final byte ACT_ITEM;
    private byte sceneType;
    private boolean showDirectionHint;
    private int hudX;
    private int hudY;
    private byte hintDirection;
    private byte panelMode;
    private byte level;
    private int expPercent;
    private int hp;
    private byte[] haveItem;
    private Image[] gameImages;
    private Image[] faceImages2;
    private Image[] heroImages;
    private Image screenImage;
    private Image cacheImage;
    private int textX;
    private int textY;
    private int lineHeight;
    private static int stateTextWidth;

    /**
     * Painting order: map, then scene objects or targets, units, the character, the bottom strip,
     * the direction hint and item-gain text, the status bar, and finally the dialog box. The HUD
     * parts must come after the scene or the scene would cover them.
     */
    private void drawFrame(Graphics g) {
        drawMap(g);
        // Scene 0 draws its objects but no units. Scenes 2 to 6 draw targets and units, and scene
        // 1 draws units only.
        if (sceneType == 0) {
            drawObjects(g);
        } else if (sceneType == 2 || sceneType == 3 || sceneType == 4 || sceneType == 5 || sceneType == 6) {
            // Targets are hidden in four story moments: scene 3 at stage 3, scene 4 at stage 6,
            // scene 5 while talking to target 7, and scene 6 while talking to target 8.
            if ((sceneType != 3 || storyStage != 3) &&
                    (sceneType != 4 || storyStage != 6) &&
                    (sceneType != 5 || talkTarget != 7) &&
                    (sceneType != 6 || talkTarget != 8)) {
                drawTargets(g, sceneType);
            }
        }
        // Scenes 1 and 2 draw every unit. Every other non-zero scene draws just one, at slot
        // sceneType - 2: scene 3 draws slot 1, scene 7 draws slot 5.
        if (sceneType == 1 || sceneType == 2) {
            drawUnits(g);
        } else if (sceneType != 0) {
            drawUnit(g, (byte) (sceneType - 2));
        }
        // The character is hidden only in scene 7 while units[0].state is 1, unless showCharacter
        // forces it back on.
        if (sceneType != 7 || units[0].state != 1 || showCharacter) {
            drawCharacter(g);
        }
        // Resets the clip to the whole screen, because earlier drawing calls can leave it
        // narrowed.
        g.setClip(0, 0, X, Y);
        g.setColor(0x000000);
        // A black band across the bottom 15 pixels of the screen.
        g.fillRect(0, Y - 15, X, 15);
        // Any exception thrown while drawing the hint or the gain text is caught and dropped. The
        // frame then carries on with the status bar and dialog.
        try {
            if (showDirectionHint) {
                // Each of the four hint directions has its own image (gameImages 12 to 15) and its
                // own offset from hudX/hudY.
                if (hintDirection == 3) {
                    System.out.println("1");
                    g.drawImage(gameImages[13], hudX + 83, hudY + 35, Graphics.TOP | Graphics.LEFT);
                } else if (hintDirection == 0) {
                    g.drawImage(gameImages[15], hudX + 20, hudY + 75, Graphics.TOP | Graphics.LEFT);
                } else if (hintDirection == 2) {
                    g.drawImage(gameImages[12], hudX + 20, hudY + 38, Graphics.TOP | Graphics.LEFT);
                } else if (hintDirection == 1) {
                    g.drawImage(gameImages[14], hudX + 84, hudY + 72, Graphics.TOP | Graphics.LEFT);
                }
            }
            // gainedItem 0 means nothing to show. Values 3 to 5 use the icon with the same index.
            // Values 6 to 9 use icons 9 to 12; for example, 7 draws icon 10. Values of 10 and
            // above are shown as an amount next to icon 13. Values 1, 2 and negatives fall through
            // every branch and draw nothing.
            if (gainedItem != 0) {
                if (gainedItem == 3 || gainedItem == 4 || gainedItem == 5) {
                    drawIcon(g, gainedItem, 10, 25, Graphics.TOP | Graphics.LEFT);
                    // Outlined text. The string is drawn in black at 2 pixels left, right, up and
                    // down of (30, 25), then in white at (30, 25) itself. The white copy must be
                    // drawn last so it sits on top.
                    g.setColor(0);
                    g.drawString(" 获得", 28, 25, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 获得", 32, 25, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 获得", 30, 23, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 获得", 30, 27, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.drawString(" 获得", 30, 25, Graphics.TOP | Graphics.LEFT);
                } else if (gainedItem > 5 && gainedItem < 10) {
                    drawIcon(g, 9 + (gainedItem - 6), 10, 25, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0);
                    g.drawString(" 获得", 28, 25, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 获得", 32, 25, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 获得", 30, 23, Graphics.TOP | Graphics.LEFT);
                    g.drawString(" 获得", 30, 27, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.drawString(" 获得", 30, 25, Graphics.TOP | Graphics.LEFT);
                } else if (gainedItem >= 10) {
                    drawIcon(g, 13, 10, 25, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0);
                    // The amount makes the text wider, so this block is centred on x 25 instead of
                    // 30, using the same four black offsets.
                    g.drawString("" + gainedItem + " 获得", 23, 25, Graphics.TOP | Graphics.LEFT);
                    g.drawString("" + gainedItem + " 获得", 27, 25, Graphics.TOP | Graphics.LEFT);
                    g.drawString("" + gainedItem + " 获得", 25, 23, Graphics.TOP | Graphics.LEFT);
                    g.drawString("" + gainedItem + " 获得", 25, 27, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0xffffff);
                    g.drawString("" + gainedItem + " 获得", 25, 25, Graphics.TOP | Graphics.LEFT);
                }
            }
        } catch (Exception e) {

        }
        if (panelMode != 1) {

            // Status-bar coordinates are relative to hudX/hudY plus (40, 100). The shift is undone
            // at the end of this block, so the dialog code below sees the original values. Both
            // halves must stay paired, with no return or throw between them.
            hudX += 40;
            hudY += 100;
            // 绘制状态栏
            g.drawImage(gameImages[1], X0 / 2, 1, Graphics.TOP | Graphics.HCENTER);
            // Clips to a 29-pixel band starting at hudY + 140, the status bar's vertical extent.
            g.setClip(0, 10 + 92 + 38 + hudY, X, 29);
            g.drawImage(gameImages[2], 9 + hudX, 13 + 92 + 38 + hudY, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // Black covers the empty top of the 23-pixel HP gauge. Max HP is 7 + 14 * level, and 7
            // + 14k is never 0 for any integer, so the division cannot fail. Example: level 1
            // gives max 21. With hp 7, 100*7/21 = 33 and 33*23/100 = 7, so the black height is 16.
            // With full hp the height is 0; with hp 0 the whole gauge is black. Per MIDP, a
            // negative height (hp above max) fills nothing.
            g.fillRect(9 + hudX, 13 + 92 + 38 + hudY, 23, 23 - 100 * hp / (7 + level * 14) * 23 / 100);
            g.drawImage(gameImages[0], 60 + hudX, 10 + 92 + 38 + hudY, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffff00);
            // The experience bar is 38 pixels wide at 100 percent. expPercent 50 gives 19 pixels.
            // Values above 100 overrun the frame.
            g.fillRect(61 + hudX, 32 + 92 + 38 + hudY, expPercent * 38 / 100, 3);
            // Level digits come from the vertical strip gameImages[4] through a 9 x 7 window.
            // Shifting the strip up 7 pixels per digit value brings that digit's glyph into view.
            g.setClip(101 + hudX, 30 + 92 + 38 + hudY, 9, 7);
            // One digit is drawn at x offset 105. Two digits put the tens at 101 and the units at
            // 105. Example: level 12 shifts the tens copy by 7 and the units copy by 14. Only two
            // digit positions exist.
            if (level / 10 == 0) {
                g.drawImage(gameImages[4], 105 + hudX, 30 + 38 + 92 + hudY - 7 * (level % 10), Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(gameImages[4], 101 + hudX, 30 + 38 + 92 + hudY - 7 * (level / 10), Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[4], 105 + hudX, 30 + 38 + 92 + hudY - 7 * (level % 10), Graphics.TOP | Graphics.LEFT);
            }

            g.setClip(0, 0, X, 204);
            // 18 x 18 window for gameImages[3], placed 4 pixels above the bar's row.
            g.setClip(38 + hudX, 14 + 92 + 38 + hudY - 4, 18, 18);
            g.drawImage(gameImages[3], 38 + hudX, 14 + 92 + 38 + hudY - 4, Graphics.TOP | Graphics.LEFT);
            // Full clip again, so the item icons that follow are not cut to the 18 x 18 window.
            g.setClip(0, 0, X, Y);
            // Icon 1 is always shown. Icon 2 appears only when haveItem[2] is non-zero.
            drawIcon(g, 1, 52 + hudX, 14 + 92 + 38 + hudY - 4, Graphics.TOP | Graphics.LEFT);
            if (haveItem[2] != 0) {
                drawIcon(g, 2, 65 + hudX, 14 + 92 + 38 + hudY - 4, Graphics.TOP | Graphics.LEFT);
            }
            hudX -= 40;
            hudY -= 100;
        }
        // 绘制对话框
        if (panelMode == 3) {
            // Speaker name. It selects the portrait below, and it stays null when no branch here
            // names a speaker. For even talkLine the portrait code calls equals on it.
            String string = null;
            // Text origin: hudX + 12 across, hudY + 85 down.
            textX = hudX - 25 - 3 + 40;
            textY = 90 + hudY - 5;
            // Row spacing comes from the static stateTextWidth, not from the font height.
            lineHeight = stateTextWidth;
            g.setColor(0xE5505E);
            // The box is three default-font lines tall and spans the screen width minus 10 pixels
            // on each side.
            g.fillRect(10, textY, X - 20, Font.getDefaultFont().getHeight() * 3);
            g.setColor(0xffffff);
            g.drawRect(10, textY, X - 20, Font.getDefaultFont().getHeight() * 3);
            textX += 2;
            // Centres three rows of lineHeight inside the three-font-line box. Example: font
            // height 16 and lineHeight 14 give (48 - 42) / 2 = 3 pixels down.
            textY += (Font.getDefaultFont().getHeight() * 3 - lineHeight * 3) / 2;
            // talkTarget picks the speaker group. Within a group, talkVariant picks the person,
            // storyStage the stage of the story, and talkLine the line of a conversation. Short
            // texts use only the middle row.
            if (talkTarget == 0) {
                string = "国立";
                g.drawString("碎冰术:级别7", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("炼火术:级别15", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("落雷术:级别25", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
            } else if (talkTarget == 1) {
                string = "传送人";
                g.drawString("1键:国境村", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("2键:银杏村", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("3键:飞天城", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
            } else if (talkTarget == 2) {
                string = "地华";
                g.drawString("穿不同的装备,", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("有不同的样子哦", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
            } else if (talkTarget == 3) {
                // Talk target 3 has three people; any talkVariant outside 0 to 2 leaves both the
                // text and the name empty.
                if (talkVariant == 0) {
                    string = "龙官";
                    if (storyStage == 0) {
                        if (talkLine == 0) {
                            g.drawString("去找骷髅圣王?", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("你没事吧,龙儿.", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("这可不是闹着玩", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 1) {
                            g.drawString("我的哥哥已经去", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("好久了,一直没", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("有消息,我不想等", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 2) {
                            g.drawString("你一个女孩子,", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("太危险了啊", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 3) {
                            g.drawString("小看我啊......", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("要不要试试我", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("的法力啊,哼哼", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 4) {
                            g.drawString("不要了吧,外面", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("怪物很厉害,当心", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("被打变丑八怪啊.", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 5) {
                            g.drawString("我有师父给我的", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("回城卷轴啦,打", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("不过我就闪.嘻嘻", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 6) {
                            g.drawString("唉,真拿你没辙.", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("去找村里的孝祥", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("看看吧.", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        }
                    } else if (storyStage == 1) {
                        g.drawString("每个城镇都有", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("传送人.", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 2) {
                        g.drawString("银杏村往北走就", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("可以了。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 3) {
                        g.drawString("自然洞位于银杏", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("村的右方。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 4) {
                        g.drawString("正俊可真可怜。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 5) {
                        if (talkLine == 0) {
                            g.drawString("龙儿，回来吧…", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("唔…(吐血)", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 1) {
                            g.drawString("啊,你怎么样？", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("发生什么事了？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 2) {
                            g.drawString("村里的人被抓走了", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("…对不起，我", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("一个人没能挡住。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 3) {
                            g.drawString("什么？你没事吧？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 4) {
                            g.drawString("骷髅圣王太厉害了", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("。对不起，", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("我没挡住他。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 5) {
                            g.drawString("被抓到哪里去了？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 6) {
                            g.drawString("好像是银杏村北边", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("飞天城附近的五魔", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("洞。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        }
                    } else if (storyStage == 6) {
                        g.drawString("五魔洞位于飞天城", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("的上方。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString("绝命洞位于飞天城", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("上方的左侧。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (talkVariant == 1) {
                    string = "永军";
                    if (storyStage == 1) {
                        g.drawString("说到信息情报，国", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("境村的孝祥最清楚", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        g.drawString("不过了。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 2) {
                        g.drawString("正俊可真可怜。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 3) {
                        g.drawString("自然洞位于银杏村", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("的右方。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 4) {
                        g.drawString("正俊可真可怜。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 5) {
                        g.drawString("国境村方面怎么没", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("有消息？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 6) {
                        g.drawString("五魔洞位于飞天城", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("的上方。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString("绝命洞位于飞天城", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("上方的左侧。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (talkVariant == 2) {
                    string = "中杰";
                    g.drawString("买了新装备,", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("记得穿上哦", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                }
            } else if (talkTarget == 4) {
                if (talkVariant == 0) {
                    string = "孝祥";
                    if (storyStage == 1) {
                        if (talkLine == 0) {
                            g.drawString("绝命…绝命…洁溪", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 1) {
                            g.drawString("孝祥，刚才你", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("是不是说绝命峡谷", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("的洁溪呀？是不是", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 2) {
                            g.drawString("呜呜…你怎么知道", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("绝命的洁溪呀？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 3) {
                            g.drawString("你是不是听到了什", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("么消息？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 4) {
                            g.drawString("听说最近北边银杏", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("村一个叫正俊的孩", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("子出了事情。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 5) {
                            g.drawString("OK。我这就去", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("瞧瞧。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        g.drawString("北边银杏村,找", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("叫正俊的孩子。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (talkVariant == 1) {
                    string = "正俊";
                    if (storyStage == 2) {
                        if (talkLine == 0) {
                            g.drawString("哇啊…哇啊…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 1) {
                            g.drawString("孩子，为什么哭啊", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 2) {
                            g.drawString("哇啊…", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("哥…哥哥被抓走了", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("我哥哥要死了…", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 3) {
                            g.drawString("是谁把你哥哥抓去", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("的？", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 4) {
                            g.drawString("是那些可怕的黄牛", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("怪物们，抓到自然", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("洞穴里去了。哇哇", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 5) {
                            g.drawString("黄牛怪物？莫非是", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("牛面鬼？别担心我", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("去把你哥哥救回来", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 6) {
                            g.drawString("真的？呜呜…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        }
                    } else if (storyStage == 4) {
                        if (talkLine == 0) {
                            g.drawString("呜呜…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 1) {
                            g.drawString("黄牛怪物已被我除", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("掉了…但你哥哥他…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("对不起。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 2) {
                            g.drawString("哇啊…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 3) {
                            g.drawString("必须去极乐世界，", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("免得再发生这样的", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("事情。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 4) {
                            g.drawString("呜呜呜，可是象骷", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                            g.drawString("髅怪兽似的东西向", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString("国境村方向飞走了", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                        } else if (talkLine == 5) {
                            g.drawString("国境村？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        }
                    } else {
                        g.drawString("自然洞在村子右边", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    }
                } else if (talkVariant == 2) {
                    string = "强航";
                    if (storyStage == 1) {
                        g.drawString("说到信息情报，国", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("境村的孝祥最清楚", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                        g.drawString("不过了。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 2) {
                        g.drawString("正俊可真可怜。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 3) {
                        g.drawString("自然洞位于银杏村", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("的右方。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 4) {
                        g.drawString("正俊可真可怜。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 5) {
                        g.drawString("国境村方面怎么没", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("有消息？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else if (storyStage == 6) {
                        g.drawString("五魔洞位于飞天城", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("的上方。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawString("绝命洞位于飞天城", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                        g.drawString("上方的左侧。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else if (talkTarget == 5) {
                string = "金王";
                if (talkLine == 0) {
                    g.drawString("哎嗨，美女,", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("送上门来了。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 1) {
                    g.drawString("你这个家伙,真", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("不知害死多少人", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 2) {
                    g.drawString("那又怎么样, ", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("你管的着么?", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("我还要喝你的血", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 3) {
                    g.drawString("呼~！好累。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 4) {
                    g.drawString("很方便嘛，咔…", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("这回可以回到弟兄", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("们的身边了吧？", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 5) {
                    g.drawString("好好休息吧…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 6) {
                    g.drawString("牛面金王，给我", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("复活吧。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 7) {
                    g.drawString("你是什么家伙？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 8) {
                    g.drawString("啊，就叫我风铃吧", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("听你这么一说，还", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("真有点像龙辉呀？", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 9) {
                    g.drawString("什么？龙辉？", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("你认识我哥？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 10) {
                    g.drawString("要是再干涉我的事", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("情,你的下场就会", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("跟龙辉一样。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 11) {
                    g.drawString("什么？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 12) {
                    g.drawString("我先告辞了。", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("自己考虑吧。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                }
                // From line 6 on, the other speaker in this conversation is 风铃, so the name is
                // replaced. The extra 25 x 34 figure from heroImages[6] is drawn under a clip that
                // stays in force until the name plate resets it.
                if (talkLine > 5) {
                    string = "风铃";
                    g.setClip(70 + hudX + 16, 25 + hudY, 25, 34);
                    g.drawImage(heroImages[6], 70 + hudX + 16, 25 + hudY, Graphics.TOP | Graphics.LEFT);
                }
            } else if (talkTarget == 6) {
                string = "圣王";
                if (talkLine == 0) {
                    g.drawString("你们这些肮脏的东", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("西，竟敢踏进这神", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("圣的地方！", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 1) {
                    g.drawString("骷髅圣王是你吗？", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("你，你，", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("我要杀了你！", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 2) {
                    g.drawString("啊哈哈哈，你们这", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("些肮脏的东西，我", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("要把你们碎尸万段", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 3) {
                    g.drawString("呼~！好累。", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 4) {
                    g.drawString("我，我，竟然被你", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("们这些无名小辈…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("我得守住洁溪。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 5) {
                    g.drawString("洁溪？是绝命洞里", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("的洁溪吗？", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                }
            } else if (talkTarget == 7) {
                string = "金王";
                if (talkLine == 0) {
                    g.drawString("来了，你给我带来", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("的可耻的痛苦，我", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("记得清清楚楚！", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 1) {
                    g.drawString("你，你不是死了吗", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 2) {
                    g.drawString("是风铃让我起死回", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("生的，还给了我惊", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("人的力量。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 3) {
                    g.drawString("你们这些没用的妖", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("魔，这次我真的要", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("收拾你们！", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                }
            } else if (talkTarget == 9) {
                string = "风铃";
                if (talkLine == 0) {
                    g.drawString("啊，又见面了…", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("是不是我的警告不", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("足为道啊。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 1) {
                    g.drawString("黄毛老道", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("就你啊..", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 2) {
                    g.drawString("不把我放眼里", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("我忍无可忍了！", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 3) {
                    g.drawString("哼…", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("你们这些家伙…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("看招！", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 4) {
                    g.drawString("   --;", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 5) {
                    g.drawString("呼…现在…", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("终于到达…", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("祝福之地了…呼…", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                } else if (talkLine == 6) {
                    g.drawString("哈哈，你也太小看", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("我了，我怎么听着", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                    g.drawString("有些不舒服啊。", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                }
            }
            // Clips to the 21-pixel name-plate band. This also clears any clip left by the
            // portrait drawn above.
            g.setClip(0, 62 + hudY + 2, X, 21);
            // textY is reused here as the name plate's top. The centred text position computed
            // earlier is no longer needed.
            textY = 62 + hudY;
            // 奇数句为龙儿说话，偶数句为对方说话
            if (talkLine % 2 == 1) {
                // Odd lines put the plate on the left. The frame is at hudX + 13 and the face is
                // inset 2 pixels inside it.
                g.drawImage(gameImages[7], 3 + hudX + 10, textY + 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[8], 3 + 2 + hudX + 10, textY + 2 + 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("龙儿", 28 + hudX + 10, textY + 3 + 2, Graphics.TOP | Graphics.LEFT);
            } else {
                // Even lines put the plate on the right at hudX + 86, with the portrait inset 2
                // pixels.
                g.drawImage(gameImages[7], 67 + hudX + 19, textY, Graphics.TOP | Graphics.LEFT);
                // The portrait is chosen by comparing names, so a speaker renamed above must be
                // renamed here too, or no portrait is drawn. Three townsfolk share faceImages2[3]
                // and three share faceImages2[4]. The bosses and 风铃 use gameImages 9 to 11.
                if (string.equals("国立")) {
                    g.drawImage(faceImages2[0], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("传送人")) {
                    g.drawImage(faceImages2[1], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("地华")) {
                    g.drawImage(faceImages2[2], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("龙官") || string.equals("永军") || string.equals("中杰")) {
                    g.drawImage(faceImages2[3], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("孝祥") || string.equals("正俊") || string.equals("强航")) {
                    g.drawImage(faceImages2[4], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("金王")) {
                    g.drawImage(gameImages[9], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("圣王")) {
                    g.drawImage(gameImages[10], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (string.equals("风铃")) {
                    g.drawImage(gameImages[11], 67 + 2 + hudX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0xffffff);
                // White speaker name beside the portrait, drawn last so it sits over the plate.
                g.drawString(string, 90 + hudX + 16, textY + 3, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
