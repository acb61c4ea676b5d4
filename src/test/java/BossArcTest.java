/*
 * Drives the boss fights of stages 3 to 7 and the ending on the live game through Emulator's
 * reflection helpers. The class setup starts a new game and saves once. Each test then builds a
 * boss room with stage, puts the boss next to the hero with beside and finishes it with kill.
 * Tests run in name order because c leaves the game on the ending screen (state 8) that d scrolls
 * through and leaves, and d reads the save the ending rewrites.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J16 the boss rooms and the final arc, J21 the ending. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BossArcTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
        newGame();
        set("heroAction", 0);
        // a save in 国境村 for the ending to rewrite
        press('*', FIRE, FIRE);
    }

    /** Opens the boss room of the given stage as its entrance does, the hero on D_B [2][7]. */
    static Actor stage(int effect)
    {
        set("screenState", 12);
        ticks(2);
        set("effectCode", effect);
        set("tileMap", call("loadMap", "D_B"));
        // buildPieces fills units for the given stage, and stage returns units[0] as that stage's
        // boss.
        call("buildPieces", (byte) effect);
        set("mapX", -2);
        set("mapY", 8);
        set("heroSubX", 1);
        set("heroSubY", 1);
        set("heroAction", 0);
        set("dialogId", 0);
        set("talkLine", 0);
        set("heroHp", 500);
        set("experience", 0);
        set("screenState", 2);
        // The returned Actor is the live object, so tests change its fields directly.
        return ((Actor[]) get("units"))[0];
    }

    /** Puts the boss in the hero's own cell east of him, the hero facing it. */
    static void beside(Actor boss)
    {
        set("heroSubX", 0);
        set("facing", 1);
        boss.slotX = 1;
        boss.slotY = (byte) num("heroSubY");
        boss.tileY = (byte) num("mapY");
        // The hero's cell column is mapX + 3, as in FieldFightTest (mapX 4, tileX 7); the boss
        // shares his cell and row, one slot east.
        boss.tileX = (byte) (num("mapX") + 3);
    }

    /** Strikes the boss, left with 1 HP, until it falls (ranged bosses and stage 7 teleport). */
    static void kill(Actor boss)
    {
        // At 1 HP any blow kills, since attack takes at least 1. Up to five tries cover bosses
        // that move away, and beside re-places the boss before each one.
        boss.health = 1;
        for (int i = 0; i < 5 && boss.health > 0; i++)
        {
            beside(boss);
            press(FIRE);
            waitFor("the strike to end", new Check()
            {
                public boolean ok()
                {
                    int c = num("heroAction");
                    // Done when the hero is idle (0) or in a dialog (3) with actionReady set, or
                    // once the kill has left the map screen, as the final kill does by going to
                    // state 8.
                    return (c == 0 || c == 3) && num("actionReady") == 1 || num("screenState") != 2;
                }
            }, 3000);
        }
        assertEquals(0, boss.health);
        // -100 is where Actor.attack parks a killed piece.
        assertEquals(-100, boss.tileX);
    }

    @Test
    public void a_eachBossHitsAndFalls()
    {
        // Effects 3 to 7 are the five boss rooms; stage rebuilds each room and resets heroHp to
        // 500.
        for (int effect = 3; effect <= 7; effect++)
        {
            Actor boss = stage(effect);
            beside(boss);
            // defence 2; chasers (3, 5) hit on contact, the others from range
            assertEquals("stage " + effect, boss.attack - 2, nextHit());
            kill(boss);
            // Stages 5 and 6 open dialogs 8 and 9 after the kill; the other stages only leave
            // heroAction at 3.
            if (effect == 5)
            {
                assertEquals(8, num("dialogId"));
            }
            else if (effect == 6)
            {
                assertEquals(9, num("dialogId"));
            }
            else
            {
                assertEquals("stage " + effect, 3, num("heroAction"));
            }
        }
    }

    @Test
    public void b_aWeakBossContactStillCostsOneAndNoSaveIsTaken()
    {
        Actor boss = stage(3);
        // Elsewhere '*' opens the save screen (state 10, as NewGameTest shows); in a boss room the
        // map stays at state 2.
        press('*');
        assertEquals(2, num("screenState"));
        beside(boss);
        boss.attack = 1;
        // The first hit may still use the old attack, so only the second is measured: attack 1
        // against defence 2 still costs 1.
        nextHit();
        assertEquals(1, nextHit());
    }

    @Test
    public void c_theStageSevenKillAndItsDialogBringTheFinalFormWhoseKillEndsTheGame()
    {
        Actor boss = stage(7);
        // entered with its dialog open (type 9): five lines, then the fight
        set("dialogId", 9);
        set("heroAction", 3);
        press(FIRE, FIRE, FIRE, FIRE, FIRE);
        assertEquals(0, num("heroAction"));
        kill(boss);
        set("experience", 0);
        assertEquals(3, num("heroAction"));
        // out of the final form's reach, so that it stays where it comes back
        set("mapX", 4);
        set("mapY", 4);
        // Two FIREs close the dialog; the game moves to effect 8 and revives the same Actor at (2,
        // 8) with full health.
        press(FIRE, FIRE);
        assertEquals(8, num("effectCode"));
        assertEquals(0, num("heroAction"));
        assertSame(boss, ((Actor[]) get("units"))[0]);
        assertEquals(2, boss.tileX);
        assertEquals(8, boss.tileY);
        assertEquals(boss.maxHealth, boss.health);
        assertTrue(boss.health > 0);

        beside(boss);
        assertEquals(boss.attack - 2, nextHit());
        int gold = num("gold");
        kill(boss);
        assertEquals(8, num("screenState"));
        assertEquals(1, num("bossPhase"));
        // Boss 6 pays 500 * 6 = 3000 gold.
        assertEquals(gold + 3000, num("gold"));
    }

    @Test
    public void d_theEndingScrollsThenSavesTheGoldAndGoesToTheTitle() throws Exception
    {
        assertTrue(num("animTimer") <= 39);
        // RIGHT_SOFT before animTimer passes 39 is ignored, so the screen stays at 8.
        press(RIGHT_SOFT);
        assertEquals(8, num("screenState"));
        waitFor("the scroll", new Check()
        {
            public boolean ok()
            {
                return num("animTimer") > 39;
            }
        }, 10000);
        int gold = num("gold");
        press(RIGHT_SOFT);
        assertEquals(0, num("screenState"));
        assertEquals(1, num("effectCode"));

        RecordStore store = RecordStore.openRecordStore("mir_db", false);
        byte[] gains = store.getRecord(5);
        byte[] misc = store.getRecord(6);
        store.closeRecordStore();
        // Record 5 starts with the gold as a big-endian int; masking each byte with 0xff stops
        // sign extension.
        assertEquals(gold, (gains[0] & 0xff) << 24 | (gains[1] & 0xff) << 16 | (gains[2] & 0xff) << 8 | gains[3] & 0xff);
        // The ending leaves byte 8 of record 6 at 1 and byte 1 at 0.
        assertEquals(1, misc[8]);
        assertEquals(0, misc[1]);
    }
}
