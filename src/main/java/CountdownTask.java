/*
 * Each run reads the shared GameScreen state and lowers its bomb, main or trap countdown by one,
 * so a single run can lower up to two of them.
 */
import java.util.TimerTask;

// Periodically decrements the game screen's countdown timers.
final class CountdownTask extends TimerTask
{
	private final GameScreen owner;
    CountdownTask(GameScreen gameScreen)
    {
        owner = gameScreen;
    }

    public final void run()
    {
        if(owner.level == 7 && owner.bombTimerShown)
            owner.bombTimeLeft--;
        // While the bomb timer is shown, the main countdown is held.
        if(!owner.bombTimerShown)
            owner.timeLeft--;
        if(owner.opening && owner.level == 5)
            owner.trapTimeLeft--;
    }
}
