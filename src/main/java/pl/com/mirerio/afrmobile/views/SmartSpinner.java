/*
 * Lets code change the selection without the change being reported as a user pick. The spinner
 * puts itself in as the listener and passes events on to the listener it was given. It drops the
 * one event that matches the position chosen through setSelectionSilently.
 */
package pl.com.mirerio.afrmobile.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A spinner that can select an item without telling its listener.
 */
public class SmartSpinner extends Spinner implements AdapterView.OnItemSelectedListener {

    /**
     * The outside listener; selection events reach it only through this class.
     */
    private OnItemSelectedListener listener;
    /**
     * The position whose next selection event is not passed on.
     */
    private int silentPosition = INVALID_POSITION;

    public SmartSpinner(Context context) {
        super(context);
    }

    public SmartSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The spinner reports selections after layout, so the event for this position is dropped
     * when it comes.
     */
    public void setSelectionSilently(int position, boolean animate) {
        silentPosition = position;
        // The mark is set before setSelection, because the event may arrive during or after this
        // call.
        setSelection(position, animate);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
        // The spinner registers itself instead, so every event passes through its filter.
        super.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean silent = position == silentPosition;
        // Cleared on any event, so only the next event can be dropped and a later real pick of the
        // same position is passed on.
        silentPosition = INVALID_POSITION;
        if (!silent && listener != null)
            listener.onItemSelected(parent, view, position, id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (listener != null)
            listener.onNothingSelected(parent);
    }
}
