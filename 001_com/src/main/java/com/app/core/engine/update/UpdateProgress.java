package com.app.core.engine.update;

/**
 * 更新进度对象
 */
public class UpdateProgress {
    /**
     * 升级类型
     */
    public int type = 0;
    /** 文件大小 */
    public long size = 0L;
    /** 更新到的版本号 */
    public String version = "0";

    /** 下载进度 */
    public int progress = 0;
    /** 下载的字节数 */
    public long downloaded = 0L;

    /** 文件签名 */
    public String md5 = "0";

}
