/*
 * Serves a list of fragments to a view pager, one page per list item, and records the shown page
 * in MainActivity's static currentPage. The list is kept by reference, not copied, so later
 * changes to it change the page count.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import java.util.List;

import pl.com.mirerio.afrmobile.activities.MainActivity;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List           items;
    
    final MainActivity       activity;

     public MainPagerAdapter(MainActivity pActivity, List itemsToAdd, FragmentManager fm) {
         super(fm);
         this.activity = pActivity;
         items = itemsToAdd;
     }

    // Returns the fragment for the given position
     
    @Override
    public Fragment getItem(int position) {
        // Only positions below the list size are looked up; at or past the end, null is returned
        // instead of an item.
        if (position<items.size()){
            Log.i("viewer", "getItem");
            return (Fragment) items.get(position);
        }
        return null;
    }

     
    // Returns the number of pages
     
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    	// The shown page's index is written to the static field before the base class handles the
    	// call.
    	MainActivity.currentPage = position;
    	super.setPrimaryItem(container, position, object);
    }
}
