/*
 * Mutable data shared by the sampler: run flag, timer, latest readings, rolling plot series and
 * sampling settings.
 */
package unnamed;

import com.androidplot.xy.SimpleXYSeries;

import java.util.Timer;

class SamplerState {
    boolean running = false;
    /**
     * At the default 100 ms period, 300 samples hold about 30 seconds of history.
     */
    int maxSamples = 300;
    float lambda;
    float o2;
    float afr;
    SimpleXYSeries lambdaSeries = new SimpleXYSeries("Lambda");
    SimpleXYSeries o2Series = new SimpleXYSeries("O2");
    SimpleXYSeries afrSeries = new SimpleXYSeries("AFR");
    Timer timer;
    short mode;
    float stoichRatio;
    int samplePeriod;

    SamplerState() {
        // Implicit x values plot each point by its index in the series.
        lambdaSeries.useImplicitXVals();
        o2Series.useImplicitXVals();
        afrSeries.useImplicitXVals();
        stoichRatio = 15.5f;
        samplePeriod = 100;
    }
}
