/*
 * Covers movement on the map, room exits, the minimap, potions, the return scroll and healing in
 * town, using the Emulator's key presses, place, walk and hold. One booted game is shared and the
 * tests run in name order; before each test the hero gets 500 health, no action and the field
 * state, so low health from one test cannot end the next. Tests that enter fields call clearField
 * first, so monsters do not interrupt the walk. Pixel checks render a frame into an offscreen
 * image and read single pixels back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J9 walking, room changes and the minimap; J14 potions, the return scroll and the town's healing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
        newGamePastTheFirstDialog();
    }

    @Before
    public void healthy()
    {
        set("heroHp", 500);
        set("heroAction", 0);
        set("screenState", 2);
    }

    @Test
    public void a_walkingGoesHalfACellAStepAndStopsAtWalls()
    {
        place(0, 1, "K_M", -3, 8);
        // Walking stops at column 3, and six more steps right do not move the hero, so a wall is
        // there; the same holds at -3 on the left and row 8 downward.
        walk(RIGHT, "mapX", 3);
        assertEquals(1, num("facing"));
        hold(RIGHT, 6);
        assertEquals(3, num("mapX"));
        walk(LEFT, "mapX", -3);
        hold(LEFT, 6);
        assertEquals(-3, num("mapX"));
        hold(DOWN, 6);
        assertEquals(8, num("mapY"));
        assertEquals(0, num("facing"));

        place(0, 1, "K_M", 0, 9);
        // applyMove moves half a cell each call: the first sets the sub-position to 1, the second
        // carries it into mapX 1 and clears it to 0.
        call("applyMove", 5, (byte) 0);
        assertEquals(0, num("mapX"));
        assertEquals(1, num("heroSubX"));
        call("applyMove", 5, (byte) 0);
        assertEquals(1, num("mapX"));
        assertEquals(0, num("heroSubX"));
    }

    @Test
    public void b_exitsLeadFromTownToFieldBackAndOnIntoTheCave()
    {
        place(0, 1, "K_M", -1, 8);
        // The south exit of K_M leads to field map 1 at (4, 16); walking back up returns to town 0
        // at (-1, 8).
        walk(DOWN, "effectCode", 1);
        assertEquals(1, num("mapIndex"));
        assertEquals(4, num("mapX"));
        assertEquals(16, num("mapY"));
        clearField();
        walk(UP, "effectCode", 0);
        assertEquals(0, num("currentTown"));
        assertEquals(-1, num("mapX"));
        assertEquals(8, num("mapY"));

        place(1, 4, "m_3", 11, 9);
        clearField();
        walk(RIGHT, "effectCode", 2);
        assertEquals(1, num("mapIndex"));
        assertEquals(9, num("mapX"));
        assertEquals(4, num("mapY"));
        // The cave exit puts the hero in map 1 at (9, 4), and the tile check confirms the new map
        // was loaded.
        assertEquals(23, ((byte[][]) get("tileMap"))[13][3]);
    }

    @Test
    public void c_aSealedExitShowsTheBarrierUntilTheStoryOpensIt()
    {
        set("storyStage", 6);
        place(1, 8, "m_2_3", 4, 2);
        clearField();
        // At story stage 6 walking down shows the barrier state 12 instead of changing maps; at
        // stage 7 the same exit leads to map 7.
        hold(DOWN, 4);
        assertEquals(12, num("screenState"));
        assertEquals(1, num("effectCode"));
        press(FIRE);
        assertEquals(2, num("screenState"));
        set("storyStage", 7);
        walk(DOWN, "effectCode", 2);
        assertEquals(7, num("mapIndex"));
        assertEquals(9, num("mapX"));
    }

    @Test
    public void d_theMinimapDrawsTheMapAndFourGoesBack()
    {
        place(0, 1, "K_M", -1, 11);
        press('4');
        assertEquals(3, num("screenState"));
        Image image = Image.createImage(240, 320);
        screen.paint(image.getGraphics());
        int[] exit = new int[1], wall = new int[1];
        // Minimap origin of cell (0, 0); cell (cx, cy) is drawn at x + 4(cx + cy), y + 2(cx - cy),
        // so the exit (3, 6) is at x + 36, y - 6.
        int x = num("originX") - 6 + 3, y = num("originY") + 53;
        // the exit cell (3, 6) is walkable, the wall cell (0, 0) is not
        image.getRGB(exit, 0, 1, x + 4 * (3 + 6), y + 2 * (3 - 6), 1, 1);
        image.getRGB(wall, 0, 1, x, y, 1, 1);
        assertEquals(56064, exit[0] & 0xffffff);
        assertEquals(37376, wall[0] & 0xffffff);
        // Closing the minimap frees its images, which is why worldMapImages is null afterwards.
        press('4');
        assertEquals(2, num("screenState"));
        assertNull(get("worldMapImages"));
    }

    @Test
    public void e_potionsHealUpToTheCapAndAreSpentEvenThen()
    {
        place(1, 1, "m_1", 4, 8);
        clearField();
        set("level", 2);
        byte[] items = (byte[]) get("itemCounts");
        items[0] = 1;
        items[1] = 1;
        set("heroHp", 1);
        // At level 2 the first potion takes health from 1 to 31 and its count to 0; a second press
        // with none left keeps 31.
        press('1');
        assertEquals(31, num("heroHp"));
        assertEquals(0, items[0]);
        press('1');
        assertEquals(31, num("heroHp"));
        press('2');
        // The second potion type gives 7 + 14 × level, here 7 + 28 = 35.
        assertEquals(7 + 14 * 2, num("heroHp"));
        assertEquals(0, items[1]);
    }

    @Test
    public void f_theReturnScrollLeadsToTheTownAndEndsTheFinalArc()
    {
        byte[] items = (byte[]) get("itemCounts");
        items[2] = 2;
        place(1, 3, "m_3_2", 4, 5);
        clearField();
        set("currentTown", 1);
        // From the field with current town 1 the scroll leads to that town's map 2 at (-1, 11) and
        // uses one of the two scrolls.
        press('3');
        assertEquals(0, num("effectCode"));
        assertEquals(2, num("mapIndex"));
        assertEquals(-1, num("mapX"));
        assertEquals(11, num("mapY"));
        assertEquals(17, ((byte[][]) get("tileMap"))[8][11]);
        assertEquals(1, items[2]);

        set("storyStage", 8);
        set("dialogId", 9);
        place(6, 1, "D_B", 4, 5);
        set("currentTown", 2);
        // In D_B at story stage 8 the scroll leads to map 3, sets the story back to stage 7 and
        // clears the dialog.
        press('3');
        assertEquals(0, num("effectCode"));
        assertEquals(3, num("mapIndex"));
        assertEquals(7, num("storyStage"));
        assertEquals(0, num("dialogId"));
        set("mapX", 0);
        // By the third use no scroll is left and the hero stays at mapX 0.
        press('3');
        assertEquals(0, items[2]);
        assertEquals(0, num("mapX"));
    }

    /** The health after the town's first healing from 10. */
    static int healedFrom10(int level)
    {
        set("level", level);
        set("heroHp", 10);
        // Polls for up to 3000 until health rises above 10, so the result is the first heal.
        waitFor("healing", new Check()
        {
            public boolean ok()
            {
                return num("heroHp") > 10;
            }
        }, 3000);
        return num("heroHp");
    }

    @Test
    public void g_standingInATownHealsOneAtATimeAndThreeFromLevelFifty()
    {
        place(0, 1, "K_M", -1, 11);
        // Standing in town heals 1 at a time at level 1 (10 to 11) and 3 at level 50 (10 to 13).
        assertEquals(11, healedFrom10(1));
        assertEquals(13, healedFrom10(50));
    }
}
