package com.melnolio;

/**
 * Shows the school uniform, the HTML text the school keeps under the type "Uniform".
 */
public class STSchoolUniformActivity extends STSchoolTimingActivity {

    public STSchoolUniformActivity() {
        type = "Uniform";
        title = R.string.uniform;
    }
}
