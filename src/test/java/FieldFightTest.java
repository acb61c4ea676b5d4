/*
 * Runs fights in the first field map m_1 on one game that the class setup starts; tests run in
 * name order, each building on the last. They cover the spawn layout, striking and rewards,
 * respawn, levelling, contact damage, death and the revive panel, then the paid extras list.
 * beside clears the board and puts one monster in the hero's cell to his east. strike waits for
 * the blow to end, and buy pushes one extra through the purchase screens with the send marked as
 * succeeded. z dies last and leaves for the title.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** J15 fights in the field m_1, the damage and level rules they rest on, and J19 death and revive. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FieldFightTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
        newGameInTheField();
    }

    static Actor[] units()
    {
        return (Actor[]) get("units");
    }

    /** Leaves only unit i on the board, in the hero's own cell east of him, the hero facing it. */
    static Actor beside(int i)
    {
        // Clearing first means only unit i can hit or be hit; with mapX 4 and mapY 8 the hero's
        // cell is column 7 of row 8.
        clearField();
        set("mapX", 4);
        set("mapY", 8);
        set("heroSubX", 0);
        set("heroSubY", 0);
        set("facing", 1);
        Actor a = units()[i];
        a.slotX = 1;
        a.slotY = 0;
        a.tileY = 8;
        a.tileX = 7;
        return a;
    }

    /** FIRE, then waits until the strike is over and the hero can act again. */
    static void strike()
    {
        press(FIRE);
        waitFor("the strike to end", new Check()
        {
            public boolean ok()
            {
                return num("heroAction") == 0 && num("actionReady") == 1;
            }
        }, 3000);
    }

    static void waitState(final int state)
    {
        waitFor("screen " + state, new Check()
        {
            public boolean ok()
            {
                return num("screenState") == state;
            }
        }, 5000);
    }

    /** Sends with the key; the stand-in fails, the alert shows and goes. */
    static void sendFails(int key)
    {
        // A failed send shows an Alert, then hands the display back to the game screen.
        press(key);
        waitFor("the send failure", new Check()
        {
            public boolean ok()
            {
                return current() instanceof Alert;
            }
        }, 5000);
        assertEquals("发送没成功！", ((Alert) current()).getTitle());
        waitFor("the game screen", new Check()
        {
            public boolean ok()
            {
                return current() == screen;
            }
        }, 5000);
    }

    /** Buys extra p through the list 105 and its prompt 101, the send marked gone through. */
    static void buy(int p)
    {
        set("lives", 3);
        // lives 3 skips the two-message counter seen in NewGameTest b, so one send applies the
        // extra. LEFT_SOFT opens list 105, phase picks row p, and the second LEFT_SOFT opens
        // prompt 101.
        press(LEFT_SOFT);
        set("phase", p);
        press(LEFT_SOFT);
        sendSucceeds(LEFT_SOFT);
        // A paid extra ends on state 10, which RIGHT_SOFT leaves for the map.
        assertEquals(10, num("screenState"));
        press(RIGHT_SOFT);
        assertEquals(2, num("screenState"));
    }

    @Test
    public void a_theFieldHoldsEightMonstersOnTheirCells()
    {
        // Triples of column, row and type for units 0 to 7.
        byte[] layout = {3, 8, 0, 6, 13, 0, 8, 5, 0, 11, 10, 1, 2, 10, 1, 6, 4, 1, 12, 8, 2, 8, 14, 2};
        assertEquals(1, num("mapIndex"));
        for (int i = 0; i < 8; i++)
        {
            Actor a = units()[i];
            assertEquals(layout[3 * i], a.tileX);
            assertEquals(layout[3 * i + 1], a.tileY);
            assertEquals(layout[3 * i + 2], a.type);
            assertEquals(a.maxHealth, a.health);
        }
    }

    @Test
    public void b_strikesWoundAndTheKillPaysExperienceAndGold()
    {
        set("heroHp", 500);
        Actor a = beside(0);
        int exp = num("experience"), gold = num("gold");
        strike();
        // The first strike takes 12 HP and pays nothing; the killing strike pays the 10 experience
        // and 10 gold that place gives type 0.
        assertEquals(a.maxHealth - 12, a.health);
        assertEquals(exp, num("experience"));
        strike();
        assertEquals(0, a.health);
        assertEquals(-100, a.tileX);
        assertEquals(exp + 10, num("experience"));
        assertEquals(gold + 10, num("gold"));
        // The kill flags unit 0 for respawn.
        assertTrue(((boolean[]) get("respawnPending"))[0]);
    }

    @Test
    public void c_theDeadComeBackAtTheirSpawnPointAfterTwentyHeldTicks()
    {
        Actor a = units()[0];
        a.health = 0;
        a.tileX = -100;
        ((boolean[]) get("respawnPending"))[0] = true;
        set("progress", 0);
        set("level", 3);
        // against the west wall: the hero stays, the ticks still count
        set("mapX", -3);
        // The key stays held so ticks keep counting in progress. At 10 the unit must still be
        // away; it returns afterwards.
        screen.keyPressed(LEFT);
        waitFor("ten held ticks", new Check()
        {
            public boolean ok()
            {
                return num("progress") >= 10;
            }
        }, 3000);
        assertEquals(-100, a.tileX);
        waitFor("the respawn", new Check()
        {
            public boolean ok()
            {
                return units()[0].tileX != -100;
            }
        }, 3000);
        screen.keyReleased(LEFT);
        assertEquals(2, a.tileX);
        assertEquals(8, a.tileY);
        // Respawn runs place at level 3: 20 + 0 + 3 * 3 = 29.
        assertEquals(29, a.maxHealth);
        assertEquals(29, a.health);
    }

    @Test
    public void d_aHundredExperienceMakesALevelAndRaisesTheHpCap()
    {
        set("level", 1);
        set("heroHp", 500);
        set("experience", 89);
        Actor a = beside(0);
        a.health = 1;
        strike();
        // 89 + 10 = 99 stays below 100. 90 + 10 = 100 makes level 2, sets experience back to 0 and
        // refills heroHp to 7 + 14 * 2 = 35.
        assertEquals(99, num("experience"));
        assertEquals(1, num("level"));
        set("experience", 90);
        a = beside(0);
        a.health = 1;
        strike();
        assertEquals(0, num("experience"));
        assertEquals(2, num("level"));
        assertEquals(7 + 14 * 2, num("heroHp"));
    }

    @Test
    public void e_contactHitsCostTwiceTheExcessOverDefenceAndAtLeastTwo()
    {
        set("heroHp", 500);
        Actor a = beside(0);
        // defence 2 with the starting robe and no helm
        a.attack = 10;
        // Attack 10 against defence 2 costs 2 * (10 - 2) = 16; at attack 2 or 1 the excess is 0 or
        // less and the floor of 2 applies.
        assertEquals(16, nextHit());
        a.attack = 2;
        // The first hit after a change may still use the previous attack, so it is discarded.
        nextHit();
        assertEquals(2, nextHit());
        a.attack = 1;
        nextHit();
        assertEquals(2, nextHit());
        a.tileX = -100;
    }

    @Test
    public void f_deathOpensTheRevivePanelThatAPaidSendRefills()
    {
        Actor a = beside(0);
        a.attack = 2;
        set("heroHp", 1);
        // With heroHp 1 and attack 2, the next contact kills and opens the revive panel, state 9.
        waitState(9);
        a.tileX = -100;

        sendFails(LEFT_SOFT);
        assertEquals(9, num("screenState"));
        // A failed send leaves the hero dead on the panel.
        assertTrue(num("heroHp") <= 0);

        set("lives", 3);
        sendSucceeds(LEFT_SOFT);
        assertEquals(2, num("screenState"));
        // A paid revive refills HP to the level cap and keeps the hero where he fell.
        assertEquals(7 + 14 * num("level"), num("heroHp"));
        assertEquals(4, num("mapX"));
        assertEquals(8, num("mapY"));
    }

    @Test
    public void g_theExtrasListMovesItsCursorAndAnUnpaidSendGoesBack()
    {
        beside(0).tileX = -100;
        press(LEFT_SOFT);
        assertEquals(105, num("screenState"));
        // Five DOWNs end on row 4; UP then moves back to row 3.
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(4, screen.phase);
        press(UP);
        assertEquals(3, screen.phase);
        press(FIRE);
        assertEquals(101, num("screenState"));
        press(RIGHT_SOFT);
        assertEquals(105, num("screenState"));
        press(LEFT_SOFT);
        sendFails(LEFT_SOFT);
        assertEquals(101, num("screenState"));
        // An unpaid send grants nothing, so invulnerable stays 0.
        assertEquals(0, screen.invulnerable);
        // RIGHT_SOFT backs out of prompt 101 to list 105, then to the map.
        press(RIGHT_SOFT, RIGHT_SOFT);
        assertEquals(2, num("screenState"));
    }

    @Test
    public void h_eachPaidExtraGivesWhatItSays()
    {
        beside(0).tileX = -100;
        set("heroHp", 100);
        int gold = num("gold");
        byte[] items = ((byte[]) get("itemCounts")).clone();
        // Between them, phases 0 to 4 give level 50, config bytes 3 and 4 set to 3, a million
        // gold, an experience multiplier of 5, invulnerability and one each of items 5, 8 and 12.
        for (int p = 0; p < 5; p++)
        {
            buy(p);
        }
        assertEquals(50, num("level"));
        assertEquals(3, ((byte[]) get("config"))[3]);
        assertEquals(3, ((byte[]) get("config"))[4]);
        // HP stays at 100: none of the extras refills it.
        assertEquals(100, num("heroHp"));
        assertEquals(gold + 1000000, num("gold"));
        assertEquals(5, screen.expMultiplier);
        assertEquals(1, screen.invulnerable);
        for (int i : new int[] {5, 8, 12})
        {
            assertEquals(items[i] + 1, ((byte[]) get("itemCounts"))[i]);
        }

        final Actor a = beside(0);
        a.attack = 10;
        waitFor("a blow", new Check()
        {
            public boolean ok()
            {
                return a.attackFrame == 1;
            }
        }, 3000);
        // While invulnerable, a blow at attack 10 leaves HP untouched.
        assertEquals(100, num("heroHp"));
        set("experience", 0);
        a.health = 1;
        strike();
        // Type 0 pays 10 experience, times the multiplier 5, which is 50.
        assertEquals(50, num("experience"));
        // the bought tier's weapon images are loaded for strikes 2 and 3 of its cycle
        strike();
        strike();
        assertEquals(3, ((byte[]) get("config"))[4]);
    }

    @Test
    public void z_theRevivePanelsBackKeyGoesToTheTitle()
    {
        // Clears the bought invulnerability so the hero can die again.
        screen.invulnerable = 0;
        beside(0);
        set("heroHp", 1);
        waitState(9);
        press(RIGHT_SOFT);
        assertEquals(0, num("screenState"));
        assertEquals(1, num("effectCode"));
        // Back at the title, level reads 1 again, although the extras had set it to 50.
        assertEquals(1, num("level"));
    }
}
