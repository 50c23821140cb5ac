/*
 * Static holder for two shared scheduler instances: Default is the default scheduler and
 * Unconfined holds the default IO scheduler.
 */
package app.coroutines;

public abstract class Dispatchers {
  public static final kotlinx.coroutines.scheduling.DefaultScheduler Default = kotlinx.coroutines.scheduling.DefaultScheduler.INSTANCE;
  public static final kotlinx.coroutines.scheduling.DefaultIoScheduler Unconfined;

  static {
    Unconfined = kotlinx.coroutines.scheduling.DefaultIoScheduler.INSTANCE;
  }
}
