/**
 * Holds one monster or boss on the board: its cell, sub-cell slot, facing, attack frame and stats.
 * Both constructors end in place, which derives the stats from type and level, or from the boss
 * number alone, and refills health. attack wounds the piece and, on the killing blow, parks it at
 * -100 and hands back its pay. setState revives a piece as boss 6 through the same place.
 */
public class Actor
{
    byte tileX;
    byte tileY;
    byte slotX;
    byte slotY;
    byte facing;
    byte attackFrame;
    byte type;
    int health;
    int maxHealth;
    int attack;

    // 0 for a field monster, otherwise the boss number (1..5 from the constructor, 6 from setState)
    private byte boss;
    private int experience;
    private int reward;

    public Actor(GameScreen screen, byte tileX, byte tileY, byte type, byte level)
    {
        this.type = type;
        place(tileX, tileY, level);
    }

    public Actor(GameScreen screen, byte tileX, byte tileY, byte type, byte level, byte boss)
    {
        this.type = type;
        this.boss = boss;
        place(tileX, tileY, level);
    }

    // the hero's blow; returns {experience, reward}, both 0 unless this blow kills
    public int[] attack(int power)
    {
        // A piece already at 0 pays nothing, so striking a corpse never pays twice.
        if (health <= 0)
        {
            return new int[] {0, 0};
        }
        // The floor of 1 means any blow, even a power of 0 or less, wounds.
        health -= Math.max(power, 1);
        if (health > 0)
        {
            return new int[] {0, 0};
        }
        health = 0;
        attackFrame = 0;
        // nothing else checks whether a piece is alive, so a killed one leaves the board
        tileX = -100;
        tileY = -100;
        return new int[] {experience, reward};
    }

    public void place(byte col, byte row, byte level)
    {
        tileX = col;
        tileY = row;
        slotX = 0;
        slotY = 0;
        facing = 0;
        attackFrame = 0;
        if (boss == 0)
        {
            // Example: type 0 at level 3 gives 20 + 0 + 9 = 29 HP. The integer level / 4 raises
            // attack by 1 only every fourth level.
            maxHealth = 20 + 10 * type + 3 * level;
            attack = 2 + 2 * type + level / 4;
            experience = 10 + 5 * type;
            reward = 10 + 10 * type;
        }
        else
        {
            // Boss 2 gets 300 HP and attack 16; boss 6 from setState pays 300 experience and 3000
            // gold.
            maxHealth = 150 * boss;
            attack = 8 + 4 * boss;
            experience = 50 * boss;
            reward = 500 * boss;
        }
        health = maxHealth;
    }

    // only call: the dead stage-7 boss returns on (col, row) as the stage-8 boss
    public void setState(byte col, byte row, byte pose)
    {
        boss = 6;
        place(col, row, (byte) 1);
        // Set after place, which zeroes attackFrame, so the pose survives.
        attackFrame = pose;
    }
}
