/*
 * Supplies four fixed presentation fragments to a ViewPager, one for each position from 0 to 3,
 * with a new instance on each getItem call. The page count and titles come from the title array
 * passed in.
 */
package adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.FragmentApresentacao1;
import fragments.FragmentApresentacao2;
import fragments.FragmentApresentacao3;
import fragments.FragmentApresentacao4;

public class FragmentPageAdapterApresentacao extends FragmentPagerAdapter {

    private boolean enabled;
    private Activity activity;
    private String [] mTabTiles;

    public FragmentPageAdapterApresentacao(FragmentManager fm, String[] mTabTiles, Activity activity) {

        super(fm);
        this.mTabTiles = mTabTiles;
        this.activity = activity;
        this.enabled = true;
    }

    @Override
    public Fragment getItem(int position) {


        switch (position) {
            case 0:
                return new FragmentApresentacao1();
            case 1:
                return new FragmentApresentacao2();
            case 2:
                return new FragmentApresentacao3();
            case 3:
                return new FragmentApresentacao4();

        }

        // Positions outside 0 to 3 return null, so the title array must hold no more than four
        // entries or the pager is handed no fragment.
        return null;
    }


    @Override
    public int getCount() {
        // The count comes from the titles, not from the switch, so adding a page needs both a new
        // title and a new case.
        return mTabTiles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTiles[position];
    }


}
