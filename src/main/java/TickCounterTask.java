/*
 * Each run adds one to three GameScreen counters unconditionally and to the others only while
 * their level or state flag holds, so each counts runs spent in that state. This task only
 * increments them and never resets any.
 */
import java.util.TimerTask;

// Periodically advances the game screen's tick counters for whatever is currently active.
final class TickCounterTask extends TimerTask
{
	private final GameScreen owner;
    TickCounterTask(GameScreen gameScreen)
    {
        owner = gameScreen;
    }

    public final void run()
    {
        owner.saveBlinkTick++;
        owner.stepTick++;
        owner.updateTick++;
        // Fire animation only advances on levels 3 and 4.
        if(owner.level == 3 || owner.level == 4)
            owner.fireTick++;
        if(owner.climbingUp || owner.girlAnimating)
            owner.climbTick++;
        if(owner.man1Animating)
            owner.man1ClimbTick++;
        if(owner.levelTransition || owner.gameWon)
            owner.levelEndTick++;
        if(owner.wrongHit || owner.timedOut)
            owner.effectTimer++;
        if(owner.opening || owner.trapResetting)
            owner.actionTick++;
        if(owner.lostGame)
            owner.lostTimer++;
        // Needs both level 7 and a pending blast.
        if(owner.level == 7 && owner.blastPending)
            owner.blastTick++;
        if(owner.climbingDown)
            owner.descendTick++;
    }
}
