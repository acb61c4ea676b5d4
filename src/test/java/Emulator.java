/*
 * Runs the game MIDlet once per JVM inside MicroEmulator's headless host and reaches its
 * GameScreen by reflection. get, num and set read and write private fields by name, call invokes
 * private methods, and press, hold and walk feed keys to the screen's own handlers. Time is
 * counted in game ticks of gameSpeed milliseconds, which boot lowers to 50. Every helper sleeps a
 * few ticks afterwards rather than synchronising with the game thread. newGame and its variants
 * all start from the title menu that boot waits for.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real Midlet once per test JVM in MicroEmulator's headless host (record stores in
 * memory) and drives its current GameScreen through its own key handlers and thread.
 */
public class Emulator
{
    /**
     * FIRE and the soft keys are negative key codes; directions are sent as the digit characters
     * shown, since those are the codes the screen's key handlers are given.
     */
    public static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    public static final int UP = '5', DOWN = '0', LEFT = '7', RIGHT = '9';

    private static MIDlet midlet;
    /**
     * Public so tests can read fields such as phase and invulnerable directly; only boot assigns
     * it.
     */
    public static GameScreen screen;

    /** Boots the MIDlet and waits for the title menu (开始 继续 帮助 设置 退出). */
    public static synchronized GameScreen boot()
    {
        // Later calls only return the screen, so every test class in one JVM shares one game and
        // its state.
        if (midlet == null)
        {
            // Headless.main runs on its own thread so this one can go on polling for the MIDlet
            // while it starts.
            new Thread(new Runnable()
            {
                public void run()
                {
                    Headless.main(new String[] {"--appclassloader", "system", "--device",
                            "org/microemu/device/large/device.xml", "Midlet"});
                }
            }).start();
            waitFor("the MIDlet", new Check()
            {
                public boolean ok()
                {
                    // Display.getDisplay creates the MIDlet's display unsynchronized on first use: ask only
                    // once the game has made its own, or a second display may replace the one it shows on.
                    MIDlet m = MIDletBridge.getCurrentMIDlet();
                    return m != null && MIDletBridge.getMIDletAccess(m) != null
                            && MIDletBridge.getMIDletAccess(m).getDisplayAccess() != null && current() instanceof GameScreen;
                }
            }, 30000);
            midlet = MIDletBridge.getCurrentMIDlet();
            screen = (GameScreen) current();
            // Waits up to a minute for state 0 with effect 1, the title menu.
            waitFor("the title menu", new Check()
            {
                public boolean ok()
                {
                    return num("screenState") == 0 && num("effectCode") == 1;
                }
            }, 60000);
            set("gameSpeed", 50);
        }
        return screen;
    }

    public static MIDlet midlet()
    {
        return midlet;
    }

