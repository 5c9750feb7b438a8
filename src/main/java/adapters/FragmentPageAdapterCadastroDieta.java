/*
 * Drives a three-step diet registration pager: positions 0, 1 and 2 each create a new step
 * fragment. The page count and tab titles come from the title array given at construction.
 */
package adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.FragmentCadastroDietaPasso1;
import fragments.FragmentCadastroDietaPasso2;
import fragments.FragmentCadastroDietaPasso3;

public class FragmentPageAdapterCadastroDieta  extends FragmentPagerAdapter {

    private boolean enabled;
    private Activity activity;
    private String [] mTabTiles;

    public FragmentPageAdapterCadastroDieta(FragmentManager fm, String[] mTabTiles, Activity activity) {

        super(fm);
        this.mTabTiles = mTabTiles;
        this.activity = activity;
        this.enabled = true;

    }

    @Override
    public Fragment getItem(int position) {


        switch (position) {
            case 0:
                return new FragmentCadastroDietaPasso1();
            case 1:
                return new FragmentCadastroDietaPasso2();
            case 2:
                return new FragmentCadastroDietaPasso3();
        }

        // Any other position yields null, so the title array must not hold more than three
        // entries.
        return null;
    }


    @Override
    public int getCount() {
        return mTabTiles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read straight from the array, so its length also sets which positions are
        // valid.
        return mTabTiles[position];
    }

}
