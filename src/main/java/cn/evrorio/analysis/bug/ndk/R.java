package cn.evrorio.analysis.bug.ndk;

public final class R {
    private R() {}
}
