/*
 * Keeps one delayed alarm per timer code for the push service. setTaskAlarm builds the task for a
 * code, carrying over the step count of any earlier task with that code, stores it, and schedules
 * a message on TimerHandler after the task's next delay. When an alarm fires, onAlarmFired finds
 * the task by its code and runs it; only a task whose execute returns true is scheduled again.
 * Each task kind follows its own ladder of delays, so repeated setTaskAlarm calls for the same
 * code back off step by step. The task list is shared state, guarded by synchronized methods on
 * the single instance.
 */
package com.cocos.push.service;

import android.content.Context;

import com.cocos.push.service.cache.PendingStore;
import com.cocos.push.service.util.HeartbeatConfig;
import com.cocos.push.service.util.NetworkState;
import com.cocos.push.service.util.PushLogger;

import java.util.ArrayList;
import java.util.Random;

public final class TimerManager {

  private static TimerManager instance = null;

  private Context context;

  /**
   * 设置定时器
   */
  private static void startAlarm(int tag, long time) {
    // Message codes are the timer code plus 100; removing queued messages first leaves at most one
    // pending alarm per code.
    TimerHandler.getInstance().removeMessages(tag + 100);

    TimerHandler.getInstance().sendEmptyMessageDelayed(tag + 100, time);
  }

  private TimerManager(Context context) {
    this.context = context;
  }

  /**
   * 获取时间管理器
   */
  public static synchronized TimerManager getInstance(Context context) {
    // The context from the first call is kept; contexts passed in later calls are ignored.
    if (instance == null) {
      instance = new TimerManager(context);
    }

    return instance;
  }

  /**
   * 时间类型定义
   *
   */
  public interface TimerTask {

    /** 获取命令 */
    int getCode();

    /** 获取当前延时状态 */
    int getCount();

    /**
     * 事件响应时间
     */
    long nextDelay();

    /**
     * 执行
     * 
     * @return 是否继续响应
     */
    boolean execute();
  }

  /** 融合缓存 刷新 */
  public final class CacheFlushTask implements TimerTask {

    /**
     * Holds the current delay step in seconds, not a number of tries.
     */
    private int retryCount = 0;

    private Context context;

    public CacheFlushTask(Context context, int count) {
      this.context = context;
      this.retryCount = count;
    }

    @Override
    public final int getCode() {
      return TIMER_FLUSH_CACHE;
    }

    @Override
    public final int getCount() {
      return retryCount;
    }

    @Override
    public final long nextDelay() {
      // The ladder in seconds runs 0 to 1, then 3, 30, 60, and 300 from there on.
      if (retryCount == 0) {
        retryCount = 1;
      } else if (retryCount == 1) {
        retryCount = 3;
      } else if (retryCount == 3) {
        retryCount = 30;
      } else if (retryCount == 30) {
        retryCount = 60;
      } else {
        retryCount = 5 * 60;
      }

      return retryCount * 1000;
    }

    @Override
    public final boolean execute() {
      // Returns false, so a flush runs once per setTaskAlarm.
      PendingStore.getInstance(context).flush();
      return false;
    }
  }

  /** 长链 链接 */
  public final class ConnectTask implements TimerTask {

    private int delay = 0;

    public ConnectTask(Context context, int count) {
      this.delay = count;
    }

    @Override
    public final int getCode() {
      return TIMER_CONNECT;
    }

    @Override
    public final int getCount() {
      return delay;
    }

    @Override
    public final long nextDelay() {
      // Starting from 0, the first delay is a random 1 to 5 seconds. Any step from 1 to 13 then
      // moves to 60, then 180, then 300, and 600 seconds for every later call.
      if (delay == 0) {
        delay = new Random().nextInt(5) + 1;
      } else if (delay >= 1 && delay <= 13) {
        delay = 60;
      } else if (delay == 60) {
        delay = 180;
      } else if (delay == 180) {
        delay = 5 * 60;
      } else {
        delay = 10 * 60;
      }

      return delay * 1000;
    }

    @Override
    public final boolean execute() {
      // Posts a connect request (EventMessage code 0) only when the network type is not "none".
      if (NetworkState.getInstance().getNetworkType() != "none") {
        // 启动链接
        PushLogger.debug("start connect");

        EventMessage msg = new EventMessage(0);
        EventDispatcher.post(msg);
      }

      return false;
    }
  }

  /** 长链 链接 */
  public final class ReconnectTask implements TimerTask {

    private int delay = 0;

    public ReconnectTask(Context context, int count) {
      this.delay = count;
    }

    @Override
    public final int getCode() {
      return TIMER_RECONNECT;
    }

    @Override
    public final int getCount() {
      return delay;
    }

    @Override
    public final long nextDelay() {
      // The first delay is a random 3 to 12 seconds, followed by 60, 180, 300, and then 600
      // seconds for every later call.
      if (delay == 0) {
        delay = new Random().nextInt(10) + 3;
      } else if (delay >= 3 && delay <= 13) {
        delay = 60;
      } else if (delay == 60) {
        delay = 180;
      } else if (delay == 180) {
        delay = 5 * 60;
      } else {
        delay = 10 * 60;
      }

      return delay * 1000;
    }

    @Override
    public final boolean execute() {
      PushController.reconnect();
      return false;
    }
  }

