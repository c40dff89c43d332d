package az.elmar.games.strategyWar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
