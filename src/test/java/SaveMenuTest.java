/*
 * Drives the game's save and pause menus through the Emulator helpers and checks what they store
 * and restore. The tests share one booted game and run in name order, so test b loads the records
 * that test a wrote, and test c starts in the field that b reached. Test a seeds known values,
 * saves with '*' and reads the six records of "mir_db" back directly. Test b leaves for the title,
 * continues, and compares every restored field with those seeds. Test c walks the pause menu's
 * help and settings entries and returns from each.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J17 saving with '*' and loading with 继续, J18 the pause menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveMenuTest extends Emulator
{
    /**
     * Expected contents of record 1; test a stores a clone, so the game cannot alter this
     * reference array and record 1 can be compared with it byte for byte.
     */
    static final byte[] ITEMS = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
    static final byte[] CONFIG = {1, 2, 1, 1, 1};

    @BeforeClass
    public static void start()
    {
        boot();
        newGameInTheField();
    }

    /**
     * Joins the first four bytes big-endian; masking each byte with 0xff stops sign extension, so
     * {0, 1, (byte) 0xE2, 0x40} gives 65536 + 57856 + 64 = 123456 and not a negative number.
     */
    static int readInt(byte[] b)
    {
        return (b[0] & 0xff) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | b[3] & 0xff;
    }

    @Test
    public void a_starSavesFiveRecordsAndTheMiscBytes() throws Exception
    {
        set("level", 12);
        set("experience", 34);
        set("heroHp", 99);
        set("gold", 123456);
        set("config", CONFIG.clone());
        set("itemCounts", ITEMS.clone());
        set("storyStage", 4);
        set("dialogId", 2);
        set("talkLine", 1);
        set("bossPhase", 1);
        // '*' opens the save screen in mode 0, and the left soft key performs the save, which
        // moves it to mode 1.
        press('*');
        assertEquals(10, num("screenState"));
        assertEquals(0, num("menuMode"));
        press(LEFT_SOFT);
        // 存储完毕
        assertEquals(1, num("menuMode"));

        RecordStore store = RecordStore.openRecordStore("mir_db", false);
        // One record per saved value: item counts, config, experience, health and gold as
        // four-byte ints, then the miscellaneous bytes.
        assertEquals(6, store.getNumRecords());
        assertArrayEquals(ITEMS, store.getRecord(1));
        assertArrayEquals(CONFIG, store.getRecord(2));
        assertEquals(34, readInt(store.getRecord(3)));
        assertEquals(99, readInt(store.getRecord(4)));
        assertEquals(123456, readInt(store.getRecord(5)));
        // Level 12 leads, 2 and 4 match the dialog and story stage set above, and the map
        // coordinates are cast to byte, so they only match while they fit in -128..127.
        byte[] misc = {12, 1, 1, 2, 1, 4, (byte) num("mapX"), (byte) num("mapY"), 1};
        assertArrayEquals(misc, store.getRecord(6));
        store.closeRecordStore();

        // FIRE leaves the saved screen for state 2, the field, which test b starts from.
        press(FIRE);
        assertEquals(2, num("screenState"));
    }

    @Test
    public void b_continueFromTheTitleRestoresEverySavedField()
    {
        // Captured before leaving, because the title resets state and the load must bring these
        // back.
        int mapX = num("mapX"), mapY = num("mapY");
        // pause menu, 主菜单
        press(RIGHT_SOFT, DOWN, DOWN, DOWN, FIRE);
        assertEquals(0, num("screenState"));
        assertEquals(1, num("level"));
        // 继续
        press(DOWN, FIRE);
        // The load finishes asynchronously, so the test polls until the field state returns
        // instead of asserting right away.
        waitFor("the saved map", new Check()
        {
            public boolean ok()
            {
                return num("screenState") == 2;
            }
        }, 10000);
        assertEquals(12, num("level"));
        assertEquals(34, num("experience"));
        assertEquals(99, num("heroHp"));
        assertEquals(123456, num("gold"));
        assertArrayEquals(CONFIG, (byte[]) get("config"));
        assertArrayEquals(ITEMS, (byte[]) get("itemCounts"));
        assertEquals(1, num("effectCode"));
        assertEquals(1, num("mapIndex"));
        assertEquals(2, num("dialogId"));
        assertEquals(1, num("talkLine"));
        assertEquals(4, num("storyStage"));
        assertEquals(mapX, num("mapX"));
        assertEquals(mapY, num("mapY"));
        assertEquals(1, num("bossPhase"));
        // The tile map must equal a fresh load of "m_1", so the loader rebuilds the map rather
        // than keeping the title's one.
        assertTrue(Arrays.deepEquals((byte[][]) call("loadMap", "m_1"), (byte[][]) get("tileMap")));
        // the field's monsters, rebuilt at the saved level
        Actor first = ((Actor[]) get("units"))[0];
        assertEquals(3, first.tileX);
        assertEquals(8, first.tileY);
        // Monster health grows by three a level: at the saved level 12 it is 20 + 36 = 56.
        assertEquals(20 + 3 * 12, first.maxHealth);
    }

    @Test
    public void c_thePauseMenuOpensHelpAndSettingsComesBackAndResumes()
    {
        press(RIGHT_SOFT);
        assertEquals(7, num("screenState"));
        assertEquals(1, num("flashStep"));
        // 帮助, back
        press(DOWN, FIRE);
        assertEquals(0, num("screenState"));
        assertEquals(2, num("effectCode"));
        press(RIGHT_SOFT);
        assertEquals(7, num("screenState"));
        assertEquals(1, num("menuCursor"));
        // 设置, back
        press(DOWN, FIRE);
        assertEquals(0, num("screenState"));
        assertEquals(3, num("effectCode"));
        press(RIGHT_SOFT);
        assertEquals(7, num("screenState"));
        assertEquals(2, num("menuCursor"));
        // the soft-key labels 确定 and 返回 show in white at the bottom
        Image shot = Image.createImage(240, 320);
        screen.paint(shot.getGraphics());
        int[] band = new int[240 * 30];
        shot.getRGB(band, 0, 240, 0, 290, 240, 30);
        int light = 0;
        for (int p : band)
        {
            light += (p & 0xff) > 0x80 ? 1 : 0;
        }
        assertTrue(light > 20);
        // 返回 with the cursor on 主菜单: the field again
        press(DOWN, RIGHT_SOFT);
        assertEquals(2, num("screenState"));
        assertEquals(1, num("effectCode"));
        // 继续: the field again
        press(RIGHT_SOFT, FIRE);
        assertEquals(2, num("screenState"));
        assertEquals(1, num("effectCode"));
        // Resuming with 继续 also leaves progress at 0.
        assertEquals(0, num("progress"));
    }
}
