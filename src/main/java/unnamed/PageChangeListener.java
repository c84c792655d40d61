package unnamed;

import android.support.v4.view.ViewPager;

import pl.com.mirerio.afrmobile.activities.MainActivity;

public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	final MainActivity activity;

	public PageChangeListener(MainActivity pActivity) {
		super();
		this.activity = pActivity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0, the meter, clears the static plotPageSelected flag, and every other page sets it.
		// Scroll callbacks do nothing.
		if (position == 0) {
			MainActivity.plotPageSelected = false;
		} else {
			MainActivity.plotPageSelected = true;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
