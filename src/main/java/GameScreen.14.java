import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {

    public int screenWidth = 240;
    public int screenHeight = 320;
    public final byte ACT_GUARD;
    private byte attackCount;
    private byte animTimer;
    private int originX;
    private int originY;
    private byte level;
    private int gold;
    private byte[] itemCounts;
    private Image background;
    private int textX;
    private int textY;
    private int lineSpacing;

    /**
     * Draws the shop panel for the item whose number is in attackCount (0 to 12). That number is
     * also the drawIcon index. tradeType 3 shows only a two-line notice with a right-hand button.
     * 0 shows the item with left and right buttons. 1 and 2 also show price against gold.
     */
    private void drawTradeDialog(Graphics g, byte tradeType) {
        String originPrice = null;
        String buyPrice = null;
        String sellPrice = null;
        String price = null;
        // Resets the clip to the whole screen so a clip left by earlier drawing cannot cut off the
        // panel.
        g.setClip(0, 0, screenWidth, screenHeight);
        int width = screenWidth;
        int height = 104;
        lineSpacing = 20;
        // With width equal to screenWidth this is always 0, so the panel spans the full screen
        // width.
        textX = (screenWidth - width) / 2;
        textY = originY - 6;
        drawPanel(g, textX, textY, width, height, 1);
        // RGB text colour 0xFDD587, used for every string drawn after it.
        g.setColor(16635271);
        if (tradeType == 3) {
            g.drawString("\u94b1\u4e0d\u8db3", textX + 4, textY + 4 + lineSpacing * 1, 20);
            // Anchor 24 is TOP|RIGHT, so this text ends 5 px inside the right edge. Anchor 20
            // (TOP|LEFT) is used for left-aligned text.
            g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, 24);
        } else {
            // A 18x18 frame around the item icon drawn at the same corner.
            g.drawRect(textX + 4, textY + 4, 18, 18);
            // attackCount must be 0 to 12 here. Any other value leaves originPrice and the other
            // strings null when they reach drawString. price is set only for tradeType 1 and 2,
            // the only cases that print it.
            if (attackCount == 0) {
                drawIcon(g, 0, textX + 4, textY + 4, 20);
                originPrice = "\u91d1\u521b\u836f(\u5c0f)";
                buyPrice = "\u4f53\u529b:30 \u6062\u590d";
                // Items 0 to 2 have no second stat line, so the third text row stays blank.
                sellPrice = "";
                if (tradeType == 1) {
                    price = "1500";
                } else if (tradeType == 2) {
                    price = "200";
                }
            } else if (attackCount == 1) {
                drawIcon(g, 1, textX + 4, textY + 4, 20);
                originPrice = "\u91d1\u521b\u836f(\u5927)";
                buyPrice = "\u4f53\u529b:100 \u6062\u590d";
                sellPrice = "";
                if (tradeType == 1) {
                    price = "4000";
                } else if (tradeType == 2) {
                    price = "2000";
                }
            } else if (attackCount == 2) {
                drawIcon(g, 2, textX + 4, textY + 4, 20);
                originPrice = "\u56de\u57ce\u5377";
                buyPrice = "\u56de\u5230\u6751\u5e84";
                sellPrice = "";
                if (tradeType == 1) {
                    price = "3000";
                } else if (tradeType == 2) {
                    price = "1000";
                }
            } else if (attackCount == 3) {
                drawIcon(g, 3, textX + 4, textY + 4, 20);
                originPrice = "\u5e03\u888d";
                buyPrice = "\u9632\u5fa1\u529b:2-2";
                sellPrice = "\u7ea7\u522b:1";
                if (tradeType == 1) {
                    price = "4000";
                } else if (tradeType == 2) {
                    price = "1500";
                }
            } else if (attackCount == 4) {
                drawIcon(g, 4, textX + 4, textY + 4, 20);
                originPrice = "\u8654\u8bda\u6cd5\u888d";
                buyPrice = "\u9632\u5fa1\u529b:3-6";
                sellPrice = "\u7ea7\u522b:11";
                if (tradeType == 1) {
                    price = "20000";
                } else if (tradeType == 2) {
                    price = "8000";
                }
            } else if (attackCount == 5) {
                drawIcon(g, 5, textX + 4, textY + 4, 20);
                originPrice = "\u9884\u8a00\u6cd5\u888d";
                buyPrice = "\u9632\u5fa1\u529b:4-8";
                sellPrice = "\u7ea7\u522b:22";
                if (tradeType == 1) {
                    price = "80000";
                } else if (tradeType == 2) {
                    price = "30000";
                }
            } else if (attackCount == 6) {
                drawIcon(g, 6, textX + 4, textY + 4, 20);
                originPrice = "\u6cd5\u5e26";
                buyPrice = "\u9632\u5fa1\u529b:1-1";
                sellPrice = "\u7ea7\u522b:5";
                if (tradeType == 1) {
                    price = "10000";
                } else if (tradeType == 2) {
                    price = "4000";
                }
            } else if (attackCount == 7) {
                drawIcon(g, 7, textX + 4, textY + 4, 20);
                originPrice = "\u6cd5\u51a0";
                buyPrice = "\u9632\u5fa1\u529b:2-2";
                sellPrice = "\u7ea7\u522b:13";
                if (tradeType == 1) {
                    price = "30000";
                } else if (tradeType == 2) {
                    price = "13000";
                }
            } else if (attackCount == 8) {
                drawIcon(g, 8, textX + 4, textY + 4, 20);
                originPrice = "\u6d1e\u5bdf\u5934\u9970";
                buyPrice = "\u9632\u5fa1\u529b:3-3";
                sellPrice = "\u7ea7\u522b:20";
                if (tradeType == 1) {
                    price = "60000";
                } else if (tradeType == 2) {
                    price = "25000";
                }
            } else if (attackCount == 9) {
                drawIcon(g, 9, textX + 4, textY + 4, 20);
                originPrice = "\u6728\u6756";
                buyPrice = "\u653b\u51fb\u529b:3-6";
                sellPrice = "\u7ea7\u522b:1";
                if (tradeType == 1) {
                    price = "3000";
                } else if (tradeType == 2) {
                    price = "1000";
                }
            } else if (attackCount == 10) {
                drawIcon(g, 10, textX + 4, textY + 4, 20);
                originPrice = "\u94c1\u6756";
                buyPrice = "\u653b\u51fb\u529b:4-8";
                sellPrice = "\u7ea7\u522b:10";
                if (tradeType == 1) {
                    price = "8000";
                } else if (tradeType == 2) {
                    price = "4000";
                }
            } else if (attackCount == 11) {
                drawIcon(g, 11, textX + 4, textY + 4, 20);
                originPrice = "\u9010\u5492\u6cd5\u6756";
                buyPrice = "\u653b\u51fb\u529b:4-12";
                sellPrice = "\u7ea7\u522b:18";
                if (tradeType == 1) {
                    price = "40000";
                } else if (tradeType == 2) {
                    price = "15000";
                }
            } else if (attackCount == 12) {
                drawIcon(g, 12, textX + 4, textY + 4, 20);
                originPrice = "\u9884\u8a00\u6cd5\u6756";
                buyPrice = "\u653b\u51fb\u529b:6-30";
                sellPrice = "\u7ea7\u522b:26";
                if (tradeType == 1) {
                    price = "100000";
                } else if (tradeType == 2) {
                    price = "40000";
                }
            }

            // The name sits 24 px right of the 18 px icon frame. The next rows are 20 and 40 px
            // below (lineSpacing << 1 is 2 * 20).
            g.drawString(originPrice, textX + 4 + 24, textY + 4 + lineSpacing * 0, 20);
            g.drawString(buyPrice, textX + 4, textY + 4 + lineSpacing * 1, 20);
            g.drawString(sellPrice, textX + 4, textY + 4 + (lineSpacing << 1), 20);
            if (tradeType == 0) {
                g.drawString("\u786e\u8ba4", textX + 5, textY + height - 19, 20);
                g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, 24);
            } else if (tradeType == 1) {
                // Icon 13 is centred (anchor 17, TOP|HCENTER) at textX + 10. The number pair
                // starts 12 px right of that, one row above the buttons: 104 - 39 = 65 px below
                // textY.
                drawIcon(g, 13, textX + 10, textY + height - 39, 17);
                // Shows price over current gold, for example "1500/" followed by gold.
                g.drawString(new StringBuffer().append(price).append("/").append(gold).toString(), textX + 10 + 12, textY + height - 39, 20);
                g.drawString("\u8d2d\u4e70", textX + 5, textY + height - 19, 20);
                g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, 24);
            } else if (tradeType == 2) {
                drawIcon(g, 13, textX + 10, textY + height - 39, 17);
                g.drawString(new StringBuffer().append(price).append("/").append(gold).toString(), textX + 10 + 12, textY + height - 39, 20);
                g.drawString("\u5356\u51fa", textX + 5, textY + height - 19, 20);
                g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, 24);
            }
        }

    }

    /**
     * Draws the equipment page. attackCount picks the group, animTimer the slot inside it. Group 0
     * has four slots (items 9 to 12). Groups 1 and 2 have three slots (items 3 to 5 and 6 to 8). A
     * slot outside that range leaves part1 null and reads itemCounts past the group.
     */
    private void drawItemPage(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int width = screenWidth;
        int height = 104;
        lineSpacing = 20;
        textX = (screenWidth - width) / 2;
        // This panel sits 26 px lower than the trade dialog, which starts at originY - 6.
        textY = originY + 20;
        drawPanel(g, textX, textY, width, height, 1);
        g.setColor(16635271);
        g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, 24);
        String part1;
        // These stats and level limits must match drawTradeDialog for items 9 to 12, or the two
        // screens will disagree.
        if (attackCount == 0) {
            part1 = null;
            int attackMin = 0;
            int attackMax = 0;
            int needLevel = 0;
            if (animTimer == 0) {
                part1 = "\u6728\u6756";
                attackMin = 3;
                attackMax = 6;
                needLevel = 1;
            } else if (animTimer == 1) {
                part1 = "\u94c1\u6756";
                attackMin = 4;
                attackMax = 8;
                needLevel = 10;
            } else if (animTimer == 2) {
                part1 = "\u9010\u5492\u6cd5\u6756";
                attackMin = 4;
                attackMax = 12;
                needLevel = 18;
            } else if (animTimer == 3) {
                part1 = "\u9884\u8a00\u6cd5\u6756";
                attackMin = 6;
                attackMax = 30;
                needLevel = 26;
            }

            // Selection frame steps 25 px per slot, matching the icon positions below. For
            // example, slot 2 puts the frame at originX + 62 and the icon at originX + 63.
            g.drawRect(originX + 12 + animTimer * 25, textY + 4, 20, 20);
            // The count is drawn with its top at textY + 24, the bottom edge of the 20 px frame.
            g.drawString(new StringBuffer().append("x").append(itemCounts[9 + animTimer]).toString(), originX + 25 + animTimer * 25, textY + 4 + 20, 17);
            g.drawString(part1, originX + 60, textY + (lineSpacing << 1), 17);
            g.drawString(new StringBuffer().append("\u653b\u51fb\u529b:").append(attackMin).append("-").append(attackMax).append("\u7ea7\u522b:").append(needLevel).toString(), originX + 60, textY + height - 42, 17);
            // The left button appears only when at least one of the item is owned and level meets
            // needLevel. Otherwise only the right-hand button is shown.
            if (itemCounts[9 + animTimer] != 0 && level >= needLevel) {
                g.drawString("\u4ea4\u6362", textX + 5, textY + height - 19, 20);
            }

            drawIcon(g, 9, originX + 13, textY + 5, 20);
            drawIcon(g, 10, originX + 38, textY + 5, 20);
            drawIcon(g, 11, originX + 63, textY + 5, 20);
            drawIcon(g, 12, originX + 88, textY + 5, 20);
        } else if (attackCount == 1) {
            part1 = null;
            int defenseMin = 0;
            int defenseMax = 0;
            int needLevel = 0;
            if (animTimer == 0) {
                part1 = "\u5e03\u888d";
                defenseMin = 2;
                defenseMax = 2;
                needLevel = 1;
            } else if (animTimer == 1) {
                part1 = "\u8654\u8bda\u6cd5\u888d";
                defenseMin = 3;
                defenseMax = 6;
                needLevel = 11;
            } else if (animTimer == 2) {
                part1 = "\u9884\u8a00\u6cd5\u888d";
                defenseMin = 4;
                defenseMax = 8;
                needLevel = 22;
            }

            // Groups 1 and 2 have three slots, so frames and icons step 33 px instead of 25.
            g.drawRect(originX + 17 + animTimer * 33, textY + 4, 20, 20);
            // Counts for group 1 are at itemCounts[3..5], the same numbers drawTradeDialog uses
            // for these items.
            g.drawString(new StringBuffer().append("x").append(itemCounts[3 + animTimer]).toString(), originX + 30 + animTimer * 33, textY + 4 + 20, 17);
            g.drawString(part1, originX + 60, textY + (lineSpacing << 1), 17);
            g.drawString(new StringBuffer().append("\u9632\u5fa1\u529b:").append(defenseMin).append("-").append(defenseMax).append("\u7ea7\u522b:").append(needLevel).toString(), originX + 60, textY + height - 42, 17);
            if (itemCounts[3 + animTimer] != 0 && level >= needLevel) {
                g.drawString("\u4ea4\u6362", textX + 5, textY + height - 19, 20);
            }

            drawIcon(g, 3, originX + 18, textY + 5, 20);
            drawIcon(g, 4, originX + 51, textY + 5, 20);
            drawIcon(g, 5, originX + 84, textY + 5, 20);
        } else if (attackCount == 2) {
            part1 = null;
            int defense = 0;
            int needLevel = 0;
            if (animTimer == 0) {
                part1 = "\u6cd5\u5e26";
                defense = 1;
                needLevel = 5;
            } else if (animTimer == 1) {
                part1 = "\u6cd5\u51a0";
                defense = 2;
                needLevel = 13;
            } else if (animTimer == 2) {
                part1 = "\u6d1e\u5bdf\u5934\u9970";
                defense = 3;
                needLevel = 20;
            }

            g.drawRect(originX + 17 + animTimer * 33, textY + 4, 20, 20);
            // Counts for group 2 are at itemCounts[6..8].
            g.drawString(new StringBuffer().append("x").append(itemCounts[6 + animTimer]).toString(), originX + 30 + animTimer * 33, textY + 4 + 20, 17);
            g.drawString(part1, originX + 60, textY + (lineSpacing << 1), 17);
            // head items have a fixed defense value, shown as the same min and max
            g.drawString(new StringBuffer().append("\u9632\u5fa1\u529b:").append(defense).append("-").append(defense).append("\u7ea7\u522b:").append(needLevel).toString(), originX + 60, textY + height - 42, 17);
            if (itemCounts[6 + animTimer] != 0 && level >= needLevel) {
                g.drawString("\u4ea4\u6362", textX + 5, textY + height - 19, 20);
            }

            drawIcon(g, 6, originX + 18, textY + 5, 20);
            drawIcon(g, 7, originX + 51, textY + 5, 20);
            drawIcon(g, 8, originX + 84, textY + 5, 20);
        }

    }
}
