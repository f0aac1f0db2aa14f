// Stand-in for the MPAndroidChart chart library (not served here): the chart's description text settings.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
