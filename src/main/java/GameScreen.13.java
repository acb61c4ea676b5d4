import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class GameScreen extends GameCanvas implements Runnable {
    public int screenWidth = 240;
    public int counter = 0;
    private byte[][] mapTiles = new byte[17][17];
    private byte townIndex;
    public final byte variant;
    private byte mapType;
    private boolean showPlayerMarker;
    private byte menuMode;
    private byte menuCursor;
    private int originX;
    private int originY;
    private byte playerRow;
    private byte playerCol;
    private byte level;
    private int experience;
    private int stamina;
    private int money;
    private byte[] equipment;
    private byte[] itemCounts;
    private Image[] sheets;
    private Image[] hudImages;
    private Image cachedImage;
    private int panelX;
    private int panelY;
    private int panelMargin;

    // Draws the isometric overview map; reachable cells are bright green, the rest dark green.
    private void drawWorldMap(Graphics graphics) {
        fillBackground(graphics, 0);
        // The grid is 17x17, matching the size mapTiles is allocated with.
        for (int row = 0; row < 17; row++) {
            for (int col = 0; col < 17; col++) {
                byte tile = mapTiles[row][col];
                // Each mapType has its own set of highlighted tile values. Tile 99 is never drawn.
                // A mapType other than 0, 1 or 2 draws no cells at all.
                if (mapType == 0) {
                    if (tile != 0 && tile != 1 && tile != 2 && tile != 17 && tile != 18) {
                        if (tile != 99) {
                            graphics.setColor(37376);
                            // Cell (row, col) projects to x = originX - 6 + 4*(row + col) and y =
                            // originY + 53 + 2*(row - col). Cell (0,0) gives (originX - 6, originY
                            // + 53), and cell (16,0) gives (originX + 58, originY + 85). Each cell
                            // is an 8x1 bar with a 4x3 block one pixel above it, starting 2 px in.
                            graphics.fillRect(originX - 4 - 2 + (row << 2) + (col << 2),
                                    originY + 66 - 10 - 3 + (row << 1) - (col << 1), 8, 1);
                            graphics.fillRect(originX - 4 - 2 + 2 + (row << 2) + (col << 2),
                                    originY + 65 - 10 - 3 + (row << 1) - (col << 1), 4, 3);
                        }
                    } else {
                        graphics.setColor(56064);
                        graphics.fillRect(originX - 4 - 2 + (row << 2) + (col << 2),
                                originY + 66 - 10 - 3 + (row << 1) - (col << 1), 8, 1);
                        graphics.fillRect(originX - 4 - 2 + 2 + (row << 2) + (col << 2),
                                originY + 65 - 10 - 3 + (row << 1) - (col << 1), 4, 3);
                    }
                } else if (mapType == 1) {
                    if (tile != 0 && tile != 1 && tile != 2 && tile != 19) {
                        if (tile != 99) {
                            graphics.setColor(37376);
                            graphics.fillRect(originX - 4 - 2 + (row << 2) + (col << 2),
                                    originY + 66 - 10 - 3 + (row << 1) - (col << 1), 8, 1);
                            graphics.fillRect(originX - 4 - 2 + 2 + (row << 2) + (col << 2),
                                    originY + 65 - 10 - 3 + (row << 1) - (col << 1), 4, 3);
                        }
                    } else {
                        graphics.setColor(56064);
                        graphics.fillRect(originX - 4 - 2 + (row << 2) + (col << 2),
                                originY + 66 - 10 - 3 + (row << 1) - (col << 1), 8, 1);
                        graphics.fillRect(originX - 4 - 2 + 2 + (row << 2) + (col << 2),
                                originY + 65 - 10 - 3 + (row << 1) - (col << 1), 4, 3);
                    }
                } else if (mapType == 2) {
                    if (tile == 23) {
                        graphics.setColor(56064);
                        graphics.fillRect(originX - 4 - 2 + (row << 2) + (col << 2),
                                originY + 66 - 10 - 3 + (row << 1) - (col << 1), 8, 1);
                        graphics.fillRect(originX - 4 - 2 + 2 + (row << 2) + (col << 2),
                                originY + 65 - 10 - 3 + (row << 1) - (col << 1), 4, 3);
                    } else if (tile != 99) {
                        graphics.setColor(37376);
                        graphics.fillRect(originX - 4 - 2 + (row << 2) + (col << 2),
                                originY + 66 - 10 - 3 + (row << 1) - (col << 1), 8, 1);
                        graphics.fillRect(originX - 4 - 2 + 2 + (row << 2) + (col << 2),
                                originY + 65 - 10 - 3 + (row << 1) - (col << 1), 4, 3);
                    }
                }
            }
        }
        if (mapType == 0) {
            graphics.setColor(16749056);
            // These fixed markers sit on grid cells under the tile projection: this one on (6,9),
            // the next two on (2,15) and (6,15). Moving the projection means moving these offsets
            // too.
            graphics.fillRect(originX + 38 + 16, originY + 35 + 12, 8, 1);
            graphics.fillRect(originX + 40 + 16, originY + 34 + 12, 4, 3);
            graphics.setColor(16776960);
            graphics.fillRect(originX + 62, originY + 27, 8, 1);
            graphics.fillRect(originX + 64, originY + 26, 4, 3);
            graphics.setColor(16717311);
            graphics.fillRect(originX + 78, originY + 35, 8, 1);
            graphics.fillRect(originX + 80, originY + 34, 4, 3);
            graphics.setColor(16777215);
            // townIndex values other than 0-2 draw no name.
            if (townIndex == 0) {
                graphics.drawString("\u56fd\u5883\u6751", originX + 8, originY - 6, 20);
            } else if (townIndex == 1) {
                graphics.drawString("\u94f6\u674f\u6751", originX + 8, originY - 6, 20);
            } else if (townIndex == 2) {
                graphics.drawString("\u98de\u5929\u57ce", originX + 8, originY - 6, 20);
            }
            // Anchor 20 is TOP|LEFT for all HUD images and text on this screen.
            graphics.drawImage(hudImages[1], originX + 60 + 10, originY + 90, 20);
        }
        if (showPlayerMarker) {
            graphics.setColor(16711680);
            // The marker plots cell (playerRow + 4, playerCol - 1) with the same projection as the
            // tiles. playerRow 0, playerCol 1 lands on cell (4,0). It is drawn after the tiles so
            // it stays on top.
            graphics.fillRect(originX - 4 - 2 + (playerRow + 3 + 1 << 2) + (playerCol - 1 << 2),
                    originY + 66 - 10 - 3 + (playerRow + 3 + 1 << 1) - (playerCol - 1 << 1), 8, 1);
            graphics.fillRect(originX - 4 - 2 + 2 + (playerRow + 3 + 1 << 2) + (playerCol - 1 << 2),
                    originY + 65 - 10 - 3 + (playerRow + 3 + 1 << 1) - (playerCol - 1 << 1), 4, 3);
        }
        graphics.drawImage(hudImages[0], originX - 10, originY + 90, 20);
        drawSoftKeys(graphics, "", "\u8fd4\u56de");
    }

    // Draws one 18x18 icon from the icon sheet, shifted according to the anchor.
    private void drawIcon(Graphics graphics, int index, int x, int y, int anchor) {
        // The anchor values are Graphics flag sums. For example, 3 = HCENTER|VCENTER, 20 =
        // TOP|LEFT and 40 = BOTTOM|RIGHT. Any anchor not listed draws nothing.
        switch (anchor) {
            case 3:
                // The sheet is 3 icons wide, each 18 px square. Index 13 reads the source at (18,
                // 72): column 1, row 4.
                drawClipped(graphics, sheets[3], x - 9, y - 9, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 6:
                drawClipped(graphics, sheets[3], x, y - 9, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 10:
                drawClipped(graphics, sheets[3], x - 18, y - 9, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 17:
                drawClipped(graphics, sheets[3], x - 9, y, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 20:
                drawClipped(graphics, sheets[3], x, y, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 24:
                drawClipped(graphics, sheets[3], x - 18, y, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 33:
                drawClipped(graphics, sheets[3], x - 9, y - 18, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 36:
                drawClipped(graphics, sheets[3], x, y - 18, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case 40:
                drawClipped(graphics, sheets[3], x - 18, y - 18, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                break;
            default:
                break;
        }
    }

    // Draws the character menu: bag, equipment, skills and stats.
    private void drawStatusMenu(Graphics graphics) {
        String[] labels = {"\u5305\u88f9", "\u88c5\u5907", "\u6280\u80fd", "\u80fd\u529b", "\u53d6\u6d88"};
        int attackMin = 0;
        int attackMax = 0;
        int helmDefenceMin = 0;
        int helmDefenceMax = 0;
        int robeDefenceMin = 0;
        int robeDefenceMax = 0;
        // Weapon values 0-3 set the attack range. Any other value leaves it at 0-0.
        if (equipment[0] == 0) {
            attackMin = 3;
            attackMax = 6;
        } else if (equipment[0] == 1) {
            attackMin = 4;
            attackMax = 8;
        } else if (equipment[0] == 2) {
            attackMin = 4;
            attackMax = 12;
        } else if (equipment[0] == 3) {
            attackMin = 6;
            attackMax = 30;
        }
        // Helm value 0 means no helm, so its defence stays 0.
        if (equipment[1] == 1) {
            helmDefenceMin = 1;
            helmDefenceMax = 1;
        } else if (equipment[1] == 2) {
            helmDefenceMin = 2;
            helmDefenceMax = 2;
        } else if (equipment[1] == 3) {
            helmDefenceMin = 3;
            helmDefenceMax = 3;
        }
        if (equipment[2] == 0) {
            robeDefenceMin = 2;
            robeDefenceMax = 2;
        } else if (equipment[2] == 1) {
            robeDefenceMin = 3;
            robeDefenceMax = 6;
        } else if (equipment[2] == 2) {
            robeDefenceMin = 4;
            robeDefenceMax = 8;
        }
        fillBackground(graphics, 0);
        graphics.setColor(12615680);
        // The panel is as wide as the screen, so panelX is always 0. With a width of 240 it is a
        // 240x240 square.
        int panelSize = this.screenWidth;
        panelMargin = 22;
        panelX = (this.screenWidth - panelSize) / 2;
        panelY = originY - 25 - 4;
        drawPanel(graphics, panelX, panelY, panelSize, panelSize, 0);
        if (menuMode == 0) {
            graphics.setColor(16711680);
            // The title is drawn twice: first in red, then in yellow one pixel right and down,
            // which gives a shadow. In mode 0 menuCursor must be 0-4 to index labels.
            graphics.drawString(labels[menuCursor], originX + 59, panelY + 3, 17);
            graphics.setColor(16776960);
            graphics.drawString(labels[menuCursor], originX + 60, panelY + 4, 17);
            int lineHeight = 18;
            int labelX = panelX + (panelSize - 23);
            // The five label rows are centred vertically. At width 240: (240 - 90) / 2 + 2 = 77.
            int labelY = panelY + (panelSize - lineHeight * 5) / 2 + 2;
            // This frame is 39 px wide, 43 px in from the right edge, and follows the cursor row
            // by row.
            graphics.drawRect(panelX + (panelSize - 46) + 3, labelY + menuCursor * lineHeight, 39, lineHeight + 3);
            graphics.setColor(16777215);
            graphics.drawString(labels[0], labelX, labelY + lineHeight * 0, 17);
            graphics.drawString(labels[1], labelX, labelY + lineHeight * 1, 17);
            graphics.drawString(labels[2], labelX, labelY + (lineHeight << 1), 17);
            graphics.drawString(labels[3], labelX, labelY + lineHeight * 3, 17);
            graphics.drawString(labels[4], labelX, labelY + (lineHeight << 2), 17);
            int footerY = panelY + panelSize - 18;
            drawIcon(graphics, 13, originX + 40, footerY, 17);
            // Appending to "" turns the int into text.
            graphics.drawString(new StringBuffer().append("").append(money).toString(), originX + 52, footerY, 20);
            if (menuCursor == 0) {
                // The 3x3 grid is 75 px wide, with a 25 px pitch: an 18 px icon plus a 7 px gap.
                // It is centred in the panel left of the 46 px label column. At width 240, gridX =
                // 63.
                int gridX = panelX + (panelSize - 46 - 75) / 2 + 4;
                int gridY = panelY + (panelSize - 75) / 2 + 4;
                for (int slot = 0; slot < 9; slot++) {
                    drawIcon(graphics, slot, gridX + slot % 3 * 25, gridY + slot / 3 * 25, 20);
                }
            } else if (menuCursor == 1) {
                int columnX = panelX + (panelSize - 46) / 2;
                int columnY = panelY + (panelSize - 75) / 2 + 4;
                // Icon indices: robes use 3 + equipment[2], helms use 6 + (equipment[1] - 1),
                // weapons use 9 + equipment[0], and money uses 13.
                drawIcon(graphics, 9 + equipment[0], columnX, columnY, 17);
                drawIcon(graphics, 3 + equipment[2], columnX, columnY + 25, 17);
                if (equipment[1] == 0) {
                    graphics.drawString("\u65e0\u5934\u76d4", columnX, columnY + 50, 17);
                } else {
                    // Helm value 1 maps to icon 6, because value 0 has no icon.
                    drawIcon(graphics, 6 + (equipment[1] - 1), columnX, columnY + 50, 17);
                }
            } else if (menuCursor == 2) {
                int columnX = panelX + (panelSize - 46) / 2;
                int columnY = panelY + (panelSize - 75) / 2 + 4;
                if (equipment[3] == 0) {
                    graphics.drawString("\u65e0\u6280\u80fd", columnX, columnY, 17);
                } else if (equipment[3] == 1) {
                    graphics.drawString("\u788e\u51b0\u672f", columnX, columnY, 17);
                } else if (equipment[3] == 2) {
                    graphics.drawString("\u788e\u51b0\u672f", columnX, columnY, 17);
                    graphics.drawString("\u70bc\u706b\u672f", columnX, columnY + 25, 17);
                } else if (equipment[3] == 3) {
                    graphics.drawString("\u788e\u51b0\u672f", columnX, columnY, 17);
                    graphics.drawString("\u70bc\u706b\u672f", columnX, columnY + 25, 17);
                    graphics.drawString("\u843d\u96f7\u672f", columnX, columnY + 50, 17);
                }
            } else if (menuCursor == 3) {
                int textX = panelX + 6;
                int textY = panelY + (panelSize - lineHeight * 5) / 2 + 2;
                graphics.drawString(new StringBuffer().append("\u7ea7\u522b:").append(level).toString(), textX, textY, 20);
                graphics.drawString(new StringBuffer().append("\u4f53\u529b:").append(stamina).append("/")
                        .append(7 + level * 14).toString(), textX, textY + lineHeight, 20);
                graphics.drawString(new StringBuffer().append("\u653b\u51fb\u529b:").append(attackMin).append("-")
                        .append(attackMax).toString(), textX, textY + (lineHeight << 1), 20);
                // Shown defence is helm plus robe. For example, helm 2 with robe 1 shows 5-8.
                graphics.drawString(new StringBuffer().append("\u9632\u5fa1\u529b:").append(helmDefenceMin + robeDefenceMin)
                        .append("-").append(helmDefenceMax + robeDefenceMax).toString(), textX, textY + lineHeight * 3, 20);
                // experience is printed as stored, followed by a percent sign, without scaling.
                graphics.drawString(new StringBuffer().append("\u7ecf\u9a8c\u503c:").append(experience).append("%")
                        .toString(), textX, textY + (lineHeight << 2), 20);
            }
        } else if (menuMode == 1) {
            graphics.setColor(16711680);
            graphics.drawString(labels[0], originX + 59, panelY + 3, 17);
            graphics.setColor(16776960);
            graphics.drawString(labels[0], originX + 60, panelY + 4, 17);
            int lineHeight = 20;
            int labelX = panelX + (panelSize - 23);
            int labelY = panelY + (panelSize - (lineHeight << 2)) / 2 + 2;
            graphics.setColor(16776960);
            graphics.drawString("\u4fe1\u606f", labelX, labelY, 17);
            graphics.drawString("\u53d6\u6d88", labelX, labelY + (lineHeight << 1), 17);
            graphics.setColor(16777215);
            graphics.drawString("(\u786e\u5b9a)", labelX, labelY + 16, 17);
            graphics.drawString("(\u8fd4\u56de)", labelX, labelY + (lineHeight << 1) + 16, 17);
            int footerY = panelY + panelSize - 18;
            graphics.setColor(16776960);
            drawIcon(graphics, 13, originX + 40, footerY, 17);
            graphics.drawString(new StringBuffer().append("").append(money).toString(), originX + 52, footerY, 20);
            int gridX = panelX + (panelSize - 46 - 75) / 2 + 4;
            int gridY = panelY + (panelSize - 75) / 2 + 4;
            // The visible 3x3 window scrolls with the cursor row.
            if (menuCursor / 3 == 0 || menuCursor / 3 == 1) {
                for (int slot = 0; slot < 9; slot++) {
                    drawIcon(graphics, slot, gridX + slot % 3 * 25, gridY + slot / 3 * 25, 20);
                }
            } else if (menuCursor / 3 == 2) {
                for (int slot = 3; slot < 12; slot++) {
                    drawIcon(graphics, slot, gridX + (slot - 3) % 3 * 25, gridY + (slot - 3) / 3 * 25, 20);
                }
            } else if (menuCursor / 3 == 3 || menuCursor / 3 == 4) {
                for (int slot = 6; slot < 13; slot++) {
                    drawIcon(graphics, slot, gridX + (slot - 6) % 3 * 25, gridY + (slot - 6) / 3 * 25, 20);
                }
            }
            // The highlight goes to the top, middle or bottom screen row, depending on where the
            // cursor's slot sits in the scrolled window. Cursor 10 (row 3) shows window 6-12, so
            // it is framed in the middle row, column 1.
            if (menuCursor / 3 == 0) {
                graphics.drawRect(gridX + menuCursor * 25, gridY, 18, 18);
                // itemCounts must hold at least menuCursor + 1 entries.
                graphics.drawString(new StringBuffer().append("x").append(itemCounts[menuCursor]).toString(),
                        gridX + 10 + menuCursor * 25, gridY + 18, 20);
            } else if (menuCursor / 3 != 1 && menuCursor / 3 != 2 && menuCursor / 3 != 3) {
                // The bottom row frames only the first cell, whatever menuCursor % 3 is.
                if (menuCursor / 3 > 3) {
                    graphics.drawRect(gridX, gridY + 50, 18, 18);
                    graphics.drawString(new StringBuffer().append("x").append(itemCounts[menuCursor]).toString(),
                            gridX + 10, gridY + 50 + 18, 20);
                }
            } else {
                graphics.drawRect(gridX + menuCursor % 3 * 25, gridY + 25, 18, 18);
                graphics.drawString(new StringBuffer().append("x").append(itemCounts[menuCursor]).toString(),
                        gridX + 10 + menuCursor % 3 * 25, gridY + 25 + 18, 20);
            }
        } else if (menuMode == 2) {
            graphics.setColor(16711680);
            graphics.drawString(labels[1], originX + 59, panelY + 3, 17);
            graphics.setColor(16776960);
            graphics.drawString(labels[1], originX + 60, panelY + 4, 17);
            int lineHeight = 20;
            int labelX = panelX + (panelSize - 23);
            int labelY = panelY + (panelSize - (lineHeight << 2)) / 2 + 2;
            graphics.setColor(16776960);
            graphics.drawString("\u4ea4\u6362", labelX, labelY, 17);
            graphics.drawString("\u53d6\u6d88", labelX, labelY + (lineHeight << 1), 17);
            graphics.setColor(16777215);
            graphics.drawString("(\u786e\u5b9a)", labelX, labelY + 16, 17);
            graphics.drawString("(\u8fd4\u56de)", labelX, labelY + (lineHeight << 1) + 16, 17);
            graphics.setColor(16776960);
            int staffX = panelX + (panelSize - 46) / 2;
            int staffY = panelY + (panelSize - 75) / 2 + 4;
            if (menuCursor == 0) {
                String itemName = null;
                int itemLevel = 0;
                // itemName stays null if equipment[0] is outside 0-3. Graphics.drawString throws
                // NullPointerException on a null string, so equipment[0] must stay in range. The
                // same holds for the robe and helm blocks below.
                if (equipment[0] == 0) {
                    itemName = "\u6728\u6756";
                    itemLevel = 1;
                } else if (equipment[0] == 1) {
                    itemName = "\u94c1\u6756";
                    itemLevel = 10;
                } else if (equipment[0] == 2) {
                    itemName = "\u9010\u5492\u6cd5\u6756";
                    itemLevel = 18;
                } else if (equipment[0] == 3) {
                    itemName = "\u9884\u8a00\u6cd5\u6756";
                    itemLevel = 26;
                }
                // The selected item moves to the left edge inside a 20x20 frame, with its name
                // beside it and its stats on the footer line. Unselected items stay centred in the
                // column.
                graphics.drawRect(panelX + 7 - 1, staffY - 1, 20, 20);
                drawIcon(graphics, 9 + equipment[0], panelX + 7, staffY, 20);
                graphics.drawString(itemName, panelX + 7 + 23, staffY, 20);
                int footerY = panelY + panelSize - 18;
                graphics.drawString(new StringBuffer().append("\u653b\u51fb\u529b:").append(attackMin).append("-")
                        .append(attackMax).append(" \u7ea7\u522b:").append(itemLevel).toString(), originX + 60,
                        footerY, 17);
            } else {
                drawIcon(graphics, 9 + equipment[0], staffX, staffY, 17);
            }
            int robeX = panelX + (panelSize - 46) / 2;
            int robeY = panelY + (panelSize - 75) / 2 + 4;
            if (menuCursor == 1) {
                String itemName = null;
                int itemLevel = 0;
                if (equipment[2] == 0) {
                    itemName = "\u5e03\u888d";
                    itemLevel = 1;
                } else if (equipment[2] == 1) {
                    itemName = "\u8654\u8bda\u6cd5\u888d";
                    itemLevel = 11;
                } else if (equipment[2] == 2) {
                    itemName = "\u9884\u8a00\u6cd5\u888d";
                    itemLevel = 22;
                }
                // The robe row sits 25 px below the weapon row, and the helm row 50 px below.
                graphics.drawRect(panelX + 7 - 1, robeY - 1 + 25, 20, 20);
                drawIcon(graphics, 3 + equipment[2], panelX + 7, robeY + 25, 20);
                graphics.drawString(itemName, panelX + 7 + 23, robeY + 25, 20);
                int footerY = panelY + panelSize - 18;
                graphics.drawString(new StringBuffer().append("\u9632\u5fa1\u529b:").append(robeDefenceMin).append("-")
                        .append(robeDefenceMax).append(" \u7ea7\u522b:").append(itemLevel).toString(), originX + 60,
                        footerY, 17);
            } else {
                drawIcon(graphics, 3 + equipment[2], robeX, robeY + 25, 17);
            }
            int helmX = panelX + (panelSize - 46) / 2;
            int helmY = panelY + (panelSize - 75) / 2 + 4;
            if (menuCursor == 2) {
                if (equipment[1] == 0) {
                    graphics.drawRect(panelX + 7 - 1, helmY - 1 + 50, 20, 20);
                    graphics.drawString("\u65e0\u5934\u76d4", panelX + 7 + 23, helmY + 50, 20);
                } else {
                    String itemName = null;
                    int itemLevel = 0;
                    if (equipment[1] == 1) {
                        itemName = "\u6cd5\u5e26";
                        itemLevel = 5;
                    } else if (equipment[1] == 2) {
                        itemName = "\u6cd5\u51a0";
                        itemLevel = 13;
                    } else if (equipment[1] == 3) {
                        itemName = "\u6d1e\u5bdf\u5934\u9970";
                        itemLevel = 20;
                    }
                    graphics.drawRect(panelX + 7 - 1, helmY - 1 + 50, 20, 20);
                    drawIcon(graphics, 6 + (equipment[1] - 1), panelX + 7, helmY + 50, 20);
                    graphics.drawString(itemName, panelX + 7 + 23, helmY + 50, 20);
                    int footerY = panelY + panelSize - 18;
                    graphics.drawString(new StringBuffer().append("\u9632\u5fa1\u529b:").append(helmDefenceMin)
                            .append("-").append(helmDefenceMax).append(" \u7ea7\u522b:").append(itemLevel).toString(),
                            originX + 60, footerY, 17);
                }
            } else if (equipment[1] == 0) {
                graphics.drawString("\u65e0\u5934\u76d4", helmX, helmY + 50, 17);
            } else {
                drawIcon(graphics, 6 + (equipment[1] - 1), helmX, helmY + 50, 17);
            }
        }
        // Mode 0 cursors 2 and 3 only display information, so only the right soft key is labelled
        // there.
        if (menuMode == 0 && (menuCursor == 2 || menuCursor == 3)) {
            drawSoftKeys(graphics, "", "\u8fd4\u56de");
            return;
        }
        drawSoftKeys(graphics, "\u786e\u5b9a", "\u8fd4\u56de");
    }
}
