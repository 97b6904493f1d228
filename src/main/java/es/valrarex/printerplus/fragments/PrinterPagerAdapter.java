/*
 * Supplies the printer-settings pages for a view pager, with one fragment class per position,
 * creating a new fragment when the pager asks for a position.
 */
package es.valrarex.printerplus.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;

public class PrinterPagerAdapter extends FragmentPagerAdapter {

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the manager, so getItem is called
     * only the first time a position is needed.
     */
    public PrinterPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Must equal the number of cases in getItem(); there are nine, 0 to 8.
        return 9;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 8 fall through to default and get a new Epson page, so this never
        // returns null.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = new EpsonPrinterFragment();
                break;
            case 1:
                fragment = new SamsungPrinterFragment();
                break;
            case 2:
                fragment = new ZjPrinterFragment();
                break;
            case 3:
                fragment = new SunmiPrinterFragment();
                break;
            case 4:
                fragment = new ZebraPrinterFragment();
                break;
            case 5:
                fragment = new Zcs103PrinterFragment();
                break;
            case 6:
                fragment = new StarPrinterFragment();
                break;
            case 7:
                fragment = new StarPrinterFragment2();
                break;
            case 8:
                fragment = new LanPrinterFragment();
                break;
            default:
                fragment = new EpsonPrinterFragment();
                break;
        }
        return fragment;
    }
}