  /** 心跳 */
  public final class HeartbeatTask implements TimerTask {

    private int retryCount = 0;

    private Context context;

    public HeartbeatTask(Context context, int count) {
      this.context = context;
      this.retryCount = count;
    }

    @Override
    public final int getCode() {
      return TIMER_HEARTBEAT;
    }

    @Override
    public final int getCount() {
      return retryCount;
    }

    @Override
    public final long nextDelay() {
      // The interval is read from HeartbeatConfig in seconds on each call, so a changed setting
      // applies from the next beat; the carried count is not used.
      int time = HeartbeatConfig.getInstance(context).getInterval();
      return time * 1000;
    }

    @Override
    public final boolean execute() {
      PushLogger.debug("send heart beat request.");

      // A heartbeat packet with id 1002 and no body is sent only when the connection is both
      // connected and registered.
      if (ConnectionState.connected && ConnectionState.registered) {
        PushPacket packet = new PushPacket(1002, null);
        EventMessage msg = new EventMessage(7, 0, 0, packet);
        EventDispatcher.post(msg);
      }

      // Returning true makes onAlarmFired reschedule the heartbeat, so it repeats until the alarms
      // are cancelled.
      return true;
    }
  }

  /** 重链 */
  public final class BackoffTask implements TimerTask {

    private int retryCount = 0;

    private Context context;

    public BackoffTask(Context context, int count) {
      this.context = context;
      this.retryCount = count;
    }


    @Override
    public final int getCode() {
      return TIMER_BACKOFF;
    }

    @Override
    public final int getCount() {
      return retryCount;
    }

    @Override
    public final long nextDelay() {
      // Backoff in seconds runs 0 to 1, then 3, 5, 10, and 30 for every later step.
      if (retryCount == 0) {
        retryCount = 1;
      } else if (retryCount == 1) {
        retryCount = 3;
      } else if (retryCount == 3) {
        retryCount = 5;
      } else if (retryCount == 5) {
        retryCount = 10;
      } else {
        retryCount = 30;
      }

      return retryCount * 1000;
    }

    @Override
    public final boolean execute() {
      PushController.retryConnect(context);
      return false;
    }
  }

  // 设置 时间
  public final synchronized void setTaskAlarm(int task) {
    // A task code of -1 is ignored.
    if (task == -1) {
      return;
    }

    // Taking the old task's count keeps the backoff position; for example, a ConnectTask last at
    // 60 seconds becomes one that next waits 180.
    int count = 0;
    if (this.tasks != null) {
      for (TimerTask t : tasks) {
        if (t.getCode() == task) {
          count = t.getCount();

          // The removal inside the for-each is followed by break, so iteration stops before the
          // list is read again.
          this.tasks.remove(t);
          break;
        }
      }
    }

    TimerTask t = null;
    switch (task) {
    case TIMER_CONNECT:
      t = new ConnectTask(this.context, count);
      break;
    case TIMER_RECONNECT:
      t = new ReconnectTask(this.context, count);
      break;
    case TIMER_HEARTBEAT:
      t = new HeartbeatTask(this.context, count);
      break;
    case TIMER_BACKOFF:
      t = new BackoffTask(this.context, count);
      break;
    case TIMER_FLUSH_CACHE:
      t = new CacheFlushTask(this.context, count);
      break;
    default:
      break;
    }

    // An unknown code builds no task and schedules nothing.
    if (t == null || tasks == null || tasks.contains(t)) {
      return;
    }

    try {
      tasks.add(t);

      // nextDelay advances the task's step as well as returning its delay, so it is called once
      // per scheduling.
      long delay = t.nextDelay();
      if (delay > 0) {
        TimerManager.startAlarm(t.getCode(), delay);
      }
    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  // 取消 所有时间
  public final synchronized void cancelAllAlarms() {
    if (this.tasks != null) {
      for (TimerTask t : this.tasks) {
        if (t == null) {
          continue;
        }
        // Each stored task's queued message is removed before the list is emptied, so later counts
        // restart at 0.
        TimerHandler.getInstance().removeMessages(t.getCode() + 100);
      }
      this.tasks.clear();
    }
  }

  /**
   * 定时器触发
   */
  public final synchronized void onAlarmFired(int timerCode) {
    if (timerCode == -1) {
      return;
    }

    TimerTask task = null;
    // A fired task stays in the list, so its count is still there for the next setTaskAlarm with
    // that code.
    for (TimerTask t : tasks) {
      if (t.getCode() == timerCode) {
        task = t;
        break;
      }
    }

    if (task == null) {
      return;
    }

    // Only a true result reschedules; other tasks wait until setTaskAlarm is called again.
    if (task.execute()) {
      long delay = task.nextDelay();
      if (delay > 0) {
        TimerManager.startAlarm(task.getCode(), delay);
      }
    }
  }

  /*
   * consts list
   */
  public static final int TIMER_FLUSH_CACHE = 0x0000;
  public static final int TIMER_CONNECT = 0x0001;
  public static final int TIMER_HEARTBEAT = 0x0002;
  public static final int TIMER_BACKOFF = 0x0003;
  public static final int TIMER_RECONNECT = 0x0004;
  /*
   * vars list
   */
  private ArrayList<TimerTask> tasks = new ArrayList<TimerTask>();
}
