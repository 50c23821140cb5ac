package app.coroutines;

/**
 * Shared Default and Unconfined dispatchers for launching coroutines.
 */
public abstract class Dispatchers {
  public static final kotlinx.coroutines.scheduling.d_2 Default = kotlinx.coroutines.scheduling.d_2.r;
  public static final kotlinx.coroutines.scheduling.c_2 Unconfined;

  static {
    int q = DispatcherSettings.value;
    Unconfined = kotlinx.coroutines.scheduling.c_2.q_2;
  }
}
