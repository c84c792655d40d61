/*
 * Charts samples from the AfrSampler singleton on an androidplot XYPlot in one of three modes:
 * Lambda, O2 or AFR. onCreateView styles the plot once, fixing the x axis to 0..getMaxSamples()
 * with a step of 30, then draws the saved mode, or Lambda. Each show method clears the plot, fixes
 * the y axis for its mode and adds the matching sampler series in blue. For Lambda and AFR it also
 * adds a black constant midline, then records the mode in range. onResume redraws the current mode
 * and registers a PlotReceiver for range and data broadcasts until onPause.
 */
package pl.com.mirerio.afrmobile.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidplot.Plot.BorderStyle;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import pl.com.mirerio.afrmobile.MainApplication;
import pl.com.mirerio.afrmobile.R;
import pl.com.mirerio.afrmobile.activities.MainActivity;

import unnamed.AfrSampler;
import unnamed.BroadcastActions;
import unnamed.PlotReceiver;
import unnamed.TenthsNumberFormat;

public final class PlotFragment extends Fragment {

	@InjectView(R.id.plot) public XYPlot mPlot;
	/**
	 * Holds one of "Lambda", "O2" or "AFR". onSaveInstanceState saves it and onResume redraws from it.
	 */
	private volatile String range;
	private final BroadcastReceiver receiver = new PlotReceiver(this);
	/**
	 * A single static TenthsNumberFormat formats the x-axis labels of every PlotFragment instance.
	 */
	private static final NumberFormat domainFormat = new TenthsNumberFormat();
	
