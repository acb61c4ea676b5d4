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

public class GameScreen extends GameCanvas implements Runnable 
{
  public int screenWidth = 240;
  public int screenHeight = 320;
  public int screenWidth2 = 240;
  public int screenHeight2 = 320;
  public int FIRE = -5;
  public int SOFT_KEY_RIGHT = -6; 
  public int SOFT_KEY_LEFT = -7; 
  public int clipX = 0;
  public int clipY = 0;
  public static String verifyState = "no";
  public static final byte CMD_START = 101;
  public static final byte CMD_CONTINUE = 102;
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
  public int expMultiplier = 1; 
  public static final byte TAG_10 = 10;
  public static final byte TAG_11 = 11;
  public static final byte MAX_ITEMS = 12; 
  public static final byte TAG_13 = 13;
  public static final byte BAR_UNIT = 14;

  private static final byte[][] MAP_COORDS =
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
   * The 17 columns match the row width of MAP_COORDS.
   */
  private byte[][] tileMap = new byte[17][17]; 
  private byte[] mapIndex;
  private byte currentMap;
  private Midlet midlet;
  private byte nextMap;
  private byte mapTileW;
  private byte mapTileH;
  /**
   * units, actorActive and speedTable are parallel arrays of eight, indexed by the same slot.
   */
  private Actor[] units = new Actor[8]; 
  private byte maxActors = 10; 
  private boolean[] actorActive = new boolean[8]; 
  private byte[] speedTable = {0,0,0,0,0,0,0,0}; 
  private int blinkTimer; 
  private boolean blinkVisible; 
  private boolean autoMove; 
  private boolean musicOn = true; 
  private boolean vibrateOn = true; 
  private Thread gameThread;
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

  private byte bitIndex;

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

  private boolean firstFrame = true;
  private boolean paused;
  private byte gameMode; 
  private byte modeSelect; 
  private byte optionSelect; 
  private int lastKeyTime = 0;
  private int randVal;
  private byte nextSubState;
  private int originX;
  private int originY;
  private boolean soundControl = true;
  private byte currentMapId = -1;
  private byte talkSkipCount = 11;
  private byte savedStageType = 1;
  private byte savedDifficulty = 1;
  private int saveSlot;
  private byte currentSavePs = 1; 
  private byte inputState;
  private byte groupId;
  private byte loadAction;
  private byte musicVolume = 50;
  private int mapFlags;
  private int eventCount = 21;
  private int goldLimit = 100000;
  private byte[] config = new byte[]{0, 0, 0, 3, 1};
  private byte[] inventory = new byte[]{1, 30, 20, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
  private byte moveAnimFrame = 0; 
  private byte cameraShake;  
  private int loadProgress;

  private Image[] introImages;
  private Image[] gameImages;
  private Image[] groundImages;
  private Image[] tileImages;
  private Image[] capImages;
  private Image[] faceImages2; 
  private Image[] barImages;
  private Image[] heroImages;
  private Image[] bodyImages;
  private Image[] faceImages;
  private Image[] skillImages;
  private Image logoImage;
  private Image splashImage;  
  private Image backgroundImage;
  private Image background;
  private Image fontImage; 

  private int npcAnimFrame = 0;
  private int textX; 
  private int textY;
  private int lineSpacing; 
  private static int fontHeight;
  protected long frameStartTime = 0L;

  private byte selectedOption;
  private byte optionCount;
  private byte selectedLevel = 0;
  private RecordStore saveStore;
  /**
   * Thirteen bytes, the same length as inventory.
   */
  private byte[] saveData = new byte[13];
  private byte[] statBuffer = new byte[5];
  private byte shopCount;
  private int goldAmount;  
  private int npcMoveCount;  
  private int eventTimer; 
  private byte battleCursor;
  private byte qualityIndex;
  private byte buyType;
  private byte helpPageType;
  private byte battleResultCounter;
  private byte menuStateBackup;
  private byte selectedChar;
  private byte actionMenuType;
  protected RecordStore settingsStore;
  private static boolean verified = false;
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
   * Eight names, one for each slot in players and soundStreams.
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
  InputStream[] soundStreams = new InputStream[8];
  /**
   * Set once when the class loads, not per instance.
   */
  private static long startTime = System.currentTimeMillis();
  private int currentSound = -1;
  protected RecordStore smsStore = null;
  String smsStoreName = "magicandlengedsms";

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
    fontHeight = javax.microedition.lcdui.Font.getFont(
        Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
    loadLogo();
    // With the 240x320 defaults this gives 160 - 66 - 6 - 50 = 38.
    this.originY = screenHeight2 / 2 - 66 - 6 - 50;
    // With the 240x320 defaults this gives 120 - 60 - 40 = 20; the loaders repaint progress
    // relative to this origin.
    this.originX = screenWidth2 / 2 - 60 - 40;         
    this.firstFrame = true;
    loadGameData();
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
    tileImages = new Image[58];
    loadImagePack("/img_char.dat", tileImages, 0, 58);  
    barImages = new Image[32];
    loadImagePack("/img_monster.dat", barImages, 0, 32);
    gotoState(8);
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
        
         // If any head image throws, control jumps past this point, so faceImages keeps whatever
         // it held before.
         System.gc();
         faceImages = new Image[4];
         faceImages[0] = Image.createImage("/sword1_1.png");
         faceImages[1] = Image.createImage("/sword2_1.png");
         faceImages[2] = Image.createImage("/sword3_1.png");
         faceImages[3] = Image.createImage("/sword4_1.png");
         System.gc();
    } 
    catch(Exception e)
    { 
       
    }   
  }

