package pt.iol.maisfutebol.android.ui.fragments.main.eurocup2024;

/**
 * Reloads the rounds without the refresh indicator and schedules itself again after a minute.
 */
class Euro2024CalendarFragment$1 implements Runnable {

    public final Euro2024CalendarFragment fragment;

    public Euro2024CalendarFragment$1(Euro2024CalendarFragment euro2024CalendarFragment) {
        this.fragment = euro2024CalendarFragment;
    }

    @Override
    public final void run() {
        // The reload runs without the refresh indicator.
        Euro2024CalendarFragment.loadRoundsSilently(this.fragment, false);
        // Reposts whatever task the fragment currently holds, one minute from now, so onPause can
        // cancel it through the same field.
        Euro2024CalendarFragment.getRefreshHandler(this.fragment).postDelayed(Euro2024CalendarFragment.getRefreshTask(this.fragment), 60000L);
    }
}