	public void showLambda() {
		range = "Lambda";
		mPlot.clear();
		// The midline holds one point per sample slot, all at lambda 1.0; with implicit x values
		// the points sit at indices 0..getMaxSamples()-1, so the line spans the fixed x axis.
		SimpleXYSeries constantSeries = new SimpleXYSeries("middle");
		constantSeries.useImplicitXVals();
		for (int i = 0; i < AfrSampler.getInstance().getMaxSamples(); i++) {
			constantSeries.addLast(null, 1f);
		}
		// A fixed y range of 0.7..1.3 stepped by 0.1 gives seven labels, 0.7 to 1.3, each printed
		// with one decimal.
		mPlot.setRangeBoundaries(0.7d, 1.3d, BoundaryMode.FIXED);
		mPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, .1);
		mPlot.setRangeValueFormat(new DecimalFormat("0.0"));
		LineAndPointFormatter lineAndPointFormatter =
				new LineAndPointFormatter(Color.rgb(0, 0, 255), null, null, null);
		LineAndPointFormatter constLineAndPointFormatter =
			new LineAndPointFormatter(Color.rgb(0, 0, 0), null, null, null);
		mPlot.addSeries(AfrSampler.getInstance().getLambdaSeries(), lineAndPointFormatter);
		mPlot.addSeries(constantSeries, constLineAndPointFormatter);
		mPlot.redraw();
	}
	
	public void showO2() {
		range = "O2";
		mPlot.clear();
		// The y axis spans 0..22 in steps of 2, giving twelve whole-number labels; no midline is
		// added in this mode.
		mPlot.setRangeBoundaries(0, 22, BoundaryMode.FIXED);
		mPlot.setRangeStepValue(2.0);
		mPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, 2d);
		mPlot.setRangeValueFormat(new DecimalFormat("0"));
		LineAndPointFormatter lineAndPointFormatter =
				new LineAndPointFormatter(Color.rgb(0, 0, 255), null, null, null);
		mPlot.addSeries(AfrSampler.getInstance().getO2Series(), lineAndPointFormatter);
		mPlot.redraw();
	}
	
	public void showAfr() {
		// Default minimum and step; fuel codes whose case in the switch does not set them keep
		// 10.5 and 1.
		float minAfr = 10.5f;
		float stepAfr = 1f;
		range = "AFR";
		mPlot.clear();
		SimpleXYSeries constantSeries = new SimpleXYSeries("middle");
		float midAfr;
		float maxAfr;
		
		// range bounds, step and midline per fuel type
		switch(MainActivity.fuelType) {
		case 1:
			midAfr = 14.7f;
			maxAfr = 18.9f;
			break;
		case 2:
			midAfr = 15.5f;
			maxAfr = 20.5f;
			break;
		case 3:
			minAfr = 11.2f;
			midAfr = 17.2f;
			maxAfr = 23.2f;
			break;
		case 4:
			midAfr = 50f;
			minAfr = 10f;
			stepAfr = 10f;
			maxAfr = 90f;
			break;
		case 5:
			minAfr = 9.9f;
			midAfr = 14.1f;
			maxAfr = 18.3f;
			break;
		case 6:
			minAfr = 6.7f;
			midAfr = 9.7f;
			maxAfr = 12.7f;
			break;
		default:
			midAfr = 14.7f;
			maxAfr = 18.9f;
			break;
		}
		
		// One midline point per sample slot, as in showLambda, so the constant line covers the
		// whole x axis.
		for (int i = 0; i < AfrSampler.getInstance().getMaxSamples(); i++) {
			constantSeries.addLast(null, midAfr);
		}
		
		constantSeries.useImplicitXVals();
		mPlot.setRangeBoundaries(minAfr, maxAfr, BoundaryMode.FIXED);
		mPlot.setRangeStep(XYStepMode.INCREMENT_BY_VAL, stepAfr);
		mPlot.setRangeValueFormat(new DecimalFormat("0.0"));
		LineAndPointFormatter afrLineAndPointFormatter =
				new LineAndPointFormatter(Color.rgb(0, 0, 255), null, null, null);
		LineAndPointFormatter constLineAndPointFormatter =
			new LineAndPointFormatter(Color.rgb(0, 0, 0), null, null, null);
		mPlot.addSeries(AfrSampler.getInstance().getAfrSeries(), afrLineAndPointFormatter);
		mPlot.addSeries(constantSeries, constLineAndPointFormatter);
		mPlot.redraw();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		
			View view = inflater.inflate(R.layout.fragment_afr_plot, container, false);
			ButterKnife.inject(this, view);
	        final Context appContext = MainApplication.getInstance().getApplicationContext();
	        
	        // set up the plot:
	        mPlot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	        
	        mPlot.setBorderStyle(BorderStyle.NONE, null, null);
			mPlot.setPlotMargins(0, 0, 0, 0);
			mPlot.setPlotPadding(0, 0, 0, 0);
		    mPlot.setGridPadding(0, 10, 5, 0);
	        mPlot.setBackgroundColor(Color.TRANSPARENT);
	        mPlot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
	        mPlot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
	        // Label geometry is derived from the small_text dimension: the x-label width is 1.2
	        // times it, the y-label width 2.4 times, and y labels move up by a quarter of it. For
	        // a 20 px dimension that gives 24 px, 48 px and -5 px.
	        mPlot.getGraphWidget().setDomainLabelWidth(
	        		appContext.getResources().getDimension(R.dimen.small_text) * 1.2f);
	        mPlot.getGraphWidget().getDomainLabelPaint().setTextSize(
	        		appContext.getResources().getDimension(R.dimen.small_text));
	        mPlot.getGraphWidget().setRangeLabelWidth(
	        		appContext.getResources().getDimension(R.dimen.small_text) * 2.4f);
	        mPlot.getGraphWidget().getRangeLabelPaint().setTextSize(
	        		appContext.getResources().getDimension(R.dimen.small_text));
	        mPlot.getGraphWidget().setRangeLabelVerticalOffset(
	        		-appContext.getResources().getDimension(R.dimen.small_text) * 0.25f);
	        mPlot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
	        mPlot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
	        mPlot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
	        mPlot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
	        mPlot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);
	        mPlot.getGraphWidget().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
			// The x axis covers exactly the sampler's capacity, 0..getMaxSamples(), with a label
			// every 30 samples.
			mPlot.setDomainBoundaries(0, AfrSampler.getInstance().getMaxSamples(), BoundaryMode.FIXED);
			mPlot.setDomainStep(XYStepMode.INCREMENT_BY_VAL, 30d);
			mPlot.setDomainValueFormat(domainFormat);
			
			// Takes the legend, both axis-title widgets and the plot title out of the layout, so
			// none of them is drawn.
			mPlot.getLayoutManager().remove(mPlot.getLegendWidget());
			mPlot.getLayoutManager().remove(mPlot.getDomainLabelWidget());
	        mPlot.getLayoutManager().remove(mPlot.getRangeLabelWidget());
	        mPlot.getLayoutManager().remove(mPlot.getTitleWidget());
	        
			// Restores the mode named in the bundle, falling back to "Lambda" when the key is
			// absent; each show method also assigns range itself.
			if (savedInstanceState != null) {
				range = savedInstanceState.getString("range", "Lambda");
				if (range.equals("Lambda")) {
					this.showLambda();
					range = "Lambda";
				}
				else if (range.equals("O2")) {
					this.showO2();
					range = "O2";
				}
				else if (range.equals("AFR")) {
					this.showAfr();
					range = "AFR";
				}
	        }
	        else {
	        	this.showLambda();
	        	range = "Lambda";
	        }

	        return view;
	    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString("range", range);
	    super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redrawing here picks up a fuel type changed while the fragment was paused, which moves
		// the AFR bounds and the midline.
		switch(range) {
		case "Lambda":
			this.showLambda();
			break;
		case "O2":
			this.showO2();
			break;
		case "AFR":
			this.showAfr();
			break;
		}
		// registering an intent receiver
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.RANGE_SELECTED);
		intentFilter.addAction(BroadcastActions.DATA_UPDATED);
		// Registered here and unregistered in onPause, so the two calls must stay paired.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister broadcast receiver.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
	}
}