  private void unloadHeadImages()
  {
    capImages = null;//Help Gc
    faceImages = null;//Help Gc 
  } 

  private void loadGumgiImages()
  {
    try
    { 
         // config[3] sets how many body image pairs load: 2, 4 or 6 images for 0, 2 and 3. A value
         // outside 0 to 3 leaves bodyImages unchanged. The default is 3.
         if(config[3]==0)
         {
             bodyImages = new Image[2];
             bodyImages[0] = Image.createImage("/gumgi0_1.png");
             bodyImages[1] = Image.createImage("/gumgi0_3.png");
         }else if(config[3]==1)
         {
             bodyImages = new Image[2];
             bodyImages[0] = Image.createImage("/gumgi1_1.png");
             bodyImages[1] = Image.createImage("/gumgi1_3.png");
         }else if(config[3]==2)
         {
             // Levels 2 and 3 start from the gumgi1 pair, not gumgi0.
             bodyImages = new Image[4];
             bodyImages[0] = Image.createImage("/gumgi1_1.png");
             bodyImages[1] = Image.createImage("/gumgi1_3.png");
             bodyImages[2] = Image.createImage("/gumgi2_1.png");
             bodyImages[3] = Image.createImage("/gumgi2_3.png");
         }else if(config[3]==3)
         {
             bodyImages = new Image[6];
             bodyImages[0] = Image.createImage("/gumgi1_1.png");
             bodyImages[1] = Image.createImage("/gumgi1_3.png");
             bodyImages[2] = Image.createImage("/gumgi2_1.png");
             bodyImages[3] = Image.createImage("/gumgi2_3.png");
             bodyImages[4] = Image.createImage("/gumgi3_1.png");
             bodyImages[5] = Image.createImage("/gumgi3_3.png");
         }
    } 
    catch(Exception e)
    { 
       
    }   
  }

  private void loadGroundImages()
  {
    groundImages = new Image[40]; 
    faceImages2 = new Image[8]; 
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
      faceImages2[5] = Image.createImage("/house_1.png");
      faceImages2[6] = Image.createImage("/house_2.png");
      faceImages2[7] = Image.createImage("/house_3.png");
      
      faceImages2[0] = Image.createImage("/npc_1.png"); 
      faceImages2[1] = Image.createImage("/npc_5.png");   
      faceImages2[2] = Image.createImage("/npc_2.png");   
      faceImages2[3] = Image.createImage("/npc_3.png"); 
      faceImages2[4] = Image.createImage("/npc_4.png");  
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
    heroImages = new Image[10];
    try
    { 
      heroImages[0] = Image.createImage("/king_monster1_1_1.png");
      heroImages[1] = Image.createImage("/king_monster1_1_2.png");
      heroImages[2] = Image.createImage("/king_monster1_3_1.png");
      heroImages[3] = Image.createImage("/king_monster1_3_2.png");
      
      // This method advances loadProgress twice, after the first four and after the last six
      // images.
      loadProgress++;
      repaint(originX + 10, originY + 60, 100, 33);//绘制屏幕  
      
      heroImages[4] = Image.createImage("/king_monster2_1.png");
      heroImages[5] = Image.createImage("/king_monster2_2.png");
      heroImages[6] = Image.createImage("/king_monster3_1.png");
      heroImages[7] = Image.createImage("/king_monster3_2.png");
       
      heroImages[8] = Image.createImage("/king_fire.png");
      heroImages[9] = Image.createImage("/king_ice.png");
       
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
    try
    { 
        InputStream is = this.getClass().getResourceAsStream(fileName);
        int i = count;                               
        int imageIndex = start;                 
        while(i > 0)
        {
          is.read(numBuf);                     
          // The five bytes are read as decimal text, so "01234" gives an image of 1234 bytes;
          // anything that is not five digits throws NumberFormatException.
          int imgLen = Integer.parseInt(new String(numBuf));  
          byte[] imgBuf = new byte[imgLen];  
          is.read(imgBuf);                           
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
    // Copies the byte in keyCode into screenState, widening it to the field's byte range.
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
}
