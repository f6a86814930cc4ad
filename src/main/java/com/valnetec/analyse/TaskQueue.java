package com.valnetec.analyse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the kit's tasks in order on one background thread.
 */
public final class TaskQueue
{
  /**
   * A single thread keeps the tasks in the order they were added.
   */
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static void add(Task task)
  {
    executor.execute(task);
  }
}
