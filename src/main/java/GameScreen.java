import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Canvas;
import java.util.Random;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.media.Manager;

/**
 * Full-screen game canvas that runs its own game loop thread. Key input is a state machine over
 * screenState: effectCode and menuMode pick the sub-screen inside a state, and menuCursor is
 * the cursor shared by most of them (the highlighted row on menus, the page index on the story
 * screen, the animation step on the title screen). The map view is isometric: screen positions
 * come from originX/originY plus a tile offset measured from the mapX + 3, mapY corner.
 */
public class GameScreen extends GameCanvas implements Runnable 
{
  public int screenWidth = 240;
  public int screenHeight = 320;
  public int screenWidth2 = 240;
  public int screenHeight2 = 320;
  /**
   * FIRE and the soft keys are raw key codes, not Canvas game actions. keyPressed compares them
   * with keyToAction's result, so they only match if keyToAction returns them unchanged; the other
   * key handlers compare them directly with the keyCode passed in. As non-final fields they cannot
   * be switch case labels, which is why they are tested with if-chains.
   */
  public int FIRE = -5;
  public int SOFT_KEY_RIGHT = -6; 
  public int SOFT_KEY_LEFT = -7; 
  public int clipX = 0;
  public int clipY = 0;
  public static String activationState = "no";
  public static final byte CMD_START = 101;
  public static final byte SCREEN_SENDING = 102;
  public static final byte CMD_HELP = 105;
  public static final byte CMD_SETTINGS = 106;
  public static final byte CMD_EXIT = 107;
  public byte keyCode = 0;
  public int phase = 0; 
  public int sceneIndex = 0; 
  public int lives = 3; 
  public int drawCount = 0; 
  public int byteCounter = 0; 
  public int invulnerable = 0; 
  /**
   * Each scoring hit multiplies res[0] by this before adding it to experience.
   */
  public int expMultiplier = 1; 
  public static final byte TAG_10 = 10;
  public static final byte TAG_11 = 11;
  public static final byte MAX_ITEMS = 12; 
  public static final byte TAG_13 = 13;
  public static final byte BAR_UNIT = 14;

  private static final byte[][] tileIndexTable =
    {
         {99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99},
         {99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99},
         {99,99,99,99,99,99,99,99,99,0,99,99,99,2,99,7,99},
         {99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99},
         {99,99,99,99,99,99,99,99,99,99,3,99,99,99,99,99,99},
         {99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99},
         {99,99,99,99,99,99,99,99,99,5,99,99,1,99,99,6,99},
         {99,99,99,99,99,99,99,99,99,99,99,99,99,4,99,99,99},
         {99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99,99}
     };
  /**
   * Indexed [column][row]; the 17 columns match the row width of tileIndexTable. loadMap replaces
   * this array outright on every map change, so this 17x17 allocation only serves until the first
   * load. applyMove reads columns mapX+3 to mapX+5 and rows mapY-2 to mapY, so these must stay
   * within 0 to 16, because applyMove catches no exception. movePiece reads it at
   * [tileX + 1][tileY - 1]. In the draw loops a coordinate outside 0..16 throws
   * ArrayIndexOutOfBoundsException, which they catch to skip that cell silently.
   */
  private byte[][] tileMap = new byte[17][17]; 
  private byte[] heldItem;
  private byte currentTown;
  private Midlet midlet;
  private byte dialogId;
  private byte talkLine;
  private byte storyStage;
  /**
   * units, respawnPending and contactCounts are parallel arrays of eight, indexed by the same slot.
   * With effectCode 1 or 2 drawUnits walks exactly 8 slots, so every slot needs a non-null Actor or
   * drawing stops at the first empty one. Other non-zero values draw only units[0], through
   * drawUnit, and drawMapScreen reads units[0].attackFrame at effectCode 7, so slot 0 must be filled there.
   */
  private Actor[] units = new Actor[8]; 
  // index of the piece last found by findPiece, 10 when none
  private byte foundPiece = 10; 
  /**
   * Indexed in step with units; taking units[0] out of play sets both entries together.
   */
  private boolean[] respawnPending = new boolean[8]; 
  /**
   * One contact counter per slot of units, raised by movePiece. A count of 2 marks a unit that
   * hits this tick, and the loop resets it to 0.
   */
  private byte[] contactCounts = {0,0,0,0,0,0,0,0}; 
  private int gainedItem; 
  private boolean blinkFlag; 
  /**
   * Toggled by drawUnit on each index 5 call with units[0].attackFrame 1, choosing between two
   * overlay frames.
   */
  private boolean blinkPhase; 
  private boolean musicOn = true; 
  private boolean vibrateOn = true; 
  private Thread gameThread;
  /**
   * After loadSettings2 this holds only 200, 50 or 400.
   */
  private int gameSpeed;
  private byte screenState = 0;

  public final byte OPT_0 = 0, 
              OPT_1 = 1, OPT_2 = 2,
              OPT_3 = 3, OPT_4 = 4,
              OPT_5 = 5, OPT_6 = 6;
  public final byte OPT_7 = 7, OPT_8 = 8, 
              OPT_9 = 9, OPT_10 = 10, OPT_11 = 11;
  public final byte OPT_12 = 12;

  public final byte CMD_SAVE = 90;
  public final byte CMD_LOAD = 91;
  public final byte CMD_DELETE = 92;
  public final byte CMD_BACK = 100;

  private byte effectCode;

  public final byte ACT_IDLE = 0x00;  
  public final byte ACT_WALK = 0x01;  
  public final byte ACT_ATTACK = 0x02;  
  public final byte ACT_GUARD = 0x03;  
  public final byte ACT_USE = 0x04;  
  public final byte ACT_TALK = 0x05;   
  public final byte ACT_HIT = 0x06;  
  public final byte ACT_DIE = 0x07;  
  public final byte ACT_SKILL = 0x08; 
  public final byte ACT_ITEM = 0x09; 
  public final byte ACT_MAGIC = 0x0A; 
  public final byte ACT_REST = 0x0B; 
  public final byte ACT_FLEE = 0x0C;  
  public final byte OPT_15 = 15;

