import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class NewGameTest extends Emulator
{
    @BeforeClass
    public static void start()
    {
        boot();
    }

    @Test
    public void paidStartUnlocksAndOpensTheFirstDialog()
    {
        newGame();
        assertEquals(1, screen.byteCounter);
        assertEquals(0, num("currentMap"));
        assertEquals(3, num("cooldown2"));
        assertEquals(1, num("level"));
    }
}
