/*
 * Exercises the town K_M through simulated key presses: talking to NPCs, the teleporter, the inn,
 * the store, the weapon shop and the status menu. One booted game is shared, and the tests run in
 * name order. The @Before method puts the hero back on the map with no dialog or panel and health
 * 21 at level 1, so each test can place the hero and start from a known state. The price tables
 * give, for each of the thirteen items, what buying costs and what selling returns, and test e
 * checks every one through tradeItem.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** In the town K_M: J10 talking and the story, J11 the teleporter, J12 the inn and shops, J13 the status menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest extends Emulator
{
    /**
     * Buying price of item i, indexed 0 to 12 like itemCounts.
     */
    static final int[] BUY = {1500, 4000, 3000, 4000, 20000, 80000, 10000, 30000, 60000, 3000, 8000, 40000, 100000};
    /**
     * Gold received for selling item i; each value is below the matching buying price.
     */
    static final int[] SELL = {200, 2000, 1000, 1500, 8000, 30000, 4000, 13000, 25000, 1000, 4000, 15000, 40000};

    @BeforeClass
    public static void start()
    {
        boot();
        newGamePastTheFirstDialog();
    }

    /** Back on the map with no dialog or panel open, whatever the test before left. */
    @Before
    public void onTheMap()
    {
        // Clearing these fields closes any dialog, menu or shop a failed earlier test left open.
        for (String field : new String[] {"heroAction", "menuMode", "animTimer", "menuCursor", "dialogId", "talkLine"})
        {
            set(field, 0);
        }
        set("screenState", 2);
        set("level", 1);
        set("heroHp", 21);
    }

    /**
     * Returns the game's own array, so writes through it change the hero's items directly.
     */
    static byte[] items()
    {
        return (byte[]) get("itemCounts");
    }

    /** Walks up column x from row y until the NPC in the way stops the hero at row stop. */
    static void upTo(int x, int y, int stop)
    {
        place(0, 1, "K_M", x, y);
        // Walks until the hero reaches the stop row, then holds up four more steps; the row must
        // not change, which shows the NPC blocks the way.
        walk(UP, "mapY", stop);
        hold(UP, 4);
        assertEquals(stop, num("mapY"));
    }

    @Test
    public void a_talkingAdvancesTheStoryOnlyWhenItIsTime()
    {
        assertEquals(1, num("storyStage"));
        upTo(3, 11, 14);
        press(FIRE);
        assertEquals(3, num("heroAction"));
        assertEquals(4, num("dialogId"));
        // The story dialog runs five more lines with the hero still talking; the sixth FIRE closes
        // it and advances the story stage from 1 to 2.
        for (int line = 0; line < 5; line++)
        {
            press(FIRE);
            assertEquals(3, num("heroAction"));
        }
        press(FIRE);
        assertEquals(2, num("storyStage"));
        assertEquals(0, num("heroAction"));
        // Once the stage has moved on, the same NPC opens a dialog that one FIRE closes, and the
        // stage stays 2.
        press(FIRE);
        assertEquals(3, num("heroAction"));
        press(FIRE);
        assertEquals(0, num("heroAction"));
        assertEquals(2, num("storyStage"));
    }

    @Test
    public void b_theTeleporterTakesFiveThousandGold()
    {
        upTo(2, 11, 13);
        set("gold", 4999);
        // 4999 is one below the price: the reply is a dialog, the town stays 0 and back leaves the
        // gold untouched.
        press(FIRE);
        assertEquals(1, num("dialogId"));
        press('2');
        assertEquals(3, num("heroAction"));
        assertEquals(0, num("currentTown"));
        press(RIGHT_SOFT);
        assertEquals(0, num("heroAction"));
        assertEquals(4999, num("gold"));

        set("gold", 7200);
        // With 7200 the trip costs 5000, leaving 2200, and the hero arrives in town 1 (map 2) at
        // (-1, 11); the tile check confirms that map was loaded.
        press(FIRE, '2');
        assertEquals(0, num("heroAction"));
        assertEquals(2200, num("gold"));
        assertEquals(1, num("currentTown"));
        assertEquals(2, num("mapIndex"));
        assertEquals(-1, num("mapX"));
        assertEquals(11, num("mapY"));
        assertEquals(17, ((byte[][]) get("tileMap"))[8][11]);
    }

    @Test
    public void c_theInnRefillsHealthForTwentyFiveHundred()
    {
        place(0, 1, "K_M", 2, 8);
        set("gold", 2499);
        set("heroHp", 1);
        walk(UP, "screenState", 11);
        press(FIRE);
        assertEquals(1, num("menuMode"));
        // At 2499 the inn refuses and stays in mode 1; exactly 2500 is enough, leaving 0 gold and
        // health back to 21.
        press(FIRE);
        assertEquals(1, num("menuMode"));
        assertEquals(2499, num("gold"));
        set("gold", 2500);
        press(FIRE);
        assertEquals(3, num("menuMode"));
        assertEquals(0, num("gold"));
        assertEquals(21, num("heroHp"));
        // Leaving the inn puts the hero on row 9, one below the door reached from row 8.
        press(FIRE, DOWN, DOWN, FIRE);
        assertEquals(2, num("screenState"));
        assertEquals(9, num("mapY"));
    }

    @Test
    public void d_theStoreSellsWhatGoldPaysForAndBuysBackWhatIsHeld()
    {
        place(0, 1, "K_M", 2, 14);
        set("gold", 5000);
        items()[0] = 0;
        items()[1] = 0;
        walk(UP, "screenState", 11);
        // Buying item 1 costs 4000: 5000 becomes 1000 and the count goes from 0 to 1.
        press(FIRE, RIGHT, FIRE);
        assertEquals(1, num("menuCursor"));
        assertEquals(1, num("animTimer"));
        press(FIRE);
        assertEquals(0, num("animTimer"));
        assertEquals(1000, num("gold"));
        assertEquals(1, items()[1]);
        // A second purchase needs 4000 with only 1000 left, so the store shows state 3.
        press(FIRE, FIRE);
        // 钱不足, which only the back key clears
        assertEquals(3, num("animTimer"));
        press(FIRE);
        assertEquals(3, num("animTimer"));
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(0, num("menuMode"));

        // Selling: the cursor starts on item 0, which is held 0 times, so FIRE does nothing; item
        // 1 sells back for 2000, giving 1000 + 2000 = 3000.
        press(DOWN, FIRE);
        assertEquals(2, num("menuMode"));
        assertEquals(0, num("menuCursor"));
        press(FIRE);
        assertEquals(0, num("animTimer"));
        press(RIGHT, FIRE);
        assertEquals(2, num("animTimer"));
        press(FIRE);
        assertEquals(3000, num("gold"));
        assertEquals(0, items()[1]);
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(2, num("screenState"));
    }

    @Test
    public void e_theWeaponShopListsItsTenItemsAndEveryPriceHolds()
    {
        place(0, 1, "K_M", -2, 15);
        walk(UP, "screenState", 11);
        press(FIRE);
        assertEquals(3, num("menuCursor"));
        // The weapon shop's cursor starts at 3 and cannot go left of it; four downs reach 12, the
        // last item.
        press(LEFT);
        assertEquals(3, num("menuCursor"));
        press(DOWN, DOWN, DOWN, DOWN);
        assertEquals(12, num("menuCursor"));
        set("gold", 100000);
        int staffs = items()[12];
        // Exactly 100000 buys item 12 and leaves 0 gold.
        press(FIRE, FIRE);
        assertEquals(0, num("gold"));
        assertEquals(staffs + 1, items()[12]);
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(2, num("screenState"));

        // For each item, one gold short fails and changes nothing; the exact price succeeds and
        // leaves 0; selling it back (mode 2) pays SELL[i] and restores the count, for item 0
        // giving 1500 paid and 200 returned.
        for (int i = 0; i < 13; i++)
        {
            int stock = items()[i];
            set("gold", BUY[i] - 1);
            assertEquals(false, call("tradeItem", (byte) i, (byte) 1));
            assertEquals(BUY[i] - 1, num("gold"));
            set("gold", BUY[i]);
            assertEquals(true, call("tradeItem", (byte) i, (byte) 1));
            assertEquals(0, num("gold"));
            assertEquals(stock + 1, items()[i]);
            call("tradeItem", (byte) i, (byte) 2);
            assertEquals(SELL[i], num("gold"));
            assertEquals(stock, items()[i]);
        }
    }

    @Test
    public void f_theStatusMenuEquipsWhatTheLevelAllows()
    {
        place(0, 1, "K_M", -1, 9);
        // Changes to config go to the game's own array, so the asserts below read the result of
        // equipping.
        byte[] config = (byte[]) get("config");
        config[0] = 0;
        config[1] = 0;
        items()[9] = 0;
        items()[10] = 1;
        items()[6] = 1;
        press('#');
        assertEquals(4, num("screenState"));
        // the bag: its cursor stays within the thirteen items, FIRE shows one
        press(FIRE, LEFT);
        assertEquals(1, num("menuMode"));
        assertEquals(0, num("menuCursor"));
        // Five downs stop at 12, so the bag's cursor never passes the thirteenth item.
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(12, num("menuCursor"));
        press(FIRE);
        assertEquals(6, num("screenState"));
        press(FIRE, RIGHT_SOFT);
        assertEquals(4, num("screenState"));
        assertEquals(0, num("menuMode"));

        // 装备: the iron staff needs level 10
        set("level", 9);
        set("animTimer", 0);
        // At level 9 equipping shows state 5 and changes nothing; at level 10 the same FIRE
        // equips, setting config[0] to 1 and moving one item from count 10 to count 9.
        press(DOWN, FIRE, FIRE, RIGHT, FIRE);
        assertEquals(5, num("screenState"));
        set("level", 10);
        press(FIRE);
        assertEquals(4, num("screenState"));
        assertEquals(1, config[0]);
        assertEquals(1, items()[9]);
        assertEquals(0, items()[10]);

        // an empty helm slot gives nothing back
        press(DOWN, DOWN, FIRE, FIRE);
        assertEquals(4, num("screenState"));
        assertEquals(1, config[1]);
        assertEquals(0, items()[6]);
        assertEquals(0, items()[7]);

        // Back closes the status menu with the cursor on 1, and '#' returns to the field.
        press(RIGHT_SOFT);
        assertEquals(1, num("menuCursor"));
        press('#');
        assertEquals(2, num("screenState"));
    }
}
