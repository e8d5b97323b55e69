package app.ui;

/**
 * A listener that ignores its callback.
 */
public final class NoOpListener implements b.e.b.c.a.x.c_2 {
    /**
     * One shared instance is enough because the listener keeps no state.
     */
    public static final NoOpListener INSTANCE = new NoOpListener();

    @Override
    public final void a(b.e.b.c.a.x.b_2 status) {
    }
}