    /** Whether the MIDlet has told the emulator that it is destroyed (notifyDestroyed ran). */
    public static boolean destroyed()
    {
        try
        {
            // Reads MIDlet's private destroyed flag by reflection; any lookup failure becomes a
            // RuntimeException.
            Field f = MIDlet.class.getDeclaredField("destroyed");
            f.setAccessible(true);
            return f.getBoolean(midlet);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Displayable current()
    {
        // Asks the current MIDlet's display each time rather than a stored one, so it follows what
        // the emulator shows now.
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    public interface Check
    {
        boolean ok();
    }

    public static void waitFor(String what, Check check, long millis)
    {
        long end = System.currentTimeMillis() + millis;
        // Polls every 20 ms on the test thread while the game thread runs, so a check should only
        // read. On timeout it throws AssertionError naming what was awaited, which JUnit reports
        // as a failure.
        while (!check.ok())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The test's own call that marks the purchase SMS sent by this key as gone through (the
     * emulator has no SMS service, so every real send fails); the game's own sending screen then
     * applies it. The stand-in's failure of this same send is no second result, so it is cleared.
     */
    public static void sendSucceeds(int key)
    {
        // Set before the key, "yes" makes the game's sending screen see success. The wait then
        // looks for the game putting the field back to "no" once the purchase is applied.
        GameScreen.activationState = "yes";
        press(key);
        waitFor("the purchase to be applied", new Check()
        {
            public boolean ok()
            {
                return "no".equals(GameScreen.activationState);
            }
        }, 10000);
        // The pause lets the failing SmsSendThread write its "no" before sendStatus is set back to
        // "yes", so the next purchase sees no leftover failure.
        sleep(300);
        SmsSendThread.sendStatus = "yes";
    }

    /** From the title menu: 开始, the full-version purchase (marked gone through), the story, the first map. */
    public static void newGame()
    {
        set("menuCursor", 0);
        press(FIRE);
        // State 107 is the purchase gate; NewGameTest d shows a later start skipping it.
        if (num("screenState") == 107)
        {
            sendSucceeds(LEFT_SOFT);
        }
        waitFor("the opening story", new Check()
        {
            public boolean ok()
            {
                return num("screenState") == 1 && num("effectCode") == 0;
            }
        }, 10000);
        // Four FIREs page through the opening story.
        press(FIRE, FIRE, FIRE, FIRE);
        waitFor("the first map", new Check()
        {
            public boolean ok()
            {
                return num("screenState") == 2;
            }
        }, 20000);
        ticks(2);
    }

    /** A new game with its first dialog (seven lines) read, in the town K_M. */
    public static void newGamePastTheFirstDialog()
    {
        newGame();
        press(FIRE, FIRE, FIRE, FIRE, FIRE, FIRE, FIRE);
    }

    /** A new game walked into the field m_1 from K_M's cell [3][7], through the exit [3][6]; no monster reaches the arrival cell. */
    public static void newGameInTheField()
    {
        newGame();
        set("heroAction", 0);
        set("mapX", -1);
        set("mapY", 8);
        set("heroSubY", 0);
        // Walking down from [3][7] crosses the exit into the field, where effectCode becomes 1.
        walk(DOWN, "effectCode", 1);
        ticks(1);
    }

    /** Puts the hero on a map: its family (effectCode), its number (mapIndex), its file and a cell, no offsets. */
    public static void place(int effect, int mapIndex, String map, int x, int y)
    {
        set("heldDirection", 0);
        set("tileMap", call("loadMap", map));
        set("effectCode", effect);
        set("mapIndex", mapIndex);
        set("mapX", x);
        set("mapY", y);
        set("heroSubX", 0);
        set("heroSubY", 0);
        ticks(1);
    }

    /** Holds a direction key until the field holds the value. */
    public static void walk(int key, final String field, final int value)
    {
        // keyPressed without keyReleased holds the key. The finally releases it even on timeout,
        // so a held direction never leaks into the next test.
        screen.keyPressed(key);
        try
        {
            waitFor(field + " " + value, new Check()
            {
                public boolean ok()
                {
                    return num(field) == value;
                }
            }, 5000);
        }
        finally
        {
            screen.keyReleased(key);
            ticks(1);
        }
    }

    /** Takes the monsters off the board. */
    public static void clearField()
    {
        for (Actor a : (Actor[]) get("units"))
        {
            a.tileX = -100;
        }
    }

    /** The HP lost to the next hit. */
    public static int nextHit()
    {
        final int hp = num("heroHp");
        waitFor("a hit", new Check()
        {
            public boolean ok()
            {
                return num("heroHp") != hp;
            }
        }, 3000);
        // The loss comes back positive; a heal landing first would make it negative. It times out
        // after 3 s if nothing strikes.
        return hp - num("heroHp");
    }

    /** Presses and releases a key, then lets the game thread run a few ticks. */
    public static void press(int... keys)
    {
        for (int key : keys)
        {
            screen.keyPressed(key);
            screen.keyReleased(key);
            ticks(2);
        }
    }

    /** Holds a direction key for the given number of game ticks. */
    public static void hold(int key, int ticks)
    {
        screen.keyPressed(key);
        ticks(ticks);
        screen.keyReleased(key);
        ticks(1);
    }

    public static void ticks(int n)
    {
        // Example: at gameSpeed 50, ticks(2) sleeps 2 * 50 + 30 = 130 ms. gameSpeed is read on
        // every call, so a set to it takes effect at once.
        sleep(n * (long) num("gameSpeed") + 30);
    }

    private static Field field(String name)
    {
        try
        {
            // Only fields declared by GameScreen itself are found; an unknown name fails with a
            // RuntimeException.
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Object get(String name)
    {
        try
        {
            return field(name).get(screen);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static int num(String name)
    {
        Object v = get(name);
        // Booleans come back as 1 or 0 and other numbers as int, so assertions compare int
        // literals; a non-numeric field throws ClassCastException.
        return v instanceof Boolean ? (((Boolean) v) ? 1 : 0) : ((Number) v).intValue();
    }

    /** Sets a field, converting the number to the field's own type. */
    public static void set(String name, Object value)
    {
        Field f = field(name);
        try
        {
            Class<?> t = f.getType();
            // Field.set only widens, so a boxed Integer could not go into a byte field. byte, int
            // and long are therefore converted from any Number, and other types are set as given.
            if (t == byte.class)
            {
                f.setByte(screen, ((Number) value).byteValue());
            }
            else if (t == int.class)
            {
                f.setInt(screen, ((Number) value).intValue());
            }
            else if (t == long.class)
            {
                f.setLong(screen, ((Number) value).longValue());
            }
            else
            {
                f.set(screen, value);
            }
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static Object call(String name, Object... args)
    {
        for (Method m : GameScreen.class.getDeclaredMethods())
        {
            // The first declared method with that name and argument count is used, without
            // checking parameter types. Arguments must already have the exact types, hence the
            // (byte) cast in BossArcTest.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
            {
                try
                {
                    m.setAccessible(true);
                    return m.invoke(screen, args);
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no method " + name);
    }
}
