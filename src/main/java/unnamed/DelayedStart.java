/*
 * Background thread that waits three seconds, then calls GameCore.setState with its owner and
 * state 2; any exception, such as an interrupt, skips the state change.
 */
package unnamed;

final class DelayedStart extends Thread
{
    private final GameCore owner;

    DelayedStart(GameCore owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(3000L);
            GameCore.setState(owner, 2);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
