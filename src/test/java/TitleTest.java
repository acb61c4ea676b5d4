/*
 * Drives the title, loading, help and settings screens of a game whose full version is not paid,
 * using the Emulator's key presses and field accessors. The tests share one booted screen and run
 * in name order, each setting menuCursor to its entry first, so they do not depend on where the
 * previous test left the cursor. The settings test builds a second GameScreen to show that saved
 * settings are read at construction. The last test is named with 'z' so that quitting runs after
 * every other check.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The out-of-game screens of a player who has not paid; the last test quits from the full-version screen. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
    }

    @Test
    public void a_loadingFillsTheBarWithEveryImageAndSoundAndTheIntroMusicPlays()
    {
        assertEquals(0, num("playingSound"));
        assertNotNull(get("background"));
        set("loadProgress", 0);
        // Reloading from 0 must bring the progress counter to exactly 114, and every slot of the
        // four image and sound arrays must then be filled.
        call("loadGameImages");
        assertEquals(114, num("loadProgress"));
        for (String pack : new String[] {"gameImages", "heroImages", "monsterImages", "players"})
        {
            for (Object slot : (Object[]) get(pack))
            {
                assertNotNull(pack, slot);
            }
        }
    }

    @Test
    public void b_titleMenuCursorWrapsAndBackDoesNothing()
    {
        set("menuCursor", 0);
        press(DOWN);
        assertEquals(1, num("menuCursor"));
        // The title has five entries: up from 1 passes 0 and wraps to 4, and down from 4 wraps
        // back to 0.
        press(UP, UP);
        assertEquals(4, num("menuCursor"));
        // Back on the title menu changes neither the cursor nor the screen.
        press(DOWN, RIGHT_SOFT);
        assertEquals(0, num("menuCursor"));
        assertEquals(0, num("screenState"));
        assertEquals(1, num("effectCode"));
    }

    @Test
    public void c_continueWithoutASaveShowsNoSaveAndBackReturns()
    {
        set("menuCursor", 1);
        // With no save, 继续 shows effect 4, and back returns to the title on the same entry.
        press(FIRE);
        assertEquals(1, num("screenState"));
        assertEquals(4, num("effectCode"));
        press(RIGHT_SOFT);
        assertEquals(0, num("screenState"));
        assertEquals(1, num("effectCode"));
        assertEquals(1, num("menuCursor"));
    }

    @Test
    public void d_helpMenuOpensEachPageAndBackReturnsToItsEntry()
    {
        set("menuCursor", 2);
        press(FIRE);
        assertEquals(2, num("effectCode"));
        // Up from the help menu's first entry wraps to its last, 3, so it has four entries.
        press(UP);
        assertEquals(3, num("menuCursor"));
        press(DOWN, FIRE);
        assertEquals(10, num("effectCode"));
        press(LEFT);
        assertEquals(0, num("menuCursor"));
        press(RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(3, num("menuCursor"));
        // Effect codes of the four help pages, in menu order; entry 0 is already open, so the loop
        // only moves down for the later entries.
        int[] pages = {10, 11, 12, 15};
        for (int entry = 0; entry < 4; entry++)
        {
            if (entry > 0)
            {
                press(DOWN, FIRE);
            }
            assertEquals(pages[entry], num("effectCode"));
            press(RIGHT_SOFT);
            assertEquals(2, num("effectCode"));
            // Back from a page returns to the help menu with the cursor on the page's own entry.
            assertEquals(entry, num("menuCursor"));
        }
        press(RIGHT_SOFT);
        // A last back leaves help for the title, on entry 2.
        assertEquals(1, num("effectCode"));
        assertEquals(2, num("menuCursor"));
    }

    @Test
    public void e_settingsCycleAndAreReadBackByTheNextStart()
    {
        set("menuCursor", 3);
        press(FIRE);
        assertEquals(3, num("effectCode"));
        // Each FIRE cycles the game speed 200, 400, 50, so three presses wrap back to it.
        press(FIRE);
        assertEquals(200, num("gameSpeed"));
        press(FIRE);
        assertEquals(400, num("gameSpeed"));
        press(FIRE);
        assertEquals(50, num("gameSpeed"));
        press(DOWN, FIRE, DOWN, FIRE);
        assertEquals(0, num("musicOn"));
        assertEquals(0, num("vibrateOn"));
        // Down from the fourth setting wraps to 0, so settings have three entries.
        press(DOWN);
        assertEquals(0, num("menuCursor"));
        press(RIGHT_SOFT);
        assertEquals(1, num("effectCode"));
        assertEquals(3, num("menuCursor"));

        // A fresh GameScreen is swapped in to read the settings back, and the finally block
        // restores the running one so later tests still drive the same screen.
        GameScreen running = screen;
        screen = new GameScreen((Midlet) midlet());
        try
        {
            assertEquals(50, num("gameSpeed"));
            assertEquals(0, num("musicOn"));
            assertEquals(0, num("vibrateOn"));
        }
        finally
        {
            screen = running;
        }
    }

    @Test
    public void f_unpaidStartShowsTheFullVersionScreenAndAFailedSendReturnsToIt()
    {
        set("menuCursor", 0);
        // Starting a new game when unpaid leads to state 107 instead of the game.
        press(FIRE);
        assertEquals(107, num("screenState"));
        press(LEFT_SOFT);
        // Sending fails in the test environment; the test first waits for the alert, then for the
        // canvas to return.
        waitFor("the send-failed alert", new Check()
        {
            public boolean ok()
            {
                return current() instanceof Alert && "发送没成功！".equals(((Alert) current()).getString());
            }
        }, 10000);
        waitFor("the canvas again", new Check()
        {
            public boolean ok()
            {
                return current() == screen;
            }
        }, 10000);
        assertEquals(107, num("screenState"));
        // The failed send leaves the byte counter at 0 both on the running screen and in a newly
        // built one, and lives at 3.
        assertEquals(0, screen.byteCounter);
        assertEquals(3, screen.lives);
        assertEquals(0, new GameScreen((Midlet) midlet()).byteCounter);
    }

    @Test
    public void z_backOnTheFullVersionScreenQuits()
    {
        assertEquals(107, num("screenState"));
        assertFalse(destroyed());
        // Back on this screen destroys the MIDlet, which is why this test runs last.
        press(RIGHT_SOFT);
        assertTrue(destroyed());
    }
}
