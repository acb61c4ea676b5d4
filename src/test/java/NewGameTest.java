/*
 * Covers the paid start, the two-message purchase counter kept in lives and byteCounter, saving
 * and continuing, on the game shared through Emulator. Tests run in name order: a starts and reads
 * the first dialog, b buys through two sends, c saves and continues, and d starts again. z quits
 * the MIDlet, so nothing can run after it. restart builds a second GameScreen only to read what
 * the record stores hold, while the shown screen keeps running.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The paid start, the purchase counter, saving and continuing; the last test exits the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
    }

    /** A restart: a new screen whose constructor reads the record stores again. */
    static GameScreen restart()
    {
        // The new screen is never shown; only its fields are read.
        return new GameScreen((Midlet) midlet());
    }

    /** Map -> pause menu -> 主菜单. */
    static void toTitle()
    {
        // RIGHT_SOFT opens the pause menu; row 3 leads back to the title.
        press(RIGHT_SOFT);
        set("menuCursor", 3);
        press(FIRE);
        assertEquals(0, num("screenState"));
        assertEquals(1, num("effectCode"));
    }

    static void waitForMap()
    {
        waitFor("the map", new Check()
        {
            public boolean ok()
            {
                return num("screenState") == 2;
            }
        }, 20000);
        ticks(2);
    }

    @Test
    public void a_paidStartUnlocksKeepsItAndOpensTheFirstDialog()
    {
        newGame();
        assertEquals(1, screen.byteCounter);
        assertEquals(1, screen.lives);
        // A fresh screen reads the same counters from storage, so the paid start was saved.
        GameScreen next = restart();
        assertEquals(1, next.byteCounter);
        assertEquals(1, next.lives);
        assertEquals(1, num("level"));
        assertEquals(10000, num("gold"));
        assertEquals(3, num("heroAction"));
        assertEquals(3, num("dialogId"));
        // dialogId 3 has seven lines; storyStage turns to 1 only after the last one.
        for (int line = 0; line < 7; line++)
        {
            assertEquals(0, num("storyStage"));
            press(FIRE);
        }
        assertEquals(1, num("storyStage"));
        assertEquals(0, num("heroAction"));
    }

    @Test
    public void b_firstOfTwoOneYuanMessagesOnlyAdvancesTheCounter()
    {
        press(LEFT_SOFT);
        assertEquals(105, num("screenState"));
        press(DOWN, FIRE);
        assertEquals(101, num("screenState"));
        assertEquals(1, screen.phase);
        // The first send only raises lives from 1 to 2 and stays on prompt 101. The second, at
        // lives 2, completes the purchase: state 10, lives 3 and 1,000,000 gold added.
        sendSucceeds(LEFT_SOFT);
        assertSame(screen, current());
        assertEquals(101, num("screenState"));
        assertEquals(2, screen.lives);
        assertEquals(10000, num("gold"));
        // restart shows the counter is stored after each send, not only when the purchase
        // completes.
        assertEquals(2, restart().lives);
        sendSucceeds(LEFT_SOFT);
        assertEquals(10, num("screenState"));
        assertEquals(3, screen.lives);
        assertEquals(1010000, num("gold"));
        assertEquals(3, restart().lives);
        press(RIGHT_SOFT);
        assertEquals(2, num("screenState"));
    }

    @Test
    public void c_continueRestoresTheSavedGame()
    {
        // '*' opens the save screen (state 10); LEFT_SOFT moves it to menuMode 1 and FIRE saves
        // and returns to the map.
        press('*');
        assertEquals(10, num("screenState"));
        press(LEFT_SOFT);
        assertEquals(1, num("menuMode"));
        press(FIRE);
        assertEquals(2, num("screenState"));
        toTitle();
        // Leaving for the title resets the live fields to a fresh start until the save is loaded
        // again.
        assertEquals(10000, num("gold"));
        assertEquals(0, num("storyStage"));
        set("menuCursor", 0);
        // Row 1 continues; the save brings back the million gold and storyStage 1.
        press(DOWN, FIRE);
        waitForMap();
        assertEquals(1010000, num("gold"));
        assertEquals(1, num("storyStage"));
        assertEquals(1, num("level"));
        assertEquals(0, num("effectCode"));
        assertEquals(0, num("currentTown"));
    }

    @Test
    public void d_secondStartSkipsTheGateToTheLoadMenu()
    {
        toTitle();
        set("menuCursor", 0);
        press(FIRE);
        // With the purchase already stored, 开始 goes to state 1 with effect 1 instead of gate 107;
        // RIGHT_SOFT backs out to the title.
        assertEquals(1, num("screenState"));
        assertEquals(1, num("effectCode"));
        press(RIGHT_SOFT);
        assertEquals(0, num("screenState"));
        press(FIRE, UP, FIRE);
        assertEquals(1, num("screenState"));
        assertEquals(0, num("effectCode"));
        // This new game starts again at 10000 gold with its first dialog open, yet it does not
        // overwrite the save from c.
        press(FIRE, FIRE, FIRE, FIRE);
        waitForMap();
        assertEquals(10000, num("gold"));
        assertEquals(3, num("heroAction"));
        press(FIRE, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE);
        toTitle();
        // Two FIREs at the title continue from that save, so the million gold and storyStage 1
        // come back.
        press(FIRE, FIRE);
        waitForMap();
        assertEquals(1010000, num("gold"));
        assertEquals(1, num("storyStage"));
    }

    @Test
    public void z_exitFromTheTitleQuits()
    {
        toTitle();
        set("menuCursor", 0);
        // UP from row 0 wraps to row 4, the exit entry.
        press(UP);
        assertEquals(4, num("menuCursor"));
        assertFalse(destroyed());
        // quit sleeps on the key's thread and its final repaint waits on a canvas no longer shown
        Thread key = new Thread(new Runnable()
        {
            public void run()
            {
                press(FIRE);
            }
        });
        // Daemon, so a press that never returns cannot keep the JVM alive.
        key.setDaemon(true);
        key.start();
        waitFor("the MIDlet to be destroyed", new Check()
        {
            public boolean ok()
            {
                return destroyed();
            }
        }, 10000);
    }
}
