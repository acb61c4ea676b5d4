import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameScreen extends GameCanvas implements Runnable {

  public int screenWidth2 = 240;
  public int screenHeight2 = 320;
  public int screenWidth = 240;
  /**
   * Compared directly with the keyCode passed to the key handlers.
   */
  public int FIRE = -5;
  public int SOFT_KEY_RIGHT = -6;
  public int SOFT_KEY_LEFT = -7;
  public int clipY = 0;
  public int phase = 0;
  public int drawCount = 0;
  public int byteCounter = 0;
  public static final byte MAX_ITEMS = 12;
  public static final byte BAR_UNIT = 14;
  private Midlet midlet;
  private int drawOffset;
  private boolean musicOn = true;
  private boolean vibrateOn = true;
  private Thread gameThread;
  private byte screenState = 0;
  public final byte ACT_ITEM;
  public final byte CMD_LOAD;
  private byte effectCode;
  private byte battleState;
  private byte attackCount;
  private byte animTimer;
  private int originX;
  private int originY;
  private byte mapX;
  private byte mapY;
  private int gold;
  private byte[] itemCounts;
  private int loadProgress;
  private Image[] tileImages;
  private Image background;
  private int textX;
  private int textY;
  private int lineSpacing;
  private byte cameraShake;
  private static boolean gameStarted = false;
  Display display;
  /**
   * These indexes match players and streams, and playSound ids refer to these positions.
   */
  private static final String[] soundNames = new String[]{"intro", "menu_sel", "menu_move", "attack", "level_up", "bmob_die", "mob_die", "char_die"};
  private Player[] players;
  InputStream[] streams;

  private void drawShopPanel(Graphics g) {
    drawBackground(g, 0);
    g.setColor(12615680);
    int panelSize = 170;
    int spacing = 22;
    lineSpacing = spacing;
    textX = (screenWidth - panelSize) / 2;
    textY = originY - 26;
    drawPanel(g, textX, textY, panelSize, panelSize, 0);
    int moneyY = textY + panelSize - 18;
    drawIcon(g, 13, originX + 40, moneyY, 17);
    g.drawString("" + gold, originX + 52, moneyY, 20);
    // The shop kind comes from the tile at [mapX + 4][mapY - 1]: 5 is the inn, 6 the general
    // store, 7 the weapon shop. mapY must be at least 1.
    if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 5) {
      // The name is drawn in red one pixel up and left, then in yellow, which gives a shadow.
      g.setColor(16711680);
      g.drawString("旅馆", originX + BAR_UNIT * 4 + 3, textY + 3, 17);
      g.setColor(16776960);
      g.drawString("旅馆", originX + BAR_UNIT * 4 + 4, textY + 4, 17);
      if (battleState == 0) {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        // Centres three 20 px rows: (170 - 60) / 2 + 2 = 57, so rows sit at textY + 57, 77 and 97.
        // attackCount 0..2 picks the outlined row.
        int firstY = textY + (panelSize - rowH * 3) / 2 + 2;
        g.setColor(16711680);
        g.drawRect(textX + (panelSize - (BAR_UNIT * 3 + 4)) + 3, firstY - 1 + rowH * attackCount, 39, rowH - 1);
        g.setColor(16776960);
        g.drawString("欢迎光临!", textX + BAR_UNIT - 4, firstY + rowH * 1, 20);
        g.drawString("住宿", labelX, firstY + rowH * 0, 17);
        g.drawString("储存", labelX, firstY + rowH * 1, 17);
        g.drawString("取消", labelX, firstY + (rowH << 1), 17);
      } else {
        int boxW = 170;
        int boxH = 104;
        int boxX = (screenWidth - boxW) / 2;
        int boxY = textY + BAR_UNIT * 1 + 6;
        drawPanel(g, boxX, boxY, boxW, boxH, 1);
        int rowH = 20;
        if (battleState == 1) {
          g.drawString("住宿能", boxX + 4, boxY + 4 + rowH * 0, 20);
          g.drawString("补满体力", boxX + 4, boxY + 4 + rowH * 1, 20);
          drawIcon(g, 13, boxX + BAR_UNIT + 6, boxY + boxH - BAR_UNIT * 2 - 10, 17);
          g.drawString("2500/" + gold, boxX + BAR_UNIT + 6 + 12, boxY + boxH - BAR_UNIT * 2 - 10, 20);
          // The stay option is shown only when gold covers the 2500 cost.
          if (gold - 2500 >= 0) {
            g.drawString("住宿", boxX + 5, boxY + boxH - BAR_UNIT * 1 - 5, 20);
          }

          g.drawString("取消", boxX + boxW - 5, boxY + boxH - BAR_UNIT * 1 - 5, 24);
        } else if (battleState == 2) {
          g.drawString("确保短信秘笈", originX + 60, boxY + 4 + rowH * 0, 17);
          g.drawString("请保存进度", originX + 60, boxY + 4 + rowH * 1, 17);
          g.drawString("储存", boxX + 5, boxY + boxH - 1 * BAR_UNIT - 5, 20);
          g.drawString("取消", boxX + boxW - 5, boxY + boxH - 1 * BAR_UNIT - 5, 24);
        } else if (battleState == 3) {
          g.drawString("处理完毕", originX + 60, boxY + 4 + rowH * 1, 17);
          g.drawString("确认", boxX + 5, boxY + boxH - 1 * BAR_UNIT - 5, 20);
        }
      }
    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6) {
      g.setColor(16711680);
      g.drawString("杂货店", originX + BAR_UNIT * 4 + 3, textY + 3, 17);
      g.setColor(16776960);
      g.drawString("杂货店", originX + BAR_UNIT * 4 + 4, textY + 4, 17);
      if (battleState == 0) {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - rowH * 3) / 2 + 2;
        g.setColor(16711680);
        g.drawRect(textX + (panelSize - (BAR_UNIT * 3 + 4)) + 3, firstY - 1 + rowH * attackCount, 39, rowH - 1);
        g.setColor(16776960);
        g.drawString("欢迎光临!", textX + BAR_UNIT - 4, firstY + rowH * 1, 20);
        g.drawString("购买", labelX, firstY + rowH * 0, 17);
        g.drawString("卖出", labelX, firstY + rowH * 1, 17);
        g.drawString("取消", labelX, firstY + (rowH << 1), 17);
      } else {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - (rowH << 2)) / 2 + 2;
        g.setColor(16776960);
        g.drawString("信息", labelX, firstY, 17);
        g.drawString("取消", labelX, firstY + (rowH << 1), 17);
        g.setColor(16777215);
        g.drawString("(确定)", labelX, firstY + BAR_UNIT + 4, 17);
        g.drawString("(返回)", labelX, firstY + (rowH << 1) + BAR_UNIT + 4, 17);
        // Centres the 75 px grid (three 25 px columns) left of the label column: (170 - 46 - 75) /
        // 2 + 4 = 28, so gridX is textX + 28 and gridY is textY + 51.
        int gridX = textX + (panelSize - (BAR_UNIT * 3 + 4) - 75) / 2 + 4;
        int gridY = textY + (panelSize - 75) / 2 + 4;

        // when selling, only items the player owns are shown
        if (battleState != 2 || itemCounts[0] != 0) {
          drawIcon(g, 0, gridX, gridY + 25, 20);
        }

        if (battleState != 2 || itemCounts[1] != 0) {
          drawIcon(g, 1, gridX + 25, gridY + 25, 20);
        }

        if (battleState != 2 || itemCounts[2] != 0) {
          drawIcon(g, 2, gridX + 50, gridY + 25, 20);
        }

        g.setColor(16776960);
        // attackCount selects one of three items in a single row, so it stays 0..2 here.
        g.drawRect(gridX + attackCount * 25, gridY + 25, 18, 18);
        if (battleState == 2) {
          // attackCount must be below the length of itemCounts.
          g.drawString("x" + itemCounts[attackCount], gridX + 10 + attackCount % 3 * 25, gridY + 25 + 18, 20);
        }
      }
    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
      g.setColor(16711680);
      g.drawString("武器店", originX + BAR_UNIT * 4 + 3, textY + 3, 17);
      g.setColor(16776960);
      g.drawString("武器店", originX + BAR_UNIT * 4 + 4, textY + 4, 17);
      if (battleState == 0) {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - rowH * 3) / 2 + 2;
        g.setColor(16711680);
        g.drawRect(textX + (panelSize - (BAR_UNIT * 3 + 4)) + 3, firstY - 1 + rowH * attackCount, 39, rowH - 1);
        g.setColor(16776960);
        g.drawString("欢迎光临!", textX + BAR_UNIT - 4, firstY + rowH * 1, 20);
        g.drawString("购买", labelX, firstY + rowH * 0, 17);
        g.drawString("卖出", labelX, firstY + rowH * 1, 17);
        g.drawString("取消", labelX, firstY + (rowH << 1), 17);
      } else {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - (rowH << 2)) / 2 + 2;
        g.setColor(16776960);
        g.drawString("信息", labelX, firstY, 17);
        g.drawString("取消", labelX, firstY + (rowH << 1), 17);
        g.setColor(16777215);
        g.drawString("(确定)", labelX, firstY + BAR_UNIT + 4, 17);
        g.drawString("(返回)", labelX, firstY + (rowH << 1) + BAR_UNIT + 4, 17);
        int gridX = textX + (panelSize - (BAR_UNIT * 3 + 4) - 75) / 2 + 4;
        int gridY = textY + (panelSize - 75) / 2 + 4;
        // the item grid scrolls by one row depending on the selected item
        if (attackCount / 3 == 1 || attackCount / 3 == 2) {
          for (int k = 3; k < MAX_ITEMS; ++k) {
            drawIcon(g, k, gridX + (k - 3) % 3 * 25, gridY + (k - 3) / 3 * 25, 20);
          }
        } else if (attackCount / 3 == 3 || attackCount / 3 == 4) {
          for (int k = 6; k < 13; ++k) {
            drawIcon(g, k, gridX + (k - 6) % 3 * 25, gridY + (k - 6) / 3 * 25, 20);
          }
        }

        g.setColor(16776960);
        // Row 1 of the window puts the cursor on row 0. Rows 2 and 3 put it on row 1. Anything
        // above 3 uses column 0 of row 2.
        if (attackCount / 3 == 1) {
          g.drawRect(gridX + attackCount % 3 * 25, gridY, 18, 18);
          if (battleState == 2) {
            g.drawString("x" + itemCounts[attackCount], gridX + 10 + attackCount % 3 * 25, gridY + 18, 20);
          }
        } else if (attackCount / 3 != 2 && attackCount / 3 != 3) {
          if (attackCount / 3 > 3) {
            g.drawRect(gridX, gridY + 50, 18, 18);
            if (battleState == 2) {
              g.drawString("x" + itemCounts[attackCount], gridX, gridY + 50 + 18, 20);
            }
          }
        } else {
          g.drawRect(gridX + attackCount % 3 * 25, gridY + 25, 18, 18);
          if (battleState == 2) {
            g.drawString("x" + itemCounts[attackCount], gridX + 10 + attackCount % 3 * 25, gridY + 25 + 18, 20);
          }
        }
      }
    }

    drawLabels(g, "确定", "返回");
  }

  private void drawPanel(Graphics g, int x, int y, int w, int h, int style) {
    switch (style) {
      case 0:
        g.setColor(12615680);
        g.fillRect(x, y, w, 2);
        g.fillRect(x, y + 22, w, 2);
        g.fillRect(x, y, 2, h);
        g.fillRect(x + w - 2, y, 2, h);
        // The vertical divider sits 52 px in from the right edge. With w 170 that is x + 118,
        // which leaves the 46 px label column where drawShopPanel centres its menu words at
        // panelSize - 23.
        g.fillRect(x + (w - BAR_UNIT * 3 - 10), y + 22, 2, h - 44);
        // These two lines are placed with w rather than h, so this style expects a square panel,
        // such as the 170x170 one drawShopPanel passes.
        g.fillRect(x, y + w - BAR_UNIT * 1 - 11, w, 2);
        g.fillRect(x, y + w + 2, w, 2);
        break;
      case 1:
        g.setColor(0);
        g.fillRect(x, y, w, h + 6);
        g.setColor(16635271);
        g.drawRect(x, y, w - 1, h - 1 + 6);
        g.drawLine(x + 1, y + h - 1 - 40 - 3, x + w - 1 - 1, y + h - 1 - 40 - 3);
        g.drawLine(x + 1, y + h - 1 - 20 - 1, x + w - 1 - 1, y + h - 1 - 20 - 1);
    }

  }

  private void drawEnding(Graphics g) {
    drawBackground(g, 0);
    g.setColor(12434877);
    // The clip window is 122 px high, and each animTimer step scrolls the text up 5 px. The text
    // starts 115 px below the window top, so at animTimer 23 the first line reaches originY + 10.
    g.setClip(0, originY + 10, screenWidth, 122);
    drawOffset = 0;
    int spacing = 19;
    lineSpacing = spacing;
    if (attackCount == 0) {
      g.drawString("邪恶的力量,", originX + 60, originY + 10 + 115 - 5 * animTimer, 17);
      g.drawString("终于消失了.", originX + 60, originY + 10 + spacing + 115 - 5 * animTimer, 17);
      g.drawString("宁静和祥和", originX + 60, originY + 10 + (spacing << 1) + 115 - 5 * animTimer, 17);
      g.drawString("又重新回到", originX + 60, originY + 10 + spacing * 3 + 115 - 5 * animTimer, 17);
      g.drawString("这片土地,", originX + 60, originY + 10 + (spacing << 2) + 115 - 5 * animTimer, 17);
      g.drawString("人们不会忘", originX + 60, originY + 10 + spacing * 5 + 115 - 5 * animTimer, 17);
      g.drawString("记那些日子", originX + 60, originY + 10 + spacing * 6 + 115 - 5 * animTimer, 17);
      g.drawString("终于", originX + 60, originY + 10 + spacing * 7 + 115 - 5 * animTimer, 17);
      g.drawString("一切都结束了！", originX + 60, originY + 10 + (spacing << 3) + 115 - 5 * animTimer, 17);
      g.drawString("- 完 -", originX + 60, originY + 325 + 15 - 5 * animTimer, 17);
      drawLabels(g, "", "关闭");
    }
  }

  protected void showNotify() {
    gameStarted = false;
    handleVisibility();
  }

  protected void hideNotify() {
    gameStarted = true;
    handleVisibility();
  }

  public void start() {
    display.setCurrent(this);
    if (gameThread == null) {
      // The thread is created only once; later calls only make this canvas current.
      gameThread = new Thread(this);
      gameThread.start();
    }

  }

  public void handleVisibility() {
    // Runs on both show and hide. It stops the sound and aborts a move when screenState is 2.
    stopSound();
    if (screenState == 2) {
      abortMove();
    }

  }

  public void quit(boolean unconditional) {
    // The sound is stopped before the MIDlet is destroyed.
    stopSound();
    pause(1000);
    midlet.notifyDestroyed();
    pause(5000);
  }

  // reads a 17x17 map resource; one tile of map m_3_1 is patched after loading
  byte[][] loadMap(String mapName) {
    byte[][] map = new byte[17][17];
    try {
      try {
        InputStream stream = this.getClass().getResourceAsStream("/" + mapName + ".dat");

        for (int idx = 0; idx < 17; ++idx) {
          // If the resource is absent the stream is null and the first read throws. Every
          // exception is swallowed, so rows not yet read stay zero and a 17x17 array is still
          // returned.
          stream.read(map[idx]);
        }

        if (mapName.equals("m_3_1")) {
          map[7][16] = 3;
        }

        stream.close();
        return map;
      } catch (Exception e) {
      }
    } catch (Throwable t) {
    }

    return map;
  }

  protected void playSound(byte id, boolean loop) {
    // gameStarted is true while the canvas is hidden (set in hideNotify), so no sound starts then.
    if (musicOn && !gameStarted) {
      try {
        // A call within 1000 ms of the last start, or of class loading since startTime starts
        // then, returns without touching the current sound.
        if (System.currentTimeMillis() - startTime < 1000L) {
          return;
        }

        stopSound();
        // A negative id only stops the current sound.
        if (id < 0) {
          return;
        }

        playingSound = id;
        // Rewinds a player that has played before so it restarts from the beginning.
        if (players[id].getMediaTime() > 0L) {
          players[id].setMediaTime(0L);
        }

        if (loop) {
          // Repeats 255 times, while setLoopCount(1) plays once.
          players[id].setLoopCount(255);
        } else {
          players[id].setLoopCount(1);
        }

        players[id].start();
        startTime = System.currentTimeMillis();
      } catch (Exception e) {
      }
    }

  }

  protected void stopSound() {
    try {

      if (playingSound < 0) {
        return;
      }

      // 400 is Player.STARTED, so stop() is only issued to a running player.
      if (players[playingSound].getState() == 400) {
        players[playingSound].stop();
      }
    } catch (Exception e) {
    }
  }

  protected void loadMusic(int count) {
    try {

      for (int idx = 0; idx < count; ++idx) {

        // Loads the first count names of soundNames, so count must not exceed its 8 entries or the
        // players and streams arrays. The first failure ends the loop and leaves later players
        // null.
        streams[idx] = this.getClass().getResourceAsStream("/" + soundNames[idx] + ".mid");
        players[idx] = Manager.createPlayer(streams[idx], "audio/midi");
        players[idx].realize();
        players[idx].prefetch();
        streams[idx].close();
        streams[idx] = null;
        // loadProgress counts the sounds loaded so far, and the canvas is repainted after each
        // one.
        ++loadProgress;
        repaint();
        pause(60);

      }
    } catch (Exception e) {
    }

  }

  private void vibrate(int ms, long amplitude) {
    if (vibrateOn) {
      try {
        // Vibrates for 500 ms when vibrateOn is set; errors are ignored.
        display.vibrate(500);
      } catch (Exception e) {
      }
    }

  }

  private void resolveTransaction() {
    // The store is closed before the result is acted on. Both outcomes set screenState 1, but only
    // failure resets state and clears attackCount.
    openStore();
    boolean loaded = loadData();
    closeStore();
    if (loaded) {
      screenState = 1;
      effectCode = 1;
    } else {
      screenState = 1;
      resetState(0, 1);
      effectCode = 0;
      attackCount = 0;
      playSound((byte) 1, false);
    }

    // On the failure path playSound was just called. If that call started a sound, this one falls
    // inside the 1000 ms window and is dropped.
    playSound((byte) 1, false);
  }

  public void drawTitle(Graphics g) {
    int w = this.screenWidth2;
    int h = this.screenHeight2;
    drawFrame(g, w, h);
    Font f = Font.getDefaultFont();
    int fh = f.getHeight();
    int x = w / 2;
    int y = 5;
    int style = 17;
    int color = 1269942;
    int shadowColor = 16777215;
    drawOutlinedText(g, "天神降临", x, y, style, color, shadowColor);
    drawOutlinedText(g, "天降横财", x, y + fh, style, color, shadowColor);
    drawOutlinedText(g, "5倍升级", x, y + (fh << 1), style, color, shadowColor);
    drawOutlinedText(g, "金钟罩", x, y + fh * 3, style, color, shadowColor);
    drawOutlinedText(g, "终极套装", x, y + (fh << 2), style, color, shadowColor);
    g.setColor(12615680);
    // The highlight box frames line phase. phase stays 0..4, one value per line drawn above.
    g.drawRect(5, y + this.phase * fh - 2, w - 11, fh + 2);
    drawOutlinedText(g, "查看详细", 2, h - fh - 2, 0, 16339281, 16777215);
    drawOutlinedText(g, "退出", w - 2, h - fh - 2, 24, 16339281, 16777215);
  }

  public void handleKeyPress(int keyCode) {
    // 53 or 1 moves the selection up and 48 or 6 moves it down, clamped to the five title lines.
    // Fire or the right soft key sets screenState 101; the left soft key sets 2.
    if (keyCode == 53 || keyCode == 1) {
      --this.phase;
      if (this.phase < 0) {
        this.phase = 0;
      }
    } else if (keyCode == 48 || keyCode == 6) {
      ++this.phase;
      if (this.phase > 4) {
        this.phase = 4;
      }
    } else if (keyCode != SOFT_KEY_RIGHT && keyCode != FIRE) {
      if (keyCode == SOFT_KEY_LEFT) {
        screenState = 2;
      }
    } else {
      screenState = 101;
    }

    repaint();
  }

  public void handleKeyAlt(int keyCode) {
    if (keyCode == SOFT_KEY_RIGHT) {
      startSendThread(11, (byte) 101);
    } else if (keyCode == SOFT_KEY_LEFT) {
      screenState = 105;
    }

    repaint();
  }

  public void handleKeyRelease(int keyCode) {
  }

  public void handleKeyMenu(int keyCode) {
    if (keyCode == SOFT_KEY_RIGHT) {
      startSendThread(11, (byte) 107);
    } else if (keyCode == SOFT_KEY_LEFT) {
      midlet.destroyApp(true);
    }

    repaint();
  }

  private static long startTime =
          System.currentTimeMillis();
  private int playingSound;


}
