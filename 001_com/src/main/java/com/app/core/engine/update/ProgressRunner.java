package com.app.core.engine.update;

/**
 * <b>进度发送器</b>
 * <p>
 * 
 */
public class ProgressRunner implements Runnable {

    /**
     * 起始进度百分比
     */
    private int startProgress;
    /**
     * 结束进度百分比
     */
    private int endProgress;

    /**
     * 是否正在发送进度
     * Volatile: UpdateEngine.performUpdate spins on isRunning() from another thread until the
     * runner stops itself, and a plain field may never be read again there.
     */
    private volatile boolean running = false;

    /**
     * Loop iterations per one-percent step, set by start(). A computed zero or less becomes 1:
     * i % 0f is NaN and no step would ever fire, and a negative step would count down forever.
     */
    private float interval;

    private UpdateHandler handler = null;

    /**
     * 构造函数
     * 
     * @param handler 消息发送器
     * @param startProgress 起始进度百分比
     * @param endProgress 结束进度百分比
     */
    public ProgressRunner(UpdateHandler handler, int startProgress, int endProgress) {
        this.handler = handler;
        this.startProgress = startProgress;
        this.endProgress = endProgress;
    }

    /**
     * 发送百分比
     */
    private void sendProgress(UpdateHandler handler, int progress) {
        if (handler == null) {
            return;
        }
        MessageSender.sendProgress(handler, progress);
    }

    /**
     * 开启器，内部会继续线程发送进度条
     *  
     * @param size 总长度
     */
    public void start(long size) {
        // Without a handler, start() does nothing and no thread is created.
        if (handler == null) {
            return;
        }
        this.running = true;

        // 每512 字节，进度条+1（整数运算）
        interval = size / 512 / (endProgress - startProgress) - 1;
        // Integer division: size 102400 over a 0 to 100 range gives 102400/512/100 - 1 = 1, so a
        // step on every iteration; a small file (under 8704 bytes over 83 to 100) gives -1.
        if (interval <= 0f) {
            interval = 1f;
        }

        // 继续新的线程来发送百分比
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 是否正在运行
     * 
     * @return true 是运行中 false 不是运行中
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * 停止发送
     */
    public void stop() {
        if (handler == null) {
            return;
        }
        this.running = false;
    }

    /**
     * Pause in milliseconds before each progress message, so each percent takes at least this
     * long.
     */
    private static final long INTERVAL = 300;

    /**
     * Iterations between steps do not wait; only matched steps sleep.
     */
    @Override
    public void run() {
        int progress = startProgress;
        int i = 0;
        // 循环发送进度
        while (running) {
            i++;
            // 注意判断是否间隔到
            if (i % interval == 0) {
                // 增加进度条
                progress = startProgress + i / (int) interval;

                // Once the step reaches endProgress, 100 is sent instead and the runner stops
                // itself.
                if (progress < endProgress) {
                    // 等待一段时间
                    try {
                        Thread.sleep(INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    this.sendProgress(handler, progress);
                } else {
                    // 已经是最大值，可以跳出并发送
                    progress = 100;
                    this.sendProgress(handler, progress);
                    this.stop();

                    break;
                }
            }
        }

    }
}
