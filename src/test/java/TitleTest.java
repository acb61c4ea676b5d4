import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
    }

    @Test
    public void loadingFillsEveryImageAndSoundSlot()
    {
        Object[] packs = {get("gameImages"), get("heroImages"), get("barImages")};
        for (Object pack : packs)
        {
            for (Object image : (Object[]) pack)
            {
                assertNotNull(image);
            }
        }
        for (Object player : (Object[]) get("players"))
        {
            assertNotNull(player);
        }
    }

    @Test
    public void titleMenuCursorWrapsUpAndDown()
    {
        set("attackCount", 0);
        press(DOWN);
        assertEquals(1, num("attackCount"));
        press(UP, UP);
        assertEquals(4, num("attackCount"));
        press(DOWN);
        assertEquals(0, num("attackCount"));
    }
}
