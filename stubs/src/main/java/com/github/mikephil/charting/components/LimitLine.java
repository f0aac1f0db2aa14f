// Stand-in for the MPAndroidChart chart library (not served here): a limit line (only declared by the app).
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
}
