package com.app.core.engine.update;

/**
 * 更新进度对象
 */
public class UpdateProgress {
    /**
     * 引擎是否有更新(1 有, 0 无)
     */
    public int engineUpdate = 0;
    /** 文件大小 */
    public long engineSize = 0L;
    /** 更新到的版本号 */
    public String engineVersion = "0";

    /** 病毒库是否有更新(1 有, 0 无) */
    public int siglibUpdate = 0;
    /** 病毒库文件大小 */
    public long siglibSize = 0L;

    /** 病毒库更新到的版本号 */
    public String siglibVersion = "0";

}
