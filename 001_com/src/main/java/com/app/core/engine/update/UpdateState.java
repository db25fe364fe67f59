package com.app.core.engine.update;

class UpdateState {
    public long offset;
    final UpdateEngine engine;
    public String version;
    public String fileType;
    public long size;
    public String fileMd5;
    public String url;
    public boolean available;
    public String updateMsg;
    public long startTime;
    public String packageName;
    public String savePath;
    public String md5Hash;
    public String note;
    public boolean valid;
    public String signature;
    public String channel;
    public String source;
    public String mirror;
    public String extra;
    public boolean enabled;

    /**
     * Starts with every string field null and the available, valid and enabled flags true. offset,
     * size and startTime keep their default 0.
     */
    UpdateState(UpdateEngine engine) {
        this.engine = engine;

        this.version = null;
        this.fileType = null;
        this.fileMd5 = null;
        this.url = null;
        this.available = true;
        this.updateMsg = null;

        this.packageName = null;
        this.savePath = null;
        this.md5Hash = null;
        this.note = null;
        this.valid = true;
        this.signature = null;
        this.channel = null;
        this.source = null;
        this.mirror = null;
        this.extra = null;
        this.enabled = true;
    }
}
