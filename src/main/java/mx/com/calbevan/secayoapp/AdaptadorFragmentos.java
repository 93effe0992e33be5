/*
 * Feeds the Monitoreos pager: each getItem call builds a new Local, Internet or Mas fragment for
 * its position, and the page count is whatever the constructor received.
 */
package mx.com.calbevan.secayoapp;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Adaptador del ViewPager de Monitoreos: una página por pestaña, en el orden local, internet, más.
 */
public class AdaptadorFragmentos extends FragmentStatePagerAdapter {

    private int numeroDeTabs;

    public AdaptadorFragmentos(FragmentManager fm, int numeroDeTabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numeroDeTabs = numeroDeTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new Local();
            case 1: return new Internet();
            // Every position past 1 yields a Mas, so a count above 3 would show Mas again.
            default: return new Mas();
        }
    }

    @Override
    public int getCount() {
        return numeroDeTabs;
    }
}
