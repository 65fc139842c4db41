// Stand-in for the smarteist auto image slider, written from the app's callers.
package com.smarteist.autoimageslider;

public enum IndicatorAnimations {
    WORM
}