  private boolean running = true;
  private boolean indicatorVisible;
  private byte menuMode; 
  private byte menuCursor; 
  private byte animTimer; 
  private int frameTick = 0;
  private int progress;
  private byte flashStep;
  private int originX;
  private int originY;
  private boolean actionReady = true;
  // Map position: cell coordinates plus the offset inside the cell
  /**
   * mapX and mapY are bytes, so they range from -128 to 127. They are widened to int before the
   * * 34 and * 16 products, so those products do not wrap in byte range.
   */
  private byte mapX = -1;
  private byte mapY = 11;
  /**
   * x offset inside the current cell, 0 or 1, as applyMove uses it. For both offsets, resolveStrike
   * treats a step to -1 or 2 as entering the neighbouring tile.
   */
  private byte heroSubX = 1;
  /**
   * y offset inside the current cell, 0 or 1.
   */
  private byte heroSubY = 1;
  private int heldDirection;
  /**
   * Set by applyMove from the direction key: 5 gives 1, 2 gives 2, 6 gives 0, 1 gives 3. probeTile picks
   * its cell from it.
   */
  private byte facing = 1; 
  // Walk animation step
  private byte walkFrame;
  private byte bossStep;
  private byte heroAction;
  private byte level = 50;
  /**
   * saveData(0) stores this as record 3.
   */
  private int experience;
  private int heroHp = 21;
  private int gold = 100000;
  /**
   * In the hero drawing config[0] picks the tool sheet in swordImages and config[2] the 19-frame
   * sprite block in heroImages. config[3] and config[4] hold the weapon tier: config[3] zero or
   * non-zero chooses the body set, and config[4] picks the body pair and, at 3, alternate face
   * cells and pieces.
   */
  private byte[] config = new byte[]{0, 0, 0, 3, 1};
  private byte[] itemCounts = new byte[]{1, 30, 20, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
  private byte bossPhase = 0; 
  private byte mapIndex;  
  private int loadProgress;

  private Image[] introImages;
  private Image[] gameImages;
  private Image[] groundImages;
  private Image[] heroImages;
  private Image[] capImages;
  private Image[] townImages; 
  /**
   * Four images per unit type, starting at type << 2; drawUnits picks among them by attackFrame
   * and facing.
   */
  private Image[] monsterImages;
  private Image[] kingImages;
  private Image[] gumgiImages;
  private Image[] swordImages;
  private Image[] worldMapImages;
  private Image logoImage;
  private Image splashImage;  
  private Image backgroundImage;
  private Image background;
  private Image fontImage; 

  private int splashReveal = 0;
  private int textX; 
  private int textY;
  private int lineHeight; 
  private static int fontHeight;
  protected long frameStartTime = 0L;

  // screen state and effect code that the back key of the mode selection (screen 1, effect 3)
  // returns to
  private byte selectedOption;
  private byte optionCount;
  private byte walkStep = 0;
  private RecordStore recordStore;
  /**
   * Thirteen bytes, the same length as itemCounts.
   */
  private byte[] savedItemCounts = new byte[13];
  private byte[] savedConfig = new byte[5];
  private byte savedLevel;
  private int savedExperience;  
  private int savedHeroHp;  
  private int savedGold; 
  private byte savedEffectCode;
  private byte savedMapIndex;
  private byte savedDialogId;
  private byte savedTalkLine;
  private byte savedStoryStage;
  private byte savedMapX;
  private byte savedMapY;
  private byte savedBossPhase;
  protected RecordStore cfgStore;
  private static boolean canvasHidden = false;
  Display display;

  protected static byte scene;
  protected static final byte SCENE_LOGO = 1; 
  protected static final byte SCENE_MENU = 2;
  protected static final byte SCENE_GAME = 3; 
  protected static final byte SCENE_MAP = 4; 
  protected static final byte SCENE_BATTLE = 5;
  protected static final byte SCENE_SHOP = 6; 
  protected static final byte SCENE_TALK = 7;
  protected static final byte SCENE_OPTIONS = 8;
  /**
   * Eight names, one for each slot in players and streams; playSound ids refer to these
   * positions. The key handlers pass 1 after a confirm and 2 after a cursor move; in this array
   * those positions hold menu_sel and menu_move.
   */
  private static final String[] SE_FILES = {
        "intro",      
        "menu_sel",
        "menu_move",
        "attack",
        "level_up",
        "bmob_die",
        "mob_die",
        "char_die"                     
    };
  private Player[] players = new Player[8];
  InputStream[] streams = new InputStream[8];
  /**
   * Static, so it is set when the class loads rather than per instance; playSound resets it each
   * time a sound starts.
   */
  private static long lastSoundStart = System.currentTimeMillis();
  private int playingSound = -1;
  protected RecordStore progressStore = null;
  String storeName = "magicandlengedsms";

  public GameScreen(final Midlet midlet)
  {
    // false keeps the normal keyPressed and keyReleased events instead of suppressing them for
    // getKeyStates polling.
    super(false);
    setFullScreenMode(true);
    this.midlet = midlet;
    this.display = Display.getDisplay(midlet);
    // Settings load before the font and images, so later steps can read the stored values.
    loadSettings();
    System.gc();
    fontHeight = Font.getFont(
        Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    loadLogo();
    // With the 240x320 defaults this gives 160 - 66 - 6 - 50 = 38.
    this.originY = screenHeight2 / 2 - 66 - 6 - 50;
    // With the 240x320 defaults this gives 120 - 60 - 40 = 20; the loaders repaint progress
    // relative to this origin.
    this.originX = screenWidth2 / 2 - 60 - 40;         
    this.running = true;
    loadSettings2();
    this.screenState = 100;
    System.gc();
  }
  
  private void loadLogo()
  {
    try
    { 
       background = Image.createImage("/logo_t.png"); 
    } 
    catch(IOException e)
    {
       
    }
  }

  private void unloadSplash()
  {
    splashImage = null;
    logoImage = null;
    backgroundImage = null;
    background = null;
    // All four references are cleared before the collection, so the images can actually be freed.
    System.gc();
    pause(200);   
  }  
  
  private void loadIntroImages()
  {
    introImages = new Image[13];
    try
    { 
        introImages[0] = Image.createImage("/intro_text.png");
        introImages[1] = Image.createImage("/intro_000.png");
        introImages[2] = Image.createImage("/intro_001.png");
        introImages[3] = Image.createImage("/intro_002.png");
        introImages[4] = Image.createImage("/intro_003.png");
        introImages[5] = Image.createImage("/intro_005.png");
        introImages[6] = Image.createImage("/intro_007.png");
        // Slot 7 is never assigned here and stays null. If any image throws, the later slots also
        // stay null.
        introImages[8] = Image.createImage("/kaishi.png");
        introImages[9] = Image.createImage("/jixu.png");
        introImages[10] = Image.createImage("/bangzhu.png");
        introImages[11] = Image.createImage("/shezhi.png");
        introImages[12] = Image.createImage("/tuichu.png");
    } 
    catch(Exception e)
    {
       
    }
    pause(200); 
  }

  private void unloadIntroImages()
  {
    introImages = null;
    System.gc();
    pause(200); 
  }
  
  private void loadGameImages()
  {
    gameImages = new Image[16];
    // The three packs add 16 + 58 + 32 = 106 steps to loadProgress; the array sizes must match the
    // image counts stored in each pack.
    loadImagePack("/img_game.dat", gameImages, 0, 16); 
    heroImages = new Image[58];
    loadImagePack("/img_char.dat", heroImages, 0, 58);  
    monsterImages = new Image[32];
    loadImagePack("/img_monster.dat", monsterImages, 0, 32);
    loadMusic(8);
  }
   
  private void loadHeadImages()
  {
    capImages = new Image[4];
    try
    {
         // Only values 0 to 3 pick a set. Any other value leaves all four entries null. The
         // default config[1] is 0.
         if(config[1]==0)
         {
             capImages[0] = Image.createImage("/head1_1.png");
             capImages[1] = Image.createImage("/head1_2.png");
             capImages[2] = Image.createImage("/head1_3.png");
             capImages[3] = Image.createImage("/head1_4.png");
         }else if(config[1]==1)
         {
             capImages[0] = Image.createImage("/head2_1.png");
             capImages[1] = Image.createImage("/head2_2.png");
             capImages[2] = Image.createImage("/head2_3.png");
             capImages[3] = Image.createImage("/head2_4.png");
         }else if(config[1]==2)
         {
             capImages[0] = Image.createImage("/head3_1.png");
             capImages[1] = Image.createImage("/head3_2.png");
             capImages[2] = Image.createImage("/head3_3.png");
             capImages[3] = Image.createImage("/head3_4.png");
         }else if(config[1]==3)
         {
             capImages[0] = Image.createImage("/head4_1.png");
             capImages[1] = Image.createImage("/head4_2.png");
             capImages[2] = Image.createImage("/head4_3.png");
             capImages[3] = Image.createImage("/head4_4.png");
         }
        
         // If any head image throws, control jumps past this point, so swordImages keeps whatever
         // it held before.
         System.gc();
         swordImages = new Image[4];
         swordImages[0] = Image.createImage("/sword1_1.png");
         swordImages[1] = Image.createImage("/sword2_1.png");
         swordImages[2] = Image.createImage("/sword3_1.png");
         swordImages[3] = Image.createImage("/sword4_1.png");
         System.gc();
    } 
    catch(Exception e)
    { 
       
    }   
  }

  private void unloadHeadImages()
  {
    capImages = null;//Help Gc
    swordImages = null;//Help Gc 
  } 

  private void loadGumgiImages()
  {
    try
    { 
         // config[3] sets how many body image pairs load: 2 images for 0 or 1, 4 for 2 and 6 for 3.
         // A value outside 0 to 3 leaves gumgiImages unchanged. The default is 3.
         if(config[3]==0)
         {
             gumgiImages = new Image[2];
             gumgiImages[0] = Image.createImage("/gumgi0_1.png");
             gumgiImages[1] = Image.createImage("/gumgi0_3.png");
         }else if(config[3]==1)
         {
             gumgiImages = new Image[2];
             gumgiImages[0] = Image.createImage("/gumgi1_1.png");
             gumgiImages[1] = Image.createImage("/gumgi1_3.png");
         }else if(config[3]==2)
         {
             // Levels 2 and 3 start from the gumgi1 pair, not gumgi0.
             gumgiImages = new Image[4];
             gumgiImages[0] = Image.createImage("/gumgi1_1.png");
             gumgiImages[1] = Image.createImage("/gumgi1_3.png");
             gumgiImages[2] = Image.createImage("/gumgi2_1.png");
             gumgiImages[3] = Image.createImage("/gumgi2_3.png");
         }else if(config[3]==3)
         {
             gumgiImages = new Image[6];
             gumgiImages[0] = Image.createImage("/gumgi1_1.png");
             gumgiImages[1] = Image.createImage("/gumgi1_3.png");
             gumgiImages[2] = Image.createImage("/gumgi2_1.png");
             gumgiImages[3] = Image.createImage("/gumgi2_3.png");
             gumgiImages[4] = Image.createImage("/gumgi3_1.png");
             gumgiImages[5] = Image.createImage("/gumgi3_3.png");
         }
    } 
    catch(Exception e)
    { 
       
    }   
  }

  private void loadGroundImages()
  {
    groundImages = new Image[40]; 
    townImages = new Image[8]; 
    try
    { 
      groundImages[0] = Image.createImage("/ground_1.png"); 
      groundImages[1] = Image.createImage("/ground_2.png");     
      groundImages[2] = Image.createImage("/ground_3.png");     
      groundImages[3] = Image.createImage("/ground_4.png");     
      groundImages[4] = Image.createImage("/ground_5.png");     
      groundImages[5] = Image.createImage("/ground_6.png");     
      groundImages[6] = Image.createImage("/ground_7.png"); 
      groundImages[7] = Image.createImage("/ground_8.png");     
      groundImages[8] = Image.createImage("/ground_9.png");
      System.gc();
      loadProgress++;
      // Repaints only the 100x33 progress area at originX + 10, originY + 60. This method advances
      // loadProgress five times in all.
      repaint(originX + 10, originY + 60, 100, 33);
      // The pause lets the queued repaint run on the display thread while this thread is still
      // loading.
      pause(100);
      groundImages[9] = Image.createImage("/ground_10.png");  
      groundImages[10] = Image.createImage("/ground_11.png");    
      groundImages[11] = Image.createImage("/ground_12.png");   
      groundImages[12] = Image.createImage("/ground_13.png");  
      groundImages[13] = Image.createImage("/ground_14.png");   
      groundImages[14] = Image.createImage("/ground_15.png");   
      groundImages[15] = Image.createImage("/ground_16.png");  
      groundImages[16] = Image.createImage("/ground_17.png"); 
      groundImages[17] = Image.createImage("/ground_18.png");
      groundImages[18] = Image.createImage("/ground_19.png"); 
      System.gc();
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);
      pause(100);
      // Slot 19 loads the same file as slot 2.
      groundImages[19] = Image.createImage("/ground_3.png");  
      groundImages[20] = Image.createImage("/ground_8_1.png");    
      groundImages[21] = Image.createImage("/ground_9_1.png");   
      groundImages[22] = Image.createImage("/ground_20.png"); 
      
     //地下
      groundImages[23] = Image.createImage("/d_ground1.png");   
      groundImages[24] = Image.createImage("/d_ground3.png");  
      groundImages[25] = Image.createImage("/d_ground4.png");  
      groundImages[26] = Image.createImage("/d_ground2.png");
      groundImages[27] = Image.createImage("/d_ground5.png");
      System.gc();
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);
      pause(100);
     //地下
      groundImages[28] = Image.createImage("/d_ground5_1.png");
      groundImages[29] = Image.createImage("/d_ground6.png");
      groundImages[30] = Image.createImage("/d_ground6_1.png");
      groundImages[31] = Image.createImage("/d_ground7.png");
      groundImages[32] = Image.createImage("/d_ground8.png");
      groundImages[33] = Image.createImage("/d_ground9.png");
      groundImages[34] = Image.createImage("/d_ground10.png");
      groundImages[35] = Image.createImage("/d_ground11.png");
      groundImages[36] = Image.createImage("/d_ground12.png");
      groundImages[37] = Image.createImage("/d_ground13.png");
      groundImages[38] = Image.createImage("/ground_21.png");
      groundImages[39] = Image.createImage("/ground_22.png");
      System.gc();
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);
      pause(100);
      // Slots 5 to 7 hold houses and slots 0 to 4 hold NPCs. The files are out of order: npc_5
      // goes to slot 1 and npc_2 to slot 2.
      townImages[5] = Image.createImage("/house_1.png");
      townImages[6] = Image.createImage("/house_2.png");
      townImages[7] = Image.createImage("/house_3.png");
      
      townImages[0] = Image.createImage("/npc_1.png"); 
      townImages[1] = Image.createImage("/npc_5.png");   
      townImages[2] = Image.createImage("/npc_2.png");   
      townImages[3] = Image.createImage("/npc_3.png"); 
      townImages[4] = Image.createImage("/npc_4.png");  
      System.gc();
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);
      pause(100);
    } 
    catch(Exception e)
    {
       
    } 
  }
 
  private void loadKingImages()
  {
    kingImages = new Image[10];
    try
    { 
      kingImages[0] = Image.createImage("/king_monster1_1_1.png");
      kingImages[1] = Image.createImage("/king_monster1_1_2.png");
      kingImages[2] = Image.createImage("/king_monster1_3_1.png");
      kingImages[3] = Image.createImage("/king_monster1_3_2.png");
      
      // This method advances loadProgress twice, after the first four and after the last six
      // images.
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);//绘制屏幕  
      
      kingImages[4] = Image.createImage("/king_monster2_1.png");
      kingImages[5] = Image.createImage("/king_monster2_2.png");
      kingImages[6] = Image.createImage("/king_monster3_1.png");
      kingImages[7] = Image.createImage("/king_monster3_2.png");
       
      kingImages[8] = Image.createImage("/king_fire.png");
      kingImages[9] = Image.createImage("/king_ice.png");
       
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);//绘制屏幕  
    }
    catch(Exception e)
    {
       
    } 
    System.gc();
  }

  // Each image in the pack is stored as a 5-digit ASCII length followed by that many bytes of image data.
  protected void loadImagePack(String fileName, Image[] dest, int start, int count)
  {
    byte[] numBuf = new byte[5];                              
    DataInputStream is = null;
    try
    { 
        is = new DataInputStream(this.getClass().getResourceAsStream(fileName));
        int i = count;                               
        int imageIndex = start;                 
        while(i > 0)
        {
          is.readFully(numBuf);                     
          // The five bytes are read as decimal text, so "01234" gives an image of 1234 bytes;
          // anything that is not five digits throws NumberFormatException.
          int imgLen = Integer.parseInt(new String(numBuf));  
          byte[] imgBuf = new byte[imgLen];  
          is.readFully(imgBuf);                           
          // Fills dest[start] through dest[start + count - 1]; dest must be at least that long.
          dest[imageIndex] = Image.createImage(imgBuf, 0, imgLen);   
          // Adds one per image, so a pack of count images advances the loading bar by count steps.
          loadProgress++;
          repaint();   
          // The short sleep gives the paint thread a chance to draw the progress before the next
          // image is decoded.
          pause(60);  
          i--; 
          imageIndex++;
        }  
        is.close(); 
        System.gc();  
        pause(200);            
    } 
    catch(Exception e)
    { 
      try { is.close(); } catch(Exception closeError) { }
    }     
  } 
   
  protected void pause(final int time)
  {
    try
    {
      // An interrupt is swallowed, so the sleep may end early without any signal.
      Thread.sleep(time);
    } 
    catch (Exception e)
    { 
      
    }
  }
  
  protected void resetFrameTimer()
  {
    frameStartTime = System.currentTimeMillis();
  }
  
  protected long elapsedSinceFrame()
  {
    // Milliseconds since resetFrameTimer. Before the first reset, frameStartTime is 0 and this
    // returns the whole epoch time.
    return System.currentTimeMillis() - frameStartTime;
  }
   
  private void flushRepaint()
  {
    repaint(0, 0, screenWidth, screenHeight);     
    // Blocks until the pending paint has finished, so the screen is current when this returns.
    serviceRepaints();   
  }

  public void showSendFailed()
  { 
    Alert a = new Alert("发送没成功！", "发送没成功！", null, AlertType.WARNING);
    a.setTimeout(1000); 
    // Passing this as the next displayable returns to the canvas when the one-second timeout ends.
    Display.getDisplay(midlet).setCurrent(a, this);
    // Returns to the screen that startSendThread or requestSend saved in keyCode.
    screenState = keyCode;
  }

  public void showSending()
  { 
    Alert a = new Alert("发送中！", "请稍等！", null, AlertType.WARNING);
    a.setTimeout(2000);
    Display.getDisplay(midlet).setCurrent(a, this);
  }

  public void showFullVersionNotice()
  { 
    Alert a = new Alert("正式版！", "感谢您的支持,游戏已经激活为正式版!", null, AlertType.WARNING);
    a.setTimeout(2000);
    Display.getDisplay(midlet).setCurrent(a, this);
  }

	/**
	 * Game loop with one tick per iteration, dispatched on screenState and effectCode. It runs
	 * until running is false, then clears gameThread.
	 */
	public void run() {
		// tickCount and attackStep live across loop iterations, and only the branches below reset
		// them.
		byte tickCount = 0;
		byte attackStep = 0;
		// Starting at 91 skips state 90. State 91 waits 2 seconds from resetFrameTimer, then 92
		// loads images once and moves to state 0.
		this.screenState = 91;
		this.resetFrameTimer();
		while (this.running) {
			if (this.screenState == 102) {
				this.repaint();
			}

			if (this.screenState == 0 && this.effectCode == 0) {
				++this.menuCursor;

				// The title holds for 11 ticks, that is 11 × gameSpeed milliseconds.
				if (this.menuCursor == 11) {
					this.effectCode = 1;
					this.menuCursor = 0;
				}

				this.flushRepaint();
			} else if (this.screenState == 0 && this.effectCode == 1) {
				++this.frameTick;
				this.flushRepaint();
			} else if (this.screenState == 0 && this.effectCode == 12 || this.screenState == 3) {
				if (this.indicatorVisible) {
					this.indicatorVisible = false;
				} else {
					this.indicatorVisible = true;
				}

				this.flushRepaint();
			} else if (this.screenState == 0 && this.effectCode == 4) {
				// The item check runs once, because menuCursor 3 becomes 1 or 2. The checks in
				// states 2 and 8 trigger on 4 and use different result values.
				if (this.menuCursor == 3) {
					if (this.canUseItem(0)) {
						this.menuCursor = 1;
					} else {
						this.menuCursor = 2;
					}
				}

				this.flushRepaint();
			} else if (this.screenState == 1 && this.effectCode == 2) {
				if (this.menuCursor == 0) {
					this.tileMap = this.loadMap("K_M");
					this.mapIndex = 1;
					this.unloadIntroImages();
					this.loadKingImages();
					System.gc();
					this.pause(200);
					this.loadGroundImages();
					System.gc();
					this.pause(200);
					this.loadHeadImages();
					System.gc();
					this.pause(200);
					this.screenState = 2;
					this.effectCode = 0;
					this.dialogId = 3;
					this.heroAction = 3;
					this.flushRepaint();
				} else if (this.menuCursor == 1) {
					// Array fields are assigned by reference, so afterwards itemCounts shares one
					// array with savedItemCounts, and config shares one with savedConfig.
					this.mapIndex = savedMapIndex;
					this.itemCounts = savedItemCounts;
					this.config = savedConfig;
					this.level = savedLevel;
					this.experience = savedExperience;
					this.heroHp = savedHeroHp;
					this.gold = savedGold;
					this.dialogId = savedDialogId;
					this.talkLine = savedTalkLine;
					this.storyStage = savedStoryStage;
					this.mapX = savedMapX;
					this.mapY = savedMapY;
					this.bossPhase = savedBossPhase;
					// Each image batch is followed by a collection request and a 200 ms pause, so
					// memory released by the previous step can be reclaimed before the next batch
					// loads.
					this.unloadIntroImages();
					this.loadKingImages();
					System.gc();
					this.pause(200);
					this.loadGroundImages();
					System.gc();
					this.pause(200);
					this.loadHeadImages();
					System.gc();
					this.pause(200);
					// effectCode picks the map family and mapIndex the map within it. An
					// mapIndex with no matching branch leaves the previous tileMap. Only families
					// other than 0 call buildPieces.
					this.effectCode = this.savedEffectCode;
					if (this.effectCode == 0) {
						if (this.mapIndex == 1) {
							this.tileMap = this.loadMap("K_M");
							this.currentTown = 0;
						} else if (this.mapIndex == 2) {
							this.tileMap = this.loadMap("E_M");
							this.currentTown = 1;
						} else if (this.mapIndex == 3) {
							this.tileMap = this.loadMap("B_M");
							this.currentTown = 2;
						}
					} else if (this.effectCode == 1) {
						this.currentTown = 0;
						if (this.mapIndex == 1) {
							this.tileMap = this.loadMap("m_1");
						} else if (this.mapIndex == 2) {
							this.tileMap = this.loadMap("m_2_2");
						} else if (this.mapIndex == 3) {
							this.tileMap = this.loadMap("m_3_2");
						} else if (this.mapIndex == 4) {
							this.tileMap = this.loadMap("m_3");
						} else if (this.mapIndex == 5) {
							this.tileMap = this.loadMap("m_2_1");
						} else if (this.mapIndex == 6) {
							this.tileMap = this.loadMap("m_3_3");
						} else if (this.mapIndex == 7) {
							this.tileMap = this.loadMap("m_3_1");
						} else if (this.mapIndex == 8) {
							this.tileMap = this.loadMap("m_2_3");
						} else if (this.mapIndex == 9) {
							this.tileMap = this.loadMap("m_1_1");
						} else if (this.mapIndex == 10) {
							this.tileMap = this.loadMap("m_1_2");
						} else if (this.mapIndex == 11) {
							this.tileMap = this.loadMap("m_1_3");
						}

						this.buildPieces(this.effectCode);
					}else if (this.effectCode == 2) {
						this.currentTown = 0;
						if (this.mapIndex == 1) {
							this.tileMap = this.loadMap("D_1_1");
						} else if (this.mapIndex == 2) {
							this.tileMap = this.loadMap("D_1_2");
						} else if (this.mapIndex == 3) {
							this.tileMap = this.loadMap("D_1_3");
						} else if (this.mapIndex == 11) {
							this.tileMap = this.loadMap("D_1_4");
						} else if (this.mapIndex == 4) {
							this.tileMap = this.loadMap("D_2_1");
						} else if (this.mapIndex == 5) {
							this.tileMap = this.loadMap("D_2_2");
						} else if (this.mapIndex == 6) {
							this.tileMap = this.loadMap("D_2_3");
						} else if (this.mapIndex == 12) {
							this.tileMap = this.loadMap("D_2_4");
						} else if (this.mapIndex == 7) {
							this.tileMap = this.loadMap("D_3_1");
						} else if (this.mapIndex == 8) {
							this.tileMap = this.loadMap("D_3_2");
						} else if (this.mapIndex == 9) {
							this.tileMap = this.loadMap("D_3_3");
						} else if (this.mapIndex == 10) {
							this.tileMap = this.loadMap("D_3_4");
						} else if (this.mapIndex == 13) {
							this.tileMap = this.loadMap("D_3_5");
						} else if (this.mapIndex == 14) {
							this.tileMap = this.loadMap("D_3_6");
						}

						this.buildPieces(this.effectCode);
					} else {
						this.tileMap = this.loadMap("D_B");
						this.currentTown = 0;
						this.buildPieces(this.effectCode);
					}

					this.menuCursor = 0;
					this.screenState = 2;
					this.flushRepaint();
				}
			} else if (this.screenState == 2) {
				if (this.heroAction == 4 && this.effectCode != 0) {
					this.resolveStrike();
				}

				boolean redraw = false;
				if (this.blinkFlag) {
					this.blinkFlag = false;
				} else {
					this.blinkFlag = true;
				}

				// Refill runs only while heroHp is below 7 + level * 14; level 10 gives 147.
				// The limit is checked before adding, so the +3 step can pass it: at level 50, 706
				// becomes 709 against 707.
				if (this.effectCode == 0 && this.heroHp < 7 + this.level * 14) {
					if (this.level < 50) {
						// tickCount is tested before it is incremented, so after the first pass a
						// refill happens every third tick. tickCount is shared with the branches
						// below, so switching branch starts from the leftover count.
						if (tickCount >= 3) {
							++this.heroHp;
							tickCount = 0;
							this.repaint();
						}
					} else if (this.level >= 50 && tickCount >= 3) {
						this.heroHp += 3;
						tickCount = 0;
						this.repaint();
					}

					++tickCount;
				} else if (this.effectCode != 1 && this.effectCode != 2 && this.effectCode != 3 && this.effectCode != 5 && this.effectCode != 8 || this.heroAction == 3) {
					// This groups as (effect 4, heroAction not 3, storyStage not 7) or (effect 6,
					// dialogId not 9); the effect-6 half ignores heroAction.
					if (this.effectCode == 4 && this.heroAction != 3 && this.storyStage != 7 || this.effectCode == 6 && this.dialogId != 9) {
						// tickCount counts frames and attackStep counts 5-frame steps. Hits land on
						// steps 1 and 2 and a piece spawns on step 4, so one cycle is 20 frames
						// with two hits.
						++tickCount;
						this.units[0].attackFrame = 0;
						if (tickCount >= 5) {
							tickCount = 0;
							++attackStep;
							if (attackStep >= 4) {
								attackStep = 0;
								redraw = true;
								this.spawnPiece(this.units[0], this.effectCode);
							} else if (attackStep == 1 || attackStep == 2) {
								this.units[0].attackFrame = 1;
								if (this.invulnerable == 0) {
									// A hit adds heroDefense() minus attack with no floor, so
									// heroHp rises when heroDefense() exceeds attack.
									this.heroHp = this.heroHp + this.heroDefense() - this.units[0].attack;
								}

								if (this.heroHp <= 0) {
									this.screenState = 9;
									this.playSound((byte)7, false);
								}

								redraw = true;
								this.vibrate(1, 500L);
							}
						}
					} else if (this.effectCode == 7 && this.heroAction != 3) {
						// This uses the same scheme with five steps: hits on steps 1 to 4 and a
						// spawn on step 5, giving a 25-frame cycle.
						++tickCount;
						this.units[0].attackFrame = 0;
						if (tickCount >= 5) {
							tickCount = 0;
							++attackStep;
							if (attackStep >= 5) {
								attackStep = 0;
								redraw = true;
								this.spawnPiece(this.units[0], this.effectCode);
							} else if (attackStep == 1 || attackStep == 2 || attackStep == 3 || attackStep == 4) {
								this.units[0].attackFrame = 1;
								if (this.invulnerable == 0) {
									this.heroHp = this.heroHp + this.heroDefense() - this.units[0].attack;
								}

								if (this.heroHp <= 0) {
									this.screenState = 9;
									this.playSound((byte)7, false);
								}

								redraw = true;
								this.vibrate(1, 500L);
							}
						}
					}
				} else if (this.blinkFlag) {
					if (this.effectCode != 3 && this.effectCode != 5 && this.effectCode != 8) {
						// For effects 1 and 2, all eight entries of units must be non-null.
						for(int i2 = 0; i2 < 8; ++i2) {
							this.units[i2].attackFrame = 0;
							if (this.movePiece(i2)) {
								redraw = true;
							}

							if (this.contactCounts[i2] == 2) {
								redraw = true;
								this.units[i2].attackFrame = 1;
								if (this.invulnerable == 0) {
									// Damage here is doubled, with a floor of 2. With
									// heroDefense() 3 and attack 8, heroHp drops by 10; if
									// attack is not above heroDefense(), it drops by 2.
									if (this.heroDefense() - this.units[i2].attack < 0) {
										this.heroHp = this.heroHp + (this.heroDefense() << 1) - (this.units[i2].attack << 1);
									} else {
										this.heroHp -= 2;
									}
								}

								// The loop keeps going after this, so later units in the same pass
								// can still hit after screenState becomes 9.
								if (this.heroHp <= 0) {
									this.screenState = 9;
									this.playSound((byte)7, false);
								}

								this.contactCounts[i2] = 0;
								this.vibrate(1, 500L);
							}
						}
					} else {
						this.units[0].attackFrame = 0;
						if (this.movePiece(0)) {
							// This flips bossStep between 0 and 1 on each move of unit 0; any
							// other value is left as it is.
							if (this.bossStep == 0) {
								this.bossStep = 1;
							} else if (this.bossStep == 1) {
								this.bossStep = 0;
							}

							redraw = true;
						}

						if (this.contactCounts[0] == 2) {
							redraw = true;
							this.units[0].attackFrame = 1;
							if (this.invulnerable == 0) {
								// This single-unit variant takes the plain difference with a floor
								// of 1, so 3 against 8 costs 5.
								if (this.heroDefense() - this.units[0].attack < 0) {
									this.heroHp = this.heroHp + this.heroDefense() - this.units[0].attack;
								} else {
									--this.heroHp;
								}
							}

							if (this.heroHp <= 0) {
								this.screenState = 9;
								this.playSound((byte)7, false);
							}

							this.contactCounts[0] = 0;
							this.vibrate(1, 500L);
						}
					}
				}

				if (this.gainedItem != 0) {
					// A flash lasts five ticks.
					++this.flashStep;
					if (this.flashStep == 5) {
						this.flashStep = 0;
						this.gainedItem = 0;
					}
				}

				if (this.heldDirection != 0) {
					this.applyMove(this.heldDirection, this.effectCode);
					if (this.effectCode == 1 || this.effectCode == 2) {
						++this.progress;
					}

					this.flushRepaint();
					// progress advances only for effects 1 and 2, so only those effects re-place
					// units flagged in respawnPending, every 20 ticks of holding.
					if (this.progress == 20) {
						this.progress = 0;
						// column/row pairs where each unit is placed again
						byte[] spawnPoints = new byte[]{2, 8, 6, 14, 8, 4, 12, 10, 3, 10, 6, 5, 11, 8, 8, 13};
						for(int i2 = 0; i2 < 8; ++i2) {
							if (this.respawnPending[i2]) {
								// Unit i takes column spawnPoints[2i] and row spawnPoints[2i + 1],
								// so unit 3 lands at (12, 10).
								this.units[i2].place(spawnPoints[i2 << 1], spawnPoints[(i2 << 1) + 1], this.level);
								this.respawnPending[i2] = false;
							}
						}
					}
				} else if (this.heroAction == 1 || this.heroAction == 4 || this.heroAction == 2 || redraw) {
					this.flushRepaint();
				} else if (this.heroAction == 3 && this.dialogId == 2 && this.menuCursor == 4) {
					if (this.canUseItem(1)) {
						this.menuCursor = 1;
					} else {
						this.menuCursor = 2;
					}

					this.flushRepaint();
				}
			} else if (this.screenState == 8) {
				if (this.menuCursor == 4) {
					if (this.canUseItem(2)) {
						this.menuCursor = 2;
					} else {
						this.menuCursor = 3;
					}

					this.flushRepaint();
				} else if (this.animTimer < 59) {
					this.flushRepaint();
					++this.animTimer;
				}
			} else if (this.screenState == 90) {
				if (this.elapsedSinceFrame() >= 4000L) {
					this.screenState = 91;
					this.resetFrameTimer();
				}

				this.repaint();
			} else if (this.screenState == 91) {
				if (this.elapsedSinceFrame() >= 2000L) {
					this.screenState = 92;
				}

				this.repaint();
			} else if (this.screenState == 92) {
				this.loadGameImages();
				this.loadProgress = 0;
				this.screenState = 0;
				this.playSound((byte) 0, true);
				this.loadData();
			}

			// This sleep sets the tick length to gameSpeed milliseconds.
			this.pause(this.gameSpeed);
			// actionReady is re-armed after every tick except while heroAction is 1 or 4.
			if (this.heroAction != 1 && this.heroAction != 4) {
				this.actionReady = true;
			}
		}

		this.gameThread = null;
	}

	public void paint(Graphics graphics) {
		// Face 0, style 0 and size 8 are the system face, plain style and small size.
		graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		try {
			switch(this.screenState) {
			case 0:
				if (this.effectCode == 0) {
					this.drawTitleScreen(graphics);
				} else if (this.effectCode == 1) {
					this.drawStartScreen(graphics);
				} else if (this.effectCode == 2) {
					this.drawHelpMenu(graphics);
				} else if (this.effectCode == 10) {
					this.drawStoryScreen(graphics);
				} else if (this.effectCode == 11) {
					this.drawControlsHelp(graphics);
				} else if (this.effectCode == 12) {
					this.drawHudHelp(graphics);
				} else if (this.effectCode == 3) {
					this.drawSettingsMenu(graphics);
				} else if (this.effectCode == 15) {
					this.drawAboutScreen(graphics);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 1:
				if (this.effectCode == 0) {
					this.drawStoryScreen(graphics);
				} else if (this.effectCode == 1) {
					this.drawLoadMenu(graphics);
				} else if (this.effectCode == 2) {
					this.drawLoadingScreen(graphics);
				} else if (this.effectCode == 3) {
					this.drawModeSelect(graphics);
				} else if (this.effectCode == 4) {
					this.drawNoSaveScreen(graphics);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 2:
				this.drawMapScreen(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 3:
				this.drawWorldMap(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 4:
				this.drawStatusMenu(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 5:
				this.drawStatusMenu(graphics);
				this.drawItemPage(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 6:
				this.drawStatusMenu(graphics);
				this.drawTradeDialog(graphics, (byte)0);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 7:
				this.drawPauseMenu(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 8:
				this.drawEnding(graphics);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 9:
				this.drawRevivePanel(graphics);
				break;
			case 10:
				this.fillBackground(graphics, 0);
				graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
				graphics.setColor(16635271);
				// The box spans originX + 5 to originX + 174, and the dividers run from +6 to +173
				// to stay inside its border.
				graphics.drawRect(this.originX + 5, this.originY + 20, 169, 99);
				graphics.drawLine(this.originX + 6, this.originY + 80, this.originX + 113 + 60, this.originY + 80);
				graphics.drawLine(this.originX + 6, this.originY + 98, this.originX + 113 + 60, this.originY + 98);
				if (this.menuMode == 0) {
					graphics.drawString("请保存进度", this.originX + 60, this.originY + 24, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("否则短信秘笈", this.originX + 60, this.originY + 42, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("无法保存", this.originX + 60, this.originY + 60, Graphics.TOP | Graphics.HCENTER);
					// The offset centres the labels in the strip below the line at originY + 98;
					// fontHeight 13 gives (20 - 12) / 2 = 4.
					graphics.drawString("储存", this.originX + 30, this.originY + 98 + (20 - (fontHeight - 1)) / 2, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("返回", this.originX + 150, this.originY + 98 + (20 - (fontHeight - 1)) / 2, Graphics.TOP | Graphics.HCENTER);
				} else if (this.menuMode == 1) {
					graphics.drawString("存储完毕", this.originX + 60, this.originY + 42, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("确认", this.originX + 30, this.originY + 98 + (20 - (fontHeight - 1)) / 2, Graphics.TOP | Graphics.HCENTER);
					graphics.drawString("返回", this.originX + 150, this.originY + 98 + (20 - (fontHeight - 1)) / 2, Graphics.TOP | Graphics.HCENTER);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 11:
				this.drawShopPanel(graphics);
				if (this.animTimer == 1) {
					this.drawTradeDialog(graphics, (byte)1);
				} else if (this.animTimer == 2) {
					this.drawTradeDialog(graphics, (byte)2);
				} else if (this.animTimer == 3) {
					this.drawTradeDialog(graphics, (byte)3);
				}

				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 12:
				graphics.setColor(15028318);
				graphics.fillRect(this.originX + 1, this.originY + 90, 118, 40);
				graphics.setColor(16777215);
				graphics.drawRect(this.originX + 1, this.originY + 90, 118, 40);
				graphics.drawString("还是结界...", this.originX + 3, this.originY + 105, Graphics.TOP | Graphics.LEFT);
				graphics.setClip(this.clipX, this.clipY, this.screenWidth2, this.screenHeight2);
				break;
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 78:
			case 79:
			case 80:
			case 81:
			case 82:
			case 83:
			case 84:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 94:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 103:
			case 104:
			case 106:
			case 108:
			case 109:
			case 110:
			default:
				break;
			case 90:
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, this.screenWidth2, this.screenHeight2);
				if (this.splashReveal >= (this.screenWidth2 + 120) / 2) {
					graphics.drawImage(this.logoImage, this.screenWidth2 / 2, this.screenHeight2 / 2 + 10, Graphics.BOTTOM | Graphics.HCENTER);
				}

				// The clip starts (screenWidth2 - 120) / 2 wide and grows 20 pixels per paint, not
				// per unit of time. On a 240-wide screen the logo appears once splashReveal reaches
				// 180, on the tenth paint.
				graphics.setClip(0, 0, (this.screenWidth2 - 120) / 2 + this.splashReveal, this.screenHeight2 / 2 + 40);
				this.splashReveal += 20;
				graphics.drawImage(this.splashImage, this.screenWidth2 / 2, this.screenHeight2 / 2 + 40, Graphics.BOTTOM | Graphics.HCENTER);
				graphics.setClip(0, 0, this.screenWidth2, this.screenHeight2);
				break;
			case 91:
			case 92:
				graphics.setColor(16777215);
				graphics.fillRect(0, 0, this.screenWidth2, this.screenHeight2);
				// The y offset centres the image vertically. A null background ends the frame
				// through the catch below.
				graphics.drawImage(this.background, this.screenWidth2 / 2, (this.screenHeight2 - this.background.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
				if (this.screenState == 92) {
					int barWidth = this.screenWidth2 - 50;
					int fillWidth;
					// loadProgress 114 fills the bar, and larger values are clamped. With barWidth
					// 190, 57 gives 57 * 187 / 114 = 93 pixels; multiplying first keeps integer
					// precision.
					if ((fillWidth = this.loadProgress * (barWidth - 3) / 114) > barWidth - 3) {
						fillWidth = barWidth - 3;
					}

					// On a 240 by 320 screen the bar starts at x 25, y 300.
					this.textX = (this.screenWidth2 - barWidth) / 2;
					this.textY = this.screenHeight2 - 20;
					this.lineHeight = 6;
					// The black edge lines stop one pixel short of each corner. The fill covers at
					// most textX + 2 to textX + barWidth - 2, inside the inner outline.
					graphics.setColor(0);
					graphics.fillRect(this.textX + 1, this.textY + 1, barWidth - 2, this.lineHeight - 2);
					graphics.drawLine(this.textX, this.textY + 1, this.textX, this.textY + 1 + (this.lineHeight - 2));
					graphics.drawLine(this.textX + barWidth, this.textY + 1, this.textX + barWidth, this.textY + 1 + (this.lineHeight - 2));
					graphics.drawLine(this.textX + 1, this.textY, this.textX + 1 + (barWidth - 2), this.textY);
					graphics.drawLine(this.textX + 1, this.textY + this.lineHeight, this.textX + 1 + (barWidth - 2), this.textY + this.lineHeight);
					graphics.setColor(14380288);
					graphics.drawRect(this.textX + 1, this.textY + 1, barWidth - 2, this.lineHeight - 2);
					graphics.setColor(16767744);
					graphics.fillRect(this.textX + 2, this.textY + 2, fillWidth, this.lineHeight - 3);
				}
				break;
			case 101:
				this.drawItemPrompt(graphics);
				break;
			case 102:
				this.drawSendingScreen(graphics);
				break;
			case 105:
				this.drawTitle(graphics);
				break;
			case 107:
				this.drawVerifyScreen(graphics);
			}
		} catch (Exception ignored) {
		}

		System.gc();
	}

	// Maps keypad codes to the game's own action codes
	private int keyToAction(int key) {
		// Codes 48 to 57 are keypad '0' to '9', 42 is '*' and 35 is '#'. Key '8' also acts as
		// fire.
		if (key == this.FIRE || key == Canvas.KEY_NUM8) {
			return this.FIRE;
		} else if (key == Canvas.KEY_NUM5) {
			// '5', '7', '9' and '0' move up, left, right and down.
			return Canvas.UP;
		} else if (key == Canvas.KEY_NUM7) {
			return Canvas.LEFT;
		} else if (key == Canvas.KEY_NUM9) {
			return Canvas.RIGHT;
		} else if (key == Canvas.KEY_NUM0) {
			return Canvas.DOWN;
		} else if (key == Canvas.KEY_NUM1) {
			// '1' to '4', '*' and '#' pass through as their own codes, all above 12, so they never
			// equal a Canvas game action.
			return Canvas.KEY_NUM1;
		} else if (key == Canvas.KEY_NUM2) {
			return Canvas.KEY_NUM2;
		} else if (key == Canvas.KEY_NUM3) {
			return Canvas.KEY_NUM3;
		} else if (key == Canvas.KEY_NUM4) {
			return Canvas.KEY_NUM4;
		} else if (key == Canvas.KEY_STAR) {
			return Canvas.KEY_STAR;
		} else if (key == Canvas.KEY_POUND) {
			return Canvas.KEY_POUND;
		} else if (key == Canvas.KEY_NUM6) {
			return 0;
		} else if (key == this.SOFT_KEY_RIGHT) {
			return this.SOFT_KEY_RIGHT;
		} else {
			// Other keys come back as Canvas game actions, so the device fire key yields
			// Canvas.FIRE (8), not this FIRE (-5).
			return key == this.SOFT_KEY_LEFT ? this.SOFT_KEY_LEFT : this.getGameAction(key);
		}
	}

    /***************************  遊戲操作********************************/  
    protected void keyPressed(int keyCode) {
        // keyToAction gives the Canvas direction or key constant compared below. Every transition
        // sets menuCursor for the screen it enters, because the cursor is shared.
        int keyAction = keyToAction(keyCode);

        switch (screenState) {
            case 0: 
                // With effectCode 0 no key does anything, but the screen is still repainted.
                if (effectCode != 0) {
                    if (effectCode == 1) {
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            if (menuCursor == 0) {
                                // When byteCounter is 1 the game starts at once; otherwise screen
                                // 107 takes over the keys.
                                if (byteCounter==1){this.resolveTransaction();}else{
                                screenState = 107;
                                }
                            } else if (menuCursor == 1) {
                                openStore();
                                // closeStore follows either outcome. A failed load shows
                                // effectCode 4, whose back key returns to this menu on entry 1.
                                if (this.loadData()) {
                                    screenState =  1;
                                    effectCode = 2;
                                    menuCursor = 1;
                                } else {
                                    screenState =  1;
                                    effectCode = 4;
                                }
                                closeStore();
                                playSound((byte) 1, false);
                            } else if (menuCursor == 2) {
                                effectCode = 2;
                                menuCursor = 0;
                                playSound((byte) 1, false);
                            } else if (menuCursor == 3) {
                                effectCode = 3;
                                menuCursor = 0;
                                playSound((byte) 1, false);
                            } else if (menuCursor == 4) {
                                quit(true);
                            }
                        } else if (keyAction == Canvas.UP) {
                            --menuCursor;
                            if (menuCursor < 0) {
                                menuCursor = 4;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == Canvas.DOWN) {
                            ++menuCursor;
                            if (menuCursor > 4) {
                                menuCursor = 0;
                            }
                            playSound((byte) 2, false);
                        }
                    } else if (effectCode == 2) {
                        // Each entry opens its sub-screen with the cursor reset to 0.
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            if (menuCursor == 0) {
                                effectCode = 10;
                                menuCursor = 0;
                                playSound((byte) 1, false);
                            } else if (menuCursor == 1) {
                                effectCode = 11;
                                menuCursor = 0;
                                playSound((byte) 1, false);
                            } else if (menuCursor == 2) {
                                effectCode = 12;
                                menuCursor = 0;
                                playSound((byte) 1, false);
                            } else if (menuCursor == 3) {
                                effectCode = 15;
                                menuCursor = 0;
                                playSound((byte) 1, false);
                            }
                        } else if (keyAction == Canvas.UP) {
                            --menuCursor;
                            if (menuCursor == -1) {
                                menuCursor = 3;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == Canvas.DOWN) {
                            ++menuCursor;
                            if (menuCursor == 4) {
                                menuCursor = 0;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            // With progress 0, back returns to the title menu on entry 2.
                            // Otherwise it goes to screen 7 with the cursor on entry 1; both are
                            // the entries that open this list.
                            if (progress == 0) {
                                effectCode = 1;
                                menuCursor = 2;
                            } else {
                                screenState = 7;
                                menuCursor = 1;
                            }
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 10) {
                        // This list clamps to 0..3 instead of wrapping, and plays no sound.
                        if (keyAction == Canvas.LEFT) {
                            if (menuCursor > 0) {
                                --menuCursor;
                            }
                        } else if (keyAction == Canvas.RIGHT) {
                            if (menuCursor < 3) {
                                ++menuCursor;
                            }
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 2;
                            menuCursor = 0;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 11) {
                        if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 2;
                            menuCursor = 1;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 12) {
                        if (keyAction == Canvas.UP) {
                            --menuCursor;
                            if (menuCursor == -1) {
                                menuCursor = 4;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == Canvas.DOWN) {
                            ++menuCursor;
                            if (menuCursor == 5) {
                                menuCursor = 0;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 2;
                            menuCursor = 2;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 3) {
                        if (keyAction == Canvas.UP) {
                            --menuCursor;
                            if (menuCursor < 0) {
                                menuCursor = 2;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == Canvas.DOWN) {
                            ++menuCursor;
                            if (menuCursor > 2) {
                                menuCursor = 0;
                            }
                            playSound((byte) 2, false);
                        } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            if (menuCursor == 0) {
                                menuCursor = 0;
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
                            } else if (menuCursor == 1) {

                                menuCursor = 1;
                                // Only turning music off calls stopSound; turning it on just sets
                                // the flag.
                                if (musicOn) {
                                    musicOn = false;
                                    stopSound();
                                } else {
                                    musicOn = true;
                                }

                                playSound((byte) 1, false);
                            } else if (menuCursor == 2) {
                                menuCursor = 2;
                                if (vibrateOn) {
                                    vibrateOn = false;
                                } else {
                                    vibrateOn = true;
                                }
                                // Toggling vibration buzzes for 500 ms (only when it is now on)
                                // instead of playing the select sound.
                                vibrate(1, 500L);
                            }
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            if (progress == 0) {
                                effectCode = 1;
                                menuCursor = 3;
                            } else {
                                screenState = 7;
                                menuCursor = 2;
                            }
                            // Settings are saved only when leaving this screen, not on each
                            // toggle.
                            saveSettings();
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 4) {
                        if (keyAction == SOFT_KEY_LEFT) {
                            effectCode = 1;
                            menuCursor = 0;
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
                            menuCursor = 4;
                            playSound((byte) 1, false);
                        }
                    } else if (effectCode == 15 && keyAction == SOFT_KEY_LEFT) {
                        // The image is released whenever effect 15 is left.
                        fontImage = null;
                        effectCode = 2;
                        menuCursor = 3;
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
                        ++menuCursor;
                        if (menuCursor == 4) {
                            effectCode = 2;
                            menuCursor = 0;
                        }
                        flushRepaint();
                    }
                } else if (effectCode == 1) {
                    if (keyAction == Canvas.UP) {
                        --menuCursor;
                        if (menuCursor == -1) {
                            menuCursor = 1;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == Canvas.DOWN) {
                        ++menuCursor;
                        if (menuCursor == 2) {
                            menuCursor = 0;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        // Entry 0 moves to effectCode 2 without a sound; entry 1 calls
                        // resetState(0, 1).
                        if (menuCursor == 0) {
                            effectCode = 2;
                            menuCursor = 1;
                        } else if (menuCursor == 1) {
                            resetState(0, 1);
                            effectCode = 0;
                            menuCursor = 0;
                            playSound((byte) 1, false);
                        }
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        screenState =  0;
                        effectCode = 1;
                        menuCursor = 0;
                        playSound((byte) 1, false);
                    }

                    flushRepaint();
                } else if (effectCode == 3) {
                    if (keyAction == Canvas.UP) {
                        --menuCursor;
                        if (menuCursor == -1) {
                            menuCursor = 1;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == Canvas.DOWN) {
                        ++menuCursor;
                        if (menuCursor == 2) {
                            menuCursor = 0;
                        }
                        playSound((byte) 2, false);
                    } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        // The cursor value, 0 or 1, is passed straight to resetState as its second
                        // argument.
                        resetState(0, menuCursor);
                        effectCode = 0;
                        menuCursor = 0;
                        playSound((byte) 1, false);
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        screenState =  selectedOption;
                        effectCode = optionCount;
                        menuCursor = 0;
                        playSound((byte) 1, false);
                    }

                    flushRepaint();
                } else if (effectCode == 4) {
                    if (keyAction == SOFT_KEY_LEFT) {
                        screenState =  0;
                        effectCode = 1;
                        menuCursor = 1;
                        playSound((byte) 1, false);
                    }

                    flushRepaint();
                }
                break;

            case 2: 
                // heroAction == 3 marks an open dialog whose kind is dialogId. Every key repaints
                // while it is open, and each way of closing it sets heroAction back to 0.
                if (heroAction == 3) {
                    // Travel costs 5000 gold, so 7200 becomes 2200. Keys 1 to 3 pick maps 0 to 2,
                    // and mapIndex is the map index plus one. Every arrival puts the player at
                    // mapX = -1, mapY = 11, the same spot that key 3 returns to.
                    if (dialogId == 1 && gold >= 5000 && (keyAction == Canvas.KEY_NUM1 || keyAction == Canvas.KEY_NUM2 || keyAction == Canvas.KEY_NUM3)) {
                        if (keyAction == Canvas.KEY_NUM1) {
                            mapIndex = 1;
                            currentTown = 0;
                            tileMap = loadMap("K_M");
                        } else if (keyAction == Canvas.KEY_NUM2) {
                            mapIndex = 2;
                            currentTown = 1;
                            tileMap = loadMap("E_M");
                        } else if (keyAction == Canvas.KEY_NUM3) {
                            mapIndex = 3;
                            currentTown = 2;
                            tileMap = loadMap("B_M");
                        }

                        gold -= 5000;
                        mapX = -1;
                        mapY = 11;
                        talkLine = 0;
                        heroAction = 0;
                    } else if (keyAction == FIRE) {
                        if (dialogId == 2) {
                            menuCursor = 0;
                            heroAction = 0;
                        } else if (dialogId == 3) {
                            if (currentTown == 0) {
                                // storyStage advances only when the dialog type, the map and the
                                // current storyStage all match. Such a dialog needs a fixed number
                                // of FIRE presses (7 here), then clears dialogId. Any other
                                // combination just closes the dialog.
                                if (storyStage == 0) {
                                    ++talkLine;
                                    if (talkLine == 7) {
                                        storyStage = 1;
                                        dialogId = 0;
                                        talkLine = 0;
                                        heroAction = 0;
                                    }
                                } else if (storyStage == 5) {
                                    ++talkLine;
                                    if (talkLine == 7) {
                                        storyStage = 6;
                                        dialogId = 0;
                                        talkLine = 0;
                                        heroAction = 0;
                                    }
                                } else {
                                    heroAction = 0;
                                }
                            } else if (currentTown == 1) {
                                heroAction = 0;
                            } else if (currentTown == 2) {
                                heroAction = 0;
                            }
                        } else if (dialogId == 4) {
                            if (currentTown == 0) {
                                if (storyStage == 1) {
                                    ++talkLine;
                                    if (talkLine == 6) {
                                        storyStage = 2;
                                        dialogId = 0;
                                        talkLine = 0;
                                        heroAction = 0;
                                    }
                                } else {
                                    heroAction = 0;
                                }
                            } else if (currentTown == 1) {
                                if (storyStage == 2) {
                                    ++talkLine;
                                    if (talkLine == 7) {
                                        storyStage = 3;
                                        dialogId = 0;
                                        talkLine = 0;
                                        heroAction = 0;
                                    }
                                } else if (storyStage == 4) {
                                    ++talkLine;
                                    if (talkLine == 6) {
                                        storyStage = 5;
                                        dialogId = 0;
                                        talkLine = 0;
                                        heroAction = 0;
                                    }
                                } else {
                                    heroAction = 0;
                                }
                            } else if (currentTown == 2) {
                                heroAction = 0;
                            }
                        } else if (dialogId == 5) {
                            // The counter is not reset when the dialog closes at 3. The next time
                            // this dialog opens, FIRE continues from 4, and reaching 13 moves
                            // storyStage to 4.
                            ++talkLine;
                            if (talkLine == 3) {
                                heroAction = 0;
                            } else if (talkLine == 13) {
                                storyStage = 4;
                                dialogId = 0;
                                talkLine = 0;
                                heroAction = 0;
                            }
                        } else if (dialogId == 6) {
                            // Same split as type 5: it closes at 3, and once reopened, reaching 6
                            // moves storyStage to 7.
                            ++talkLine;
                            if (talkLine == 3) {
                                heroAction = 0;
                            } else if (talkLine == 6) {
                                storyStage = 7;
                                dialogId = 0;
                                talkLine = 0;
                                heroAction = 0;
                            }
                        } else if (dialogId == 7) {
                            // Type 7 closes after four presses and starts over the next time.
                            ++talkLine;
                            if (talkLine == 4) {
                                talkLine = 0;
                                heroAction = 0;
                            }
                        } else if (dialogId == 9) {
                            // Closes at 5. After reopening, the seventh press switches effectCode
                            // to 8 and takes units[0] out of play.
                            ++talkLine;
                            if (talkLine == 5) {
                                heroAction = 0;
                            } else if (talkLine == 7) {
                                talkLine = 0;
                                heroAction = 0;
                                effectCode = 8;
                                units[0].setState((byte) 2, (byte) 8, (byte) 0);
                                respawnPending[0] = false;
                            }
                        } else {
                            if (dialogId == 2 && menuCursor == 1) {
                                menuCursor = 3;
                            } else {
                                heroAction = 0;
                                menuCursor = 0;
                                if (heldItem != null) {
                                    heldItem = null;
                                }
                            }
                        }
                    } else if (dialogId == 1 || dialogId == 2) {
                        if (keyAction == SOFT_KEY_LEFT) {
                            heroAction = 0;
                            menuCursor = 0;
                            if (heldItem != null) {
                                heldItem = null;
                            }
                        }
                    }

                    flushRepaint();
                } else if (actionReady && (keyAction == Canvas.UP || keyAction == Canvas.DOWN || keyAction == Canvas.LEFT || keyAction == Canvas.RIGHT)) {
                    // heldDirection keeps the held direction action (1, 6, 2 or 5). Every branch
                    // that leaves the map or stops the player sets it back to 0.
                    heldDirection = keyAction;
                } else if (keyAction == FIRE && actionReady) {
                    // FIRE consumes actionReady, so further FIRE presses on the map are ignored
                    // until actionReady is set again.
                    actionReady = false;
                    heroAction = 1;
                    heldDirection = 0;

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

                    // probeTile is called again to fill dialogId, so it must give the same
                    // answer as in this test. Tiles 5 and 99 never open a dialog, and a dialog
                    // opens only while effectCode is 0.
                    if (effectCode == 0 && probeTile((byte) 0) != 5 && probeTile((byte) 0) != 99) {
                        heroAction = 3;
                        dialogId = probeTile((byte) 0);
                        flushRepaint();
                    }
                } else if (keyAction == Canvas.KEY_NUM1) {
                    if (itemCounts[0] != 0) {
                        heroHp += 30;
                        // The cap 7 + level * 14 is also the full-restore value used in screen 11.
                        // At level 3 the cap is 49, so 40 + 30 = 70 is clipped to 49. The item is
                        // spent even when the value was already at the cap.
                        if (heroHp > 7 + level * 14) {
                            heroHp = 7 + level * 14;
                        }
                        --itemCounts[0];
                        flushRepaint();
                    }
                } else if (keyAction == Canvas.KEY_NUM2) {
                    if (itemCounts[1] != 0) {
                        heroHp += 100;
                        if (heroHp > 7 + level * 14) {
                            heroHp = 7 + level * 14;
                        }
                        --itemCounts[1];
                        flushRepaint();
                    }
                } else if (keyAction == Canvas.KEY_NUM3) {
                    // Key 3 spends itemCounts[2] to reload the current map and return to its entry
                    // point. Clearing effectCode ends the running effect. Effects 5 to 8 also
                    // clear dialogId and set storyStage to 7.
                    if (itemCounts[2] != 0) {
                        --itemCounts[2];
                        if (currentTown == 0) {
                            mapIndex = 1;
                            tileMap = loadMap("K_M");
                        } else if (currentTown == 1) {
                            mapIndex = 2;
                            tileMap = loadMap("E_M");
                        } else if (currentTown == 2) {
                            mapIndex = 3;
                            tileMap = loadMap("B_M");
                        }

                        if (effectCode == 5 || effectCode == 6 || effectCode == 7 || effectCode == 8) {
                            dialogId = 0;
                            storyStage = 7;
                        }

                        mapX = -1;
                        mapY = 11;
                        effectCode = 0;
                        talkLine = 0;
                        heldDirection = 0;
                        flushRepaint();
                    }
                } else if (keyAction == Canvas.KEY_STAR && actionReady) {
                    // '*' is refused while effectCode is 3 to 8.
                    if (effectCode != 3 && effectCode != 4 && effectCode != 5 && effectCode != 6 && effectCode != 7 && effectCode != 8) {
                        heldDirection = 0;
                        screenState = 10;
                        flushRepaint();
                    }
                } else if (keyAction == Canvas.KEY_POUND && actionReady) {
                    // Head images stay unloaded while screen 4 is shown; every path from screen 4
                    // back to the map reloads them.
                    unloadHeadImages();
                    heldDirection = 0;
                    screenState = 4;
                    flushRepaint();
                } else if (keyAction == Canvas.KEY_NUM4 && actionReady) {
                    // An image that fails to load stays null, and screen 3 drops the whole array
                    // when it is left.
                    worldMapImages = new Image[2];

                    try {
                        worldMapImages[0] = Image.createImage("/map_txt1.png");
                        worldMapImages[1] = Image.createImage("/map_txt2.png");
                    } catch (Exception e) {
                    }

                    heldDirection = 0;
                    screenState = 3;
                } else if (keyAction == SOFT_KEY_LEFT) {
                    openPauseMenu();
                    playSound((byte) 1, false);
                } else if (keyAction == SOFT_KEY_RIGHT) {
                    screenState = 105;
                    repaint();
                }
                break;

            //場景系統
            case 3: 
                if (keyAction == Canvas.KEY_NUM4 || keyAction == SOFT_KEY_LEFT) {
                    worldMapImages = null;
                    screenState = 2;
                    flushRepaint();
                }
                break;

            case 4: 
                if (menuMode == 0) {
                    if (keyAction == Canvas.UP) {
                        --menuCursor;
                        if (menuCursor < 0) {
                            menuCursor = 4;
                        }
                    } else if (keyAction == Canvas.DOWN) {
                        ++menuCursor;
                        if (menuCursor > 4) {
                            menuCursor = 0;
                        }
                    } else if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT)) {
                        if (menuCursor == 0) {
                            menuMode = 1;
                            menuCursor = 0;
                        } else if (menuCursor == 1) {
                            menuMode = 2;
                            menuCursor = 0;
                        } else if (menuCursor == 4) {
                            // Going back to the map always passes through loadHeadImages, undoing
                            // the unload done on entry.
                            loadHeadImages();
                            screenState = 2;
                            menuCursor = 0;
                        }
                    } else if (keyAction == Canvas.KEY_POUND || keyAction == SOFT_KEY_LEFT) {
                        loadHeadImages();
                        screenState = 2;
                        menuCursor = 0;
                    }
                } else if (menuMode == 1) {
                    // The cursor is clamped to 0..12. Actions 2 and 5 step by 1 and actions 1 and
                    // 6 by 3, so rows are three entries wide.
                    if (keyAction == Canvas.LEFT) {
                        --menuCursor;
                        if (menuCursor < 0) {
                            menuCursor = 0;
                        }
                    } else if (keyAction == Canvas.RIGHT) {
                        ++menuCursor;
                        if (menuCursor > 12) {
                            menuCursor = 12;
                        }
                    } else if (keyAction == Canvas.UP) {
                        menuCursor -= 3;
                        if (menuCursor < 0) {
                            menuCursor = 0;
                        }
                    } else if (keyAction == Canvas.DOWN) {
                        menuCursor += 3;
                        if (menuCursor > 12) {
                            menuCursor = 12;
                        }
                    } else if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT)) {
                        // Screen 6 returns here on any of its three keys, keeping menuMode and
                        // the cursor.
                        screenState =6;
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        // Back puts the menu cursor on the entry that opened this list: 0 here, 1
                        // for menuMode 2.
                        menuMode = 0;
                        menuCursor = 0;
                    }
                } else if (menuMode == 2) {
                    if (keyAction == Canvas.UP) {
                        --menuCursor;
                        if (menuCursor == -1) {
                            menuCursor = 2;
                        }
                    } else if (keyAction == Canvas.DOWN) {
                        ++menuCursor;
                        if (menuCursor == 3) {
                            menuCursor = 0;
                        }
                    } else if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT)) {
                        screenState = 5;
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        menuMode = 0;
                        menuCursor =1;
                    }
                }

                flushRepaint();
                break;

            case 5: 
                // menuCursor still holds the category chosen in menuMode 2, and animTimer is
                // the cursor. Category 0 has four choices and the others three, and the cursor
                // wraps.
                if (keyAction == Canvas.LEFT) {
                    --animTimer;
                    if (animTimer == -1) {
                        if (menuCursor == 0) {
                            animTimer = 3;
                        } else {
                            animTimer = 2;
                        }
                    }
                } else if (keyAction == Canvas.RIGHT) {
                    ++animTimer;
                    if (menuCursor == 0 && animTimer == 4) {
                        animTimer = 0;
                    } else if (menuCursor != 0 && animTimer == 3) {
                        animTimer = 0;
                    }
                } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                    if (menuCursor == 0) {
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
                    } else if (menuCursor == 1) {
                        int[] minLevels = new int[]{1, 11, 22};
                        if (itemCounts[3 + animTimer] != 0 && minLevels[animTimer] <= level) {
                            ++itemCounts[3 + config[2]];
                            --itemCounts[3 + animTimer];
                            config[2] = animTimer;
                            screenState = 4;
                            animTimer = 0;
                        }
                    } else if (menuCursor == 2) {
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
                if (keyAction == SOFT_KEY_RIGHT || keyAction == FIRE) {
                    // Entry 0 resumes play and restores effectCode from flashStep. Clearing
                    // progress makes the sub-screens of screen 0 return to the title menu again.
                    if (menuCursor == 0) {
                        screenState = 2;
                        effectCode = flashStep;
                        progress = 0;
                        flashStep = 0;
                        menuCursor = 0;
                    } else if (menuCursor == 1) {
                        menuCursor = 0;
                        screenState =  0;
                        effectCode = 2;
                    } else if (menuCursor == 2) {
                        menuCursor = 0;
                        screenState =  0;
                        effectCode = 3;
                        playSound((byte) 1, false);
                    } else if (menuCursor == 3) {
                        resetState(1, 0);
                    } else if (menuCursor == 4) {
                        quit(true);
                    }
                } else if (keyAction == SOFT_KEY_LEFT) {
                    screenState = 2;
                    effectCode = flashStep;
                    progress = 0;
                    flashStep = 0;
                    menuCursor = 0;
                } else if (keyAction == Canvas.UP) {
                    --menuCursor;
                    if (menuCursor < 0) {
                        menuCursor = 4;
                    }
                    playSound((byte) 2, false);
                } else if (keyAction == Canvas.DOWN) {
                    ++menuCursor;
                    if (menuCursor > 4) {
                        menuCursor = 0;
                    }
                    playSound((byte) 2, false);
                }

                flushRepaint();
                break;

            case 8: 
                if (menuCursor == 0) {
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
                repaint();
                break;
            case 10: 
                if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                    if (menuMode == 0) {
                        menuMode = 1;
                        // The first FIRE saves and shows the result as menuMode 1; the second
                        // FIRE returns to the map.
                        saveData(0);
                    } else if (menuMode == 1) {
                        screenState = 2;
                        menuMode = 0;
                    }

                    flushRepaint();
                } else if (menuMode == 0 && keyAction == Canvas.KEY_STAR || keyAction == SOFT_KEY_LEFT) {
                    screenState = 2;
                    menuMode = 0;
                    flushRepaint();
                }
                break;

            case 11: 
                if (menuMode == 0) {
                    if (keyAction == Canvas.UP) {
                        --menuCursor;
                        if (menuCursor < 0) {
                            menuCursor = 2;
                        }
                    } else if (keyAction == Canvas.DOWN) {
                        ++menuCursor;
                        if (menuCursor > 2) {
                            menuCursor = 0;
                        }
                    } else if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                        if (menuCursor == 0) {
                            menuMode = 1;
                            // The cursor indexes itemCounts directly (see the stock check in mode
                            // 2). Tile 7 therefore starts at 3 and stays within 3..12, while tile
                            // 6 uses 0..2.
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                                menuCursor = 3;
                            } else {
                                menuCursor = 0;
                            }
                        } else if (menuCursor == 1) {
                            menuMode = 2;
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                                menuCursor = 3;
                            } else {
                                menuCursor = 0;
                            }
                        } else if (menuCursor == 2) {
                            // Every exit from this screen decrements mapY and resets heroSubX
                            // and heroSubY to 1.
                            menuMode = 0;
                            menuCursor = 0;
                            screenState = 2;
                            --mapY;
                            heroSubX = 1;
                            heroSubY = 1;
                        }
                    } else if (keyAction == SOFT_KEY_LEFT) {
                        menuMode = 0;
                        menuCursor = 0;
                        screenState = 2;
                        --mapY;
                        heroSubX = 1;
                        heroSubY = 1;
                    }
                } else if (menuMode == 1) {
                    // The building kind is read from tileIndexTable[mapX + 4][mapY - 1]; with mapX
                    // = -1 that is column 3. mapY must be at least 1 for this index.
                    if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 5) {
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            // Costs 2500 and refills heroHp to 7 + level * 14. With less gold
                            // the key does nothing and menuMode stays at 1.
                            if (gold - 2500 >= 0) {
                                gold -= 2500;
                                heroHp = 7 + level * 14;
                                menuMode = 3;
                            }
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            menuMode = 0;
                        }
                    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6 || tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                        if (animTimer == 0) {
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6) {
                                if (keyAction == Canvas.LEFT) {
                                    --menuCursor;
                                    if (menuCursor < 0) {
                                        menuCursor = 2;
                                    }
                                } else if (keyAction == Canvas.RIGHT) {
                                    ++menuCursor;
                                    if (menuCursor > 2) {
                                        menuCursor = 0;
                                    }
                                }
                            } else if (keyAction == Canvas.LEFT) {
                                --menuCursor;
                                // For tile 7 the cursor is clamped to 3..12 rather than wrapping.
                                // Actions 2 and 5 step by 1 and actions 1 and 6 by 3.
                                if (menuCursor < 3) {
                                    menuCursor = 3;
                                }
                            } else if (keyAction == Canvas.RIGHT) {
                                ++menuCursor;
                                if (menuCursor > 12) {
                                    menuCursor = 12;
                                }
                            } else if (keyAction == Canvas.UP) {
                                menuCursor -= 3;
                                if (menuCursor < 3) {
                                    menuCursor = 3;
                                }
                            } else if (keyAction == Canvas.DOWN) {
                                menuCursor += 3;
                                if (menuCursor > 12) {
                                    menuCursor = 12;
                                }
                            }

                            if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                                animTimer = 1;
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                menuMode = 0;
                                menuCursor = 0;
                            }
                        } else if (animTimer == 1) {
                            if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                                // tradeItem gets the cursor and the mode. On a false result
                                // animTimer moves to 3, a stage that only SOFT_KEY_LEFT clears.
                                if (tradeItem(menuCursor, menuMode)) {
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
                } else if (menuMode == 2) {
                    if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 5) {
                        if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                            saveData(0);
                            menuMode = 3;
                        } else if (keyAction == SOFT_KEY_LEFT) {
                            menuMode = 0;
                        }
                    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6 || tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
                        if (animTimer == 0) {
                            if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6) {
                                if (keyAction == Canvas.LEFT) {
                                    --menuCursor;
                                    if (menuCursor < 0) {
                                        menuCursor = 2;
                                    }
                                } else if (keyAction == Canvas.RIGHT) {
                                    ++menuCursor;
                                    if (menuCursor > 2) {
                                        menuCursor = 0;
                                    }
                                }
                            } else if (keyAction == Canvas.LEFT) {
                                --menuCursor;
                                if (menuCursor < 3) {
                                    menuCursor = 3;
                                }
                            } else if (keyAction == Canvas.RIGHT) {
                                ++menuCursor;
                                if (menuCursor > 12) {
                                    menuCursor = 12;
                                }
                            } else if (keyAction == Canvas.UP) {
                                menuCursor -= 3;
                                if (menuCursor < 3) {
                                    menuCursor = 3;
                                }
                            } else if (keyAction == Canvas.DOWN) {
                                menuCursor += 3;
                                if (menuCursor > 12) {
                                    menuCursor = 12;
                                }
                            }

                            // Mode 2 proceeds only when at least one of the selected item is held.
                            if ((keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) && itemCounts[menuCursor] != 0) {
                                animTimer = 2;
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                menuMode = 0;
                                menuCursor = 0;
                            }
                        } else if (animTimer == 2) {
                            if (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT) {
                                // Unlike mode 1, a false result keeps animTimer at 2, so this
                                // stage stays up.
                                if (tradeItem(menuCursor, menuMode)) {
                                    animTimer = 0;
                                }
                            } else if (keyAction == SOFT_KEY_LEFT) {
                                animTimer = 0;
                            }
                        }
                    }
                } else if (menuMode == 3 && (keyAction == FIRE || keyAction == SOFT_KEY_RIGHT || keyAction == SOFT_KEY_LEFT)) {
                    menuMode = 0;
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
                repaint();
               break;

            case 91:
               screenState =92;
               repaint();
               break; 

          case 101:
            handleKeyAlt(keyAction);
            break;

            case 105:
            handleKeyPress(keyAction);
            break;

            case 107:
            handleKeyMenu(keyAction);
          break;


        }

        // Runs after every handled key except the early return in effectCode 5.
        System.gc();
    }

    protected void keyReleased( int keyCode )
    {
        // Any key release in screenState 2 clears heldDirection unless heroAction is 3, the same
        // guard openPauseMenu uses.
        if( screenState == 2 && heroAction != 3 )
        {
            heldDirection = 0;
        }
    }

    private void openPauseMenu() {
        // With heroAction 3 nothing changes. Otherwise the game switches to screenState 7, and
        // flashStep takes the current effectCode.
        if( heroAction != 3 )
        {
            progress = -7;
            flashStep = effectCode;
            heldDirection = 0;
            screenState = 7;
            flushRepaint();
        }
    }

    // level 0 resets the position and the hero for a new run (mode 0 starts with a stocked inventory);
    // any other level also drops the loaded images and resets the whole game
    private void resetState(int level, int mode) {
        // Level 0 leaves screenState, effectCode, indicatorVisible, menuMode and the loaded
        // images as they are.
        if( level == 0 )
        {
            currentTown = 0;
            dialogId = 0;
            talkLine = 0;
            storyStage = 0;
            running = true;
            menuCursor = 0;
            animTimer = 0;
            progress = 0;
            flashStep = 0;
            actionReady = true;
            // mapX -1 and mapY 11 put the hero at tileMap column 3, row 10, since cells are
            // indexed [mapX+4][mapY-1].
            mapX = -1;
            mapY = 11;
            heroSubX = 1;
            heroSubY = 1;
            heldDirection = 0;
            facing = 1;
            walkFrame = 0;
            bossStep = 0;
            heroAction = 0;
            // Mode 0 returns before invulnerable and expMultiplier are reset, so both keep their
            // current values. It starts at level 50 with 100000 gold and at least one of every
            // item.
            if( mode == 0 )
            {
                this.level = 50;
                experience = 0;
                heroHp = 21;
                gold = 100000;
                // config needs at least 5 entries and itemCounts at least 13, and both must be
                // allocated before this runs.
                config[0] = 0;
                config[1] = 0;
                config[2] = 0;
                config[3] = 3;
                config[4] = 1;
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
                bossPhase = 0;
                return;
            }
            invulnerable = 0;
            expMultiplier = 1;
            this.level = 1;
            experience = 0;
            heroHp = 21;
            gold = 10000;
            config[0] = 0;
            config[1] = 0;
            config[2] = 0;
            config[3] = 0;
            config[4] = 0;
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
            bossPhase = 0;
            return;
        }
        // Any non-zero level ignores mode and never touches invulnerable or expMultiplier.
        unloadHeadImages();
        gumgiImages = null;
        townImages = null;
        groundImages = null;
        kingImages = null;
        currentTown = 0;
        dialogId = 0;
        talkLine = 0;
        storyStage = 0;
        screenState = 0;
        effectCode = 1;
        running = true;
        indicatorVisible = false;
        menuMode = 0;
        menuCursor = 0;
        animTimer = 0;
        progress = 0;
        flashStep = 0;
        actionReady = true;
        mapX = -1;
        mapY = 11;
        heroSubX = 1;
        heroSubY = 1;
        heldDirection = 0;
        facing = 1;
        walkFrame = 0;
        bossStep = 0;
        heroAction = 0;
        this.level = 1;
        experience = 0;
        heroHp = 21;
        gold = 10000;
        config[0] = 0;
        config[1] = 0;
        config[2] = 0;
        config[3] = 0;
        config[4] = 0;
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
        bossPhase = 0;
    }

    // mode 1 buys one of the item at index, mode 2 sells one
    private boolean tradeItem( byte index, byte mode )
    {
        // traded becomes true for any completed trade, buy or sell. It stays false only for an
        // unaffordable buy or a mode other than 1 and 2.
        boolean traded = false;
        int cost = 0;

        // The sell price is below the buy price for every index; index 0 buys at 1500 and sells at
        // 200. An index outside 0 to 12, or any other mode, leaves cost at 0.
        if( index == 0 )
        {
            if( mode == 1 )
            {
                cost = 1500;
            } 
            else if( mode == 2 )
            {
                cost = 200;
            }
        } 
        else if( index == 1 )
        {
            if( mode == 1 )
            {
                cost = 4000;
            } 
            else if( mode == 2 )
            {
                cost = 2000;
            }
        } 
        else if( index == 2 )
        {
            if( mode == 1 )
            {
                cost = 3000;
            } 
            else if( mode == 2 )
            {
                cost = 1000;
            }
        } 
        else if( index == 3 )
        {
            if( mode == 1 )
            {
                cost = 4000;
            } 
            else if( mode == 2 )
            {
                cost = 1500;
            }
        } 
        else if( index == 4 )
        {
            if( mode == 1 )
            {
                cost = 20000;
            } 
            else if( mode == 2 )
            {
                cost = 8000;
            }
        } 
        else if( index == 5 )
        {
            if( mode == 1 )
            {
                cost = 80000;
            } 
            else if( mode == 2 )
            {
                cost = 30000;
            }
        } 
        else if( index == 6 )
        {
            if( mode == 1 )
            {
                cost = 10000;
            } 
            else if( mode == 2 )
            {
                cost = 4000;
            }
        } 
        else if( index == 7 )
        {
            if( mode == 1 )
            {
                cost = 30000;
            } 
            else if( mode == 2 )
            {
                cost = 13000;
            }
        } 
        else if( index == 8 )
        {
            if( mode == 1 )
            {
                cost = 60000;
            } 
            else if( mode == 2 )
            {
                cost = 25000;
            }
        } 
        else if( index == 9 )
        {
            if( mode == 1 )
            {
                cost = 3000;
            } 
            else if( mode == 2 )
            {
                cost = 1000;
            }
        } 
        else if( index == 10 )
        {
            if( mode == 1 )
            {
                cost = 8000;
            } 
            else if( mode == 2 )
            {
                cost = 4000;
            }
        } 
        else if( index == 11 )
        {
            if( mode == 1 )
            {
                cost = 40000;
            } 
            else if( mode == 2 )
            {
                cost = 15000;
            }
        } 
        else if( index == 12 )
        {
            if( mode == 1 )
            {
                cost = 100000;
            } 
            else if( mode == 2 )
            {
                cost = 40000;
            }
        }

        // Buying needs gold at least equal to cost. For example, 10000 gold buys index 0 at 1500,
        // leaving 8500, but not index 4 at 20000. Selling has no such check and always returns
        // true.
        if( mode == 1 && gold - cost >= 0 )
        {
            gold -= cost;
            itemCounts[index]++;
            traded = true;
        } 
        else if( mode == 2 )
        {
            gold += cost;
            itemCounts[index]--;
            traded = true;
        }
        return traded;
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
            // Each kind 0 branch ties facing to one cell and one pair of offsets. 3 reads the
            // hero's own cell with both offsets 0, and 0 reads the cell above with both offsets 0.
            // 2 reads the own cell with both offsets 1, and 1 reads the cell to the right with
            // both offsets 1. Only tile values 0 to 4 are reported.
            if (kind == 0 && facing == 3)
            {
                // v is assigned inside the condition, but a failed offset test still returns 99,
                // not the tile read.
                if (
                (((v = tileIndexTable[mapX + 1+3][mapY - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && heroSubX == 0 && heroSubY == 0)
                    return v;
                else
                    return 99;
            }
            else if ((kind == 0) && (facing == 0))
            {
                if( (((v = tileIndexTable[mapX + 1+3][mapY - 1 - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && heroSubX == 0 && heroSubY == 0)
                    return v;
                else
                    return 99;
            }
            else if (kind == 0 && facing == 2)
            {
                if ((((v = tileIndexTable[mapX + 3+1][mapY - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && heroSubX == 1 && heroSubY == 1)
                    return v;
                else
                    return 99;
            }
            else if (kind == 0 && facing == 1)
            {
                if ( (((v = tileIndexTable[mapX + 3+1+1][mapY - 1]) == 0) || v == 1 || v == 2 || v == 3 || v == 4)
                && heroSubX == 1 && heroSubY == 1)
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
                    return 5;
                else
                    return 99;
            }
            else
                return 99;
        }
        catch (Exception e) { }
        return v;
    }

    /**
     * Moves the hero half a cell for direction 5 (mapX up), 2 (mapX down), 6 (mapY down) or 1
     * (mapY up). Each cell has two positions per axis: heroSubX is the x offset and heroSubY the y
     * offset, each 0 or 1. A step inside the cell only flips the offset. A step past the edge
     * changes mapX or mapY and sets the offset to the far side. mapFamily 0 walks tiles 0, 1, 2,
     * 17 and 18, with 17 and 18 as exits. mapFamily 1 walks tiles 0, 1, 2 and 19, with 19 as the
     * exit, and also needs findPiece to return false. Any other mapFamily walks only tile 23.
     */
    private void applyMove(int direction, byte mapFamily)
    {
        switch (direction)
        {
            case 5:
                this.facing = 1;
                if (mapFamily == 0)
                {
                    if (heroSubX + 1 == 2)
                    {
                        // The target is column mapX+5, row mapY-1. From the start position
                        // mapX=-1, mapY=11 that is tileMap[4][10].
                        if ((tileMap[mapX + 3+1+1][mapY - 1] == 0 || tileMap[mapX + 3+1+1][mapY - 1] == 1 || tileMap[mapX + 3+1+1][mapY - 1] == 2
                            || tileMap[mapX + 3+1+1][mapY - 1] == 17 || tileMap[mapX + 3+1+1][mapY - 1] == 18))
                        {
                            if (tileMap[mapX + 3+1+1][mapY - 1] == 17 || tileMap[mapX + 3+1+1][mapY - 1] == 18)
                            {
                                // Exit codes passed to takeExit: 4 for direction 5, 3 for direction
                                // 2, 2 for direction 6, 1 for direction 1.
                                takeExit(4);
                            }
                            else
                            {
                                // Here tileIndexTable can veto crossing into the next cell. For
                                // direction 2 and 1 it gates the half-step inside the cell instead.
                                if (probeTile((byte) 0) == 99)
                                {
                                    heroSubX = 0;
                                    mapX++;
                                }
                            }
                        }
                    }
                    else
                    {
                        heroSubX++;
                    }
                }
                else if( mapFamily == 1 )
                {
                    if( heroSubX + 1 == 2 )
                    {
                        if( ( tileMap[mapX + 3 + 1 + 1][mapY - 1] == 0
                                || tileMap[mapX + 3 + 1 + 1][mapY - 1] == 1
                                || tileMap[mapX + 3 + 1 + 1][mapY - 1] == 2
                                || tileMap[mapX + 3 + 1 + 1][mapY - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3 + 1), mapY,
                                        (byte) 0, heroSubY ) )
                        {
                            if( tileMap[mapX + 3 + 1 + 1][mapY - 1] == 19 )
                            {
                                takeExit(4);
                            }
                            else
                            {
                                heroSubX = 0;
                                mapX++;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 1,
                            heroSubY ) )
                    {
                        heroSubX++;
                    }
                }
                else
                {
                    if( heroSubX + 1 == 2 )
                    {
                        if( tileMap[mapX + 3 + 1 + 1][mapY - 1] == 23
                                && !findPiece( (byte) (mapX + 3 + 1), mapY,
                                        (byte) 0, heroSubY ) )
                        {
                            // Entering column 13 at row 3, or column 3 at row 13, changes room
                            // with that column number instead. For example, mapX=8 gives
                            // takeExit(13).
                            if( (mapX + 3 + 1 + 1 == 13 && mapY - 1 == 3
                                    && heroSubX == 1 && heroSubY == 1)
                                    || (mapX + 3 + 1 + 1 == 3 && mapY - 1 == 13
                                            && heroSubX == 1 && heroSubY == 1) )
                            {
                                takeExit(mapX + 3 + 1 + 1);
                            }
                            else
                            {
                                heroSubX = 0;
                                mapX++;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 1,
                            heroSubY ) )
                    {
                        heroSubX++;
                    }
                }
                break;

            case 2:
                this.facing = 2;
                if (mapFamily == 0)
                {
                    if (heroSubX - 1 == -1)
                    {
                        if ((tileMap[mapX + 3 - 1+1][mapY - 1] == 0 || tileMap[mapX + 3 - 1+1][mapY - 1] == 1
                        || tileMap[mapX + 3 - 1+1][mapY - 1] == 2
                        || tileMap[mapX + 3 - 1+1][mapY - 1] == 17 || tileMap[mapX + 3 - 1+1][mapY - 1] == 18))
                        {
                            if (tileMap[mapX + 3 - 1+1][mapY - 1] == 17 || tileMap[mapX + 3 - 1+1][mapY - 1] == 18)
                            {
                                takeExit(3);
                            }
                            else
                            {
                                heroSubX = 1;
                                mapX--;
                            }
                        }
                    }
                    else
                    {
                        // The probe gates leaving the right half only; crossing into the cell on
                        // the left is not probed.
                        if (probeTile((byte) 0) == 99) heroSubX--;
                    }
                }
                else if( mapFamily == 1 )
                {
                    if( heroSubX - 1 == -1 )
                    {
                        if( ( tileMap[mapX + 3 - 1 + 1][mapY - 1] == 0
                                || tileMap[mapX + 3 - 1 + 1][mapY - 1] == 1
                                || tileMap[mapX + 3 - 1 + 1][mapY - 1] == 2
                                || tileMap[mapX + 3 - 1 + 1][mapY - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3 - 1), mapY,
                                        (byte) 1, heroSubY ) )
                        {
                            if( tileMap[mapX + 3 - 1 + 1][mapY - 1] == 19 )
                            {
                                takeExit(3);
                            }
                            else
                            {
                                heroSubX = 1;
                                mapX--;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 0,
                            heroSubY ) )
                    {
                        heroSubX--;
                    }
                }
                else
                {
                    if( heroSubX - 1 == -1 )
                    {
                        if( tileMap[mapX + 3 - 1 + 1][mapY - 1] == 23
                                && !findPiece( (byte) (mapX + 3 - 1), mapY,
                                        (byte) 1, heroSubY ) )
                        {
                            heroSubX = 1;
                            mapX--;
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY, (byte) 0,
                            heroSubY ) )
                    {
                        // Reachable only for mapFamily 3 to 6, each paired with its own storyStage
                        // or dialogId value. At column 2, row 8 (mapX=-2, mapY=9) with both
                        // offsets 1, this goes to room 11 instead of taking the half-step.
                        if( ((mapFamily == 3 && storyStage == 4)
                                || (mapFamily == 4 && storyStage == 7)
                                || (mapFamily == 5 && dialogId == 8) || (mapFamily == 6 && dialogId == 9))
                                && mapX + 3 + 1 == 2 && mapY - 1 == 8
                                && heroSubX == 1 && heroSubY == 1 )
                        {
                            takeExit(11);
                        } 
                        else if( (mapX + 3 + 1 == 13 && mapY - 1 == 3
                                && heroSubX == 1 && heroSubY == 1)
                                || (mapX + 3 + 1 == 3 && mapY - 1 == 13
                                        && heroSubX == 1 && heroSubY == 1) )
                        {
                            // Unlike direction 5, the special columns are tested on the current
                            // cell before the half-step, not on the cell being entered.
                            takeExit(mapX + 3 + 1);
                        } 
                        else
                        {
                            heroSubX--;
                        }
                    }
                }
                break;

            case 6:
                this.facing = 0;
                if(mapFamily == 0)
                {            
                    if (heroSubY - 1 == -1)
                    {
                        if ((tileMap[mapX + 3 + 1][mapY - 1 - 1] == 0 || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 1
                        || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 2
                        || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 17 || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 18))
                        {
                            if (tileMap[mapX + 3 + 1][mapY - 1 - 1] == 17 || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 18)
                            {
                                takeExit(2);
                            }
                            else
                            {
                                if( probeTile((byte) 0) == 99)
                                {
                                    heroSubY = 1;
                                    mapY--;
                                }
                            }
                        }
                    }
                    else
                    {
                        heroSubY--;
                    }
                }
                else if( mapFamily == 1)
                {
                    if( heroSubY - 1 == -1 )
                    {
                        if( ( tileMap[mapX + 3 + 1][mapY - 1 - 1] == 0
                                || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 1
                                || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 2
                                || tileMap[mapX + 3 + 1][mapY - 1 - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY - 1), heroSubX,
                                        (byte) 1 ) )
                        {
                            if( tileMap[mapX + 3 + 1][mapY - 1 - 1] == 19 )
                            {
                                takeExit(2);
                            }
                            else
                            {
                                heroSubY = 1;
                                mapY--;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            heroSubX, (byte) 0 ) )
                    {
                        heroSubY--;
                    }
                }
                else
                {
                    if( heroSubY - 1 == -1 )
                    {
                        if( tileMap[mapX + 3 + 1][mapY - 1 - 1] == 23
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY - 1), heroSubX,
                                        (byte) 1 ) )
                        {
                            if( (mapX + 3 + 1 == 13 && mapY - 1 - 1 == 3
                                    && heroSubX == 0 && heroSubY == 0)
                                    || (mapX + 3 + 1 == 3 && mapY - 1 - 1 == 13
                                            && heroSubX == 0
                                            && heroSubY == 0) )
                            {
                                takeExit(mapX + 3 + 1);
                            }
                            else
                            {
                                heroSubY = 1;
                                mapY--;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            heroSubX, (byte) 0 ) )
                    {
                        heroSubY--;
                    }
                }
                break;

            case 1:
                this.facing = 3;
                if( mapFamily == 0 )
                {
                    if( heroSubY + 1 == 2 )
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
                                takeExit(1);
                            }
                            else
                            {
                                heroSubY = 0;
                                mapY++;
                            }
                        }
                    } 
                    else
                    {
                        // As with direction 2, the probe gates the half-step, not the crossing to
                        // the next row.
                        if( probeTile( (byte) 0 ) == 99 ) heroSubY++;
                    }
                }
                else if( mapFamily == 1 )
                {
                    if( heroSubY + 1 == 2 )
                    {
                        if( ( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 0
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 1
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 2
                                || tileMap[mapX + 3 + 1][mapY + 1 - 1] == 19 )
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY + 1), heroSubX,
                                        (byte) 0 ) )
                        {
                            if( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 19 )
                            {
                                takeExit(1);
                            }
                            else
                            {
                                heroSubY = 0;
                                mapY++;
                            }
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            heroSubX, (byte) 1 ) )
                    {
                        heroSubY++;
                    }
                }
                else
                {
                    if( heroSubY + 1 == 2 )
                    {
                        if( tileMap[mapX + 3 + 1][mapY + 1 - 1] == 23
                                && !findPiece( (byte) (mapX + 3),
                                        (byte) (mapY + 1), heroSubX,
                                        (byte) 0 ) )
                        {
                            heroSubY = 0;
                            mapY++;
                        }
                    } 
                    else if( !findPiece( (byte) (mapX + 3), mapY,
                            heroSubX, (byte) 1 ) )
                    {
                        // Same rule as for direction 2, but it needs both offsets 0.
                        if( ((mapFamily == 3 && storyStage == 4)
                                || (mapFamily == 4 && storyStage == 7)
                                || (mapFamily == 5 && dialogId == 8) || (mapFamily == 6 && dialogId == 9))
                                && mapX + 3 + 1 == 2 && mapY - 1 == 8
                                && heroSubX == 0 && heroSubY == 0 )
                        {
                            takeExit(11);
                        } 
                        else if( (mapX + 3 + 1 == 13 && mapY - 1 == 3
                                && heroSubX == 0 && heroSubY == 0)
                                || (mapX + 3 + 1 == 3 && mapY - 1 == 13
                                        && heroSubX == 0 && heroSubY == 0) )
                        {
                            takeExit(mapX + 3 + 1);
                        } 
                        else
                        {
                            heroSubY++;
                        }
                    }
                }
                break;

            default:
                break;
        }
        // walkStep runs 0, 1, 2, 3 and maps to walkFrame 0, 1, 0, 2, so frame 0 comes between the
        // two stepping frames. It advances even when the move was blocked or direction matched no
        // case.
        if (walkStep == 0)
            walkFrame = 0;
        else if (walkStep == 1)
            walkFrame = 1;
        else if (walkStep == 2)
            walkFrame = 0;
        else
            walkFrame = 2;
        walkStep++;
        if (walkStep > 3)
            walkStep = 0;
        // Checked after the move, on the cell now occupied, and only for mapFamily 0. Tiles 5 to 7
        // in tileIndexTable switch to screenState 11 and clear the battle counters.
        if (mapFamily == 0 && probeTile((byte) 1) == 5)
        {
            heldDirection = 0;
            screenState = 11;
            menuCursor = 0;
            animTimer = 0;
            menuMode = 0;
        }
    }

	/**
	 * Takes exitCode from the current map. effectCode selects the group and mapIndex the map within
	 * it. Each branch loads the next map, sets the entry spot in mapX and mapY, and may change the
	 * group. An exit code with no branch leaves the map unchanged.
	 */
	private void takeExit(int exitCode) {
		if(effectCode == 0) {
			if(mapIndex == 1) {
				if(exitCode == 1) {
					tileMap = loadMap("m_2_2");
					mapX = 4;
					mapY = 2;
					mapIndex = 2;
				}
				else if(exitCode == 2) {
					tileMap = loadMap("m_1");
					mapX = 4;
					mapY = 16;
					mapIndex = 1;
				}
			}
			else if(mapIndex == 2) {
				if(exitCode == 1) {
					tileMap = loadMap("m_3_2");
					mapX = 4;
					mapY = 2;
					mapIndex = 3;
				}
				else if(exitCode == 2) {
					tileMap = loadMap("m_2_1");
					mapX = 4;
					mapY = 16;
					mapIndex = 5;
				}
				else if(exitCode == 4) {
					tileMap = loadMap("m_3");
					mapX = -3;
					mapY = 9;
					mapIndex = 4;
				}
			}
			else if(mapIndex == 3) {
				if(exitCode == 1) {
					tileMap = loadMap("m_3_3");
					mapX = 4;
					mapY = 2;
					mapIndex = 6;
				}
				else if(exitCode == 2) {
					tileMap = loadMap("m_3_2");
					mapX = 4;
					mapY = 16;
					mapIndex = 3;
				}
			}
			// Every call in group 0 ends in group 1, whether or not an exit matched.
			effectCode = 1;
		} else if(effectCode == 1) {
			if(mapIndex == 1) {
				if(exitCode == 1) {
					tileMap = loadMap("K_M");
					currentTown = 0;
					mapIndex = 1;
					mapX = -1;
					mapY = 8;
					effectCode = 0;
				}
			}
			else if(mapIndex == 2) {
				if(exitCode == 2) {
					tileMap = loadMap("K_M");
					currentTown = 0;
					mapIndex = 1;
					mapX = 0;
					mapY = 16;
					effectCode = 0;
				}
				else if(exitCode == 4) {
					tileMap = loadMap("m_2_1");
					mapX = -3;
					mapY = 9;
					mapIndex = 5;
				}
			}
			else if(mapIndex == 3) {
				if(exitCode == 1) {
					tileMap = loadMap("B_M");
					currentTown = 2;
					mapIndex = 3;
					mapX = -1;
					mapY = 8;
					effectCode = 0;
				}
				else if(exitCode == 2) {
					tileMap = loadMap("E_M");
					currentTown = 1;
					mapIndex = 2;
					mapX = 0;
					mapY = 16;
					effectCode = 0;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("m_1_2");
					mapIndex = 10;
					mapX = 11;
					mapY = 9;
				}
			}
			else if(mapIndex == 4) {
				if(exitCode == 1) {
					tileMap = loadMap("m_1_1");
					mapIndex = 9;
					mapX = 4;
					mapY = 2;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("E_M");
					currentTown = 1;
					mapIndex = 2;
					mapX = 3;
					mapY = 12;
					effectCode = 0;
				}
				else if(exitCode == 4) {
					tileMap = loadMap("D_1_1");
					mapX = 9;
					mapY = 4;
					mapIndex = 1;
					heroSubX = 0;
					heroSubY = 0;
					effectCode = 2;
				}
			}
			else if(mapIndex == 5) {
				if(exitCode == 1) {
					tileMap = loadMap("E_M");
					currentTown = 1;
					mapIndex = 2;
					mapX = -1;
					mapY = 8;
					effectCode = 0;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("m_2_2");
					mapX = 11;
					mapY = 9;
					mapIndex = 2;
				}
			}
			else if(mapIndex == 6) {
				if(exitCode == 2) {
					tileMap = loadMap("B_M");
					currentTown = 2;
					mapIndex = 3;
					mapX = 0;
					mapY = 16;
					effectCode = 0;
				}
				else if(exitCode == 1) {
					tileMap = loadMap("D_2_1");
					mapX = 9;
					mapY = 4;
					mapIndex = 4;
					heroSubX = 0;
					heroSubY = 0;
					effectCode = 2;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("m_3_1");
					mapX = 11;
					mapY = 9;
					mapIndex = 7;
				}
			}
			else if(mapIndex == 7) {
				if(exitCode == 1) {
					tileMap = loadMap("m_1_3");
					mapX = 4;
					mapY = 2;
					mapIndex = 11;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("m_2_3");
					mapX = 11;
					mapY = 9;
					mapIndex = 8;
				}
				else if(exitCode == 4) {
					tileMap = loadMap("m_3_3");
					mapX = -3;
					mapY = 9;
					mapIndex = 6;
				}
			}
			else if(mapIndex == 8) {
				if(exitCode == 4) {
					tileMap = loadMap("m_3_1");
					mapX = -3;
					mapY = 9;
					mapIndex = 7;
				}
				else if(exitCode == 2) {
					// This exit opens only when storyStage is 7. Otherwise screenState becomes 12
					// and the method returns before the pieces are rebuilt.
					if(storyStage != 7) {
						screenState = 12;
						heldDirection = 0;
						return;
					} else {
						tileMap = loadMap("D_3_1");
						mapX = 9;
						mapY = 4;
						mapIndex = 7;
						heroSubX = 0;
						heroSubY = 0;
						effectCode = 2;
					}
				}
			}
			else if(mapIndex == 9) {
				if(exitCode == 2) {
					tileMap = loadMap("m_3");
					mapX = 4;
					mapY = 16;
					mapIndex = 4;
				}
			}
			else if(mapIndex == 10) {
				if(exitCode == 4) {
					tileMap = loadMap("m_3_2");
					mapX = -3;
					mapY = 9;
					mapIndex = 3;
				}
			}
			else if(mapIndex == 11) {
				if(exitCode == 2) {
					tileMap = loadMap("m_3_1");
					mapX = 4;
					mapY = 16;
					mapIndex = 7;
				}
			}
		} else if(effectCode == 2) {
			if(mapIndex == 1) {
				if(exitCode == 13) {
					tileMap = loadMap("m_3");
					mapX = 11;
					mapY = 9;
					mapIndex = 4;
					effectCode = 1;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_1_2");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 2;
				}
			}
			else if(mapIndex == 2) {
				if(exitCode == 13) {
					tileMap = loadMap("D_1_1");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 1;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_1_3");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 3;
				}
			}
			else if(mapIndex == 3) {
				if(exitCode == 13) {
					tileMap = loadMap("D_1_2");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 2;
				}
				else if(exitCode == 3) {
					// Opens only when storyStage is 3; otherwise sets screenState 12 and returns
					// early.
					if(storyStage != 3) {
						screenState = 12;
						heldDirection = 0;
						return;
					} else {
						// D_B is entered from three places. effectCode 3, 4 or 5 records which one:
						// exit 11 leads back to D_1_3 from 3 and to D_2_3 from 4, and from 5 on to
						// effectCode 6.
						tileMap = loadMap("D_B");
						mapX = -2;
						mapY = 8;
						mapIndex = 1;
						heroSubX = 1;
						heroSubY = 1;
						heroAction = 3;
						dialogId = 5;
						effectCode = 3;
					}
				}
			}
			else if(mapIndex == 4) {
				if(exitCode == 13) {
					tileMap = loadMap("m_3_3");
					mapX = 4;
					mapY = 16;
					mapIndex = 6;
					effectCode = 1;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_2_2");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 5;
				}
			}
			else if(mapIndex == 5) {
				if(exitCode == 13) {
					tileMap = loadMap("D_2_1");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 4;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_2_3");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 6;
				}
			}
			else if(mapIndex == 6) {
				if(exitCode == 13) {
					tileMap = loadMap("D_2_2");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 5;
				}
				else if(exitCode == 3) {
					// Opens only when storyStage is 6; otherwise sets screenState 12 and returns
					// early.
					if(storyStage != 6) {
						screenState = 12;
						heldDirection = 0;
						return;
					} else {
						tileMap = loadMap("D_B");
						mapX = -2;
						mapY = 8;
						mapIndex = 1;
						heroSubX = 1;
						heroSubY = 1;
						heroAction = 3;
						dialogId = 6;
						effectCode = 4;
					}
				}
			}
			else if(mapIndex == 7) {
				if(exitCode == 13) {
					tileMap = loadMap("m_2_3");
					mapX = 4;
					mapY = 2;
					mapIndex = 8;
					effectCode = 1;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_3_2");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 8;
				}
			}
			else if(mapIndex == 8) {
				if(exitCode == 13) {
					tileMap = loadMap("D_3_1");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 7;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_3_3");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 9;
				}
			}
			else if(mapIndex == 9) {
				if(exitCode == 13) {
					tileMap = loadMap("D_3_2");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 8;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_3_4");
					mapX = 9;
					mapY = 4;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 10;
				}
			}
			else if(mapIndex == 10) {
				if(exitCode == 13) {
					tileMap = loadMap("D_3_3");
					mapX = -1;
					mapY = 14;
					heroSubX = 0;
					heroSubY = 0;
					mapIndex = 9;
				}
				else if(exitCode == 3) {
					tileMap = loadMap("D_B");
					mapX = -2;
					mapY = 8;
					mapIndex = 1;
					heroSubX = 1;
					heroSubY = 1;
					heroAction = 3;
					dialogId = 7;
					effectCode = 5;
				}
			}
		} else if(effectCode == 3) {
			if(exitCode == 11) {
				tileMap = loadMap("D_1_3");
				mapX = -1;
				mapY = 14;
				mapIndex = 3;
				heroSubX = 0;
				heroSubY = 0;
				effectCode = 2;
			}
		} else if(effectCode == 4) {
			if(exitCode == 11) {
				tileMap = loadMap("D_2_3");
				mapX = -1;
				mapY = 14;
				mapIndex = 6;
				heroSubX = 0;
				heroSubY = 0;
				effectCode = 2;
			}
		} else if(effectCode == 5) {
			if(exitCode == 11) {
				mapX = -2;
				mapY = 8;
				heroSubX = 1;
				heroSubY = 1;
				effectCode = 6;
			}
		} else if(effectCode == 6) {
			if(exitCode == 11) {
				mapX = -2;
				mapY = 8;
				heroSubX = 1;
				heroSubY = 1;
				heroAction = 3;
				effectCode = 7;
			}
		}
		// Runs on every call that did not return early. Pieces are therefore rebuilt even when
		// exitCode matched no exit, unless the group is 0.
		heldDirection = 0;
		if(effectCode != 0) {
			buildPieces(effectCode);
		}
	}

	/**
	 * Stages 3 to 7 clear every slot and create only units[0]. Its last argument is effectCode -
	 * 2, for example 1 for stage 3 and 5 for stage 7; this reads the field, not stage.
	 */
	private void buildPieces(byte stage) {
		if(stage == 3 || stage == 4 || stage == 5 || stage == 6 || stage == 7) {
			for(int i = 0; i < 8; i++) {
				if(units[i] != null) {
					units[i] = null;
				}
			}

			units[0] = new Actor(this, (byte)1, (byte)9, (byte)0, (byte)1, (byte)(effectCode - 2));
			return;
		}
		// eight pieces, three constructor values each
		byte layout[] = new byte[24];
		// Piece j takes layout[3j], layout[3j + 1] and layout[3j + 2]; in stage 1, piece 2 gets 8,
		// 5, 0.
		if(stage == 1) {
			layout = new byte[] {
				3, 8, 0, 6, 13, 0, 8, 5, 0, 11, 
				10, 1, 2, 10, 1, 6, 4, 1, 12, 8, 
				2, 8, 14, 2
			};
		} else
		if(stage == 2) {
			// In stage 2 the third value depends on the mapIndex band: 1 to 3, 4 to 6, or any
			// other value.
			if(mapIndex >= 1 && mapIndex <= 3) {
				layout = new byte[] {
					3, 8, 3, 6, 13, 3, 8, 5, 3, 11, 
					10, 3, 2, 10, 3, 6, 4, 3, 12, 8, 
					3, 8, 14, 3
				};
			} else
			if(mapIndex >= 4 && mapIndex <= 6) {
				layout = new byte[] {
					3, 8, 4, 6, 13, 4, 8, 5, 4, 11, 
					10, 4, 2, 10, 5, 6, 4, 5, 12, 8, 
					5, 8, 14, 5
				};
			} else {
				layout = new byte[] {
					3, 8, 6, 6, 13, 6, 8, 5, 6, 11, 
					10, 6, 2, 10, 7, 6, 4, 7, 12, 8, 
					7, 8, 14, 7
				};
			}
		}
		for(int j = 0; j < 8; j++) {
			if(units[j] != null) {
				units[j] = null;
			}
			units[j] = new Actor(this, layout[j * 3], layout[j * 3 + 1], layout[j * 3 + 2], level);
		}

	}

	/**
	 * Scans units 0 to 7 for an exact match on tile and sub-cell and records the first hit in
	 * foundPiece. A null slot throws inside the loop and the catch reports no match, so in stages 3
	 * to 7, where only units[0] exists, only piece 0 can be found. Returning from finally also
	 * discards any exception.
	 */
	private boolean findPiece(byte tileX, byte tileY, byte subX, byte subY) {
		boolean found = false;
		foundPiece = 10;
		try {
			for(int i = 0; i < 8; i++) {
				if(tileX != units[i].tileX || tileY != units[i].tileY || subX != units[i].slotX || subY != units[i].slotY) {
					continue;
				}
				found = true;
				foundPiece = (byte)i;
				break;
			}

		}
		catch(Exception e) {
			found = false;
			foundPiece = 10;
		}
		finally {
			return found;
		}
	}

	/**
	 * Moves piece i one sub-cell toward tile (mapX + 3, mapY), sub-cell (heroSubX, heroSubY),
	 * and returns true when it moved or made contact. Each tile holds a 2 by 2 grid of sub-cells,
	 * so a tile edge is crossed only from sub-cell 1 going up or from 0 going down. Any exception,
	 * such as a null unit or an index off tileMap, ends the step with the flag as set so far.
	 */
	private boolean movePiece(int i) {
		boolean acted = false;
		try {
			// The horizontal chase takes priority. It runs while the target is one or two tiles to
			// the right and within two rows. Vertical moves happen only in the same column.
			if(mapX + 3 - units[i].tileX == 1 || mapX + 3 - units[i].tileX == 2) {
				if(mapY - units[i].tileY >= -2 && mapY - units[i].tileY <= 2) {
					units[i].facing = 1;
					if(units[i].slotX + 1 == 2) {
						byte tile;
						// tileMap is indexed [tileX + 1][tileY - 1]. A piece at tileX 5, tileY 9
						// stands on tileMap[6][8], and this checks tileMap[7][8]. Only the values
						// 0, 1, 2, 17, 18 and 23 let a piece enter a tile.
						if((tile = tileMap[units[i].tileX + 1 + 1][units[i].tileY - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
							// If the target holds the destination sub-cell, the piece stays and
							// contactCounts[i] counts a contact. If another piece holds it, the
							// piece waits.
							if(mapX + 3 == units[i].tileX + 1 && mapY == units[i].tileY && heroSubX == 0 && heroSubY == units[i].slotY || findPiece((byte)(units[i].tileX + 1), units[i].tileY, (byte)0, units[i].slotY)) {
								if(!findPiece((byte)(units[i].tileX + 1), units[i].tileY, (byte)0, units[i].slotY)) {
									contactCounts[i]++;
									acted = true;
								}
							} else {
								units[i].slotX = 0;
								units[i].tileX++;
								acted = true;
							}
						}
					} else
					if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || heroSubX != 1 || heroSubY != units[i].slotY) && !findPiece(units[i].tileX, units[i].tileY, (byte)1, units[i].slotY)) {
						units[i].slotX++;
						acted = true;
					}
				}
			} else
			if(mapX + 3 - units[i].tileX == 0) {
				if(mapY - units[i].tileY == 1 || mapY - units[i].tileY == 2) {
					units[i].facing = 3;
					if(units[i].slotY + 1 == 2) {
						byte tile;
						if((tile = tileMap[units[i].tileX + 1][units[i].tileY + 1 - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
							if(mapX + 3 == units[i].tileX && mapY == units[i].tileY + 1 && heroSubX == units[i].slotX && heroSubY == 0 || findPiece(units[i].tileX, (byte)(units[i].tileY + 1), units[i].slotX, (byte)0)) {
								if(!findPiece(units[i].tileX, (byte)(units[i].tileY + 1), units[i].slotX, (byte)0)) {
									contactCounts[i]++;
									acted = true;
								}
							} else {
								units[i].slotY = 0;
								units[i].tileY++;
								acted = true;
							}
						}
					} else
					if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || heroSubX != units[i].slotX || heroSubY != 1) && !findPiece(units[i].tileX, units[i].tileY, units[i].slotX, (byte)1)) {
						units[i].slotY++;
						acted = true;
					}
				} else
				if(mapY - units[i].tileY == 0) {
					if((heroSubX + heroSubY + units[i].slotX + units[i].slotY) % 2 == 0) {
						if(units[i].slotX == 0 && !findPiece(units[i].tileX, units[i].tileY, (byte)1, units[i].slotY)) {
							units[i].slotX = 1;
							acted = true;
						} else
						if(units[i].slotX == 1 && !findPiece(units[i].tileX, units[i].tileY, (byte)0, units[i].slotY)) {
							units[i].slotX = 0;
							acted = true;
						}
					} else
					if((heroSubX + heroSubY + units[i].slotX + units[i].slotY) % 2 == 1) {
						if(heroSubX - units[i].slotX == 1) {
							units[i].facing = 1;
						} else
						if(heroSubX - units[i].slotX == -1) {
							units[i].facing = 2;
						} else
						if(heroSubY - units[i].slotY == 1) {
							units[i].facing = 3;
						} else
						if(heroSubY - units[i].slotY == -1) {
							units[i].facing = 0;
						}
						contactCounts[i]++;
						acted = true;
					}
				} else
				if(mapY - units[i].tileY == -1 || mapY - units[i].tileY == -2) {
					units[i].facing = 0;
					if(units[i].slotY - 1 == -1) {
						byte tile;
						if((tile = tileMap[units[i].tileX + 1][units[i].tileY - 1 - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
							if(mapX + 3 == units[i].tileX && mapY == units[i].tileY - 1 && heroSubX == units[i].slotX && heroSubY == 1 || findPiece(units[i].tileX, (byte)(units[i].tileY - 1), units[i].slotX, (byte)1)) {
								if(!findPiece(units[i].tileX, (byte)(units[i].tileY - 1), units[i].slotX, (byte)1)) {
									contactCounts[i]++;
									acted = true;
								}
							} else {
								units[i].slotY = 1;
								units[i].tileY--;
								acted = true;
							}
						}
					} else
					if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || heroSubX != units[i].slotX || heroSubY != 0) && !findPiece(units[i].tileX, units[i].tileY, units[i].slotX, (byte)0)) {
						units[i].slotY--;
						acted = true;
					}
				}
			} else
			if((mapX + 3 - units[i].tileX == -1 || mapX + 3 - units[i].tileX == -2) && mapY - units[i].tileY >= -1 && mapY - units[i].tileY <= 1) {
				units[i].facing = 2;
				if(units[i].slotX - 1 == -1) {
					byte tile;
					if((tile = tileMap[units[i].tileX - 1 + 1][units[i].tileY - 1]) == 0 || tile == 1 || tile == 2 || tile == 17 || tile == 18 || tile == 23) {
						if(mapX + 3 == units[i].tileX - 1 && mapY == units[i].tileY && heroSubX == 1 && heroSubY == units[i].slotY || findPiece((byte)(units[i].tileX - 1), units[i].tileY, (byte)1, units[i].slotY)) {
							if(!findPiece((byte)(units[i].tileX - 1), units[i].tileY, (byte)1, units[i].slotY)) {
								contactCounts[i]++;
								acted = true;
							}
						} else {
							units[i].slotX = 1;
							units[i].tileX--;
							acted = true;
						}
					}
				} else
				if((mapX + 3 != units[i].tileX || mapY != units[i].tileY || heroSubX != 0 || heroSubY != units[i].slotY) && !findPiece(units[i].tileX, units[i].tileY, (byte)0, units[i].slotY)) {
					units[i].slotX--;
					acted = true;
				}
			}
		}
		catch(Exception e) {
		}
		return acted;
	}

	/**
	 * For stages 4 and 6 the roll is 2 to 8. The unsigned shift keeps the nextInt value
	 * non-negative, so % cannot give a negative result. Even rolls 2, 4, 6 and 8 give tiles (1,
	 * 3), (1, 5), (1, 7) and (1, 9); odd rolls 3, 5 and 7 give (2, 9), (4, 9) and (6, 9). Seeding
	 * with the clock makes two calls in the same millisecond roll the same values.
	 */
	private void spawnPiece(Actor actor, byte stage) {
		Random random = new Random(System.currentTimeMillis());
		if(stage == 4 || stage == 6) {
			byte roll;
			// even rolls place the piece on the left edge, odd ones on row 9
			if((roll = (byte)((random.nextInt() >>> 1) % 7 + 2)) % 2 == 0) {
				actor.tileX = 1;
				actor.tileY = (byte)(roll + 1);
			} else {
				actor.tileX = (byte)(roll - 1);
				actor.tileY = 9;
			}
		} else
		if(stage == 7) {
			// Stage 7 moves the target instead of the piece: mapX lands in -1..4 and mapY in 4..9.
			byte rollX = (byte)((random.nextInt() >>> 1) % 6 + 3);
			byte rollY = (byte)((random.nextInt() >>> 1) % 6 + 3);
			mapX = (byte)(rollX - 3 - 1);
			mapY = (byte)(rollY + 1);
		}
	}

	/**
	 * config[0] of 0 to 3 picks 4, 6, 8 or 17, and any other value picks 0. config[4] is added and
	 * the sum tripled as a byte. Example: config[0] = 1, config[4] = 2 gives (6 + 2) * 3 = 24. Sums
	 * above 42 wrap, as 43 * 3 = 129 becomes -127. config needs at least five entries.
	 */
	private byte heroAttack() {
		int weaponBase = 0;
		if(config[0] == 0) {
			weaponBase = 4;
		} else
		if(config[0] == 1) {
			weaponBase = 6;
		} else
		if(config[0] == 2) {
			weaponBase = 8;
		} else
		if(config[0] == 3) {
			weaponBase = 17;
		}
		return (byte)((weaponBase + config[4]) * 3);
	}

	/**
	 * config[2] of 0 to 2 picks 2, 4 or 6, and any other value picks 0; config[1] is then added.
	 * Example: config[2] = 2, config[1] = 3 gives 9.
	 */
	private byte heroDefense() {
		int robeBase = 0;
		if(config[2] == 0) {
			robeBase = 2;
		} else
		if(config[2] == 1) {
			robeBase = 4;
		} else
		if(config[2] == 2) {
			robeBase = 6;
		}
		return (byte)(robeBase + config[1]);
	}

    // 按方向检查相邻格，命中时处理攻击结果
    private void resolveStrike() {
        int[] res;

        // An index past the edge of the 17x17 map throws inside this try, and the catch drops it,
        // so that step has no effect.
        try {
            // facing 0 to 3 means north, east, west, south, and any other value does nothing.
            // The hero's tile column is mapX + 3, and heroSubX and heroSubY pick a quarter of
            // that tile.
            switch (facing) {
                case 0: // 北
                    // Moving north from sub-row 0 enters the tile above at its lower sub-row 1.
                    // Otherwise the step stays in this tile on sub-row 0.
                    if (heroSubY - 1 == -1) {
                        byte nextTile = tileMap[mapX + 3][mapY - 1];
                        if (findPiece((byte)(mapX + 3), (byte)(mapY - 1), heroSubX, (byte) 1)) {
                            // A zero res[0] skips scoring and the state change, but
                            // indicatorVisible is still set and the method still returns. A
                            // nonzero res[1] is a reward and is applied before the state switch.
                            // The seven other hit branches repeat this handling.
                            if ((res = units[foundPiece].attack(heroAttack())
                            )[0] != 0) {
                                experience += res[0] * expMultiplier;
                                respawnPending[foundPiece] = true;
                                progress = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                // effectCode picks what follows. Effects 3, 4 and 7 set
                                // heroAction to 3, effects 5 and 6 set dialogId to 8 and 9, and
                                // effect 8 resets menuCursor and animTimer and sets screenState
                                // to 8. All of these play sound 5, and any other effect plays
                                // sound 6.
                                if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                    heroAction = 3;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 5) {
                                    dialogId = 8;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 6) {
                                    dialogId = 9;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 8) {
                                    // bossPhase becomes 1 only when this same hit also produced a
                                    // reward.
                                    if (res[1] != 0) bossPhase = 1;
                                    menuCursor = 0;
                                    animTimer = 0;
                                    screenState = 8;
                                    playSound((byte) 5, false);
                                } else {
                                    playSound((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(mapX + 3), mapY, heroSubX, (byte) 0)) {
                        if ((res = units[foundPiece].attack(heroAttack())
                        )[0] != 0) {
                            experience += res[0] * expMultiplier;
                            respawnPending[foundPiece] = true;
                            progress = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                heroAction = 3;
                                playSound((byte) 5, false);
                            } else if (effectCode == 5) {
                                dialogId = 8;
                                playSound((byte) 5, false);
                            } else if (effectCode == 6) {
                                dialogId = 9;
                                playSound((byte) 5, false);
                            } else if (effectCode == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                menuCursor = 0;
                                animTimer = 0;
                                screenState = 8;
                                playSound((byte) 5, false);
                            } else {
                                playSound((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;

                case 1: // 东
                    // Moving east from heroSubX 1 enters the next column at heroSubX 0. From
                    // heroSubX 0 it moves to heroSubX 1 of the same tile.
                    if (heroSubX + 1 == 2) {
                        byte nextTile = tileMap[mapX + 3 + 1][mapY];
                        if (findPiece((byte)(mapX + 3 + 1), mapY, (byte) 0, heroSubY)) {
                            if ((res = units[foundPiece].attack(heroAttack())
                            )[0] != 0) {
                                experience += res[0] * expMultiplier;
                                respawnPending[foundPiece] = true;
                                progress = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                    heroAction = 3;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 5) {
                                    dialogId = 8;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 6) {
                                    dialogId = 9;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 8) {
                                    if (res[1] != 0) bossPhase = 1;
                                    menuCursor = 0;
                                    animTimer = 0;
                                    screenState = 8;
                                    playSound((byte) 5, false);
                                } else {
                                    playSound((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(mapX + 3), mapY, (byte) 1, heroSubY)) {
                        if ((res = units[foundPiece].attack(heroAttack())
                        )[0] != 0) {
                            experience += res[0] * expMultiplier;
                            respawnPending[foundPiece] = true;
                            progress = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                heroAction = 3;
                                playSound((byte) 5, false);
                            } else if (effectCode == 5) {
                                dialogId = 8;
                                playSound((byte) 5, false);
                            } else if (effectCode == 6) {
                                dialogId = 9;
                                playSound((byte) 5, false);
                            } else if (effectCode == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                menuCursor = 0;
                                animTimer = 0;
                                screenState = 8;
                                playSound((byte) 5, false);
                            } else {
                                playSound((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;

                case 2: // 西
                    // Moving west from heroSubX 0 enters the previous column at heroSubX 1.
                    // Otherwise it moves to heroSubX 0 of this tile.
                    if (heroSubX - 1 == -1) {
                        byte nextTile = tileMap[mapX + 3 - 1][mapY];
                        if (findPiece((byte)(mapX + 3 - 1), mapY, (byte) 1, heroSubY)) {
                            if ((res = units[foundPiece].attack(heroAttack())
                            )[0] != 0) {
                                experience += res[0] * expMultiplier;
                                respawnPending[foundPiece] = true;
                                progress = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                    heroAction = 3;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 5) {
                                    dialogId = 8;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 6) {
                                    dialogId = 9;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 8) {
                                    if (res[1] != 0) bossPhase = 1;
                                    menuCursor = 0;
                                    animTimer = 0;
                                    screenState = 8;
                                    playSound((byte) 5, false);
                                } else {
                                    playSound((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(mapX + 3), mapY, (byte) 0, heroSubY)) {
                        if ((res = units[foundPiece].attack(heroAttack())
                        )[0] != 0) {
                            experience += res[0] * expMultiplier;
                            respawnPending[foundPiece] = true;
                            progress = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                heroAction = 3;
                                playSound((byte) 5, false);
                            } else if (effectCode == 5) {
                                dialogId = 8;
                                playSound((byte) 5, false);
                            } else if (effectCode == 6) {
                                dialogId = 9;
                                playSound((byte) 5, false);
                            } else if (effectCode == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                menuCursor = 0;
                                animTimer = 0;
                                screenState = 8;
                                playSound((byte) 5, false);
                            } else {
                                playSound((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;

                case 3: // 南
                    // Moving south from sub-row 1 enters the tile below at sub-row 0. Otherwise
                    // the step moves to sub-row 1 of this tile.
                    if (heroSubY + 1 == 2) {
                        byte nextTile = tileMap[mapX + 3][mapY + 1];
                        if (findPiece((byte)(mapX + 3), (byte)(mapY + 1), heroSubX, (byte) 0)) {
                            if ((res = units[foundPiece].attack(heroAttack())
                            )[0] != 0) {
                                experience += res[0] * expMultiplier;
                                respawnPending[foundPiece] = true;
                                progress = 0;
                                if (res[1] != 0) applyReward(res[1]);

                                if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                    heroAction = 3;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 5) {
                                    dialogId = 8;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 6) {
                                    dialogId = 9;
                                    playSound((byte) 5, false);
                                } else if (effectCode == 8) {
                                    if (res[1] != 0) bossPhase = 1;
                                    menuCursor = 0;
                                    animTimer = 0;
                                    screenState = 8;
                                    playSound((byte) 5, false);
                                } else {
                                    playSound((byte) 6, false);
                                }
                            }
                            indicatorVisible = true;
                            return;
                        }
                    } else if (findPiece((byte)(mapX + 3), mapY, heroSubX, (byte) 1)) {
                        if ((res = units[foundPiece].attack(heroAttack())
                        )[0] != 0) {
                            experience += res[0] * expMultiplier;
                            respawnPending[foundPiece] = true;
                            progress = 0;
                            if (res[1] != 0) applyReward(res[1]);

                            if (effectCode == 3 || effectCode == 4 || effectCode == 7) {
                                heroAction = 3;
                                playSound((byte) 5, false);
                            } else if (effectCode == 5) {
                                dialogId = 8;
                                playSound((byte) 5, false);
                            } else if (effectCode == 6) {
                                dialogId = 9;
                                playSound((byte) 5, false);
                            } else if (effectCode == 8) {
                                if (res[1] != 0) bossPhase = 1;
                                menuCursor = 0;
                                animTimer = 0;
                                screenState = 8;
                                playSound((byte) 5, false);
                            } else {
                                playSound((byte) 6, false);
                            }
                        }
                        indicatorVisible = true;
                        return;
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void applyReward(int reward) {
        // flashStep restarts on every reward, item or gold.
        flashStep = 0;

        // 11xx 为道具奖励，其余数值计入金币
        if (reward / 100 == 11) {
            // For rewards 1100 to 1199 the remainder equals reward minus 1100, so 1109 % 110 = 9
            // and 1112 % 110 = 12. The slot must be a valid index into itemCounts.
            int itemSlot = reward % 110;
            itemCounts[itemSlot]++;

            // Slots 9 to 12 show reward ids 6 to 9, and every other slot shows its own number.
            if (itemSlot == 9) {
                gainedItem = 6;
            } else if (itemSlot == 10) {
                gainedItem = 7;
            } else if (itemSlot == 11) {
                gainedItem = 8;
            } else if (itemSlot == 12) {
                gainedItem = 9;
            } else {
                gainedItem = itemSlot;
            }
        } else {
            // Any other value, negative ones included, is shown as is and added straight to gold.
            gainedItem = reward;
            gold     += reward;
        }
    }

    private boolean canUseItem(int id) {
        return false;
    }

    // 0: 写入当前进度；1/2: 在已读出的存档基础上重写
    private void saveData(int saveType) {
        byte[] data = new byte[4];

        if (saveType == 0) {
            // Deleting first restarts record IDs at 1, so the six writes below become records 1 to
            // 6, the IDs loadData reads back.
            deleteStore();
            openStore();
            // Record order is the save layout: records 1 and 2 are byte arrays, 3 to 5 are
            // four-byte ints, and 6 holds nine flag bytes. The rewrite branch keeps the same
            // order.
            writeRecord(itemCounts);
            writeRecord(config);
            writeInt(data, experience, 0);
            writeRecord(data);
            writeInt(data, heroHp, 0);
            writeRecord(data);
            writeInt(data, gold, 0);
            writeRecord(data);
            byte[] misc = new byte[9];
            misc[0] = level;
            misc[1] = effectCode;
            misc[2] = mapIndex;
            misc[3] = dialogId;
            misc[4] = talkLine;
            misc[5] = storyStage;
            misc[6] = mapX;
            misc[7] = mapY;
            misc[8] = bossPhase;
            writeRecord(misc);
            closeStore();
        } else {
            openStore();
            // The existing save is read first, and when it cannot be read nothing is deleted or
            // rewritten. Fields loaded by loadData supply every record written below except gold.
            boolean loaded = loadData();
            // The store is closed before deleteStore because deleteRecordStore refuses a store that
            // is still open.
            closeStore();
            if (loaded) {
                deleteStore();
                openStore();
                writeRecord(savedItemCounts);
                writeRecord(savedConfig);

                writeInt(data, savedExperience, 0);
                writeRecord(data);
                writeInt(data, savedHeroHp, 0);
                writeRecord(data);
                // Record 5 takes the current gold, not the savedGold value just loaded from that
                // record.
                writeInt(data, gold, 0);
                writeRecord(data);

                if (saveType == 1) {
                    byte[] flags = new byte[9];
                    flags[0] = savedLevel;
                    flags[1] = savedEffectCode;
                    flags[2] = savedMapIndex;
                    flags[3] = savedDialogId;
                    flags[4] = savedTalkLine;
                    flags[5] = savedStoryStage;
                    flags[6] = savedMapX;
                    flags[7] = savedMapY;
                    flags[8] = savedBossPhase;
                    writeRecord(flags);
                } else if (saveType == 2) {
                    byte[] flags = new byte[9];
                    flags[0] = savedLevel;
                    flags[1] = savedEffectCode;
                    flags[2] = savedMapIndex;
                    flags[3] = savedDialogId;
                    flags[4] = savedTalkLine;
                    flags[5] = savedStoryStage;
                    flags[6] = savedMapX;
                    flags[7] = savedMapY;
                    // Type 2 stores the live bossPhase in the last flag byte, while type 1 keeps
                    // the value read from the save.
                    flags[8] = bossPhase;
                    writeRecord(flags);
                }
                closeStore();
            }
        }
    }

    /**
     * This creates "mir_db" when it is absent. If opening fails, recordStore keeps whatever it
     * held before.
     */
    protected void openStore() {
        try {
            recordStore = RecordStore.openRecordStore("mir_db", true);
        } catch (Exception e) {
        }
    }

    protected void writeString(String value) {
        byte[] data = value.getBytes();
        try {
            recordStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }
    }

    protected void writeRecord(byte[] data) {
        try {
            recordStore.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }
    }

    protected boolean loadData() {
        boolean success = false;

        try {
            // An empty store counts as no save. Any failure, such as fewer than six records or a
            // record 6 shorter than nine bytes, returns false. Fields assigned before the failure
            // keep their new values.
            if (recordStore.getNumRecords() > 0) {
                // Record IDs 1 to 6 follow the order in which saveData writes them.
                savedItemCounts = recordStore.getRecord(1);
                savedConfig = recordStore.getRecord(2);
                savedExperience = readInt(recordStore.getRecord(3), 0);
                savedHeroHp = readInt(recordStore.getRecord(4), 0);
                savedGold = readInt(recordStore.getRecord(5), 0);

                byte[] saveData = recordStore.getRecord(6);

                savedLevel = saveData[0];
                savedEffectCode = saveData[1];
                savedMapIndex = saveData[2];
                savedDialogId = saveData[3];
                savedTalkLine = saveData[4];
                savedStoryStage = saveData[5];
                savedMapX = saveData[6];
                savedMapY = saveData[7];
                savedBossPhase = saveData[8];
                success = true;
            }
            return success;
        } catch (Exception e) {
            return success;
        }
    }

    protected void closeStore() {
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        System.gc();
    }

    /**
     * Deleting a store that does not exist or is still open throws, and the exception is dropped.
     */
    protected void deleteStore() {
        try {
            RecordStore.deleteRecordStore("mir_db");
        } catch (Exception e) {
        }
    }

    protected void saveSettings() {
        try {
            cfgStore = RecordStore.openRecordStore("mir_set", true);
            byte[] data = new byte[4];

            // The stored flags are inverted: 0 means on and 1 means off.
            writeInt(data, musicOn ? 0 : 1, 0);
            // setRecord needs records 1 to 3 to exist already. loadSettings2 creates them on the
            // first run.
            cfgStore.setRecord(1, data, 0, data.length);

            writeInt(data, vibrateOn ? 0 : 1, 0);
            cfgStore.setRecord(2, data, 0, data.length);

            int speedVal;
            // Speed is stored as a code: 200 becomes 0, 50 becomes 1, and any other value becomes
            // 2, which loads back as 400.
            if (gameSpeed == 200) speedVal = 0;
            else if (gameSpeed == 50) speedVal = 1;
            else speedVal = 2;
            writeInt(data, speedVal, 0);
            cfgStore.setRecord(3, data, 0, data.length);

            cfgStore.closeRecordStore();
        } catch (RecordStoreException e) {
        }
    }

    protected void loadSettings2() {
        try {
            byte[] data;
            cfgStore = RecordStore.openRecordStore("mir_set", true);
            data     = new byte[4];

            // Fewer than two records is treated as a first run. Defaults are added as records 1 to
            // 3, in the same order saveSettings overwrites them.
            if (cfgStore.getNumRecords() < 2) {
                musicOn = true;
                writeInt(data, musicOn ? 0 : 1, 0);
                cfgStore.addRecord(data, 0, data.length);

                vibrateOn = true;
                writeInt(data, vibrateOn ? 0 : 1, 0);
                cfgStore.addRecord(data, 0, data.length);

                gameSpeed = 200;
                int speedVal;
                if (gameSpeed == 200) speedVal = 0;
                else if (gameSpeed == 50) speedVal = 1;
                else speedVal = 2;
                writeInt(data, speedVal, 0);
                cfgStore.addRecord(data, 0, data.length);
            } else {
                musicOn = readInt(cfgStore.getRecord(1), 0) == 0;
                vibrateOn = readInt(cfgStore.getRecord(2), 0) == 0;

                // Any code other than 0 or 1 loads as speed 400.
                if (readInt(cfgStore.getRecord(3), 0) == 0) gameSpeed = 200;
                else if (readInt(cfgStore.getRecord(3), 0) == 1) gameSpeed = 50;
                else gameSpeed = 400;
            }

            cfgStore.closeRecordStore();
        } catch (RecordStoreException e) {
            // Any store error falls back to the defaults: music and vibration on, speed 200.
            musicOn    = true;
            vibrateOn  = true;
            gameSpeed  = 200;
        }
    }

    /**
     * offset counts four-byte ints, not bytes, so offset 1 reads bytes 4 to 7. Byte order is
     * big-endian, so 00 00 01 02 gives 258.
     */
    private static int readInt(byte[] data, int offset) {
        return (data[(offset << 2) + 0] & 0xFF) << 24 |
                (data[(offset << 2) + 1] & 0xFF) << 16 |
                (data[(offset << 2) + 2] & 0xFF) << 8 |
                (data[(offset << 2) + 3] & 0xFF) << 0;
    }

    /**
     * This is the big-endian inverse of readInt: 258 at offset 0 writes 00 00 01 02. dest needs at
     * least 4 * (offset + 1) bytes.
     */
    private static void writeInt(byte[] dest, int value, int offset) {
        dest[(offset << 2) + 0] = (byte) ((value >>> 0x18) & 0xFF);
        dest[(offset << 2) + 1] = (byte) ((value >>> 0x10) & 0xFF);
        dest[(offset << 2) + 2] = (byte) ((value >>>  8) & 0xFF);
        dest[(offset << 2) + 3] = (byte) ((value >>>  0) & 0xFF);
    }

    protected void fillBackground(Graphics g, int color) {
        // The clip is widened to the full screen first, so the fill covers everything regardless
        // of any earlier clip.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    protected void drawFrame(Graphics g, Image img, int x, int y, int regionX, int regionY, int regionW, int regionH, int transform) {
        // Frame codes 0 to 3 rotate by 0, 90, 180 and 270 degrees, and codes 4 to 7 do the same
        // after mirroring. Any other code draws nothing.
        if (transform == 0) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 4) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 1) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_ROT90, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 2) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_ROT180, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 3) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_ROT270, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 5) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR_ROT90, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 6) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR_ROT180, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (transform == 7) {
            g.drawRegion(img, regionX, regionY, regionW, regionH, Sprite.TRANS_MIRROR_ROT270, x, y, Graphics.TOP | Graphics.LEFT);
        }

        // The clip is reset to the view size afterwards, whatever clip the caller had set.
        g.setClip(0, 0, screenWidth2, screenHeight2);
    }

    private void drawLabels(Graphics g, String leftText, String rightText) {
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Only the bottom 30 pixels of the view can be drawn. The clip stays set to this band on
        // return.
        g.setClip(0, screenHeight2 - 30, screenWidth2, 30);

        // Four black copies, shifted one pixel left, right, up and down, form an outline.
        g.setColor(0);
        g.drawString(leftText,  1, screenHeight2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(leftText,  3, screenHeight2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(leftText,  2, screenHeight2 - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(leftText,  2, screenHeight2 + 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(rightText, screenWidth2 - 2 - 1, screenHeight2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(rightText, screenWidth2 - 2 + 1, screenHeight2, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(rightText, screenWidth2 - 2, screenHeight2 - 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(rightText, screenWidth2 - 2, screenHeight2 + 1, Graphics.BOTTOM | Graphics.RIGHT);

        g.setColor(0xFFFFFF);
        g.drawString(leftText,  2, screenHeight2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(rightText, screenWidth2 - 2, screenHeight2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private void drawTitleScreen(Graphics g) {
        if (introImages == null) {
            loadIntroImages();
        }
        fillBackground(g, 0);
        g.drawImage(introImages[1], screenWidth / 2, (screenHeight - introImages[1].getHeight()) / 4, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(introImages[0], screenWidth / 2, (screenHeight - introImages[0].getHeight()) / 4, Graphics.TOP | Graphics.HCENTER);
        // Nine columns spaced 35 px apart starting at y = -3 reach y = 277, which fills the 320 px
        // height. The left column is anchored at its left edge and the right column at its right
        // edge.
        for (int i = 0; i < 9; i++) {
            g.drawImage(introImages[2], 5, (i * 35) - 3, Graphics.TOP | Graphics.LEFT);
            g.drawImage(introImages[2], screenWidth - 5, (i * 35) - 3, Graphics.TOP | Graphics.RIGHT);
        }
        // On this screen menuCursor is an animation step rather than a menu row. Steps 0..5 swap
        // the two sprites in a row 40 px above the bottom, 6..8 move the group up and add rows in
        // 40 px steps, 9 and 10 flood the screen red and then white, and any other value draws
        // only the base layer.
        switch (menuCursor) {
            case 0:
            case 2:
            case 4:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
                return;
            case 1:
            case 3:
            case 5:
                g.drawImage(introImages[6], (1 * screenWidth) / 4, screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (2 * screenWidth) / 4, screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (3 * screenWidth) / 4, screenHeight - 40, Graphics.TOP | Graphics.HCENTER);
                return;
            case 6:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                return;
            case 7:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 120, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 120, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 120, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (1 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (2 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (3 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                return;
            case 8:
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 160, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 160, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 160, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (1 * screenWidth) / 4, screenHeight - 120, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (2 * screenWidth) / 4, screenHeight - 120, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (3 * screenWidth) / 4, screenHeight - 120, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (1 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[4], (2 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
                g.drawImage(introImages[6], (3 * screenWidth) / 4, screenHeight - 80, Graphics.TOP | Graphics.HCENTER);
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
                g.drawImage(introImages[3], j * 22, i * 22, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.drawImage(introImages[1], screenWidth / 2, (screenHeight - introImages[1].getHeight()) / 5, Graphics.TOP | Graphics.HCENTER);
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
            g.drawImage(introImages[2], 5, (i2 * 35) - 3, Graphics.TOP | Graphics.LEFT);
            // The right-hand fill starts at the image's left edge, because the image is
            // right-anchored at screenWidth - 5.
            g.fillRect((screenWidth - 5) - introImages[2].getWidth(), (i2 * 35) - 3, 13, 30);
            g.drawImage(introImages[2], screenWidth - 5, (i2 * 35) - 3, Graphics.TOP | Graphics.RIGHT);
        }
        // The five menu images are stacked 21 px apart in a 105 px block (5 × 21) centred
        // vertically. The cursor is offset by menuCursor * 21 and drawn first, so the labels sit
        // on top of it.
        g.drawImage(introImages[5], screenWidth / 2, ((screenHeight - 105) / 2) + (menuCursor * 21), Graphics.TOP | Graphics.HCENTER);
        g.drawImage(introImages[8], screenWidth / 2, ((screenHeight - 105) / 2) + 0, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(introImages[9], screenWidth / 2, ((screenHeight - 105) / 2) + 21, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(introImages[10], screenWidth / 2, ((screenHeight - 105) / 2) + 42, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(introImages[11], screenWidth / 2, ((screenHeight - 105) / 2) + 63, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(introImages[12], screenWidth / 2, ((screenHeight - 105) / 2) + 84, Graphics.TOP | Graphics.HCENTER);
    }

    private void drawPauseMenu(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The selected row is drawn in white and the others in grey; rows sit 18 px apart below
        // the origin.
        if (menuCursor == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 继续", this.originX + 33, this.originY + 32, Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 帮助", this.originX + 33, this.originY + 50, Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 2) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("3. 设置", this.originX + 33, this.originY + 68, Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 3) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("4. 主菜单", this.originX + 33, this.originY + 86, Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 4) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("5. 退出", this.originX + 33, this.originY + 104, Graphics.TOP | Graphics.LEFT);
        drawLabels(g, "确定", "返回");
    }

    private void drawLoadMenu(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        g.drawString("确定游戏", this.originX + 60, this.originY - 20, Graphics.TOP | Graphics.HCENTER);
        this.lineHeight = 22;
        // (fontHeight - 1) * 5 estimates the width of a five-character row for centring, e.g.
        // fontHeight 17 gives 80 px and textX (240 - 80) / 2 = 80. textY centres two rows of 22
        // px, (320 - 44) / 2 = 138.
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        this.textY = (this.screenHeight - (this.lineHeight << 1)) / 2;
        if (menuCursor == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 读取进度", this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 新游戏", this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        drawLabels(g, "确定", "返回");
    }

    private void drawLoadingScreen(Graphics g) {
        g.setColor(0);
        // This fill uses screenWidth2 and screenHeight2 rather than screenWidth and screenHeight.
        g.fillRect(0, 0, this.screenWidth2, this.screenHeight2);
        // The two images alternate on each step of loadProgress, and the anchor centres
        // them on the point.
        if (this.loadProgress % 2 == 0) {
            g.drawImage(this.gameImages[5], this.originX + 33, this.originY + 76, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            g.drawImage(this.gameImages[6], this.originX + 33, this.originY + 76, Graphics.HCENTER | Graphics.VCENTER);
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        // The text is right-aligned at originX + 97 and centred in a 30 px band, e.g. fontHeight
        // 16 gives an offset of 7.
        g.drawString("载入中...", this.originX + 97, this.originY + 60 + ((30 - fontHeight) / 2), Graphics.TOP | Graphics.RIGHT);
        // The clip is left set on return, so later drawing with this Graphics is limited to the
        // 120 by 133 box at the origin.
        g.setClip(this.originX, this.originY, 120, 133);
    }

    private void drawModeSelect(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        g.drawString("确定模式", this.originX + 60, this.originY - 20, Graphics.TOP | Graphics.HCENTER);
        // The 42 px spacing leaves room for the hint line drawn 19 px below whichever entry is
        // selected. Only that entry shows its hint.
        this.lineHeight = 42;
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        this.textY = (this.screenHeight - (this.lineHeight << 1)) / 2;
        if (menuCursor == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 简单模式", this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 0) {
            g.setColor(10329501);
            g.drawString("（等级50开始）", this.textX, this.textY + (this.lineHeight * 0) + 19, Graphics.TOP | Graphics.LEFT);
        }
        if (menuCursor == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 困难模式", this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 1) {
            g.setColor(10329501);
            g.drawString("（等级1开始）", this.textX, this.textY + (this.lineHeight * 1) + 19, Graphics.TOP | Graphics.LEFT);
        }
        drawLabels(g, "确定", "返回");
    }

    private void drawNoSaveScreen(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        this.lineHeight = 22;
        this.textX = this.screenWidth / 2;
        // Three centred lines, with the block centred vertically on 3 ×
        // 22 px. The left soft label is left empty.
        this.textY = (this.screenHeight - (this.lineHeight * 3)) / 2;
        g.drawString("没有存档", this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.HCENTER);
        g.drawString("请返回", this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.HCENTER);
        g.drawString("开始新游戏", this.textX, this.textY + (this.lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
        drawLabels(g, "", "返回");
    }

    private void drawHelpMenu(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        g.drawString("帮助", this.originX + 60, this.originY - 20, Graphics.TOP | Graphics.HCENTER);
        this.lineHeight = 22;
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        // The vertical centring is based on four rows, 22 << 2 = 88 px.
        this.textY = (this.screenHeight - (this.lineHeight << 2)) / 2;
        if (menuCursor == 0) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("1. 游戏介绍", this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 操作方法", this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 2) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("3. 界面说明", this.textX, this.textY + (this.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 3) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("4. 关于", this.textX, this.textY + this.lineHeight * 3, Graphics.TOP | Graphics.LEFT);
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
        this.lineHeight = 20;
        // This centres an estimated width of eight characters and a block of five lines, e.g.
        // fontHeight 17 gives textX (240 - 128) / 2 = 56.
        this.textX = (this.screenWidth - ((fontHeight - 1) << 3)) / 2;
        this.textY = (this.screenHeight - (this.lineHeight * 5)) / 2;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        // Each page shows five consecutive lines starting at menuCursor * 5, so menuCursor 0..3
        // reaches indices 0..19 of the 20-entry array, and the last page ends on empty strings.
        g.drawString(storyLines[(menuCursor * 5) + 0], this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        g.drawString(storyLines[(menuCursor * 5) + 1], this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        g.drawString(storyLines[(menuCursor * 5) + 2], this.textX, this.textY + (this.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
        g.drawString(storyLines[(menuCursor * 5) + 3], this.textX, this.textY + this.lineHeight * 3, Graphics.TOP | Graphics.LEFT);
        g.drawString(storyLines[(menuCursor * 5) + 4], this.textX, this.textY + (this.lineHeight << 2), Graphics.TOP | Graphics.LEFT);
        // The page number and arrows appear only while screenState is 0. The left arrow is hidden
        // on the first page and the right arrow on the fourth, matching the four pages.
        if (screenState == 0) {
            g.drawString("" + (menuCursor + 1), this.screenWidth / 2, this.textY + (this.lineHeight * 5), Graphics.TOP | Graphics.HCENTER);
            if (menuCursor > 0) {
                g.drawString("<-", (this.screenWidth / 2) - 30, this.textY + (this.lineHeight * 5), Graphics.TOP | Graphics.LEFT);
            }
            if (menuCursor < 3) {
                g.drawString("->", (this.screenWidth / 2) + 30, this.textY + (this.lineHeight * 5), Graphics.TOP | Graphics.RIGHT);
            }
            drawLabels(g, "", "返回");
        }
    }

    private void drawControlsHelp(Graphics g) {
        fillBackground(g, 0);
        this.lineHeight = fontHeight;
        this.textX = (this.screenWidth - ((fontHeight - 1) << 3)) / 2;
        // Eight lines at one font height each are centred, then raised by 10 px.
        this.textY = ((this.screenHeight - (this.lineHeight << 3)) / 2) - 10;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        g.drawString("移动：上/5、下/0、", this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        g.drawString("      左/7、右/9", this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        g.drawString("确认/攻击/对话：", this.textX, this.textY + (this.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
        g.drawString("      中间键/8", this.textX, this.textY + (this.lineHeight * 3), Graphics.TOP | Graphics.LEFT);
        g.drawString("储存游戏： *", this.textX, this.textY + (this.lineHeight << 2), Graphics.TOP | Graphics.LEFT);
        g.drawString("小地图： 4", this.textX, this.textY + (this.lineHeight * 5), Graphics.TOP | Graphics.LEFT);
        g.drawString("状态栏： #", this.textX, this.textY + (this.lineHeight * 6), Graphics.TOP | Graphics.LEFT);
        g.drawString("汤药:1,2  回城:3", this.textX, this.textY + (this.lineHeight * 7), Graphics.TOP | Graphics.LEFT);
        drawLabels(g, "", "返回");
    }

    private void drawHudHelp(Graphics g) {
        fillBackground(g, 0);
        g.drawImage(this.gameImages[2], this.originX + 9, this.originY + 13, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.gameImages[0], this.originX + 60, this.originY + 10, Graphics.TOP | Graphics.HCENTER);
        String[] statNames = {"级别", "经验值", "金创药", "回城卷", "体力"};
        this.lineHeight = fontHeight;
        // The rows start 43 px below originY (66 - 8 - 15), with a spacing of one font height.
        this.textY = (this.originY + 66) - 8;
        this.textY -= 15;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(10329501);
        g.drawString(statNames[0], this.originX + 10, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        g.drawString(statNames[1], this.originX + 10, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        g.drawString(statNames[2], this.originX + 10, this.textY + (this.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
        g.drawString(statNames[3], this.originX + 10, this.textY + (this.lineHeight * 3), Graphics.TOP | Graphics.LEFT);
        g.drawString(statNames[4], this.originX + 10, this.textY + (this.lineHeight << 2), Graphics.TOP | Graphics.LEFT);
        g.setColor(16776960);
        g.fillRect(this.originX + 61, this.originY + 32, 10, 3);
        g.setColor(16777215);
        // The selected stat is drawn again in white over its grey label; menuCursor must stay
        // within 0..4 here, since it indexes the five-entry statNames array.
        g.drawString(statNames[menuCursor], this.originX + 10, this.textY + (this.lineHeight * menuCursor), Graphics.TOP | Graphics.LEFT);
        // This 9 by 7 clip limits both gameImages[4] draws to the same small window, so the
        // second, offset draw shows only the part of the image that falls inside it.
        g.setClip(this.originX + 101, this.originY + 30, 9, 7);
        g.drawImage(this.gameImages[4], this.originX + 101, this.originY + 30, Graphics.TOP | Graphics.LEFT);
        g.drawImage(this.gameImages[4], this.originX + 105, this.originY + 23, Graphics.TOP | Graphics.LEFT);
        drawIcon(g, 0, this.originX + 38, (this.originY + 14) - 4, Graphics.TOP | Graphics.LEFT);
        drawIcon(g, 1, this.originX + 52, (this.originY + 14) - 4, Graphics.TOP | Graphics.LEFT);
        drawIcon(g, 2, this.originX + 65, (this.originY + 14) - 4, Graphics.TOP | Graphics.LEFT);
        if (indicatorVisible) {
            // frame around the element that belongs to the selected entry
            g.setColor(65532);
            if (menuCursor == 0) {
                // The clip is one pixel wider and taller than the drawRect size because
                // drawRect(x, y, w, h) covers w+1 by h+1 pixels, e.g. 11 by 9 touches a 12 by 10
                // area.
                g.setClip(this.originX + 100, this.originY + 28, 12, 10);
                g.drawRect(this.originX + 100, this.originY + 28, 11, 9);
            } else if (menuCursor == 1) {
                g.setClip(this.originX + 39, this.originY + 29, 62, 9);
                g.drawRect(this.originX + 39, this.originY + 29, 61, 8);
            } else if (menuCursor == 2) {
                g.setClip(this.originX + 40, this.originY + 11, 29, 13);
                g.drawRect(this.originX + 40, this.originY + 11, 28, 12);
            } else if (menuCursor == 3) {
                g.setClip(this.originX + 69, this.originY + 11, 13, 13);
                g.drawRect(this.originX + 69, this.originY + 11, 12, 12);
            } else if (menuCursor == 4) {
                g.setClip(this.originX + 8, this.originY + 13, 24, 24);
                g.drawRect(this.originX + 8, this.originY + 13, 23, 23);
            }
        }
        drawLabels(g, "", "返回");
    }

    private void drawSettingsMenu(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        g.drawString("设置", this.originX + 60, this.originY - 20, Graphics.TOP | Graphics.HCENTER);
        this.lineHeight = 22;
        this.textX = (this.screenWidth - ((fontHeight - 1) * 5)) / 2;
        this.textY = (this.screenHeight - (this.lineHeight * 3)) / 2;
        if (menuCursor == 0) {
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
        g.drawString("1. 速度：" + speedText, this.textX, this.textY + (this.lineHeight * 0), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 1) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("2. 音效：" + (this.musicOn ? "开" : "关"), this.textX, this.textY + (this.lineHeight * 1), Graphics.TOP | Graphics.LEFT);
        if (menuCursor == 2) {
            g.setColor(16777215);
        } else {
            g.setColor(10329501);
        }
        g.drawString("3. 震动：" + (this.vibrateOn ? "开" : "关"), this.textX, this.textY + (this.lineHeight << 1), Graphics.TOP | Graphics.LEFT);
        drawLabels(g, "确定", "返回");
    }

    private void drawAboutScreen(Graphics g) {
        fillBackground(g, 0);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(16777215);
        g.drawString("关于", this.originX + 60, this.originY - 20, Graphics.TOP | Graphics.HCENTER);
        g.drawString("000-00000000", this.screenWidth / 2, this.screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        drawLabels(g, "", "返回");
    }


    /**
     * Painting order: map, then scene objects or targets, units, the character, the bottom strip,
     * the direction hint and item-gain text, the status bar, and finally the dialog box. The HUD
     * parts must come after the scene or the scene would cover them.
     */
    private void drawMapScreen(Graphics g) {
        drawMap(g);
        // effectCode 0 draws its objects but no units. 2 to 6 draw targets and units, and
        // 1 draws units only.
        if (effectCode == 0) {
            drawTownObjects(g);
        } else if (effectCode == 2 || effectCode == 3 || effectCode == 4 || effectCode == 5 || effectCode == 6) {
            // Targets are hidden in four story moments: effectCode 3 at storyStage 3, 4 at
            // storyStage 6, 5 while dialogId is 7, and 6 while dialogId is 8.
            if ((effectCode != 3 || storyStage != 3) &&
                    (effectCode != 4 || storyStage != 6) &&
                    (effectCode != 5 || dialogId != 7) &&
                    (effectCode != 6 || dialogId != 8)) {
                drawTargets(g, effectCode);
            }
        }
        // effectCode 1 and 2 draw every unit. Every other non-zero effectCode draws just units[0],
        // passing effectCode - 2 to drawUnit as the sprite index: 3 passes 1, 7 passes 5.
        if (effectCode == 1 || effectCode == 2) {
            drawUnits(g);
        } else if (effectCode != 0) {
            drawUnit(g, (byte) (effectCode - 2));
        }
        // The character is hidden only at effectCode 7 while units[0].attackFrame is 1, unless
        // blinkPhase forces it back on.
        if (effectCode != 7 || units[0].attackFrame != 1 || blinkPhase) {
            drawHero(g);
        }
        // Resets the clip to the whole screen, because earlier drawing calls can leave it
        // narrowed.
        g.setClip(0, 0, screenWidth2, screenHeight2);
        g.setColor(0x000000);
        // A black band across the bottom 15 pixels of the screen.
        g.fillRect(0, screenHeight2 - 15, screenWidth2, 15);
        // Any exception thrown while drawing the hint or the gain text is caught and dropped. The
        // frame then carries on with the status bar and dialog.
        try {
            if (indicatorVisible) {
                // Each of the four hint directions has its own image (gameImages 12 to 15) and its
                // own offset from originX/originY.
                if (facing == 3) {
                    System.out.println("1");
                    g.drawImage(gameImages[13], originX + 83, originY + 35, Graphics.TOP | Graphics.LEFT);
                } else if (facing == 0) {
                    g.drawImage(gameImages[15], originX + 20, originY + 75, Graphics.TOP | Graphics.LEFT);
                } else if (facing == 2) {
                    g.drawImage(gameImages[12], originX + 20, originY + 38, Graphics.TOP | Graphics.LEFT);
                } else if (facing == 1) {
                    g.drawImage(gameImages[14], originX + 84, originY + 72, Graphics.TOP | Graphics.LEFT);
                }
            }
            // gainedItem 0 means nothing to show. Values 3 to 5 use the icon with the same index.
            // Values 6 to 9 use icons 9 to 12; for example, 7 draws icon 10. Values of 10 and
            // above are shown as an amount next to icon 13. Values 1, 2 and negatives fall through
            // every branch and draw nothing.
            if (gainedItem != 0) {
                if (gainedItem == 3 || gainedItem == 4 || gainedItem == 5) {
                    drawIcon(g, gainedItem, 10, 25, Graphics.TOP | Graphics.LEFT);
                    // Outlined text. The speaker is drawn in black at 2 pixels left, right, up and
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
        if (heroAction != 1) {

            // Status-bar coordinates are relative to originX/originY plus (40, 100). The shift is
            // undone at the end of this block, so the dialog code below sees the original values.
            // Both halves must stay paired, with no return or throw between them.
            originX += 40;
            originY += 100;
            // 绘制状态栏
            g.drawImage(gameImages[1], screenWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);
            // Clips to a 29-pixel band starting at originY + 140, the status bar's vertical extent.
            g.setClip(0, 10 + 92 + 38 + originY, screenWidth2, 29);
            g.drawImage(gameImages[2], 9 + originX, 13 + 92 + 38 + originY, Graphics.TOP | Graphics.LEFT);
            g.setColor(0);
            // Black covers the empty top of the 23-pixel HP gauge. Max HP is 7 + 14 * level, and 7
            // + 14k is never 0 for any integer, so the division cannot fail. Example: level 1
            // gives max 21. With hp 7, 100*7/21 = 33 and 33*23/100 = 7, so the black height is 16.
            // With full hp the height is 0; with hp 0 the whole gauge is black. Per MIDP, a
            // negative height (hp above max) fills nothing.
            g.fillRect(9 + originX, 13 + 92 + 38 + originY, 23, 23 - 100 * heroHp / (7 + level * 14) * 23 / 100);
            g.drawImage(gameImages[0], 60 + originX, 10 + 92 + 38 + originY, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffff00);
            // The experience bar is 38 pixels wide at 100 percent. experience 50 gives 19 pixels.
            // Values above 100 overrun the frame.
            g.fillRect(61 + originX, 32 + 92 + 38 + originY, experience * 38 / 100, 3);
            // Level digits come from the vertical strip gameImages[4] through a 9 x 7 window.
            // Shifting the strip up 7 pixels per digit value brings that digit's glyph into view.
            g.setClip(101 + originX, 30 + 92 + 38 + originY, 9, 7);
            // One digit is drawn at x offset 105. Two digits put the tens at 101 and the units at
            // 105. Example: level 12 shifts the tens copy by 7 and the units copy by 14. Only two
            // digit positions exist.
            if (level / 10 == 0) {
                g.drawImage(gameImages[4], 105 + originX, 30 + 38 + 92 + originY - 7 * (level % 10), Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(gameImages[4], 101 + originX, 30 + 38 + 92 + originY - 7 * (level / 10), Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[4], 105 + originX, 30 + 38 + 92 + originY - 7 * (level % 10), Graphics.TOP | Graphics.LEFT);
            }

            g.setClip(0, 0, screenWidth2, 204);
            // 18 x 18 window for gameImages[3], placed 4 pixels above the bar's row.
            g.setClip(38 + originX, 14 + 92 + 38 + originY - 4, 18, 18);
            g.drawImage(gameImages[3], 38 + originX, 14 + 92 + 38 + originY - 4, Graphics.TOP | Graphics.LEFT);
            // Full clip again, so the item icons that follow are not cut to the 18 x 18 window.
            g.setClip(0, 0, screenWidth2, screenHeight2);
            // Icon 1 is always shown. Icon 2 appears only when itemCounts[2] is non-zero.
            drawIcon(g, 1, 52 + originX, 14 + 92 + 38 + originY - 4, Graphics.TOP | Graphics.LEFT);
            if (itemCounts[2] != 0) {
                drawIcon(g, 2, 65 + originX, 14 + 92 + 38 + originY - 4, Graphics.TOP | Graphics.LEFT);
            }
            originX -= 40;
            originY -= 100;
        }
        // 绘制对话框
        if (heroAction == 3) {
            // Speaker name. It selects the portrait below, and it stays empty when no branch here
            // names a speaker. For even talkLine the portrait code calls equals on it.
            String speaker = "";
            // Text origin: originX + 12 across, originY + 85 down.
            textX = originX - 25 - 3 + 40;
            textY = 90 + originY - 5;
            // Row spacing comes from the static fontHeight, not from the default font's height.
            lineHeight = fontHeight;
            g.setColor(0xE5505E);
            // The box is three default-font lines tall and spans the screen width minus 10 pixels
            // on each side.
            g.fillRect(10, textY, screenWidth2 - 20, Font.getDefaultFont().getHeight() * 3);
            g.setColor(0xffffff);
            g.drawRect(10, textY, screenWidth2 - 20, Font.getDefaultFont().getHeight() * 3);
            textX += 2;
            // Centres three rows of lineHeight inside the three-font-line box. Example: font
            // height 16 and lineHeight 14 give (48 - 42) / 2 = 3 pixels down.
            textY += (Font.getDefaultFont().getHeight() * 3 - lineHeight * 3) / 2;
            // dialogId picks the speaker group. Within a group, currentTown picks the person,
            // storyStage the stage of the story, and talkLine the line of a conversation. Short
            // texts use only the middle row.
            if (dialogId == 0) {
                speaker = "国立";
                g.drawString("碎冰术:级别7", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("炼火术:级别15", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("落雷术:级别25", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
            } else if (dialogId == 1) {
                speaker = "传送人";
                g.drawString("1键:国境村", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("2键:银杏村", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("3键:飞天城", textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
            } else if (dialogId == 2) {
                speaker = "地华";
                g.drawString("穿不同的装备,", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                g.drawString("有不同的样子哦", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
            } else if (dialogId == 3) {
                // dialogId 3 has three people; any currentTown outside 0 to 2 leaves both the
                // text and the name empty.
                if (currentTown == 0) {
                    speaker = "龙官";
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
                } else if (currentTown == 1) {
                    speaker = "永军";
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
                } else if (currentTown == 2) {
                    speaker = "中杰";
                    g.drawString("买了新装备,", textX, textY + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
                    g.drawString("记得穿上哦", textX, textY + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
                }
            } else if (dialogId == 4) {
                if (currentTown == 0) {
                    speaker = "孝祥";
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
                } else if (currentTown == 1) {
                    speaker = "正俊";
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
                } else if (currentTown == 2) {
                    speaker = "强航";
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
            } else if (dialogId == 5) {
                speaker = "金王";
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
                // replaced. The extra 25 x 34 figure from kingImages[6] is drawn under a clip
                // that stays in force until the name plate resets it.
                if (talkLine > 5) {
                    speaker = "风铃";
                    g.setClip(70 + originX + 16, 25 + originY, 25, 34);
                    g.drawImage(kingImages[6], 70 + originX + 16, 25 + originY, Graphics.TOP | Graphics.LEFT);
                }
            } else if (dialogId == 6) {
                speaker = "圣王";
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
            } else if (dialogId == 7) {
                speaker = "金王";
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
            } else if (dialogId == 9) {
                speaker = "风铃";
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
            g.setClip(0, 62 + originY + 2, screenWidth2, 21);
            // textY is reused here as the name plate's top. The centred text position computed
            // earlier is no longer needed.
            textY = 62 + originY;
            // 奇数句为龙儿说话，偶数句为对方说话
            if (talkLine % 2 == 1) {
                // Odd lines put the plate on the left. The frame is at originX + 13 and the face is
                // inset 2 pixels inside it.
                g.drawImage(gameImages[7], 3 + originX + 10, textY + 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(gameImages[8], 3 + 2 + originX + 10, textY + 2 + 2, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xffffff);
                g.drawString("龙儿", 28 + originX + 10, textY + 3 + 2, Graphics.TOP | Graphics.LEFT);
            } else {
                // Even lines put the plate on the right at originX + 86, with the portrait inset 2
                // pixels.
                g.drawImage(gameImages[7], 67 + originX + 19, textY, Graphics.TOP | Graphics.LEFT);
                // The portrait is chosen by comparing names, so a speaker renamed above must be
                // renamed here too, or no portrait is drawn. Three townsfolk share townImages[3]
                // and three share townImages[4]. The bosses and 风铃 use gameImages 9 to 11.
                if (speaker.equals("国立")) {
                    g.drawImage(townImages[0], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("传送人")) {
                    g.drawImage(townImages[1], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("地华")) {
                    g.drawImage(townImages[2], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("龙官") || speaker.equals("永军") || speaker.equals("中杰")) {
                    g.drawImage(townImages[3], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("孝祥") || speaker.equals("正俊") || speaker.equals("强航")) {
                    g.drawImage(townImages[4], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("金王")) {
                    g.drawImage(gameImages[9], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("圣王")) {
                    g.drawImage(gameImages[10], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                } else if (speaker.equals("风铃")) {
                    g.drawImage(gameImages[11], 67 + 2 + originX + 19, textY + 2, Graphics.TOP | Graphics.LEFT);
                }
                g.setColor(0xffffff);
                // White speaker name beside the portrait, drawn last so it sits over the plate.
                g.drawString(speaker, 90 + originX + 16, textY + 3, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

	/**
	 * Draws 11 rows of 5 cells, 19 px apart vertically and 68 px apart horizontally, using
	 * tileIndexTable and townImages. The grid is staggered: each screen row advances the map
	 * diagonally, the first index growing and the second shrinking every two rows.
	 */
	private void drawTownObjects(Graphics graphics) {
		for (int y = 0; y < 5 * 2 + 1; y++) {
			for (int x = 0; x < 5; x++) {
				// 偶数行与奇数行错开半格
				if (y % 2 == 0) {
					try {
						byte index;
						// Indexes 5, 6 and 7 use a different anchor offset from other objects, and
						// 99 means draw nothing.
						if (((index = tileIndexTable[mapX + y / 2 + x][mapY - y / 2 + x]) != 5) && (index != 6)
								&& (index != 7)) {
							// 99 表示该格不绘制
							if (index != 99)
								graphics.drawImage(townImages[index], originX + 84 - 34 - 68 - 10
										+ 68 * x - (heroSubX + heroSubY) * 16, originY + 74 - 57
												- 7 - 41 + 19 * y
												- (heroSubX - heroSubY) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							graphics.drawImage(townImages[index], originX + 15 + 2 - 34 - 10 + 68 * x
									- (heroSubX + heroSubY) * 16, originY + 24 + 8 - 41
											+ 19 * y - (heroSubX - heroSubY) * 9,
									Graphics.BOTTOM | Graphics.HCENTER);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				} else if (y % 2 == 1) {
					try {
						byte index;
						// Odd rows take (y + 1) / 2, so they start one map step further along.
						// Their x anchor is 34 px (half of 68) right of even rows: originX + 6
						// versus originX - 28 at x = 0.
						if (((index = tileIndexTable[mapX + (y + 1) / 2 + x][mapY - y / 2 + x]) != 5)
								&& (index != 6) && (index != 7)) {
							if (index != 99)
								graphics.drawImage(townImages[index],
										originX + 84 - 68 - 10 + 68 * x
												- (heroSubX + heroSubY) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (heroSubX - heroSubY) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
						} else {
							graphics.drawImage(townImages[index], originX + 15 + 2 - 10 + 68 * x
									- (heroSubX + heroSubY) * 16, originY + 24 + 8 - 41
											+ 19 * y - (heroSubX - heroSubY) * 9,
									Graphics.BOTTOM | Graphics.HCENTER);
						}
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				}
			}
		}
	}

	/**
	 * Marks goal cells. Level 2 uses cell (13,3) with image 24 and (3,13) with image 25. Levels 3
	 * and 4 put image 24 on (2,8), and levels 5 and 6 put image 25 there.
	 */
	private void drawTargets(Graphics graphics, byte stage) {
		if (stage == 2) {
			for (int y = 0; y < 5 * 2 + 1; y++) {
				for (int x = 0; x < 5; x++) {
					if (y % 2 == 0) {
						try {
							if ((mapX + y / 2 + x == 13) && (mapY - y / 2 + x == 3)) {
								graphics.drawImage(groundImages[24], originX + 84 - 34 - 68 - 10
										+ 68 * x - (heroSubX + heroSubY) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (heroSubX - heroSubY) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
							} else if ((mapX + y / 2 + x == 3) && (mapY - y / 2 + x == 13)) {
								graphics.drawImage(groundImages[25], originX + 84 - 34 - 68 - 10
										+ 68 * x - (heroSubX + heroSubY) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (heroSubX - heroSubY) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
							}
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					} else if (y % 2 == 1) {
						try {
							if ((mapX + (y + 1) / 2 + x == 13) && (mapY - y / 2 + x == 3))
								graphics.drawImage(groundImages[24],
										originX + 84 - 68 - 10 + 68 * x
												- (heroSubX + heroSubY) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (heroSubX - heroSubY) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
							else if ((mapX + (y + 1) / 2 + x == 3) && (mapY - y / 2 + x == 13))
								graphics.drawImage(groundImages[25],
										originX + 84 - 68 - 10 + 68 * x
												- (heroSubX + heroSubY) * 16,
										originY + 74 - 57 - 7 - 41 + 19 * y
												- (heroSubX - heroSubY) * 9,
										Graphics.BOTTOM | Graphics.HCENTER);
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					}
				}
			}
		} else {
			for (int y = 0; y < 5 * 2 + 1; y++) {
				for (int x = 0; x < 5; x++) {
					if (y % 2 == 0) {
						try {
							if ((mapX + y / 2 + x == 2) && (mapY - y / 2 + x == 8)) {
								// Any stage other than 2 to 6 draws no marker.
								if ((stage == 3) || (stage == 4))
									graphics.drawImage(groundImages[24], originX + 84 - 34 - 68 - 10
											+ 68 * x - (heroSubX + heroSubY) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (heroSubX - heroSubY) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
								else if ((stage == 5) || (stage == 6))
									graphics.drawImage(groundImages[25], originX + 84 - 34 - 68 - 10
											+ 68 * x - (heroSubX + heroSubY) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (heroSubX - heroSubY) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
							}
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					} else if (y % 2 == 1) {
						try {
							if ((mapX + (y + 1) / 2 + x == 2) && (mapY - y / 2 + x == 8)) {
								if ((stage == 3) || (stage == 4))
									graphics.drawImage(groundImages[24],
											originX + 84 - 68 - 10 + 68 * x
													- (heroSubX + heroSubY) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (heroSubX - heroSubY) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
								else if ((stage == 5) || (stage == 6))
									graphics.drawImage(groundImages[25],
											originX + 84 - 68 - 10 + 68 * x
													- (heroSubX + heroSubY) * 16,
											originY + 74 - 57 - 7 - 41 + 19 * y
													- (heroSubX - heroSubY) * 9,
											Graphics.BOTTOM | Graphics.HCENTER);
							}
						} catch (ArrayIndexOutOfBoundsException ex) {
						}
					}
				}
			}
		}
	}

	/**
	 * Paints the ground layer as 20 staggered rows of 20 cells from tileMap.
	 */
	private void drawMap(Graphics graphics) {
		// Draw map
		graphics.setColor(0);
		// Only rows from y = 17 down are cleared and drawn. This clip remains set on the Graphics
		// after return.
		graphics.setClip(0, 17, screenWidth, screenHeight);
		graphics.fillRect(0, 17, screenWidth, screenHeight);

		for (int y = 0; y < 10 * 2; y++) {
			for (int x = 0; x < 20; x++) {
				if (y % 2 == 0) {
					try {
						// Each unit of heroSubX + heroSubY shifts the view 16 px left, and
						// each unit of heroSubX - heroSubY shifts it 9 px up. For example,
						// heroSubX 1 and heroSubY 0 give -16 and -9.
						byte index = tileMap[mapX + y / 2 + x][mapY - y / 2 + x];
						graphics.drawImage(groundImages[index], originX + 84 - 34 - 68 - 10
								+ 68 * x - (heroSubX + heroSubY) * 16,
								originY + 74 - 57 + 19 - 45
										+ 19 * y - (heroSubX - heroSubY) * 9,
								Graphics.BOTTOM | Graphics.HCENTER);
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				} else if (y % 2 == 1) {
					try {
						byte index = tileMap[mapX + (y + 1) / 2 + x][mapY - y / 2 + x];
						graphics.drawImage(groundImages[index],
								originX + 84 - 68 - 10 + 68 * x
										- (heroSubX + heroSubY) * 16,
								originY + 74 - 57 + 19 - 45
										+ 19 * y - (heroSubX - heroSubY) * 9,
								Graphics.BOTTOM | Graphics.HCENTER);
					} catch (ArrayIndexOutOfBoundsException ex) {
					}
				}
			}
		}
	}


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
            // Each config[2] value owns a block of 19 sprite frames. Facings 0 and 1 read from
            // the start of the block, and facings 2 and 3 start 10 frames in. With config[2] = 1
            // and walkFrame = 2, this gives frame 21 here and 31 for facing 2.
            bodyFrame = config[2] * 19 + walkFrame;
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
            if (heroAction == 1) {
                bodyOffsetY = 0;
                headOffsetX = -1;
                headOffsetY = -1;
                toolOffsetX = -8;
                toolOffsetY = -25;
            } else if (heroAction == 4) {
                headOffsetX = -3;
                headOffsetY = 1;
                toolOffsetX = -21;
                toolOffsetY = -1;
                // A config[4] of 3 has its own strike pose. This changes the tool position here
                // and which frames are drawn in the strike branch.
                if (config[4] == 3) {
                    toolOffsetX = -18;
                    toolOffsetY = -26;
                }
            }
        } else if (facing == 1) {
            weaponOffsetX = 15;
            weaponOffsetY = 8;
            bodyFrame = config[2] * 19 + walkFrame;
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
            if (heroAction == 1) {
                headOffsetX = 2;
                headOffsetY = -1;
                toolOffsetX = -17;
                toolOffsetY = -20;
            } else if (heroAction == 4) {
                headOffsetX = 3;
                headOffsetY = 1;
                toolOffsetX = 1;
                toolOffsetY = 2;
                if (config[4] == 3) {
                    toolOffsetX = -21;
                    toolOffsetY = -1;
                }
            }
        } else if (facing == 2) {
            weaponOffsetX = -18;
            weaponOffsetY = -6;
            bodyFrame = config[2] * 19 + 10 + walkFrame;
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
            if (heroAction == 1) {
                headOffsetX = 1;
                headOffsetY = 1;
                toolOffsetX = -6;
                toolOffsetY = -24;
            } else if (heroAction == 4) {
                headOffsetX = -3;
                headOffsetY = 2;
                toolOffsetX = -20;
                toolOffsetY = -17;
                if (config[4] == 3) {
                    toolOffsetX = -1;
                    toolOffsetY = -17;
                }
            }
        } else if (facing == 3) {
            weaponOffsetX = 15;
            weaponOffsetY = -7;
            toolOffsetY = 1;
            bodyFrame = config[2] * 19 + 10 + walkFrame;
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
            if (heroAction == 1) {
                headOffsetX = 2;
                headOffsetY = 1;
                toolOffsetX = -8;
                toolOffsetY = -22;
            } else if (heroAction == 4) {
                headOffsetX = 3;
                headOffsetY = 2;
                toolOffsetX = 4;
                toolOffsetY = 0;
                if (config[4] == 3) {
                    toolOffsetX = 0;
                    toolOffsetY = 12;
                }
            }
        }
        // Actions advance one step per call. State 1 draws the wind-up and moves to 4, and state 4
        // draws the strike and moves to 2. Any other state draws the normal pose and drops back to
        // 0, so a full action spans at least three calls.
        if (heroAction == 1) {
            if (facing == 0) {
                // Body frames are centred horizontally on the anchor and bottom-aligned, which is
                // why half the width and the full height are subtracted.
                drawFrame(graphics, heroImages[config[2] * 19 + 3], originX + 70 - 10 - heroImages[config[2] * 19 + 3].getWidth() / 2,
                        originY + 78 - 5 - heroImages[config[2] * 19 + 3].getHeight(), 0, 0, heroImages[config[2] * 19 + 3].getWidth(),
                        heroImages[config[2] * 19 + 3].getHeight(), 0);
            } else if (facing == 1) {
                drawFrame(graphics, heroImages[config[2] * 19 + 5], originX + 70 - 10 - heroImages[config[2] * 19 + 5].getWidth() / 2,
                        originY + 78 - 5 - heroImages[config[2] * 19 + 5].getHeight(), 0, 0, heroImages[config[2] * 19 + 5].getWidth(),
                        heroImages[config[2] * 19 + 5].getHeight(), 0);
            } else if (facing == 2) {
                drawFrame(graphics, heroImages[config[2] * 19 + 8], originX + 74 - 10 - heroImages[config[2] * 19 + 8].getWidth() / 2,
                        originY + 76 - 5 - heroImages[config[2] * 19 + 8].getHeight(), 0, 0, heroImages[config[2] * 19 + 8].getWidth(),
                        heroImages[config[2] * 19 + 8].getHeight(), 0);
            } else if (facing == 3) {
                drawFrame(graphics, heroImages[config[2] * 19 + 3 + 10], originX + 72 - 10 - heroImages[config[2] * 19 + 3 + 10].getWidth() / 2,
                        originY + 79 - 5 - heroImages[config[2] * 19 + 3 + 10].getHeight(), 0, 0, heroImages[config[2] * 19 + 3 + 10].getWidth(),
                        heroImages[config[2] * 19 + 3 + 10].getHeight(), 0);
            }
            if (facing == 0) {
                // Tool sheets are strips of 18x18 cells, and the source x of 0, 18, 36 or 54 picks
                // the cell. The tool is drawn before the head for facings 0 and 2 and after it for
                // 1 and 3, which decides which one ends up on top.
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 4);
                // Heads are bottom-aligned at originY + 57, plus the head offset.
                drawFrame(graphics, capImages[0], originX + 69 - 10 + headOffsetX - capImages[0].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[0].getHeight(), 0,
                        0, capImages[0].getWidth(), capImages[0].getHeight(), 0);
            } else if (facing == 1) {
                drawFrame(graphics, capImages[1], originX + 69 - 10 + headOffsetX - capImages[1].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[1].getHeight(), 0,
                        0, capImages[1].getWidth(), capImages[1].getHeight(), 0);
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 0);
            } else if (facing == 2) {
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 4);
                drawFrame(graphics, capImages[2], originX + 68 - 10 + headOffsetX - capImages[2].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[2].getHeight(), 0,
                        0, capImages[2].getWidth(), capImages[2].getHeight(), 0);
            } else if (facing == 3) {
                drawFrame(graphics, capImages[3], originX + 69 - 10 + headOffsetX - capImages[3].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[3].getHeight(), 0,
                        0, capImages[3].getWidth(), capImages[3].getHeight(), 0);
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 0);
                // This overlay is positioned from the size of frame +13, drawn earlier in this
                // branch, so changing that frame's size moves it.
                drawFrame(graphics, heroImages[config[2] * 19 + 5 + 10], originX + 69 - 10 - heroImages[config[2] * 19 + 3 + 10].getWidth() / 2 + 12,
                        originY + 78 - 5 - heroImages[config[2] * 19 + 3 + 10].getHeight() - 3, 0, 0, heroImages[config[2] * 19 + 5 + 10].getWidth(),
                        heroImages[config[2] * 19 + 5 + 10].getHeight(), 0);
            }
            heroAction = 4;
        } else if (heroAction == 4) {
            // Weapon images are loaded on first use and are also cleared on weapon upgrades below,
            // so they are reloaded here.
            if (gumgiImages == null) {
                loadGumgiImages();
            }
            // When config[3] is 0, images 0 and 1 are always used, whatever config[4] holds.
            if (config[3] == 0) {
                if (facing == 0) {
                    // The weapon is drawn before the body so the body is painted over it.
                    drawFrame(graphics, gumgiImages[0], originX + 70 - 10 + weaponOffsetX - gumgiImages[0].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - gumgiImages[0].getHeight() / 2,
                            0, 0, gumgiImages[0].getWidth(), gumgiImages[0].getHeight(), 0);
                } else if (facing == 1) {
                    drawFrame(graphics, gumgiImages[0], originX + 70 - 10 + weaponOffsetX - gumgiImages[0].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - gumgiImages[0].getHeight() / 2,
                            0, 0, gumgiImages[0].getWidth(), gumgiImages[0].getHeight(), 4);
                } else if (facing == 2) {
                    drawFrame(graphics, gumgiImages[1], originX + 70 - 10 + weaponOffsetX - gumgiImages[1].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - gumgiImages[1].getHeight() / 2,
                            0, 0, gumgiImages[1].getWidth(), gumgiImages[1].getHeight(), 0);
                } else if (facing == 3) {
                    drawFrame(graphics, gumgiImages[1], originX + 70 - 10 + weaponOffsetX - gumgiImages[1].getWidth() / 2, originY + 62 - 5 + weaponOffsetY - gumgiImages[1].getHeight() / 2,
                            0, 0, gumgiImages[1].getWidth(), gumgiImages[1].getHeight(), 4);
                }
            } else if (facing == 0) {
                // Shift binds looser than subtraction, so the index is (config[4] - 1) << 1.
                // Each weapon tier owns a pair of images: the even one for facings 0 and 1, the
                // odd one for 2 and 3. For example, config[4] = 3 selects images 4 and 5.
                drawFrame(graphics, gumgiImages[0 + (config[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - gumgiImages[0 + (config[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - gumgiImages[0 + (config[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        gumgiImages[0 + (config[4] - 1 << 1)].getWidth(), gumgiImages[0 + (config[4] - 1 << 1)].getHeight(), 0);
            } else if (facing == 1) {
                drawFrame(graphics, gumgiImages[0 + (config[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - gumgiImages[0 + (config[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - gumgiImages[0 + (config[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        gumgiImages[0 + (config[4] - 1 << 1)].getWidth(), gumgiImages[0 + (config[4] - 1 << 1)].getHeight(), 4);
            } else if (facing == 2) {
                drawFrame(graphics, gumgiImages[1 + (config[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - gumgiImages[1 + (config[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - gumgiImages[1 + (config[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        gumgiImages[1 + (config[4] - 1 << 1)].getWidth(), gumgiImages[1 + (config[4] - 1 << 1)].getHeight(), 0);
            } else if (facing == 3) {
                drawFrame(graphics, gumgiImages[1 + (config[4] - 1 << 1)], originX + 70 - 10 + weaponOffsetX - gumgiImages[1 + (config[4] - 1 << 1)].getWidth() / 2,
                        originY + 62 - 5 + weaponOffsetY - gumgiImages[1 + (config[4] - 1 << 1)].getHeight() / 2, 0, 0,
                        gumgiImages[1 + (config[4] - 1 << 1)].getWidth(), gumgiImages[1 + (config[4] - 1 << 1)].getHeight(), 4);
            }
            if (facing == 0) {
                drawFrame(graphics, heroImages[config[2] * 19 + 4], originX + 69 - 10 - heroImages[config[2] * 19 + 4].getWidth() / 2,
                        originY + 78 - 5 - heroImages[config[2] * 19 + 4].getHeight(), 0, 0, heroImages[config[2] * 19 + 4].getWidth(),
                        heroImages[config[2] * 19 + 4].getHeight(), 0);
                if (config[4] != 3) {
                    // This overlay is positioned from the size of the +4 frame drawn just above,
                    // not from its own size.
                    drawFrame(graphics, heroImages[config[2] * 19 + 8 + 10], originX + 69 - 10 - heroImages[config[2] * 19 + 4].getWidth() / 2 + 0,
                            originY + 78 - 5 - heroImages[config[2] * 19 + 4].getHeight() + 5, 0, 0, heroImages[config[2] * 19 + 8 + 10].getWidth(),
                            heroImages[config[2] * 19 + 8 + 10].getHeight(), 0);
                }
            } else if (facing == 1) {
                if (config[4] == 3) {
                    drawFrame(graphics, heroImages[config[2] * 19 + 7], originX + 69 - 10 - heroImages[config[2] * 19 + 7].getWidth() / 2,
                            originY + 78 - 5 - heroImages[config[2] * 19 + 7].getHeight(), 0, 0, heroImages[config[2] * 19 + 7].getWidth(),
                            heroImages[config[2] * 19 + 7].getHeight(), 0);
                } else {
                    drawFrame(graphics, heroImages[config[2] * 19 + 6], originX + 69 - 10 - heroImages[config[2] * 19 + 6].getWidth() / 2,
                            originY + 78 - 5 - heroImages[config[2] * 19 + 6].getHeight(), 0, 0, heroImages[config[2] * 19 + 6].getWidth(),
                            heroImages[config[2] * 19 + 6].getHeight(), 0);
                }
            } else if (facing == 3) {
                drawFrame(graphics, heroImages[config[2] * 19 + 4 + 10], originX + 69 - 10 - heroImages[config[2] * 19 + 4 + 10].getWidth() / 2,
                        originY + 75 - 5 - heroImages[config[2] * 19 + 4 + 10].getHeight(), 0, 0, heroImages[config[2] * 19 + 4 + 10].getWidth(),
                        heroImages[config[2] * 19 + 4 + 10].getHeight(), 0);
            }
            if (facing == 0) {
                if (config[4] == 3) {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 54, 0, 18, 18, 0);
                } else {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 4);
                }
                drawFrame(graphics, capImages[0], originX + 68 - 10 + headOffsetX - capImages[0].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[0].getHeight(), 0,
                        0, capImages[0].getWidth(), capImages[0].getHeight(), 0);
            } else if (facing == 1) {
                drawFrame(graphics, capImages[1], originX + 69 - 10 + headOffsetX - capImages[1].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[1].getHeight(), 0,
                        0, capImages[1].getWidth(), capImages[1].getHeight(), 0);
                if (config[4] == 3) {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 0, 0, 18, 18, 4);
                } else {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 0);
                }
            } else if (facing == 2) {
                if (config[4] == 3) {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 18, 0, 18, 18, 4);
                } else {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX, originY + 67 - 5 + toolOffsetY, 18, 0, 18, 18, 0);
                }
                drawFrame(graphics, capImages[2], originX + 68 - 10 + headOffsetX - capImages[2].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[2].getHeight(), 0,
                        0, capImages[2].getWidth(), capImages[2].getHeight(), 0);
            } else if (facing == 3) {
                drawFrame(graphics, capImages[3], originX + 69 - 10 + headOffsetX - capImages[3].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[3].getHeight(), 0,
                        0, capImages[3].getWidth(), capImages[3].getHeight(), 0);
                if (config[4] == 3) {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX + 4, originY + 67 - 5 + toolOffsetY - 12, 36, 0, 18, 18, 0);
                    // This overlay is positioned from the size of the +14 frame drawn earlier in
                    // this branch.
                    drawFrame(graphics, heroImages[config[2] * 19 + 7 + 10], originX + 69 - 10 - heroImages[config[2] * 19 + 4 + 10].getWidth() / 2 + 13,
                            originY + 78 - 5 - heroImages[config[2] * 19 + 4 + 10].getHeight() + 0, 0, 0,
                            heroImages[config[2] * 19 + 7 + 10].getWidth(), heroImages[config[2] * 19 + 7 + 10].getHeight(), 0);
                } else {
                    drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX + 4, originY + 67 - 5 + toolOffsetY - 12, 18, 0, 18, 18, 4);
                    drawFrame(graphics, heroImages[config[2] * 19 + 6 + 10], originX + 69 - 10 - heroImages[config[2] * 19 + 4 + 10].getWidth() / 2 + 15,
                            originY + 78 - 5 - heroImages[config[2] * 19 + 4 + 10].getHeight() + 0, 0, 0,
                            heroImages[config[2] * 19 + 6 + 10].getWidth(), heroImages[config[2] * 19 + 6 + 10].getHeight(), 0);
                }
            }
            // For facing 2, frame +9 is drawn last so it covers the tool and the head.
            if (facing == 2) {
                drawFrame(graphics, heroImages[config[2] * 19 + 9], originX + 67 - 10 - heroImages[config[2] * 19 + 9].getWidth() / 2,
                        originY + 80 - 5 - heroImages[config[2] * 19 + 9].getHeight(), 0, 0, heroImages[config[2] * 19 + 9].getWidth(),
                        heroImages[config[2] * 19 + 9].getHeight(), 0);
            }
            // The strike sound plays only when effectCode is nonzero. The level-up sound further
            // down has no such check.
            if (effectCode != 0) {
                playSound((byte) 3, false);
            }
            heroAction = 2;
        } else {
            // For facing 2 the tool is drawn before the body, so the body covers it.
            if (facing == 2) {
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX - 12, originY + 67 - 5 + toolOffsetY - 12, 18, 0, 18, 18, 0);
            }
            drawFrame(graphics, heroImages[bodyFrame], originX + 69 - 10 + bodyOffsetX - heroImages[bodyFrame].getWidth() / 2, originY + 78 - 5 + bodyOffsetY - heroImages[bodyFrame].getHeight(), 0, 0,
                    heroImages[bodyFrame].getWidth(), heroImages[bodyFrame].getHeight(), bodyTransform);
            if (facing == 0) {
                drawFrame(graphics, capImages[0], originX + 68 - 10 + headOffsetX - capImages[0].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[0].getHeight(), 0,
                        0, capImages[0].getWidth(), capImages[0].getHeight(), 0);
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX - 20, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 4);
            } else if (facing == 1) {
                drawFrame(graphics, capImages[1], originX + 69 - 10 + headOffsetX - capImages[1].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[1].getHeight(), 0,
                        0, capImages[1].getWidth(), capImages[1].getHeight(), 0);
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX - 8, originY + 67 - 5 + toolOffsetY, 36, 0, 18, 18, 0);
            } else if (facing == 2) {
                drawFrame(graphics, capImages[2], originX + 68 - 10 + headOffsetX - capImages[2].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[2].getHeight(), 0,
                        0, capImages[2].getWidth(), capImages[2].getHeight(), 0);
            } else if (facing == 3) {
                drawFrame(graphics, capImages[3], originX + 69 - 10 + headOffsetX - capImages[3].getWidth() / 2, originY + 49 - 5 + headOffsetY + 13 - capImages[3].getHeight(), 0,
                        0, capImages[3].getWidth(), capImages[3].getHeight(), 0);
                drawFrame(graphics, swordImages[config[0]], originX + 69 - 10 + toolOffsetX + 4, originY + 67 - 5 + toolOffsetY - 12, 18, 0, 18, 18, 4);
            }
            // States 1 and 4 never reach this branch. State 3 is kept across calls, while 2, the
            // frame after a strike, and 0 both end up as 0.
            if (heroAction != 3) {
                heroAction = 0;
            }
            // indicatorVisible is cleared only on a normal-pose frame, so it stays set through the
            // wind-up and the strike.
            indicatorVisible = false;
        }
        // Every 100 experience points raise the level; certain levels upgrade the weapon.
        if (experience >= 100) {
            // Only one level is gained per call, so a surplus of 200 or more experience is worked
            // off over several frames.
            if (level < 99) {
                level++;
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP.
                graphics.drawImage(heroImages[57], originX + 60 - 10, originY + 66 - 5, Graphics.TOP | Graphics.HCENTER);
                playSound((byte) 4, false);
            }
            // At level 99 the level stops rising, but 100 is still taken from experience.
            experience -= 100;
            // heroHp is recomputed even at the cap. Level 10 gives 7 + 140 = 147, and level 99
            // gives 1393.
            heroHp = 7 + level * 14;
            if (level == 7) {
                // Clearing the cached weapon images makes the next strike frame reload them for
                // the new tier. config[3] and config[4] are always set together, so the strike
                // path never sees a nonzero config[3] paired with a config[4] of 0.
                gumgiImages = null;
                config[3] = 1;
                config[4] = 1;
                return;
            }
            if (level == 15) {
                gumgiImages = null;
                config[3] = 2;
                config[4] = 2;
                return;
            }
            if (level == 25) {
                gumgiImages = null;
                config[3] = 3;
                config[4] = 3;
            }
        }
    }


    // Draws every unit at its isometric screen position, then a 10-pixel health bar above it.
    private void drawUnits(Graphics g) {
        int i = 0;
        // Any exception, such as a null unit, an image index out of range or a maxHealth of
        // zero, leaves the loop, so this unit and every later one go undrawn in this pass.
        try {
            for (i = 0; i < 8; i++) {
                // When attackFrame is 1 the odd images are used (+1 for facings 0 and 1, +3 for
                // facings 2 and 3); otherwise the even ones (+0 and +2).
                if (units[i].attackFrame == 1) {
                    // A facing outside 0 to 3 draws no image, but the health bar below is still
                    // drawn.
                    if (units[i].facing == 0) {
                        // X is centred on half the image width and Y is anchored at the image
                        // bottom. Each tileX step moves 34 right and 16 down; each tileY step
                        // moves 34 right and 16 up. For a unit at tileX = mapX + 3 and tileY =
                        // mapY, with heroSubX, heroSubY and both offsets 0, a 20x30 image
                        // lands at (originX + 50, originY + 47).
                        drawFrame(g, monsterImages[(units[i].type << 2) + 1],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 1].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 1].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 1].getWidth(),
                                monsterImages[(units[i].type << 2) + 1].getHeight(), 0);
                    } else if (units[i].facing == 1) {
                        // Facings 1 and 3 reuse the image of facings 0 and 2 and differ only in
                        // passing 4 instead of 0 as the last argument.
                        drawFrame(g, monsterImages[(units[i].type << 2) + 1],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 1].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 1].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 1].getWidth(),
                                monsterImages[(units[i].type << 2) + 1].getHeight(), 4);
                    } else if (units[i].facing == 2) {
                        drawFrame(g, monsterImages[(units[i].type << 2) + 3],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 3].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 3].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 3].getWidth(),
                                monsterImages[(units[i].type << 2) + 3].getHeight(), 0);
                    } else if (units[i].facing == 3) {
                        drawFrame(g, monsterImages[(units[i].type << 2) + 3],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 3].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 3].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 3].getWidth(),
                                monsterImages[(units[i].type << 2) + 3].getHeight(), 4);
                    }
                } else {
                    if (units[i].facing == 0) {
                        drawFrame(g, monsterImages[(units[i].type << 2) + 0],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 0].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 0].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 0].getWidth(),
                                monsterImages[(units[i].type << 2) + 0].getHeight(), 0);
                    } else if (units[i].facing == 1) {
                        drawFrame(g, monsterImages[(units[i].type << 2) + 0],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 0].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 0].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 0].getWidth(),
                                monsterImages[(units[i].type << 2) + 0].getHeight(), 4);
                    } else if (units[i].facing == 2) {
                        drawFrame(g, monsterImages[(units[i].type << 2) + 2],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 2].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 2].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 2].getWidth(),
                                monsterImages[(units[i].type << 2) + 2].getHeight(), 0);
                    } else if (units[i].facing == 3) {
                        drawFrame(g, monsterImages[(units[i].type << 2) + 2],
                                originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                        - monsterImages[(units[i].type << 2) + 2].getWidth() / 2,
                                originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                        - monsterImages[(units[i].type << 2) + 2].getHeight(),
                                0, 0, monsterImages[(units[i].type << 2) + 2].getWidth(),
                                monsterImages[(units[i].type << 2) + 2].getHeight(), 4);
                    }
                }
                // Integer scaling to 0 to 10 pixels. For example, health 3 of maxHealth 4
                // gives 30 / 4 = 7. Health above maxHealth gives more than 10, and the red
                // line then runs past the frame.
                int healthRatio = (units[i].health * 10) / units[i].maxHealth;
                g.setColor(0x000000);
                // The bar is placed from the +2 image's size whatever image was drawn, 10 pixels
                // above its top. drawRect with 12 by 2 outlines 13 by 3 pixels, leaving one inner
                // row from x + 1 to x + 11.
                g.drawRect(originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                - monsterImages[(units[i].type << 2) + 2].getWidth() / 2,
                        originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                - monsterImages[(units[i].type << 2) + 2].getHeight() - 10,
                        12, 2);
                // The white line fills the whole inner row first so the red line drawn after it
                // shows the filled part on top.
                g.setColor(0xffffff);
                g.drawLine(
                        originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                - monsterImages[(units[i].type << 2) + 2].getWidth() / 2 + 1,
                        originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                - monsterImages[(units[i].type << 2) + 2].getHeight() + 1 - 10,
                        originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                - monsterImages[(units[i].type << 2) + 2].getWidth() / 2 + 1 + 10,
                        originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                - monsterImages[(units[i].type << 2) + 2].getHeight() + 1 - 10);
                // drawLine with equal end points still draws one pixel, so a zero healthRatio must
                // skip the red line entirely. A negative healthRatio is also skipped here.
                if (healthRatio > 0) {
                    g.setColor(0xff0000);
                    // The red line runs from x + 1 to x + 1 + healthRatio, so healthRatio = 10
                    // reaches x + 11, the same end as the white line.
                    g.drawLine(
                            originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                    - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                    - monsterImages[(units[i].type << 2) + 2].getWidth() / 2 + 1,
                            originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                    - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                    - monsterImages[(units[i].type << 2) + 2].getHeight() + 1 - 10,
                            originX + 70 - 10 + (units[i].tileX - (mapX + 3)) * 34 + (units[i].tileY - mapY) * 34
                                    - (heroSubX + heroSubY) * 16 + (units[i].slotX + units[i].slotY) * 16
                                    - monsterImages[(units[i].type << 2) + 2].getWidth() / 2 + 1 + healthRatio,
                            originY + 62 + 15 + (units[i].tileX - (mapX + 3)) * 16 - (units[i].tileY - mapY) * 16
                                    - (heroSubX - heroSubY) * 9 - (units[i].slotY - units[i].slotX) * 9
                                    - monsterImages[(units[i].type << 2) + 2].getHeight() + 1 - 10);
                }
            }
        } catch (Exception e) {
        }
    }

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
                if (units[0].attackFrame == 0) {
                    if (units[0].facing == 0) {
                        // The sprite is anchored at its bottom centre: x subtracts half the width
                        // and y the full height, so the projected tile point sits under its feet.
                        // The tile offset is (tileX - (mapX + 3)) * 34 + (tileY - mapY) * 34
                        // across and (tileX - (mapX + 3)) * 16 - (tileY - mapY) * 16 down. For
                        // example, tileX = mapX + 4 and tileY = mapY + 1, with every other term 0,
                        // gives +68 across and 0 down. heroSubX and heroSubY then shift by 16
                        // px per unit of their sum across and 9 px per unit of their difference
                        // down. slotX and slotY add 16 px per unit of their sum across and 9 px
                        // per unit of slotX - slotY down.
                        drawFrame(g, kingImages[0],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[0].getHeight(),
                                0, 0, kingImages[0].getWidth(), kingImages[0].getHeight(), 0);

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
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[1].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[1].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[1].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[1].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[1].getHeight() + 1 - 20);

                        // With healthRatio at 0 the fill is skipped, because a line whose two ends
                        // coincide still lights one pixel. A unit below a tenth of maxHealth would
                        // otherwise show a red dot. A negative ratio is skipped the same way.
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[1].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[1].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[1].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[1].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 1) {
                        // Facing 1 reuses facing 0's sprite and bar geometry. Only the last
                        // drawFrame argument changes, from 0 to 4, and facing 3 pairs with facing
                        // 2 the same way.
                        drawFrame(g, kingImages[0],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[0].getHeight(),
                                0, 0, kingImages[0].getWidth(), kingImages[0].getHeight(), 4);

                        // The bar is recomputed per facing branch, with the same 12-wide frame,
                        // inner track and 0..10 fill as facing 0.
                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[1].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[1].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[1].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[1].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[1].getHeight() + 1 - 20);

                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[1].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[1].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[1].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[1].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 2) {
                        // Facings 2 and 3 use kingImages[2]. The bar is measured from
                        // monsterImages[3], and monsterImages only supply the width and height used
                        // to place the bar; they are never drawn.
                        drawFrame(g, kingImages[2],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[2].getHeight(),
                                0, 0, kingImages[2].getWidth(), kingImages[2].getHeight(), 0);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[3].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[3].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[3].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[3].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[3].getHeight() + 1 - 20);

                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[3].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[3].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[3].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[3].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 3) {
                        drawFrame(g, kingImages[2],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[2].getHeight(),
                                0, 0, kingImages[2].getWidth(), kingImages[2].getHeight(), 4);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[3].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[3].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[3].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[3].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[3].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[3].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[3].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[3].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[3].getHeight() + 1 - 20);
                        }
                    }

                } else {
                    // Any attackFrame other than 0 uses kingImages[1] and [3]. The bar is placed
                    // from monsterImages[0] and [2].
                    if (units[0].facing == 0) {
                        drawFrame(g, kingImages[1],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[1].getHeight(),
                                0, 0, kingImages[1].getWidth(), kingImages[1].getHeight(), 0);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[0].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[0].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[0].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[0].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[0].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[0].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[0].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[0].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[0].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 1) {
                        drawFrame(g, kingImages[1],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[1].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[1].getHeight(),
                                0, 0, kingImages[1].getWidth(), kingImages[1].getHeight(), 4);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[0].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[0].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[0].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[0].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[0].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[0].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[0].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[0].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[0].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[0].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 2) {
                        drawFrame(g, kingImages[3],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[3].getHeight(),
                                0, 0, kingImages[3].getWidth(), kingImages[3].getHeight(), 0);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[2].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[2].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[2].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[2].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[2].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[2].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[2].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[2].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[2].getHeight() + 1 - 20);
                        }

                    } else if (units[0].facing == 3) {
                        drawFrame(g, kingImages[3],
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - kingImages[3].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - kingImages[3].getHeight(),
                                0, 0, kingImages[3].getWidth(), kingImages[3].getHeight(), 4);

                        int healthRatio = units[0].health * 10 / units[0].maxHealth;
                        g.setColor(0x00000000);
                        g.drawRect(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[2].getWidth() / 2,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[2].getHeight() - 20,
                                12, 2);
                        g.setColor(0x00FFFFFF);
                        g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[2].getWidth() / 2 + 1,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[2].getHeight() + 1 - 20,
                                originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                        - monsterImages[2].getWidth() / 2 + 1 + 10,
                                originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                        - monsterImages[2].getHeight() + 1 - 20);
                        if (healthRatio > 0) {
                            g.setColor(0x00FF0000);
                            g.drawLine(originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[2].getWidth() / 2 + 1,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[2].getHeight() + 1 - 20,
                                    originX + 70 - 10 + (units[0].tileX - (mapX + 3)) * 34 + (units[0].tileY - mapY) * 34
                                            - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16
                                            - monsterImages[2].getWidth() / 2 + 1 + healthRatio,
                                    originY + 62 + 15 + (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                                            - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9
                                            - monsterImages[2].getHeight() + 1 - 20);
                        }
                    }
                }

            } else if (index == 2 || index == 4) {
                // Indices 2 and 4 ignore slotX and slotY. The sprite is drawn centred (HCENTER |
                // VCENTER), 16 - 10 px right of the base point and 9 px up.
                if (units[0].attackFrame == 1) {
                    g.drawImage(kingImages[5],
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    // These four copies of kingImages[8] are placed from originX and originY
                    // alone, so they stay fixed on screen while the unit and the mapX/mapY view
                    // move.
                    g.drawImage(kingImages[8], originX + 79 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(kingImages[8], originX + 72 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(kingImages[8], originX + 63 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(kingImages[8], originX + 57 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);

                    // This bar has its left edge at originX + 70 plus the tile offset, without the
                    // slot terms. It sits 25 px above the line the centred sprite uses for its
                    // middle.
                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 - 25,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25,
                            originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + 10,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25);

                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25,
                                originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + healthRatio,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25);
                    }

                } else {
                    // Variants other than 1 draw kingImages[4] alone, without the fixed
                    // kingImages[8] copies.
                    g.drawImage(kingImages[4],
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 - 25,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25,
                            originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + 10,
                            originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25);
                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25,
                                originX + 70 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY)
                                        * 16 + 1 + healthRatio,
                                originY + 62 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 25);
                    }
                }

            } else if (index == 5) {
                if (units[0].attackFrame == 1) {
                    // Index 5 sits 4 px higher than indices 2 and 4. Variant 1 shifts the sprite a
                    // further 2 px right, and its health bar below keeps the same +2.
                    g.drawImage(kingImages[7],
                            originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34
                                    - (heroSubX + heroSubY) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16
                                    - (heroSubX - heroSubY) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    // alternates between two frames on every call
                    if (blinkPhase) {
                        // kingImages[9] is anchored at its bottom centre, unlike the centred
                        // kingImages[8] copies in the other phase.
                        g.drawImage(kingImages[9], originX + 68 - 10, originY + 70, Graphics.BOTTOM | Graphics.HCENTER);
                        // blinkPhase flips on every call that reaches this branch (index 5,
                        // attackFrame 1). The two frames therefore alternate at the rate this
                        // branch is called, not on a timer. No other index or attackFrame touches
                        // it.
                        blinkPhase = false;
                    } else {
                        g.drawImage(kingImages[8], originX + 79 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(kingImages[8], originX + 72 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(kingImages[8], originX + 63 - 10, originY + 75, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(kingImages[8], originX + 57 - 10, originY + 70, Graphics.HCENTER | Graphics.VCENTER);
                        blinkPhase = true;
                    }

                    // The bar shares the sprite's x shift (+16 + 2 - 10) and sits 20 px above the
                    // sprite's centre line.
                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 - 20,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20,
                            originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + 10,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20);

                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20,
                                originX + 70 + 16 + 2 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + healthRatio,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20);
                    }

                } else {
                    // Other attackFrame values use kingImages[6] without the extra 2 px shift, and
                    // their bar below matches that.
                    g.drawImage(kingImages[6],
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9,
                            Graphics.HCENTER | Graphics.VCENTER);

                    int healthRatio = units[0].health * 10 / units[0].maxHealth;
                    g.setColor(0x00000000);
                    g.drawRect(originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 - 20,
                            12, 2);
                    g.setColor(0x00FFFFFF);
                    g.drawLine(originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20,
                            originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                    + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + 10,
                            originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                    - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20);
                    if (healthRatio > 0) {
                        g.setColor(0x00FF0000);
                        g.drawLine(originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20,
                                originX + 70 + 16 - 10 + (units[0].tileX - (mapX + 3)) * 34
                                        + (units[0].tileY - mapY) * 34 - (heroSubX + heroSubY) * 16 + 1 + healthRatio,
                                originY + 62 - 4 - 9 + (units[0].tileX - (mapX + 3)) * 16
                                        - (units[0].tileY - mapY) * 16 - (heroSubX - heroSubY) * 9 + 1 - 20);
                    }
                }

            } else if (index == 6) {
                // Index 6 assembles a figure from separate body, hero, face and cap images. Every
                // offset starts at 0. A facing outside 0..3 leaves them at 0 with imgIdx 0, so the
                // other path draws heroImages[0] with no face or cap.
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

                // Facings 0 and 1 take hero image 38 + walkFrame, and facings 2 and 3 take 48 +
                // walkFrame. For example, walkFrame 2 gives heroImages[40] or heroImages[50].
                if (units[0].facing == 0) {
                    offsetX = -18;
                    offsetY = 8;
                    imgIdx = 38 + walkFrame;
                    flip = 0;

                    // Only bossStep values 1 and 2 have their own offsets. Every other value, 0
                    // included, takes the else case.
                    if (bossStep == 1) {
                        capDx = 0;
                        capDy = -1;
                        bodyDy = 0;
                        faceDx = -21;
                        faceDy = -1;
                    } else if (bossStep == 2) {
                        capDy = -1;
                        bodyDy = -1;
                        faceDx = -19;
                        faceDy = 1;
                    } else {
                        faceDx = -20;
                        faceDy = 0;
                    }

                    // The attackFrame 1 overrides run after the bossStep cases, so their cap and
                    // face offsets replace the bossStep ones. bodyDx and bodyDy are read only on
                    // the other path. With attackFrame 1, bossStep has no visible effect. The same
                    // holds for the other three facings.
                    if (units[0].attackFrame == 1) {
                        capDx = -3;
                        capDy = 1;
                        faceDx = -21;
                        faceDy = -1;

                        // config[4] == 3 replaces the face offsets a third time, so this test must
                        // stay after the attackFrame 1 assignments above it.
                        if (config[4] == 3) {
                            faceDx = -18;
                            faceDy = -26;
                        }
                    }
                } else if (units[0].facing == 1) {
                    // capDx is set to 1 before the bossStep cases. bossStep 1 and the else case
                    // leave it in place, and only the attackFrame 1 block replaces it.
                    offsetX = 15;
                    offsetY = 8;
                    imgIdx = 38 + walkFrame;
                    flip = 4;
                    capDx = 1;

                    if (bossStep == 1) {
                        capDy = -1;
                        bodyDy = 0;
                        faceDx = -9;
                        faceDy = -2;
                    } else if (bossStep == 2) {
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

                    if (units[0].attackFrame == 1) {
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
                    imgIdx = 48 + walkFrame;
                    flip = 4;

                    if (bossStep == 1) {
                        capDy = 0;
                        capDx = 0;
                        bodyDx = 0;
                        faceDx = -15;
                        faceDy = -13;
                    } else if (bossStep == 2) {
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

                    if (units[0].attackFrame == 1) {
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
                    imgIdx = 48 + walkFrame;
                    flip = 0;

                    if (bossStep == 1) {
                        capDx = 0;
                        capDy = 0;
                        faceDx = 3;
                        faceDy = -12;
                    } else if (bossStep == 2) {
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

                    if (units[0].attackFrame == 1) {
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
                        - (heroSubX + heroSubY) * 16 + (units[0].slotX + units[0].slotY) * 16;
                // Same projection as the index 1 and 3 sprites, kept in two ints so every layer
                // below shares it. For example, tileX = mapX + 4 and tileY = mapY, with the rest
                // 0, gives screenX 34 and screenY 16. Each extra step in tileY adds 34 to screenX
                // and takes 16 from screenY.
                int screenY = (units[0].tileX - (mapX + 3)) * 16 - (units[0].tileY - mapY) * 16
                        - (heroSubX - heroSubY) * 9 - (units[0].slotY - units[0].slotX) * 9;

                // attackFrame 1 builds the figure from gumgiImages, centred on offsetX and offsetY.
                // Any other attackFrame draws heroImages[imgIdx] bottom-anchored with bodyDx,
                // bodyDy and flip. offsetX and offsetY are read only on the first path, and imgIdx
                // and flip only on the second.
                if (units[0].attackFrame == 1) {
                    // config[3] == 0 always uses gumgiImages[0] and [1]. Any non-zero value picks
                    // the pair from config[4], which must then be at least 1.
                    if (config[3] == 0) {
                        if (units[0].facing == 0) {
                            drawFrame(g, gumgiImages[0], originX + 70 - 10 + offsetX - gumgiImages[0].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[0].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[0].getWidth(), gumgiImages[0].getHeight(), 0);
                        } else if (units[0].facing == 1) {
                            drawFrame(g, gumgiImages[0], originX + 70 - 10 + offsetX - gumgiImages[0].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[0].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[0].getWidth(), gumgiImages[0].getHeight(), 4);
                        } else if (units[0].facing == 2) {
                            drawFrame(g, gumgiImages[1], originX + 70 - 10 + offsetX - gumgiImages[1].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[1].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[1].getWidth(), gumgiImages[1].getHeight(), 0);
                        } else if (units[0].facing == 3) {
                            drawFrame(g, gumgiImages[1], originX + 70 - 10 + offsetX - gumgiImages[1].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[1].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[1].getWidth(), gumgiImages[1].getHeight(), 4);
                        }
                    } else {
                        if (units[0].facing == 0) {
                            // Each config[4] value selects a pair of body images at (config[4] -
                            // 1) * 2. The first image of the pair is used for facings 0 and 1, the
                            // second for facings 2 and 3. For example, config[4] = 1 gives 0 and
                            // 1, and config[4] = 3 gives 4 and 5. A config[4] of 0 or less gives a
                            // negative index, and the exception ends this call before the hero
                            // pieces, face, cap and health bar are drawn.
                            drawFrame(g, gumgiImages[0 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - gumgiImages[0 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[0 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[0 + ((config[4] - 1) << 1)].getWidth(),
                                    gumgiImages[0 + ((config[4] - 1) << 1)].getHeight(), 0);
                        } else if (units[0].facing == 1) {
                            drawFrame(g, gumgiImages[0 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - gumgiImages[0 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[0 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[0 + ((config[4] - 1) << 1)].getWidth(),
                                    gumgiImages[0 + ((config[4] - 1) << 1)].getHeight(), 4);
                        } else if (units[0].facing == 2) {
                            drawFrame(g, gumgiImages[1 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - gumgiImages[1 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[1 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[1 + ((config[4] - 1) << 1)].getWidth(),
                                    gumgiImages[1 + ((config[4] - 1) << 1)].getHeight(), 0);
                        } else if (units[0].facing == 3) {
                            drawFrame(g, gumgiImages[1 + ((config[4] - 1) << 1)],
                                    originX + 70 - 10 + offsetX - gumgiImages[1 + ((config[4] - 1) << 1)].getWidth() / 2 + screenX,
                                    originY + 62 - 5 + offsetY - gumgiImages[1 + ((config[4] - 1) << 1)].getHeight() / 2 + screenY,
                                    0, 0, gumgiImages[1 + ((config[4] - 1) << 1)].getWidth(),
                                    gumgiImages[1 + ((config[4] - 1) << 1)].getHeight(), 4);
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
                            // swordImages[config[0]] is cut into 18-by-18 cells chosen by source x
                            // 0, 18, 36 or 54. config[0] must be a valid index into swordImages.
                            // With config[4] == 3, facing 0 takes the cell at 54 unchanged, while
                            // the other value takes the cell at 36 with 4 as the last drawFrame
                            // argument.
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 54, 0, 18, 18, 0);
                        } else {
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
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
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 0, 0, 18, 18, 4);
                        } else {
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 0);
                        }
                    } else if (units[0].facing == 2) {
                        if (config[4] == 3) {
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 4);
                        } else {
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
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
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 0);
                            // Positioned from heroImages[52]'s size (the piece drawn for facing 3
                            // above), offset 13 px here and 15 px for [54]. It is drawn last, so
                            // it lies over both face and cap.
                            drawFrame(g, heroImages[55], originX + 69 - 10 - heroImages[52].getWidth() / 2 + 13 + screenX,
                                    originY + 78 - 5 - heroImages[52].getHeight() + 0 + screenY, 0, 0,
                                    heroImages[55].getWidth(), heroImages[55].getHeight(), 0);
                        } else {
                            drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                    originY + 67 - 5 + faceDy + screenY, 18, 0, 18, 18, 4);
                            drawFrame(g, heroImages[54], originX + 69 - 10 - heroImages[52].getWidth() / 2 + 15 + screenX,
                                    originY + 78 - 5 - heroImages[52].getHeight() + 0 + screenY, 0, 0,
                                    heroImages[54].getWidth(), heroImages[54].getHeight(), 0);
                        }
                    }
                } else {
                    // On the other path, facing 2 draws the face before the body so the body
                    // image paints over it. Every other facing draws the face after the body and
                    // cap.
                    if (units[0].facing == 2) {
                        drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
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
                        drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
                                originY + 67 - 5 + faceDy + screenY, 36, 0, 18, 18, 4);
                    } else if (units[0].facing == 1) {
                        drawFrame(g, capImages[1], originX + 69 - 10 + capDx - capImages[1].getWidth() / 2 + screenX,
                                originY + 49 - 5 + capDy + screenY + 13 - capImages[1].getHeight(),
                                0, 0, capImages[1].getWidth(), capImages[1].getHeight(), 0);
                        drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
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
                        drawFrame(g, swordImages[config[0]], originX + 69 - 10 + faceDx + screenX,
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


    // Draws the isometric overview map; reachable cells are bright green, the rest dark green.
    private void drawWorldMap(Graphics graphics) {
        fillBackground(graphics, 0);
        // The grid is 17x17, matching the size of tileMap.
        for (int row = 0; row < 17; row++) {
            for (int col = 0; col < 17; col++) {
                byte tile = tileMap[row][col];
                // Each effectCode has its own set of highlighted tile values. Tile 99 is never
                // drawn. An effectCode other than 0, 1 or 2 draws no cells at all.
                if (effectCode == 0) {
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
                } else if (effectCode == 1) {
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
                } else if (effectCode == 2) {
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
        if (effectCode == 0) {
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
            // currentTown values other than 0-2 draw no name.
            if (currentTown == 0) {
                graphics.drawString("\u56fd\u5883\u6751", originX + 8, originY - 6, Graphics.TOP | Graphics.LEFT);
            } else if (currentTown == 1) {
                graphics.drawString("\u94f6\u674f\u6751", originX + 8, originY - 6, Graphics.TOP | Graphics.LEFT);
            } else if (currentTown == 2) {
                graphics.drawString("\u98de\u5929\u57ce", originX + 8, originY - 6, Graphics.TOP | Graphics.LEFT);
            }
            // Anchor 20 is TOP|LEFT for all HUD images and text on this screen.
            graphics.drawImage(worldMapImages[1], originX + 60 + 10, originY + 90, Graphics.TOP | Graphics.LEFT);
        }
        if (indicatorVisible) {
            graphics.setColor(16711680);
            // The marker plots cell (mapX + 4, mapY - 1) with the same projection as the tiles.
            // mapX 0, mapY 1 lands on cell (4,0). It is drawn after the tiles so it stays on top.
            graphics.fillRect(originX - 4 - 2 + (mapX + 3 + 1 << 2) + (mapY - 1 << 2),
                    originY + 66 - 10 - 3 + (mapX + 3 + 1 << 1) - (mapY - 1 << 1), 8, 1);
            graphics.fillRect(originX - 4 - 2 + 2 + (mapX + 3 + 1 << 2) + (mapY - 1 << 2),
                    originY + 65 - 10 - 3 + (mapX + 3 + 1 << 1) - (mapY - 1 << 1), 4, 3);
        }
        graphics.drawImage(worldMapImages[0], originX - 10, originY + 90, Graphics.TOP | Graphics.LEFT);
        drawLabels(graphics, "", "\u8fd4\u56de");
    }

    // Draws one 18x18 icon from the icon sheet, shifted according to the anchor.
    private void drawIcon(Graphics graphics, int index, int x, int y, int anchor) {
        // The anchor values are Graphics flag sums. For example, 3 = HCENTER|VCENTER, 20 =
        // TOP|LEFT and 40 = BOTTOM|RIGHT. Any anchor not listed draws nothing.
        switch (anchor) {
            case Graphics.HCENTER | Graphics.VCENTER:
                // The sheet is 3 icons wide, each 18 px square. Index 13 reads the source at (18,
                // 72): column 1, row 4.
                drawFrame(graphics, gameImages[3], x - 9, y - 9, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.VCENTER | Graphics.LEFT:
                drawFrame(graphics, gameImages[3], x, y - 9, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.VCENTER | Graphics.RIGHT:
                drawFrame(graphics, gameImages[3], x - 18, y - 9, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.TOP | Graphics.HCENTER:
                drawFrame(graphics, gameImages[3], x - 9, y, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.TOP | Graphics.LEFT:
                drawFrame(graphics, gameImages[3], x, y, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.TOP | Graphics.RIGHT:
                drawFrame(graphics, gameImages[3], x - 18, y, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.BOTTOM | Graphics.HCENTER:
                drawFrame(graphics, gameImages[3], x - 9, y - 18, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.BOTTOM | Graphics.LEFT:
                drawFrame(graphics, gameImages[3], x, y - 18, index % 3 * 18, index / 3 * 18, 18, 18, 0);
                return;
            case Graphics.BOTTOM | Graphics.RIGHT:
                drawFrame(graphics, gameImages[3], x - 18, y - 18, index % 3 * 18, index / 3 * 18, 18, 18, 0);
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
        if (config[0] == 0) {
            attackMin = 3;
            attackMax = 6;
        } else if (config[0] == 1) {
            attackMin = 4;
            attackMax = 8;
        } else if (config[0] == 2) {
            attackMin = 4;
            attackMax = 12;
        } else if (config[0] == 3) {
            attackMin = 6;
            attackMax = 30;
        }
        // Helm value 0 means no helm, so its defence stays 0.
        if (config[1] == 1) {
            helmDefenceMin = 1;
            helmDefenceMax = 1;
        } else if (config[1] == 2) {
            helmDefenceMin = 2;
            helmDefenceMax = 2;
        } else if (config[1] == 3) {
            helmDefenceMin = 3;
            helmDefenceMax = 3;
        }
        if (config[2] == 0) {
            robeDefenceMin = 2;
            robeDefenceMax = 2;
        } else if (config[2] == 1) {
            robeDefenceMin = 3;
            robeDefenceMax = 6;
        } else if (config[2] == 2) {
            robeDefenceMin = 4;
            robeDefenceMax = 8;
        }
        fillBackground(graphics, 0);
        graphics.setColor(12615680);
        // The panel is as wide as the screen, so textX is always 0. With a width of 240 it is a
        // 240x240 square.
        int panelSize = this.screenWidth;
        lineHeight = 22;
        textX = (this.screenWidth - panelSize) / 2;
        textY = originY - 25 - 4;
        drawPanel(graphics, textX, textY, panelSize, panelSize, 0);
        if (menuMode == 0) {
            graphics.setColor(16711680);
            // The title is drawn twice: first in red, then in yellow one pixel right and down,
            // which gives a shadow. In menuMode 0 menuCursor must be 0-4 to index labels.
            graphics.drawString(labels[menuCursor], originX + 59, textY + 3, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(16776960);
            graphics.drawString(labels[menuCursor], originX + 60, textY + 4, Graphics.TOP | Graphics.HCENTER);
            int lineHeight = 18;
            int labelX = textX + (panelSize - 23);
            // The five label rows are centred vertically. At width 240: (240 - 90) / 2 + 2 = 77.
            int labelY = textY + (panelSize - lineHeight * 5) / 2 + 2;
            // This frame is 39 px wide, 43 px in from the right edge, and follows the cursor row
            // by row.
            graphics.drawRect(textX + (panelSize - 46) + 3, labelY + menuCursor * lineHeight, 39, lineHeight + 3);
            graphics.setColor(16777215);
            graphics.drawString(labels[0], labelX, labelY + lineHeight * 0, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(labels[1], labelX, labelY + lineHeight * 1, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(labels[2], labelX, labelY + (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(labels[3], labelX, labelY + lineHeight * 3, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(labels[4], labelX, labelY + (lineHeight << 2), Graphics.TOP | Graphics.HCENTER);
            int footerY = textY + panelSize - 18;
            drawIcon(graphics, 13, originX + 40, footerY, Graphics.TOP | Graphics.HCENTER);
            // Appending to "" turns the int into text.
            graphics.drawString("" + gold, originX + 52, footerY, Graphics.TOP | Graphics.LEFT);
            if (menuCursor == 0) {
                // The 3x3 grid is 75 px wide, with a 25 px pitch: an 18 px icon plus a 7 px gap.
                // It is centred in the panel left of the 46 px label column. At width 240, gridX =
                // 63.
                int gridX = textX + (panelSize - 46 - 75) / 2 + 4;
                int gridY = textY + (panelSize - 75) / 2 + 4;
                for (int slot = 0; slot < 9; slot++) {
                    drawIcon(graphics, slot, gridX + slot % 3 * 25, gridY + slot / 3 * 25, Graphics.TOP | Graphics.LEFT);
                }
            } else if (menuCursor == 1) {
                int columnX = textX + (panelSize - 46) / 2;
                int columnY = textY + (panelSize - 75) / 2 + 4;
                // Icon indices: robes use 3 + config[2], helms use 6 + (config[1] - 1), weapons
                // use 9 + config[0], and money uses 13.
                drawIcon(graphics, 9 + config[0], columnX, columnY, Graphics.TOP | Graphics.HCENTER);
                drawIcon(graphics, 3 + config[2], columnX, columnY + 25, Graphics.TOP | Graphics.HCENTER);
                if (config[1] == 0) {
                    graphics.drawString("\u65e0\u5934\u76d4", columnX, columnY + 50, Graphics.TOP | Graphics.HCENTER);
                } else {
                    // Helm value 1 maps to icon 6, because value 0 has no icon.
                    drawIcon(graphics, 6 + (config[1] - 1), columnX, columnY + 50, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (menuCursor == 2) {
                int columnX = textX + (panelSize - 46) / 2;
                int columnY = textY + (panelSize - 75) / 2 + 4;
                if (config[3] == 0) {
                    graphics.drawString("\u65e0\u6280\u80fd", columnX, columnY, Graphics.TOP | Graphics.HCENTER);
                } else if (config[3] == 1) {
                    graphics.drawString("\u788e\u51b0\u672f", columnX, columnY, Graphics.TOP | Graphics.HCENTER);
                } else if (config[3] == 2) {
                    graphics.drawString("\u788e\u51b0\u672f", columnX, columnY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("\u70bc\u706b\u672f", columnX, columnY + 25, Graphics.TOP | Graphics.HCENTER);
                } else if (config[3] == 3) {
                    graphics.drawString("\u788e\u51b0\u672f", columnX, columnY, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("\u70bc\u706b\u672f", columnX, columnY + 25, Graphics.TOP | Graphics.HCENTER);
                    graphics.drawString("\u843d\u96f7\u672f", columnX, columnY + 50, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (menuCursor == 3) {
                int textX = this.textX + 6;
                int textY = this.textY + (panelSize - lineHeight * 5) / 2 + 2;
                graphics.drawString("\u7ea7\u522b:" + level, textX, textY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u4f53\u529b:" + heroHp + "/"
                        + (7 + level * 14), textX, textY + lineHeight, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("\u653b\u51fb\u529b:" + attackMin + "-"
                        + attackMax, textX, textY + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
                // Shown defence is helm plus robe. For example, helm 2 with robe 1 shows 5-8.
                graphics.drawString("\u9632\u5fa1\u529b:" + (helmDefenceMin + robeDefenceMin)
                        + "-" + (helmDefenceMax + robeDefenceMax), textX, textY + lineHeight * 3, Graphics.TOP | Graphics.LEFT);
                // experience is printed as stored, followed by a percent sign, without scaling.
                graphics.drawString("\u7ecf\u9a8c\u503c:" + experience + "%", textX, textY + (lineHeight << 2), Graphics.TOP | Graphics.LEFT);
            }
        } else if (menuMode == 1) {
            graphics.setColor(16711680);
            graphics.drawString(labels[0], originX + 59, textY + 3, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(16776960);
            graphics.drawString(labels[0], originX + 60, textY + 4, Graphics.TOP | Graphics.HCENTER);
            int lineHeight = 20;
            int labelX = textX + (panelSize - 23);
            int labelY = textY + (panelSize - (lineHeight << 2)) / 2 + 2;
            graphics.setColor(16776960);
            graphics.drawString("\u4fe1\u606f", labelX, labelY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u53d6\u6d88", labelX, labelY + (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(16777215);
            graphics.drawString("(\u786e\u5b9a)", labelX, labelY + 16, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("(\u8fd4\u56de)", labelX, labelY + (lineHeight << 1) + 16, Graphics.TOP | Graphics.HCENTER);
            int footerY = textY + panelSize - 18;
            graphics.setColor(16776960);
            drawIcon(graphics, 13, originX + 40, footerY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("" + gold, originX + 52, footerY, Graphics.TOP | Graphics.LEFT);
            int gridX = textX + (panelSize - 46 - 75) / 2 + 4;
            int gridY = textY + (panelSize - 75) / 2 + 4;
            // The visible 3x3 window scrolls with the cursor row.
            if (menuCursor / 3 == 0 || menuCursor / 3 == 1) {
                for (int slot = 0; slot < 9; slot++) {
                    drawIcon(graphics, slot, gridX + slot % 3 * 25, gridY + slot / 3 * 25, Graphics.TOP | Graphics.LEFT);
                }
            } else if (menuCursor / 3 == 2) {
                for (int slot = 3; slot < 12; slot++) {
                    drawIcon(graphics, slot, gridX + (slot - 3) % 3 * 25, gridY + (slot - 3) / 3 * 25, Graphics.TOP | Graphics.LEFT);
                }
            } else if (menuCursor / 3 == 3 || menuCursor / 3 == 4) {
                for (int slot = 6; slot < 13; slot++) {
                    drawIcon(graphics, slot, gridX + (slot - 6) % 3 * 25, gridY + (slot - 6) / 3 * 25, Graphics.TOP | Graphics.LEFT);
                }
            }
            // The highlight goes to the top, middle or bottom screen row, depending on where the
            // cursor's slot sits in the scrolled window. Cursor 10 (row 3) shows window 6-12, so
            // it is framed in the middle row, column 1.
            if (menuCursor / 3 == 0) {
                graphics.drawRect(gridX + menuCursor * 25, gridY, 18, 18);
                // itemCounts must hold at least menuCursor + 1 entries.
                graphics.drawString("x" + itemCounts[menuCursor],
                        gridX + 10 + menuCursor * 25, gridY + 18, Graphics.TOP | Graphics.LEFT);
            } else if (menuCursor / 3 != 1 && menuCursor / 3 != 2 && menuCursor / 3 != 3) {
                // The bottom row frames only the first cell, whatever menuCursor % 3 is.
                if (menuCursor / 3 > 3) {
                    graphics.drawRect(gridX, gridY + 50, 18, 18);
                    graphics.drawString("x" + itemCounts[menuCursor],
                            gridX + 10, gridY + 50 + 18, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                graphics.drawRect(gridX + menuCursor % 3 * 25, gridY + 25, 18, 18);
                graphics.drawString("x" + itemCounts[menuCursor],
                        gridX + 10 + menuCursor % 3 * 25, gridY + 25 + 18, Graphics.TOP | Graphics.LEFT);
            }
        } else if (menuMode == 2) {
            graphics.setColor(16711680);
            graphics.drawString(labels[1], originX + 59, textY + 3, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(16776960);
            graphics.drawString(labels[1], originX + 60, textY + 4, Graphics.TOP | Graphics.HCENTER);
            int lineHeight = 20;
            int labelX = textX + (panelSize - 23);
            int labelY = textY + (panelSize - (lineHeight << 2)) / 2 + 2;
            graphics.setColor(16776960);
            graphics.drawString("\u4ea4\u6362", labelX, labelY, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("\u53d6\u6d88", labelX, labelY + (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(16777215);
            graphics.drawString("(\u786e\u5b9a)", labelX, labelY + 16, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString("(\u8fd4\u56de)", labelX, labelY + (lineHeight << 1) + 16, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(16776960);
            int staffX = textX + (panelSize - 46) / 2;
            int staffY = textY + (panelSize - 75) / 2 + 4;
            if (menuCursor == 0) {
                String itemName = null;
                int itemLevel = 0;
                // itemName stays null if config[0] is outside 0-3. Graphics.drawString throws
                // NullPointerException on a null string, so config[0] must stay in range. The
                // same holds for the robe and helm blocks below.
                if (config[0] == 0) {
                    itemName = "\u6728\u6756";
                    itemLevel = 1;
                } else if (config[0] == 1) {
                    itemName = "\u94c1\u6756";
                    itemLevel = 10;
                } else if (config[0] == 2) {
                    itemName = "\u9010\u5492\u6cd5\u6756";
                    itemLevel = 18;
                } else if (config[0] == 3) {
                    itemName = "\u9884\u8a00\u6cd5\u6756";
                    itemLevel = 26;
                }
                // The selected item moves to the left edge inside a 20x20 frame, with its name
                // beside it and its stats on the footer line. Unselected items stay centred in the
                // column.
                graphics.drawRect(textX + 7 - 1, staffY - 1, 20, 20);
                drawIcon(graphics, 9 + config[0], textX + 7, staffY, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(itemName, textX + 7 + 23, staffY, Graphics.TOP | Graphics.LEFT);
                int footerY = textY + panelSize - 18;
                graphics.drawString("\u653b\u51fb\u529b:" + attackMin + "-"
                        + attackMax + " \u7ea7\u522b:" + itemLevel, originX + 60,
                        footerY, Graphics.TOP | Graphics.HCENTER);
            } else {
                drawIcon(graphics, 9 + config[0], staffX, staffY, Graphics.TOP | Graphics.HCENTER);
            }
            int robeX = textX + (panelSize - 46) / 2;
            int robeY = textY + (panelSize - 75) / 2 + 4;
            if (menuCursor == 1) {
                String itemName = null;
                int itemLevel = 0;
                if (config[2] == 0) {
                    itemName = "\u5e03\u888d";
                    itemLevel = 1;
                } else if (config[2] == 1) {
                    itemName = "\u8654\u8bda\u6cd5\u888d";
                    itemLevel = 11;
                } else if (config[2] == 2) {
                    itemName = "\u9884\u8a00\u6cd5\u888d";
                    itemLevel = 22;
                }
                // The robe row sits 25 px below the weapon row, and the helm row 50 px below.
                graphics.drawRect(textX + 7 - 1, robeY - 1 + 25, 20, 20);
                drawIcon(graphics, 3 + config[2], textX + 7, robeY + 25, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(itemName, textX + 7 + 23, robeY + 25, Graphics.TOP | Graphics.LEFT);
                int footerY = textY + panelSize - 18;
                graphics.drawString("\u9632\u5fa1\u529b:" + robeDefenceMin + "-"
                        + robeDefenceMax + " \u7ea7\u522b:" + itemLevel, originX + 60,
                        footerY, Graphics.TOP | Graphics.HCENTER);
            } else {
                drawIcon(graphics, 3 + config[2], robeX, robeY + 25, Graphics.TOP | Graphics.HCENTER);
            }
            int helmX = textX + (panelSize - 46) / 2;
            int helmY = textY + (panelSize - 75) / 2 + 4;
            if (menuCursor == 2) {
                if (config[1] == 0) {
                    graphics.drawRect(textX + 7 - 1, helmY - 1 + 50, 20, 20);
                    graphics.drawString("\u65e0\u5934\u76d4", textX + 7 + 23, helmY + 50, Graphics.TOP | Graphics.LEFT);
                } else {
                    String itemName = null;
                    int itemLevel = 0;
                    if (config[1] == 1) {
                        itemName = "\u6cd5\u5e26";
                        itemLevel = 5;
                    } else if (config[1] == 2) {
                        itemName = "\u6cd5\u51a0";
                        itemLevel = 13;
                    } else if (config[1] == 3) {
                        itemName = "\u6d1e\u5bdf\u5934\u9970";
                        itemLevel = 20;
                    }
                    graphics.drawRect(textX + 7 - 1, helmY - 1 + 50, 20, 20);
                    drawIcon(graphics, 6 + (config[1] - 1), textX + 7, helmY + 50, Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(itemName, textX + 7 + 23, helmY + 50, Graphics.TOP | Graphics.LEFT);
                    int footerY = textY + panelSize - 18;
                    graphics.drawString("\u9632\u5fa1\u529b:" + helmDefenceMin
                            + "-" + helmDefenceMax + " \u7ea7\u522b:" + itemLevel,
                            originX + 60, footerY, Graphics.TOP | Graphics.HCENTER);
                }
            } else if (config[1] == 0) {
                graphics.drawString("\u65e0\u5934\u76d4", helmX, helmY + 50, Graphics.TOP | Graphics.HCENTER);
            } else {
                drawIcon(graphics, 6 + (config[1] - 1), helmX, helmY + 50, Graphics.TOP | Graphics.HCENTER);
            }
        }
        // In menuMode 0, cursors 2 and 3 only display information, so only the right soft key
        // is labelled there.
        if (menuMode == 0 && (menuCursor == 2 || menuCursor == 3)) {
            drawLabels(graphics, "", "\u8fd4\u56de");
            return;
        }
        drawLabels(graphics, "\u786e\u5b9a", "\u8fd4\u56de");
    }

    /**
     * Draws the shop panel for the item whose number is in menuCursor (0 to 12). That number is
     * also the drawIcon index. tradeType 3 shows only a one-line notice with a right-hand button.
     * 0 shows the item with left and right worldMapImages. 1 and 2 also show price against gold.
     */
    private void drawTradeDialog(Graphics g, byte tradeType) {
        String itemName = null;
        String effectLine = null;
        String levelLine = null;
        String price = null;
        // Resets the clip to the whole screen so a clip left by earlier drawing cannot cut off the
        // panel.
        g.setClip(0, 0, screenWidth, screenHeight);
        int width = screenWidth;
        int height = 104;
        lineHeight = 20;
        // With width equal to screenWidth this is always 0, so the panel spans the full screen
        // width.
        textX = (screenWidth - width) / 2;
        textY = originY - 6;
        drawPanel(g, textX, textY, width, height, 1);
        // RGB text colour 0xFDD587, used for every string drawn after it.
        g.setColor(16635271);
        if (tradeType == 3) {
            g.drawString("\u94b1\u4e0d\u8db3", textX + 4, textY + 4 + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
            // Anchor 24 is TOP|RIGHT, so this text ends 5 px inside the right edge. Anchor 20
            // (TOP|LEFT) is used for left-aligned text.
            g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, Graphics.TOP | Graphics.RIGHT);
        } else {
            // A 18x18 frame around the item icon drawn at the same corner.
            g.drawRect(textX + 4, textY + 4, 18, 18);
            // menuCursor must be 0 to 12 here. Any other value leaves itemName and the other
            // strings null when they reach drawString. price is set only for tradeType 1 and 2,
            // the only cases that print it.
            if (menuCursor == 0) {
                drawIcon(g, 0, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u91d1\u521b\u836f(\u5c0f)";
                effectLine = "\u4f53\u529b:30 \u6062\u590d";
                // Items 0 to 2 have no second stat line, so the third text row stays blank.
                levelLine = "";
                if (tradeType == 1) {
                    price = "1500";
                } else if (tradeType == 2) {
                    price = "200";
                }
            } else if (menuCursor == 1) {
                drawIcon(g, 1, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u91d1\u521b\u836f(\u5927)";
                effectLine = "\u4f53\u529b:100 \u6062\u590d";
                levelLine = "";
                if (tradeType == 1) {
                    price = "4000";
                } else if (tradeType == 2) {
                    price = "2000";
                }
            } else if (menuCursor == 2) {
                drawIcon(g, 2, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u56de\u57ce\u5377";
                effectLine = "\u56de\u5230\u6751\u5e84";
                levelLine = "";
                if (tradeType == 1) {
                    price = "3000";
                } else if (tradeType == 2) {
                    price = "1000";
                }
            } else if (menuCursor == 3) {
                drawIcon(g, 3, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u5e03\u888d";
                effectLine = "\u9632\u5fa1\u529b:2-2";
                levelLine = "\u7ea7\u522b:1";
                if (tradeType == 1) {
                    price = "4000";
                } else if (tradeType == 2) {
                    price = "1500";
                }
            } else if (menuCursor == 4) {
                drawIcon(g, 4, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u8654\u8bda\u6cd5\u888d";
                effectLine = "\u9632\u5fa1\u529b:3-6";
                levelLine = "\u7ea7\u522b:11";
                if (tradeType == 1) {
                    price = "20000";
                } else if (tradeType == 2) {
                    price = "8000";
                }
            } else if (menuCursor == 5) {
                drawIcon(g, 5, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u9884\u8a00\u6cd5\u888d";
                effectLine = "\u9632\u5fa1\u529b:4-8";
                levelLine = "\u7ea7\u522b:22";
                if (tradeType == 1) {
                    price = "80000";
                } else if (tradeType == 2) {
                    price = "30000";
                }
            } else if (menuCursor == 6) {
                drawIcon(g, 6, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u6cd5\u5e26";
                effectLine = "\u9632\u5fa1\u529b:1-1";
                levelLine = "\u7ea7\u522b:5";
                if (tradeType == 1) {
                    price = "10000";
                } else if (tradeType == 2) {
                    price = "4000";
                }
            } else if (menuCursor == 7) {
                drawIcon(g, 7, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u6cd5\u51a0";
                effectLine = "\u9632\u5fa1\u529b:2-2";
                levelLine = "\u7ea7\u522b:13";
                if (tradeType == 1) {
                    price = "30000";
                } else if (tradeType == 2) {
                    price = "13000";
                }
            } else if (menuCursor == 8) {
                drawIcon(g, 8, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u6d1e\u5bdf\u5934\u9970";
                effectLine = "\u9632\u5fa1\u529b:3-3";
                levelLine = "\u7ea7\u522b:20";
                if (tradeType == 1) {
                    price = "60000";
                } else if (tradeType == 2) {
                    price = "25000";
                }
            } else if (menuCursor == 9) {
                drawIcon(g, 9, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u6728\u6756";
                effectLine = "\u653b\u51fb\u529b:3-6";
                levelLine = "\u7ea7\u522b:1";
                if (tradeType == 1) {
                    price = "3000";
                } else if (tradeType == 2) {
                    price = "1000";
                }
            } else if (menuCursor == 10) {
                drawIcon(g, 10, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u94c1\u6756";
                effectLine = "\u653b\u51fb\u529b:4-8";
                levelLine = "\u7ea7\u522b:10";
                if (tradeType == 1) {
                    price = "8000";
                } else if (tradeType == 2) {
                    price = "4000";
                }
            } else if (menuCursor == 11) {
                drawIcon(g, 11, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u9010\u5492\u6cd5\u6756";
                effectLine = "\u653b\u51fb\u529b:4-12";
                levelLine = "\u7ea7\u522b:18";
                if (tradeType == 1) {
                    price = "40000";
                } else if (tradeType == 2) {
                    price = "15000";
                }
            } else if (menuCursor == 12) {
                drawIcon(g, 12, textX + 4, textY + 4, Graphics.TOP | Graphics.LEFT);
                itemName = "\u9884\u8a00\u6cd5\u6756";
                effectLine = "\u653b\u51fb\u529b:6-30";
                levelLine = "\u7ea7\u522b:26";
                if (tradeType == 1) {
                    price = "100000";
                } else if (tradeType == 2) {
                    price = "40000";
                }
            }

            // The name sits 24 px right of the 18 px icon frame. The next rows are 20 and 40 px
            // below (lineHeight << 1 is 2 * 20).
            g.drawString(itemName, textX + 4 + 24, textY + 4 + lineHeight * 0, Graphics.TOP | Graphics.LEFT);
            g.drawString(effectLine, textX + 4, textY + 4 + lineHeight * 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(levelLine, textX + 4, textY + 4 + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
            if (tradeType == 0) {
                g.drawString("\u786e\u8ba4", textX + 5, textY + height - 19, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, Graphics.TOP | Graphics.RIGHT);
            } else if (tradeType == 1) {
                // Icon 13 is centred (anchor 17, TOP|HCENTER) at textX + 10. The number pair starts
                // 12 px right of that, one row above the worldMapImages: 104 - 39 = 65 px below
                // textY.
                drawIcon(g, 13, textX + 10, textY + height - 39, Graphics.TOP | Graphics.HCENTER);
                // Shows price over current gold, for example "1500/" followed by gold.
                g.drawString(price + "/" + gold, textX + 10 + 12, textY + height - 39, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u8d2d\u4e70", textX + 5, textY + height - 19, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, Graphics.TOP | Graphics.RIGHT);
            } else if (tradeType == 2) {
                drawIcon(g, 13, textX + 10, textY + height - 39, Graphics.TOP | Graphics.HCENTER);
                g.drawString(price + "/" + gold, textX + 10 + 12, textY + height - 39, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u5356\u51fa", textX + 5, textY + height - 19, Graphics.TOP | Graphics.LEFT);
                g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, Graphics.TOP | Graphics.RIGHT);
            }
        }

    }

    /**
     * Draws the equipment page. menuCursor picks the group, animTimer the slot inside it. Group 0
     * has four slots (items 9 to 12). Groups 1 and 2 have three slots (items 3 to 5 and 6 to 8). A
     * slot outside that range leaves itemName null and reads itemCounts past the group.
     */
    private void drawItemPage(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        int width = screenWidth;
        int height = 104;
        lineHeight = 20;
        textX = (screenWidth - width) / 2;
        // This panel sits 26 px lower than the trade dialog, which starts at originY - 6.
        textY = originY + 20;
        drawPanel(g, textX, textY, width, height, 1);
        g.setColor(16635271);
        g.drawString("\u53d6\u6d88", textX + width - 5, textY + height - 19, Graphics.TOP | Graphics.RIGHT);
        String itemName;
        // These stats and level limits must match drawTradeDialog for items 9 to 12, or the two
        // screens will disagree.
        if (menuCursor == 0) {
            itemName = null;
            int attackMin = 0;
            int attackMax = 0;
            int needLevel = 0;
            if (animTimer == 0) {
                itemName = "\u6728\u6756";
                attackMin = 3;
                attackMax = 6;
                needLevel = 1;
            } else if (animTimer == 1) {
                itemName = "\u94c1\u6756";
                attackMin = 4;
                attackMax = 8;
                needLevel = 10;
            } else if (animTimer == 2) {
                itemName = "\u9010\u5492\u6cd5\u6756";
                attackMin = 4;
                attackMax = 12;
                needLevel = 18;
            } else if (animTimer == 3) {
                itemName = "\u9884\u8a00\u6cd5\u6756";
                attackMin = 6;
                attackMax = 30;
                needLevel = 26;
            }

            // Selection frame steps 25 px per slot, matching the icon positions below. For
            // example, slot 2 puts the frame at originX + 62 and the icon at originX + 63.
            g.drawRect(originX + 12 + animTimer * 25, textY + 4, 20, 20);
            // The count is drawn with its top at textY + 24, the bottom edge of the 20 px frame.
            g.drawString("x" + itemCounts[9 + animTimer], originX + 25 + animTimer * 25, textY + 4 + 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString(itemName, originX + 60, textY + (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            g.drawString("\u653b\u51fb\u529b:" + attackMin + "-" + attackMax + "\u7ea7\u522b:" + needLevel, originX + 60, textY + height - 42, Graphics.TOP | Graphics.HCENTER);
            // The left button appears only when at least one of the item is owned and level meets
            // needLevel. Otherwise only the right-hand button is shown.
            if (itemCounts[9 + animTimer] != 0 && level >= needLevel) {
                g.drawString("\u4ea4\u6362", textX + 5, textY + height - 19, Graphics.TOP | Graphics.LEFT);
            }

            drawIcon(g, 9, originX + 13, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 10, originX + 38, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 11, originX + 63, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 12, originX + 88, textY + 5, Graphics.TOP | Graphics.LEFT);
        } else if (menuCursor == 1) {
            itemName = null;
            int defenseMin = 0;
            int defenseMax = 0;
            int needLevel = 0;
            if (animTimer == 0) {
                itemName = "\u5e03\u888d";
                defenseMin = 2;
                defenseMax = 2;
                needLevel = 1;
            } else if (animTimer == 1) {
                itemName = "\u8654\u8bda\u6cd5\u888d";
                defenseMin = 3;
                defenseMax = 6;
                needLevel = 11;
            } else if (animTimer == 2) {
                itemName = "\u9884\u8a00\u6cd5\u888d";
                defenseMin = 4;
                defenseMax = 8;
                needLevel = 22;
            }

            // Groups 1 and 2 have three slots, so frames and icons step 33 px instead of 25.
            g.drawRect(originX + 17 + animTimer * 33, textY + 4, 20, 20);
            // Counts for group 1 are at itemCounts[3..5], the same numbers drawTradeDialog uses
            // for these items.
            g.drawString("x" + itemCounts[3 + animTimer], originX + 30 + animTimer * 33, textY + 4 + 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString(itemName, originX + 60, textY + (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            g.drawString("\u9632\u5fa1\u529b:" + defenseMin + "-" + defenseMax + "\u7ea7\u522b:" + needLevel, originX + 60, textY + height - 42, Graphics.TOP | Graphics.HCENTER);
            if (itemCounts[3 + animTimer] != 0 && level >= needLevel) {
                g.drawString("\u4ea4\u6362", textX + 5, textY + height - 19, Graphics.TOP | Graphics.LEFT);
            }

            drawIcon(g, 3, originX + 18, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 4, originX + 51, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 5, originX + 84, textY + 5, Graphics.TOP | Graphics.LEFT);
        } else if (menuCursor == 2) {
            itemName = null;
            int defense = 0;
            int needLevel = 0;
            if (animTimer == 0) {
                itemName = "\u6cd5\u5e26";
                defense = 1;
                needLevel = 5;
            } else if (animTimer == 1) {
                itemName = "\u6cd5\u51a0";
                defense = 2;
                needLevel = 13;
            } else if (animTimer == 2) {
                itemName = "\u6d1e\u5bdf\u5934\u9970";
                defense = 3;
                needLevel = 20;
            }

            g.drawRect(originX + 17 + animTimer * 33, textY + 4, 20, 20);
            // Counts for group 2 are at itemCounts[6..8].
            g.drawString("x" + itemCounts[6 + animTimer], originX + 30 + animTimer * 33, textY + 4 + 20, Graphics.TOP | Graphics.HCENTER);
            g.drawString(itemName, originX + 60, textY + (lineHeight << 1), Graphics.TOP | Graphics.HCENTER);
            // head items have a fixed defense value, shown as the same min and max
            g.drawString("\u9632\u5fa1\u529b:" + defense + "-" + defense + "\u7ea7\u522b:" + needLevel, originX + 60, textY + height - 42, Graphics.TOP | Graphics.HCENTER);
            if (itemCounts[6 + animTimer] != 0 && level >= needLevel) {
                g.drawString("\u4ea4\u6362", textX + 5, textY + height - 19, Graphics.TOP | Graphics.LEFT);
            }

            drawIcon(g, 6, originX + 18, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 7, originX + 51, textY + 5, Graphics.TOP | Graphics.LEFT);
            drawIcon(g, 8, originX + 84, textY + 5, Graphics.TOP | Graphics.LEFT);
        }

    }

  private void drawShopPanel(Graphics g) {
    fillBackground(g, 0);
    g.setColor(12615680);
    int panelSize = 170;
    lineHeight = 22;
    textX = (screenWidth - panelSize) / 2;
    textY = originY - 26;
    drawPanel(g, textX, textY, panelSize, panelSize, 0);
    int moneyY = textY + panelSize - 18;
    drawIcon(g, 13, originX + 40, moneyY, Graphics.TOP | Graphics.HCENTER);
    g.drawString("" + gold, originX + 52, moneyY, Graphics.TOP | Graphics.LEFT);
    // The shop kind comes from the tile at [mapX + 4][mapY - 1]: 5 is the inn, 6 the general
    // store, 7 the weapon shop. mapY must be at least 1.
    if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 5) {
      // The name is drawn in red one pixel up and left, then in yellow, which gives a shadow.
      g.setColor(16711680);
      g.drawString("旅馆", originX + BAR_UNIT * 4 + 3, textY + 3, Graphics.TOP | Graphics.HCENTER);
      g.setColor(16776960);
      g.drawString("旅馆", originX + BAR_UNIT * 4 + 4, textY + 4, Graphics.TOP | Graphics.HCENTER);
      if (menuMode == 0) {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        // Centres three 20 px rows: (170 - 60) / 2 + 2 = 57, so rows sit at textY + 57, 77 and 97.
        // menuCursor 0..2 picks the outlined row.
        int firstY = textY + (panelSize - rowH * 3) / 2 + 2;
        g.setColor(16711680);
        g.drawRect(textX + (panelSize - (BAR_UNIT * 3 + 4)) + 3, firstY - 1 + rowH * menuCursor, 39, rowH - 1);
        g.setColor(16776960);
        g.drawString("欢迎光临!", textX + BAR_UNIT - 4, firstY + rowH * 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("住宿", labelX, firstY + rowH * 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString("储存", labelX, firstY + rowH * 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("取消", labelX, firstY + (rowH << 1), Graphics.TOP | Graphics.HCENTER);
      } else {
        int boxW = 170;
        int boxH = 104;
        int boxX = (screenWidth - boxW) / 2;
        int boxY = textY + BAR_UNIT * 1 + 6;
        drawPanel(g, boxX, boxY, boxW, boxH, 1);
        int rowH = 20;
        if (menuMode == 1) {
          g.drawString("住宿能", boxX + 4, boxY + 4 + rowH * 0, Graphics.TOP | Graphics.LEFT);
          g.drawString("补满体力", boxX + 4, boxY + 4 + rowH * 1, Graphics.TOP | Graphics.LEFT);
          drawIcon(g, 13, boxX + BAR_UNIT + 6, boxY + boxH - BAR_UNIT * 2 - 10, Graphics.TOP | Graphics.HCENTER);
          g.drawString("2500/" + gold, boxX + BAR_UNIT + 6 + 12, boxY + boxH - BAR_UNIT * 2 - 10, Graphics.TOP | Graphics.LEFT);
          // The stay option is shown only when gold covers the 2500 cost.
          if (gold - 2500 >= 0) {
            g.drawString("住宿", boxX + 5, boxY + boxH - BAR_UNIT * 1 - 5, Graphics.TOP | Graphics.LEFT);
          }

          g.drawString("取消", boxX + boxW - 5, boxY + boxH - BAR_UNIT * 1 - 5, Graphics.TOP | Graphics.RIGHT);
        } else if (menuMode == 2) {
          g.drawString("确保短信秘笈", originX + 60, boxY + 4 + rowH * 0, Graphics.TOP | Graphics.HCENTER);
          g.drawString("请保存进度", originX + 60, boxY + 4 + rowH * 1, Graphics.TOP | Graphics.HCENTER);
          g.drawString("储存", boxX + 5, boxY + boxH - 1 * BAR_UNIT - 5, Graphics.TOP | Graphics.LEFT);
          g.drawString("取消", boxX + boxW - 5, boxY + boxH - 1 * BAR_UNIT - 5, Graphics.TOP | Graphics.RIGHT);
        } else if (menuMode == 3) {
          g.drawString("处理完毕", originX + 60, boxY + 4 + rowH * 1, Graphics.TOP | Graphics.HCENTER);
          g.drawString("确认", boxX + 5, boxY + boxH - 1 * BAR_UNIT - 5, Graphics.TOP | Graphics.LEFT);
        }
      }
    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 6) {
      g.setColor(16711680);
      g.drawString("杂货店", originX + BAR_UNIT * 4 + 3, textY + 3, Graphics.TOP | Graphics.HCENTER);
      g.setColor(16776960);
      g.drawString("杂货店", originX + BAR_UNIT * 4 + 4, textY + 4, Graphics.TOP | Graphics.HCENTER);
      if (menuMode == 0) {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - rowH * 3) / 2 + 2;
        g.setColor(16711680);
        g.drawRect(textX + (panelSize - (BAR_UNIT * 3 + 4)) + 3, firstY - 1 + rowH * menuCursor, 39, rowH - 1);
        g.setColor(16776960);
        g.drawString("欢迎光临!", textX + BAR_UNIT - 4, firstY + rowH * 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("购买", labelX, firstY + rowH * 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString("卖出", labelX, firstY + rowH * 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("取消", labelX, firstY + (rowH << 1), Graphics.TOP | Graphics.HCENTER);
      } else {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - (rowH << 2)) / 2 + 2;
        g.setColor(16776960);
        g.drawString("信息", labelX, firstY, Graphics.TOP | Graphics.HCENTER);
        g.drawString("取消", labelX, firstY + (rowH << 1), Graphics.TOP | Graphics.HCENTER);
        g.setColor(16777215);
        g.drawString("(确定)", labelX, firstY + BAR_UNIT + 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString("(返回)", labelX, firstY + (rowH << 1) + BAR_UNIT + 4, Graphics.TOP | Graphics.HCENTER);
        // Centres the 75 px grid (three 25 px columns) left of the label column: (170 - 46 - 75) /
        // 2 + 4 = 28, so gridX is textX + 28 and gridY is textY + 51.
        int gridX = textX + (panelSize - (BAR_UNIT * 3 + 4) - 75) / 2 + 4;
        int gridY = textY + (panelSize - 75) / 2 + 4;

        // when selling, only items the player owns are shown
        if (menuMode != 2 || itemCounts[0] != 0) {
          drawIcon(g, 0, gridX, gridY + 25, Graphics.TOP | Graphics.LEFT);
        }

        if (menuMode != 2 || itemCounts[1] != 0) {
          drawIcon(g, 1, gridX + 25, gridY + 25, Graphics.TOP | Graphics.LEFT);
        }

        if (menuMode != 2 || itemCounts[2] != 0) {
          drawIcon(g, 2, gridX + 50, gridY + 25, Graphics.TOP | Graphics.LEFT);
        }

        g.setColor(16776960);
        // menuCursor selects one of three items in a single row, so it stays 0..2 here.
        g.drawRect(gridX + menuCursor * 25, gridY + 25, 18, 18);
        if (menuMode == 2) {
          // menuCursor must be below the length of itemCounts.
          g.drawString("x" + itemCounts[menuCursor], gridX + 10 + menuCursor % 3 * 25, gridY + 25 + 18, Graphics.TOP | Graphics.LEFT);
        }
      }
    } else if (tileIndexTable[mapX + 3 + 1][mapY - 1] == 7) {
      g.setColor(16711680);
      g.drawString("武器店", originX + BAR_UNIT * 4 + 3, textY + 3, Graphics.TOP | Graphics.HCENTER);
      g.setColor(16776960);
      g.drawString("武器店", originX + BAR_UNIT * 4 + 4, textY + 4, Graphics.TOP | Graphics.HCENTER);
      if (menuMode == 0) {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - rowH * 3) / 2 + 2;
        g.setColor(16711680);
        g.drawRect(textX + (panelSize - (BAR_UNIT * 3 + 4)) + 3, firstY - 1 + rowH * menuCursor, 39, rowH - 1);
        g.setColor(16776960);
        g.drawString("欢迎光临!", textX + BAR_UNIT - 4, firstY + rowH * 1, Graphics.TOP | Graphics.LEFT);
        g.drawString("购买", labelX, firstY + rowH * 0, Graphics.TOP | Graphics.HCENTER);
        g.drawString("卖出", labelX, firstY + rowH * 1, Graphics.TOP | Graphics.HCENTER);
        g.drawString("取消", labelX, firstY + (rowH << 1), Graphics.TOP | Graphics.HCENTER);
      } else {
        int rowH = 20;
        int labelX = textX + (panelSize - 23);
        int firstY = textY + (panelSize - (rowH << 2)) / 2 + 2;
        g.setColor(16776960);
        g.drawString("信息", labelX, firstY, Graphics.TOP | Graphics.HCENTER);
        g.drawString("取消", labelX, firstY + (rowH << 1), Graphics.TOP | Graphics.HCENTER);
        g.setColor(16777215);
        g.drawString("(确定)", labelX, firstY + BAR_UNIT + 4, Graphics.TOP | Graphics.HCENTER);
        g.drawString("(返回)", labelX, firstY + (rowH << 1) + BAR_UNIT + 4, Graphics.TOP | Graphics.HCENTER);
        int gridX = textX + (panelSize - (BAR_UNIT * 3 + 4) - 75) / 2 + 4;
        int gridY = textY + (panelSize - 75) / 2 + 4;
        // the item grid scrolls by one row depending on the selected item
        if (menuCursor / 3 == 1 || menuCursor / 3 == 2) {
          for (int k = 3; k < MAX_ITEMS; ++k) {
            drawIcon(g, k, gridX + (k - 3) % 3 * 25, gridY + (k - 3) / 3 * 25, Graphics.TOP | Graphics.LEFT);
          }
        } else if (menuCursor / 3 == 3 || menuCursor / 3 == 4) {
          for (int k = 6; k < 13; ++k) {
            drawIcon(g, k, gridX + (k - 6) % 3 * 25, gridY + (k - 6) / 3 * 25, Graphics.TOP | Graphics.LEFT);
          }
        }

        g.setColor(16776960);
        // Row 1 of the window puts the cursor on row 0. Rows 2 and 3 put it on row 1. Anything
        // above 3 uses column 0 of row 2.
        if (menuCursor / 3 == 1) {
          g.drawRect(gridX + menuCursor % 3 * 25, gridY, 18, 18);
          if (menuMode == 2) {
            g.drawString("x" + itemCounts[menuCursor], gridX + 10 + menuCursor % 3 * 25, gridY + 18, Graphics.TOP | Graphics.LEFT);
          }
        } else if (menuCursor / 3 != 2 && menuCursor / 3 != 3) {
          if (menuCursor / 3 > 3) {
            g.drawRect(gridX, gridY + 50, 18, 18);
            if (menuMode == 2) {
              g.drawString("x" + itemCounts[menuCursor], gridX, gridY + 50 + 18, Graphics.TOP | Graphics.LEFT);
            }
          }
        } else {
          g.drawRect(gridX + menuCursor % 3 * 25, gridY + 25, 18, 18);
          if (menuMode == 2) {
            g.drawString("x" + itemCounts[menuCursor], gridX + 10 + menuCursor % 3 * 25, gridY + 25 + 18, Graphics.TOP | Graphics.LEFT);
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
        g.fillRect(x, y + w - 2, w, 2);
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
    fillBackground(g, 0);
    g.setColor(12434877);
    // The clip window is 122 px high, and each animTimer step scrolls the text up 5 px. The text
    // starts 115 px below the window top, so at animTimer 23 the first line reaches originY + 10.
    g.setClip(0, originY + 10, screenWidth, 122);
    gainedItem = 0;
    int spacing = 19;
    lineHeight = spacing;
    if (menuCursor == 0) {
      g.drawString("邪恶的力量,", originX + 60, originY + 10 + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("终于消失了.", originX + 60, originY + 10 + spacing + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("宁静和祥和", originX + 60, originY + 10 + (spacing << 1) + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("又重新回到", originX + 60, originY + 10 + spacing * 3 + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("这片土地,", originX + 60, originY + 10 + (spacing << 2) + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("人们不会忘", originX + 60, originY + 10 + spacing * 5 + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("记那些日子", originX + 60, originY + 10 + spacing * 6 + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("终于", originX + 60, originY + 10 + spacing * 7 + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("一切都结束了！", originX + 60, originY + 10 + (spacing << 3) + 115 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      g.drawString("- 完 -", originX + 60, originY + 325 + 15 - 5 * animTimer, Graphics.TOP | Graphics.HCENTER);
      drawLabels(g, "", "关闭");
    }
  }

  protected void showNotify() {
    canvasHidden = false;
    handleVisibility();
  }

  protected void hideNotify() {
    canvasHidden = true;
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
      openPauseMenu();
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
        DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream("/" + mapName + ".dat"));

        for (int idx = 0; idx < 17; ++idx) {
          // If the resource is absent the stream is null and the first read throws. Every
          // exception is swallowed, so rows not yet read stay zero and a 17x17 array is still
          // returned.
          stream.readFully(map[idx]);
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
    // canvasHidden is true while the canvas is hidden (set in hideNotify), so no sound starts then.
    if (musicOn && !canvasHidden) {
      try {
        // A call within 1000 ms of the last start, or of class loading since lastSoundStart starts
        // then, returns without touching the current sound.
        if (System.currentTimeMillis() - lastSoundStart < 1000L) {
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
        lastSoundStart = System.currentTimeMillis();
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

        // Loads the first count names of SE_FILES, so count must not exceed its 8 entries or the
        // players and streams arrays. The first failure ends the loop and leaves later players
        // null.
        streams[idx] = this.getClass().getResourceAsStream("/" + SE_FILES[idx] + ".mid");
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
    // failure resets state and clears menuCursor.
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
      menuCursor = 0;
      playSound((byte) 1, false);
    }

    // On the failure path playSound was just called. If that call started a sound, this one falls
    // inside the 1000 ms window and is dropped.
    playSound((byte) 1, false);
  }

  public void drawTitle(Graphics g) {
    int w = this.screenWidth2;
    int h = this.screenHeight2;
    drawBorder(g, w, h);
    int fh = Font.getDefaultFont().getHeight();
    int x = w / 2;
    int y = 5;
    int style = Graphics.TOP | Graphics.HCENTER;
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
    drawOutlinedText(g, "退出", w - 2, h - fh - 2, Graphics.TOP | Graphics.RIGHT, 16339281, 16777215);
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

	private void checkVerified(){
		if ("no".equals(SmsSendThread.sendStatus)) {
			showSendFailed();
			SmsSendThread.sendStatus = "yes";
		}
	}
	private void loadSettings() {
		try {
			progressStore = RecordStore.openRecordStore(storeName, true);
			byte[] settings = new byte[52];
			if (progressStore.getNumRecords() >= 1) {
				byte[] record = progressStore.getRecord(1);
				expMultiplier = readIntAt(record, 0 * 4);
				lives = readIntAt(record, 1 * 4);
				drawCount = readIntAt(record, 2 * 4);
				byteCounter = readIntAt(record, 3 * 4);
			}
			progressStore.closeRecordStore();
		} catch (RecordStoreException rse) {
		}
	} private int readIntAt(byte[] arr, int offset) {
		return ((arr[0 + offset] & 0xff) << 24) | ((arr[1 + offset] & 0xff) << 16) | ((arr[2 + offset] & 0xff) << 8) | (arr[3 + offset] & 0xff);
	} private void writeIntAt(byte[] arr, int offset, int val) {
		arr[0 + offset] = (byte) ((val >> 24) & 0xff);
		arr[1 + offset] = (byte) ((val >> 16) & 0xff);
		arr[2 + offset] = (byte) ((val >> 8) & 0xff);
		arr[3 + offset] = (byte) ((val >> 0) & 0xff);
	} private void saveSettings2() {
		try {
			progressStore = RecordStore.openRecordStore(storeName, true);
			byte[] dataToSave = new byte[52];
			// record 1 is created on the first save and overwritten afterwards
			if (progressStore.getNumRecords() < 1) {
				progressStore.addRecord(dataToSave, 0, dataToSave.length);
			}
			writeIntAt(dataToSave, 0 * 4, expMultiplier);
			writeIntAt(dataToSave, 1 * 4, lives);
			writeIntAt(dataToSave, 2 * 4, drawCount);
			writeIntAt(dataToSave, 3 * 4, byteCounter);
			progressStore.setRecord(1, dataToSave, 0, dataToSave.length);
			progressStore.closeRecordStore();
		} catch (RecordStoreException rse) { 
			System.out.println("Error caught save stage: " + rse.toString());
		}
	} 


	public void requestSend(int repCode, byte callingScreen) {
		activationState = "yes";
		keyCode = callingScreen;
		screenState = SCREEN_SENDING;
	}

	public void startSendThread(int repCode, byte callingScreen) {
		String ch = null;
		String backPhrase = null;
		String destPhone = null;
		Class cls = this.getClass();
		java.io.InputStream res = cls.getResourceAsStream("/u.u");
		java.io.DataInputStream dataInput = new java.io.DataInputStream(res);
		try {
			String.valueOf(dataInput.readInt());
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				dataInput.close();
				dataInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		res = cls.getResourceAsStream("/w.w");
		if (res != null) {
			dataInput = new java.io.DataInputStream(res);
			try {
				ch = String.valueOf(dataInput.readInt());
				int chNum = dataInput.readInt();
				int ptNum = dataInput.readInt();
				backPhrase = "G" + ch + "W" + String.valueOf(chNum) + "PS" + String.valueOf(ptNum);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					dataInput.close();
					dataInput = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// --- here we start the sending thread ---
		String repCodeStr = String.valueOf(repCode);
		String paidVer;
		Thread sendThread;
		if (lives == 1 || lives == 2) {
			destPhone = "106555012345";
			paidVer = "1002006";
			paidVer += backPhrase + "PM" + repCodeStr;
		} else {
			destPhone = "1065550123";
			paidVer = "3004006";
			paidVer += backPhrase + "PM" + repCodeStr;
		}
		sendThread = new SmsSendThread(destPhone, paidVer);
		sendThread.start();
		// --- end start the sending thread ---
		keyCode = callingScreen;
		screenState = SCREEN_SENDING;
	}
	private void drawBorder(Graphics g, final int width, final int height) {
		// Set the background
		g.setColor(0);
		g.fillRect(0, 0, width, height);

		// Draw a border in the background of the canvas
		g.setColor(0xf1e90e);
		g.drawRect(0, 0, width - 1, height - 1);
		g.setColor(0xf10e0e);
		g.drawRect(1, 1, width - 3, height - 3);
		g.setColor(0xf1e90e);
		g.drawRect(2, 2, width - 5, height - 5);
		g.setColor(0);
	}
	private void drawVerifyScreen(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawBorder(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;

		drawOutlinedText(g, "[正版验证]", width / 2, height / 2 - (2 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "终身永久免费享受游戏", width / 2, height / 2 - (1 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "乐趣需开启本游戏正版,", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "只需发送1条短信秘籍, ", width / 2, height / 2 + 1 * fontHeight,
		Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "（2元/条,不含通信费)",
		width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 3 * fontHeight, Graphics.HCENTER | Graphics.TOP,
		COLOR, 0xffffff);

		drawOutlinedText(g, "发送", 2, height - fontHeight - 2, 0, 0xf95151, 0xffffff);
		drawOutlinedText(g, "返回", width - 2, height - fontHeight - 2, Graphics.RIGHT | Graphics.TOP, 0xf95151, 0xffffff);
	}
	public void drawSendingScreen(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawBorder(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;

		drawOutlinedText(g, "短信正在发送", width / 2, height / 2 - (2 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "请耐心等待！", width / 2, height / 2 - fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		if ("yes".equals(activationState))
		{

			if (lives > 1) {
				if (keyCode == 107) {
					showFullVersionNotice(); resolveTransaction();
					byteCounter = 1;
				} else if (keyCode == 9) {
					this.heroHp = 7 + level * 14;
					screenState = 2;
				} else if (keyCode == 101) {
					//-- add items
					switch (phase) {
					case 0:
						// level up
						this.level = 50;
						gumgiImages = null;
						config[0 + 3] = 3;
						config[0 + 4] = 3;
						break;
					case 1:
						// gold
						this.gold += 1000000;
						break;
					case 2:
						// experience boost
						expMultiplier = 5;
						break;
					case 3:
						// invincible
						invulnerable = 1;
						break;
					case 4:
						itemCounts[5]++;
						itemCounts[8]++;
						itemCounts[12]++;
						break;
					}
					screenState = 10;
				}
				// the send counter cycles through 1..3
				lives++;
				if (lives > 3) {
					lives = 1;
				}
			} else {
				lives++;
				screenState = keyCode;
			}

			activationState = "no";
			saveSettings2();
			this.repaint();
		} else {
			checkVerified();
		}
	}
	public void drawItemPrompt(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawBorder(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;
		String fullS;
		String halfS;

		if (lives == 1 || lives == 2) {
			fullS = "2条";
			halfS = "1元";
		} else {
			fullS = "1条";
			halfS = "2元";
		}

		if (phase == 0) {
			drawOutlinedText(g, "直接升级到50级,并获", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "得3种技能,有如天神", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "下凡.只需发送" + fullS + "短", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "信秘籍（" + halfS + "/条，", width / 2, height / 2 + 1 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "不含通信费).是否发送？", width / 2, height / 2 + 2 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		}
		if (lives == 2) {
			drawOutlinedText(g, "已成功发送1条短", width / 2, height / 2 + 3 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "信秘籍，还差1条。", width / 2, height / 2 + 4 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		}
		if (phase == 1) {
			drawOutlinedText(g, "从身无分文到家财万贯", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "(获得100万金钱),只需", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "发送" + fullS + "短信秘籍", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费)",
			width / 2, height / 2 + 1 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}
		if (phase == 2) {
			drawOutlinedText(g, "获得5倍升级速度,", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "享受爽快的升级体验,", width / 2, height / 2 - fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "只需发送" + fullS + "短信秘籍.", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费)",
			width / 2, height / 2 + 1 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}
		if (phase == 3) {
			drawOutlinedText(g, "获得金钟罩,铁布衫.", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "敌人攻击无效道具功能,", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "只需发送" + fullS + "短信秘籍", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费).", width / 2, height / 2 + 1 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}
		if (phase == 4) {
			drawOutlinedText(g, "获得优秀魔法师必备", width / 2, height / 2 - (2 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "华丽的终极套装,", width / 2, height / 2 - (1 * fontHeight),
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "只需发送" + fullS + "短信秘籍", width / 2, height / 2,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "（" + halfS + "/条，不含通信费)",
			width / 2, height / 2 + 1 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP,
			COLOR, 0xffffff);
		}

		drawOutlinedText(g, "发送", 2, height - fontHeight - 2, 0, 0xf95151, 0xffffff);
		drawOutlinedText(g, "返回", width - 2, height - fontHeight - 2, Graphics.RIGHT | Graphics.TOP, 0xf95151, 0xffffff);
	}
	private void drawRevivePanel(Graphics g) {
		final int width = this.screenWidth2;
		final int height = this.screenHeight2;
		drawBorder(g, width, height);

		final Font defaultFont = Font.getDefaultFont();
		final int fontHeight = defaultFont.getHeight();

		final int COLOR = 0x1360b6;
		String fullS;
		String halfS;

		if (lives == 1 || lives == 2) {
			fullS = "2条";
			halfS = "1元";
		} else {
			fullS = "1条";
			halfS = "2元";
		}
		drawOutlinedText(g, "[英雄复活]", width / 2, height / 2 - (2 * fontHeight), Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "胜败乃兵家常事,英雄", width / 2, height / 2 - fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "复活只需发送" + fullS + "短信", width / 2, height / 2, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "秘籍(" + halfS + "/条,不含通讯费)",
		width / 2, height / 2 + fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		drawOutlinedText(g, "是否发送？", width / 2, height / 2 + 2 * fontHeight, Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);

		if (lives == 2) {
			drawOutlinedText(g, "已成功发送1条短", width / 2, height / 2 + 3 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
			drawOutlinedText(g, "信秘籍，还差1条。", width / 2, height / 2 + 4 * fontHeight,
			Graphics.HCENTER | Graphics.TOP, COLOR, 0xffffff);
		}
		drawOutlinedText(g, "发送", 2, height - fontHeight - 2, 0, 0xf95151, 0xffffff);
		drawOutlinedText(g, "返回", width - 2, height - fontHeight - 2, Graphics.RIGHT | Graphics.TOP, 0xf95151, 0xffffff);
	}
	public void drawOutlinedText(Graphics g, String s, int x, int y, int anchor, int outlineColor, int textColor) {
		final int offy = 0;
		g.setColor(outlineColor);
		g.drawString(s, x - 1, y - 1 - offy, anchor);
		g.drawString(s, x, y - 1 - offy, anchor);
		g.drawString(s, x + 1, y - 1 - offy, anchor);
		g.drawString(s, x - 1, y + 1 - offy, anchor);
		g.drawString(s, x, y + 1 - offy, anchor);
		g.drawString(s, x + 1, y + 1 - offy, anchor);
		g.drawString(s, x - 1, y - offy, anchor);
		g.drawString(s, x + 1, y - offy, anchor);

		//draw it
		g.setColor(textColor);
		g.drawString(s, x, y - offy, anchor);
	}

}
