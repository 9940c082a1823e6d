package cn.evrorio.analysis;

public final class R {
    private R() {}
}
