/*
 * Plain mutable holder for one update plan split into three groups: packages, engine and signature
 * library. Each group has an availability flag, MD5, URL, size, a local path or directory, and a
 * version. The signature library also has a hash, and the holder keeps a reference to its engine.
 */
package com.app.core.engine.update;

class UpdateState {
    final UpdateEngine engine;
    public boolean pkgsAvailable;
    public String pkgsMd5;
    public String pkgsUrl;
    public long pkgsSize;
    public String pkgsDir;
    public String pkgsVersion;
    public boolean engineAvailable;
    public String engineMd5;
    public String engineUrl;
    public long engineSize;
    public String enginePath;
    public String engineVersion;
    public boolean siglibAvailable;
    public String siglibMd5;
    public String siglibUrl;
    public long siglibSize;
    public String siglibPath;
    public String siglibVersion;
    public String siglibHash;

    /**
     * Starts with every string field null and the three available flags true. The sizes keep
     * their default 0.
     */
    UpdateState(UpdateEngine engine) {
        this.engine = engine;

        this.pkgsAvailable = true;
        this.pkgsMd5 = null;
        this.pkgsUrl = null;
        this.pkgsDir = null;
        this.pkgsVersion = null;

        this.engineAvailable = true;
        this.engineMd5 = null;
        this.engineUrl = null;
        this.enginePath = null;
        this.engineVersion = null;

        this.siglibAvailable = true;
        this.siglibMd5 = null;
        this.siglibUrl = null;
        this.siglibPath = null;
        this.siglibVersion = null;
        this.siglibHash = null;
    }
}
