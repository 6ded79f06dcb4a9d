package ae.gov.jallanor.dha.dha;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
