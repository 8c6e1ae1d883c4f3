/*
 * Holds a pending amount and a timer. start arms the timer when something is pending, and tick
 * counts it up. Once the timer passes duration it stops, and drain moves up to limit units from
 * amount into the consumed count.
 */
package unnamed;

final class Cooldown
{
  private final short limit;
  private short amount;
  private short taken;
  private final short duration;
  private short timer = -1;
  
  public Cooldown(int limit, int duration)
  {
    this.limit = ((short)limit);
    this.duration = ((short)duration);
  }
  
  public final void setAmount(int amount)
  {
    this.amount = ((short)amount);
  }
  
  public final void add(int amount)
  {
    this.amount = ((short)(this.amount + amount));
  }
  
  final void start()
  {
    if (this.amount == 0) {
      return;
    }
    if (this.timer == -1) {
      this.timer = 0;
    }
  }
  
  final void tick()
  {
    if (this.timer >= 0) {
      this.timer = ((short)(this.timer + 1));
    }
    if (this.timer > this.duration)
    {
      this.timer = -1;
      // Example: limit 3 and amount 5 give taken 3 and amount 2.
      drain();
    }
  }
  
  final void drain()
  {
    this.taken = ((short)Math.min(this.limit, this.amount));
    this.amount = ((short)(this.amount - this.taken));
  }
  
  final boolean isActive()
  {
    return this.timer != -1;
  }
  
  final int getProgress()
  {
    // Runs from 0 to 100 while active; a stopped timer of -1 gives -100 / duration instead.
    return 100 * this.timer / this.duration;
  }
  
  final int getConsumed()
  {
    return this.taken;
  }
  
  final int getAmount()
  {
    return this.amount;
  }
  
  final void subtractConsumed(int amount)
  {
    this.taken = ((short)(this.taken - amount));
  }
}
